/*
 * Lists Area items as tappable rows with a selected or unselected image, and keeps the selection
 * in the host activity rather than in the adapter. The constructor casts the activity to SpaceInte
 * and throws ClassCastException if it does not implement it. Each row asks isContainCode when
 * drawn and on tap, then calls add or remove and flips its image to match.
 */
package com.veldatro.haogongdao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.bean.Area;

import java.util.ArrayList;

public class SpaceAdapter extends BaseAdapter {

    /**
     * The host activity seen through SpaceInte; it owns the selected list and decides which areas
     * belong to it.
     */
    SpaceInte inte;

    public SpaceAdapter(ArrayList<Area> myList, Context mContext, Activity activity) {
        this.myList = myList;
        this.mContext = mContext;
        this.inte= (SpaceInte) activity;
    }

    /**
     * isContainCode decides both the drawn state and whether a tap adds or removes, so the add and
     * remove methods must keep it consistent with their effect.
     */
    public interface SpaceInte{
        void addToJobEntityList(Area area);
        void removeFromJobEntityList(Area area);
        boolean isContainCode(Area area);
    }

    private final ArrayList<Area> myList;
    private final Context mContext;

    @Override
    public int getCount() {
        return myList == null ? 0 : myList.size();
    }

    @Override
    public Object getItem(int position) {
        return myList == null ? null : myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder{
       TextView textView_jobentity;
       ImageView image_jobentity;
       RelativeLayout real_jobEntity;
    }
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.jobentityadapter_item, null);
        final ViewHolder holder=new ViewHolder();
        holder.textView_jobentity=(TextView)view.findViewById(R.id.textView_jobentity);
        holder.image_jobentity=(ImageView)view.findViewById(R.id.image_jobentity);
        holder.real_jobEntity=(RelativeLayout)view.findViewById(R.id.real_jobEntity);

        // The image is reset to unselected first and switched only if the activity already holds
        // this area.
        holder.image_jobentity.setBackgroundResource(R.drawable.string_job_unselected);//默认未选中

        if(inte.isContainCode(myList.get(position))){
            holder.image_jobentity.setBackgroundResource(R.drawable.string_job_selected);//表明该code已存在列表中，默认处于被选中状态
        }
        // A null or empty name leaves the text that the layout itself sets.
        if(!TextUtils.isEmpty(myList.get(position).getName())){
            holder.textView_jobentity.setText(myList.get(position).getName());
        }
        holder.real_jobEntity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this row's image is changed, and notifyDataSetChanged is not called, so
                // other rows are redrawn only when they are rebuilt.
                if(inte.isContainCode(myList.get(position))){
                    holder.image_jobentity.setBackgroundResource(R.drawable.string_job_unselected);
                    inte.removeFromJobEntityList(myList.get(position));
                }else{
                    holder.image_jobentity.setBackgroundResource(R.drawable.string_job_selected);
                    inte.addToJobEntityList(myList.get(position));
                }

            }
        });

        return view;
    }

}
