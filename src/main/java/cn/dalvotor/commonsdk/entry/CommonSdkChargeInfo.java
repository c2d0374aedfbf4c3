/*
 * Holds one charge request as plain mutable fields, with no checks or derived values. The game
 * fills the request fields: amount, role and server, product and callback info. The order fields
 * are filled once an order exists: order id, sign, time, message and charge URL. orderSign, time
 * and ext have setters but no getters, so they are read back only through toString.
 */
package cn.dalvotor.commonsdk.entry;

/**
 * A charge request of the game and the order the fusion server made for it. Amounts are in fen (1/100 yuan).
 */
public class CommonSdkChargeInfo {
	/**
	 * In fen, as the class comment says: 600 means 6 yuan.
	 */
	private int amount;
	private int rate;
	private int chargeMount;
	/**
	 * Both flags default to false. Nothing in this class assigns onlyNeedPay, so isOnlyNeedPay
	 * returns false unless other code sets the field.
	 */
	private boolean state;
	private boolean onlyNeedPay;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String vipLevel;
	private String lastMoney;
	private String sociaty;
	private String productId;
	private String productName;
	private String des;
	private String callBackInfo;
	private String callBackInfoCP;
	private String callbackURL;
	private String uid;
	private String cpOrderId;
	private String orderId;
	/**
	 * Write-only here, like time and ext: these three can be set but appear again only in
	 * toString.
	 */
	private String orderSign;
	private String time;
	private String msg;
	private String cut_pay;
	private String ext;
	private String chargeUrl;

	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public int getRate() { return rate; }
	public void setRate(int rate) { this.rate = rate; }
	public int getChargeMount() { return chargeMount; }
	public void setChargeMount(int chargeMount) { this.chargeMount = chargeMount; }
	public boolean isState() { return state; }
	public void setState(boolean state) { this.state = state; }
	public boolean isOnlyNeedPay() { return onlyNeedPay; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getRoleLevel() { return roleLevel; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public String getVipLevel() { return vipLevel; }
	public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
	public String getLastMoney() { return lastMoney; }
	public void setLastMoney(String lastMoney) { this.lastMoney = lastMoney; }
	public String getSociaty() { return sociaty; }
	public void setSociaty(String sociaty) { this.sociaty = sociaty; }
	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getDes() { return des; }
	public void setDes(String des) { this.des = des; }
	public String getCallBackInfo() { return callBackInfo; }
	public void setCallBackInfo(String callBackInfo) { this.callBackInfo = callBackInfo; }
	public String getCallBackInfoCP() { return callBackInfoCP; }
	public void setCallBackInfoCP(String callBackInfoCP) { this.callBackInfoCP = callBackInfoCP; }
	public String getCallbackURL() { return callbackURL; }
	public void setCallbackURL(String callbackURL) { this.callbackURL = callbackURL; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getCpOrderId() { return cpOrderId; }
	public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public void setOrderSign(String orderSign) { this.orderSign = orderSign; }
	public void setTime(String time) { this.time = time; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public String getCut_pay() { return cut_pay; }
	public void setCut_pay(String cut_pay) { this.cut_pay = cut_pay; }
	public void setExt(String ext) { this.ext = ext; }
	public String getChargeUrl() { return chargeUrl; }
	public void setChargeUrl(String chargeUrl) { this.chargeUrl = chargeUrl; }

	@Override
	public String toString() {
		// Prints every field, including the sign. A field that was never set prints as the text
		// null, and an unset int prints as 0.
		return "CommonSdkChargeInfo{amount=" + amount + ", rate=" + rate
				+ ", chargeMount=" + chargeMount + ", state=" + state + ", onlyNeedPay=" + onlyNeedPay
				+ ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
				+ ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", vipLevel=" + vipLevel
				+ ", lastMoney=" + lastMoney + ", sociaty=" + sociaty + ", productId=" + productId
				+ ", productName=" + productName + ", des=" + des + ", callBackInfo=" + callBackInfo
				+ ", callBackInfoCP=" + callBackInfoCP + ", callbackURL=" + callbackURL + ", uid=" + uid
				+ ", cpOrderId=" + cpOrderId + ", orderId=" + orderId + ", orderSign=" + orderSign
				+ ", time=" + time + ", msg=" + msg + ", cut_pay=" + cut_pay + ", ext=" + ext
				+ ", chargeUrl=" + chargeUrl + "}";
	}
}
