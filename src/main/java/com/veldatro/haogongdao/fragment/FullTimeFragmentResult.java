/*
 * Shows a paged list of full-time job search results and opens a job's details when a row is
 * tapped. onCreateView reads the saved token and worker id from the "userInfo" preferences and the
 * search filters from the fragment arguments, then calls refreshListView. That method posts the
 * filters with xUtils HttpUtils, checks the response with org.json, parses it with Gson into
 * JobsJson, and either replaces the list adapter or appends to it. mPageIndex and mTotalNum are
 * written only by the success callback and read by the pull-to-refresh listener to decide whether
 * another page exists. fullResultFresh lets the hosting activity reload page one, but only after
 * onCreateView has set up the views and filters.
 */
package com.veldatro.haogongdao.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * 全职工的碎片页面
 */
public class FullTimeFragmentResult extends Fragment implements SearchResultActivity.FullResultInter {

    /**
     * Pull-to-refresh list; the listener treats currentMode 1 as pull-down (reload page 1) and
     * currentMode 2 as pull-up (load the next page).
     */
    private PullToRefreshListView listView_full;//刷新界面
    private Context mContext;
    private MyAdapter adapter;//listview的adapter
    /**
     * Reassigned to the rows of each parsed page rather than accumulated; in append mode the
     * earlier rows stay in the adapter.
     */
    private List<JobsData> myList = new ArrayList<JobsData>();//listview的数据存放集合
    LinearLayout linear_background;//展示图片的父类容器
    private ImageView list_nodata;
    private TextView text_alert_nodata;
    private SharedPreferences pre;
    private String Token;
    private String workerID;
    String id_selected;
    String jobCode;
    String edit_text;
    /**
     * Changed only in the success callback after a page has arrived, so a failed or offline
     * request leaves the current page number as it was.
     */
    int mPageIndex = 1;//当前第几页
    int mPageSize = 10;//每页显示几个
    /**
     * Taken from pageInfo.totalRowNum of the last successful response; while it is 0 or under 10,
     * pull-up loads nothing more.
     */
    int mTotalNum = 0;//总共多少个

    // 返回一个FullTimeFragmentResult实例来处理
    public static FullTimeFragmentResult getInstance(String id_selected, String jobCode, String edit_text) {
        // Each call builds a new fragment and stores the three filters in its arguments Bundle,
        // which the framework keeps when it recreates the fragment.
        FullTimeFragmentResult fullTimeFragment = null;
        if (fullTimeFragment == null) {
            fullTimeFragment = new FullTimeFragmentResult();
        }
        Bundle bd = new Bundle();
        bd.putString("id_selected", id_selected);
        bd.putString("jobCode", jobCode);
        bd.putString("edit_text", edit_text);
        fullTimeFragment.setArguments(bd);
        return fullTimeFragment;
    }

    // 界面的展示
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取从Activity传过来的数据
        pre = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Both default to an empty string when nothing is stored; the token goes into every
        // request and, with the worker id, into the details Intent.
        Token = pre.getString("Token", "");
        workerID = pre.getString("rId", "");

        // refreshListView calls length() on id_selected, jobCode and edit_text, so getInstance
        // must be given non-null strings or the first load throws NullPointerException.
        id_selected = getArguments().getString("id_selected");
        jobCode = getArguments().getString("jobCode");
        edit_text = getArguments().getString("edit_text");
        mContext = getActivity();
        View v = inflater.inflate(R.layout.fragment_full, null);
        text_alert_nodata = (TextView) v.findViewById(R.id.text_alert_nodata);
        listView_full = (PullToRefreshListView) v.findViewById(R.id.listView_full);
        list_nodata = (ImageView) v.findViewById(R.id.list_nodata);
        linear_background = (LinearLayout) v.findViewById(R.id.linear_background);

        listView_full.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-up pages by tens: index is the number of full pages. With mTotalNum 25,
                // index is 2 and remainder is 5, so page 3 is requested while mPageIndex is 2 or
                // less and nothing once it is 3. With mTotalNum 20, remainder is 0, so page 2 is
                // requested only from page 1. The literal 10 matches mPageSize only while that
                // stays 10.
                if (listView_full.currentMode == 2) {
                    int index = mTotalNum / 10;
                    int remainder = mTotalNum % 10;
                    if (index > 0) {
                        if (remainder > 0) {//有余数
                            if (index >= mPageIndex) {//还有数据可以加载
                                refreshListView(mPageIndex + 1, mPageSize, true, id_selected, jobCode);
                            }
                        } else {//能够被整除
                            if (index >= mPageIndex + 1) {//当前显示的页面数没有大于总页数
                                refreshListView(mPageIndex + 1, mPageSize, true, id_selected, jobCode);
                            }
                        }
                    }
                    // Called straight away, without waiting for the asynchronous request, so the
                    // footer resets even when no page is requested.
                    listView_full.onRefreshComplete();
                } else if (listView_full.currentMode == 1) {
                    // mPageIndex goes back to 1 only once the first page has arrived.
                    refreshListView(1, mPageSize, false, id_selected, jobCode);
                    listView_full.onRefreshComplete();
                }
            }
        });
        // Initial load; mPageIndex is 1 on a new instance, so this fetches the first page and
        // replaces any adapter.
        refreshListView(mPageIndex, mPageSize, false, id_selected, jobCode);
        // 点击listView的子条目进入职位详情
        listView_full.getRefreshableView()
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row object is cast to JobsData and each field is copied into the
                        // Intent for JobDetailsActivity.
                        JobsData vo = (JobsData) parent.getItemAtPosition(position);

                        LogUtils.d(vo.getRID());

                        Intent intent = new Intent(mContext, JobDetailsActivity.class);
                        //企业地址
                        try {
                            // Each extra sits in its own try/catch, so a null enterprise or
                            // address (a NullPointerException) puts an empty string or 0 instead
                            // and the key is still sent.
                            intent.putExtra("address", vo.getEnterprise().getEnterpriceAddress());
                        } catch (Exception e) {
                            intent.putExtra("address", "");
                        }
                        //公交路线
                        try {
                            if (vo.getAddress() != null) {
                                if (vo.getAddress().getBusLine() != null) {
                                    intent.putExtra("busLine", vo.getAddress().getBusLine());
                                } else {
                                    intent.putExtra("busLine", "");
                                }
                            } else {
                                intent.putExtra("busLine", "");
                            }
                        } catch (Exception e) {
                            intent.putExtra("busLine", "");
                        }
                        //经纬度
                        try {
                            if (vo.getAddress() != null) {
                                // When the job has no address, 0 is sent for both coordinates.
                                intent.putExtra("lng", vo.getAddress().getLng());
                                intent.putExtra("lat", vo.getAddress().getLat());
                            } else {
                                intent.putExtra("lng", 0);
                                intent.putExtra("lat", 0);
                            }
                        } catch (Exception e) {
                            intent.putExtra("lng", 0);
                            intent.putExtra("lat", 0);
                        }
                        //用户的token信息
                        try {
                            intent.putExtra("Token", Token);
                        } catch (Exception e) {
                            intent.putExtra("Token", "");
                        }
                        //求职者ID
                        try {
                            intent.putExtra("workerID", workerID);
                        } catch (Exception e) {
                            intent.putExtra("workerID", "");
                        }
                        //RID
                        try {
                            intent.putExtra("RID", vo.getRID());
                        } catch (Exception e) {
                            intent.putExtra("RID", "");
                        }
                        //是否投递过简历
                        try {
                            intent.putExtra("send_my_resume", vo.getSend_my_resume());
                        } catch (Exception e) {
                            intent.putExtra("send_my_resume", 0);
                        }

                        //公司名称
                        try {
                            intent.putExtra("enterpriceName", vo.getEnterprise().getEnterpriceName());
                        } catch (Exception e) {
                            intent.putExtra("enterpriceName", "");
                        }

                        //联系电话
                        try {
                            intent.putExtra("contactNumber", vo.getEnterprise().getContactNumber());
                        } catch (Exception e) {
                            intent.putExtra("contactNumber", "");
                        }
                        //otherTreatmentCh
                        try {
                            intent.putExtra("welfare", vo.getOtherTreatmentCh());
                        } catch (Exception e) {
                            intent.putExtra("welfare", "");
                        }
                        //monthlyPay
                        try {
                            intent.putExtra("monthlyPay", vo.getTheMoneyCh());
                        } catch (Exception e) {
                            intent.putExtra("monthlyPay", "");
                        }
                        //personNumber
                        intent.putExtra("personNumber", vo.getPersonNumber());
                        //性别
                        intent.putExtra("genderLimitCh", vo.getGenderLimitCh());
                        //工作职位
                        try {
                            // When the position label equals the localized "other" or "hourly
                            // worker" string, the job's hourJobQuarter value is sent instead of
                            // that label.
                            String other2 = getResources().getString(R.string.other);
                            String hourly_worker2=getResources().getString(R.string.hourly_worker);
                            String jobQuartersCh = vo.getJobQuartersCh();
                            if (other2.equals(jobQuartersCh)||hourly_worker2.equals(jobQuartersCh)) {
                                intent.putExtra("jobQuartersCh", vo.getHourJobQuarter());
                            } else {
                                intent.putExtra("jobQuartersCh", jobQuartersCh);
                            }

                        } catch (Exception e) {
                            intent.putExtra("jobQuartersCh", "");
                        }

                        try {
                            intent.putExtra("companyProfile", vo.getEnterprise().getCompanyProfile());
                        } catch (Exception e) {
                            intent.putExtra("companyProfile", "");
                        }

                        intent.putExtra("type", 0);

                        mContext.startActivity(intent);
                    }
                });
        return v;
    }

    /**
     * 根据网络数据更新listview的各个条目内容
     *
     * @param append 是否在现有集合后面在添加item
     */
    public void refreshListView(final int pageIndex, int pageSize, final boolean append, final String id_selected, String jobCode) {
        // 先判断网络是否连接，网络连接走的流程不一样
        if (CommonUtils.isConnectInternet(mContext)) {
            // 让要显示的view显示
            text_alert_nodata.setVisibility(View.GONE);
            // Online path: hides the no-network text and shows the list. The loading dialog made
            // here is shown in onStart and dismissed on every exit of the callbacks below.
            listView_full.setVisibility(View.VISIBLE);
            //DialogFactory
            final Dialog dialog=DialogFactory.createLoadingDialog(mContext, mContext.getResources().getString(R.string.data_is_loading));
            // 获取网络信息
            HttpUtils httpUtils = new HttpUtils();
            // 设置超时时间
            httpUtils.configTimeout(1000 * 30);
            // 创建请求参数对象
            RequestParams params = new RequestParams();
            // Each filter is added only when non-empty, so an empty string means that filter is
            // not applied. The area and job code come from the parameters, while the enterprise
            // name always comes from the edit_text field.
            if (id_selected.length() != 0) {
                // 把参数放入请求对象
                params.addBodyParameter("opendAreaCode", id_selected);
            }
            if (edit_text.length() != 0) {
                // 把参数放入请求对象
                params.addBodyParameter("enterpriceName", edit_text);
            }
            if (jobCode.length() != 0) {
                // 把参数放入请求对象
                params.addBodyParameter("jobQuarters", jobCode);
            }
            params.addBodyParameter("qzjz", "0");//是否是全职0 兼职1

            // Page numbers start at 1, the same numbering mPageIndex uses.
            params.addBodyParameter("_pageNo", String.valueOf(pageIndex));
            params.addBodyParameter("_pageSize", String.valueOf(pageSize));

            params.addBodyParameter("token", Token);

            // The request is asynchronous: onStart runs first, then onSuccess, onFailure or
            // onCancelled runs later, so nothing after this call can depend on the result.
            httpUtils.send(HttpRequest.HttpMethod.POST, Constant.FULLTIMEJOBS_URL, params, new RequestCallBack<String>() {

                // 正常返回的状态
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // 请求返回的数据
                    if (responseInfo == null) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }
                        return;
                    }
                    // A blank body is dropped silently: the dialog is closed with no toast and the
                    // list stays as it was.
                    if (responseInfo.result.toString().trim().length() == 0) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }
                        return;
                    }
                    // The trimmed body is parsed twice, first with org.json to check resultState
                    // and then with Gson to build the page.
                    String tr = responseInfo.result.toString().trim();
                    try {
                        JSONObject jsonObject=new JSONObject(tr);
                        // resultState 2 closes the dialog, shows an error toast and stops; a body
                        // without resultState stops silently; any other value goes on to the Gson
                        // parse. A JSONException is only printed, and the Gson step then decides
                        // what happens.
                        if(jsonObject.has("resultState")){
                            int resultState =jsonObject.getInt("resultState");
                            if(resultState==2){
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                CommonUtils.showToast(mContext,mContext.getResources().getString(R.string.server_to_return_data_error));
                                return;
                            }
                        } else {
                            // 没有resultState时不再解析
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // 获取类型参数
                        Type type = new TypeToken<JobsJson>() {
                        }.getType();
                        // 创建Gson实例
                        Gson gson = new Gson();
                        // 解析参数，获得对象
                        JobsJson mobilePageData = gson.fromJson(tr, type);
                        // 非空判断
                        if (mobilePageData == null) {
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            return;
                        }
                        // myList now holds only this page's rows; if a later step throws, the
                        // field keeps these rows even though the list view is not updated.
                        myList = mobilePageData.getData();

                        // 非空判断
                        if (myList == null) {
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            return;
                        }
                        // 获取JSON数据中的总数据量
                        mTotalNum = mobilePageData.getPageInfo().getTotalRowNum();
                    } catch (Exception e) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e1) {

                                }
                            }
                        }
                        return;

                    }
                    // 非空判断一下json数据中为数组data的实体集合
                    // 如果为集合为0说明没有数据（追加的空页不遮住已显示的行）
                    if (myList.size() == 0 && !append) {
                        // 将数据为空ImageView变为可见
                        list_nodata.setVisibility(View.VISIBLE);
                        linear_background.setBackgroundColor(Color.parseColor("#ffffff"));

                    } else {
                        // 将数据为空ImageView变为不可见
                        list_nodata.setVisibility(View.GONE);
                        linear_background.setBackgroundColor(Color.parseColor("#f1f1f1"));

                    }

                    // Append mode casts the list's current adapter to MyAdapter, so it relies on
                    // an earlier non-append load having installed one.
                    if (append) {
                        // 使用原有的ListViewAdapter，将myList动态添加数据
                        // 获得原有的adapter
                        adapter = (MyAdapter) listView_full.getRefreshableView().getAdapter();
                        //添加数据
                        mPageIndex = pageIndex;
                        adapter.appendData(myList);
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        // 初始化MyAdapter
                        mPageIndex = pageIndex;
                        // A new adapter built on this page's rows replaces the old one, which
                        // discards the earlier pages.
                        adapter = new MyAdapter(mContext, myList, getActivity(), 0);

                        listView_full.getRefreshableView().setAdapter(adapter);
                        // 刷新数据
                        adapter.notifyDataSetChanged();
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                }

                // 请求失败，错误信息
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // On network failure the dialog is closed and a toast is shown; the list,
                    // mPageIndex and mTotalNum keep their previous values.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e1) {
                            }
                        }
                    }
                    Resources res = mContext.getResources();
                    String failed_to_connect_to_the_server = res.getString(R.string.failed_to_connect_to_the_server);
                    Toast.makeText(mContext, failed_to_connect_to_the_server, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    // Shows the loading dialog if it is not already showing; any exception from
                    // show() is ignored so the request still goes ahead.
                    if (dialog != null) {
                        if (!dialog.isShowing()) {
                            try {
                                dialog.show();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                @Override
                public void onCancelled() {
                    // On cancel the dialog is only closed; no toast is shown and the list is left
                    // as it was.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }
            });
        } else {
            // 显示无网络提示
            text_alert_nodata.setVisibility(View.VISIBLE);
            // Offline path: no request is sent; the list is hidden behind the no-network text on a
            // white background, and the paging state is unchanged.
            listView_full.setVisibility(View.GONE);
            linear_background.setBackgroundColor(Color.parseColor("#ffffff"));
            Toast.makeText(mContext, mContext.getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 提供接口方法实现更新搜索结果
     */
    @Override
    public void fullResultFresh() {
        // This reloads page 1 with the filters captured in onCreateView; paging goes back to 1
        // once it has arrived.
        // listView_full must already exist, so it works only after the view has been created.
        refreshListView(1, mPageSize, false, id_selected, jobCode);
        // Like the pull handlers, this resets the refresh header at once instead of waiting for
        // the response.
        listView_full.onRefreshComplete();
    }

}
