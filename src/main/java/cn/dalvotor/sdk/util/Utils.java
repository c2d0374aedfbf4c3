/*
 * Assorted helpers: package checks through PackageManager, regex checks for email, phone and id
 * numbers, comma joining and splitting of advert parameters from manifest meta-data, and
 * parseData, which decrypts an API answer with a key derived from its timestamp.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.dalvotor.commonsdk.util.PhoneInfoUtil;
import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

import org.json.JSONObject;

public class Utils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws for an unknown package, which the catch turns into false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return {versionName, versionCode}, 未安装时为 null
     */
    public static String[] getNameCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new String[]{info.versionName, String.valueOf(info.versionCode)};
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean emailValidation(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean phoneValidation(String phone) {
        // Exactly 11 digits starting with 1; spaces or a +86 prefix fail.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 15 位或 18 位(末位可为 X)身份证号
     */
    public static boolean idNumberValidation(String idNumber) {
        return idNumber != null && idNumber.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }

    public static String strs2str(String[] strs) {
        if (strs == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strs.length; i++) {
            // Commas go only between items, so {"a","b"} gives "a,b", an empty array gives "" and
            // null items appear as "null".
            sb.append(i == 0 ? "" : ",").append(strs[i]);
        }
        return sb.toString();
    }

    /**
     * 广告参数(meta-data dalvotor_advert_params, 逗号分隔), 没有时为 null
     */
    public static String[] initsdkParam(Context context) {
        String params = getMeta(context, "dalvotor_advert_params");
        // An empty meta value gives null rather than an array holding one empty string.
        return params.length() == 0 ? null : params.split(",");
    }

    /**
     * manifest 的 meta-data, 没有时为空串
     */
    public static String getMeta(Context context, String key) {
        return PhoneInfoUtil.getMetaData(context, key);
    }

    /**
     * 接口返回结果中的 data: {"d":密文,"ts":时间} 解密后的文本; 无法解密时为 null
     */
    public static String parseData(String result) {
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            // The hash of ts is doubled and thinned to its even-index characters; for a
            // 32-character hash that is its 16 even-position characters repeated twice, 32 in all.
            String key = EncoderUtil.encodeByMD5(data.getString("ts"));
            return Encryption.decrypt(data.getString("d"), StrUtil.getEvenStr(key + key));
        } catch (Exception e) {
            Logger.d("parseData exception: " + e.getMessage());
            return null;
        }
    }
}
