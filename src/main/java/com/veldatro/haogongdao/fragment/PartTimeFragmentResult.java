/*
 * Shows one search's job results as a pull-to-refresh list, fetched page by page by a POST to
 * Constant.FULLTIMEJOBS_URL with the area code, enterprise-name text and job code passed in as
 * fragment arguments. onCreateView reads the saved token and worker id, wires the pull gestures
 * and row taps, and loads page 1. refreshListView sends each request and, on a usable reply,
 * either installs a new adapter or appends to the current one, updating mPageIndex and mTotalNum.
 * The pull-up handler reads those two fields to decide whether another page exists. Tapping a row
 * copies its fields into an intent for the detail screen, and the hosting activity can force a
 * reload through partResultFresh.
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
import com.veldatro.haogongdao.activity.PartTimeJobDetailsActivity;
import com.veldatro.haogongdao.activity.SearchResultActivity;
import com.veldatro.haogongdao.adapter.MyAdapter;
import com.veldatro.haogongdao.bean.JobsData;
import com.veldatro.haogongdao.bean.JobsJson;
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
 * Implements the activity's PartResultInter callback so SearchResultActivity can trigger a reload
 * from page 1 without touching the list directly.
 */
public class PartTimeFragmentResult extends Fragment implements SearchResultActivity.PartResultInter {
    private Context mContext;
    /**
     * Holds only the page most recently received, since each successful reply replaces it; the
     * rows on screen live in the adapter, which appends pages to its own data.
     */
    private List<JobsData> myList = new ArrayList<JobsData>();
    private MyAdapter adapter;
    private PullToRefreshListView listView_part;
    private ImageView list_nodata;
    private SharedPreferences pre;
    private String Token;
    private String workerID;
    /**
     * Last page that was actually loaded; it changes only inside the success path, never when a
     * request is sent, so a failed page can be pulled for again.
     */
    int mPageIndex = 1;
    int mPageSize = 10;
    /**
     * Total row count reported by the server's page info in the latest successful reply; the
     * pull-up handler derives the last page number from it.
     */
    int mTotalNum = 0;
    private TextView text_alert_nodata;
    LinearLayout linear_background;
    /**
     * The three filter strings come from the arguments and must not be null, because
     * refreshListView calls length() on each; an empty string means the filter is left out of the
     * request.
     */
    String id_selected;
    String jobCode;
    String edit_text;

    /**
     * Packs the three filters into the fragment arguments so onCreateView can read them back,
     * including when the system recreates the fragment.
     */
    public static PartTimeFragmentResult getInstance(String id_selected, String jobCode, String edit_text) {
        PartTimeFragmentResult sf = null;
        if (sf == null) {
            sf = new PartTimeFragmentResult();
        }
        Bundle bundle = new Bundle();
        bundle.putString("id_selected", id_selected);
        bundle.putString("jobCode", jobCode);
        bundle.putString("edit_text", edit_text);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Token and rId come from the "userInfo" preferences and default to an empty string when
        // they were never saved; both are sent with requests and passed on to the detail screen.
        pre = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Token = pre.getString("Token", "");
        workerID = pre.getString("rId", "");
        id_selected = getArguments().getString("id_selected");
        jobCode = getArguments().getString("jobCode");
        edit_text = getArguments().getString("edit_text");
        mContext = getActivity();
        View v = inflater.inflate(R.layout.fragment_part, null);
        text_alert_nodata = (TextView) v.findViewById(R.id.text_alert_nodata);
        listView_part = (PullToRefreshListView) v.findViewById(R.id.listView_part);
        list_nodata = (ImageView) v.findViewById(R.id.list_nodata);
        linear_background = (LinearLayout) v.findViewById(R.id.linear_background);
        // currentMode tells which edge was pulled; any other value is ignored by this listener.
        listView_part.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listView_part.currentMode == 2) {//上拉加载更多
                    // Pages are counted in tens here, whatever mPageSize holds. For example, 25
                    // rows give index 2 and remainder 5, so pages 2 and 3 are fetched and the pull
                    // after page 3 does nothing. 20 rows give index 2 and remainder 0, so only page 2
                    // is fetched. Fewer than 10 rows give index 0, so pulling up never loads
                    // anything.
                    int index = mTotalNum / 10;
                    int remainder = mTotalNum % 10;
                    if (index > 0) {
                        if (remainder > 0) {
                            // With a remainder, the last page is index + 1, so a further page
                            // exists while the current page is no greater than index.
                            if (index >= mPageIndex) {
                                refreshListView(mPageIndex + 1, mPageSize, true, id_selected, jobCode);
                            }
                        } else if (remainder == 0) {
                            // With no remainder, the last page is index itself, so the next page
                            // must not pass it.
                            if (index >= (mPageIndex + 1)) {
                                refreshListView(mPageIndex + 1, mPageSize, true, id_selected, jobCode);
                            }

                        }
                    }
                    // The pull indicator is closed at once, while the request is still running;
                    // the loading dialog shows progress instead.
                    listView_part.onRefreshComplete();
                } else if (listView_part.currentMode == 1) {//下拉刷新
                    // Pulling down always starts again from page 1 and replaces the list;
                    // mPageIndex goes back to 1 only once that page has arrived.
                    refreshListView(1, mPageSize, false, id_selected, jobCode);
                    listView_part.onRefreshComplete();
                }
            }
        });
        // mPageIndex is still 1 here on a new instance, so this is the first-page load that
        // installs the adapter.
        refreshListView(mPageIndex, mPageSize, false, id_selected, jobCode);
        /*列表项点击事件*/
        listView_part.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's JobsData is read back from the adapter, so it reflects whatever pages
                // are loaded when the tap happens.
                JobsData vo = (JobsData) parent.getItemAtPosition(position);
                LogUtils.d(vo.getRID());
                Intent intent1 = new Intent(mContext, PartTimeJobDetailsActivity.class);//启动页面
                // Each extra sits in its own try so that a null nested object, such as a missing
                // enterprise, gives that one field a default and the detail screen still opens.
                try {
                    intent1.putExtra("address", vo.getEnterprise().getEnterpriceAddress());//公司地址
                } catch (Exception e) {
                    intent1.putExtra("address", "");
                }
                try {//公交线路
                    if (vo.getAddress() != null) {
                        if (vo.getAddress().getBusLine() != null) {
                            intent1.putExtra("busLine", vo.getAddress().getBusLine());
                        } else {
                            intent1.putExtra("busLine", "");
                        }
                    } else {
                        intent1.putExtra("busLine", "");
                    }
                } catch (Exception e) {
                    intent1.putExtra("busLine", "");
                }
                try {//公司经纬度
                    // Without an address the coordinates fall back to 0, and the same values are
                    // used if reading them throws.
                    if (vo.getAddress() != null) {
                        intent1.putExtra("lng", vo.getAddress().getLng());
                        intent1.putExtra("lat", vo.getAddress().getLat());
                    } else {
                        intent1.putExtra("lng", 0);
                        intent1.putExtra("lat", 0);
                    }
                } catch (Exception e) {
                    intent1.putExtra("lng", 0);
                    intent1.putExtra("lat", 0);
                }
                try {//公司时间
                    intent1.putExtra("hourDutyDate", vo.getHourDutyDate());
                } catch (Exception e) {
                    intent1.putExtra("hourDutyDate", "");
                }
                try {
                    intent1.putExtra("Token", Token);
                } catch (Exception e) {
                    intent1.putExtra("Token", "");
                }
                try {
                    intent1.putExtra("workerID", workerID);
                } catch (Exception e) {
                    intent1.putExtra("workerID", "");
                }
                try {
                    intent1.putExtra("RID", vo.getRID());
                } catch (Exception e) {
                    intent1.putExtra("RID", "");
                }
                try {
                    intent1.putExtra("welfare", vo.getOtherTreatmentCh());//福利待遇
                } catch (Exception e) {
                    intent1.putExtra("welfare", "");
                }
                try {
                    intent1.putExtra("send_my_resume", vo.getSend_my_resume());
                } catch (Exception e) {
                    intent1.putExtra("send_my_resume", 0);
                }
                try {
                    intent1.putExtra("enterpriceName", vo.getEnterprise().getEnterpriceName());
                } catch (Exception e) {
                    intent1.putExtra("enterpriceName", "");
                }
                try {
                    intent1.putExtra("contactNumber", vo.getEnterprise().getContactNumber());
                } catch (Exception e) {
                    intent1.putExtra("contactNumber", "");
                }
                try {
                    intent1.putExtra("monthlyPay", vo.getTheMoneyCh());
                } catch (Exception e) {
                    intent1.putExtra("monthlyPay", "");
                }
                intent1.putExtra("personNumber", vo.getPersonNumber());
                intent1.putExtra("genderLimitCh", vo.getGenderLimitCh());
                try {
                    String jobQuartersCh = vo.getJobQuartersCh();
                    // For the "其他" (other) and "小时工" (hourly worker) categories the hourly job
                    // title is sent instead of the category name, so the detail screen gets a
                    // specific title.
                    if ("其他".equals(jobQuartersCh) || "小时工".equals(jobQuartersCh)) {
                        intent1.putExtra("jobQuartersCh", vo.getHourJobQuarter());
                    } else {
                        intent1.putExtra("jobQuartersCh", jobQuartersCh);
                    }
                } catch (Exception e) {
                    intent1.putExtra("jobQuartersCh", "");
                }
                try {
                    intent1.putExtra("companyProfile", vo.getEnterprise().getCompanyProfile());//公司简介
                } catch (Exception e) {
                    intent1.putExtra("companyProfile", "");
                }
                // The activity is started from mContext, which onCreateView set to the hosting
                // activity.
                mContext.startActivity(intent1);
            }
        });
        return v;
    }

    //数据加载
    public void refreshListView(int pageIndex, int pageSize, final boolean append, String id_selected, String jobCode) {
        // Offline, no request is made and the else branch at the end swaps the list for the
        // no-network text.
        if (CommonUtils.isConnectInternet(mContext)) {
            text_alert_nodata.setVisibility(View.GONE);
            listView_part.setVisibility(View.VISIBLE);
            // One loading dialog per request; onStart shows it and each exit of the callback
            // dismisses it, with any exception from show or dismiss swallowed.
            final Dialog dialog = DialogFactory.createLoadingDialog(mContext, mContext.getResources().getString(R.string.data_is_loading));
            HttpUtils http = new HttpUtils();
            // Timeout of 30000 ms, that is 30 seconds.
            http.configTimeout(30000);
            RequestParams rp = new RequestParams();
            rp.addBodyParameter("qzjz", "1");
            if (id_selected.length() != 0) {
                rp.addBodyParameter("opendAreaCode", id_selected);
            }
            // edit_text is read from the field, not a parameter, so it always uses the text given
            // at creation.
            if (edit_text.length() != 0) {
                rp.addBodyParameter("enterpriceName", edit_text);
            }
            if (jobCode.length() != 0) {
                rp.addBodyParameter("jobQuarters", jobCode);
            }
            // Paging values go as strings; the page size sent is mPageSize even though the pull-up
            // logic counts pages in tens.
            rp.addBodyParameter("_pageNo", String.valueOf(pageIndex));
            rp.addBodyParameter("_pageSize", String.valueOf(pageSize));
            rp.addBodyParameter("token", Token);
            http.send(HttpRequest.HttpMethod.POST, Constant.FULLTIMEJOBS_URL, rp, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    if (dialog != null && !dialog.isShowing()) {
                        try {
                            dialog.show();
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo == null) {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        return;
                    }
                    // A null or blank body ends the request silently: the dialog closes and the
                    // list, page index and total stay as they were.
                    if (responseInfo.result.toString().trim().length() == 0) {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        return;
                    }
                    String tr = responseInfo.result.toString().trim();
                    try {
                        JSONObject jb = new JSONObject(tr);
                        // A reply without resultState is dropped silently, resultState 2 shows a
                        // server-error toast, and any other value goes on to full parsing.
                        if (!jb.has("resultState")) {
                            if (dialog != null && dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                            return;
                        }
                        if (jb.getInt("resultState") == 2) {
                            if (dialog != null && dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                            CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.server_to_return_data_error));
                            return;
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged here; Gson parsing below then handles the
                        // same text and ends in its catch if it cannot be read.
                        e.printStackTrace();
                    }
                    try {
                        Type type = new TypeToken<JobsJson>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Gson maps the whole reply into JobsJson; a null result, null data or any
                        // exception, such as missing page info, returns with the screen unchanged.
                        JobsJson jobsJson = gson.fromJson(tr, type);
                        if (jobsJson == null) {
                            if (dialog != null && dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                            return;
                        }
                        myList = jobsJson.getData();
                        if (myList == null) {
                            if (dialog != null && dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                            return;
                        }
                        // mTotalNum changes only here, after the data list is known to be present.
                        mTotalNum = jobsJson.getPageInfo().getTotalRowNum();
                    } catch (Exception e) {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e1) {
                            }
                        }
                        return;
                    }
                    // This is judged on the page just received. An empty first page shows the
                    // no-data image on white; an empty appended page keeps the rows shown, and
                    // any rows get the grey background.
                    if (myList.size() == 0 && !append) {
                        list_nodata.setVisibility(View.VISIBLE);
                        linear_background.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        list_nodata.setVisibility(View.GONE);
                        linear_background.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    }
                    if (append) {//判断是上拉加载还是普通刷新，true为上拉加载，false为普通刷新
                        // Appending reuses the adapter already on the list, so a non-append load
                        // must have installed one first; pull-up only fetches once mTotalNum is at
                        // least 10, which requires an earlier successful load.
                        adapter = (MyAdapter) listView_part.getRefreshableView().getAdapter();
                        // The page index moves forward only now that the page has arrived, so the
                        // next pull-up asks for the page after this one.
                        mPageIndex = pageIndex;
                        adapter.appendData(myList);
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        mPageIndex = pageIndex;
                        // A new adapter over just this page replaces the old one, which is how
                        // pull-down and partResultFresh drop rows from earlier pages.
                        adapter = new MyAdapter(mContext, myList, getActivity(), 1);
                        listView_part.getRefreshableView().setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network failure the dialog closes and a toast appears; the list,
                    // mPageIndex and mTotalNum are left untouched, so the same pull can be tried
                    // again.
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
                public void onCancelled() {
                    // On cancel only the dialog is closed; no toast and no change to the list.
                    if (dialog != null && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } else {
            // The list is hidden and the no-network text is shown on a white background; the next
            // successful refresh shows the list again.
            text_alert_nodata.setVisibility(View.VISIBLE);
            listView_part.setVisibility(View.GONE);
            linear_background.setBackgroundColor(Color.parseColor("#ffffff"));
            Toast.makeText(mContext, mContext.getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void partResultFresh() {
        // Same effect as pulling down: page 1 with the filters fixed at creation, replacing the
        // list, with the pull indicator closed at once.
        refreshListView(1, mPageSize, false, id_selected, jobCode);
        listView_part.onRefreshComplete();
    }
}
