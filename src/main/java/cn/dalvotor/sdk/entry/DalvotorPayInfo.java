/*
 * Mutable payment request parameters, filled through setters. Most fields are set-only here;
 * isOnlyPay, amount and chargeUrl are the only ones that also have getters.
 */
package cn.dalvotor.sdk.entry;

/**
 * 支付信息
 */
public class DalvotorPayInfo {

    private String uid;

    /**
     * False until setIsOnlyPay is called; the getter is isOnlyPay.
     */
    private boolean isOnlyPay;

    /**
     * 金额(元)
     */
    private int amount;

    private String callbackInfo;

    private String callbackURL;

    private String serverId;

    private String serverName;

    private String roleId;

    /**
     * Kept as a string, so the caller supplies it already formatted.
     */
    private String timesTamp;

    private String clientSecret;

    /**
     * 支付页地址
     */
    private String chargeUrl;

    /**
     * Set through setcPay; there is no getter in this class.
     */
    private boolean cPay;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isOnlyPay() {
        return isOnlyPay;
    }

    public void setIsOnlyPay(boolean isOnlyPay) {
        this.isOnlyPay = isOnlyPay;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * No range check: zero or negative amounts are stored as given.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public void setcPay(boolean cPay) {
        this.cPay = cPay;
    }
}
