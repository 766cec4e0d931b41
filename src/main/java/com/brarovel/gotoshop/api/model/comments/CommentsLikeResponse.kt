package com.brarovel.gotoshop.api.model.comments

import com.google.gson.annotations.SerializedName

/**
 * The counts of a comment after a like or dislike, and the user's own vote.
 */
class CommentsLikeResponse(
    @SerializedName("countPlus") val countPlus: Int? = null,
    @SerializedName("countMinus") val countMinus: Int? = null,
    @SerializedName("liked") val liked: Int? = null
)
