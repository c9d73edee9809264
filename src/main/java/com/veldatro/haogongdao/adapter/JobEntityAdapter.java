/*
 * List adapter for CodeJobCatalog entries whose checked state is kept by the hosting activity,
 * which must implement MyInte or the constructor cast throws ClassCastException. Rows are keyed by
 * rid: isContainCode takes it as an int, while add and remove receive it converted to a String.
 * Each bind shows the selected or unselected drawable from that lookup. A tap on the row layout
 * flips the drawable and tells the activity to remove or add the rid. Unlike JobCatalogAdapter, no
 * refresh callback follows.
 */
package com.veldatro.haogongdao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.bean.CodeJobCatalog;

import java.util.ArrayList;

public class JobEntityAdapter extends BaseAdapter {


    private final ArrayList<CodeJobCatalog> myList;
    private final Context mContext;
    private final MyInte inte;

    public JobEntityAdapter(ArrayList<CodeJobCatalog> myList, Context mContext, Activity activity) {
        super();
        this.myList = myList;
        this.mContext = mContext;
        inte = (MyInte) activity;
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
        ImageView image_jobentity;
        TextView textView_jobentity;
        RelativeLayout real_jobEntity;
    }

    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // A fresh row is inflated on every call and convertView is ignored, so no state carries
        // over from a recycled row.
        view = View.inflate(mContext, R.layout.jobentityadapter_item, null);
        holder = new ViewHolder();
        holder.textView_jobentity = (TextView) view.findViewById(R.id.textView_jobentity);
        holder.real_jobEntity = (RelativeLayout) view.findViewById(R.id.real_jobEntity);
        holder.image_jobentity = (ImageView) view.findViewById(R.id.image_jobentity);
        // The unselected background is set first and is replaced only when the activity already
        // holds this rid.
        holder.image_jobentity.setBackgroundResource(R.drawable.string_job_unselected);
        if (inte.isContainCode(myList.get(position).getRid()))
            holder.image_jobentity.setBackgroundResource(R.drawable.string_job_selected);
        holder.real_jobEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is read again at tap time rather than cached, so the toggle follows the
                // activity's current set; for rid 42 the activity receives the string "42".
                if (inte.isContainCode(myList.get(position).getRid())) {
                    holder.image_jobentity.setBackgroundResource(R.drawable.string_job_unselected);
                    inte.removeFromJobEntityList(String.valueOf(myList.get(position).getRid()));
                } else {
                    holder.image_jobentity.setBackgroundResource(R.drawable.string_job_selected);
                    inte.addToJobEntityList(String.valueOf(myList.get(position).getRid()));
                }
            }
        });
        holder.textView_jobentity.setText(myList.get(position).getName());
        return view;
    }

    public interface MyInte {

        void removeFromJobEntityList(String name);

        void addToJobEntityList(String name);

        boolean isContainCode(int rid);
    }

}
