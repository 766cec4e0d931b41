/*
 * Models one product-filter category read through Gson, with id, name, parent id and child count
 * as exposed fields and the nested childcats list mapped by name. Level and check have no
 * serialized name and are set by callers to hold tree depth and selection. Ordering compares ids
 * only.
 */
package com.brarovel.gotoshop.api.model.products.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brarovel.gotoshop.utils.IntegerCompat;

import java.util.List;

public class FilterCategory implements Comparable<FilterCategory> {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("parent")
    private Integer parent;

    @Expose
    @SerializedName("children")
    private Integer children;

    @SerializedName("childcats")
    private List<FilterCategory> childcats;

    private int level;
    private boolean check;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getParent() {
        return parent;
    }

    /**
     * Returns the count from the "children" field, which can be null when that field is absent and
     * is separate from the list getChildren returns.
     */
    public Integer getChildrenCount() {
        return children;
    }

    @Override
    public int compareTo(FilterCategory o) {
        // Orders by id alone, so ids 3 and 7 put 3 first whatever their names or levels.
        return IntegerCompat.compare(id, o.id);
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<FilterCategory> getChildren() {
        return childcats;
    }

    public void setChildren(List<FilterCategory> childcats) {
        this.childcats = childcats;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


}
