/*
 * Generic list adapter that inflates one layout resource per row and hands row binding to holders
 * made by a ViewHolderCallback. Each data method changes the backing list and then calls
 * notifyDataSetChanged, so the list view reads getCount and getView again. In getView a new row
 * gets its holder from the callback and stores it as the view tag, while a recycled row reuses its
 * tagged holder. In both cases the holder receives update, then the adapter, then refresh with the
 * position.
 */
package com.veldatro.haogongdao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import com.veldatro.haogongdao.bean.BaseVo;
import com.veldatro.haogongdao.callback.ViewHolderCallback;

import java.util.ArrayList;
import java.util.List;

public class BaseListViewAdapter<T extends BaseVo> extends BaseAdapter {

	List<T> list = new ArrayList<T>();

	private final Context mContext;
	private final LayoutInflater mInflater;

	int laytoutResource;
	ViewHolderCallback callback;

	public BaseListViewAdapter(Context context, int laytoutResource, ViewHolderCallback callback) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.callback = callback;
		this.laytoutResource = laytoutResource;
	}

	/**
	 * 设置数据，并更新adapter.
	 * 
	 * @param items
	 */
	public void setData(List<T> items) {
		// Keeps the caller's list object itself, so later calls to clear, appendData and
		// removeData change that same list.
		this.list = items;

		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();

		notifyDataSetChanged();
	}

	public void appendData(List<T> items) {
		this.list.addAll(items);

		notifyDataSetChanged();
	}

	public void removeData(T t) {
		this.list.remove(t);

		notifyDataSetChanged();
	}

	public void removeId(long id) {
		// Only the first row whose id matches is removed, and the list is notified even when
		// nothing matches.
		for (int i = 0; i < this.list.size(); i++) {
			if (getItemId(i) == id) {
				this.list.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 past the end of the list or when the lookup throws, and 0 for a null element.
		long id = -1;
		if (position < list.size()) {
			try {
				T t = list.get(position);
				id = (t == null ? 0 : t.getId().intValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	private Animation animation;

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		T t = (T) getItem(i);
		BaseViewHolder holder = null;

		if (view == null) {
			view = mInflater.inflate(laytoutResource, null);
			holder = callback.create(view);
			holder.update(t, mContext);
			holder.setAdapter(this);
			view.setTag(holder);
		} else {
			holder = (BaseViewHolder) view.getTag();
			holder.update(t, mContext);
			holder.setAdapter(this);
		}

		holder.refresh(view, i);
		return view;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

}
