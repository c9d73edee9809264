/*
 * Holds the id, name and number given to the constructor, plus a sort letter and a photo that are
 * set later. The id has no getter and the number has no setter.
 */
package com.gallelio.dialler.utils;

import android.net.Uri;

/**
 * One phone row of the device's contacts, with the letter it is sorted under.
 */
public class ContactBean {

    private String mId;
    private String name;
    private String mTel;
    /**
     * This is null until setSortLetters is called. PinyinComparator calls equals on it, so every
     * contact needs a letter before a list is sorted.
     */
    private String sortLetters;
    private Uri photoUri;

    public ContactBean(String id, String name, String tel) {
        this.mId = id;
        this.name = name;
        this.mTel = tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getmTel() {
        return mTel;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }
}
