package dalvotor.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Permission check that works on every API level.
 */
public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
