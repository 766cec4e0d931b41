/*
 * Joins tags into one comma-separated string, of ids or of names, as chosen by a type constant
 * that @IntDef checks at build time.
 */
package com.brarovel.gotoshop.utils;

import androidx.annotation.IntDef;

import com.brarovel.gotoshop.data.Tag;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class AppUtils {
    public static final int CATEGORY_IDS = 197;
    public static final int CATEGORY_NAMES = 218;

    @IntDef({
            CATEGORY_IDS,
            CATEGORY_NAMES,

    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface CategoryType {
    }

    public static String categoriesToString(List<Tag> tags, @CategoryType int categoryType) {
        String result = "";

        // A comma is added only once result is non-empty, so tags that yield empty text at the
        // start are dropped: ids 3 and 7 give "3,7", names "" and "a" give "a", and any other type
        // gives "".
        for (Tag t : tags) {
            if (!result.isEmpty())
                result += ",";
            String t_string = "";
            switch (categoryType) {
                case CATEGORY_IDS:
                    t_string += String.valueOf(t.getId());
                    break;
                case CATEGORY_NAMES:
                    t_string += t.getName();
                    break;
            }
            result += t_string;
        }

        return result;
    }
}
