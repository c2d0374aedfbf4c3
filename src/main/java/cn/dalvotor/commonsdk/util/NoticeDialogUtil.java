package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The text notice of the fusion server (init notice, maintenance notice). The caller shows it.
 */
public class NoticeDialogUtil {
	/**
	 * align is "left", "center" or "right". A non-empty url adds a "查看详情" button that opens it
	 * in DalvotorActivity. Without onConfirm the confirm button just closes the dialog; with one,
	 * onConfirm decides and the dialog cannot be cancelled. urlType is not used by this client.
	 */
	public static Dialog createNoticeDialog(final Activity activity, final String url, String title, String content,
			String align, View.OnClickListener onConfirm, String urlType) {
		final Dialog dialog = new Dialog(activity, res(activity, "dalvotorDialog", "style"));
		View view = View.inflate(activity, res(activity, "dalvotor_notice_dialog", "layout"), null);
		((TextView) view.findViewById(res(activity, "notice_title", "id"))).setText(title);
		TextView tvContent = (TextView) view.findViewById(res(activity, "notice_content", "id"));
		tvContent.setText(content);
		if ("center".equals(align)) {
			tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if ("right".equals(align)) {
			tvContent.setGravity(Gravity.RIGHT);
		} else {
			tvContent.setGravity(Gravity.LEFT);
		}
		View more = view.findViewById(res(activity, "notice_more", "id"));
		if (!TextUtils.isEmpty(url)) {
			more.setVisibility(View.VISIBLE);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrl(activity, url);
				}
			});
		}
		View confirm = view.findViewById(res(activity, "notice_confirm", "id"));
		if (onConfirm != null) {
			confirm.setOnClickListener(onConfirm);
			dialog.setCancelable(false);
		} else {
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.setContentView(view);
		return dialog;
	}

	static void openUrl(Activity activity, String url) {
		Intent intent = new Intent(activity, DalvotorActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	static int res(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
