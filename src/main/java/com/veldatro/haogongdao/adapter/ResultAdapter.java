/*
 * Builds one row per JobsData item for a job result list, filling in company, post, salary,
 * welfare, address, publish time and distance, and wiring up a send-resume button and a share
 * button. Each getView call inflates a new row and fills a new ViewHolder, and convertView is
 * never reused. Tapping send on an item whose status is not "3" opens a confirm dialog. On yes, an
 * AsyncTask calls FindWorkService.loadDeliverInfo with the stored token; on success it marks the
 * item "3", restyles the clicked button and broadcasts DELIVERYSTATUS. The token and the user's
 * last location come from the "userInfo" preferences opened in the constructor.
 */
package com.veldatro.haogongdao.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.bean.JobsData;
import com.veldatro.haogongdao.service.FindWorkService;
import com.veldatro.haogongdao.utils.BaiduMapDistance;
import com.veldatro.haogongdao.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class ResultAdapter extends BaseAdapter {

    /**
     * The broadcast is sent only after a successful delivery and carries the extra "status" = "3"
     * but no job id; SearchWorkTaskAdapter declares the same string.
     */
    public static final String DELIVERYSTATUS = "com.adapter.deliveryReturn"; //投递简历广播相应Action

    /**
     * Held by reference, so when the dialog callback writes status "3" into an item, the caller's
     * list sees the change.
     */
    private final List<JobsData> myList;

    private final Context mContext;
    /**
     * Overwritten on every getView call, so it only points at the most recently built row; the
     * click listeners capture position and the clicked view instead of reading this field.
     */
    ViewHolder holder;


    /**
     * Read for the "Latitude" and "Longitude" floats and the "Token" string.
     */
    private final SharedPreferences pre;

    public ResultAdapter(Context context, List<JobsData> list) {
        this.mContext = context;
        this.myList = list;
        this.pre = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row.
        return myList == null ? 0 : myList.size();
    }

    @Override
    public Object getItem(int pos) {
        return myList == null ? null : myList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is the row position, so ids follow positions rather than items.
        return pos;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The ViewHolder lint suppression above covers this: a new holder and a new view are made
        // on every call, and convertView is ignored.
        holder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.job_item, parent, false);
        holder.ll = (LinearLayout) view.findViewById(R.id.ll);
        holder.company = (TextView) view.findViewById(R.id.company);
        holder.positon = (TextView) view.findViewById(R.id.position);
        holder.salary = (TextView) view.findViewById(R.id.salary);

        holder.welfare = (TextView) view.findViewById(R.id.welfare);
        holder.place = (TextView) view.findViewById(R.id.place);
        holder.deliverStatus = (Button) view.findViewById(R.id.btnDeliver);
        holder.btnShare = (Button) view.findViewById(R.id.btnShare);
        holder.publishTime = (TextView) view.findViewById(R.id.publishTime);
        holder.distance = (TextView) view.findViewById(R.id.distance);

        // Company, post and welfare show this placeholder when the value is null, empty or the
        // literal text "null". Salary, address and publish time each use their own fallback
        // string.
        String emptyStr = mContext.getResources().getString(R.string.empty);


        // getEnterprise() is used without a null check, here and for the address below, so each
        // item must carry an enterprise object.
        String company = myList.get(position).getEnterprise().getShortName();
        if (company != null && !"".equals(company) && !"null".equals(company)) {
            holder.company.setText(company);
        } else {
            holder.company.setText(emptyStr);
        }

        String position_ = myList.get(position).getJobQuartersCh();
        if (position_ != null && !"".equals(position_) && !"null".equals(position_)) {
            holder.positon.setText(position_);
        } else {
            holder.positon.setText(emptyStr);
        }
        // A missing salary shows the face_talk string instead of the generic placeholder.
        String salary = myList.get(position).getTheMoneyCh();
        if (salary != null && !"".equals(salary) && !"null".equals(salary)) {
            holder.salary.setText(salary);
        } else {
            holder.salary.setText(mContext.getResources().getString(R.string.face_talk));
        }

        String welfare = myList.get(position).getOtherTreatmentCh();
        if (welfare != null && !"".equals(welfare) && !"null".equals(welfare)) {
            holder.welfare.setText(welfare);
        } else {
            holder.welfare.setText(emptyStr);
        }
        String address = myList.get(position).getEnterprise().getEnterpriceAddress();
        if (address != null && !"".equals(address) && !"null".equals(address)) {
            holder.place.setText(address);
        } else {
            holder.place.setText(mContext.getResources().getString(R.string.current_no_data));
        }


        try {
            // Coordinates are stored as floats, and missing keys read as 0. A latitude or
            // longitude of 0 is taken to mean no known location, and the row shows "99+km".
            double latitudeLocal = pre.getFloat("Latitude", 0);
            double lontitudeLocal = pre.getFloat("Longitude", 0);

            if (latitudeLocal != 0 && lontitudeLocal != 0) {


                // Any exception in this block, for example from a missing address object, falls to
                // the catch below, which also shows "99+km".
                double latitudeCompany = myList.get(position).getAddress().getLat();
                double lontitudeCompany = myList.get(position).getAddress().getLng();
                // "#.0" keeps exactly one decimal and drops a leading zero. For example, 523
                // becomes "523.0m", 0.4 becomes ".4m" and 2500 becomes "2.5km".
                DecimalFormat df = new DecimalFormat("#.0");
                // Arguments go longitude first, then latitude, for the user and then for the
                // company. The result is treated as metres by the thresholds below.
                double distance = BaiduMapDistance.GetShortDistance(lontitudeLocal, latitudeLocal, lontitudeCompany, latitudeCompany);
                // Values under 1000 are shown with an "m" suffix, values from 1000 up to 99000 in
                // km. Larger values, and negative values, show "99+km".
                if (distance < 1000 && distance >= 0) {
                    holder.distance.setText(df.format(distance) + "m");
                } else if (distance >= 1000 && distance < 99000) {
                    holder.distance.setText(df.format(distance / 1000) + "km");
                } else {
                    holder.distance.setText("99+km");
                }
            } else {
                holder.distance.setText("99+km");
            }

        } catch (Exception e) {
            holder.distance.setText("99+km");
        }

        // A missing publish time shows the latest_publish string.
        String publishTime = myList.get(position).getPublishTimeCh();

        if (publishTime != null && !"".equals(publishTime) && !"null".equals(publishTime)) {
            holder.publishTime.setText(publishTime);
        } else {
            holder.publishTime.setText(mContext.getResources().getString(R.string.latest_publish));
        }

        // Null, empty or "null" status is styled the same as "3", as delivered in black. Only
        // other values get the red send label.
        String deliveryStatus = myList.get(position).getStatus();
        /* 状态为3表示已投递 */
        if (deliveryStatus != null && !"".equals(deliveryStatus) && !"null".equals(deliveryStatus) && !deliveryStatus.equals("3")) {
            holder.deliverStatus.setText(mContext.getResources().getString(R.string.send_resume));
            holder.deliverStatus.setTextColor(mContext.getResources().getColor(R.color.hgd_red_color));


        } else {
            holder.deliverStatus.setText(mContext.getResources().getString(R.string.has_send_resume));
            holder.deliverStatus.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        View.OnClickListener mOnClick = new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The status is read again at click time rather than taken from the label, so once
                // a delivery has set "3", no new dialog opens even on a freshly built row.
                if (!"3".equals(myList.get(position).getStatus())) {

                    // v is the tapped deliver button, passed on so the async result can restyle
                    // that exact view.
                    sendResumeDialog(position, (Button) v);
                }
            }
        };
        holder.deliverStatus.setOnClickListener(mOnClick);

        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the platform SMS composer with no recipient or text. NEW_TASK is needed
                // because mContext is only a Context and may not be an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });

        return view;
    }

    /*弹出选择框是否发送简历*/
    public void sendResumeDialog(final int id, final Button deliverStatus) {
        // id is the list position, not the job's rid; the rid is looked up from myList when the
        // task runs. The dialog cannot be cancelled, so only yes or no closes it.
        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getResources().getString(R.string.want_to_send_resume))
                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        new AsyncTask<String, Void, String>() {

                            @Override
                            protected String doInBackground(String... arg0) {
                                // Runs off the UI thread, and the token defaults to "" when none
                                // is stored. The returned string is parsed as JSON in
                                // onPostExecute.
                                return FindWorkService.loadDeliverInfo(mContext, pre.getString("Token", ""), myList.get(id).getRid());
                            }


                            @Override
                            protected void onPreExecute() {

                                super.onPreExecute();
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                CommonUtils.showToast(mContext, "id=" + id);
                                // Only resultState 1 is a delivery. A failed request ("") or any
                                // other reply shows the failure and leaves the row as it is.
                                int resultState = 0;
                                try {
                                    // trim() strips surrounding whitespace before parsing. A null
                                    // result, bad JSON or a missing key is caught and leaves
                                    // resultState at 0.
                                    resultState = new JSONObject(result.trim()).getInt("resultState");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (resultState != 1) {
                                    CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.send_resume_failed));
                                    return;
                                }
                                CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.has_sent));

                                // onPostExecute runs on the UI thread, so views can be changed
                                // here. The item is marked delivered, so a rebuilt row shows it
                                // too, and the clicked row's button is set to delivered and made
                                // unclickable.
                                myList.get(id).setStatus("3");
                                deliverStatus.setText(mContext.getResources().getString(R.string.has_send_resume));
                                deliverStatus.setTextColor(mContext.getResources().getColor(R.color.black));
                                // This only blocks taps on this button instance. A rebuilt row
                                // gets a fresh listener, and the status check in that listener
                                // stops the dialog there.
                                deliverStatus.setClickable(false);
                                //发送广播通知“按钮的状态改变”
                                Intent intent = new Intent();
                                intent.setAction(DELIVERYSTATUS);
                                intent.putExtra("status", "3");
                                // Any receiver registered for DELIVERYSTATUS is told the new
                                // status through the "status" extra.
                                mContext.sendBroadcast(intent);
                                super.onPostExecute(result);
                            }
                        }.execute();
                        // The dialog is dismissed right after the task starts. The task keeps its
                        // own references to mContext and deliverStatus, so the button is still
                        // updated after the dialog is gone.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Holds the views of one row and is filled in getView. The getters and setters give other code
     * access to them, except ll, which has none.
     */
    public static class ViewHolder {
        TextView positon;
        TextView company;
        TextView salary;

        TextView place;
        TextView welfare;
        Button deliverStatus;
        Button btnShare;
        TextView publishTime;
        TextView distance;
        LinearLayout ll;

        public Button getBtnShare() {
            return btnShare;
        }

        public void setBtnShare(Button btnShare) {
            this.btnShare = btnShare;
        }

        public TextView getPositon() {
            return positon;
        }

        public void setPositon(TextView positon) {
            this.positon = positon;
        }

        public TextView getCompany() {
            return company;
        }

        public void setCompany(TextView company) {
            this.company = company;
        }

        public TextView getSalary() {
            return salary;
        }

        public void setSalary(TextView salary) {
            this.salary = salary;
        }

        public TextView getPlace() {
            return place;
        }

        public void setPlace(TextView place) {
            this.place = place;
        }

        public TextView getWelfare() {
            return welfare;
        }

        public void setWelfare(TextView welfare) {
            this.welfare = welfare;
        }

        public Button getDeliverStatus() {
            return deliverStatus;
        }

        public void setDeliverStatus(Button deliverStatus) {
            this.deliverStatus = deliverStatus;
        }

        public TextView getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(TextView publishTime) {
            this.publishTime = publishTime;
        }

        public TextView getDistance() {
            return distance;
        }

        public void setDistance(TextView distance) {
            this.distance = distance;
        }


    }

}
