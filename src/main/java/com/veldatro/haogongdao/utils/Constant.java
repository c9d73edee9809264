/*
 * Holds the server addresses used by the app's requests, each built by appending a path to one of
 * three prefixes that Java system properties can override. All fields are mutable statics, but the
 * derived URLs are concatenated once when the class initializes, so assigning a new prefix
 * afterwards does not change them.
 */
package com.veldatro.haogongdao.utils;

public class Constant {

	/**
	 * Read from the haogongdao.api system property when set, otherwise the default given here.
	 */
	public static String API_HOST_PREFIX = System.getProperty("haogongdao.api", "http://www.jobsite.example");
	/**
	 * An image id is appended to this prefix.
	 */
	public static String DOWNLOAD_IMAGE_URL = API_HOST_PREFIX + "/img/simple/byid/";//根据id获取图片
	/**
	 * 根据token获取简历信息
	 */
	public static String DOWNLOAD_DATA_URL = API_HOST_PREFIX + "/api/hgd/workerResume/fetchByToken";//根据token获取简历信息
	//全职工作详情
	public static String JOBS_DETAILS_URL = API_HOST_PREFIX + "/api/hgd/busRecruitTask/fetchById";

	//投递简历
	public static String DELIVER_RESUME_URL = API_HOST_PREFIX + "/api/hgd/worker/sendMyResume";

	/**
	 * 全职岗位列表信息
	 */
	public static String FULLTIMEJOBS_URL= API_HOST_PREFIX + "/api/hgd/worker/searchTask";

	/**
	 * 兼职岗位列表信息
	 */
	public static String PARTTIMEJOBS_URL= API_HOST_PREFIX + "/api/hgd/worker/findMyXsgNotify";

	/**登录Token
	 */
	public static String LOGIN_TOKEN= API_HOST_PREFIX + "/api/sms/loginBySms";
	/**登录验证码 
	 * "/api/sms/send4login";
	 */
	public static String LOGIN_VERIFICATION= API_HOST_PREFIX + "/api/sms/send4login";
	/**调试标识*/
	public static boolean DEBUG = true;
	/**登录统计*/
	public static String LOGIN_STATISTICS_URL = API_HOST_PREFIX + "/api/hgd/workerHots/refresh";
	
	/**
	 * 修改基本信息
	 */
	public static String MODIFY_BY_TOKEN=API_HOST_PREFIX + "/api/hgd/codeWorkerResume/modifyInfoByToken2";
	
	/**数据库下载地址*/
	public static String DOWNLOAD_DB_URL=API_HOST_PREFIX + "/api/sync/data/base";
	/**
	 * 检查更新
	 */
	public static String NEW_VERSION_UPDATE=API_HOST_PREFIX+"/api/ver/getVersionInfo";
	
	/**工友资源发布*/
	public static String SEND_POST_URL = API_HOST_PREFIX + "/api/call/sendPost";
	
	/**资源零工*/
	public static String SEARCH_WORK_TASK = API_HOST_PREFIX + "/api/hgd/worker/searchWorkTask";
	
	/**获取工作详情*/
	public static String GET_TASK_DETAIL = API_HOST_PREFIX + "/api/recruit/task/ajaxMyResumeStatus";
	
	/**修改开关*/
    public static String MODIFY_SWITCH_URL = API_HOST_PREFIX + "/api/hgd/workerHots/changeActive";
    
    /**
     * Already carries a query string, so further parameters follow with '&'.
     */
    public static String LOAD_URL=API_HOST_PREFIX+"/pf/upload/image/?action=uploadimage";

    /**
     * A resume page address is this prefix, an identifier, then MY_RESUME_WEBDETAIL_END.
     */
    public static String MY_RESUME_WEBDETAIL_PRSFIX = API_HOST_PREFIX+"/hr/weixin/viewWorkerLayer_";
    public static String MY_RESUME_WEBDETAIL_END = ".html?showNav=false";
    
    /**获取推荐人*/
    public static String GET_REFREE_URL = API_HOST_PREFIX+"/api/user/queryreferee";
    /**保存推荐人*/
    public static String SAVE_REFREE_URL = API_HOST_PREFIX+"/api/user/savereferee";
    /**查询用户等级*/
    public static String QUERY_USER_LEVEL_URL = API_HOST_PREFIX+"/api/user/queryuserlevel";
    /**当前工作*/
    public static String UPDATE_CURRENT_JOB_INFO = API_HOST_PREFIX+"/api/hgd/resume/updateCurrentJobInfo";
    
    
    /***********************发简历*******************/
    public static String LF_PREFIX=System.getProperty("haogongdao.lf", "http://203.0.113.10:8888");
    
    /**可发送的简历份数*/
    public static String CAN_SEND_TIMES=LF_PREFIX+"/api/getcansubmittimes";
    
    
    /**
     * Built from LF_PREFIX, so it follows the haogongdao.lf property rather than the main host.
     */
    public static String GET_USER_SEND_RESUME_NEW_URL = LF_PREFIX + "/api/Worker";
	/**
	 * Read from the haogongdao.zl property, with the default given here.
	 */
	public static String ZL_PREFIX = System.getProperty("haogongdao.zl", "http://marketing.jobsite.example");//资料前缀
	/**
	 * A resume detail address is this string, an rid, then RESUME_DETAIL_END_STR.
	 */
	public static String RESUME_DETAIL_FIRST_STR = ZL_PREFIX+"/marketing/WxResume/info/isnav/false/rid/";
	public static String RESUME_DETAIL_END_STR = ".html";
}
