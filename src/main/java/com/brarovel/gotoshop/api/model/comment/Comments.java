/*
 * A page of comments plus totalCount across all pages. Without a "comments" key, the list stays
 * the empty ArrayList it starts as.
 */
package com.brarovel.gotoshop.api.model.comment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Comments {

    @SerializedName("comments")
    private List<Comment> comments = new ArrayList<>();

    @SerializedName("totalCount")
    private int totalCount;

    public List<Comment> getComments() {
        return comments;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
