package androidx.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for androidx.core (an AAR that Maven can't put on a class path): the permission check
 * the code calls.
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // This always asks the Context; androidx's ContextCompat first rejects a null permission
        // and, on older Android, answers the notification permission from whether notifications
        // are enabled.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
