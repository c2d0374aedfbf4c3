/*
 * A dialog button listener whose click does nothing, so the dialog simply dismisses.
 */
package cn.dalvotor.commonsdk.util;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
