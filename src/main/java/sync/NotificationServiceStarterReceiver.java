/*
 * Reacts to each broadcast it receives by scheduling the notification alarm through
 * NotificationEventReceiver.setupAlarm.
 */
package sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationServiceStarterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationEventReceiver.setupAlarm(context);
    }
}
