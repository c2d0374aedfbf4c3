/*
 * Builds a dialog in the dalvotorDialog style without showing it. The dialog has a title, a
 * picture loaded from imageUrl and a close control, all found by name through
 * NoticeDialogUtil.res. A tap on the picture closes the dialog and opens url through
 * NoticeDialogUtil.openUrl, but only when url is non-empty; otherwise the tap does nothing.
 */
package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvotor.sdk.api.ApiRequester;

/**
 * The picture notice of the fusion server. Tapping the picture opens url (if any) in
 * DalvotorActivity. The caller shows it.
 */
public class AdNoticeDialogUtil {
	public static Dialog createAdNoticeDialog(final Activity activity, String imageUrl, final String url, String title,
			String urlType) {
		final Dialog dialog = new Dialog(activity, NoticeDialogUtil.res(activity, "dalvotorDialog", "style"));
		View view = View.inflate(activity, NoticeDialogUtil.res(activity, "dalvotor_notice_ad_dialog", "layout"), null);
		((TextView) view.findViewById(NoticeDialogUtil.res(activity, "dalvotor_notice_ad_title", "id"))).setText(title);
		ImageView image = (ImageView) view.findViewById(NoticeDialogUtil.res(activity, "dalvotor_notice_ad_image", "id"));
		ApiRequester.getInstance(activity).loadImage(imageUrl, image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(url)) {
					// The dialog is dismissed before openUrl, so it is gone when the page activity
					// starts.
					dialog.dismiss();
					NoticeDialogUtil.openUrl(activity, url);
				}
			}
		});
		view.findViewById(NoticeDialogUtil.res(activity, "dalvotor_notice_ad_close", "id")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(view);
		return dialog;
	}
}
