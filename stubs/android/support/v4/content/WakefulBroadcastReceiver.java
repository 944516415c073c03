/*
 * Lock ids count up from 1 in a static counter that, unlike the library's, is never set back to 1
 * when it overflows. Otherwise startWakefulService and completeWakefulIntent pair up as in the
 * library.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Small stand-in for the support-library WakefulBroadcastReceiver, written over the framework
 * BroadcastReceiver and PowerManager: the started service's intent carries the id of a partial
 * wake lock, released by completeWakefulIntent.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
    private static final SparseArray<PowerManager.WakeLock> locks = new SparseArray<>();
    private static int nextId = 1;

    public static synchronized ComponentName startWakefulService(Context context, Intent intent) {
        int id = nextId++;
        intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
        ComponentName comp = context.startService(intent);
        if (comp != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
            wl.setReferenceCounted(false);
            wl.acquire(60 * 1000);
            locks.put(id, wl);
        }
        return comp;
    }

    public static synchronized boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        PowerManager.WakeLock wl = locks.get(id);
        if (wl != null) {
            wl.release();
            locks.remove(id);
        }
        return true;
    }
}
