/*
 * Runs on the handler's thread and acts on charge messages whose obj is a CommonSdkChargeInfo. It
 * reads the static activity and channel id from CommonSdkImpl. For a successful order result, it
 * builds callBackInfo from the channel's order prefix, strips braces from the order id, and then
 * pays in one of three ways: through the platform with an H5 URL, through a web page in
 * DalvotorActivity, or through the channel SDK. Each branch reports an event to ReportManager.
 */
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

  ChargeHandler(CommonSdkImpl sdkImpl)
  {
    this.sdkImpl = sdkImpl;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // what 0 carries the outcome of order creation.
    if (msg.what == 0) {
      CommonSdkChargeInfo chargeInfo = (CommonSdkChargeInfo)msg.obj;
      if (chargeInfo.isState()) {
        try
        {
          // With prefix p and order id {12}, callBackInfo becomes p||{12}; without a prefix it is
          // just {12}. It is set before the braces are removed, so it keeps them.
          if (!TextUtils.isEmpty(ChannelUtil.getOrderPrefix(CommonSdkImpl.mActivity)))
            chargeInfo.setCallBackInfo(ChannelUtil.getOrderPrefix(CommonSdkImpl.mActivity) + "||" + chargeInfo.getOrderId());
          else
            chargeInfo.setCallBackInfo(chargeInfo.getOrderId());
          // Only the order id loses its braces, so {12} becomes 12.
          chargeInfo.setOrderId(chargeInfo.getOrderId().replace("{", ""));
          chargeInfo.setOrderId(chargeInfo.getOrderId().replace("}", ""));
        } catch (Exception e) {
          // A failure here is reported as event 5007, and the charge still continues with whatever
          // fields were already set.
          ReportManager.getInstance().report(new ReportEvent(5007, "还原orderid异常", e, chargeInfo.toString()));
          e.printStackTrace();
        }
        DebugLog.log("order====" + chargeInfo.getCallBackInfo());
        // Channel id 0 always pays through the H5 order URL that ApiClient builds, handed to
        // platformImpl.
        if (CommonSdkImpl.chanleId == 0) {
          chargeInfo.setChargeUrl(ApiClient.getInstance(CommonSdkImpl.mActivity).H5orderCreateUrl(chargeInfo, null));
          this.sdkImpl.platformImpl.charge(CommonSdkImpl.mActivity, chargeInfo);
        } else {
          // For other channels, a cut_pay value of exactly "true" opens the URL in
          // DalvotorActivity and returns. If building the URL or starting the activity throws,
          // control falls through to the channel SDK payment.
          if ("true".equals(chargeInfo.getCut_pay())) {
            DebugLog.log("切支付");
            try {
              chargeInfo.setChargeUrl(ApiClient.getInstance(CommonSdkImpl.mActivity).H5orderCreateUrl(chargeInfo, null));
              ReportManager.getInstance().report(new ReportEvent(5008, "切换gowan支付", null, chargeInfo.toString()));
              Intent intent = new Intent(CommonSdkImpl.mActivity, DalvotorActivity.class);
              intent.putExtra("url", chargeInfo.getChargeUrl());
              CommonSdkImpl.mActivity.startActivity(intent);
              return;
            } catch (Exception e) {
              DebugLog.logError("dalvotor_common", e);
              e.printStackTrace();
            }
          }
          DebugLog.log("不切支付");
          ReportManager.getInstance().report(new ReportEvent(5009, "开启渠道sdk支付", null, chargeInfo.toString()));
          // In debug mode the channel charge is skipped and only a log line is written.
          if (ServerUrls.debug) {
            DebugLog.log("融合下单正常");
          }
          else
            this.sdkImpl.platformImpl.charge(CommonSdkImpl.mActivity, chargeInfo);
        }
      }
      else {
        // An order whose state is false shows the server message and reports event 5006 without
        // charging.
        ToastUtil.show(CommonSdkImpl.mActivity, chargeInfo.getMsg());
        ReportManager.getInstance().report(new ReportEvent(5006, "订单状态为false"));
      }
    } else if (msg.what == 1) {
      CommonSdkChargeInfo chargeInfo = (CommonSdkChargeInfo)msg.obj;
      // what 1 hands the order to PayOrderHelper along with the channel id and the advert
      // component.
      new PayOrderHelper().processOrder(CommonSdkImpl.mActivity, this.sdkImpl.platformImpl.getChannelID(), chargeInfo, this.sdkImpl.advertImpl);
    } else {
      // Any other what value is treated as a failure to fetch charge info.
      ToastUtil.show(CommonSdkImpl.mActivity, "获取充值信息失败,请稍后重试");
    }
  }
}
