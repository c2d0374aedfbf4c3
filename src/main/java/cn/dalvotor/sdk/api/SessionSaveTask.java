/*
 * Runnable that writes one Session through SessionStore; saveSession puts it first and drops older
 * entries with the same user name.
 */
package cn.dalvotor.sdk.api;

import cn.dalvotor.sdk.entry.Session;
import cn.dalvotor.sdk.storage.SessionStore;

class SessionSaveTask implements Runnable {

	final ApiRequester owner;
	final Session session;

	SessionSaveTask(ApiRequester owner, Session session) {
		this.owner = owner;
		this.session = session;
	}

	@Override
	public void run() {
		SessionStore.getInstance(owner.context).saveSession(session);
	}
}
