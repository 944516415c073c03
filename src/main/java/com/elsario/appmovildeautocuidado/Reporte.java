/*
 * Downloads the medical report of the patient named in the "usuarioreporte" intent extra and shows
 * it in three tabs: diet, exercise and medication. When a network is available, onCreate puts the
 * patient into the `object` parameter map, shows a spinner and starts SvTask. SvTask builds a GET
 * query from that map, parses the JSON reply and writes meal, exercise and medication rows into
 * the local SQLite database through db_ama. It then asks the pager to rebuild its pages, so the
 * fragments show the stored rows. Filter menu items pass a time range to whichever tab fragment is
 * visible.
 */
package com.elsario.appmovildeautocuidado;

import adapters.FragmentReporte;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import database.db_ama;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import modelo.Medicamento;
import modelo.RegistroComida;
import modelo.RegistroEjercicio;
import modelo.RegistroMedicamento;
import modelo.UsuarioMedicamento;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reporte extends AppCompatActivity{

    /**
     * Request parameters; SvTask turns each key into a query parameter, and onCreate only ever
     * sets "paciente".
     */
    JSONObject object;
    String paciente;
    /**
     * Stays null when the device is offline, which is why onDestroy checks it before dismissing.
     */
    private ProgressDialog progressBar;
    ViewPager viewPager;
    /**
     * Kept as a field so the menu handler can reach the fragment behind the visible tab by index.
     */
    ViewPagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporte);
        if(isNetworkAvailable()){
            object = new JSONObject();
            // If the extra is missing this is null, and org.json's put with a null value removes
            // the key instead of storing it; names() then returns null, SvTask throws while
            // building the URL, and the user sees "Ha ocurrido un error".
            paciente = getIntent().getStringExtra("usuarioreporte");
            try {
                object.put("paciente",paciente);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressBar = new ProgressDialog(this);
            // Not cancelable, so the user waits until onPostExecute dismisses it, on success or on
            // failure.
            progressBar.setCancelable(false);
            progressBar.setMessage("Descargando datos");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            // The base URL ends in "?", so SvTask appends "name=value" pairs to it directly.
            new SvTask().execute("http://203.0.113.10/ama/app/reporte.php?");
        }else{
            // No request is made and no spinner is created; the tabs below are still built.
            Toast.makeText(this, "No tienes conexión a internet", Toast.LENGTH_SHORT).show();
        }
        //Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reporte médico");

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Insertion order fixes the tab positions (0 diet, 1 exercise, 2 medication), which the
        // index in onOptionsItemSelected relies on.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new DietaFragment(), "Dieta");
        adapter.addFragment(new EjercicioFragment(), "Ejercicio");
        adapter.addFragment(new MedicamentoFragment(), "Medicamento");
        viewPager.setAdapter(adapter);
        // Give the TabLayout the ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // Tab labels come from ViewPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        if (progressBar != null) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Position of the visible tab, used to pick the fragment that receives the range filter.
        int index = viewPager.getCurrentItem();
        boolean res;

        if(item.getItemId() == android.R.id.home){
            finish();
            res = true;
        }else{
            // The cast requires every page fragment to implement FragmentReporte, or a filter tap
            // throws ClassCastException.
            if(item.getItemId() == R.id.last){
                ((FragmentReporte) adapter.getItem(index)).setRangoUltimas();
            }if(item.getItemId() == R.id.week){
                ((FragmentReporte) adapter.getItem(index)).setRangoSemana();
            }if(item.getItemId() == R.id.month){
                ((FragmentReporte) adapter.getItem(index)).setRangoMes();
            }
            // The filter items still go on to default handling, and that result is what gets
            // returned.
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    /**
     * Holds two parallel lists where index i is one page's fragment and its tab title; addFragment
     * appends to both at once, so they stay the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        /**
         * Reporting every page as changed makes notifyDataSetChanged rebuild each page instead of
         * keeping its old view, so fresh database rows appear.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Call this before setAdapter, as onCreate does; the pager reads getCount when it is
         * attached.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    private class SvTask extends AsyncTask<String, Void, String> {

        HttpURLConnection conn;
        /**
         * Only created once a good reply is being stored, so the finally block closes it only in
         * that case.
         */
        db_ama db;

        /**
         * Stays null on success; any value is shown as a toast in onPostExecute instead of
         * refreshing the tabs.
         */
        String mensaje;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                String urls = args[0];
                // Joins the parameters as a query string, with "&" before every pair after the
                // first; for example "paciente" = "p 1" gives "...reporte.php?paciente=p+1".
                for(int i=0; i<object.names().length(); i++){
                    if(i==0){
                        urls += object.names().getString(i) +"="+URLEncoder.encode(String.valueOf(object.get(object.names().getString(i))), "UTF-8");
                    }else{
                        urls += "&"+object.names().getString(i) +"="+URLEncoder.encode(String.valueOf(object.get(object.names().getString(i))), "UTF-8");
                    }
                }

                URL url = new URL(urls);

                conn = (HttpURLConnection) url.openConnection();
                // Reads time out after 10 s and connects after 15 s; either timeout throws and
                // ends up in the generic catch.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);

                // Start connect
                conn.connect();
                // Get response code

                conn.getResponseCode();
                conn.getResponseMessage();

                // HttpURLConnection throws an IOException here for error statuses such as 404 or
                // 500, and that also lands in the generic catch.
                InputStream is = conn.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                StringBuilder total = new StringBuilder();
                String line;
                // readLine drops line terminators, so '\n' is added back; the JSON parser ignores
                // it.
                while ((line = r.readLine()) != null) {
                    total.append(line).append('\n');
                }
                // An empty body is reported as "No se devolvio nada" and nothing is stored.
                if(total.length()>0){
                    JSONObject uJSON = new JSONObject(total.toString());
                    // The server signals an unknown patient with "Resultadomal" and a server-side
                    // failure with "Resultadoerror"; in both cases nothing is written.
                    if(uJSON.has("Resultadomal")){
                        mensaje = "No existe el usuario";
                        return null;
                    }else if(uJSON.has("Resultadoerror")){
                        mensaje = "Ha ocurrido un error";
                    }else{
                        db = new db_ama(getBaseContext());
                        SQLiteDatabase midb = db.getWritableDatabase();
                        //Comidas
                        JSONArray uJSON2 = uJSON.getJSONArray("Resultado").getJSONObject(0).getJSONArray("Comidas");
                        for (int i = 0; i<uJSON2.length(); i++){
                            RegistroComida rc = new RegistroComida();
                            rc.setUsuario(uJSON2.getJSONObject(i).getString("usuario"));
                            rc.setRegistro(uJSON2.getJSONObject(i).getString("registro"));
                            rc.setRealizado(uJSON2.getJSONObject(i).getString("realizado"));
                            rc.setMenuTipo(uJSON2.getJSONObject(i).getString("menuTipo"));
                            db.insertarRegistroComida(midb,rc);
                        }
                        //Ejercicio
                        uJSON2 = uJSON.getJSONArray("Resultado").getJSONObject(1).getJSONArray("Ejercicios");
                        for (int i = 0; i<uJSON2.length(); i++){
                            RegistroEjercicio rc = new RegistroEjercicio();
                            rc.setUsuario(uJSON2.getJSONObject(i).getString("usuario"));
                            rc.setRegistro(uJSON2.getJSONObject(i).getString("registro"));
                            rc.setRealizado(uJSON2.getJSONObject(i).getString("realizado"));
                            db.insertarRegistroEjercicio(midb,rc);
                        }

                        //Medicamento
                        uJSON2 = uJSON.getJSONArray("Resultado").getJSONObject(2).getJSONArray("Medicamentos");
                        // Each element carries three linked records that are inserted in order:
                        // the medication, the user–medication link and the intake record that
                        // points at that link.
                        for (int i = 0; i<uJSON2.length(); i++){
                            Medicamento c = new Medicamento();
                            c.setId(uJSON2.getJSONObject(i).getInt("medicamentoid"));
                            c.setNombre(uJSON2.getJSONObject(i).getString("medicamentonombre"));
                            db.insertarMedicamento(midb,c);

                            UsuarioMedicamento uc = new UsuarioMedicamento();
                            uc.setId(uJSON2.getJSONObject(i).getInt("usuariomedicamentoid"));
                            uc.setUsuario(uJSON2.getJSONObject(i).getString("musuario"));
                            uc.setMedicamento(uJSON2.getJSONObject(i).getInt("umedicamento"));
                            db.insertarUsuarioMedicamento(midb,uc);

                            RegistroMedicamento rc = new RegistroMedicamento();
                            rc.setUsuarioMedicamento(uJSON2.getJSONObject(i).getInt("rusuariomedicamento"));
                            rc.setRegistro(uJSON2.getJSONObject(i).getString("registro"));
                            rc.setRealizado(uJSON2.getJSONObject(i).getString("realizado"));
                            db.insertarRegistroMedicamento(midb,rc);

                        }
                    }
                }else{
                    mensaje = "No se devolvio nada";
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mensaje = "Ha ocurrido un error";
                return null;
            }catch (Exception e){
                e.printStackTrace();
                mensaje = "Ha ocurrido un error";
                return null;
            } finally {
                // Runs on every exit path, including the early returns, so the connection and the
                // database helper are released.
                if (conn != null) {
                    conn.disconnect();
                }
                if (db != null) {
                    db.close();
                }
            }
            // The result is always null; the outcome travels through `mensaje`.
            return null;
        }
        @Override
        protected void onPostExecute(String result){
            if(mensaje != null){
                Toast.makeText(getBaseContext(), mensaje, Toast.LENGTH_SHORT).show();
            }else{
                // Success path: triggers the POSITION_NONE rebuild so each tab reloads from the
                // database.
                viewPager.getAdapter().notifyDataSetChanged();
            }
            progressBar.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    //Revisar si tiene conexion a internet
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // False when there is no active network, or when the active one is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
