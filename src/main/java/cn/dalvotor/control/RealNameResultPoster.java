/*
 * UI-thread step of RealNameTask. Code 0 means the user is already verified, so the callback
 * receives a JSON object with code 0 and an already-verified message. Any other code opens the
 * real-name activity with the same callback.
 */
package cn.dalvotor.control;

import cn.dalvotor.commonsdk.fuctionactivity.DalvotorRealNameActivity;

import org.json.JSONException;
import org.json.JSONObject;

class RealNameResultPoster implements Runnable {
    final RealNameTask task;
    final int code;

    RealNameResultPoster(RealNameTask task, int code) {
        this.task = task;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", 0);
                json.put("msg", "已经进行过实名认证，无需多次认证");
                task.callback.OnRealNameResult(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DalvotorRealNameActivity.start(task.activity, task.callback);
        }
    }
}
