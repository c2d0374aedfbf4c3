package cn.dalvotor.commonsdk.api;

/**
 * A plain "done" callback (welcome logo finished, VIP grade read).
 */
public interface DALVOTORCallback {
	void onSuccess(Object result);
}
