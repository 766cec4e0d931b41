package com.brarovel.gotoshop.api.model.comment;

import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to an added comment: the new comment's id, guest flag and (guest) name.
 */
public class NewComment extends SuccessResponse {

    @SerializedName("newcomment")
    private Comment newcomment = new Comment();

    public Comment getNewcomment() {
        return newcomment;
    }
}
