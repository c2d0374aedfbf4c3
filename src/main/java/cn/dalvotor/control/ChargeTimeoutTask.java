/*
 * Timer task started by ChargeTask. It posts -1 to the charge handler if the order request is
 * still unfinished when it runs.
 */
package cn.dalvotor.control;

import java.util.TimerTask;

class ChargeTimeoutTask extends TimerTask {
    final ChargeTask task;

    ChargeTimeoutTask(ChargeTask task) {
        this.task = task;
    }

    //下单请求到时仍未完成时发出超时消息
    @Override
    public void run() {
        if (!task.sdk.orderRequestDone) {
            task.sdk.chargeHandler.sendEmptyMessage(-1);
        }
    }
}
