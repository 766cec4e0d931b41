package com.brarovel.gotoshop.data.db

/**
 * removeAt(index) removes by position; remove(x) removes the value x, as for any list of Int.
 */
class IntList: ArrayList<Int>() {

}
