package cn.dalvotor.control;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.util.DalvotorActivity;
import cn.dalvotor.commonsdk.util.ToastUtil;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.control.api.ApiClient;
import cn.dalvotor.control.reporter.core.ReportEvent;
import cn.dalvotor.control.reporter.core.ReportManager;
import cn.dalvotor.control.util.ChannelUtil;
import cn.dalvotor.control.util.PayOrderHelper;

class ChargeHandler extends Handler {
  final CommonSdkImpl sdkImpl;

  ChargeHandler(CommonSdkImpl paramCommonSdkImpl)
  {
    this.sdkImpl = paramCommonSdkImpl;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // Message 0 carries the created order, message 1 goes to PayOrderHelper, and any other code
    // shows a failure toast.
    if (msg.what == 0) {
      CommonSdkChargeInfo localCommonSdkChargeInfo1 = (CommonSdkChargeInfo)msg.obj;
      if (localCommonSdkChargeInfo1.isState()) {
        try
        {
          // With prefix "p1" and order "{123}", callBackInfo becomes "p1||{123}" and orderId
          // becomes "123". Braces are removed only after callBackInfo is built.
          if (!TextUtils.isEmpty(ChannelUtil.getOrderPrefix(CommonSdkImpl.mActivity)))
            localCommonSdkChargeInfo1.setCallBackInfo(ChannelUtil.getOrderPrefix(CommonSdkImpl.mActivity) + "||" + localCommonSdkChargeInfo1.getOrderId());
          else
            localCommonSdkChargeInfo1.setCallBackInfo(localCommonSdkChargeInfo1.getOrderId());
          localCommonSdkChargeInfo1.setOrderId(localCommonSdkChargeInfo1.getOrderId().replace("{", ""));
          localCommonSdkChargeInfo1.setOrderId(localCommonSdkChargeInfo1.getOrderId().replace("}", ""));
        } catch (Exception localException) {
          // A failure here is reported and the charge still continues.
          ReportManager.getInstance().report(new ReportEvent(5007, "还原orderid异常", localException, localCommonSdkChargeInfo1.toString()));
          localException.printStackTrace();
        }
        DebugLog.log((Object) ("order====" + localCommonSdkChargeInfo1.getCallBackInfo()));
        // Channel 0 always pays through the H5 order URL.
        if (CommonSdkImpl.chanleId == 0) {
          localCommonSdkChargeInfo1.setChargeUrl(ApiClient.getInstance(CommonSdkImpl.mActivity).H5orderCreateUrl(localCommonSdkChargeInfo1, null));
          this.sdkImpl.platformImpl.charge(CommonSdkImpl.mActivity, localCommonSdkChargeInfo1);
        } else {
          // cut_pay is compared as the string "true", and null counts as false. If opening the web
          // payment throws, it falls through to channel payment.
          if ("true".equals(localCommonSdkChargeInfo1.getCut_pay())) {
            DebugLog.log((Object) "切支付");
            try {
              localCommonSdkChargeInfo1.setChargeUrl(ApiClient.getInstance(CommonSdkImpl.mActivity).H5orderCreateUrl(localCommonSdkChargeInfo1, null));
              ReportManager.getInstance().report(new ReportEvent(5008, "切换gowan支付", null, localCommonSdkChargeInfo1.toString()));
              Intent intent = new Intent(CommonSdkImpl.mActivity, DalvotorActivity.class);
              intent.putExtra("url", localCommonSdkChargeInfo1.getChargeUrl());
              CommonSdkImpl.mActivity.startActivity(intent);
              return;
            } catch (Exception localException) {
              DebugLog.logError("dalvotor_common", localException);
              localException.printStackTrace();
            }
          }
          DebugLog.log((Object) "不切支付");
          ReportManager.getInstance().report(new ReportEvent(5009, "开启渠道sdk支付", null, localCommonSdkChargeInfo1.toString()));
          // In debug mode the channel charge is skipped and only a log line is written.
          if (ServerUrls.debug) {
            DebugLog.log((Object) "融合下单正常");
          }
          else
            this.sdkImpl.platformImpl.charge(CommonSdkImpl.mActivity, localCommonSdkChargeInfo1);
        }
      }
      else {
        ToastUtil.show(CommonSdkImpl.mActivity, localCommonSdkChargeInfo1.getMsg());
        ReportManager.getInstance().report(new ReportEvent(5006, "订单状态为false"));
      }
    } else if (msg.what == 1) {
      CommonSdkChargeInfo localCommonSdkChargeInfo2 = (CommonSdkChargeInfo)msg.obj;
      new PayOrderHelper().processOrder(CommonSdkImpl.mActivity, this.sdkImpl.platformImpl.getChannelID(), localCommonSdkChargeInfo2, this.sdkImpl.advertImpl);
    } else {
      ToastUtil.show(CommonSdkImpl.mActivity, "获取充值信息失败,请稍后重试");
    }
  }
}
