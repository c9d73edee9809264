/*
 * Shows a pull-to-refresh list of full-time job postings that are loaded page by page from the
 * server, and opens a details screen when a row is tapped. onCreateView reads the saved token and
 * worker id, sets up the refresh and click listeners, then requests the first page.
 * refreshListView makes every request and, on each reply, either builds a new adapter or appends
 * to the existing one. mPageIndex and mTotalNum are written only by a reply that parses, and the
 * refresh listener reads them to decide whether another page exists. fullFresh, reached through
 * FindWorkActivity.FullInter, reloads from page 1.
 */
package com.veldatro.haogongdao.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.activity.JobDetailsActivity;
import com.veldatro.haogongdao.activity.findwork.FindWorkActivity;
import com.veldatro.haogongdao.adapter.MyAdapter;
import com.veldatro.haogongdao.bean.JobsData;
import com.veldatro.haogongdao.bean.JobsJson;
import com.veldatro.haogongdao.bean.LocationInfo;
import com.veldatro.haogongdao.utils.CommonUtils;
import com.veldatro.haogongdao.utils.Constant;
import com.veldatro.haogongdao.utils.DialogFactory;
import com.veldatro.haogongdao.view.PullToRefreshBase;
import com.veldatro.haogongdao.view.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全时工作
 */
public class FullTimeFragment extends Fragment implements  FindWorkActivity. FullInter {
    /**
     * A new MyAdapter is stored here on each non-append load; append loads read it back from the
     * list view.
     */
    private MyAdapter adapter;
    private PullToRefreshListView listView_full;
    private ImageView list_nodata;
    private Context mContext;
    private LocationInfo locationInfo;
    /**
     * Holds only the rows of the most recently parsed page; the rows already on screen live in the
     * adapter.
     */
    private List<JobsData> myList;
    /**
     * 1-based number of the last page that loaded successfully; a failed request leaves it
     * unchanged.
     */
    int mPageIndex;
    int mPageSize;
    /**
     * Total row count from the server's pageInfo; it stays 0 until a page parses, so pulling for
     * more does nothing before then.
     */
    int mTotalNum;
    private TextView text_alert_nodata;
    private SharedPreferences pre;//存储用户的登录状态信息
    /**
     * Sent as the token body parameter on every request and passed on to the details screen; it is
     * an empty string when nothing is stored.
     */
    private String Token;
    private String workerID;
    /**
     * Turned white for the offline and empty states and grey when rows are shown.
     */
    LinearLayout linear_background;
    /**
     * Both constructors set the same paging defaults: page 1, 10 rows per page and a total of 0;
     * only this one keeps locationInfo.
     */
    public FullTimeFragment(LocationInfo locationInfo) {
        myList = new ArrayList<JobsData>();
        mPageIndex = 1;
        mPageSize = 10;
        mTotalNum = 0;
        this.locationInfo = locationInfo;
    }

    public FullTimeFragment() {
        myList = new ArrayList<JobsData>();
        mPageIndex = 1;
        mPageSize = 10;
        mTotalNum = 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Preferences are read each time the view is created, so a rebuilt view picks up the token
        // stored at that moment.
        pre = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Token = pre.getString("Token", "");
        workerID = pre.getString("rId", "");//个人信息的Ｉｄ
        mContext = getActivity();
        View v = inflater.inflate(R.layout.fragment_full, null);
        text_alert_nodata = (TextView) v.findViewById(R.id.text_alert_nodata);
        listView_full = (PullToRefreshListView) v.findViewById(R.id.listView_full);
        list_nodata = (ImageView) v.findViewById(R.id.list_nodata);
        linear_background= (LinearLayout) v.findViewById(R.id.linear_background);
        listView_full.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mode 2 is handled as loading the next page and mode 1 as reloading from page 1;
                // any other mode only leaves the refresh unfinished.
                if (listView_full.currentMode == 2) {
                    // The divisor 10 must match mPageSize. For example, 25 rows gives index 2 and
                    // remainder 5, so pages 2 and 3 are fetched and then loading stops. 20 rows gives
                    // index 2 and remainder 0, so only page 2 is fetched. Fewer than 10 rows gives
                    // index 0, so nothing more is ever fetched.
                    int index = mTotalNum / 10;
                    int remainder = mTotalNum % 10;
                    if (index > 0) {
                        // Both branches ask whether mPageIndex + 1 is no greater than the last
                        // page, which is index + 1 when there is a remainder and index otherwise.
                        if (remainder > 0 && index >= mPageIndex) {
                            refreshListView(mPageIndex + 1, mPageSize, true);
                        } else if (remainder == 0 && index >= (mPageIndex + 1)) {
                            refreshListView(mPageIndex + 1, mPageSize, true);
                        }
                    }
                    // Called at once, before the request answers, so the pull header resets while
                    // the loading dialog stays up until the reply arrives.
                    listView_full.onRefreshComplete();
                } else if (listView_full.currentMode == 1) {
                    // mPageIndex goes back to 1 only once the first page has arrived.
                    refreshListView(1, mPageSize, false);
                    listView_full.onRefreshComplete();
                }
            }
        });
        // The first load always replaces the adapter, and it runs each time the view is created.
        refreshListView(mPageIndex, mPageSize, false);
        listView_full.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row is read through the parent rather than from myList, because myList holds
                // only the last page fetched.
                JobsData vo = (JobsData) parent.getItemAtPosition(position);
                LogUtils.d(vo.getRID());
                Intent intent = new Intent(mContext, JobDetailsActivity.class);
                // Each extra sits in its own try, so a null enterprise or address makes only that
                // key fall back to an empty string or 0, and the details screen still opens.
                try{
                    intent.putExtra("address",vo.getEnterprise().getEnterpriceAddress());
                }catch (Exception e){
                    intent.putExtra("address","");
                }

                // busLine is sent as an empty string when the address or its bus line is null.
                try{
                    if(vo.getAddress()!=null){
                        if(vo.getAddress().getBusLine()!=null){
                            intent.putExtra("busLine",vo.getAddress().getBusLine());
                        }else{
                            intent.putExtra("busLine","");
                        }

                    }else {
                        intent.putExtra("busLine","");
                    }
                }catch (Exception e){
                    intent.putExtra("busLine","");
                }

                try {
                    if(vo.getAddress()!=null){
                        intent.putExtra("lng", vo.getAddress().getLng());
                        intent.putExtra("lat", vo.getAddress().getLat());
                    }else{
                        intent.putExtra("lng", 0);
                        intent.putExtra("lat", 0);
                    }

                } catch (Exception e) {
                    intent.putExtra("lng", 0);
                    intent.putExtra("lat", 0);
                }
                try {
                    intent.putExtra("Token", Token);
                }catch (Exception e){
                    intent.putExtra("Token","");
                }

                try {
                    intent.putExtra("workerID", workerID);
                }catch (Exception e){
                    intent.putExtra("workerID","");
                }

                try {
                    intent.putExtra("RID", vo.getRID());
                }catch (Exception e){
                    intent.putExtra("RID","");
                }

                try {
                    intent.putExtra("send_my_resume", vo.getSend_my_resume());
                }catch (Exception e){
                    intent.putExtra("send_my_resume",0);
                }

                try {
                    intent.putExtra("enterpriceName", vo.getEnterprise().getEnterpriceName());
                }catch (Exception e){
                    intent.putExtra("enterpriceName", "");
                }

                try {
                    intent.putExtra("contactNumber", vo.getEnterprise().getContactNumber());
                }catch (Exception e){
                    intent.putExtra("contactNumber", "");
                }

                try {
                    intent.putExtra("welfare", vo.getOtherTreatmentCh());
                }catch (Exception e){
                    intent.putExtra("welfare", "");
                }

                try {
                    intent.putExtra("monthlyPay",vo.getTheMoneyCh());
                }catch (Exception e){
                    intent.putExtra("monthlyPay", "");
                }
                // These two values are passed as returned, with no fallback.
                intent.putExtra("personNumber",vo.getPersonNumber());
                intent.putExtra("genderLimitCh",vo.getGenderLimitCh());
                try {
                    String otherStr = getResources().getString(R.string.other);
                    String hourlyStr = getResources().getString(R.string.hourly_worker);
                    String jobQuartersCh = vo.getJobQuartersCh();
                    // When the category text equals the "other" or "hourly worker" string
                    // resource, the specific hourly job name is sent instead. Because the
                    // comparison uses localized resources, it works only when the server text
                    // matches the app's current language.
                    if (otherStr.equals(jobQuartersCh)||hourlyStr.equals(jobQuartersCh)){
                        intent.putExtra("jobQuartersCh", vo.getHourJobQuarter());
                    }else {
                        intent.putExtra("jobQuartersCh", jobQuartersCh);
                    }
                }catch (Exception e){
                    intent.putExtra("jobQuartersCh", "");
                }
                try {
                    intent.putExtra("companyProfile",vo.getEnterprise().getCompanyProfile());
                }catch (Exception e){
                    intent.putExtra("companyProfile","");
                }
                intent.putExtra("type", 0);
                mContext.startActivity(intent);
            }
        });
        return v;
    }

    /**
     * Posts a request for one page. pageIndex is 1-based. With append false, a new adapter
     * replaces the list; with append true, the list view must already hold a MyAdapter to append
     * to. The loading dialog opens in onStart and is dismissed on every outcome. Paging state
     * changes only after a page parses, so after any failure the same page is requested again next
     * time.
     */
    public void refreshListView(final int pageIndex, final int pageSize, final boolean append) {
        // When offline, no request is sent; the list is hidden and the no-network text and toast
        // are shown.
        if (CommonUtils.isConnectInternet(mContext)) {
            text_alert_nodata.setVisibility(View.GONE);
            listView_full.setVisibility(View.VISIBLE);
            // A new dialog is created for each request and shown only when the request starts.
            final Dialog dialog = DialogFactory.createLoadingDialog(mContext, mContext.getResources().getString(R.string.data_is_loading));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configTimeout(30 * 1000);//设置请求超时为３０秒
            RequestParams params = new RequestParams();
            // Only the page number and page size change between requests; the other parameters are
            // fixed or come from the stored token.
            params.addBodyParameter("qzjz", "0");
            params.addBodyParameter("_pageNo", String.valueOf(pageIndex));
            params.addBodyParameter("_pageSize", String.valueOf(pageSize));
            params.addBodyParameter("token", Token);
            httpUtils.send(HttpRequest.HttpMethod.POST, Constant.FULLTIMEJOBS_URL, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A null or blank body only closes the dialog; the list stays as it was and no
                    // message is shown.
                    if (responseInfo == null) {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }

                        }
                    } else if (responseInfo.result.toString().trim().length() == 0) {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }

                        }
                    } else {
                        // The trimmed text is parsed twice: first as a JSONObject to check
                        // resultState, then by Gson into JobsJson.
                        String tr = responseInfo.result.toString().trim();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(tr);
                            // A resultState of 2 shows the error toast, a missing resultState ends
                            // silently, and any other value goes on to Gson.
                            if (object.has("resultState")) {
                                if (object.getInt("resultState") == 2) {
                                    if (dialog != null && dialog.isShowing()) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {

                                        }
                                    }
                                    CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.server_to_return_data_error));
                                    return;
                                }
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            // A JSONException is only logged and parsing falls through to Gson,
                            // whose exceptions are handled by the catch below.
                            e.printStackTrace();
                        }
                        Type type = null;
                        try {
                            type = new TypeToken<JobsJson>() {
                            }.getType();
                            Gson gson = new Gson();
                            JobsJson jobsJson = gson.fromJson(tr, type);
                            // A null JobsJson or a null data list stops here quietly, without a
                            // toast and without changing mPageIndex or mTotalNum.
                            if (jobsJson == null) {
                                if (dialog != null && dialog.isShowing()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                }
                                return;
                            }
                            // myList now points at this page's rows only.
                            myList = jobsJson.getData();
                            if(myList==null){
                                if (dialog != null && dialog.isShowing()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                }
                                return;
                            }
                            // A missing pageInfo throws here and is reported by the catch below as
                            // a server data error, with mTotalNum left unchanged.
                            mTotalNum = jobsJson.getPageInfo().getTotalRowNum();
                        } catch (Exception e) {
                            if (dialog != null && dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e1) {

                                }
                            }
                            CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.server_to_return_data_error));
                            return;
                        }
                        // An empty first page switches to the no-data image and a white
                        // background; an empty appended page keeps the rows shown. A non-empty
                        // page restores the grey list background.
                        if(myList.size()==0 && !append){
                            list_nodata.setVisibility(View.VISIBLE);
                            linear_background.setBackgroundColor(Color.parseColor("#ffffff"));
                        }else{
                            list_nodata.setVisibility(View.GONE);
                            linear_background.setBackgroundColor(Color.parseColor("#f1f1f1"));
                        }

                        if (append) {
                            // Reuses the adapter already on the list view. mPageIndex moves
                            // forward only here, after the rows arrive, so the next pull asks for
                            // the following page.
                            adapter = (MyAdapter) listView_full.getRefreshableView().getAdapter();
                            mPageIndex = pageIndex;
                            adapter.appendData(myList);
                            if (dialog != null && dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        } else {
                            // A full reload resets mPageIndex to the requested page, normally 1,
                            // and builds a fresh adapter around this page's rows.
                            mPageIndex = pageIndex;
                            adapter = new MyAdapter(mContext, myList, getActivity(), 0);
                            listView_full.getRefreshableView().setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            if (dialog != null && dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        }
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (dialog != null && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e1) {

                        }
                    }
                    String failed_to_connect_to_the_server = mContext.getResources().getString(R.string.failed_to_connect_to_the_server);
                    Toast.makeText(mContext, failed_to_connect_to_the_server, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    // An exception from show is ignored, so the request goes on without a visible
                    // dialog.
                    if (dialog != null && !dialog.isShowing()) {
                        try {
                            dialog.show();
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onCancelled() {
                    if (dialog != null && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }
            });
        } else {
            text_alert_nodata.setVisibility(View.VISIBLE);
            listView_full.setVisibility(View.GONE);
            // The white background matches the empty state used when the first page has no rows.
            linear_background.setBackgroundColor(Color.parseColor("#ffffff"));
            Toast.makeText(mContext,mContext.getResources().getString(R.string.net_not_connect),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void fullFresh() {
        refreshListView(1, mPageSize,false);
        listView_full.onRefreshComplete();
    }
}
