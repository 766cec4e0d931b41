/*
 * Each instance copies the six global date-filter fields when it is created, so a screen can
 * change them through setters without touching the globals until save(). clear() works on the
 * globals directly and bypasses every instance, so only an instance made after clear() starts at
 * now and future. Each setter changes one flag only, and nothing here keeps the flags exclusive,
 * so several can be true at once.
 */
package com.brarovel.gotoshop.app.activity.filter.date;

import com.brarovel.gotoshop.globals.GlobalIntent;

import java.io.Serializable;

/**
 * The date filter being edited. It starts from the global filter in GlobalIntent and is written
 * back there by save(). The date string is "dd-MM-yyyy", or "" for now and future.
 */
public class DateFilter implements Serializable {

    /**
     * Read from GlobalIntent at construction, so later changes to the globals don't reach an
     * instance that already exists.
     */
    private boolean filtrNowAndFuture = GlobalIntent.filtrNowAndFuture;
    private boolean filtrYersterday = GlobalIntent.filtrYersterday;
    private boolean filtrToday = GlobalIntent.filtrToday;
    private boolean filtrTomorow = GlobalIntent.filtrTomorow;
    private boolean filtrDate = GlobalIntent.filtrDate;
    private String filtrDateStr = GlobalIntent.filtrDateStr;

    /**
     * Resets the global filter to now and future.
     */
    public static void clear() {
        GlobalIntent.filtrNowAndFuture = true;
        GlobalIntent.filtrYersterday = false;
        GlobalIntent.filtrToday = false;
        GlobalIntent.filtrTomorow = false;
        GlobalIntent.filtrDate = false;
        GlobalIntent.filtrDateStr = "";
    }

    /**
     * The date string is written back as it stands, even when filtrDate is false.
     */
    public void save() {
        GlobalIntent.filtrNowAndFuture = filtrNowAndFuture;
        GlobalIntent.filtrYersterday = filtrYersterday;
        GlobalIntent.filtrToday = filtrToday;
        GlobalIntent.filtrTomorow = filtrTomorow;
        GlobalIntent.filtrDate = filtrDate;
        GlobalIntent.filtrDateStr = filtrDateStr;
    }

    public boolean isFiltrNowAndFuture() {
        return filtrNowAndFuture;
    }

    public void setFiltrNowAndFuture(boolean filtrNowAndFuture) {
        this.filtrNowAndFuture = filtrNowAndFuture;
    }

    public boolean isFiltrYersterday() {
        return filtrYersterday;
    }

    public void setFiltrYersterday(boolean filtrYersterday) {
        this.filtrYersterday = filtrYersterday;
    }

    public boolean isFiltrToday() {
        return filtrToday;
    }

    public void setFiltrToday(boolean filtrToday) {
        this.filtrToday = filtrToday;
    }

    public boolean isFiltrTomorow() {
        return filtrTomorow;
    }

    public void setFiltrTomorow(boolean filtrTomorow) {
        this.filtrTomorow = filtrTomorow;
    }

    public boolean isFiltrDate() {
        return filtrDate;
    }

    public void setFiltrDate(boolean filtrDate) {
        this.filtrDate = filtrDate;
    }

    public void setFiltrDateStr(String filtrDateStr) {
        this.filtrDateStr = filtrDateStr;
    }
}
