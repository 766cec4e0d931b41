package com.brarovel.gotoshop.api.model.notification

import com.google.gson.annotations.SerializedName

/**
 * The count of notifications the user has not seen.
 */
class NotificationInfo(
    @SerializedName("notifications") val notifications: Count = Count()
) {
    class Count(
        @SerializedName("countnew") val countnew: Int = 0
    )
}
