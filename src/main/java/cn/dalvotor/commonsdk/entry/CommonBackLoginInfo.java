package cn.dalvotor.commonsdk.entry;

/**
 * The fusion login result of the current player. userId is the fusion user id (empty when logged out).
 */
public class CommonBackLoginInfo {
	private static CommonBackLoginInfo instance;
	public String userId = "";

	public static synchronized CommonBackLoginInfo getInstance() {
		if (instance == null) {
			instance = new CommonBackLoginInfo();
		}
		return instance;
	}
}
