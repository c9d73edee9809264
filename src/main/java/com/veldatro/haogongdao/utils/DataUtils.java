/*
 * Syncs six local SQLite lookup tables (company, jobtype, jobentity, area, appmsg and education)
 * with a server. loadData posts the stored sync time through loadDataDB on a background thread,
 * then parses the JSON reply on the main thread. When the reply says "hasChanged", it clears all
 * six tables, turns each datamap section into a list of beans and passes each list to its
 * saveDataToDB* method, which inserts one row per element. Only then is the new lastChange written
 * to the "userInfo" preferences. The database handle opened in loadData is shared with the task
 * and closed in its finally block. downLoadDBData is a separate GET that returns the whole body as
 * a trimmed UTF-8 string, or null.
 */
package com.veldatro.haogongdao.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.bean.AppMsg;
import com.veldatro.haogongdao.bean.Area;
import com.veldatro.haogongdao.bean.CodeJobCatalog;
import com.veldatro.haogongdao.bean.CompanyCatalog;
import com.veldatro.haogongdao.bean.HighEducation;
import com.veldatro.haogongdao.bean.JobCatalogType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataUtils {
	/**
	 * 把加载到的数据保存到数据库中
	 * @param mContext
	 * @param lastChange 数据库的更新时间
	 */
	public static void loadData(final Context mContext,final String lastChange) {
		// The helper and database opened here are closed at once when offline; otherwise they stay
		// open until the finally block of onPostExecute closes them.
		final CommonSqliteOpenHelper helper = new CommonSqliteOpenHelper(mContext);
		final SQLiteDatabase db = helper.getReadableDatabase();
		
		// The task captures pre and writes to it only in onPostExecute, after all six sections
		// have been saved.
		SharedPreferences pre = mContext.getSharedPreferences("userInfo", mContext.MODE_PRIVATE);
		// When offline no request is made: the handles are closed and a long toast shows the
		// not-connected string.
		if (CommonUtils.isConnectInternet(mContext)) {
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... arg0) {
					// Runs off the main thread; loadDataDB returns "" rather than null on a
					// non-200 status or an exception, and the empty check in onPostExecute turns
					// that into a silent return.
					return DataUtils.loadDataDB(mContext, lastChange);
				}
				
				@Override
				protected void onPostExecute(String result) {
					// onPostExecute runs on the main thread, so all parsing, deletes and inserts
					// below happen there too.
					try {
						// With an empty reply nothing changes, but the finally block still closes
						// db and helper.
						if (result == null || TextUtils.isEmpty(result)) {
							return;
						}
						
						JSONObject response = new JSONObject(result.trim());
						// resultState 2 is the server's error flag: a toast is shown and no table
						// is touched.
						if (response.getInt("resultState") == 2) {
							CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.server_to_return_data_error));
							return;
						}
						// Any other message leaves the tables and the stored lastChange as they
						// are; only "hasChanged" triggers the full replace below.
						if ("hasChanged".equals(response.getString("message"))) {
							// The tables are emptied before any section is parsed. If a later
							// getJSONObject or getString throws, the catch ends the work with some
							// tables empty or partly refilled and lastChange unchanged, so the
							// next run sends the old value again.
							db.delete("company", null, null);
							db.delete("jobtype", null, null);
							db.delete("jobentity", null, null);
							db.delete("area", null, null);
							db.delete("appmsg", null, null);
							db.delete("education", null, null);
							// Read first but stored only at the end, so a failure in any section
							// keeps the previous sync time.
							String newLastChange = response.getJSONObject("params").getString("lastChange");
							
							JSONObject datamap = response.getJSONObject("params").getJSONObject("datamap");
							
							/*JOB_CATALOG_TYPE*/
							ArrayList<JobCatalogType> listcatalogType = new ArrayList<JobCatalogType>();
							// For job catalog types every field is required: a missing name, id2,
							// id or orderIndex throws JSONException and ends the whole sync in the
							// catch below.
							JSONObject objectJCT = datamap.getJSONObject("JOB_CATALOG_TYPE");
							JSONArray arrayJCT = objectJCT.getJSONArray("data");
							int jctlength = arrayJCT.length();
							for (int i = 0; i < jctlength; i++) {
								JSONObject json = (JSONObject)arrayJCT.get(i);
								String name = json.getString("name");
								String id2 = json.getString("id2");
								String id = json.getString("id");
								int orderIndex = json.getInt("orderIndex");
								JobCatalogType catalogType = new JobCatalogType(orderIndex,name,id2,id);
								listcatalogType.add(catalogType);
							}
							saveDataToDBJCT(mContext,db,listcatalogType);
							
							/*COMPANY_CATALOG*/
							ArrayList<CompanyCatalog> listcompanyCatalog = new ArrayList<CompanyCatalog>();
							// Parsed as strictly as the section above: name, id and orderIndex
							// must all be present.
							JSONObject objectCC = datamap.getJSONObject("COMPANY_CATALOG");
							JSONArray arrayCC = objectCC.getJSONArray("data");
							int lengthCC = arrayCC.length();
							for (int i = 0; i < lengthCC; i++) {
								JSONObject jsonObject = (JSONObject)arrayCC.get(i);
								String name = jsonObject.getString("name");
								String id = jsonObject.getString("id");
								int orderIndex = jsonObject.getInt("orderIndex");
								CompanyCatalog companyCatalog = new CompanyCatalog(orderIndex,name,id);
								listcompanyCatalog.add(companyCatalog);
							}
							saveDataToDBCC(mContext,db,listcompanyCatalog);
							
							/* HIGHEST_EDUCATION */
							ArrayList<HighEducation> listEdu = new ArrayList<HighEducation>();
							JSONObject objectEdu = datamap.getJSONObject("HIGHEST_EDUCATION");
							JSONArray arrayEdu = objectEdu.getJSONArray("data");
							int lengthEdu = arrayEdu.length();
							for (int i = 0; i < lengthEdu; i++) {
								// From here on fields are optional: a missing string key becomes
								// "" and a missing number becomes 0.
								JSONObject objectEducation = arrayEdu.getJSONObject(i);
								
								String id = "";
								if (objectEducation.has("id")) {
									id = objectEducation.getString("id");
								}
								String name = "";
								if (objectEducation.has("name")) {
									name = objectEducation.getString("name");
								}
								
								int orderIndex = 0;
								if (objectEducation.has("orderIndex")) {
									orderIndex = objectEducation.getInt("orderIndex");
								}
								HighEducation edu = new HighEducation(id, name,orderIndex);
								listEdu.add(edu);
							}
							saveDataToDBEdu(mContext, db, listEdu);
							
							/* OPEND_AREA_CODE */
							ArrayList<Area> listArea = new ArrayList<Area>();
							JSONObject objectA = datamap.getJSONObject("OPEND_AREA_CODE");
							JSONArray arrayA = objectA.getJSONArray("data");
							int lengthA = arrayA.length();
							for (int i = 0; i < lengthA; i++) {
								JSONObject objectArea = arrayA.getJSONObject(i);
								
								String name = "";
								if (objectArea.has("name")) {
									name = objectArea.getString("name");
								}
								String id = "";
								if (objectArea.has("id")) {
									id = objectArea.getString("id");
								}
								int orderIndex = 0;
								if (objectArea.has("orderIndex")) {
									orderIndex = objectArea.getInt("orderIndex");
								}
								String pid = "";
								if (objectArea.has("pid")) {
									pid = objectArea.getString("pid");
								}
								Area area = new Area(pid,name,id,orderIndex);
								listArea.add(area);
							}
							saveDataToDBArea(mContext, db, listArea);

							/* app_msg_temp */
							ArrayList<AppMsg> listAppMsg = new ArrayList<AppMsg>();
							JSONObject objectMs = datamap.getJSONObject("app_msg_temp");
							JSONArray arrayMS = objectMs.getJSONArray("data");
							int lengthMs = arrayMS.length();
							for (int i = 0; i < lengthMs; i++) {
								JSONObject objectMsg = arrayMS.getJSONObject(i);
								
								// Here id is read as an int, unlike the string ids of the other
								// sections.
								int id = 0;
								if (objectMsg.has("id")) {
									id = objectMsg.getInt("id");
								}
								
								int state = 0;
								if (objectMsg.has("state")) {
									state = objectMsg.getInt("state");
								}
								
								String type = "";
								if (objectMsg.has("type")) {
									type = objectMsg.getString("type");
								}
								
								String remark = "";
								if (objectMsg.has("remark")) {
									remark = objectMsg.getString("remark");
								}
								
								String name = "";
								if (objectMsg.has("name")) {
									name = objectMsg.getString("name");
								}
								AppMsg appMsg = new AppMsg(id, state, type, remark, name);
								listAppMsg.add(appMsg);
							}
							saveDataToDBAppMsg(mContext, db, listAppMsg);
							
							/* code_job_catalog */
							ArrayList<CodeJobCatalog> listCodeJobCata = new ArrayList<CodeJobCatalog>();
							JSONObject objectCJC = datamap.getJSONObject("code_job_catalog");
							JSONArray arrayCJC = objectCJC.getJSONArray("data");
							int lengthCJC = arrayCJC.length();
							for (int i = 0; i < lengthCJC; i++) {
								JSONObject json = (JSONObject)arrayCJC.get(i);
								String name = "";
								if (json.has("name")) {
									name = json.getString("name");
								}
								
								// rid defaults to -1, not 0, when the key is absent.
								int rid = -1;
								if (json.has("rid")) {
									rid = json.getInt("rid");
								}
								
								String catalogTypeCh = "";
								if (json.has("catalogTypeCh")) {
									catalogTypeCh = json.getString("catalogTypeCh");
								}
								
								String companyCatalogCh = "";
								if (json.has("companyCatalogCh")) {
									companyCatalogCh = json.getString("companyCatalogCh");
								}
								
								String iconName1 = "";
								if (json.has("iconName1")) {
									iconName1 = json.getString("iconName1");
								}
								
								String catalogType = "";
								if (json.has("catalogType")) {
									catalogType = json.getString("catalogType");
								}
								
								String companyCatalog = "";
								if (json.has("companyCatalog")) {
									companyCatalog = json.getString("companyCatalog");
								}
								
								CodeJobCatalog codeJobCatalog = new CodeJobCatalog(rid,catalogTypeCh,iconName1,catalogType,companyCatalogCh,companyCatalog,name);
								listCodeJobCata.add(codeJobCatalog);
							}
							saveDataToDBCJC(mContext, db, listCodeJobCata);
							/* 更新表的同步时间 */
							SharedPreferences.Editor edit = pre.edit();
							edit.putString("lastChange", newLastChange);
							edit.commit();
						}
					} catch (Exception e) {
						// Any JSON or database error lands here and is only printed; no toast is
						// shown.
						e.printStackTrace();
					} finally {
						// Runs on every outcome, including the early returns above, so the handle
						// opened in loadData is released once the task finishes.
						if (db != null)
							db.close();
						if (helper != null)
							helper.close();
					}
				}
			}.execute();
		} else {
			db.close();
			helper.close();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.net_not_connect), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * app_msg_temp saveDataToDB
	 * @param ctx
	 * @param db
	 * @param list
	 */
	public static void saveDataToDBAppMsg(Context ctx, SQLiteDatabase db,ArrayList<AppMsg> list) {
		// Inserts one appmsg row per element, in list order; an empty list inserts nothing. An
		// exception stops at the failing element and leaves the earlier rows in place.
		try {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ContentValues values = new ContentValues();
				AppMsg appMsg = list.get(i);
				values.put("id", appMsg.getId());
				values.put("type", appMsg.getType());
				values.put("name", appMsg.getName());
				values.put("state", appMsg.getState());
				values.put("remark", appMsg.getRemark());
				db.insert("appmsg", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * COMPANY_CATALOG saveDataToDB
	 * @param ctx
	 * @param db
	 * @param list
	 */
	public static void saveDataToDBCC(Context ctx, SQLiteDatabase db,ArrayList<CompanyCatalog> list) {
		// Same pattern for the company table: one row per CompanyCatalog with orderIndex, id and
		// name.
		try {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ContentValues values = new ContentValues();
				CompanyCatalog companyCatalog = list.get(i);
				values.put("orderIndex", companyCatalog.getOrderIndex());
				values.put("id", companyCatalog.getId());
				values.put("name", companyCatalog.getName());
				db.insert("company", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * JOB_CATALOG_TYPE saveDataToDB
	 * @param ctx
	 * @param db
	 * @param list
	 */
	public static void saveDataToDBJCT(Context ctx, SQLiteDatabase db,
			ArrayList<JobCatalogType> list) {
		// Same pattern for the jobtype table, which also stores id2.
		try {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ContentValues values = new ContentValues();
				JobCatalogType jobCatalogType = list.get(i);
				values.put("orderIndex", jobCatalogType.getOrderIndex());
				values.put("id", jobCatalogType.getId());
				values.put("id2", jobCatalogType.getId2());
				values.put("name", jobCatalogType.getName());
				db.insert("jobtype", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存到数据库
	 * @param ctx
	 * @param db
	 * @param list
	 */
	public static void saveDataToDBCJC(Context ctx, SQLiteDatabase db,ArrayList<CodeJobCatalog> list) {
		// Same pattern for jobentity with seven columns; rid is stored as an int, including the -1
		// default.
		try {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				CodeJobCatalog codeJobCatalog = list.get(i);
				ContentValues values = new ContentValues();
				values.put("rid", codeJobCatalog.getRid());
				values.put("catalogTypeCh", codeJobCatalog.getCatalogTypeCh());
				values.put("iconName1", codeJobCatalog.getIconName1());
				
				values.put("catalogType", codeJobCatalog.getCatalogType());
				values.put("companyCatalogCh", codeJobCatalog.getCompanyCatalogCh());
				values.put("companyCatalog", codeJobCatalog.getCompanyCatalog());
				
				values.put("name", codeJobCatalog.getName());
				db.insert("jobentity", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * OPEND_AREA_CODE 保存到数据库
	 * @param ctx
	 * @param db
	 * @param list
	 */
	public static void saveDataToDBArea(Context ctx, SQLiteDatabase db, ArrayList<Area> list) {
		// Same pattern for the area table; pid is stored as given, and is "" when the reply had no
		// pid.
		try {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ContentValues values = new ContentValues();
				Area area = list.get(i);
				values.put("orderIndex", area.getOrderIndex());
				values.put("id", area.getId());
				values.put("pid", area.getPid());
				values.put("name", area.getName());
				db.insert("area", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存HighEducation到表中
	 * @param ctx
	 * @param db
	 * @param list
	 */
	public static void saveDataToDBEdu(Context ctx,SQLiteDatabase db, ArrayList<HighEducation> list) {
		// Same pattern for the education table: orderIndex, id and name per row.
		try {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ContentValues values = new ContentValues();
				HighEducation education = list.get(i);
				/* orderIndex */
				values.put("orderIndex", education.getOrderIndex());
				values.put("id", education.getId());
				values.put("name", education.getName());

				db.insert("education", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A plain GET to the same URL as loadDataDB, without the lastChange field. Only a 30 s read
	 * timeout is set; the connect step uses the default timeout.
	 */
	public static String downLoadDBData(Context mContext) {
		HttpURLConnection huc = null;
		try {
			URL url = new URL(Constant.DOWNLOAD_DB_URL);
			huc = (HttpURLConnection) url.openConnection();
			huc.setReadTimeout(30 * 1000);
			huc.connect();
			
			if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = huc.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] bf = new byte[1024];
				int len;
				// Copies the body in 1 KB chunks until read returns -1, then decodes the whole
				// buffer as UTF-8 and trims the surrounding whitespace.
				while ((len = is.read(bf)) != -1) {
    				bos.write(bf, 0, len);
    			}
				is.close();

				return new String(bos.toByteArray(), "utf-8").trim();
			} else {
				// A non-200 status shows the not-connected toast and falls through to return null.
				CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.net_not_connect));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (huc != null) {
				// Disconnect runs on every path, including the successful return.
				huc.disconnect();
			}
		}

		// null here means either a non-200 status or an exception, whereas loadDataDB returns ""
		// in those cases.
		return null;
	}

	/* type is JSON */
	public static String loadDataDB(Context context,String lastChange) {
		// Starts as "" so a failed request returns an empty string, never null.
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(Constant.DOWNLOAD_DB_URL);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The only form field; lastChange is sent URL-encoded in UTF-8 as the POST body.
			nvps.add(new BasicNameValuePair("lastChange", lastChange));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases the connections on every path; each
			// call builds a fresh DefaultHttpClient.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
