/*
 * Connects JavaScript running in a WebView to the native common SDK and sends SDK results back
 * into the page. The page calls commonNativeMethod with a string id. The id is checked against
 * supportsMethod, and the matching CommonSdkManger action is posted to the UI thread. For ids "1",
 * "4" and "2", the caller's token is saved, and for "2" the raw charge JSON is saved too. Later,
 * native code calls commonJsMethod with the same id. It looks up the saved token and evaluates a
 * jsBridge(...) call in the page. getPhoneParam gives the page a JSON string of device fields.
 */
package com.dalvotor.commonsdk_platformsdk.components;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.util.UIUtil;

import com.google.gson.JsonObject;
import com.dalvotor.commonsdk_platformsdk.util.GsonUtil;
import com.dalvotor.commonsdk_platformsdk.util.PhoneInfo;
import com.dalvotor.gameclient.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsBridge {

    /**
     * Used for every SDK call, toast and UI-thread post; it is fixed by the first GetIntances
     * call.
     */
    private Activity mActivity;
    private static JsBridge mJsBridge;
    /**
     * Written by commonNativeMethod and read back by commonJsMethod, so a callback only reaches
     * the page if the matching request arrived first. A newer request with the same id overwrites
     * the older token.
     */
    private String loginToken,logoutToken,chargeToken,chargeInfo;
    /**
     * Whitelist for commonNativeMethod, checked with contains, so the order of the entries does
     * not matter.
     */
    ArrayList<String> supportsMethod ;
    private WebView mWebView;

    private JsBridge(Activity activity, WebView webView){
        mActivity=activity;
        mWebView=webView;
        initsupport();
    }

    /**
     * Lazy singleton: the activity and webView are used only on the first call. Later calls return
     * the existing instance and ignore the arguments passed in.
     */
    public static JsBridge GetIntances(Activity activity, WebView webView){
        if (mJsBridge==null){
            mJsBridge=new JsBridge(activity,webView);
        }
        return mJsBridge;
    }



    private void initsupport(){
        supportsMethod = new ArrayList<>();
        supportsMethod.add("1");
        supportsMethod.add("4");
        supportsMethod.add("3");
        supportsMethod.add("2");
        supportsMethod.add("7");
        supportsMethod.add("5");
    }

    @JavascriptInterface
    public void commonNativeMethod(String nativeMethodId, final String nativeMethodData, String token){
        Log.d("commonsdkH5Client", "nativeMethodId:"+nativeMethodId+" nativeMethodData:"+nativeMethodData+" token:"+token);

        // An unknown or null id fails this check and shows a toast instead. That also keeps a null
        // id away from the string switch, which would throw on null.
        if (supportsMethod.contains(nativeMethodId)){
            switch (nativeMethodId){
                case "1":
                    // Saved so that commonJsMethod("1", ...) can attach this token to the login
                    // result.
                    loginToken=token;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonSdkManger.getInstance().showLoginView(mActivity,null);
                        }
                    });

                    break;
                case "2":
                    chargeToken=token;
                    // Saved because commonJsMethod("2", ...) replaces its own data argument with
                    // this raw charge JSON.
                    chargeInfo=nativeMethodData;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonSdkManger.getInstance().showChargeView(mActivity,createPayPram(nativeMethodData));
                        }
                    });

                    break;
                case "3":
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitGameData(nativeMethodData);
                        }
                    });

                    break;
                case "4":
                    logoutToken=token;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The shared uid is cleared before the SDK logout runs.
                            MainActivity. uid = "";
                            CommonSdkManger.getInstance().logOut(mActivity);
                        }
                    });
                    break;
                case "5":
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonSdkManger.getInstance().openImmersive();
                        }
                    });

                    break;
                case "7":
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the SDK reports no exit view, the activity is finished and the
                            // process ends.
                            if (CommonSdkManger.getInstance().hasExitView(mActivity)){
                                CommonSdkManger.getInstance().ShowExitView(mActivity);
                            }else {
                                //无退出界面则直接退出
                                exit();
                            }
                        }
                    });
                    break;
            }
        }else {
            UIUtil.toastShortOnMain(mActivity,"不支持的本地方法id:"+nativeMethodId);
        }

    }

    /**
     * Parses the page's role JSON into CommonSdkExtendData, filling a default for each missing
     * key. dataType then picks the report: 2 for role creation, 3 for role login, 4 for level-up.
     * Any other value, including a missing dataType (which becomes 0), builds the data but sends
     * nothing. Example: {"dataType":3,"roleId":"9"} sends roleId "9" with roleName "无" and
     * roleLevel "1".
     */
    public void submitGameData(String json) {
        CommonSdkExtendData data=new CommonSdkExtendData();
        JSONObject obj = null;
        try {
            // Malformed or null input lands in the catch, which logs and returns, so nothing is
            // reported.
            obj = new JSONObject(json);
        }catch (Exception e){
            Log.d("commonsdkH5Client", e.toString());
            return;
        }

        int type=obj.optInt("dataType",0);
        data.setRoleId(obj.optString("roleId","RoleId"));
        data.setRoleName(obj.optString("roleName","无"));
        data.setRoleLevel(obj.optString("roleLevel","1"));
        data.setServceId(obj.optString("serverId","1"));
        data.setServceName(obj.optString("serverName","服务器名称"));
        data.setVipLevel(obj.optString("vipLevel","0"));
        data.setUserMoney(obj.optString("userMoney"));
        // The default is the current time in whole seconds, e.g. 1700000000123 ms becomes
        // "1700000000". The next line also replaces an explicitly empty string with that value.
        String roleCTime=obj.optString("roleCTime",System.currentTimeMillis()/1000+"");
        data.setRoleCTime(TextUtils.isEmpty(roleCTime)?System.currentTimeMillis()/1000+"":roleCTime);
        data.setGender(obj.optString("gender","男"));
        data.setProfessionid(obj.optInt("professionId",0));
        data.setProfession(obj.optString("profession","无"));
        data.setPower(obj.optInt("power",0));
        data.setPartyid(obj.optInt("partyid",0));
        data.setPartyname(obj.optString("partyname","无"));
        data.setPartyroleid(obj.optInt("partyroleid",0));
        data.setPartyrolename(obj.optString("partyrolename","无"));
        data.setPay_total(obj.optString("payTotal"));
        data.setRoleLevelMTime(obj.optString("roleLevelUpTime",System.currentTimeMillis()/1000+""));
        data.setTask_id(obj.optString("task_id"));
        data.setTask_name(obj.optString("task_name"));
        data.setStatus(obj.optString("task_status","1"));
        data.setHonor_id(obj.optString("honor_id"));
        data.setHonor_name(obj.optString("honor_name"));
        // Overrides the value set from userMoney earlier: it takes userMoney if present, else
        // banlance, else "无".
        data.setUserMoney(obj.optString("userMoney",obj.optString("banlance","无")));
        Log.d("commonsdkH5Client", "上报数据:"+data.toString());

        switch (type){
            case 2:
                //创建角色
                CommonSdkManger.getInstance().sendExtendDataRoleCreate(mActivity,data);
                break;
            case 3:
                //登陆角色
                CommonSdkManger.getInstance().sendExtendData(mActivity,data);
                break;
            case 4:
                CommonSdkManger.getInstance().sendExtendDataRoleLevelUpdate(mActivity,data);
                break;
        }
    }

    /**
     * finish() runs first, then System.exit(0) terminates the whole process.
     */
    private void exit(){
        mActivity.finish();
        System.exit(0);
    }

    /**
     * Called from page JavaScript; toastOnMain moves the toast onto the main thread.
     */
    @JavascriptInterface
    public void toast(String msg){
        UIUtil.toastOnMain(mActivity,msg);
    }

    /**
     * Called by native code after an SDK result to notify the page. The token is picked by
     * nativeMethodId; any id other than "1", "4" or "2" leaves it null, so nothing is sent.
     * Example: after commonNativeMethod("1", d, "abc"), a call to commonJsMethod("1", "cb", "x")
     * evaluates
     * jsBridge({"statusCode":0,"param":"x","token":"abc","callback":"cb","orderId":...}).
     */
    public void commonJsMethod(String nativeMethodId,String jsMethodId, String jsMethodData) {
        Log.d("commonsdkH5Client", " jsMethodId:"+jsMethodId+" jsMethodData:"+jsMethodData);
        if (mWebView==null){
            return;
        }
        String token=null;
        JsonObject param=new JsonObject();


        if ("1".equals(nativeMethodId)){
            token=loginToken;
        }else if ("4".equals(nativeMethodId)){
            token=logoutToken;
        }else if ("2".equals(nativeMethodId)){
            token=chargeToken;
            jsMethodData=chargeInfo;
        }
        // A null or empty token means the page never made the matching request, so the callback is
        // skipped.
        if (TextUtils.isEmpty(token)){
            Log.d("commonsdkH5Client", "无token,不回调js" );
            return;
        }


        param.addProperty("statusCode",0);
        param.addProperty("param",jsMethodData);
        param.addProperty("token",token);
        param.addProperty("callback",jsMethodId);
        param.addProperty("orderId",CommonSdkManger.getInstance().getOrderId());

        final String callBackString=param.toString();
        Log.d("commonsdkH5Client", "callBackString:"+callBackString);
        // The JSON text is inserted directly as a JavaScript object literal argument. The script's
        // return value is only logged.
        mWebView.evaluateJavascript("javascript:jsBridge("+callBackString+")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.d("commonsdkH5Client", s);
            }
        });
    }

    /**
     * sdkStatus appears only in the log, and token is not read. The page always receives
     * statusCode 0 and msg, with no token check.
     */
    public void commonJsMethod(String nativeMethodId,int sdkStatus, String jsMethodData,String token) {
        Log.d("commonsdkH5Client", "nativeMethodId:"+nativeMethodId+" jsMethodId:"+sdkStatus+" jsMethodData:"+jsMethodData);
        if (mWebView==null){
            return;
        }
        JsonObject param=new JsonObject();
        param.addProperty("statusCode",0);
        param.addProperty("msg",jsMethodData);
        final String callBackString=param.toString();
        Log.d("commonsdkH5Client", "callBackString:"+callBackString);
        mWebView.evaluateJavascript("javascript:jsBridge("+callBackString+")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.d("commonsdkH5Client", s);
            }
        });
    }

    /**
     * Lets page JavaScript read the device parameters synchronously as a JSON string.
     */
    @JavascriptInterface
    public String getPhoneParam() {
        return prepareParam();
    }


    /**
     * Each value is read from the PhoneInfo instance or its static fields; "os" is always "1".
     */
    private String prepareParam(){
        Map<String,String> map=new HashMap<>();
        map.put("imei", PhoneInfo.getInstance(mActivity).IMEI);
        map.put("mac", PhoneInfo.getInstance(mActivity).mac);
        map.put("deviceId", PhoneInfo.getInstance(mActivity).deviceInfo);
        map.put("utma", PhoneInfo.getInstance(mActivity).utma);
        map.put("screen", PhoneInfo.getInstance(mActivity).resolution);
        map.put("brand", PhoneInfo.brand);
        map.put("model", PhoneInfo.model);
        map.put("os","1");
        map.put("os_version", PhoneInfo.getInstance(mActivity).androidVersion);
        map.put("android_id", PhoneInfo.getInstance(mActivity).android_Id);
        return GsonUtil.GsonToString(map);
    }

    /**
     * Maps the page's charge JSON onto CommonSdkChargeInfo. A missing numeric key becomes 0,
     * except buyNum, which defaults to 1. If parsing fails, the stack trace is printed and the
     * empty or partly filled object is still returned to showChargeView.
     */
    private CommonSdkChargeInfo createPayPram(String params) {
        CommonSdkChargeInfo chargeInfo=new CommonSdkChargeInfo();
        JSONObject json = null;
        try {
            Log.d("commonsdkH5Client", "原: "+params);
            json = new JSONObject(params);

            chargeInfo.setAmount(json.optInt("amount"));
            chargeInfo.setProductId(json.optString("cpProductId"));
            chargeInfo.setProductName(json.optString("productName"));
            chargeInfo.setCallbackURL(json.optString("callbackURL"));
            chargeInfo.setCallBackInfo(json.optString("callbackInfo"));
            chargeInfo.setDes(json.optString("chargeDesc"));
            chargeInfo.setServerId(json.optString("serverId"));
            chargeInfo.setServerName(json.optString("serverName"));
            chargeInfo.setRoleName(json.optString("roleName"));
            chargeInfo.setRoleId(json.optString("roleId"));
            chargeInfo.setRate(json.optInt("rate"));
            chargeInfo.setRoleLevel(json.optString("roleLevel"));
            chargeInfo.setSociaty(json.optString("sociaty"));
            chargeInfo.setLastMoney(json.optString("lastMoney"));
            chargeInfo.setVipLevel(json.optString("vipLevel"));
            chargeInfo.setChargeMount(json.optInt("buyNum",1));

            // cpOrderId is read from the same "cpProductId" key as productId above.
            chargeInfo.setCpOrderId(json.optString("cpProductId"));
            chargeInfo.setOrderId(json.optString("orderId"));
            chargeInfo.setTime(json.optString("time"));
            Log.d("TEST", "后:"+chargeInfo.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return chargeInfo;
    }
}
