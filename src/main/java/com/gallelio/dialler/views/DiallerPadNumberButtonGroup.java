/*
 * Inflates the dial pad number-button layout into itself and passes one address EditText to the
 * keys inside it. setDiallerPadAddressEditText walks the whole view tree through retrieveChildren
 * and gives the same EditText to every leaf view that implements DiallerPadAddressInterface. The
 * keys get their address only through this call on the group.
 */
package com.gallelio.dialler.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallelio.dialler.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The group of dial pad number buttons.
 * */
public class DiallerPadNumberButtonGroup extends LinearLayout implements DiallerPadAddressInterface {

    public DiallerPadNumberButtonGroup(Context context, boolean playDtmf) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialler_pad_num_btn_group, this);
        setLongClickable(true);
    }

    public DiallerPadNumberButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialler_pad_num_btn_group, this);
        setLongClickable(true);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setDiallerPadAddressEditText(EditText address) {
        // The tree is searched again on each call, so keys added after an earlier call are still
        // reached.
        Collection<DiallerPadAddressInterface> interfaces = retrieveChildren(this, DiallerPadAddressInterface.class);
        Iterator<DiallerPadAddressInterface> iterator = interfaces.iterator();
        while (iterator.hasNext()) {
            iterator.next().setDiallerPadAddressEditText(address);
        }
    }

    private final <T> Collection<T> retrieveChildren(ViewGroup viewGroup, Class<T> clazz) {
        Collection<T> views = new ArrayList<T>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            // A nested ViewGroup is only searched, never tested itself. A group that implements
            // the interface is skipped, but its own leaf children are still collected.
            if (v instanceof ViewGroup) {
                views.addAll(retrieveChildren((ViewGroup) v, clazz));
            } else if (clazz.isInstance(v)) {
                views.add(clazz.cast(v));
            }
        }
        return views;
    }
}
