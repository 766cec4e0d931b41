package com.brarovel.gotoshop.api.model.base.error;

import java.util.Map;

/**
 * Reads the message of an "incorrect_old_password" error.
 */
public class OldPasswordDescriptor extends UserErrorDescriptor {

    public OldPasswordDescriptor(Map<?, ?> description) {
        super(description);
    }
}
