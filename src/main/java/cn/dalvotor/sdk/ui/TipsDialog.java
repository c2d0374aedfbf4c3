/*
 * Shows a modal message dialog whose style, layout and views are looked up by resource name.
 * Constructor flags can hide the close icon, or the cancel button together with its divider line.
 * The setters fill in the title, the content lines and the button labels, and ignore empty text.
 * Each of the three click handlers first dismisses the dialog and then calls its optional
 * listener. The back key is swallowed and outside touches are disabled, so a user can close the
 * dialog only with the icon or the buttons.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvotor.sdk.util.ResourceUtil;

/**
 * 消息弹框
 */
public class TipsDialog extends Dialog{
	
	private ImageView closeButton;
	
	private TextView titleText;
	
	private TextView contentText;
	
	private TextView content1Text;
	
	private TextView content2Text;
	
	private TextView actionText;
	
	private TextView cancelText;
	
	TipsCancelListener cancelListener;
	
	TipsCloseListener closeListener;
	
	TipsActionListener confirmListener;
	
	/**
	 * Both flags are unboxed in the checks below, so they must not be null.
	 */
	public TipsDialog(Context context , Boolean showClose , Boolean showCancel) {
		super(context , ResourceUtil.getResId(context , "style" , "dalvotorDialog"));
		setCanceledOnTouchOutside(false);
		// The no-title feature must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "dalvotor_dialog_tips"), null));
		closeButton = (ImageView) findViewById(ResourceUtil.getResId(context, "id", "dalvotor_dialog_close"));
		titleText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "dalvotor_dialog_title"));
		contentText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "dalvotor_dialog_content"));
		content1Text = (TextView) findViewById(ResourceUtil.getResId(context, "id", "dalvotor_dialog_content1"));
		content2Text = (TextView) findViewById(ResourceUtil.getResId(context, "id", "dalvotor_dialog_content2"));
		actionText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "dalvotor_dialog_action"));
		ImageView actionLine=(ImageView) findViewById(ResourceUtil.getResId(context, "id", "dalvotor_dialog_action_line"));
		cancelText = (TextView) findViewById(ResourceUtil.getResId(context, "id", "dalvotor_dialog_cancel"));
		if (!showClose)
			closeButton.setVisibility(View.GONE);
		if(!showCancel){
			cancelText.setVisibility(View.GONE);
			// The divider between the two buttons is hidden with the cancel button, leaving only
			// the action button.
			actionLine.setVisibility(View.GONE);
		}
		closeButton.setOnClickListener(new CloseClick(this));
		
		actionText.setOnClickListener(new ActionClick(this));
		
		cancelText.setOnClickListener(new CancelClick(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it cannot close the dialog; other keys go to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}
	
	public void setActionText(String text){
        if(!TextUtils.isEmpty(text))
        	actionText.setText(text);
    }
	
	public void setCancelText(String text){
        if(!TextUtils.isEmpty(text))
        	cancelText.setText(text);
    }
	
	/**
	 * The secondary content lines become visible only when given non-empty text; the HTML is
	 * turned into plain text and trimmed, so "<b>Hi</b> " shows as "Hi".
	 */
	public void setContent1Text(String text){
		if(!TextUtils.isEmpty(text)){
			content1Text.setVisibility(View.VISIBLE);
			content1Text.setText(Html.fromHtml(text).toString().trim());
		}
	}
	
	public void setContent2Text(String text){
		if(!TextUtils.isEmpty(text)){
			content2Text.setVisibility(View.VISIBLE);
			content2Text.setText(Html.fromHtml(text).toString().trim());
		}
	}
	
	public void setContentText(String text){
		if(!TextUtils.isEmpty(text)){
			// Unlike the two secondary lines, the main content view is never shown or hidden here.
			contentText.setText(Html.fromHtml(text).toString().trim());
		}
	}
	
	public void setOnCancelListener(TipsCancelListener cancelListener){
		this.cancelListener = cancelListener;
	}
	
	public void setOnCloseListener(TipsCloseListener closeListener){
		this.closeListener = closeListener;
	}
	
	public void setOnConfirmListener(TipsActionListener confirmListener){
		this.confirmListener = confirmListener;
	}
	
	
	public void setTitleText(String title){
	        if(!TextUtils.isEmpty(title))
	        	titleText.setText(title);
	 }

	/**
	 * 关闭图标: 关闭弹框, 再通知监听.
	 */
	static class CloseClick implements View.OnClickListener {
		final TipsDialog dialog;

		CloseClick(TipsDialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Dismissing first means the listener runs with the dialog already closed, and it may
			// open another dialog.
			dialog.dismiss();
			if (dialog.closeListener != null) {
				dialog.closeListener.onClick(v);
			}
		}
	}

	/**
	 * 确定按钮: 关闭弹框, 再通知监听.
	 */
	static class ActionClick implements View.OnClickListener {
		final TipsDialog dialog;

		ActionClick(TipsDialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if (dialog.confirmListener != null) {
				dialog.confirmListener.onClick(v);
			}
		}
	}

	/**
	 * 取消按钮: 关闭弹框, 再通知监听.
	 */
	static class CancelClick implements View.OnClickListener {
		final TipsDialog dialog;

		CancelClick(TipsDialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if (dialog.cancelListener != null) {
				dialog.cancelListener.onClick(v);
			}
		}
	}

	/**
	 * TipsDialog 的确定按钮监听, 弹框关闭后调用.
	 */
	public interface TipsActionListener {
		void onClick(View v);
	}

	/**
	 * TipsDialog 的取消按钮监听, 弹框关闭后调用.
	 */
	public interface TipsCancelListener {
		void onClick(View v);
	}

	/**
	 * TipsDialog 的关闭图标监听, 弹框关闭后调用.
	 */
	public interface TipsCloseListener {
		void onClick(View v);
	}
}
