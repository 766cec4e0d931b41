package com.brarovel.gotoshop.api.model.setting

import com.google.gson.annotations.SerializedName

/**
 * App settings from the server, kept in the Settings table (one row, keyed by commentsGuest).
 */
class Settings {
    @SerializedName("comments_guest") var commentsGuest: Int = 0

    interface DaoHelper {
        fun insert(setting: Settings)
        fun getAll(): List<Settings>
        fun deleteAll()
    }
}

/**
 * Any value other than exactly 1 reads as disabled.
 */
fun Settings.isCommentsGuestEnabled(): Boolean = commentsGuest == 1
