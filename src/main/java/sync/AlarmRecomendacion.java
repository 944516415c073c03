/*
 * Handles a Yes or No answer from a notification. On Yes with a connected network it fills the
 * object field with the paciente and medico extras; on No it only logs. In every case it then
 * cancels the notification named by the "id" extra.
 */
package sync;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmRecomendacion extends BroadcastReceiver {
	Context context;
	/**
	 * Built anew on each Yes answer; missing extras become empty strings.
	 */
	JSONObject object;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle answerBundle = intent.getExtras();
		String yes = answerBundle.getString("yes", null);
		String no = answerBundle.getString("no", null);

		if(yes != null) {
			Log.v("shuffTest", "Pressed YES");
			if(isNetworkAvailable())
			{
				object = new JSONObject();
				try
				{
					object.put("paciente", answerBundle.getString("paciente", ""));
					object.put("medico", answerBundle.getString("medico", ""));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		} else if(no != null) {
			Log.v("shuffTest", "Pressed NO");


		}

		// Runs for Yes, No and a broadcast with neither extra; it defaults to id 0.
		int notificationId = intent.getIntExtra("id", 0);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);

	}
	/**
	 * True only when an active network exists and reports itself as connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
