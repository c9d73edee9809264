/*
 * Shows search task results as rows of company, post, salary, welfare and address, using the
 * current_no_data string wherever a value is null or empty. appendData adds the next batch to the
 * same list and triggers a redraw. Every getView call inflates a new row without recycling.
 */
package com.veldatro.haogongdao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.bean.SearchTaskData;

import java.util.ArrayList;
import java.util.List;

public class SearchWorkTaskAdapter extends BaseAdapter {


    /**
     * The constructor replaces this initial empty list, so appendData adds into the caller's own
     * list.
     */
    private List<SearchTaskData> myList = new ArrayList<>();

    private final Context mContext;


    private final SharedPreferences pre;

    public static final String DELIVERYSTATUS="com.adapter.deliveryReturn"; //投递简历广播相应Action

    public SearchWorkTaskAdapter(Context context, List<SearchTaskData> list) {

        this.mContext = context;
        this.myList = list;
        this.pre = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

    }
    /**
     * Needs a non-null list from the constructor. New items go on the end, so existing rows keep
     * their positions. notifyDataSetChanged makes the list view ask for rows again, including the
     * new ones.
     */
    public void appendData(List<SearchTaskData> list){
        myList.addAll(list);
        notifyDataSetChanged();

    }
    @Override
    public int getCount() {
        return myList == null ? 0 : myList.size();
    }

    @Override
    public Object getItem(int pos) {
        return myList == null ? null : myList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
    class ViewHolder{
        TextView company_search;//公司名称
        TextView position_search;//岗位名称
        TextView salary_search;//薪资待遇
        TextView welfare_search;//其他福利待遇
        TextView place_search;//公司地址
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=new ViewHolder();
        // Inflated with a null parent, so the layout_ attributes of the item's root view are not
        // applied.
        View view = View.inflate(mContext, R.layout.search_work_task_item, null);

        final String current_no_data=mContext.getResources().getString(R.string.current_no_data);

        holder.company_search=(TextView) view.findViewById(R.id.company_search);
        // Unlike ResultAdapter, the literal text "null" is not treated as missing here; only null
        // or zero length shows the placeholder.
        if(myList.get(position).getShort_name()!=null&&myList.get(position).getShort_name().length()>0){
            holder.company_search.setText(myList.get(position).getShort_name());
        }else{
            holder.company_search.setText(current_no_data);
        }

        // When the post name equals the "other" string or the hourly worker string, the item's
        // hour-job text is shown instead. The view is looked up first, so the catch can still set
        // the placeholder on it.
        try {
            holder.position_search=(TextView) view.findViewById(R.id.position_search);

            String name =myList.get(position).getName();
            String other=mContext.getResources().getString(R.string.other);
            String hourlyStr=mContext.getResources().getString(R.string.hourly_worker);
            if (other.equals(name)||hourlyStr.equals(name)){
                holder.position_search.setText(myList.get(position).getHourJobQuarters());
            }else {
                holder.position_search.setText(name);
            }

        }catch (Exception e){
            holder.position_search.setText(current_no_data);
        }



        holder.salary_search=(TextView) view.findViewById(R.id.salary_search);
        if(myList.get(position).getTheMoneyCh()!=null&&myList.get(position).getTheMoneyCh().length()>0){
            holder.salary_search.setText(myList.get(position).getTheMoneyCh());
        }else{
            holder.salary_search.setText(current_no_data);
        }

        holder.welfare_search=(TextView)view.findViewById(R.id.welfare_search);
        if(myList.get(position).getOther_treatment()!=null&&myList.get(position).getOther_treatment().length()>0){
            holder.welfare_search.setText(myList.get(position).getOther_treatment());
        }else{
            holder.welfare_search.setText(current_no_data);
        }

        holder.place_search=(TextView) view.findViewById(R.id.place_search);
        if(myList.get(position).getAddress()!=null&&myList.get(position).getAddress().length()>0){
            holder.place_search.setText(myList.get(position).getAddress());
        }else{
            holder.place_search.setText(current_no_data);
        }
        return view;

    }


}
