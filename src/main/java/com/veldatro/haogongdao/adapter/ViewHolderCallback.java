/*
 * Factory hook that builds a BaseViewHolder from an inflated row view.
 */
package com.veldatro.haogongdao.adapter;

import android.view.View;

public interface ViewHolderCallback {
    BaseViewHolder create(View view);
}
