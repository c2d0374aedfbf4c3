/*
 * A blocking HTTP client for the fusion server. Each call builds a form of fields, request posts
 * it as UTF-8 to a ServerUrls address through execute, and request parses the JSON reply into a
 * ResultInfo. fields adds game, channel, package, SDK version and Unix time to every form.
 * userFields adds the fusion user id that ChannelInitCallback stores at login, so calls that use
 * it should come after login, and roleFields adds role data on top. Every call waits on the
 * network, so callers must run it off the UI thread.
 */
package cn.dalvotor.control.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;
import cn.dalvotor.control.ServerUrls;
import cn.dalvotor.control.util.ChannelUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合服务端接口。所有请求都是阻塞的，在调用者的工作线程里执行；表单 POST 到 ServerUrls 的地址，
 * 回包为 {"code":int,"msg":str,"data":{...}}。失败时返回 code 不为 0 的 ResultInfo，从不返回 null。
 */
public class ApiClient {
    /**
     * Milliseconds, used both for connecting and for the wait between incoming data, so a whole
     * request can take longer than 5 s.
     */
    static final int TIMEOUT = 5000;
    private static ApiClient instance;
    private Context context;

    /**
     * synchronized so that concurrent first calls create only one instance. A non-null context
     * replaces the stored one and a null context keeps the old one, so fields omits game_id until
     * some call has passed a context.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //宕机公告文件的原文，失败时返回 null
    public String downTime() {
        try {
            // Any failure, including a status other than 200, is logged and gives null.
            return execute(new HttpGet(ServerUrls.noticeUrl));
        } catch (Exception e) {
            DebugLog.log("ApiClient", "downTime " + e);
            return null;
        }
    }

    public ResultInfo sdkInit(Map dataMap) {
        // dataMap is merged after the common fields, so a key it shares with them overrides the
        // common value.
        return request(ServerUrls.initUrl, putAll(fields(), dataMap));
    }

    public ResultInfo login(JSONObject platformLoginJson) {
        Map<String, String> map = fields();
        // Only uid, time, sign and channel are read from the platform login JSON, and optString
        // turns a missing key into "".
        put(map, "platform_uid", platformLoginJson.optString("uid"));
        put(map, "time", platformLoginJson.optString("time"));
        put(map, "sign", platformLoginJson.optString("sign"));
        put(map, "channel", platformLoginJson.optString("channel"));
        return request(ServerUrls.loginUrl, map);
    }

    public ResultInfo orderCreate(CommonSdkChargeInfo info, JSONObject params) {
        Map<String, String> map = fields();
        put(map, "uid", info.getUid());
        put(map, "amount", info.getAmount());
        put(map, "product_id", info.getProductId());
        put(map, "product_name", info.getProductName());
        put(map, "rate", info.getRate());
        put(map, "server_id", info.getServerId());
        put(map, "server_name", info.getServerName());
        put(map, "role_id", info.getRoleId());
        put(map, "role_name", info.getRoleName());
        put(map, "role_level", info.getRoleLevel());
        put(map, "vip_level", info.getVipLevel());
        put(map, "sociaty", info.getSociaty());
        put(map, "last_money", info.getLastMoney());
        put(map, "callback_info", info.getCallBackInfoCP());
        put(map, "callback_url", info.getCallbackURL());
        put(map, "charge_mount", info.getChargeMount());
        put(map, "cp_order_id", info.getCpOrderId());
        // params is merged last, so its keys override order fields of the same name.
        return request(ServerUrls.makeOrderUrl, putAll(map, params));
    }

    //H5 支付页地址，只拼 URL，不发请求
    public String H5orderCreateUrl(CommonSdkChargeInfo info, JSONObject params) {
        StringBuilder url = new StringBuilder(ServerUrls.payWapUrl);
        // The parameters are joined with &, so payWapUrl must already contain a query. order_id
        // and uid are URL-encoded, while amount is appended as its plain text.
        url.append("&order_id=").append(encode(info.getOrderId()));
        url.append("&uid=").append(encode(info.getUid()));
        url.append("&amount=").append(info.getAmount());
        return url.toString();
    }

    public int roleCreate(CommonSdkExtendData data, JSONObject params) {
        // Only the code is returned: 0 when the server accepts, otherwise the server's code, or
        // -1/-2 from request.
        return request(ServerUrls.roleAddUrl, roleFields(data, params)).code;
    }

    public int roleLogin(CommonSdkExtendData data, JSONObject params) {
        return request(ServerUrls.roleLoginUrl, roleFields(data, params)).code;
    }

    public int roleLevelUpdate(CommonSdkExtendData data, JSONObject params) {
        Map<String, String> map = roleFields(data, params);
        // This is put after roleFields has merged params, so it overrides a params key of the same
        // name.
        put(map, "role_level_mtime", data.getRoleLevelMTime());
        return request(ServerUrls.roleLevelUrl, map).code;
    }

    public ResultInfo realNameApply(Map params) {
        // params is a raw Map, so put turns each key and value into text and sends a null value as
        // "".
        return request(ServerUrls.realNameUrl, putAll(userFields(), params));
    }

    public ResultInfo advertData(Map<String, String> params) {
        return request(ServerUrls.spreadAddInfoUrl, putAll(userFields(), params));
    }

    public ResultInfo reportError(int code, String msg, String exception, String extra) {
        Map<String, String> map = fields();
        put(map, "code", code);
        put(map, "msg", msg);
        put(map, "exception", exception);
        put(map, "extra", extra);
        return request(ServerUrls.errorMonitorUrl, map);
    }

    //查询订单是否已支付，data 为 {"status":0|1}
    public ResultInfo orderStatus(String orderId, String uid) {
        Map<String, String> map = fields();
        put(map, "order_id", orderId);
        put(map, "uid", uid);
        return request(ServerUrls.orderStatusUrl, map);
    }

    private Map<String, String> fields() {
        // A LinkedHashMap keeps insertion order, which fixes the field order in the posted form.
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (context != null) {
            put(map, "game_id", PhoneInfoUtil.getGameId(context));
        }
        put(map, "channel_id", ChannelUtil.getPlatformChannelId(context));
        put(map, "package_id", ChannelUtil.getKkkChannelId(context));
        put(map, "sdk_version", "2.0.1");
        // Seconds since the epoch, for example 1700000000123 ms gives 1700000000.
        put(map, "time", System.currentTimeMillis() / 1000);
        return map;
    }

    private Map<String, String> userFields() {
        Map<String, String> map = fields();
        // If no login has stored a user id yet, put sends "" for uid.
        put(map, "uid", CommonBackLoginInfo.getInstance().userId);
        return map;
    }

    private Map<String, String> roleFields(CommonSdkExtendData data, JSONObject params) {
        Map<String, String> map = userFields();
        put(map, "role_id", data.getRoleId());
        put(map, "role_name", data.getRoleName());
        put(map, "role_level", data.getRoleLevel());
        put(map, "server_id", data.getServceId());
        put(map, "server_name", data.getServceName());
        put(map, "vip_level", data.getVipLevel());
        put(map, "user_money", data.getUserMoney());
        put(map, "role_ctime", data.getRoleCTime());
        return putAll(map, params);
    }

    private ResultInfo request(String url, Map<String, String> map) {
        ResultInfo info = new ResultInfo();
        // request never throws and never returns null, and data starts as "" so that even a failed
        // call has non-null data.
        info.data = "";
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> e : map.entrySet()) {
                pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            String body = execute(post);
            DebugLog.log("ApiClient", url + " -> " + body);
            JSONObject json = new JSONObject(body);
            // A missing code becomes -1 and a missing msg becomes "". data that is absent or JSON
            // null becomes "", and an object or array is kept as its JSON text; for example,
            // {"code":0,"data":{"status":1}} gives code 0 and data {"status":1}.
            info.code = json.optInt("code", -1);
            info.msg = json.optString("msg");
            Object data = json.opt("data");
            info.data = data == null || data == JSONObject.NULL ? "" : data.toString();
        } catch (JSONException e) {
            info.code = -2;
            info.msg = "服务端返回数据格式错误";
        } catch (Exception e) {
            DebugLog.log("ApiClient", url + " " + e);
            info.code = -1;
            info.msg = "网络连接失败，请稍后重试";
        }
        return info;
    }

    private static String execute(HttpUriRequest request) throws IOException {
        // Each request gets a new client, which is shut down in finally so its connections are
        // released on success and on failure.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // Any status other than 200 becomes an IOException, which request reports as a network
            // failure.
            if (status != 200) {
                throw new IOException("HTTP " + status);
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    private static void put(Map<String, String> map, String key, Object value) {
        // null becomes "" so that every field is present in the form.
        map.put(key, value == null ? "" : String.valueOf(value));
    }

    /**
     * A key that already exists keeps its first position in the LinkedHashMap but takes the new
     * value, and each key is turned into text with String.valueOf.
     */
    private static Map<String, String> putAll(Map<String, String> map, Map extra) {
        if (extra != null) {
            for (Object key : extra.keySet()) {
                put(map, String.valueOf(key), extra.get(key));
            }
        }
        return map;
    }

    private static Map<String, String> putAll(Map<String, String> map, JSONObject extra) {
        if (extra != null) {
            for (Iterator it = extra.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                // opt returns JSONObject.NULL for a JSON null, which is not Java null, so it is
                // sent as the text "null".
                put(map, key, extra.opt(key));
            }
        }
        return map;
    }

    private static String encode(Object value) {
        try {
            // null encodes as "". URLEncoder does form encoding, so a space becomes +.
            return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
