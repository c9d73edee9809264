/*
 * Abstract row holder for BaseListViewAdapter. update receives each row's item and context,
 * setAdapter records the owning adapter, and refresh(View, int) is an empty hook called after
 * both.
 */
package com.veldatro.haogongdao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;

public abstract class BaseViewHolder<T> {
    private Adapter adapter;

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void initView(View itemView) {
    }

    public final void refresh() {
    }

    public void refresh(View view, int position) {

    }

    public abstract void refresh(T t, Context context, View view);

    public abstract void update(T t, Context context);

}
