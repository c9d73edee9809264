/*
 * Builds the day cells of one month for a grid that shows seven columns from Sunday, and marks the
 * days that were checked in. refreshDays turns mMonth into mDays, which holds empty strings for
 * the leading blank cells and then "1" to the month's last day. getCount, getItem and getView all
 * read that list. setDateItemInfo replaces the month and the checked-in days, rebuilds the list
 * and then tells the grid to redraw.
 */
package com.gallelio.dialler.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallelio.dialler.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 我的签到页面的月历：每周一行，从周日开始，本月第一天之前的格子为空("")，已签到的日期被选中显示。
 */
public class MyCheckinCalendarAdapter extends BaseAdapter {

    private Context mContext;
    private Calendar mMonth;
    private List<String> mDays = new ArrayList<String>();
    // 已签到的日期，"dd" 格式
    private List<String> mCheckedInDays = new ArrayList<String>();

    public MyCheckinCalendarAdapter(Context context, Calendar month) {
        mContext = context;
        mMonth = month;
        refreshDays();
    }

    /**
     * Shows the month of the given calendar, with the given days ("dd") marked as checked in.
     */
    public void setDateItemInfo(Calendar month, ArrayList<String> checkedInDays) {
        mMonth = month;
        // The list is copied, so later changes to the caller's list do not reach the cells until
        // setDateItemInfo is called again.
        mCheckedInDays = new ArrayList<String>(checkedInDays);
        refreshDays();
        notifyDataSetChanged();
    }

    private void refreshDays() {
        mDays.clear();
        // The clone keeps the caller's Calendar from being moved to the first of the month.
        Calendar first = (Calendar) mMonth.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.SUNDAY is 1, so a month that starts on a Sunday gets no blanks. One that starts
        // on a Wednesday (DAY_OF_WEEK 4) gets 3, which puts "1" in the fourth column.
        int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) {
            mDays.add("");
        }
        int lastDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= lastDay; day++) {
            mDays.add(String.valueOf(day));
        }
    }

    @Override
    public int getCount() {
        return mDays.size();
    }

    @Override
    public Object getItem(int position) {
        return mDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_checkin_calendar_item, parent, false);
        }
        TextView dateView = (TextView) convertView.findViewById(R.id.date);
        String day = mDays.get(position);
        dateView.setText(day);
        // The blank check must come first, because parseInt("") would throw. A day is padded to
        // two digits to match the "dd" entries, so "5" is looked up as "05".
        boolean checkedIn = !day.equals("")
                && mCheckedInDays.contains(String.format(Locale.US, "%02d", Integer.parseInt(day)));
        // The flag is set to true or false on every call, so a recycled cell never keeps the mark
        // of the day it showed before.
        dateView.setActivated(checkedIn);
        return convertView;
    }
}
