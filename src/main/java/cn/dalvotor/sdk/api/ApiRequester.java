/*
 * Shared request layer for the SDK's HTTP API: it builds query URLs whose p value is an encrypted
 * JSON body, then sends them either blocking through postRequest, which returns the reply stream,
 * or in the background through sendRequest, which reports to a ResultCallback. Every body gets the
 * device and game fields from addCommonParams, and is encrypted with a key derived from the
 * current second that is also sent in clear as ts. init must run before other requests, since it
 * stores the static fromId and gameId that addCommonParams adds to every body. Device values are
 * cached through DeviceIdStore and LocalCache, and a login reply becomes the global
 * DalvotorService.session through saveSession.
 */
package cn.dalvotor.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.download.ThreadManager;
import cn.dalvotor.sdk.entry.AccountInfo;
import cn.dalvotor.sdk.entry.LoginData;
import cn.dalvotor.sdk.entry.Session;
import cn.dalvotor.sdk.ui.stackview.BaseStackView;
import cn.dalvotor.sdk.util.DeviceIdStore;
import cn.dalvotor.sdk.util.LocalCache;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.UserInfoFile;
import cn.dalvotor.sdk.util.Utils;
import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequester {
    /**
     * Set by init and read by addCommonParams and submitPayment; while null, JSONObject.put drops
     * the from_id key instead of sending it.
     */
    protected static String fromId;
    /**
     * Set by init beside fromId; game_id is likewise dropped while it is null.
     */
    protected static String gameId;
    /**
     * Built once with the first context passed to getInstance.
     */
    private static ApiRequester instance;
    Map extraParams = new HashMap();
    private boolean ready = true;
    protected Context context;

    protected ApiRequester(Context context) {
        this.context = context;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // Only works for a BitmapDrawable; any other drawable type throws ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    public static ApiRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequester(context);
        }

        return instance;
    }

    /**
     * The catch turns any failure into an empty string, so callers always get a non-null value.
     */
    public static String getSystemVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Adds the version pair to the query map, not the encrypted body. When the companion package
     * is installed and reports a non-empty name, its name and code are used; otherwise the fixed
     * values 1.0 and 1.
     */
    private void putVersionInfo(Context context, HashMap<String, String> hashMap) {
        boolean isSdkInstall = Utils.isPackageInstalled(context, "cn.dalvotor.charge.widget");
        if (isSdkInstall) {
            String[] name_code = Utils.getNameCode(context, "cn.dalvotor.charge.widget");
            // name_code[1] is read with no length check, so a non-null array is expected to hold
            // both name and code.
            if (name_code != null && !TextUtils.isEmpty(name_code[0])) {
                hashMap.put("versionName", name_code[0]);
                hashMap.put("versionCode", name_code[1]);
                return;
            }
        }

        hashMap.put("versionCode", "1");
        hashMap.put("versionName", "1.0");
    }

    /**
     * Looks up one device value by key, tries the stores before computing it, and caches what it
     * computes; any exception gives an empty string.
     */
    private String getCachedDeviceInfo(String type) {
        String value = "";

        try {
            // For device the DeviceIdStore copy wins over LocalCache, so the device id stays the
            // same even if the cache is cleared.
            if (type.equals("device")) {
                value = DeviceIdStore.getDeviceId(this.context);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }

            value = LocalCache.get(this.context, type);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }

            // Only reached on a cache miss; a key that matches no branch keeps whatever LocalCache
            // returned.
            if (type.equals("imei")) {
                value = cn.kkk.sdk.util.PhoneInfoUtil.getImeiCode(this.context);
            } else if (type.equals("mac")) {
                value = cn.kkk.sdk.util.PhoneInfoUtil.getMacAddress(this.context);
            } else if (type.equals("device")) {
                value = cn.kkk.sdk.util.PhoneInfoUtil.getDeviceCode(this.context);
                // The new device id goes into DeviceIdStore as well, so the check at the top finds
                // it next time.
                DeviceIdStore.saveDeviceId(this.context, value);
            } else if (type.equals("screen")) {
                value = cn.kkk.sdk.util.PhoneInfoUtil.getDisplay(this.context);
            } else if (type.equals("model")) {
                value = cn.kkk.sdk.util.PhoneInfoUtil.getPhoneType();
                // Values longer than 20 characters are cut to their first 19: a 25-character model
                // becomes 19 characters, while one of exactly 20 is kept whole.
                if (value != null && value.length() > 20) {
                    value = value.substring(0, 19);
                }
            }

            // An empty result is cached too, but the isEmpty check above rejects it, so it is
            // recomputed on the next call.
            LocalCache.put(this.context, type, value);
        } catch (Exception e) {
            value = "";
        }

        return value;
    }

    /**
     * Only when external storage is mounted, writes the session's user name, password and mobile
     * as an AccountInfo to two files: one under a folder named after the app package and one at a
     * fixed shared path under Android/data.
     */
    private void saveUserInfo(Session data) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ;
        } else {
            String rootpath = Environment.getExternalStorageDirectory() + File.separator + this.context.getPackageName();
            String path = rootpath + File.separator + "dalvotor_user_info.properties";
            AccountInfo currentAccountInfo = new AccountInfo(data.userName, data.password);
            currentAccountInfo.setMobile(data.mobile);
            UserInfoFile uif = UserInfoFile.open(path);
            uif.save(currentAccountInfo, this.context);
            uif = UserInfoFile.open(Environment.getExternalStorageDirectory() + "/Android/data/" + "dalvotor" + "/USER.DAT");
            uif.save(currentAccountInfo, this.context);
        }
    }

    /**
     * A failure while checking the network counts as available, so the request is still attempted.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Null when there is no active network; otherwise the extra info, or the type name when that
     * is empty.
     */
    public static String getNetworkExtraInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return null;
        } else {
            String extraInfo = info.getExtraInfo();
            return extraInfo != null && extraInfo.length() > 0 ? extraInfo : info.getTypeName();
        }
    }

    /**
     * Returns null when there is no active network. A WAP connection gets 15 second timeouts, a
     * 100 KB socket buffer, redirects and a fixed proxy; any other connection gets a default
     * client with 10 second timeouts.
     */
    private static HttpClient createHttpClient(Context context) {
        if (getNetworkExtraInfo(context) == null) {
            return null;
        } else {
            if (isWapProxy(context)) {
                HttpParams params = new BasicHttpParams();
                int port = 80;
                HttpConnectionParams.setConnectionTimeout(params, 15000);
                HttpConnectionParams.setSoTimeout(params, 15000);
                HttpConnectionParams.setSocketBufferSize(params, 102400);
                HttpClientParams.setRedirecting(params, true);
                // All traffic on this path goes through the fixed proxy host on port 80.
                HttpHost proxy = new HttpHost("10.0.0.172", port);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                return new DefaultHttpClient(params);
            } else {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpParams params = client.getParams();
                params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
                params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
                return client;
            }
        }
    }

    private static boolean isWapProxy(Context context) {
        String extraInfo = "";

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // With no active network info is null, the exception is swallowed and extraInfo stays
            // empty, so the answer is false.
            extraInfo = info.getExtraInfo();
        } catch (Exception e) {
            ;
        }

        if (TextUtils.isEmpty(extraInfo)) {
            return false;
        } else {
            // A case-insensitive match against three APN names; anything else is a direct
            // connection.
            return "cmwap".equalsIgnoreCase(extraInfo) || "3gwap".equalsIgnoreCase(extraInfo) || "uniwap".equalsIgnoreCase(extraInfo);
        }
    }

    public Bitmap downloadBitmap(String url) {
        HttpClient httpclient = createHttpClient(this.context);
        HttpGet request = new HttpGet(url);
        Bitmap bitmap = null;

        int status;
        // Up to two attempts with no pause between them; a null client skips the loop and goes
        // straight to the fallback image.
        for (status = 0; httpclient != null && status < 2; ++status) {
            try {
                HttpResponse response = httpclient.execute(request);
                int statusCode = response.getStatusLine().getStatusCode();
                Logger.d("status == " + statusCode);
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // A 200 reply returns whatever decodeStream produced, even null; the fallback
                    // below only runs when no 200 arrived.
                    return bitmap;
                }
            } catch (ClientProtocolException e) {
                Logger.d(e.getMessage());
            } catch (IOException e) {
                Logger.d(e.getMessage());
            }
        }

        // status is reused as the resource id of the bundled placeholder drawable.
        if (bitmap == null) {
            status = this.context.getResources().getIdentifier("kkk_nodata_cat", "drawable", this.context.getPackageName());
            bitmap = this.drawableToBitmap(this.context.getResources().getDrawable(status));
        }

        return bitmap;
    }

    /**
     * Blocking login that builds the encrypted request for mode 0 or a phone mode and returns the
     * reply text. When the network is down or both attempts fail, postRequest yields null and
     * readStreamToString turns it into an empty string, so null comes back only when an exception
     * reaches the catch.
     */
    public String loginWithMode(int mode, String username, String password, String phone,
                                String verifyCode, String sign, String codeTime) {
        String url = null;

        try {
            JSONObject params = new JSONObject();
            // The same seconds value goes out as ts and seeds the key, for example 5678 ms gives
            // 5.
            String timestamp = System.currentTimeMillis() / 1000L + "";
            String key = EncoderUtil.encodeByMD5(timestamp);
            key = StrUtil.getEvenStr(key + key);
            params.put("mode", mode);
            // Mode 0 sends account and password; every other mode sends the phone number as
            // account with the SMS code fields.
            if (mode == 0) {
                params.put("account", username);
                params.put("password", password);
            } else {
                params.put("account", phone);
                params.put("code", verifyCode);
                params.put("code_sign", sign);
                Logger.d("codeTimeout:" + codeTime + " timeout_new:" + BaseStackView.timeout2);
                // An empty codeTime falls back to BaseStackView.timeout2.
                params.put("code_timeout", TextUtils.isEmpty(codeTime) ? BaseStackView.timeout2 : codeTime);
            }

            Logger.d("code_timeout1:" + params.optString("code_timeout"));
            // The three login config values are added only once DalvotorService.loginConfig has
            // been set.
            if (DalvotorService.loginConfig != null) {
                params.put("phone_login_cfg", DalvotorService.loginConfig.getPhoneLoginCfg());
                params.put("reg_auto_passwd_cfg", DalvotorService.loginConfig.getRegAutoPasswdCfg());
                params.put("reg_ui_cfg", DalvotorService.loginConfig.getRegUiCfg());
            }

            this.addCommonParams(params);
            // Logged through paramsForLog so the password is masked; the URL logged below holds
            // only the encrypted body.
            Logger.d("login params: " + paramsForLog(params));
            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", Encryption.encrypt(params.toString(), key));
            map.put("ts", timestamp);
            url = this.buildUrl(map);
            Logger.d("login url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
            AutoTestHelper.sendAutoTestMsg("GameSDK登录参数异常");
        }

        try {
            InputStream stream = this.postRequest(url, null);
            return this.readStreamToString(stream);
        } catch (Exception e) {
            e.printStackTrace();
            AutoTestHelper.sendAutoTestMsg("GameSDK登录返回数据解析异常");
            return null;
        }
    }

    /**
     * Returns an empty string for a null stream or a read error and never returns null. Lines are
     * joined without separators, so a reply of a, newline, b reads as ab. The reader and the
     * stream are both closed on every path.
     */
    protected String readStreamToString(InputStream stream) {
        if (stream == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            String line = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            String result;
            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                result = builder.toString();
            } catch (Exception e) {
                result = "";
                return result;
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return result;
        }
    }

    /**
     * Mode 0 with the phone fields left empty.
     */
    public String loginByAccount(String username, String password) {
        return this.loginWithMode(0, username, password, "", "", "", "");
    }

    /**
     * Blocking counterpart of loginWithUnionAsync: sends mode 4, as a string, with unionid and ext
     * beside the account, and returns the reply text.
     */
    public String loginByUnionId(String account, String password, String unionId, String ext) {
        String url = null;

        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000L + "";
            String sign = EncoderUtil.encodeByMD5(time);
            sign = StrUtil.getEvenStr(sign + sign);
            params.put("mode", "4");
            params.put("account", account);
            params.put("password", password);
            params.put("unionid", unionId);
            params.put("ext", ext);
            if (DalvotorService.loginConfig != null) {
                params.put("phone_login_cfg", DalvotorService.loginConfig.getPhoneLoginCfg());
                params.put("reg_auto_passwd_cfg", DalvotorService.loginConfig.getRegAutoPasswdCfg());
                params.put("reg_ui_cfg", DalvotorService.loginConfig.getRegUiCfg());
            }

            this.addCommonParams(params);
            Logger.d("login params: " + paramsForLog(params));
            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", Encryption.encrypt(params.toString(), sign));
            map.put("ts", time);
            url = this.buildUrl(map);
            Logger.d("login url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
            AutoTestHelper.sendAutoTestMsg("GameSDK登录参数异常");
        }

        try {
            InputStream stream = this.postRequest(url, null);
            return this.readStreamToString(stream);
        } catch (Exception e) {
            e.printStackTrace();
            AutoTestHelper.sendAutoTestMsg("GameSDK登录返回数据解析异常");
            return null;
        }
    }

    /**
     * Appends the map to ApiUrls.apiUrl as a query string. For a map holding ct=user and ac=login
     * the result is apiUrl followed by ?ct=user&ac=login, with the pairs in HashMap iteration
     * order, which is not fixed; a null map returns the bare base URL.
     */
    protected String buildUrl(HashMap<String, String> params) {
        String url = cn.dalvotor.sdk.api.ApiUrls.apiUrl;
        if (params == null) {
            return url;
        } else {
            StringBuffer paramStr = null;

            Iterator keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String val = params.get(key);
                // A null or empty value is written as an empty string, giving key=.
                if (TextUtils.isEmpty(val)) {
                    val = "";
                }

                String separator;
                if (paramStr == null) {
                    separator = "?";
                    paramStr = new StringBuffer();
                } else {
                    separator = "&";
                }

                paramStr.append(separator);
                paramStr.append(key);
                paramStr.append("=");
                paramStr.append(val);
            }

            String query = paramStr.toString();
            url = url + query;
            return url;
        }
    }

    /**
     * Background real-name request for an explicit userId; the reply goes to resultCallback
     * through sendRequest, and a JSON failure only prints the stack trace.
     */
    public void submitRealName(int pos, int userId, String realName, String idNumber, ResultCallback resultCallback) {
        try {
            JSONObject params = new JSONObject();
            String timestamp = System.currentTimeMillis() / 1000L + "";
            String key = EncoderUtil.encodeByMD5(timestamp);
            key = StrUtil.getEvenStr(key + key);
            params.put("user_id", userId);
            params.put("real_name", realName);
            params.put("id_number", idNumber);
            params.put("pos", pos);
            this.addCommonParams(params);
            // The real name and ID number are masked in this log line.
            Logger.d("add real name params: " + paramsForLog(params));
            String url = null;
            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "real_name");
            map.put("p", Encryption.encrypt(params.toString(), key));
            map.put("ts", timestamp);
            url = this.buildUrl(map);
            Logger.d("add real name url: " + url);
            this.sendRequest(url, null, resultCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies a login reply into a new Session, makes it the global DalvotorService.session and
     * starts persisting it; a null resultInfo leaves the current session alone.
     */
    public void saveSession(int registerType, String resultInfo) {
        if (resultInfo != null) {
            LoginData data = LoginData.parse(resultInfo);
            Session s = new Session();
            s.mobile = data.getMobile();
            s.sessionId = data.getSessionId();
            s.sign = data.getSign();
            s.timestamp = data.getTimestamp();
            s.oldId = data.getOldId();
            s.userName = data.getUserName();
            s.password = data.getPassword();
            s.chargeLimit = data.getChargeLimit();
            s.realNameStatus = data.getRealNameStatus();
            s.loginRealNameCfg = data.getLoginRealNameCfg();
            s.chargeLimitViewCfg = data.getChargeLimitViewCfg();
            s.gmUrl = data.getGmUrl();
            s.age = data.getAge();
            // Only register type 6 marks the session for auto login; every other type keeps the
            // Session default.
            if (registerType == 6) {
                s.autoLogin = 1;
            }

            // The global session is replaced before the background save starts, so readers see the
            // new session at once.
            DalvotorService.session = s;
            this.persistSession(s);
        }

    }

    /**
     * Fire-and-forget log request: it goes to the log URL from buildLogUrl with no callback.
     */
    public void sendNoticeLog(int type, String notice_id, int user_id) {
        try {
            JSONObject params = new JSONObject();
            String timestamp = System.currentTimeMillis() / 1000L + "";
            String key = EncoderUtil.encodeByMD5(timestamp);
            key = StrUtil.getEvenStr(key + key);
            Logger.d("send notice log request", "sendLog");
            params.put("user_id", user_id);
            params.put("notice_id", notice_id);
            params.put("type", type);
            this.addCommonParams(params);
            Logger.d("send notice log params: " + params.toString(), "sendLog");
            String url = null;
            HashMap map = new HashMap();
            map.put("ct", "log");
            map.put("ac", "notice_log");
            map.put("p", Encryption.encrypt(params.toString(), key));
            map.put("ts", timestamp);
            url = this.buildLogUrl(map);
            Logger.d("send notice log url: " + url, "sendLog");
            this.sendRequest(url, null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Background send-code request; no user id is sent, so it works before login.
     */
    public void sendCode(int pos, String phone, ResultCallback resultCallback) {
        try {
            JSONObject params = new JSONObject();
            String timestamp = System.currentTimeMillis() / 1000L + "";
            String key = EncoderUtil.encodeByMD5(timestamp);
            key = StrUtil.getEvenStr(key + key);
            params.put("phone", phone);
            params.put("pos", pos);
            this.addCommonParams(params);
            Logger.d("send code params: " + params.toString());
            String url = null;
            HashMap map = new HashMap();
            map.put("ct", "send_code");
            map.put("p", Encryption.encrypt(params.toString(), key));
            map.put("ts", timestamp);
            url = this.buildUrl(map);
            Logger.d("send code url: " + url);
            this.sendRequest(url, null, resultCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Background version of loginWithMode with the same body; the reply goes to listener through
     * sendRequest.
     */
    public void loginAsync(int mode, final String account, final String password,
                           String phone, final String verifyCode, String sign, String codeTime, ResultCallback listener) {
        String url = null;

        try {
            JSONObject params = new JSONObject();
            String timestamp = System.currentTimeMillis() / 1000L + "";
            String key = EncoderUtil.encodeByMD5(timestamp);
            key = StrUtil.getEvenStr(key + key);
            params.put("mode", mode);
            if (mode == 0) {
                params.put("account", account);
                params.put("password", password);
            } else {
                params.put("account", phone);
                params.put("code", verifyCode);
                params.put("code_sign", sign);
                Logger.d("codeTimeout:" + codeTime + " timeout_new:" + BaseStackView.timeout2);
                params.put("code_timeout", TextUtils.isEmpty(codeTime) ? BaseStackView.timeout2 : codeTime);
            }

            Logger.d("code_timeout1:" + params.optString("code_timeout"));
            if (DalvotorService.loginConfig != null) {
                params.put("phone_login_cfg", DalvotorService.loginConfig.getPhoneLoginCfg());
                params.put("reg_auto_passwd_cfg", DalvotorService.loginConfig.getRegAutoPasswdCfg());
                params.put("reg_ui_cfg", DalvotorService.loginConfig.getRegUiCfg());
            }

            this.addCommonParams(params);
            Logger.d("login params: " + paramsForLog(params));
            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", Encryption.encrypt(params.toString(), key));
            map.put("ts", timestamp);
            url = this.buildUrl(map);
            Logger.d("login url: " + url);
        } catch (JSONException e) {
            // On a JSON failure url stays null and is still handed to sendRequest.
            e.printStackTrace();
            AutoTestHelper.sendAutoTestMsg("GameSDK登录参数异常");
        }

        try {
            this.sendRequest(url, null, listener);
        } catch (Exception e) {
            e.printStackTrace();
            AutoTestHelper.sendAutoTestMsg("GameSDK登录返回数据解析异常");
        }

    }

    /**
     * Background registration: mode 0 uses account and password, other modes use the phone and SMS
     * code fields, and needRealName adds real_name and id_number to the body.
     */
    public void registerAsync(int mode, String account, String password, String phone,
                              String verifyCode, String sign, String codeTime, boolean needRealName,
                              String realName, String idNumber, ResultCallback listener) {
        try {
            JSONObject params = new JSONObject();
            String timestamp = System.currentTimeMillis() / 1000L + "";
            String key = EncoderUtil.encodeByMD5(timestamp);
            key = StrUtil.getEvenStr(key + key);
            params.put("mode", mode);
            if (mode == 0) {
                params.put("account", account);
                params.put("password", password);
            } else {
                params.put("account", phone);
                params.put("code", verifyCode);
                params.put("code_sign", sign);
                Logger.d("codeTimeout:" + codeTime + " timeout_new:" + BaseStackView.timeout2);
                params.put("code_timeout", TextUtils.isEmpty(codeTime) ? BaseStackView.timeout2 : codeTime);
            }

            Logger.d("code_timeout1:" + params.optString("code_timeout"));
            if (needRealName) {
                params.put("real_name", realName);
                params.put("id_number", idNumber);
            }

            if (DalvotorService.loginConfig != null) {
                params.put("phone_login_cfg", DalvotorService.loginConfig.getPhoneLoginCfg());
                params.put("reg_auto_passwd_cfg", DalvotorService.loginConfig.getRegAutoPasswdCfg());
                params.put("reg_ui_cfg", DalvotorService.loginConfig.getRegUiCfg());
            }

            this.addCommonParams(params);
            Logger.d("register params: " + paramsForLog(params));
            String url = null;
            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "register");
            map.put("p", Encryption.encrypt(params.toString(), key));
            map.put("ts", timestamp);
            url = this.buildUrl(map);
            Logger.d("register url: " + url);
            this.sendRequest(url, null, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before the other requests: the two statics are set first, because addCommonParams
     * reads them just below.
     */
    public void init(Context context, String fromId, String gameId, ResultCallback listener) {
        ApiRequester.fromId = fromId;
        ApiRequester.gameId = gameId;
        String url = null;
        JSONObject params = new JSONObject();
        String timestamp = System.currentTimeMillis() / 1000L + "";
        String sign = EncoderUtil.encodeByMD5(timestamp);
        sign = StrUtil.getEvenStr(sign + sign);
        this.addCommonParams(params);
        Logger.d("init params: " + params.toString());
        HashMap map = new HashMap();
        map.put("ct", "init");
        map.put("p", Encryption.encrypt(params.toString(), sign));
        map.put("ts", timestamp);
        // The version pair goes into the clear query map, outside the encrypted body.
        this.putVersionInfo(context, map);
        url = this.buildUrl(map);
        Logger.d("init url: " + url);
        this.sendRequest(url, null, listener);
    }

    /**
     * The session is saved on ThreadManager's pool, so the call returns before the save is done.
     */
    public void persistSession(Session session) {
        ThreadManager.getInstance().execute(new SessionSaveTask(this, session));
    }

    /**
     * An empty URL is ignored; otherwise the download runs on ThreadManager and reports through an
     * ImageCallback.
     */
    public void loadImage(String mUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(mUrl)) {
            ImageCallback callback = new ImageCallback(this);
            ThreadManager.getInstance().execute(new ImageLoadTask(this, mUrl, imageView, callback));
        }
    }

    /**
     * Both downloads are queued at once and share one BitmapCallback; nothing happens unless both
     * URLs are non-empty.
     */
    public void loadImageWithFallback(String primaryUrl, String fallbackUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(primaryUrl) && !TextUtils.isEmpty(fallbackUrl)) {
            cn.dalvotor.sdk.api.BitmapCallback callback = new cn.dalvotor.sdk.api.BitmapCallback(this);
            ThreadManager.getInstance().execute(new cn.dalvotor.sdk.api.PrimaryImageTask(this, primaryUrl, imageView, callback));
            ThreadManager.getInstance().execute(new cn.dalvotor.sdk.api.SecondaryImageTask(this, fallbackUrl, imageView, callback));
        }
    }

    public void registerByAccount(final String account, final String password, ResultCallback listener) {
        this.registerAsync(0, account, password, "", "", "", "", false, "", "", listener);
    }

    /**
     * Login with mode 5: the account doubles as unionid, the password is a fixed literal, and
     * openId is sent as openid.
     */
    public void loginWithOpenId(final String openId, final String account, String ext, ResultCallback listener) {
        String url = null;

        try {
            JSONObject params = new JSONObject();
            String timestamp = System.currentTimeMillis() / 1000L + "";
            String sign = EncoderUtil.encodeByMD5(timestamp);
            sign = StrUtil.getEvenStr(sign + sign);
            params.put("account", account);
            params.put("password", "password");
            params.put("unionid", account);
            params.put("mode", 5);
            params.put("openid", openId);
            this.addCommonParams(params);
            Logger.d("login params: " + params.toString());
            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", Encryption.encrypt(params.toString(), sign));
            map.put("ts", timestamp);
            url = this.buildUrl(map);
            Logger.d("login url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.sendRequest(url, null, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerByPhone(final String phoneNo, final String code, final String codeKey,
                                final String code2, ResultCallback listener) {
        // code is sent as the SMS code, codeKey as its sign and code2 as its timeout.
        this.registerAsync(1, "", "", phoneNo, code, codeKey, code2, false, "", "", listener);
    }

    public void registerByPhoneWithRealName(final String phoneNo, final String code, final String codeKey,
                                            final String code2, final String name, final String idCard, ResultCallback listener) {
        this.registerAsync(1, "", "", phoneNo, code, codeKey, code2, true, name, idCard, listener);
    }

    /**
     * Adds the game ids and the device, system and locale fields to a request body. net is always
     * sent as 4 and version as 1.0.1, while game_version takes the phone system string. A
     * JSONException stops the additions partway and is only printed.
     */
    public void addCommonParams(JSONObject entity) {
        try {
            entity.put("from_id", fromId);
            entity.put("game_id", gameId);
            entity.put("imei", this.getCachedDeviceInfo("imei"));
            entity.put("mac", this.getCachedDeviceInfo("mac"));
            entity.put("device", this.getCachedDeviceInfo("device"));
            entity.put("screen", this.getCachedDeviceInfo("screen"));
            entity.put("model", this.getCachedDeviceInfo("model"));
            entity.put("platform", "2");
            entity.put("system", getSystemVersion());
            entity.put("system_language", Locale.getDefault().getLanguage());
            entity.put("net", 4);
            entity.put("operator", cn.kkk.sdk.util.PhoneInfoUtil.getOper(this.context));
            entity.put("location", cn.kkk.sdk.util.PhoneInfoUtil.getLocation(this.context));
            entity.put("game_version", cn.kkk.sdk.util.PhoneInfoUtil.getPhoneSystem());
            entity.put("version", "1.0.1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Payment request: copies the order fields from req, adds the device fields itself instead of
     * calling addCommonParams, and sends to the pay base URL. optString turns a missing field into
     * an empty string.
     */
    public void submitPayment(JSONObject req, ResultCallback listener) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000L + "";
            String sign = EncoderUtil.encodeByMD5(time);
            sign = StrUtil.getEvenStr(sign + sign);
            params.put("appid", req.optString("appid"));
            // openid is put twice; the later put from req's openid replaces this value taken from
            // uid.
            params.put("openid", req.optString("uid"));
            params.put("uid", req.optString("uid"));
            params.put("fee", req.optString("fee"));
            params.put("server_id", req.optString("server_id"));
            params.put("server_name", req.optString("server_name"));
            params.put("role_id", req.optString("role_id"));
            params.put("callback_info", req.optString("callback_info"));
            params.put("notify_url", req.optString("notify_url"));
            params.put("timestamp", req.optString("timestamp"));
            params.put("sign", req.optString("sign"));
            params.put("openkey", req.optString("openkey"));
            params.put("openid", req.optString("openid"));
            params.put("pf", req.optString("pf"));
            params.put("pfkey", req.optString("pfkey"));
            params.put("zoneid", req.optString("zoneid"));
            params.put("pay_token", req.optString("pay_token"));
            params.put("from_id", fromId);
            params.put("game_id", gameId);
            params.put("imei", this.getCachedDeviceInfo("imei"));
            params.put("mac", this.getCachedDeviceInfo("mac"));
            params.put("device", this.getCachedDeviceInfo("device"));
            params.put("screen", this.getCachedDeviceInfo("screen"));
            params.put("model", this.getCachedDeviceInfo("model"));
            params.put("platform", "2");
            // Unlike addCommonParams, system here comes from the phone system string, and net is
            // sent empty.
            params.put("system", cn.kkk.sdk.util.PhoneInfoUtil.getPhoneSystem());
            params.put("system_language", Locale.getDefault().getLanguage());
            params.put("net", "");
            params.put("operator", cn.kkk.sdk.util.PhoneInfoUtil.getOper(this.context));
            params.put("location", cn.kkk.sdk.util.PhoneInfoUtil.getLocation(this.context));
            params.put("version", "1.0.1");
            params.put("sdk", "a");
            String url = null;
            HashMap map = new HashMap();
            map.put("ct", "sdk");
            Logger.d("charge ob: " + params.toString());
            map.put("p", Encryption.encrypt(params.toString(), sign));
            map.put("ts", time);
            map.put("ac", "midas");
            // buildUrlWithBase uses ApiUrls.payUrl as the base.
            url = this.buildUrlWithBase(map);
            Logger.d("charge url: " + url);
            this.sendRequest(url, null, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Blocking POST that returns the reply stream on a 200 status and null otherwise; the caller
     * owns the stream and must close it, as readStreamToString does.
     */
    protected InputStream postRequest(String url, String params) {
        if (!isNetworkAvailable(this.context)) {
            Logger.d("没有网络!");
            return null;
        } else {
            HttpClient httpclient = createHttpClient(this.context);
            if (httpclient == null) {
                return null;
            } else {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("content-type", "text/html");
                // Every caller in this code passes null, so most requests carry all their data in
                // the query string.
                if (params != null) {
                    try {
                        HttpEntity body = new ByteArrayEntity(params.getBytes());
                        httpPost.setEntity(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Two attempts, with a two second pause after each failure, including after the
                // last one; a non-200 status counts as a failure.
                for (int i = 0; i < 2; ++i) {
                    try {
                        HttpResponse response = httpclient.execute(httpPost);
                        int statusCode = response.getStatusLine().getStatusCode();
                        Logger.d("status == " + statusCode);
                        if (statusCode == 200) {
                            HttpEntity entity = response.getEntity();
                            return entity.getContent();
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        Logger.d(e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.d(e.getMessage());
                    }

                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        ;
                    }
                }

                return null;
            }
        }
    }

    /**
     * Same query building as buildUrl, on the pay base URL instead.
     */
    protected String buildUrlWithBase(HashMap<String, String> params) {
        String url = cn.dalvotor.sdk.api.ApiUrls.payUrl;
        if (params == null) {
            return url;
        } else {
            StringBuffer paramStr = null;

            Iterator keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String val = params.get(key);
                if (TextUtils.isEmpty(val)) {
                    val = "";
                }

                String separator;
                if (paramStr == null) {
                    separator = "?";
                    paramStr = new StringBuffer();
                } else {
                    separator = "&";
                }

                paramStr.append(separator);
                paramStr.append(key);
                paramStr.append("=");
                paramStr.append(val);
            }

            String query = paramStr.toString();
            url = url + query;
            return url;
        }
    }

    /**
     * With no network the listener gets an empty string at once, on the calling thread; otherwise
     * a RequestTask runs on ThreadManager and replies through a CallbackHandler that wraps the
     * listener.
     */
    public void sendRequest(String url, String params, ResultCallback listener) {
        if (!isNetworkAvailable(this.context)) {
            if (listener != null) {
                listener.onFinish("");
            }

        } else {
            CallbackHandler handler = new CallbackHandler(this, listener);
            ThreadManager.getInstance().execute(new cn.dalvotor.sdk.api.RequestTask(this, url, params, handler));
        }
    }

    public void loginAccountAsync(String account, String password, ResultCallback listener) {
        this.loginAsync(0, account, password, "", "", "", "", listener);
    }

    public void registerPhone(String phone, String verifyCode, String sign, String codeTime, ResultCallback listener) {
        // Sends a login request with mode 1, the phone and SMS code form, despite the method name.
        this.loginAsync(1, "", "", phone, verifyCode, sign, codeTime, listener);
    }

    public void registerByAccountWithRealName(String account, String password, String realName, String idNumber, ResultCallback listener) {
        this.registerAsync(0, account, password, "", "", "", "", true, realName, idNumber, listener);
    }

    /**
     * Background version of loginByUnionId with the same mode 4 body; the reply goes to listener.
     */
    public void loginWithUnionAsync(String account, String password, String unionId, String ext, ResultCallback listener) {
        String url = null;

        try {
            JSONObject params = new JSONObject();
            String timestamp = System.currentTimeMillis() / 1000L + "";
            String sign = EncoderUtil.encodeByMD5(timestamp);
            sign = StrUtil.getEvenStr(sign + sign);
            params.put("mode", "4");
            params.put("account", account);
            params.put("password", password);
            params.put("unionid", unionId);
            params.put("ext", ext);
            if (DalvotorService.loginConfig != null) {
                params.put("phone_login_cfg", DalvotorService.loginConfig.getPhoneLoginCfg());
                params.put("reg_auto_passwd_cfg", DalvotorService.loginConfig.getRegAutoPasswdCfg());
                params.put("reg_ui_cfg", DalvotorService.loginConfig.getRegUiCfg());
            }

            this.addCommonParams(params);
            Logger.d("login params: " + paramsForLog(params));
            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", Encryption.encrypt(params.toString(), sign));
            map.put("ts", timestamp);
            url = this.buildUrl(map);
            Logger.d("login url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
            AutoTestHelper.sendAutoTestMsg("GameSDK登录参数异常");
        }

        try {
            this.sendRequest(url, null, listener);
        } catch (Exception e) {
            e.printStackTrace();
            AutoTestHelper.sendAutoTestMsg("GameSDK登录返回数据解析异常");
        }

    }

    /**
     * Builds the query the same way as buildUrl, on the fixed log host.
     */
    protected String buildLogUrl(HashMap<String, String> params) {
        String url = "http://log.sdk-stats.example/";
        if (params == null) {
            return url;
        } else {
            StringBuffer paramStr = null;

            Iterator keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String val = params.get(key);
                if (TextUtils.isEmpty(val)) {
                    val = "";
                }

                String separator;
                if (paramStr == null) {
                    separator = "?";
                    paramStr = new StringBuffer();
                } else {
                    separator = "&";
                }

                paramStr.append(separator);
                paramStr.append(key);
                paramStr.append("=");
                paramStr.append(val);
            }

            String query = paramStr.toString();
            url = "http://log.sdk-stats.example/" + query;
            return url;
        }
    }

    // Request params as text for logging, with the password, real name and ID number masked
    private static String paramsForLog(JSONObject params) {
        try {
            // Masks a parsed copy, so the params object that gets encrypted keeps the real values.
            JSONObject copy = new JSONObject(params.toString());
            for (String key : new String[]{"password", "real_name", "id_number"}) {
                if (copy.has(key)) {
                    copy.put(key, "***");
                }
            }
            return copy.toString();
        } catch (JSONException e) {
            // A parse failure logs nothing instead of the unmasked body.
            return "";
        }
    }
}
