/*
 * Declares the callback that turns a view inflated from a layout into its BaseViewHolder.
 */
package com.veldatro.haogongdao.callback;

import android.view.View;

import com.veldatro.haogongdao.adapter.BaseViewHolder;

/**
 * 回调使用，参数是一个布局文件生成的View，然后依据这个View返回生成的ViewHolder
 */
public interface ViewHolderCallback {
    BaseViewHolder create(View view);
}
