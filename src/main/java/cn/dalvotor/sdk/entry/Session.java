/*
 * Public-field record of a login session, which SessionStore saves to JSON and reads back one key
 * per field; newPassword is not among the keys saved.
 */
package cn.dalvotor.sdk.entry;

/**
 * 登录会话
 */
public class Session {

    public String mobile;

    /**
     * 用户数字 id(user_id)
     */
    public int sessionId;

    public String sign;

    public String timestamp;

    /**
     * 给游戏的 uid
     */
    public String oldId;

    public String userName;

    public String password;

    public String newPassword;

    /**
     * -1 不限额, 0 未设置
     */
    public int chargeLimit;

    /**
     * 1 已实名
     */
    public int realNameStatus;

    public int loginRealNameCfg;

    public int chargeLimitViewCfg;

    public String gmUrl;

    public int age;

    /**
     * Saved and restored as an int, and 0 when missing from storage.
     */
    public int autoLogin;
}
