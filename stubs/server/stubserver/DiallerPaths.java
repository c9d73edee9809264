/*
 * Part of the local stand-in server (see LocalServer): the dialler's free-call paths. Each user's
 * minutes, calls, check-ins and recommended friends live in State. Placing a call is a stand-in:
 * the call is recorded under a unique id and nothing is dialled; hanging up ends it and takes its
 * minutes.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.LocalServer.Req;
import stubserver.State.Call;
import stubserver.State.User;

import static stubserver.LocalServer.map;
import static stubserver.LocalServer.reply;

public class DiallerPaths {

	/** Minutes given for each recommended friend who registered. */
	static final int GIFT_MINUTES = 50;
	/** The most usable minutes a user can hold (the app shows no more). */
	static final int MAX_USABLE_MINUTES = 1000;

	static void register(final LocalServer s) {
		final State st = s.state;
		s.route("/api/call/makeCall", new LocalServer.Route() {
			public Object handle(Req r) {
				User u = st.user(r.p("token"));
				if (u == null || u.usableMinutes <= 0) {
					return map("result", 0, "message", u == null ? "未登录" : "免费通话时长不足", "uniqueId", "");
				}
				Call c = new Call();
				c.caller = u.phone;
				c.receiver = r.p("receiverMobile");
				c.start = System.currentTimeMillis();
				String id = UUID.randomUUID().toString().replace("-", "");
				st.calls.put(id, c);
				return map("result", 1, "message", "", "uniqueId", id);
			}
		});
		s.route("/api/call/hangUp", 0, "未登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				Call c = st.calls.get(r.p("uniqueId"));
				if (c == null || !c.caller.equals(u.phone) || c.end != 0) {
					return reply(0, "通话不存在或已结束", null);
				}
				c.end = System.currentTimeMillis();
				int used = (int) Math.ceil((c.end - c.start) / 60000.0);
				u.usableMinutes = Math.max(0, u.usableMinutes - used);
				return reply(1, "", null);
			}
		});
		s.route("/api/call/queryMinutes", 0, "未登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				rollMonth(u);
				return reply(1, "", map("totalMinutes", u.totalMinutes, "usableMinutes", u.usableMinutes,
						"monthMinutes", u.monthMinutes));
			}
		});
		s.route("/api/call/checkinMonthStatus", 0, "未登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				String month = format("yyyy-MM", System.currentTimeMillis());
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (long t : u.checkins) {
					if (format("yyyy-MM", t).equals(month)) {
						list.add(map("create_time", t));
					}
				}
				return reply(1, "", map("today", System.currentTimeMillis(), "contentList", list));
			}
		});
		s.route("/api/call/checkin", 0, "未登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				long now = System.currentTimeMillis();
				String today = format("yyyy-MM-dd", now);
				for (long t : u.checkins) {
					if (format("yyyy-MM-dd", t).equals(today)) {
						return reply(-2, "今天已经签到过了", null);
					}
				}
				u.checkins.add(now);
				return reply(1, "签到成功", null);
			}
		});
		s.route("/api/call/recommendFriend", 0, "未登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				String friend = r.p("friendMobile");
				if (friend.isEmpty()) {
					return reply(0, "好友手机号为空", null);
				}
				if (!u.recommended.add(friend)) {
					return reply(-1, "已推荐过此好友", null);
				}
				return reply(1, "已推荐给好友", null);
			}
		});
		s.route("/api/call/giftMinStatus", 0, "未登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				String friend = r.p("friendMobile");
				if (!u.recommended.contains(friend) || !st.usersByPhone.containsKey(friend)) {
					return reply(-1, "好友未注册", map("minutes", 0));
				}
				if (u.giftTaken.contains(friend)) {
					return reply(-2, "已领过", map("minutes", 0));
				}
				u.giftTaken.add(friend);
				give(u, GIFT_MINUTES);
				return reply(1, "获取话费成功", map("minutes", GIFT_MINUTES));
			}
		});
		s.route("/api/call/notReceivingNum", 0, "未登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				return reply(1, "", map("NotReceivingNum", notReceiving(st, u).size()));
			}
		});
		s.route("/api/call/receiveGift", 0, "未登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				List<String> friends = notReceiving(st, u);
				if (friends.isEmpty()) {
					return reply(0, "没有可领取的时长", null);
				}
				u.giftTaken.addAll(friends);
				give(u, GIFT_MINUTES * friends.size());
				return reply(1, "领取成功", map("minutes", GIFT_MINUTES * friends.size()));
			}
		});
		s.route("/api/user/queryuserlevel", 0, "未登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				return reply(1, "", map("userLevel", State.levelOf(u)));
			}
		});
	}

	/** Recommended friends who have registered and whose gift is not taken. */
	static List<String> notReceiving(State st, User u) {
		List<String> list = new ArrayList<String>();
		for (String friend : u.recommended) {
			if (st.usersByPhone.containsKey(friend) && !u.giftTaken.contains(friend)) {
				list.add(friend);
			}
		}
		return list;
	}

	static void give(User u, int minutes) {
		rollMonth(u);
		u.totalMinutes += minutes;
		u.monthMinutes += minutes;
		u.usableMinutes = Math.min(MAX_USABLE_MINUTES, u.usableMinutes + minutes);
	}

	/** This month's minutes start again from 0 in a new month. */
	static void rollMonth(User u) {
		String month = format("yyyy-MM", System.currentTimeMillis());
		if (!month.equals(u.monthOfMinutes)) {
			u.monthMinutes = 0;
			u.monthOfMinutes = month;
		}
	}

	static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
