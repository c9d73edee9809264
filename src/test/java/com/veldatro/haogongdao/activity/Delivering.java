package com.veldatro.haogongdao.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import stubserver.LocalServer;
import stubserver.State.User;
import stubserver.UserPaths;

/**
 * 投递简历相关界面测试的共用部分：本地服务器上登录一个新手机号，像LoginService那样写入"userInfo"；
 * 按找工作列表的做法，用种子岗位拼出详情页的extras
 */
final class Delivering {

	private static int phones = 0;

	private Delivering() {
	}

	/** 登录一个新号码，写入登录信息 */
	static User logIn() {
		LocalServer.start();
		User u = UserPaths.login(String.format("1370000%04d", ++phones));
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("Token", u.token).putString("rId", u.rid).putString("jobnum", u.jobnum)
				.putString("cellphoneNo", u.phone).commit();
		return u;
	}

	/** 登录一个新号码，并像保存简历那样填好级别所需的项 */
	static User withResume() throws Exception {
		User u = logIn();
		UserPaths.post("/api/hgd/codeWorkerResume/modifyInfoByToken2", "token=" + u.token
				+ "&workerName=" + URLEncoder.encode("李强", "UTF-8") + "&gender=1"
				+ "&idCardNum=110101199001011234&height=175");
		return u;
	}

	/** 点最近弹出的对话框的确定 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 在服务器上为该用户投递（如同在别处投过） */
	static void deliver(User u, String rid) throws Exception {
		UserPaths.post("/api/hgd/worker/sendMyResume", "token=" + u.token + "&taskID=" + rid);
	}

	/** 详情页的启动意图，extras同找工作列表所放 */
	static Intent details(Class<?> screen, User u, String rid) {
		JsonObject job = null;
		for (Object o : LocalServer.start().state.seed.getAsJsonArray("jobs")) {
			if (((JsonObject) o).get("RID").getAsString().equals(rid)) {
				job = (JsonObject) o;
			}
		}
		JsonObject ent = null;
		for (Object o : LocalServer.start().state.seed.getAsJsonArray("enterprises")) {
			if (((JsonObject) o).get("rid").getAsString().equals(job.get("enterpriceFid").getAsString())) {
				ent = (JsonObject) o;
			}
		}
		JsonObject address = ent.getAsJsonObject("address");
		String name = job.get("jobQuartersCh").getAsString();
		return new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("lng", address.get("lng").getAsDouble()).putExtra("lat", address.get("lat").getAsDouble())
				.putExtra("Token", u.token).putExtra("workerID", u.rid).putExtra("RID", rid)
				.putExtra("send_my_resume", 0)
				.putExtra("enterpriceName", ent.get("enterpriceName").getAsString())
				.putExtra("busLine", address.get("busLine").getAsString())
				.putExtra("address", ent.get("enterpriceAddress").getAsString())
				.putExtra("contactNumber", ent.get("contactNumber").getAsString())
				.putExtra("welfare", job.get("otherTreatmentCh").getAsString())
				.putExtra("monthlyPay", job.get("theMoneyCh").getAsString())
				.putExtra("personNumber", job.get("personNumber").getAsInt())
				.putExtra("genderLimitCh", job.get("genderLimitCh").getAsString())
				.putExtra("jobQuartersCh", "其他".equals(name) || "小时工".equals(name) ? job.get("hourJobQuarter").getAsString() : name)
				.putExtra("companyProfile", ent.get("companyProfile").getAsString())
				.putExtra("hourDutyDate", job.get("hourDutyDate").getAsString());
	}

	/** 空转主线程直到条件成立（最多10秒），其间后台请求的回调得以执行 */
	static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
