/*
 * Saves and loads one account (user name, password, mobile) as a Properties file at a given path;
 * DeviceIdStore.readAccount calls load and turns any exception into null.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;

import cn.dalvotor.sdk.entry.AccountInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 账号信息文件(properties 格式)
 */
public class UserInfoFile {

    private final File file;

    private UserInfoFile(String path) {
        file = new File(path);
    }

    public static UserInfoFile open(String path) {
        return new UserInfoFile(path);
    }

    public void save(AccountInfo info, Context context) {
        Properties p = new Properties();
        // Null fields are written as "" since Properties rejects null values.
        p.setProperty("user_name", info.getUserName() == null ? "" : info.getUserName());
        p.setProperty("password", info.getPassword() == null ? "" : info.getPassword());
        p.setProperty("mobile", info.getMobile() == null ? "" : info.getMobile());
        try {
            // The parent directory is created first; any write error is logged and the method
            // returns normally.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // The package name becomes the file's header comment.
            p.store(out, context.getPackageName());
            out.close();
        } catch (Exception e) {
            Logger.d("save user info failed: " + e.getMessage());
        }
    }

    AccountInfo load() throws Exception {
        if (!file.exists()) {
            return null;
        }
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(file);
        p.load(in);
        in.close();
        // A file without a user name counts as no account.
        if (p.getProperty("user_name", "").length() == 0) {
            return null;
        }
        AccountInfo info = new AccountInfo(p.getProperty("user_name"), p.getProperty("password", ""));
        info.setMobile(p.getProperty("mobile", ""));
        return info;
    }
}
