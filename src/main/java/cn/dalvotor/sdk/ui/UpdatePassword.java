/*
 * Sends one password change request in the background and turns the JSON reply into feedback on
 * the PasswordAmendView. onPreExecute shows a progress dialog, and doInBackground passes
 * updateType and every entered value to AccountApiRequester. handleResult then clears submitting,
 * closes the dialog and shows a success or error dialog.
 */
package cn.dalvotor.sdk.ui;

import android.os.AsyncTask;
import android.os.Message;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiRequester;
import cn.dalvotor.sdk.api.AccountApiRequester;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePassword extends AsyncTask<Void, Void, String> {
		final PasswordAmendView amendView;

		UpdatePassword(PasswordAmendView amendView) {
			super();
			this.amendView = amendView;
		}

		@Override
		protected String doInBackground(Void... params) {
			return requestUpdate(params);
		}

		/**
		 * All six values are sent for every type; a field that a type does not use carries
		 * whatever the view last held.
		 */
		protected String requestUpdate(Void... params) {
			return AccountApiRequester.getInstance(amendView.getContext())
					.updatePassword(amendView.updateType, amendView.newPassword, amendView.oldPassword,
									amendView.code, amendView.codeSign, amendView.codeTimeout);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected void handleResult(String result) {
			// Cleared before any branch can return, so every outcome, errors included, allows a
			// new submission.
			amendView.submitting = false;
			
			// 关闭进度条
			if (amendView.progressDialog != null) {
				amendView.progressDialog.dismiss();
			}
			if (result == null) {
				amendView.showUpdatePwdErr();
				return;
			}
			try {
				JSONObject object = new JSONObject(result);
				// On success the SMS countdown is stopped (flag cleared plus the -1 message). For
				// password and phone resets the new password also becomes the session password and
				// is persisted; an email reset leaves the session unchanged.
				if (object.getInt("code") == 0) {
					amendView.codeCounting = false;
					Message msg = new Message();
					msg.what = 1;
					msg.obj = new Integer(-1);
					amendView.handler.sendMessage(msg);

					if (amendView.updateType != 2) {
					DalvotorService.session.password = amendView.newPassword;
					DalvotorService.session.newPassword = amendView.newPassword;
					ApiRequester.getInstance(amendView.accountActivity).persistSession(
							DalvotorService.session);
					}
					
					// An empty msg clears the inputs and refills the old-password field from the
					// session; otherwise the server's msg is shown as a toast and the inputs are
					// kept.
					if (object.getString("msg").equals("")) {
						amendView.newPassword = "";
						amendView.oldPassword = "";
						if (amendView.newPasswordInput != null) {
							amendView.newPasswordInput.setText("");
						}

						if (amendView.oldPasswordInput != null) {
							amendView.oldPasswordInput.setText(DalvotorService.session.password);
						}
						if (amendView.codeInput != null) {
							amendView.codeInput.setText("");
						}
						if (amendView.newPhonePasswordInput != null) {
							amendView.newPhonePasswordInput.setText("");
						}
					}else {
						ToastUitl.ToastMessage(amendView.getContext(), object.getString("msg"));
					}
					
					if (amendView.updateType == 2) {
						amendView.showEmailDialogOk();
					}else {
						amendView.showUpdatePwdOk(new OkCallback(this));
					}
					return;
				}
				// Code 1101 gets a fixed message; any other non-zero code shows the server's msg,
				// and unparseable JSON shows the generic error.
				if (object.getInt("code") == 1101) {// 原密码错误
					amendView.showUpdatePwdErr("您当前填写的密码有误\n请确认后重新填写");
					return;
				}
				amendView.showUpdatePwdErr(object.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
				amendView.showUpdatePwdErr();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			amendView.progressDialog = DialogHelper
					.showProgress(amendView.getContext(), "", false);
			amendView.progressDialog.show();
		}
	}
