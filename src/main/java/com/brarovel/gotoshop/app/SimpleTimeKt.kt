@file:JvmName("SimpleTimeKt")

package com.brarovel.gotoshop.app

/**
 * For example, "9:05" gives SimpleTime(9, 5). A missing colon or a non-number throws, and text
 * after a second colon is ignored.
 */
fun String?.toSimpleTime(): SimpleTime? {
    if (this != null) {
        val s: List<String> = this.split(":")
        return SimpleTime(
                s[0].toInt(),
                s[1].toInt()
        )
    }
    return null
}
