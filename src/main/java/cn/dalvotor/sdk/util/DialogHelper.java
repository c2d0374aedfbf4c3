/*
 * Dialog builders for the SDK: showProgress only configures a ProgressDialog and returns it,
 * showNoticeAdDialog shows a notice with a title, a remotely loaded image and a close control that
 * share one click handler, and showTipsOnlyNoCancel shows a TipsDialog with one action text and
 * returns it to the caller. Layouts, ids and the style are looked up by name through ResourceUtil.
 */
package cn.dalvotor.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvotor.sdk.WebviewPageActivity;
import cn.dalvotor.sdk.api.ApiRequester;
import cn.dalvotor.sdk.ui.TipsDialog;

public class DialogHelper {

    /**
     * 加载框, 由调用方 show()
     */
    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        // A null or empty msg falls back to the default waiting text.
        dialog.setMessage(TextUtils.isEmpty(msg) ? "请稍候..." : msg);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * 图片公告, 点击图片打开链接
     */
    public static void showNoticeAdDialog(final Activity activity, String imageUrl, final String linkUrl, String title) {
        final Dialog dialog = new Dialog(activity, ResourceUtil.getResId(activity, "style", "dalvotorDialog"));
        dialog.setContentView(ResourceUtil.getResId(activity, "layout", "dalvotor_notice_ad_dialog"));
        // A touch outside does not dismiss it; the close control and the image do.
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(ResourceUtil.getResId(activity, "id", "dalvotor_notice_ad_title"))).setText(title);
        ImageView image = (ImageView) dialog.findViewById(ResourceUtil.getResId(activity, "id", "dalvotor_notice_ad_image"));
        View close = dialog.findViewById(ResourceUtil.getResId(activity, "id", "dalvotor_notice_ad_close"));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both controls dismiss the dialog first; the web page opens only for a click on
                // an ImageView and only when linkUrl is non-empty.
                if (v instanceof ImageView && !TextUtils.isEmpty(linkUrl)) {
                    Intent intent = new Intent(activity, WebviewPageActivity.class);
                    intent.putExtra("webview_url", linkUrl);
                    intent.putExtra("flag", 1);
                    activity.startActivity(intent);
                }
            }
        };
        image.setOnClickListener(listener);
        close.setOnClickListener(listener);
        // Image loading starts before show, with both listeners already attached.
        ApiRequester.getInstance(activity).loadImage(imageUrl, image);
        dialog.show();
    }

    public static TipsDialog showTipsOnlyNoCancel(Activity activity, String title, String content, String positive) {
        TipsDialog dialog = new TipsDialog(activity, false, false);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setActionText(positive);
        dialog.show();
        return dialog;
    }
}
