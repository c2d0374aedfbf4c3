/*
 * Single click listener for the action buttons of PasswordAmendView, telling them apart by
 * reference comparison with the view's fields. Each of the three submit branches validates input,
 * records it and updateType on the view, sets submitting, and starts an UpdatePassword task that
 * reads those fields. The get-code branch instead starts a SendCodeRunnable thread, guarded by
 * codeCounting.
 */
package cn.dalvotor.sdk.ui;

import android.text.TextUtils;
import android.view.View;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ToastUitl;

class UpdateClick implements View.OnClickListener {
	final PasswordAmendView amendView;

	UpdateClick(PasswordAmendView amendView) {
		super();
		this.amendView = amendView;
	}

	@Override
	public void onClick(View v) {
		if (v == amendView.userUpdateButton) {
			amendView.updateType = 0;
			amendView.newPassword = amendView.newPasswordInput.getText()
					.toString();
			amendView.oldPassword = amendView.oldPasswordInput.getText()
					.toString();
			// Checks run in this order and stop at the first failure: old password empty, a space
			// in either password, new password empty, new password equal to the session password,
			// new password shorter than 6 characters ("12345" fails, "123456" passes).
			if (TextUtils.isEmpty(amendView.oldPassword)) {
				ToastUitl.ToastMessage(amendView.getContext(),"旧密码不能为空");
				return;
			}

			if (amendView.oldPassword.contains(" ")
					|| amendView.newPassword.contains(" ")) {
				ToastUitl.ToastMessage(amendView.getContext(),"密码不能有空格");
				return;
			}

			if (TextUtils.isEmpty(amendView.newPassword)) {
				ToastUitl.ToastMessage(amendView.getContext(),"新密码不能为空");
				return;
			}

			if (amendView.newPassword
					.equals(DalvotorService.session.password)) {
				ToastUitl.ToastMessage(amendView.getContext(),"新密码与旧密码不能一致");
				return;
			}
			if (amendView.newPassword.length() < 6) {
				amendView.showPasswordLengthShort();
				return;
			}
			// This check comes last, so an invalid form leaves the flag alone; a second tap while
			// a request is running is dropped silently.
			if (amendView.submitting) {
				return;
			}
			amendView.submitting = true;
			new UpdatePassword(amendView).execute();
		} else if (v == amendView.phoneUpdateButton) {
			amendView.updateType = 1;
			amendView.code = amendView.codeInput.getText().toString();
			if (TextUtils.isEmpty(amendView.code)) {
				ToastUitl.ToastMessage(amendView.getContext(),"验证码不能为空");
				return;
			}

			amendView.newPassword = amendView.newPhonePasswordInput
					.getText().toString();
			if (amendView.newPassword.length() < 6) {
				amendView.showPasswordLengthShort();
				return;
			}

			// codeSign and codeTimeout are filled only after a successful code request, so this
			// rejects a reset tried before a code was obtained.
			if (TextUtils.isEmpty(amendView.codeSign)
					|| TextUtils.isEmpty(amendView.codeTimeout)) {
				ToastUitl.ToastMessage(amendView.getContext(),"请获取验证码");
				return;
			}

			if (amendView.newPassword
					.equals(DalvotorService.session.password)) {
				ToastUitl.ToastMessage(amendView.getContext(),"新密码与旧密码不能一致");
				return;
			}

			if (amendView.submitting) {
				return;
			}
			amendView.submitting = true;

			new UpdatePassword(amendView).execute();
		} else if (v == amendView.sendEmailButton) {
			if (amendView.submitting) {
				return;
			}
			amendView.submitting = true;

			amendView.updateType = 2;
			new UpdatePassword(amendView).execute();
		} else if (v == amendView.getCodeButton) {
			// The flag is set before the thread starts, both to block repeat taps during the
			// countdown and because the thread's loop exits as soon as it reads false.
			if (amendView.codeCounting) {
				return;
			}
			amendView.codeCounting = true;
			amendView.progressDialog = DialogHelper.showProgress(
					amendView.getContext(), "", false);
			amendView.progressDialog.show();
			new Thread(new SendCodeRunnable(this)).start();
		}
	}
}
