/*
 * Account screen with three tabs for changing the password: by old password, by SMS code sent to
 * the bound phone, or by email. Each tab's content sits in a ViewStub that is inflated only the
 * first time it is shown, and a panel field that is still null means its stub has not been
 * inflated. The entered values, updateType, the code signature and the submitting and codeCounting
 * flags are package-visible because UpdateClick, SendCodeRunnable and UpdatePassword read and
 * write them directly. Countdown and error updates come back through handler.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.kkk.sdk.util.StrUtil;

public class PasswordAmendView extends BaseAccountView implements android.view.View.OnClickListener{
	Button sendEmailButton;
	TextView phoneTab;
	TextView pwdTab;
	TextView emailTab;
	Button userUpdateButton;
	Button phoneUpdateButton;
	EditText newPasswordInput;
	EditText oldPasswordInput;
	private EditText usernameInput;
	View pwdPanel;
	private LinearLayout phonePanel;
	private LinearLayout phoneNoDataPanel;
	private LinearLayout emailPanel;
	private LinearLayout emailNoDataPanel;
	Button getCodeButton;
	EditText codeInput;
	EditText newPhonePasswordInput;
	/**
	 * Chooses which request UpdatePassword sends and which success dialog it shows; UpdateClick
	 * sets it just before submitting.
	 */
	int updateType;// 0密码修改，1手机重置，2邮箱重置

	int highlightColor = 0;// 高亮颜色

	/**
	 * UpdateClick sets this before starting an UpdatePassword task, and the task clears it when
	 * its result arrives, so taps while a request is in flight are ignored.
	 */
	boolean submitting;
	/**
	 * Set when a code request starts. SendCodeRunnable stops its countdown once this becomes
	 * false, which UpdatePassword does after a successful change.
	 */
	boolean codeCounting;// 验证码倒计时中
	String newPassword = "";
	String oldPassword = "";
	String code = "";
	/**
	 * Together with codeTimeout, filled from a successful SMS code request. Both must be non-empty
	 * before a phone reset is accepted, and both are passed to the update request.
	 */
	String codeSign = "";
	String codeTimeout = "";

	/**
	 * Worker threads post to this: what 1 carries a countdown Integer (-1 when the countdown ends)
	 * and what 2 carries an error text.
	 */
	Handler handler = new CodeHandler(this);

	public PasswordAmendView(Context context) {
		super(context);
		initViews(context);
	}

	public PasswordAmendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public PasswordAmendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * The screen starts on the phone tab, which is highlighted with its panel shown; the other two
	 * tabs stay uninflated until clicked.
	 */
	private void initViews(Context context) {
		highlightColor = getContext().getResources().getColor(getResources().getIdentifier("dalvotor_gonelue_nav", "color", getContext().getPackageName()));
		
		LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("dalvotor_password_amend", "layout", getContext().getPackageName()), this);
		phoneTab = (TextView) findViewById(getResources().getIdentifier("dalvotor_check_phone", "id", getContext().getPackageName()));
		pwdTab = (TextView) findViewById(getResources().getIdentifier("dalvotor_check_userpwd", "id", getContext().getPackageName()));
		emailTab = (TextView) findViewById(getResources().getIdentifier("dalvotor_check_email", "id", getContext().getPackageName()));
		
		phoneTab.setTextColor(highlightColor);
		
		refreshPhoneView();//刷新手机数据
		
		phoneTab.setOnClickListener(this);
		pwdTab.setOnClickListener(this);
		emailTab.setOnClickListener(this);

		setRefreshCallback(new RefreshCallback(this));
	}
	
	/**
	 * Hides both phone panels first, then shows one of them: the data panel when the user has a
	 * mobile number, otherwise the no-data panel. Hiding first matters if the number was bound or
	 * removed since the panels were last shown.
	 */
	final void refreshPhoneView(){
		if (phoneNoDataPanel != null) {
			phoneNoDataPanel.setVisibility(View.GONE);
		}
		if (phonePanel != null) {
			phonePanel.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(AccountActivity.userInfo.getMobile())) {
			showPhoneData();
		}else {
			showPhoneNoData();
		}
	}
	
	/**
	 * Follows the same pattern as refreshPhoneView, but keys on the stored email address.
	 */
	final void refreshEmailView(){
		if (emailNoDataPanel != null) {
			emailNoDataPanel.setVisibility(View.GONE);
		}
		if (emailPanel != null) {
			emailPanel.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(AccountActivity.userInfo.getEmail())) {
			showEmailData();
		}else{
			showEmailNoData();
		}
	}

	private void showPhoneData() {
		// After inflate, the stub is replaced by its layout and cannot be inflated again, so the
		// null phonePanel check limits this block to one run. The mobile number and listeners are
		// set only here, so the number shown is the one present at first display.
		if (phonePanel == null) {//还没inflate
			ViewStub viewstub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_data", "id", getContext().getPackageName()));
			viewstub.inflate();
			
			phoneUpdateButton = (Button) findViewById(getResources().getIdentifier("dalvotor_phone_update_pwd", "id", getContext().getPackageName()));
			getCodeButton = (Button) findViewById(getResources().getIdentifier("dalvotor_get_code", "id", getContext().getPackageName()));
			TextView mobile = (TextView) findViewById(getResources().getIdentifier("dalvotor_tv_mobile", "id", getContext().getPackageName()));
			codeInput = (EditText) findViewById(getResources().getIdentifier("dalvotor_et_code", "id", getContext().getPackageName()));
			newPhonePasswordInput = (EditText) findViewById(getResources().getIdentifier("dalvotor_et_newpwd", "id", getContext().getPackageName()));
			phonePanel = (LinearLayout) findViewById(getResources().getIdentifier("dalvotor_ll_phone", "id", getContext().getPackageName()));
			
			mobile.setText(AccountActivity.userInfo.getMobile());
			
			// Both buttons share one listener type; UpdateClick tells them apart by comparing the
			// clicked view with this view's fields.
			getCodeButton.setOnClickListener(new UpdateClick(this));
			phoneUpdateButton.setOnClickListener(new UpdateClick(this));
		}
		phonePanel.setVisibility(View.VISIBLE);
	}

	private void showPhoneNoData() {
		if (phoneNoDataPanel == null) {//还没inflate
			ViewStub viewstub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_nodata", "id", getContext().getPackageName()));
			viewstub.inflate();
			
			phoneNoDataPanel = (LinearLayout) findViewById(getResources().getIdentifier("dalvotor_ll_phone_nodata", "id", getContext().getPackageName()));
		}
		phoneNoDataPanel.setVisibility(View.VISIBLE);
	}

	private void showPasswordData() {
		if (pwdPanel == null) {//还没inflate
			ViewStub viewstub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_pwd_data", "id", getContext().getPackageName()));
			viewstub.inflate();
			
			usernameInput = (EditText) findViewById(getResources().getIdentifier("dalvotor_et_username", "id", getContext().getPackageName()));
			pwdPanel = findViewById(getResources().getIdentifier("dalvotor_ll_userpwd", "id", getContext().getPackageName()));
			userUpdateButton = (Button) findViewById(getResources().getIdentifier("dalvotor_user_update_pwd", "id", getContext().getPackageName()));
			newPasswordInput = (EditText) findViewById(getResources().getIdentifier("dalvotor_et_newPassword", "id", getContext().getPackageName()));
			oldPasswordInput = (EditText) findViewById(getResources().getIdentifier("dalvotor_et_oldPassword", "id", getContext().getPackageName()));
			
			userUpdateButton.setOnClickListener(new UpdateClick(this));
			// When the session holds the password, it is filled in and locked, so the user types
			// only the new one. The username is shown as a disabled hint.
			if (DalvotorService.session.password != null) {
				oldPasswordInput.setText(DalvotorService.session.password);
				oldPasswordInput.setEnabled(false);
			}
			usernameInput.setHint(AccountActivity.userInfo.getUserName());
			usernameInput.setEnabled(false);
		}
		pwdPanel.setVisibility(View.VISIBLE);
	}

	private void showEmailData() {
		if (emailPanel == null) {//还没inflate
			ViewStub viewstub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_email_data", "id", getContext().getPackageName()));
			viewstub.inflate();
			
			sendEmailButton = (Button) findViewById(getResources().getIdentifier("dalvotor_btn_send_email", "id", getContext().getPackageName()));
			TextView bindEmail = (TextView) findViewById(getResources().getIdentifier("dalvotor_tv_bind_email", "id", getContext().getPackageName()));
			emailPanel = (LinearLayout) findViewById(getResources().getIdentifier("dalvotor_ll_email", "id", getContext().getPackageName()));
			
			bindEmail.setText(StrUtil.getDisplayEmail(AccountActivity.userInfo.getEmail()));
			
			sendEmailButton.setOnClickListener(new UpdateClick(this));
		}
		emailPanel.setVisibility(View.VISIBLE);
	}

	private void showEmailNoData() {
		if (emailNoDataPanel == null) {//还没inflate
			ViewStub viewstub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_email_nodata", "id", getContext().getPackageName()));
			viewstub.inflate();
			
			emailNoDataPanel = (LinearLayout) findViewById(getResources().getIdentifier("dalvotor_ll_email_nodata", "id", getContext().getPackageName()));
		}
		emailNoDataPanel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Resets all tab colours and hides every panel that has been inflated, then highlights and
		// shows only the tapped tab, so at most one tab's panel is visible. The phone and email
		// tabs go through their refresh methods, which pick between the data and no-data panels.
		phoneTab.setTextColor(Color.BLACK);
		pwdTab.setTextColor(Color.BLACK);
		emailTab.setTextColor(Color.BLACK);
		if (phonePanel != null) {
			phonePanel.setVisibility(View.GONE);
		}
		if (phoneNoDataPanel != null) {
			phoneNoDataPanel.setVisibility(View.GONE);
		}
		if (pwdPanel != null) {
			pwdPanel.setVisibility(View.GONE);
		}
		if (emailPanel != null) {
			emailPanel.setVisibility(View.GONE);
		}
		if (emailNoDataPanel != null) {
			emailNoDataPanel.setVisibility(View.GONE);
		}
		if (v == phoneTab) {
			phoneTab.setTextColor(highlightColor);
			refreshPhoneView();
		}else if (v == pwdTab) {
			pwdTab.setTextColor(highlightColor);
			showPasswordData();
		}else if (v == emailTab) {
			emailTab.setTextColor(highlightColor);
			refreshEmailView();
		}
	}
}
