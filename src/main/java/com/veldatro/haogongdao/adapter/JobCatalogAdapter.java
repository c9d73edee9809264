/*
 * List adapter that shows job catalog names as toggleable text items whose selected state is kept
 * by the hosting activity, not by the adapter. The activity passed to the constructor must
 * implement InteJobCata, or the cast throws ClassCastException. Each bind asks the activity
 * whether the row's name is already chosen. A tap adds or removes that name and then asks the
 * activity to refresh. Names are the key, so two entries with the same name share one selection
 * state.
 */
package com.veldatro.haogongdao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.bean.JobCatalogType;

import java.util.ArrayList;

public class JobCatalogAdapter extends BaseAdapter {

    private final ArrayList<JobCatalogType> myList;
    private final Context mContext;

    public JobCatalogAdapter(Activity activity,
            ArrayList<JobCatalogType> myList, Context mContext) {
        super();
        this.myList = myList;
        this.mContext = mContext;
        inte = (InteJobCata) activity;
    }

    public int getCount() {
        return myList == null ? 0 : myList.size();
    }

    public Object getItem(int position) {
        return myList == null ? null : myList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView textView_comp;
    }

    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_company, null);
            holder = new ViewHolder();
            holder.textView_comp = (TextView) convertView.findViewById(R.id.textView_comp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset first because a recycled row keeps the selected state of the item it showed
        // before.
        holder.textView_comp.setSelected(false);
        if (inte.isContainJobCata(myList.get(position).getName()))
            holder.textView_comp.setSelected(true);
        // A new listener is set on every bind and captures this position, so a tap acts on the
        // item the row currently shows.
        holder.textView_comp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!inte.isContainJobCata(myList.get(position).getName())) {
                    holder.textView_comp.setSelected(true);
                    inte.addToJobCataList(myList.get(position).getName());
                } else {
                    holder.textView_comp.setSelected(false);
                    inte.removeFromJobCataList(myList.get(position).getName());
                }
                // Called once per tap, after either an add or a remove.
                inte.reFreshFromJobCata();
            }
        });
        holder.textView_comp.setText(myList.get(position).getName());
        return convertView;
    }

    private final InteJobCata inte;

    public interface InteJobCata {
        void reFreshFromJobCata();

        void addToJobCataList(String name);

        void removeFromJobCataList(String name);

        boolean isContainJobCata(String name);
    }


}
