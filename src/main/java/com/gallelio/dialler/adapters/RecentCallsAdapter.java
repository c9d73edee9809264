/*
 * Shows a flat list of CallLogBean entries as RecyclerView rows of name, duration and date, and
 * places a call to an entry's number when its row is tapped. A holder caches the three text views.
 * onBindViewHolder fills those views and tags the row with its bean, and the click listener reads
 * that tag back. The context given to the constructor is cast to MakeCallInterface on each tap, so
 * it must implement that interface. setItemList replaces the data and refreshes all rows.
 */
package com.gallelio.dialler.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallelio.dialler.R;
import com.gallelio.dialler.interfaces.MakeCallInterface;
import com.gallelio.dialler.utils.CallLogBean;

import java.util.List;

/**
 * 最近通话页面recycleview的适配器
 */

public class RecentCallsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RecentCallsAdapter";

    private Context mContext;
    /**
     * A null list is allowed and shows as zero rows.
     */
    private List<CallLogBean> mItemList;

    public RecentCallsAdapter(Context context, List<CallLogBean> itemList) {
        mContext = context;
        mItemList = itemList;
    }

    public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView mContactNameTextView;
        private final TextView mDurationTextView;
        private final TextView mDateTextView;

        public RecyclerItemViewHolder(View parent,
                                      TextView contactNameTextView,
                                      TextView durationTextView,
                                      TextView dateTextView) {
            super(parent);
            mContactNameTextView = contactNameTextView;
            mDurationTextView = durationTextView;
            mDateTextView = dateTextView;
        }

        /**
         * Finds the three text views by id in the row inflated from fragment_recent_calls_item; a
         * missing id would leave a null field that the setters then use.
         */
        public static RecyclerItemViewHolder newInstance(View parent) {
            TextView contactNameTextView = parent.findViewById(R.id.recent_calls_name_tv);
            TextView durationTextView = parent.findViewById(R.id.recent_calls_duration_tv);
            TextView dateTextView = parent.findViewById(R.id.recent_calls_date_tv);

            return new RecyclerItemViewHolder(parent, contactNameTextView, durationTextView, dateTextView);
        }

        public void setContactName(CharSequence text) {
            mContactNameTextView.setText(text);
        }

        public void setDuration(CharSequence text) {
            mDurationTextView.setText(text);
        }

        public void setDate(CharSequence text) {
            mDateTextView.setText(text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_recent_calls_item, parent, false);

        return RecentCallsAdapter.RecyclerItemViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final RecyclerItemViewHolder holder = (RecyclerItemViewHolder) viewHolder;

        CallLogBean callLogBean = mItemList.get(position);
        // Each bind rewrites all three texts, so no value carries over from the entry a recycled
        // row showed before.
        holder.setContactName(callLogBean.getmName());
        holder.setDuration(callLogBean.getmDuration());
        holder.setDate(callLogBean.getmDate());

        // The bean is read from the tag when the row is tapped, not captured here, so a reused row
        // dials the entry last bound to it. The number dialled comes from getmNumber, which is not
        // one of the fields shown on the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallLogBean callLogBean = (CallLogBean) holder.itemView.getTag(R.string.call_log_bean_tag);
                if (callLogBean != null) {
                    final String receiverNumber = callLogBean.getmNumber();
                    // The context must implement MakeCallInterface, otherwise this cast throws
                    // ClassCastException.
                    MakeCallInterface makeCallInterface = (MakeCallInterface) mContext;
                    makeCallInterface.makeCallToNumber(receiverNumber);

                }
            }
        });

        // This key must match the one read in onClick, or the tap finds no bean and does nothing.
        holder.itemView.setTag(R.string.call_log_bean_tag, callLogBean);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Swaps in the new list reference and redraws every row; null is accepted and shows as empty.
     */
    public void setItemList(List<CallLogBean> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }
}
