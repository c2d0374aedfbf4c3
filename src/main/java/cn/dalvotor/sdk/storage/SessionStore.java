/*
 * Keeps saved login sessions, newest first, as one JSON array string under the key "sessions" in
 * the private "dalvotor_sessions" preferences. saveSession converts a Session to a JSON object,
 * puts it at index 0, then copies the older entries whose user_name differs, so each user name
 * appears at most once. getSessions rebuilds Session objects in stored order. Both public methods
 * synchronize on the singleton, so within this process a save and a read never interleave.
 */
package cn.dalvotor.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dalvotor.sdk.entry.Session;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地保存的登录账号, 最近登录的在前
 */
public class SessionStore {

    private static SessionStore instance;

    private final SharedPreferences prefs;

    private SessionStore(Context context) {
        // Uses the application context, so the singleton does not keep an Activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("dalvotor_sessions", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls ignore their argument.
     */
    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore(context);
        }
        return instance;
    }

    public synchronized Session[] getSessions() {
        JSONArray array = read();
        Session[] sessions = new Session[array.length()];
        for (int i = 0; i < sessions.length; i++) {
            JSONObject o = array.optJSONObject(i);
            Session s = new Session();
            s.mobile = o.optString("mobile");
            s.sessionId = o.optInt("session_id");
            s.sign = o.optString("sign");
            s.timestamp = o.optString("timestamp");
            s.oldId = o.optString("old_id");
            s.userName = o.optString("user_name");
            // newPassword is left null because saveSession never stores it.
            s.password = o.optString("password");
            s.chargeLimit = o.optInt("charge_limit");
            s.realNameStatus = o.optInt("real_name_status");
            s.loginRealNameCfg = o.optInt("login_real_name_cfg");
            s.chargeLimitViewCfg = o.optInt("charge_limit_view_cfg");
            s.gmUrl = o.optString("gm_url");
            s.age = o.optInt("age");
            s.autoLogin = o.optInt("auto_login");
            sessions[i] = s;
        }
        return sessions;
    }

    /**
     * 保存到最前面, 同一账号只留一条
     */
    public synchronized void saveSession(Session s) {
        try {
            JSONObject o = new JSONObject();
            o.put("mobile", s.mobile);
            o.put("session_id", s.sessionId);
            o.put("sign", s.sign);
            o.put("timestamp", s.timestamp);
            o.put("old_id", s.oldId);
            o.put("user_name", s.userName);
            o.put("password", s.password);
            o.put("charge_limit", s.chargeLimit);
            o.put("real_name_status", s.realNameStatus);
            o.put("login_real_name_cfg", s.loginRealNameCfg);
            o.put("charge_limit_view_cfg", s.chargeLimitViewCfg);
            o.put("gm_url", s.gmUrl);
            o.put("age", s.age);
            o.put("auto_login", s.autoLogin);
            // The stored list is read inside the same lock, so the new array starts from the last
            // committed state.
            JSONArray old = read();
            JSONArray array = new JSONArray();
            array.put(o);
            for (int i = 0; i < old.length(); i++) {
                // Matching is by user_name only; e.g. stored [A, B] and saving A gives [A(new),
                // B], and saving C gives [C, A, B]. A null userName is not put, so it reads as ""
                // and replaces any other entry that has no name.
                if (!o.optString("user_name").equals(old.optJSONObject(i).optString("user_name"))) {
                    array.put(old.optJSONObject(i));
                }
            }
            // commit writes synchronously, so a main-thread caller blocks until it finishes;
            // SessionSaveTask calls this from a Runnable.
            prefs.edit().putString("sessions", array.toString()).commit();
        } catch (Exception e) {
            // On any exception nothing is committed, and the stored list stays as it was.
            e.printStackTrace();
        }
    }

    private JSONArray read() {
        try {
            // A missing key reads as "[]". Unparseable text falls back to an empty array, so the
            // next save replaces it with a one-entry list.
            return new JSONArray(prefs.getString("sessions", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
