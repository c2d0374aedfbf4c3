/*
 * Holder for a user name and password fixed at construction, plus a mobile number that stays null
 * until setMobile is called.
 */
package cn.dalvotor.sdk.entry;

public class AccountInfo {

    private String userName;

    private String password;

    private String mobile;

    public AccountInfo(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
