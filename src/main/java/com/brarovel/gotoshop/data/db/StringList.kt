package com.brarovel.gotoshop.data.db

class StringList : ArrayList<String>() {
    /**
     * Removes by position, not by value, and returns the removed string.
     */
    fun remove(index: Int) = removeAt(index)
}
