/*
 * A page of notifications with totalCount; a missing list stays empty, not null.
 */
package com.brarovel.gotoshop.api.model.notification

import com.google.gson.annotations.SerializedName

class Notifications(
    @SerializedName("notifications") val notifications: List<Notification> = emptyList(),
    @SerializedName("totalCount") val totalCount: Int = 0
)
