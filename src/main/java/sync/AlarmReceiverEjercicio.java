/*
 * Handles exercise reminders and the answers to them. A "mañana" alarm posts a plain reminder, and
 * a "noche" alarm posts a question with Si and No actions that broadcast back here. A "yes" or
 * "no" extra inserts an exercise record for the signed-in user with the current timestamp. The
 * extras are tested in the order yes, no, mañana, noche, and the first present one wins. Every
 * call with a session then cancels the notification named by the intent's "id" extra and closes
 * the database.
 */
package sync;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elsario.appmovildeautocuidado.Dashboard;
import com.elsario.appmovildeautocuidado.R;
import com.elsario.appmovildeautocuidado.RecomendacionEjercicio;

import database.db_ama;

import java.text.SimpleDateFormat;
import java.util.Date;

import modelo.Sesion;

public class AlarmReceiverEjercicio extends BroadcastReceiver {
	/**
	 * Set in onReceive and used by the show methods, so they must run only after it is assigned.
	 */
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle answerBundle = intent.getExtras();
		String yes = answerBundle.getString("yes", null);
		String no = answerBundle.getString("no", null);
		String mañana = answerBundle.getString("mañana", null);
		String noche = answerBundle.getString("noche", null);
		db_ama db = new db_ama(context);
		SQLiteDatabase midb = db.getWritableDatabase();
		Sesion s = db.getSesion(midb);
		// After "Cerrar sesión" the alarms still fire: with no user there is nothing to remind or record
		if (s == null) {
			db.close();
			return;
		}
		String usuario = s.getUsuario();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Local-time timestamp in "yyyy-MM-dd HH:mm:ss" form, stored with each answer.
		String ts = dateFormat.format(new Date());
		Log.e("shuffTest","Actividad física upa");
		if(yes != null) {
			Log.v("shuffTest","Pressed YES");
			db.insertarRegistroEjercicio(midb, usuario, ts, "si");
		} else if(no != null) {
			//Guardar dato no
			Log.v("shuffTest", "Pressed NO");
			db.insertarRegistroEjercicio(midb, usuario, ts, "no");
		} else if(mañana != null) {
			//Mañana
			showNotiGeneral("Actividad física","Recuerda hoy realizar una actividad física");
		} else if(noche != null) {
			//Noche
			showNoti22("Actividad física","¿Realizaste una actividad física hoy?");
		}
		// Runs after every branch, including the ones that just posted a notification; without an
		// "id" extra it cancels id 0.
		int notificationId = intent.getIntExtra("id", 0);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
		db.close();

	}
	/**
	 * Builds a Si/No notification with id 123452 that carries the "hora" argument on both actions;
	 * tapping its body opens RecomendacionEjercicio.
	 */
	public void showNoti2(String titulo, String message, String hora)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent yesReceive = new Intent(context,AlarmReceiverEjercicio.class);
		yesReceive.setAction("YES");
		yesReceive.putExtra("id", 123452);
		yesReceive.putExtra("hora", hora);
		yesReceive.putExtra("yes", "yes");
		// FLAG_ONE_SHOT lets each action fire only once, and the separate YES and NO actions stop
		// the two intents from matching.
		PendingIntent pendingIntentYes = PendingIntent.getBroadcast(context, 123452, yesReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		Intent noReceive = new Intent(context,AlarmReceiver.class);
		noReceive.setAction("NO");
		noReceive.putExtra("id", 123452);
		noReceive.putExtra("hora", hora);
		noReceive.putExtra("no", "no");
		PendingIntent pendingIntentNo = PendingIntent.getBroadcast(context, 123452, noReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.mipmap.icon)
				.setContentTitle(titulo)
				.setContentText(message)
				.addAction(R.drawable.ic_done_white_18dp, "Si", pendingIntentYes)
				.addAction(R.drawable.ic_clear_white_18dp, "No", pendingIntentNo);

		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(alarmSound);
		// Vibration pattern: start at once, vibrate 500 ms, then pause 1000 ms.
		mBuilder.setVibrate(new long[] { 0,500,1000 });
		Intent notificationIntent1;
		notificationIntent1 = new Intent(context, RecomendacionEjercicio.class);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		nm.notify(123452, mBuilder.build());
	}
	/**
	 * Posts an informational reminder with no actions; tapping it opens RecomendacionEjercicio,
	 * and auto-cancel removes it on that tap.
	 */
	public void showNotiGeneral(String titulo, String message)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.drawable.amaicon)
				.setContentTitle(titulo)
				.setContentText(message);
		Intent notificationIntent1;
		notificationIntent1 = new Intent(context, RecomendacionEjercicio.class);
		// set intent so it does not start a new activity
		notificationIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_NO_HISTORY);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setAutoCancel(true);

		// Uses id 123451, the same id as the meal reminder in AlarmReceiverComida, so one replaces
		// the other while shown.
		nm.notify(123451, mBuilder.build());
	}
	/**
	 * Posts the evening question with Si and No actions that broadcast back to this receiver;
	 * unlike the other methods, it sets no sound or vibration.
	 */
	public void showNoti22(String titulo, String message)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent yesReceive = new Intent(context,AlarmReceiverEjercicio.class);
		yesReceive.setAction("YES");
		yesReceive.putExtra("id", 123452);
		yesReceive.putExtra("yes", "yes");
		PendingIntent pendingIntentYes = PendingIntent.getBroadcast(context, 123452, yesReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		Intent noReceive = new Intent(context,AlarmReceiverEjercicio.class);
		noReceive.setAction("NO");
		noReceive.putExtra("id", 123452);
		noReceive.putExtra("no", "no");
		PendingIntent pendingIntentNo = PendingIntent.getBroadcast(context, 123452, noReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.amaicon)
				.setContentTitle(titulo)
				.setContentText(message)
				.addAction(R.drawable.ic_done_white_18dp, "Si", pendingIntentYes)
				.addAction(R.drawable.ic_clear_white_18dp, "No", pendingIntentNo);
		Intent notificationIntent1;
		notificationIntent1 = new Intent(context, Dashboard.class);
		notificationIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_NO_HISTORY);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		// Matches the "id" extra on both actions, so answering cancels this notification.
		nm.notify(123452, mBuilder.build());
	}

}
