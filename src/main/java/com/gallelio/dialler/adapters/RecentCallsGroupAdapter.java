/*
 * Feeds an ExpandableListView with call-log entries grouped in a SparseArray, where each group is
 * one header row and its list holds the individual calls. A group header is drawn from the first
 * entry in its list: avatar, name, number, call-type icon and date. The header also has a "more"
 * icon that asks the owning RecentCallsFragment to expand or collapse the group. Child rows show
 * each call's type, date and duration, and tapping one asks the fragment's activity, cast to
 * MakeCallInterface, to call that entry's number. Rows are reused through holder objects stored as
 * view tags, and setItemList replaces the grouped data and refreshes the list.
 */
package com.gallelio.dialler.adapters;

import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.support.v4.content.res.ResourcesCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallelio.dialler.R;
import com.gallelio.dialler.fragments.RecentCallsFragment;
import com.gallelio.dialler.interfaces.MakeCallInterface;
import com.gallelio.dialler.utils.CallLogBean;

import java.util.List;

/**
 * 分组显示recentcalls的适配器
 */

public class RecentCallsGroupAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "RecentCallsGroupAdapter";

    // 声明组视图对象
    private GroupViewHolder groupViewHolder;

    //声明维护子视图对象
    private ChildViewHolder childViewHolder;

    private RecentCallsFragment mRecentCallsFragment;
    /**
     * Lookups use get(key) with the position as the key, so keys must run from 0 to size()-1
     * without gaps; a missing key returns null, and the size() or get() call made on that result
     * throws NullPointerException.
     */
    private SparseArray<List<CallLogBean>> mGroupRecentCallsList;

    public RecentCallsGroupAdapter(RecentCallsFragment recentCallsFragment, SparseArray<List<CallLogBean>> groupRecentCallsList) {
        this.mRecentCallsFragment = recentCallsFragment;
        this.mGroupRecentCallsList = groupRecentCallsList;
    }

    @Override
    public int getGroupCount() {
        return mGroupRecentCallsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroupRecentCallsList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupRecentCallsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupRecentCallsList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;   //用来得到组的id
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;   //得到子项的ID
    }

    /**
     * Ids are plain positions, not tied to entries, so they are reported as unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    //返回得到的组的布局显示
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        // A recycled view already carries its GroupViewHolder as a tag; otherwise a new row is
        // inflated, and a holder is built and attached to it.
        if (convertView != null) {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        } else {    //视图第一次生成，因而初始化，且给视图打标记

            convertView = LayoutInflater.from(mRecentCallsFragment.getActivity())
                    .inflate(R.layout.fragment_recent_calls_group_item, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.mGroupItemView = convertView;
            groupViewHolder.mAvatarImageView = convertView.findViewById(R.id.recent_calls_group_head_iv);
            groupViewHolder.mContactNameTextView = convertView.findViewById(R.id.recent_calls_group_name_tv);
            groupViewHolder.mContactNumberTextView = convertView.findViewById(R.id.recent_calls_group_number_tv);
            groupViewHolder.mTypeImageView = convertView.findViewById(R.id.recent_calls_group_type_iv);
            groupViewHolder.mDateTextView = convertView.findViewById(R.id.recent_calls_group_date_tv);
            groupViewHolder.mMoreImageView = convertView.findViewById(R.id.recent_calls_group_more_iv);

            convertView.setTag(groupViewHolder);
        }

        // The header shows the group's first entry, so every group list must be non-empty; for an
        // empty list get(0) throws IndexOutOfBoundsException.
        CallLogBean callLogBean = (CallLogBean) getChild(groupPosition, 0);
        if (callLogBean.getmAvatar() != null) {
            groupViewHolder.mAvatarImageView.setImageURI(callLogBean.getmAvatar());
        } else {
            groupViewHolder.mAvatarImageView.setImageResource(R.drawable.ic_recent_calls_default_head);
        }
        groupViewHolder.mContactNameTextView.setText(callLogBean.getmName());
        groupViewHolder.mContactNumberTextView.setText(callLogBean.getmNumber());

        // Any call type other than incoming or outgoing gets the missed-call icon.
        if (callLogBean.getType() == CallLog.Calls.INCOMING_TYPE) {   //incoming
            // getActivity() returns null when the fragment is detached, so these resource lookups
            // need the fragment to be attached.
            Drawable incomingDrawable = ResourcesCompat.getDrawable(mRecentCallsFragment.getActivity().getResources(), R.drawable.ic_recent_calls_incoming, null);
            groupViewHolder.mTypeImageView.setImageDrawable(incomingDrawable);
        } else if (callLogBean.getType() == CallLog.Calls.OUTGOING_TYPE) {    //outgoing
            Drawable outgoingDrawable = ResourcesCompat.getDrawable(mRecentCallsFragment.getActivity().getResources(), R.drawable.ic_recent_calls_outgoing, null);
            groupViewHolder.mTypeImageView.setImageDrawable(outgoingDrawable);
        } else {    //miss等情况，显示miss
            Drawable missDrawable = ResourcesCompat.getDrawable(mRecentCallsFragment.getActivity().getResources(), R.drawable.ic_recent_calls_miss, null);
            groupViewHolder.mTypeImageView.setImageDrawable(missDrawable);
        }

        groupViewHolder.mDateTextView.setText(callLogBean.getmDate());

        // The expanded state is copied at bind time and passed to expandCollapseGroup, so the
        // fragment acts on the state this header was drawn with.
        final boolean alreadyExpanded = isExpanded;
        final int currentPosition = groupPosition;
        groupViewHolder.mMoreImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRecentCallsFragment.expandCollapseGroup(alreadyExpanded, currentPosition);
            }
        });

        // Both branches set both the background and the icon, so a recycled header never keeps the
        // look of the other state.
        if (isExpanded) {   //展开被选中的视图区域，设置被选中视图区域被展开时的显示(背景色等)
            groupViewHolder.mGroupItemView.setBackgroundResource(R.color.myItemSelectedBackgroundColor);
            groupViewHolder.mMoreImageView.setImageResource(R.drawable.ic_recent_calls_more_expanded);
        } else {    //收起时，显示正常区域
            groupViewHolder.mGroupItemView.setBackgroundResource(R.drawable.fragment_recentcalls_group_item_bg_selector);
            groupViewHolder.mMoreImageView.setImageResource(R.drawable.ic_recent_calls_more);
        }

        return convertView;
    }

    //得到子view
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        // Reuses the holder tagged on a recycled child view, or inflates a new child row and tags
        // it with a new holder.
        if (convertView != null) {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        } else {    //视图第一次生成
            convertView = LayoutInflater.from(mRecentCallsFragment.getActivity())
                    .inflate(R.layout.fragment_recent_calls_child_item, parent, false);

            childViewHolder = new ChildViewHolder();
            childViewHolder.mTypeImageView = convertView.findViewById(R.id.recent_calls_child_type_iv);
            childViewHolder.mDateTextView = convertView.findViewById(R.id.recent_calls_child_date_tv);
            childViewHolder.mDurationTextView = convertView.findViewById(R.id.recent_calls_child_duration_tv);

            convertView.setTag(childViewHolder);    //给视图打标记
        }

        // Captured directly rather than read from a tag; the click listener below is replaced on
        // each bind, so it always refers to the entry just bound.
        final CallLogBean callLogBean = (CallLogBean) getChild(groupPosition, childPosition);
        // Same three-way choice as the header: incoming, outgoing, and every other type shown as
        // missed.
        if (callLogBean.getType() == CallLog.Calls.INCOMING_TYPE) {   //incoming
            Drawable incomingDrawable = ResourcesCompat.getDrawable(mRecentCallsFragment.getActivity().getResources(), R.drawable.ic_recent_calls_incoming, null);
            childViewHolder.mTypeImageView.setImageDrawable(incomingDrawable);
        } else if (callLogBean.getType() == CallLog.Calls.OUTGOING_TYPE) {    //outgoing
            Drawable outgoingDrawable = ResourcesCompat.getDrawable(mRecentCallsFragment.getActivity().getResources(), R.drawable.ic_recent_calls_outgoing, null);
            childViewHolder.mTypeImageView.setImageDrawable(outgoingDrawable);
        } else {    //miss等情况，显示miss
            Drawable missDrawable = ResourcesCompat.getDrawable(mRecentCallsFragment.getActivity().getResources(), R.drawable.ic_recent_calls_miss, null);
            childViewHolder.mTypeImageView.setImageDrawable(missDrawable);
        }

        childViewHolder.mDateTextView.setText(callLogBean.getmDate());
        childViewHolder.mDurationTextView.setText(callLogBean.getmDuration());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String receiverNumber = callLogBean.getmNumber();
                // The fragment's activity must implement MakeCallInterface, or this cast throws
                // ClassCastException.
                MakeCallInterface makeCallInterface = (MakeCallInterface) mRecentCallsFragment.getActivity();
                makeCallInterface.makeCallToNumber(receiverNumber);
            }
        });

        return convertView;
    }

    //true点击子项事件会触发
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //组视图的控件
    public final class GroupViewHolder {
        View mGroupItemView;
        ImageView mAvatarImageView;
        TextView mContactNameTextView;
        TextView mContactNumberTextView;
        ImageView mTypeImageView;
        TextView mDateTextView;
        ImageView mMoreImageView;
    }

    public final class ChildViewHolder {
        ImageView mTypeImageView;
        TextView mDateTextView;
        TextView mDurationTextView;
    }

    /**
     * Replaces the grouped data reference and refreshes the list. The new array must follow the
     * same contiguous-key rule as the constructor's, and null would make getGroupCount throw.
     */
    public void setItemList(SparseArray<List<CallLogBean>> itemList) {
        this.mGroupRecentCallsList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Returns the same array the adapter reads, not a copy, so any change made through it is shown
     * only after notifyDataSetChanged is called.
     */
    public SparseArray<List<CallLogBean>> getItemList() {
        return mGroupRecentCallsList;
    }
}
