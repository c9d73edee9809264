/*
 * Each public method pairs an endpoint path with a flat list of alternating form names and values.
 * The typed methods go through request, which calls send and parses the body with the shared Gson
 * into the given result class. Most of them then replace a null params, and for the month status a
 * null contentList, with an empty object. The String methods go through post, which prints an I/O
 * failure and returns null instead. send encodes the form, posts it with fixed timeouts and reads
 * the whole reply as UTF-8.
 */
package com.gallelio.dialler.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.gallelio.dialler.utils.rest.ClientException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Client of the free-call server. Every request is a form POST to SERVER_PREFIX; the typed
 * requests return the parsed reply (params and lists never null) or throw ClientException when
 * there is no usable reply, the raw ones return the body or null. It keeps no state, so one
 * instance may serve any thread.
 */
public class FreeCallServiceInterface {

    /** The server, from the setting dialler.api; by default the app's API host. */
    public static final String SERVER_PREFIX = System.getProperty("dialler.api", "http://www.jobsite.example");

    /**
     * Each path is appended to SERVER_PREFIX in send. For example, MAKE_CALL_URL posts to
     * SERVER_PREFIX followed by "/api/call/makeCall".
     */
    private static final String MAKE_CALL_URL = "/api/call/makeCall";
    private static final String HANG_UP_URL = "/api/call/hangUp";
    private static final String FREE_CALL_MINUTES_URL = "/api/call/queryMinutes";
    private static final String CHECKIN_MONTH_STATUS_URL = "/api/call/checkinMonthStatus";
    private static final String MAKE_CHECKIN_URL = "/api/call/checkin";
    private static final String RECOMMEND_FRIEND_URL = "/api/call/recommendFriend";
    private static final String GIFT_MIN_STATUS_URL = "/api/call/giftMinStatus";
    private static final String NOT_RECEIVING_NUM_URL = "/api/call/notReceivingNum";
    private static final String RECEIVE_GIFT_URL = "/api/call/receiveGift";
    private static final String USER_LEVEL_URL = "/api/user/queryuserlevel";
    private static final String REMARK_DATA_URL = "/api/sync/data/base";

    /**
     * The value is 15000 ms and is used twice: once as the connect timeout and once as the read
     * timeout, which applies to each blocking read. Either one expiring raises an IOException.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * This is the only shared object. Every typed reply is parsed with it.
     */
    private static final Gson GSON = new Gson();

    /**
     * Gson fills these public fields by matching the JSON names exactly. A field the reply leaves
     * out keeps its default: 0 for numbers, null for objects.
     */
    public static class MakeCallServiceResult {
        public int result;
        public String message;
        public String uniqueId;
    }

    /**
     * When the reply has no params, getFreeCallMinutes puts an empty Params in its place, so all
     * three minute counts then read as 0.
     */
    public static class GetFreeCallMinutesServiceResult {
        public int resultState;
        public String message;
        public Params params;

        public static class Params {
            public int totalMinutes;
            public int usableMinutes;
            public int monthMinutes;
        }
    }

    public static class GetCheckinMonthStatusServiceResult {
        public int resultState;
        public String message;
        public Params params;

        public static class Params {
            /** The server's current time, in milliseconds. */
            public long today;
            /** This month's check-ins. */
            public ArrayList<MonthContentModel> contentList;

            /**
             * writeToParcel and the Parcel constructor must handle fields in the same order. With
             * the single long create_time this is trivial, but a new field has to be added to
             * both.
             */
            public static class MonthContentModel implements Parcelable {
                /** When the check-in was made, in milliseconds. */
                public long create_time;

                public MonthContentModel() {
                }

                protected MonthContentModel(Parcel in) {
                    create_time = in.readLong();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeLong(create_time);
                }

                @Override
                public int describeContents() {
                    // 0 means the parcel carries no file descriptors.
                    return 0;
                }

                public static final Creator<MonthContentModel> CREATOR = new Creator<MonthContentModel>() {
                    @Override
                    public MonthContentModel createFromParcel(Parcel in) {
                        return new MonthContentModel(in);
                    }

                    @Override
                    public MonthContentModel[] newArray(int size) {
                        return new MonthContentModel[size];
                    }
                };
            }
        }
    }

    public static class GetGiftMinStatusServiceResult {
        public int resultState;
        public String message;
        public Params params;

        public static class Params {
            public int minutes;
        }
    }

    public static class MakeCheckinServiceResult {
        public int resultState;
        public String message;
    }

    public static class NotifyFriendNumberServiceResult {
        public int resultState;
        public String message;
    }

    public static class GetUserLevelServiceResult {
        public int resultState;
        public String message;
        public Params params;

        public static class Params {
            public String userLevel;
        }
    }

    /**
     * @param remainingTime the longest the call may last, in seconds
     */
    public MakeCallServiceResult makeCallByNumbers(String accessToken, String senderNumber,
                                                   String receiverNumber, String remainingTime) throws ClientException {
        // The arguments are name and value pairs in the order send writes them. A null argument is
        // sent as an empty value.
        return request(MakeCallServiceResult.class, MAKE_CALL_URL, "token", accessToken, "cellphoneNo", senderNumber,
                "receiverMobile", receiverNumber, "remainingTime", remainingTime);
    }

    public GetFreeCallMinutesServiceResult getFreeCallMinutes(String accessToken, String senderNumber) throws ClientException {
        GetFreeCallMinutesServiceResult result = request(GetFreeCallMinutesServiceResult.class, FREE_CALL_MINUTES_URL,
                "token", accessToken, "cellphoneNo", senderNumber);
        // The minutes reply is the same as every other typed reply except for this fill-in, so
        // callers can read result.params without a null check.
        if (result.params == null) {
            result.params = new GetFreeCallMinutesServiceResult.Params();
        }
        return result;
    }

    public GetCheckinMonthStatusServiceResult getCheckinMonthStatus(String accessToken, String senderNumber) throws ClientException {
        GetCheckinMonthStatusServiceResult result = request(GetCheckinMonthStatusServiceResult.class, CHECKIN_MONTH_STATUS_URL,
                "token", accessToken, "cellphoneNo", senderNumber);
        if (result.params == null) {
            result.params = new GetCheckinMonthStatusServiceResult.Params();
        }
        // The server may leave the list out. Replacing it with an empty list lets callers loop
        // over this month's check-ins with no null check, and with no check-ins the loop does
        // nothing.
        if (result.params.contentList == null) {
            result.params.contentList = new ArrayList<GetCheckinMonthStatusServiceResult.Params.MonthContentModel>();
        }
        return result;
    }

    /**
     * Takes the gift minutes for one recommended friend: 1 taken, -1 the friend has not
     * registered, -2 already taken.
     */
    public GetGiftMinStatusServiceResult getGiftMinStatus(String accessToken, String senderNumber,
                                                          String friendNumber) throws ClientException {
        // The 1, -1 and -2 codes described above arrive in resultState; params is filled in only
        // so that minutes reads 0 when missing.
        GetGiftMinStatusServiceResult result = request(GetGiftMinStatusServiceResult.class, GIFT_MIN_STATUS_URL,
                "token", accessToken, "cellphoneNo", senderNumber, "friendMobile", friendNumber);
        if (result.params == null) {
            result.params = new GetGiftMinStatusServiceResult.Params();
        }
        return result;
    }

    public MakeCheckinServiceResult makeCheckin(String accessToken, String senderNumber) throws ClientException {
        return request(MakeCheckinServiceResult.class, MAKE_CHECKIN_URL, "token", accessToken, "cellphoneNo", senderNumber);
    }

    public NotifyFriendNumberServiceResult notifyFriendNumber(String accessToken, String senderNumber,
                                                              String friendNumber) throws ClientException {
        return request(NotifyFriendNumberServiceResult.class, RECOMMEND_FRIEND_URL,
                "token", accessToken, "cellphoneNo", senderNumber, "friendMobile", friendNumber);
    }

    public GetUserLevelServiceResult getUserLevel(String accessToken) throws ClientException {
        GetUserLevelServiceResult result = request(GetUserLevelServiceResult.class, USER_LEVEL_URL, "token", accessToken);
        if (result.params == null) {
            result.params = new GetUserLevelServiceResult.Params();
        }
        return result;
    }

    /**
     * Hangs up the call with the given unique id.
     */
    public String getHangUpResponse(Context ctx, String accessToken, String uniqueId) {
        // post returns null when the request fails, including on a non-200 status, so callers must
        // handle null.
        return post(HANG_UP_URL, "token", accessToken, "uniqueId", uniqueId);
    }

    /**
     * The app data changed since the lastChange stored with the remark.
     */
    public String getRemarkData(Context ctx, String accessToken) {
        // lastChange is read from the private "remark" preferences file and is sent as "" when
        // nothing has been stored.
        String lastChange = ctx.getSharedPreferences("remark", Context.MODE_PRIVATE).getString("lastChange", "");
        return post(REMARK_DATA_URL, "lastChange", lastChange);
    }

    /**
     * How many recommended friends have registered and not been claimed yet (NotReceivingNum).
     */
    public String getNotReceiveResponse(Context ctx, String accessToken, String senderNumber) {
        return post(NOT_RECEIVING_NUM_URL, "token", accessToken, "cellphoneNo", senderNumber);
    }

    /**
     * Claims the gift minutes of every registered friend not claimed yet.
     */
    public String getGiftTime(Context ctx, String accessToken, String senderNumber) {
        return post(RECEIVE_GIFT_URL, "token", accessToken, "cellphoneNo", senderNumber);
    }

    /**
     * Three failures are reported as ClientException with the path in the message. An I/O error or
     * non-200 status comes from send. Malformed JSON comes from Gson. A null result happens when
     * Gson gets an empty body, because fromJson returns null for "".
     */
    private <T> T request(Class<T> type, String path, String... form) throws ClientException {
        String body;
        try {
            body = send(path, form);
        } catch (IOException e) {
            throw new ClientException("request failed: " + path, e);
        }
        T result;
        try {
            result = GSON.fromJson(body, type);
        } catch (JsonParseException e) {
            throw new ClientException("bad reply from " + path, e);
        }
        if (result == null) {
            throw new ClientException("empty reply from " + path);
        }
        return result;
    }

    /**
     * This is the error path for the untyped calls: nothing is thrown, the stack trace is printed
     * and null is returned.
     */
    private String post(String path, String... form) {
        try {
            return send(path, form);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Posts the form (alternating names and values) and returns the body of a 200 reply. */
    private String send(String path, String... form) throws IOException {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            if (i > 0) {
                data.append('&');
            }
            // form must have an even length, or form[i + 1] throws. Only values are encoded; names
            // are written as they are. For example, ("token", "a b", "cellphoneNo", null) gives
            // "token=a+b&cellphoneNo=".
            data.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_PREFIX + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Without setDoOutput, getOutputStream would refuse to open the request body.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(data.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is turned into an IOException, including other 2xx codes.
            // request then reports it as a ClientException, and post returns null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop. Each chunk is added
            // to the buffer until then.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the reply declares.
            return new String(buffer.toByteArray(), "UTF-8");
        } finally {
            // disconnect runs on success and on every exception, so the connection is released on
            // all paths.
            connection.disconnect();
        }
    }
}
