package com.brarovel.gotoshop.data.db

class IntList: ArrayList<Int>() {

    /**
     * Removes by position, not by value, and returns the removed element.
     */
    fun remove(index: Int) = removeAt(index)

}
