package com.brarovel.gotoshop.app.notif.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content of the comment-answer push (type 4). The ids are long: SplashActivity reads them with
 * getLongExtra.
 */
public class CommentFeedbackNotificationModel {

    @SerializedName("product_id")
    private long productId;

    @SerializedName("comment_id")
    private long commentId;

    @SerializedName("user_photo_url")
    private String userPhotoUrl;

    public long getProductId() {
        return productId;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }
}
