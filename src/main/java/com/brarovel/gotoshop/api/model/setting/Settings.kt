package com.brarovel.gotoshop.api.model.setting

/**
 * Any value other than exactly 1 reads as disabled.
 */
fun Settings.isCommentsGuestEnabled(): Boolean = commentsGuest == 1
