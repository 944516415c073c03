/*
 * Handles meal reminders and the answers to them. An alarm broadcast that has neither a "yes" nor
 * a "no" extra posts a notification whose Si and No actions broadcast back to this same receiver.
 * Such an answer inserts a menu record for the signed-in user with the current timestamp, "si" or
 * "no", and the dieta extra, then cancels notification 123451. Every branch needs a session and
 * closes the database before returning.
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

import com.elsario.appmovildeautocuidado.Dashboard;
import com.elsario.appmovildeautocuidado.R;

import database.db_ama;

import java.text.SimpleDateFormat;
import java.util.Date;

import modelo.Sesion;

public class AlarmReceiverComida extends BroadcastReceiver {
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle answerBundle = intent.getExtras();
		String yes = answerBundle.getString("yes", null);
		String no = answerBundle.getString("no", null);
		// In answer broadcasts this holds the notification title, because showNotiDieta copies the
		// title into "dieta".
		String dieta = answerBundle.getString("dieta","");
		db_ama db = new db_ama(context);
		SQLiteDatabase midb = db.getWritableDatabase();
		Sesion s = db.getSesion(midb);
		// After "Cerrar sesión" the alarms still fire: with no user there is nothing to remind or record
		if (s == null) {
			db.close();
			return;
		}
		String usuario = s.getUsuario();
		// Local-time timestamp in "yyyy-MM-dd HH:mm:ss" form, stored with each record.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ts = dateFormat.format(new Date());
		if(yes != null) {
			db.insertarRegistroMenu(midb, usuario, ts, "si", dieta);
			// Only the answer branches cancel, so the reminder branch leaves its new notification
			// showing.
			int notificationId = intent.getIntExtra("id", 0);
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(notificationId);
		} else if(no != null) {
			db.insertarRegistroMenu(midb, usuario, ts, "no", dieta);
			int notificationId = intent.getIntExtra("id", 0);
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(notificationId);

		} else {
			//Desplegar notificacion
			showNotiDieta(answerBundle.getString("titulo","Comida"), answerBundle.getString("mensaje","¿Has comido uno de tus menús?"));
		}
		db.close();
	}

	public void showNotiDieta(String titulo, String mensaje)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The YES and NO actions keep the two PendingIntents distinct although both use request
		// code 123451; with equal intents, FLAG_UPDATE_CURRENT would make one overwrite the
		// other's extras.
		Intent yesReceive = new Intent(context,AlarmReceiverComida.class);
		yesReceive.setAction("YES");
		yesReceive.putExtra("id", 123451);
		yesReceive.putExtra("yes", "yes");
		// The title is forwarded as "dieta" so the answer can record which menu it refers to, and
		// "titulo" and "mensaje" go back with it as well.
		yesReceive.putExtra("dieta",titulo);
		yesReceive.putExtra("titulo", titulo);
		yesReceive.putExtra("mensaje", mensaje);
		// FLAG_ONE_SHOT lets each action fire only once.
		PendingIntent pendingIntentYes = PendingIntent.getBroadcast(context, 123451, yesReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		Intent noReceive = new Intent(context,AlarmReceiverComida.class);
		noReceive.setAction("NO");
		noReceive.putExtra("id", 123451);
		noReceive.putExtra("no", "no");
		noReceive.putExtra("dieta",titulo);
		noReceive.putExtra("titulo", titulo);
		noReceive.putExtra("mensaje", mensaje);
		PendingIntent pendingIntentNo = PendingIntent.getBroadcast(context, 123451, noReceive, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.amaicon)
				.setContentTitle(titulo)
				.setContentText(mensaje)
				.addAction(R.drawable.ic_done_white_18dp, "Si", pendingIntentYes)
				.addAction(R.drawable.ic_clear_white_18dp, "No", pendingIntentNo);

		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(alarmSound);
		mBuilder.setVibrate(new long[] { 0,500,1000 });
		Intent notificationIntent1;
		notificationIntent1 = new Intent(context, Dashboard.class);

		// Tapping the notification body opens Dashboard, not an answer.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		// Same id as the "id" extra on both actions, so an answer cancels this notification, and a
		// new reminder replaces one still on screen.
		nm.notify(123451, mBuilder.build());
	}

}
