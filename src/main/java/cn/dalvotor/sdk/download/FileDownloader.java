/*
 * Thread that downloads a URL into target by writing to a sibling ".tmp" file and renaming it at
 * the end, so target appears only once the whole body is read. A non-200 status or any exception
 * leaves no file, and all outcomes are only logged.
 */
package cn.dalvotor.sdk.download;

import android.content.Context;

import cn.dalvotor.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件, 下载完成后才出现目标文件
 */
public class FileDownloader extends Thread {

    private final String url;

    private final File target;

    /**
     * The context and flag arguments are not stored.
     */
    public FileDownloader(Context context, String url, File target, int flag) {
        this.url = url;
        this.target = target;
    }

    @Override
    public void run() {
        // Partial data goes here, e.g. a target of game.apk is written first as game.apk.tmp.
        File temp = new File(target.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 15 s between reads; a timeout throws and is handled by the catch
            // below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Any status other than 200 ends the run before a temp file is created.
            if (conn.getResponseCode() != 200) {
                Logger.d("download " + url + " status " + conn.getResponseCode());
                conn.disconnect();
                return;
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
            // If the rename fails the temp file is removed, so target is never left with partial
            // data; the finished message is logged either way.
            if (!temp.renameTo(target)) {
                temp.delete();
            }
            Logger.d("download finished: " + target.getName());
        } catch (Exception e) {
            // Removes whatever partial temp file exists.
            temp.delete();
            Logger.d("download " + url + " failed: " + e.getMessage());
        }
    }
}
