/*
 * Parses the init response and exposes its settings. The top-level code is read from the raw JSON,
 * while the payload that every other getter reads comes from Utils.parseData. Getters use opt*
 * lookups on that payload each time they are called, so a missing key gives 0, "" or null instead
 * of throwing. Notices and resources are thin wrappers over objects inside the same payload.
 */
package cn.dalvotor.sdk.entry;

import cn.dalvotor.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 初始化接口返回的配置
 */
public class LoginConfig {

    /**
     * Stays -1 when the response has no code field.
     */
    private int code = -1;

    /**
     * Empty by default, so the getters still work when parseData returns null.
     */
    private JSONObject data = new JSONObject();

    /**
     * 资源地址: 竖屏/横屏图片, 或额外资源的 url
     */
    public static class Resource {

        /**
         * Object taken from the payload; missing keys read as "".
         */
        private final JSONObject json;

        Resource(JSONObject json) {
            this.json = json;
        }

        public String getPortraitUrl() {
            return json.optString("portrait_url");
        }

        public String getLandscapeUrl() {
            return json.optString("landscape_url");
        }

        public String getUrl() {
            return json.optString("url");
        }
    }

    /**
     * @param result 初始化接口返回的原始结果; 不是 json 时返回 null
     */
    public static LoginConfig parse(String result) {
        try {
            LoginConfig config = new LoginConfig();
            // Throws for non-JSON input, which the catch turns into a null result.
            config.code = new JSONObject(result).optInt("code", -1);
            String text = Utils.parseData(result);
            // A null payload keeps data empty but still returns a config carrying the code.
            if (text != null) {
                config.data = new JSONObject(text);
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public NoticeInfo getNotice() {
        JSONObject notice = data.optJSONObject("notice");
        return notice == null ? null : new NoticeInfo(notice);
    }

    public List<Resource> getResources() {
        JSONArray array = data.optJSONArray("resources");
        // A missing key, or a value that is not an array, gives null rather than an empty list.
        if (array == null) {
            return null;
        }
        List<Resource> list = new ArrayList<Resource>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new Resource(array.optJSONObject(i)));
        }
        return list;
    }

    public Resource getExtraResource() {
        JSONObject extra = data.optJSONObject("extra_resource");
        return extra == null ? null : new Resource(extra);
    }

    public int getPhoneLoginCfg() {
        // 0 when the key is missing or not numeric.
        return data.optInt("phone_login_cfg");
    }

    public int getRegAutoPasswdCfg() {
        return data.optInt("reg_auto_passwd_cfg");
    }

    public int getRegUiCfg() {
        return data.optInt("reg_ui_cfg");
    }

    /**
     * "" when the key is absent.
     */
    public String getRegisterTip() {
        return data.optString("register_tip");
    }

    public String getQuickRegisterTip() {
        return data.optString("quick_register_tip");
    }

    public String getAgreementUrl() {
        return data.optString("agreement_url");
    }

    public String getPrivacyUrl() {
        return data.optString("privacy_url");
    }
}
