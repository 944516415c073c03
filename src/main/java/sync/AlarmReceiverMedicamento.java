/*
 * Handles medicine reminders and the answers to them. An alarm without a "yes" or "no" extra maps
 * the current weekday to a Spanish day name and asks getMedicamentoNoti whether medicine "med" is
 * due that day; only if it is does it post a Si/No notification. An answer broadcast from that
 * notification records "si" or "no" with the timestamp and the medicine id. Every call with a
 * session then cancels the notification named by the "id" extra and closes the database.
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

import com.elsario.appmovildeautocuidado.Pastillero;
import com.elsario.appmovildeautocuidado.R;

import database.db_ama;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import modelo.Sesion;
import modelo.UsuarioMedicamento;

public class AlarmReceiverMedicamento extends BroadcastReceiver {
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Log.e("shuffTest","--------- On receive med");
		Bundle answerBundle = intent.getExtras();
		String yes = answerBundle.getString("yes", null);
		String no = answerBundle.getString("no", null);
		db_ama db = new db_ama(context);
		SQLiteDatabase midb = db.getWritableDatabase();
		// The session is only checked for null here, since the record call takes no user.
		Sesion s = db.getSesion(midb);
		// After "Cerrar sesión" the alarms still fire: with no user there is nothing to remind or record
		if (s == null) {
			db.close();
			return;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ts = dateFormat.format(new Date());
		// Defaults to 0 when the alarm carries no "med" extra.
		int idmed = answerBundle.getInt("med", 0);
		if(yes != null) {
			Log.v("shuffTest","Pressed YES");
			db.insertarRegistroMedicamento2(midb, ts, "si", idmed);
		} else if(no != null) {
			Log.v("shuffTest", "Pressed NO");
			db.insertarRegistroMedicamento2(midb,ts,"no",idmed);

		} else {
			Log.e("shuffTest","--------- Show noti med "+idmed);
			Date date = new Date();
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(date);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so, for example, 4 maps to
			// "Miercoles"; the names have no accents because they are the day keys passed to
			// getMedicamentoNoti.
			int dia = calendar.get(Calendar.DAY_OF_WEEK);
			String ddia;
			switch (dia) {
				case 1:
					ddia = "Domingo";
					break;
				case 2:
					ddia = "Lunes";
					break;
				case 3:
					ddia = "Martes";
					break;
				case 4:
					ddia = "Miercoles";
					break;
				case 5:
					ddia = "Jueves";
					break;
				case 6:
					ddia = "Viernes";
					break;
				case 7:
					ddia = "Sabado";
					break;
				default:
					ddia = "Lunes";
					break;
			}
			// A null result means no schedule for this medicine today, so nothing is shown.
			UsuarioMedicamento m = db.getMedicamentoNoti(midb,idmed,ddia);
			if(m != null) {
				// If the alarm has no "nombre" extra, the text reads "¿Has tomado null?".
				showNoti3("Hora de medicamento","¿Has tomado "+answerBundle.getString("nombre",null)+"?",idmed);
			} else {
				//Muestra error
				Log.e("Not found","Med null");
			}
		}
		int notificationId = intent.getIntExtra("id", 0);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
		db.close();

	}
	/**
	 * Both actions carry the medicine id in "med", so the answer is recorded against the same
	 * medicine that was asked about.
	 */
	public void showNoti3(String titulo, String message, int idmed)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent yesReceive = new Intent(context,AlarmReceiverMedicamento.class);
		yesReceive.setAction("YES");
		yesReceive.putExtra("id", 123453);
		yesReceive.putExtra("med", idmed);
		yesReceive.putExtra("yes", "yes");
		// The YES and NO actions keep the two one-shot PendingIntents from matching each other
		// under the shared request code 123453.
		PendingIntent pendingIntentYes = PendingIntent.getBroadcast(context, 123453, yesReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		Intent noReceive = new Intent(context,AlarmReceiverMedicamento.class);
		noReceive.setAction("NO");
		noReceive.putExtra("id", 123453);
		noReceive.putExtra("med", idmed);
		noReceive.putExtra("no", "no");
		PendingIntent pendingIntentNo = PendingIntent.getBroadcast(context, 123453, noReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.amaicon)
				.setContentTitle(titulo)
				.setContentText(message)
				.addAction(R.drawable.ic_done_white_18dp, "Si", pendingIntentYes)
				.addAction(R.drawable.ic_clear_white_18dp, "No", pendingIntentNo);

		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(alarmSound);
		mBuilder.setVibrate(new long[] { 0,500,1000 });
		Intent notificationIntent1;
		// Tapping the notification body opens Pastillero, reusing it if it is on top and keeping
		// it off the back stack.
		notificationIntent1 = new Intent(context, Pastillero.class);
		notificationIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_NO_HISTORY);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		// All medicines share id 123453, so a new reminder replaces one still unanswered on
		// screen.
		nm.notify(123453, mBuilder.build());
	}

}
