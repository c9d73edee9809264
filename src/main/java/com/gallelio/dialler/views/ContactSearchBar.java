package com.gallelio.dialler.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field above the contacts list; the list is filtered on what is typed here.
 */
public class ContactSearchBar extends EditText {

    public ContactSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
