package com.brarovel.gotoshop.api.model.base.error;

import java.util.List;
import java.util.Map;

/**
 * Reads the field messages of an "invalid_request" error: each key holds a message or a list of
 * messages, of which the first is taken.
 */
public class UserErrorDescriptor {

    private final Map<?, ?> description;

    public UserErrorDescriptor(Map<?, ?> description) {
        this.description = description;
    }

    public String getName() {
        return get("name");
    }

    public String getUserName() {
        return get("username");
    }

    public String getPassword() {
        return get("password");
    }

    public String getOldPassword() {
        return get("old_password");
    }

    String get(String key) {
        Object value = description == null ? null : description.get(key);
        if (value instanceof List) {
            value = ((List<?>) value).isEmpty() ? null : ((List<?>) value).get(0);
        }
        return value == null ? null : value.toString();
    }
}
