/*
 * Shows either a real-name verification form or a success panel, choosing by
 * AccountActivity.accountStatus when the view is built, and each panel lives in its own ViewStub
 * that is inflated on demand. A tap on the submit button checks the name and ID number, then
 * starts the RealName task: it sends the request on a background thread and handles the JSON reply
 * on the main thread. A successful reply marks the account as verified, passes any returned age to
 * the service callback and swaps to the success panel. The fields realName, idNumber, submitting
 * and progressDialog are shared between the view and the task.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.AccountApiRequester;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseAccountView implements View.OnClickListener{
	private Button okButton;
	private Button postButton;
	private TextView nameText;
	private TextView cardText;
	private ScrollView editContainer;
	private ScrollView okContainer;
	
	/**
	 * Copied from the inputs on each submit click, before the task starts, and read by the
	 * background request.
	 */
	String realName;
	String idNumber;
	/**
	 * Set just before the task starts and cleared at the top of handleResult, so any reply,
	 * including a failed one, allows another try.
	 */
	boolean submitting;
	/**
	 * Comes only from the three-argument constructor: it is parsed to an int for the request, and
	 * the value "2" also makes the OK button report result 0.
	 */
	String type;
	AccountActivity activity;
	
	public RealNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public RealNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RealNameView(Context context,AccountActivity acitvity,String type) {
		super(context);
		this.activity=acitvity;
		this.type=type;
		initView(context);
	}
	private void initEditLayout(){
		ViewStub editTub=(ViewStub) this.findViewById(getResources().getIdentifier("viewstub_real_name_edit", "id", getContext().getPackageName()));
		editTub.inflate();
		postButton=(Button) this.findViewById(getResources().getIdentifier("dalvotor_btn_post", "id", getContext().getPackageName()));
		nameText=(TextView) this.findViewById(getResources().getIdentifier("dalvotor_et_real_name", "id", getContext().getPackageName()));
		cardText=(TextView) this.findViewById(getResources().getIdentifier("dalvotor_et_card", "id", getContext().getPackageName()));
		editContainer=(ScrollView) this.findViewById(getResources().getIdentifier("dalvotor_edit_container", "id", getContext().getPackageName()));
		postButton.setOnClickListener(this);
	}
	
	/**
	 * If accountStatus is null, neither stub is inflated, so postButton and okButton stay null and
	 * clicks match neither branch.
	 */
	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(getResources().getIdentifier("dalvotor_real_name", "layout", getContext().getPackageName()), this);
		if(AccountActivity.accountStatus!=null){
			if(AccountActivity.accountStatus.getRealNameStatus()==0){
				initEditLayout();
			}else {
				showSuccessView();
			}
		}
	}
	
	/**
	 * Runs from initView for an account that is already verified, and again after a successful
	 * reply; in the second case the edit panel exists and is hidden.
	 */
	final void showSuccessView(){
		ViewStub okTub=(ViewStub) this.findViewById(getResources().getIdentifier("viewstub_real_name_success", "id", getContext().getPackageName()));
		okTub.inflate();
		okButton=(Button) this.findViewById(getResources().getIdentifier("dalvotor_btn_ok", "id", getContext().getPackageName()));
		okContainer=(ScrollView) this.findViewById(getResources().getIdentifier("dalvotor_ok_container", "id", getContext().getPackageName()));
		okButton.setOnClickListener(this);
		if(editContainer!=null){
			editContainer.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		if(v==postButton){
			// Blocks a second request while one is pending. RealName clears the flag
			// when it finishes.
			if(submitting)return;
			realName=nameText.getText().toString();
			idNumber=cardText.getText().toString();
			// Checks run in this order: empty name, then empty ID number, then the number format;
			// each failure shows a toast and returns before submitting is set.
			if(TextUtils.isEmpty(realName)){
				ToastUitl.ToastMessage(getContext(), "姓名不能为空");
				return;
			}
			if(TextUtils.isEmpty(idNumber)){
				ToastUitl.ToastMessage(getContext(), "身份证号不能为空");
				return;
			}
			if(!Utils.idNumberValidation(idNumber)){
				ToastUitl.ToastMessage(getContext(), "身份证号不正确");
				return;
			}
			// Set before execute, so a second tap while the progress dialog is coming up is
			// ignored.
			submitting=true;
			new RealName(this).execute(new Integer[0]);
		}else if(v==okButton){
			// Closes the view and ends the flow first, then notifies the caller, and only for type
			// "2".
			activity.closeView();
			activity.finishFlow();
			if(type!=null&&type.equals("2")){
				activity.notifyResult(0);
			}
		}
	}
	
	static class RealName extends AsyncTask {
		final RealNameView view;

		protected String requestRealName(Integer... params) {
			// Examples: "2" becomes 2, while null, "" or "abc" all leave 0.
			int type = 0;
			if (view.type != null && !TextUtils.isEmpty(view.type)) {
				try {
					type = Integer.parseInt(view.type);
				} catch (Exception e) {
					// a type that is not a number is sent as 0
				}
			}
			return AccountApiRequester.getInstance(view.getContext()).verifyRealName(view.realName, view.idNumber, type);
		}

		protected void handleResult(String result) {
			// Runs on the main thread through onPostExecute, so it is safe to touch the views and
			// dismiss the dialog here.
			if (view.progressDialog != null) {
				view.progressDialog.dismiss();
			}
			view.submitting = false;
			if (result == null) {
				view.showRealNameErr();
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				// A non-zero code shows the server's msg and leaves the form in place for a retry.
				if (obj.getInt("code") != 0) {
					ToastUitl.ToastMessage(view.getContext(), obj.getString("msg"));
					return;
				}
				// The local status is updated even when there is no session, so reopening this
				// view goes straight to the success panel.
				AccountActivity.accountStatus.setRealNameStatus(1);
				if (DalvotorService.session != null) {
					DalvotorService.session.realNameStatus = 1;
					String data = AccountApiRequester.getInstance(view.getContext()).parseJsonData(result);
					// Missing or undecodable data (null) counts as no data.
					JSONObject json = data != null ? new JSONObject(data) : new JSONObject();
					// Age is copied only when the data object has it; otherwise the session keeps
					// its earlier age, and that value is what the callback receives.
					if (json.has("age")) {
						DalvotorService.session.age = json.getInt("age");
					}
					if (DalvotorService.common3KCallBack != null) {
						DalvotorService.common3KCallBack.realNameOnFinish(DalvotorService.session.age);
					}
				}
				view.showSuccessView();
			} catch (JSONException e) {
				e.printStackTrace();
				view.showRealNameErr();
			}
		}

		RealName(RealNameView realNameView) {
			super();
			view = realNameView;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored on the view so that handleResult can dismiss it.
			view.progressDialog = DialogHelper.showProgress(view.getContext(), "", false);
			view.progressDialog.show();
		}

		protected Object doInBackground(Object[] params) {
			return requestRealName((Integer[]) params);
		}

		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}
	}
}
