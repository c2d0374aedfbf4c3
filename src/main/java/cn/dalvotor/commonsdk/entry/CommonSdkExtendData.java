/*
 * Carries one role report as mutable fields. These cover identity and server, VIP level, money and
 * times, then profile, party, payment total, task and honor. The fields up to roleLevelMTime have
 * getters and setters. Those from gender on can only be set and are read back here only through
 * toString. Levels and times are strings, so level 10 travels as "10"; ids and power are ints.
 */
package cn.dalvotor.commonsdk.entry;

/**
 * Role data the game reports (create, login, level up...).
 */
public class CommonSdkExtendData {
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String servceId;
	private String servceName;
	private String vipLevel;
	private String userMoney;
	/**
	 * Both times are kept as strings and not parsed here, so their format is whatever the caller
	 * sets.
	 */
	private String roleCTime;
	private String roleLevelMTime;
	private String gender;
	/**
	 * The int fields default to 0 when never set, and an unset value cannot be told apart from a
	 * real 0.
	 */
	private int professionid;
	private String profession;
	private int power;
	private int partyid;
	private String partyname;
	private int partyroleid;
	private String partyrolename;
	private String pay_total;
	private String task_id;
	private String task_name;
	private String status;
	private String honor_id;
	private String honor_name;

	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getRoleLevel() { return roleLevel; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public String getServceId() { return servceId; }
	public void setServceId(String servceId) { this.servceId = servceId; }
	public String getServceName() { return servceName; }
	public void setServceName(String servceName) { this.servceName = servceName; }
	public String getVipLevel() { return vipLevel; }
	public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
	public String getUserMoney() { return userMoney; }
	public void setUserMoney(String userMoney) { this.userMoney = userMoney; }
	public String getRoleCTime() { return roleCTime; }
	public void setRoleCTime(String roleCTime) { this.roleCTime = roleCTime; }
	public String getRoleLevelMTime() { return roleLevelMTime; }
	public void setRoleLevelMTime(String roleLevelMTime) { this.roleLevelMTime = roleLevelMTime; }
	public void setGender(String gender) { this.gender = gender; }
	public void setProfessionid(int professionid) { this.professionid = professionid; }
	public void setProfession(String profession) { this.profession = profession; }
	public void setPower(int power) { this.power = power; }
	public void setPartyid(int partyid) { this.partyid = partyid; }
	public void setPartyname(String partyname) { this.partyname = partyname; }
	public void setPartyroleid(int partyroleid) { this.partyroleid = partyroleid; }
	public void setPartyrolename(String partyrolename) { this.partyrolename = partyrolename; }
	public void setPay_total(String pay_total) { this.pay_total = pay_total; }
	public void setTask_id(String task_id) { this.task_id = task_id; }
	public void setTask_name(String task_name) { this.task_name = task_name; }
	public void setStatus(String status) { this.status = status; }
	public void setHonor_id(String honor_id) { this.honor_id = honor_id; }
	public void setHonor_name(String honor_name) { this.honor_name = honor_name; }

	@Override
	public String toString() {
		// Unset strings print as null and unset ints as 0.
		return "CommonSdkExtendData{roleId=" + roleId + ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel + ", servceId=" + servceId + ", servceName=" + servceName
				+ ", vipLevel=" + vipLevel + ", userMoney=" + userMoney + ", roleCTime=" + roleCTime
				+ ", roleLevelMTime=" + roleLevelMTime + ", gender=" + gender + ", professionid=" + professionid
				+ ", profession=" + profession + ", power=" + power + ", partyid=" + partyid
				+ ", partyname=" + partyname + ", partyroleid=" + partyroleid + ", partyrolename=" + partyrolename
				+ ", pay_total=" + pay_total + ", task_id=" + task_id + ", task_name=" + task_name
				+ ", status=" + status + ", honor_id=" + honor_id + ", honor_name=" + honor_name + "}";
	}
}
