/*
 * Holds one call-log entry and has no logic. It has only the implicit no-argument constructor, so
 * each field stays null (or 0 for type) until its setter is called.
 */
package com.gallelio.dialler.utils;

import android.net.Uri;

/**
 * One row of the device's call log as the recent calls list shows it.
 */
public class CallLogBean {

    private String mId;
    private String mName;
    private String mNumber;
    private Uri mAvatar;
    private String mDuration;
    private String mDate;
    /**
     * Unlike the other fields, this one has no m prefix, so its accessors are getType and setType.
     * The other accessors keep the prefix in their names, as in getmId and setmName.
     */
    private int type;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmNumber() {
        return mNumber;
    }

    public void setmNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public Uri getmAvatar() {
        return mAvatar;
    }

    public void setmAvatar(Uri mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
