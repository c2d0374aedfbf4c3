/*
 * Holds the server endpoint strings. Each is built once at class initialization by concatenation,
 * mostly from baseUrl, whose domain depends on testEnvironment. testEnvironment is read from the
 * client config of CommonSdkImpl.mActivity at that moment. Because each URL copies baseUrl when
 * built, assigning baseUrl later does not change them. debug enables extra error popups in
 * ChargeTask.
 */
package cn.dalvotor.control;

import cn.dalvotor.commonsdk.entry.CommonSdkClientConfigInfo;

import java.util.HashMap;

public class ServerUrls {
    //是否使用测试环境
    public static Boolean testEnvironment = checkTestEnvironment();
    public static Boolean debug = false;
    /**
     * testEnvironment must be initialized above this line because static fields initialize in
     * order. For example, true selects the test-host domain.
     */
    public static String baseUrl = "https://sdk-api." + (testEnvironment ? "test-host" : "host") + ".example/";

    /**
     * 支付 -------------------------------------------------------------------------------------------
     */

    //生成充值订单号
    public static String makeOrderUrl = baseUrl + "?ct=pay&ac=make_order";
    public static String orderStatusUrl = baseUrl + "?ct=ad&ac=order_recharge_status";//支付成功的订单轮询
    //充值
    public static String payWapUrl = "https://pay." + (testEnvironment ? "test-host" : "host") + ".example/?ct=wap";
    public static String incomeWayUrl = baseUrl + "?ct=pay&ac=income_way";//收款方式
    /**
     * 用户相关 ---------------------------------------------------------------------------------------
     */
    public static String loginUrl = baseUrl + "?ct=user&ac=login";//登录接口

    public static String roleAddUrl = baseUrl + "?ct=role&ac=add";
    public static String roleLoginUrl = baseUrl + "?ct=role&ac=login";
    public static String roleLevelUrl = baseUrl + "?ct=role&ac=level";
    public static String errorMonitorUrl = baseUrl + "?ct=monitor&ac=error";
    public static String refreshTokenUrl = baseUrl + "?ct=init&ac=refresh_token";
    public static String initUrl = baseUrl + "?ct=init";
    /**
     * A fixed file address not built from baseUrl, so testEnvironment does not affect it.
     */
    public static String noticeUrl = "http://files.host.example/sdk/notice.json";
    /* 回调 ------------------------------------------------------------------------------------------ */
    public static String payNotifyUrl = baseUrl + "?ct=pay&ac=notify";//充值回调
    public static String notifyDalvotorUrl = baseUrl + "?ct=notify&channel=dalvotor";
    public static String notifyQq3kUrl = baseUrl + "?ct=notify&channel=qq3k";//qq3k渠道
    public static String notifyDalvotorAltUrl = baseUrl + "?ct=notify&channel=dalvotor";
    public static String notifyYyb3kUrl = baseUrl + "?ct=notify&channel=yyb3k";//yyb3k渠道
    public static String notifyBdcpsUrl = baseUrl + "?channel=bdcps&ac=notify";

    /**
     * H5 网页 --------------------------------------------------------------------------------------
     */
    public static final String h5Url = baseUrl + "?ct=h5&ac=get_h5url";//h5地址接口

    /**
     * 实名认证 -------------------------------------------------------------------------------------
     */
    public static String realNameUrl = baseUrl + "?ct=user&ac=real_name";//实名认证

    /**
     * 游戏日志 --------------------------------------------------------------------------------
     */
    public static String gameLogHost = "http://gamelog.3g.qq.com/";
    /**
     * Built from gameLogHost rather than baseUrl. The test endpoint is a separate path field, not
     * a host switch.
     */
    public static String gameLogUrl = gameLogHost + "game/log";
    public static String gameLogTestUrl = gameLogHost + "game/log/test";
    /**
     * 推广 --------------------------------------------------------------------------------
     */
    public static String spreadIndexUrl = baseUrl + "?ct=spread&ac=index";
    public static String spreadAddInfoUrl = baseUrl + "?ct=spread&ac=add_info";

    /**
     * final fixes only the reference. The map starts empty and its contents can still change.
     */
    public static final HashMap constantMap = new HashMap();

    //读取客户端配置中的测试环境开关
    private static Boolean checkTestEnvironment() {
        // Runs during static initialization, so it reads CommonSdkImpl.mActivity as it is when
        // ServerUrls is first touched.
        CommonSdkClientConfigInfo clientConfigInfo = CommonSdkClientConfigInfo.getInstance(CommonSdkImpl.mActivity);
        return clientConfigInfo.isTestEnvironment();
    }
}
