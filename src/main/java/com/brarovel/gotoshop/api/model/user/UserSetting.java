/*
 * Holds one user's preferences: a language code, whether old notes are deleted, a do-not-disturb
 * window, and whether new answers are notified. The allowed values are int and string constants
 * tied to @IntDef and @StringDef, which lint checks at compile time and nothing checks at run
 * time. The window ends are kept as text and turned into SimpleTime on every read through
 * SimpleTimeKt.toSimpleTime.
 */
package com.brarovel.gotoshop.api.model.user;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.brarovel.gotoshop.app.SimpleTime;
import com.brarovel.gotoshop.app.SimpleTimeKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserSetting {
    public static final String LANG_RU = "RU";
    public static final String LANG_UK = "UK";

    /**
     * These defaults are package-private, so only code in this package can read them directly.
     */
    static final String DEFAULT_DONT_NOTIFY_FROM = "22:00";
    static final String DEFAULT_DONT_NOTIFY_TO = "9:00";

    public static final int NOT_DELETE_OLD_NOTES = 0;
    public static final int DELETE_OLD_NOTES = 1;
    public static final int NOT_NOTIFY_NEW_ANSWERS = 0;
    public static final int NOTIFY_NEW_ANSWERS = 1;

    @StringDef({LANG_RU, LANG_UK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SupportedLanguage {
    }

    @IntDef({NOT_DELETE_OLD_NOTES, DELETE_OLD_NOTES})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeleteOldNotes {
    }

    @IntDef({NOT_NOTIFY_NEW_ANSWERS, NOTIFY_NEW_ANSWERS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotifyNewAnswers {
    }

    @SupportedLanguage
    private String lang;

    @DeleteOldNotes
    private int delete_old_notes = NOT_DELETE_OLD_NOTES;

    private String app_dont_notify_from = DEFAULT_DONT_NOTIFY_FROM;

    private String app_dont_notify_to = DEFAULT_DONT_NOTIFY_TO;

    @NotifyNewAnswers
    private int app_notify_new_answers = NOTIFY_NEW_ANSWERS;

    @NonNull
    public SimpleTime getAppDontNotifyFrom() {
        // A null field is reset to the default before parsing, so the getter always parses a
        // non-null string.
        if (app_dont_notify_from == null) {
            app_dont_notify_from = DEFAULT_DONT_NOTIFY_FROM;
        }

        return SimpleTimeKt.toSimpleTime(app_dont_notify_from);
    }

    public void setAppDontNotifyFrom(SimpleTime dont_notify_from) {
        // A null argument stores the default, and any other value stores SimpleTime.toString(),
        // which the getters parse back, so that string form must stay readable by toSimpleTime.
        app_dont_notify_from = dont_notify_from == null ? DEFAULT_DONT_NOTIFY_FROM : dont_notify_from.toString();
    }

    @NonNull
    public SimpleTime getAppDontNotifyTo() {
        return SimpleTimeKt.toSimpleTime(app_dont_notify_to);
    }

    public void setAppDontNotifyTo(SimpleTime dont_notify_to) {
        app_dont_notify_to = dont_notify_to == null ? DEFAULT_DONT_NOTIFY_TO : dont_notify_to.toString();
    }

    @NotifyNewAnswers
    public int getAppNotifyNewAnswers() {
        return app_notify_new_answers;
    }

    public void setAppNotifyNewAnswers(int notify_new_answers) {
        this.app_notify_new_answers = notify_new_answers;
    }

    @DeleteOldNotes
    public int getDeleteOldNotes() {
        return delete_old_notes;
    }

    public void setDeleteOldNotes(@DeleteOldNotes int deleteOldNotes) {
        this.delete_old_notes = deleteOldNotes;
    }

    @SupportedLanguage
    public String getLang() {
        // The language is uppercased on read, so a stored "uk" returns "UK", and null stays null,
        // which UserSettingManager uses to decide whether to load a saved language.
        return lang == null ? null : lang.toUpperCase();
    }

    public void setLang(@SupportedLanguage String lang) {
        this.lang = lang;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserSettings{" +
                "lang='" + lang + '\'' +
                ", delete_old_notes=" + delete_old_notes +
                '}';
    }

}
