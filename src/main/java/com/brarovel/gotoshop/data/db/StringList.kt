package com.brarovel.gotoshop.data.db

/**
 * removeAt(index) removes by position and returns the removed string.
 */
class StringList : ArrayList<String>() {
}
