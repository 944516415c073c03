/*
 * Handles the Yes or No answer to a notification that asks whether a "medico" may be linked to the
 * patient. On either answer, when a network is connected, it fills the shared object field with
 * paciente, medico and permiso, then starts SvTask to send those fields as a GET query. A Yes is
 * also stored locally, as a Usuario row for the medico and a UsuarioMedico row with permitido "si"
 * for the signed-in user, whether or not the request was sent. The notification named by the "id"
 * extra is cancelled last.
 */
package sync;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import database.db_ama;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import modelo.Sesion;
import modelo.Usuario;
import modelo.UsuarioMedico;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Stored so that isNetworkAvailable can reach the system services.
	 */
	Context context;
	/**
	 * Query parameters for SvTask, which reads them on its background thread, so they must be
	 * filled in before execute is called.
	 */
	JSONObject object;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle answerBundle = intent.getExtras();
		// The branch is chosen by which of the two extras is present; when neither is present,
		// only the cancel at the end runs.
		String yes = answerBundle.getString("yes", null);
		String no = answerBundle.getString("no", null);

		if(yes != null) {
			Log.v("shuffTest", "Pressed YES");
			// When offline the answer is not sent, and nothing here queues it for later.
			if(isNetworkAvailable())
			{
				object = new JSONObject();
				try
				{
					// Missing extras are sent as empty strings instead of being left out.
					object.put("paciente", answerBundle.getString("paciente", ""));
					object.put("medico", answerBundle.getString("medico", ""));
					object.put("permiso", "si");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				SvTask task = new SvTask();
				// The base URL already ends in "?", so doInBackground appends "name=value" pairs
				// straight after it.
				task.execute("http://203.0.113.10/ama/app/confirmapaciente.php?");
			}
			//Guardar en la base de datos
			db_ama db = new db_ama(context);
			SQLiteDatabase midb = db.getWritableDatabase();
			Sesion s = db.getSesion(midb);
			String usuario = s.getUsuario();
			Usuario medic = new Usuario();
			// The medico extra is used as both the user name and the email of the stored user.
			medic.setUsuario(answerBundle.getString("medico", ""));
			medic.setCorreo(answerBundle.getString("medico", ""));
			medic.setNombre(answerBundle.getString("nombre", ""));
			UsuarioMedico um = new UsuarioMedico();
			um.setMedico(medic.getUsuario());
			um.setPaciente(usuario);
			um.setPermitido("si");
			db.insertarUsuario(midb, medic);
			db.insertarUsuarioMedico(midb, um);
			db.close();

		} else if(no != null) {
			Log.v("shuffTest", "Pressed NO");
			if(isNetworkAvailable())
			{
				object = new JSONObject();
				try
				{
					object.put("paciente", answerBundle.getString("paciente", ""));
					object.put("medico", answerBundle.getString("medico", ""));
					object.put("permiso", "no");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				SvTask task = new SvTask();
				task.execute("http://203.0.113.10/ama/app/confirmapaciente.php?");
			}

		}

		// Defaults to 0 when the sender put no "id" extra.
		int notificationId = intent.getIntExtra("id", 0);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);

	}
	/**
	 * True only when there is an active network and it reports itself as connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private class SvTask extends AsyncTask<String, Void, String>
	{

		/**
		 * Kept as a field so the finally block can disconnect it on every exit path.
		 */
		HttpURLConnection conn = null;
		String mensaje = "";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected String doInBackground(String... uri) {

			try
			{
				//Enviar peticion
				for (int i = 0; i < object.names().length(); i++)
				{
					if (i == 0)
					{
						// Only the values are URL-encoded as UTF-8; the keys are appended as they
						// are.
						uri[0] += object.names().getString(i) + "=" + URLEncoder.encode(object.getString(object.names().getString(i)), "UTF-8");
					} else
					{
						uri[0] += "&" + object.names().getString(i) + "=" + URLEncoder.encode(object.getString(object.names().getString(i)), "UTF-8");
					}
				}

				Log.i("TAG: ", "confirmapaciente");
				URL url = new URL(uri[0]);
				conn = (HttpURLConnection) url.openConnection();
				// Times out after 15 s when connecting and 10 s when reading, which bounds how
				// long the background thread can block.
				conn.setReadTimeout(10000 /*milliseconds*/);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");

				conn.setDoInput(true);

				conn.connect();

				// getInputStream throws on an HTTP error status, and the generic catch below
				// absorbs that.
				conn.getResponseCode();
				conn.getResponseMessage();
				InputStream is = conn.getInputStream();

				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Append server response in string
					sb.append(line + "\n");
					Log.e("Result", line);
				}
				// Reads the body as JSON: a "Resultadomal" key copies its text into mensaje,
				// "Resultadoerror" gives a generic error text, anything else gives "Ok", and an
				// empty body gives "No se devolvio nada".
				if (sb.length() > 0) {
					JSONObject uJSON = new JSONObject(sb.toString());
					if (uJSON.has("Resultadomal")) {
						mensaje = uJSON.getString("Resultadomal");
						return null;
					} else if (uJSON.has("Resultadoerror")) {
						mensaje = "Ha ocurrido un error";
						return null;
					} else {
						mensaje = "Ok";
						return null;
					}
				} else {
					mensaje = "No se devolvio nada";
					return null;
				}

			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			finally
			{
				if (conn != null)
					conn.disconnect();

			}
			// Every path returns null, and onPostExecute does nothing with the result.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}
}
