package com.brarovel.gotoshop.data;

import java.io.Serializable;

/**
 * A chosen filter category. Two tags are equal when their ids are.
 */
public class Tag implements Serializable {

    private final int id;
    private final String name;

    public Tag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && ((Tag) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
