/*
 * Keeps the device id and the init config as strings in the private dalvotor_device preferences,
 * reads a saved account from external storage through UserInfoFile, and names cached resource
 * files. Every preference access also sets resourceDir under the app's files dir, so
 * getResourceFile returns null until one of the other methods has run with a Context.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.dalvotor.sdk.entry.AccountInfo;
import cn.kkk.sdk.util.EncoderUtil;

import java.io.File;

/**
 * 设备码、初始化配置、资源文件的本地存储
 */
public class DeviceIdStore {

    /**
     * 资源文件目录, 在第一次读写配置时确定
     */
    private static File resourceDir;

    private static SharedPreferences prefs(Context context) {
        // Reassigned on every call; for one Context the path stays the same.
        resourceDir = new File(context.getFilesDir(), "dalvotor_res");
        return context.getSharedPreferences("dalvotor_device", Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString("device_id", "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        // commit writes synchronously, so the id is stored when this returns.
        prefs(context).edit().putString("device_id", deviceId).commit();
    }

    /**
     * 保存初始化接口的返回结果
     */
    public static void saveConfig(Context context, String config) {
        prefs(context).edit().putString("init_config", config).commit();
    }

    public static String readConfig(Context context) {
        return prefs(context).getString("init_config", "");
    }

    /**
     * 读取保存在 sd 卡上的账号(ApiRequester.saveUserInfo 写入)
     */
    public static AccountInfo readAccount(Context context) {
        try {
            return UserInfoFile.open(Environment.getExternalStorageDirectory() + "/Android/data/dalvotor/USER.DAT").load();
        } catch (Exception e) {
            // A missing file, an empty user name or any read error all give null.
            return null;
        }
    }

    /**
     * 资源文件, index 0 为额外资源; 目录未确定时返回 null
     */
    public static File getResourceFile(int index, String url) {
        if (resourceDir == null) {
            return null;
        }
        resourceDir.mkdirs();
        // The URL is hashed into the name, e.g. index 2 gives res_2_ followed by the hash; a null
        // url hashes the text "null".
        return new File(resourceDir, "res_" + index + "_" + EncoderUtil.encodeByMD5(String.valueOf(url)));
    }
}
