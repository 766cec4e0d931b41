/*
 * Holds an hour and minute pair and prints the minutes with two digits, so SimpleTime(9, 5) gives
 * "9:05"; toSimpleTime parses "H:M" strings back into it.
 */
@file:JvmName("SimpleTimeKt")

package com.brarovel.gotoshop.app

import java.text.DecimalFormat

data class SimpleTime(val hours: Int = 0, val minutes: Int = 0) {

    init {
        // The range is checked only when debug is true; otherwise a value like 25:70 is kept.
        if (!valid && debug) {
            throw IllegalStateException("Simple time have invalid value hours: $hours or minutes: $minutes")
        }
    }

    private val valid: Boolean
        get() = !(hours < 0 || hours > 23 || minutes < 0 || minutes > 59)

    override fun toString(): String {
        return "$hours:${formater.format(minutes)}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is SimpleTime) {
            return hours == other.hours && minutes == other.minutes
        }
        return false
    }

    override fun hashCode(): Int {
        return 31 * hours + minutes
    }

    companion object {

        var debug: Boolean = false

        private val formater = DecimalFormat("00")

    }

}

fun String?.toSimpleTime(): SimpleTime? {
    if (this != null) {
        // A string with no colon throws on s[1], and non-numeric parts throw from toInt.
        val s: List<String> = this.split(":")
        return SimpleTime(
                s[0].toInt(),
                s[1].toInt()
        )
    }
    return null
}
