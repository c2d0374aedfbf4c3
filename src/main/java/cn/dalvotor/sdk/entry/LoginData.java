/*
 * Parses the user payload returned by Utils.parseData into flat fields, each starting as "" or 0,
 * and parse always returns an object. Two keys have alternate names: user_name falls back to
 * account, and mobile to phone. Some getters are aliases over one field (getPhone and getMobile,
 * getAccount and getUserName, getUserId and getSessionId). The mobile and email setters turn null
 * into "" to keep string fields non-null.
 */
package cn.dalvotor.sdk.entry;

import cn.dalvotor.sdk.util.Utils;

import org.json.JSONObject;

/**
 * 登录/注册/用户信息接口返回的用户数据; 账号中心的 currentUser、userInfo、accountStatus、loginData 也是它
 */
public class LoginData {

    private String mobile = "";

    /**
     * Numeric user_id; getUserId returns it as text, e.g. 1024 becomes "1024".
     */
    private int sessionId;

    private String sign = "";

    private String timestamp = "";

    private String oldId = "";

    private String userName = "";

    private String password = "";

    private int chargeLimit;

    private int realNameStatus;

    private int loginRealNameCfg;

    private int chargeLimitViewCfg;

    private String gmUrl = "";

    private int age;

    private String email = "";

    private int rechargeLimitStatus;

    /**
     * @param result 接口返回的原始结果(data 加密); 解析失败时各字段为空
     */
    public static LoginData parse(String result) {
        LoginData d = new LoginData();
        try {
            // A null or non-object payload throws here, and every field keeps its starting value.
            JSONObject o = new JSONObject(Utils.parseData(result));
            d.sessionId = o.optInt("user_id");
            d.oldId = o.optString("old_id");
            // user_name wins; account is read only when user_name is missing.
            d.userName = o.optString("user_name", o.optString("account"));
            d.password = o.optString("password");
            // Same fallback order: mobile first, then phone.
            d.mobile = o.optString("mobile", o.optString("phone"));
            d.email = o.optString("email");
            d.sign = o.optString("sign");
            d.timestamp = o.optString("timestamp");
            d.chargeLimit = o.optInt("charge_limit");
            d.realNameStatus = o.optInt("real_name_status");
            d.loginRealNameCfg = o.optInt("login_real_name_cfg");
            d.chargeLimitViewCfg = o.optInt("charge_limit_view_cfg");
            // 没有单独下发时, 开启了限额提示即开启限额功能
            d.rechargeLimitStatus = o.optInt("recharge_limit_status", d.chargeLimitViewCfg);
            d.gmUrl = o.optString("gm_url");
            d.age = o.optInt("age");
        } catch (Exception e) {
            // 字段保持为空
        }
        return d;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return mobile;
    }

    public void setMobile(String mobile) {
        // null becomes "", so getDisplayMobile never calls length on null.
        this.mobile = mobile == null ? "" : mobile;
    }

    /**
     * 手机号打码, 如 138****5678
     */
    public String getDisplayMobile() {
        // Values under 7 characters are returned unmasked. From 7 up, the first 3 and last 4
        // characters are kept, e.g. 13812345678 gives 138****5678, and 1234567 gives 123****4567
        // with the middle digit repeated.
        if (mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return String.valueOf(sessionId);
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getOldId() {
        return oldId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccount() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        // null becomes ""; BaseAccountView treats an empty email as unbound.
        this.email = email == null ? "" : email;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }

    public int getRechargeLimitStatus() {
        return rechargeLimitStatus;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public int getAge() {
        return age;
    }
}
