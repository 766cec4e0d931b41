/*
 * Holds one product comment as Gson parses it. Gson fills the private fields by their JSON keys
 * through reflection, since only comment and the three vote fields have setters. Fields missing
 * from the JSON keep Java defaults (0, false, null). The class implements Serializable, so a
 * Comment can be written to an object stream.
 */
package com.brarovel.gotoshop.api.model.comment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A comment on a product. upvotes, downvotes and liked (-1, 0 or 1) change when the user votes.
 */
public class Comment implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("comment")
    private String comment;

    @SerializedName("users_id")
    private long usersId;

    @SerializedName("username")
    private String username;

    @SerializedName("city_name")
    private String cityName;

    /**
     * created is kept as the server's raw string; no date parsing happens here.
     */
    @SerializedName("created")
    private String created;

    @SerializedName("isguest")
    private boolean isGuest;

    /**
     * The keys countPlus and countMinus land in upvotes and downvotes. CommentsLikeResponse reads
     * the same keys, so its values can be set back here through the setters after a vote.
     */
    @SerializedName("countPlus")
    private int upvotes;

    @SerializedName("countMinus")
    private int downvotes;

    @SerializedName("liked")
    private int liked;

    public long getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getUsersId() {
        return usersId;
    }

    public String getUsername() {
        return username;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCreated() {
        return created;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public int getUpvotes() {
        return upvotes;
    }

    public void setUpvotes(int upvotes) {
        this.upvotes = upvotes;
    }

    public int getDownvotes() {
        return downvotes;
    }

    public void setDownvotes(int downvotes) {
        this.downvotes = downvotes;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }
}
