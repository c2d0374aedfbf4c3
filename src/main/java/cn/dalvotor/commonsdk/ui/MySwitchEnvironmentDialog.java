package cn.dalvotor.commonsdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.dalvotor.commonsdk.entry.CommonSdkClientConfigInfo;
import cn.dalvotor.commonsdk.util.SpUtils;
import cn.dalvotor.commonsdk.util.ToastUtil;

/**
 * Lets the tester choose the test or the live servers. The choice is saved
 * (CommonSdkClientConfigInfo reads it) and used from the next start, because the server
 * addresses are fixed when the game starts.
 */
public class MySwitchEnvironmentDialog extends DialogFragment {
	private static final String[] ITEMS = { "测试环境", "正式环境" };
	private Activity activity;
	private int choice;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (activity == null) {
			activity = getActivity();
		}
		choice = CommonSdkClientConfigInfo.getInstance(activity).isTestEnvironment() ? 0 : 1;
		return new AlertDialog.Builder(activity).setTitle("切换环境")
				.setSingleChoiceItems(ITEMS, choice, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						choice = which;
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SpUtils.setStringValue(activity, "key_test_environment", choice == 0 ? "true" : "false");
						ToastUtil.show(activity, "已切换到" + ITEMS[choice] + "，重启游戏后生效");
					}
				})
				.setNegativeButton("取消", null).create();
	}
}
