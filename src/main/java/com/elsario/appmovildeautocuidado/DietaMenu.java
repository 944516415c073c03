/*
 * Lets the user build a meal menu by tapping regions of a plate picture, then saves it to a server
 * and to the local database. The chosen foods live outside the activity, in the "session"
 * SharedPreferences string set "comidas", where each entry reads
 * id_name_calories_classification_quantity. When a menu is edited, onCreate seeds that set from
 * the database. Each onResume rebuilds the calorie total and the food list from it, and compares
 * the total with the suggestion for the meal type. Saving sends a GET request with URL-encoded
 * fields through one of two AsyncTasks; on an "Ok" result the task's local writes are done, the
 * set is cleared and the activity finishes.
 */
package com.elsario.appmovildeautocuidado;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import database.db_ama;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import modelo.Comida;
import modelo.ComidaMenu;
import modelo.Menu;
import modelo.UsuarioMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class DietaMenu extends AppCompatActivity {
    /**
     * Menu name typed by the user; an empty name is replaced by the meal type when saving.
     */
    EditText nombreDieta;
    /**
     * tipo is the meal type from the "comida" extra and selects the plate images and the suggested
     * calories. nombre is the menu name captured at save time for SvTask's database insert.
     */
    String tipo, nombre;
    /**
     * Server id of the menu. It equals save when editing, stays 0 for a new menu until SvTask
     * stores the id returned by the server.
     */
    int menu;
    TextView calorias, calorias2, caloriasSN;
    ImageView plato;
    ImageView platof;
    /**
     * Total calories of the current set, recomputed from scratch in each onResume and sent on
     * save.
     */
    int cals = 0;
    Spinner spinDieta;
    db_ama db;
    SQLiteDatabase midb;
    private ProgressBar bar;
    /**
     * Menu name captured when saving, so SvTask2 writes the name that was sent rather than any
     * later edit.
     */
    String nombreDieta2 = "";
    /**
     * Id of the menu being edited, from the "edit" extra; 0 means a new menu, and
     * onOptionsItemSelected picks the edit or create request by this value.
     */
    int save = 0;
    /**
     * Set to true in onResume when the set holds at least one entry of the matching
     * classification; reset to false before each recount.
     */
    boolean carb = false;
    boolean prot = false;
    boolean veggie = false;
    boolean drink = false;
    /**
     * Suggested calories for the meal type: 600 for Desayuno, 1100 for Almuerzo, 300 for Comida.
     */
    int calssugerida = 600;
    /**
     * Counts visibility toggles in blink; reset to 0 in onResume so each over-limit resume blinks
     * again.
     */
    int cantidad = 0;
    /**
     * Request fields built on save: object holds the top-level fields, and alimentos maps each
     * food id to its quantity.
     */
    JSONObject object, alimentos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dieta_menu);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        db = new db_ama(this);
        midb = db.getWritableDatabase();

        tipo = getIntent().getStringExtra("comida");
        plato = findViewById(R.id.plate);
        platof = findViewById(R.id.plate2);

        // An unrecognised meal type falls back to the breakfast plate and its 600 suggestion.
        switch (tipo) {
            case "Desayuno":
                plato.setImageResource(R.drawable.platod);
                platof.setImageResource(R.drawable.platod_fondo);
                calssugerida = 600;
                break;
            case "Almuerzo":
                plato.setImageResource(R.drawable.platoa);
                platof.setImageResource(R.drawable.platoa_fondo);
                calssugerida = 1100;
                break;
            case "Comida":
                plato.setImageResource(R.drawable.platoc);
                platof.setImageResource(R.drawable.platoc_fondo);
                calssugerida = 300;
                break;
            default:
                plato.setImageResource(R.drawable.platod);
                platof.setImageResource(R.drawable.platod_fondo);
                calssugerida = 600;
                break;
        }
        bar = (ProgressBar) findViewById(R.id.progressBar);
        spinDieta = findViewById(R.id.spinDieta);
        nombreDieta = findViewById(R.id.nombre);
        calorias = findViewById(R.id.txtCaloriasN);
        calorias2 = findViewById(R.id.txtCalorias);
        caloriasSN = findViewById(R.id.recomendadaN);
        // Shows the full suggestion until onResume subtracts the current total.
        caloriasSN.setText(calssugerida + "");

        save = getIntent().getIntExtra("edit", 0);

        // In edit mode the stored menu replaces whatever "comidas" held, so onResume totals
        // exactly the saved foods. For example, a food with id 12, calories 130, classification
        // Harina and quantity 2 becomes "12_Arroz_130_Harina_2", which adds 130*2 = 260 calories.
        if(save != 0){
            Menu m = db.getMenu(midb, save);
            nombreDieta.setText(m.getNombre());
            calorias.setText(m.getCalorias() + "");
            save = m.getId();
            // Keeps menu equal to the edited id, because SvTask2 updates the local menu by this
            // field.
            menu = save;
            SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            Set<String> items = new HashSet<>();
            for(int i = 0; i<m.getComidas().size(); i++){
                items.add(m.getComidas().get(i).getId()+"_"+m.getComidas().get(i).getNombre()+"_"+m.getComidas().get(i).getCalorias()+"_"+m.getComidas().get(i).getClasificacion()+"_"+m.getComidas().get(i).getCantidad());
            }
            editor.putStringSet("comidas", items);
            editor.commit();
        }


        plato.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming ACTION_DOWN is needed for the view to receive the matching ACTION_UP.
                if (motionEvent.getAction() == motionEvent.ACTION_DOWN) {

                    return true;
                }

                if (motionEvent.getAction() == motionEvent.ACTION_UP) {
                    //Here you will get X and Y values on touch
                    int evX = (int) motionEvent.getX();
                    // The coordinates are relative to plato and are applied unchanged to plate2,
                    // so the two image views must cover the same area for the colours to line up.
                    int evY = (int) motionEvent.getY();
                    // plate2 carries flat colour regions. The pixel under the finger decides which
                    // food group list opens; a point off the plate gives 0, which matches none of
                    // the four colours unless one lies within 10 of black.
                    int touchColor = getHotspotColor(R.id.plate2, evX, evY);

                    // Each colour check is separate, so any region whose colour is within 10 per
                    // channel opens its list. The list receives the lowercase classification, the
                    // meal type and the edited menu id (0 for a new menu).
                    if (closeMatch(touchColor, ContextCompat.getColor(getApplicationContext(), R.color.drink), 10)) {
                        startActivity(new Intent(getApplicationContext(), ComidaLista.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("clasificacion", "bebida").putExtra("tipo", tipo).putExtra("menu", save));
                    }
                    if (closeMatch(touchColor, ContextCompat.getColor(getApplicationContext(), R.color.fruit), 10)) {
                        startActivity(new Intent(getApplicationContext(), ComidaLista.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("clasificacion", "vegetal").putExtra("tipo", tipo).putExtra("menu", save));
                    }
                    if (closeMatch(touchColor, ContextCompat.getColor(getApplicationContext(), R.color.prot), 10)) {
                        startActivity(new Intent(getApplicationContext(), ComidaLista.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("clasificacion", "proteina").putExtra("tipo", tipo).putExtra("menu", save));
                    }
                    if (closeMatch(touchColor, ContextCompat.getColor(getApplicationContext(), R.color.carb), 10)) {
                        startActivity(new Intent(getApplicationContext(), ComidaLista.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("clasificacion", "harina").putExtra("tipo", tipo).putExtra("menu", save));
                    }
                }
                return false;
            }
        });

        nombreDieta.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action is handled; other editor actions return false and keep
                // their default behaviour.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    handled = true;
                }
                return handled;
            }
        });

        findViewById(R.id.toolbar_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the progress bar shows, so the activity cannot close
                // during a save.
                if(bar.getVisibility() != View.VISIBLE) {
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
                    // The stored set is copied before use, as the instance returned by
                    // getStringSet should not be modified.
                    Set<String> items = new HashSet<>(settings.getStringSet("comidas", new HashSet<String>()));
                    // With foods chosen, leaving needs confirmation. Accepting removes "comidas"
                    // so the next menu starts empty, and Cancel does nothing. With no foods chosen
                    // the activity closes at once.
                    if(items.size() > 0){
                        new AlertDialog.Builder(new ContextThemeWrapper(DietaMenu.this, R.style.myDialog)).setTitle("¿Deseas salir sin guardar?").setMessage("Si lo haces se perderá la información del menú actual").setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.remove("comidas");
                                editor.commit();
                                finish();
                            }
                        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
                    }else{
                        finish();
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> items = new HashSet<>(settings.getStringSet("comidas", new HashSet<String>()));
        String clasificacion;
        ArrayList<String> comidas = new ArrayList<>();
        comidas.add("Menú actual");
        // All totals and flags are reset because they are rebuilt from the stored set on every
        // resume, for example after returning from ComidaLista.
        this.cantidad = 0;
        this.cals = 0;
        this.prot = false;
        this.carb = false;
        this.drink = false;
        this.veggie = false;
        switch (tipo) {
            case "Desayuno":
                calssugerida = 600;
                // On the first visit for a meal type, a marker is stored under that type's key;
                // later visits leave it as it is. Other types keep the suggestion set in onCreate.
                if (settings.getString("desayunotilt2", "").length() == 0) {
                    editor.putString("desayunotilt2", "yesmaam");
                }
                break;
            case "Almuerzo":
                calssugerida = 1100;
                if (settings.getString("almuerzotilt2", "").length() == 0) {
                    editor.putString("almuerzotilt2", "yesmaam");
                }
                break;
            case "Comida":
                calssugerida = 300;
                if (settings.getString("comidatilt2", "").length() == 0) {
                    editor.putString("comidatilt2", "yesmaam");
                }
                break;
        }
        editor.commit();
        // Iteration order of the HashSet is unspecified, so the spinner lists foods in no fixed
        // order after the fixed first item "Menú actual".
        for (String s : items) {
            if (!(s == null) && s.length() > 0) {
                // Split fields: [0] id, [1] name, [2] calories per unit, [3] classification, [4]
                // quantity.
                clasificacion = s.split("_")[3];
                try {
                    // When an entry has too few fields, the catch skips both its label and its
                    // calories, and the entry still counts for its classification.
                    comidas.add(s.split("_")[1] + " (" + s.split("_")[4] + ")");
                    cals = cals + (Integer.parseInt(s.split("_")[2])*Integer.parseInt(s.split("_")[4]));
                }catch(ArrayIndexOutOfBoundsException e){
                    Log.e("Error", e.getMessage().toString());
                }
                // Labels are compared with their capitalised spelling; any other value sets no
                // flag.
                switch (clasificacion) {
                    case "Proteina":
                        prot = true;
                        break;
                    case "Harina":
                        carb = true;
                        break;
                    case "Bebida":
                        drink = true;
                        break;
                    case "Vegetal":
                        veggie = true;
                        break;
                }

            }
        }
        calorias.setText(cals+"");
        // Remaining calories, which can go negative. For breakfast with 260 + 90 = 350 eaten it
        // shows 250 in green; with 700 eaten it shows -100 in red and blinks.
        caloriasSN.setText("" + (calssugerida - cals));
        if (cals > calssugerida) {
            caloriasSN.setTextColor(Color.RED);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_item_bad, comidas);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinDieta.setAdapter(spinnerArrayAdapter);
            blink();

        }else{
            caloriasSN.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_dieta));
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_item, comidas);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinDieta.setAdapter(spinnerArrayAdapter);
        }
    }

    /**
     * Toggles the remaining-calories text and the spinner every 500 ms. Each step sleeps on a new
     * thread, then posts the toggle to the Handler created on the calling thread, and the posted
     * runnable calls blink again. With cantidad starting at 0, toggles happen for cantidad 0
     * through 4, five in all over about 2.5 seconds. Both views are then forced visible.
     */
    private void blink() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                int timeToBlink = 500;    //in milliseconds
                try {
                    Thread.sleep(timeToBlink);
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    public void run() {
                        TextView txt = (TextView) findViewById(R.id.recomendadaN);
                        Spinner spinner = (Spinner) findViewById(R.id.spinDieta);
                        if (txt.getVisibility() == View.VISIBLE) {
                            txt.setVisibility(View.INVISIBLE);
                            spinner.setVisibility(View.INVISIBLE);
                        } else {
                            txt.setVisibility(View.VISIBLE);
                            spinner.setVisibility(View.VISIBLE);
                        }
                        if (cantidad < 4) {
                            cantidad++;
                            blink();
                        } else {
                            txt.setVisibility(View.VISIBLE);
                            spinner.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving is ignored while a request runs and refused with a message when no network is
        // connected.
        if (item.getItemId() == R.id.action_save) {
            if(bar.getVisibility() != View.VISIBLE) {
                if (isNetworkAvailable()) {
                    if(nombreDieta.getText().toString().length()==0){
                        nombreDieta.setText(tipo+"");
                    }
                    // An edited menu goes to the edit endpoint with menu=save through SvTask2. A
                    // new one goes to the add endpoint through SvTask, with menu still 0.
                    if (save != 0) {
                        SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
                        Set<String> items = new HashSet<>(settings.getStringSet("comidas", new HashSet<String>()));
                        object = new JSONObject();
                        alimentos = new JSONObject();
                        try {
                            // Sends the total from the last onResume, not a fresh recount.
                            object.put("calorias", cals);
                            object.put("user", db.getSesion(midb).getUsuario());
                            object.put("menu", save+"");
                            object.put("nombre", nombreDieta.getText().toString());
                            nombreDieta2 = nombreDieta.getText().toString();
                            nombre = nombreDieta.getText().toString();
                            for (String s : items) {
                                if (!(s == null) && s.length() > 0) {
                                    // Keys are food ids and values are quantities as strings; a
                                    // later entry with the same id replaces an earlier one.
                                    alimentos.put(s.split("_")[0], s.split("_")[4]);
                                }
                            }
                            // alimentos is sent as a JSON string, so it is URL-encoded as one
                            // value; {"12":"2"} becomes %7B%2212%22%3A%222%22%7D.
                            object.put("alimentos", alimentos.toString());
                            String params = "";
                            // Builds name=value pairs joined by "&". JSONObject key order is not
                            // fixed, but the order of query parameters does not matter to the
                            // request.
                            for (int i = 0; i < object.names().length(); i++) {
                                if (i == 0) {
                                    params += object.names().getString(i) + "=" + encodeParam(object.get(object.names().getString(i)));
                                } else {
                                    params += "&" + object.names().getString(i) + "=" + encodeParam(object.get(object.names().getString(i)));
                                }
                            }
                            new SvTask2().execute("http://203.0.113.10/ama/app/menuedit2.php?" + params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Shown as soon as the task starts; the outcome is reported later by the
                        // task's onPostExecute.
                        Toast.makeText(this, "Guardando menú ...", Toast.LENGTH_LONG).show();
                    } else {
                        SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
                        Set<String> items = new HashSet<>(settings.getStringSet("comidas", new HashSet<String>()));
                        object = new JSONObject();
                        alimentos = new JSONObject();
                        try {
                            object.put("nombre", nombreDieta.getText().toString());
                            object.put("calorias", cals);
                            object.put("user", db.getSesion(midb).getUsuario());
                            object.put("menu", menu+"");
                            nombreDieta2 = nombreDieta.getText().toString();
                            nombre = nombreDieta.getText().toString();
                            for (String s : items) {
                                if (!(s == null) && s.length() > 0) {
                                    alimentos.put(s.split("_")[0], s.split("_")[4]);
                                }
                            }
                            object.put("alimentos", alimentos.toString());
                            String params = "";
                            for (int i = 0; i < object.names().length(); i++) {
                                if (i == 0) {
                                    params += object.names().getString(i) + "=" + encodeParam(object.get(object.names().getString(i)));
                                } else {
                                    params += "&" + object.names().getString(i) + "=" + encodeParam(object.get(object.names().getString(i)));
                                }
                            }
                            new SvTask().execute("http://203.0.113.10/ama/app/menuadd.php?" + params);
                            Log.e("SV TASK URL","http://203.0.113.10/ama/app/menuadd.php?" + params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(this, "Guardando menú ...", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "Revisa tu conexión a internet", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The Up button follows the same confirm-before-discard rule as the toolbar title.
        if (item.getItemId() == android.R.id.home) {
            if(bar.getVisibility() != View.VISIBLE) {
                SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
                Set<String> items = new HashSet<>(settings.getStringSet("comidas", new HashSet<String>()));
                if(items.size() > 0){
                    new AlertDialog.Builder(new ContextThemeWrapper(DietaMenu.this, R.style.myDialog)).setTitle("¿Deseas salir sin guardar?").setMessage("Si lo haces se perderá la información del menú actual").setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.remove("comidas");
                            editor.commit();
                            finish();
                        }
                    }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();
                }else{
                    finish();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Form-encodes the text of any value as UTF-8, so spaces become "+" and reserved characters
     * become %XX. UTF-8 is always supported, so the checked exception is rethrown unchecked.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when each of red, green and blue differs by at most tolerance; alpha is ignored. With a
     * tolerance of 10, (200,50,50) against (195,58,50) matches, while (200,50,50) against
     * (200,61,50) does not.
     */
    public boolean closeMatch(int color1, int color2, int tolerance) {
        return Math.abs(Color.red(color1) - Color.red(color2)) <= tolerance &&
                Math.abs(Color.green(color1) - Color.green(color2)) <= tolerance &&
                Math.abs(Color.blue(color1) - Color.blue(color2)) <= tolerance;
    }

    /**
     * Reads the view as rendered, after scaling, from its drawing cache. The cache is copied with
     * createBitmap before being disabled, since disabling releases the cached bitmap. Returns 0
     * for points outside the view.
     */
    public int getHotspotColor(int hotspotId, int x, int y) {
        ImageView img = (ImageView) findViewById(hotspotId);
        img.setDrawingCacheEnabled(true);
        Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
        img.setDrawingCacheEnabled(false);
        if (x < 0 || y < 0 || x >= hotspots.getWidth() || y >= hotspots.getHeight()) {
            return 0; // released off the plate: no portion
        }
        return hotspots.getPixel(x, y);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bar.getVisibility() != View.VISIBLE) {
            db.close(); // else a save still running goes on using it
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_guardar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * True only when an active network reports itself connected; this does not show that the
     * server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Creates a menu on the server, then records it locally. The outcome passes to onPostExecute
     * through mensaje, which stays at its error text unless every step finishes. The result string
     * is always null.
     */
    private class SvTask extends AsyncTask<String, Void, String> {

        HttpURLConnection conn;
        String mensaje = "Ha ocurrido un error";

        @Override
        protected void onPostExecute(String result) {
            // Any failure shows the message and hides the progress bar, keeping the activity and
            // the "comidas" set so the user can retry.
            if (!mensaje.equals("Ok")) {
                Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
                bar.setVisibility(View.INVISIBLE);
                return;
            }
            SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("comidas");
            editor.commit();
            bar.setVisibility(View.INVISIBLE);
            finish();
        }

        @Override
        protected void onPreExecute() {
            // A visible bar also blocks further saves and both exit paths until the task ends.
            bar.setVisibility(View.VISIBLE);
        }

        protected void onProgressUpdate(Void... progress) {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String urls = params[0];
                URL url = new URL(urls);
                Log.i("DIETA MENU", urls);
                conn = (HttpURLConnection) url.openConnection();
                // Allows 10 seconds to connect and 5 seconds between reads; a timeout throws and
                // leaves the default error message.
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                // Status codes are not checked here; for a status of 400 or more getInputStream
                // throws, which lands in the catch.
                conn.getResponseCode();
                conn.getResponseMessage();
                InputStream is = conn.getInputStream();//Abrimos el Stream de entrada
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                    System.out.println(line);
                }
                // An empty body is reported as "Error".
                if (sb.length() > 0) {
                    JSONObject uJSON = new JSONObject(sb.toString());
                    // "Resultadomal" carries a message shown to the user as it is, and
                    // "Resultadoerror" gives the generic text. Otherwise "Resultado" must hold the
                    // new menu id; a missing or non-integer value throws and counts as a failure.
                    if (uJSON.has("Resultadomal")) {
                        mensaje = uJSON.getString("Resultadomal");
                        return null;
                    } else if (uJSON.has("Resultadoerror")) {
                        mensaje = "Ha ocurrido un error";
                        return null;
                    } else {
                        // Stores the server id in the activity field, then writes the menu row,
                        // the user link and one row per food with its quantity, all from this
                        // background thread.
                        menu = uJSON.getInt("Resultado");
                        db.insertarMenu(midb, nombre, menu, cals);
                        db.insertarUsuarioMenu(midb, new UsuarioMenu(menu, db.getSesion(midb).getUsuario()));
                        SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
                        Set<String> items = new HashSet<>(settings.getStringSet("comidas", new HashSet<String>()));
                        for (String s : items) {
                            if (!(s == null) && s.length() > 0) {
                                db.insertarComidaMenu(midb, new ComidaMenu(menu, Integer.parseInt(s.split("_")[0]), Integer.parseInt(s.split("_")[4])));
                            }
                        }
                        // Set only after all local writes, so a failure in between still reports
                        // an error.
                        mensaje = "Ok";
                        return null;
                    }
                } else {
                    mensaje = "Error";
                    return null;
                }
            } catch (MalformedURLException ex1) {
                Log.e("exception ", ex1.getMessage() + "\n" + ex1.getLocalizedMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Sends menu edits. It shares SvTask's request handling and result rules, but on success it
     * rewrites the local menu instead of inserting one.
     */
    private class SvTask2 extends AsyncTask<String, Void, String> {

        HttpURLConnection conn;
        String mensaje = "Ha ocurrido un error";

        @Override
        protected void onPostExecute(String result) {

            if (!mensaje.equals("Ok")) {
                Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
                bar.setVisibility(View.INVISIBLE);
                return;
            }
            SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("comidas");
            editor.commit();
            bar.setVisibility(View.INVISIBLE);
            finish();
        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
        }

        protected void onProgressUpdate(Void... progress) {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String urls = params[0];
                // Spaces are replaced in case any reach the URL; encodeParam output contains "+"
                // instead, so encoded values pass through unchanged.
                URL url = new URL(urls.replace(" ", "%20"));
                Log.i("DIETA MENU", urls);
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                conn.getResponseCode();
                conn.getResponseMessage();
                InputStream is = conn.getInputStream();//Abrimos el Stream de entrada
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                    System.out.println(line);
                }
                if (sb.length() > 0) {
                    JSONObject uJSON = new JSONObject(sb.toString());
                    if (uJSON.has("Resultadomal")) {
                        mensaje = uJSON.getString("Resultadomal");
                        return null;
                    } else if (uJSON.has("Resultadoerror")) {
                        mensaje = "Ha ocurrido un error";
                        return null;
                    } else {
                        SharedPreferences settings = getApplicationContext().getSharedPreferences("session", getApplicationContext().MODE_PRIVATE);
                        Set<String> items = new HashSet<>(settings.getStringSet("comidas", new HashSet<String>()));
                        // Rebuilds the food list as id and quantity pairs from the same set that
                        // produced the request.
                        ArrayList<Comida> comidas = new ArrayList<>();
                        for (String s : items) {
                            if (!(s == null) && s.length() > 0) {
                                comidas.add(new Comida(Integer.parseInt(s.split("_")[0]), Integer.parseInt(s.split("_")[4])));
                            }
                        }
                        // Updates the menu whose id is the menu field, equal to save in edit mode,
                        // with the name captured at save time and the last computed total.
                        db.updateMenu(midb, menu, nombreDieta2, cals, comidas);
                        mensaje = "Ok";
                        return null;
                    }
                } else {
                    mensaje = "Error";
                    return null;
                }
            } catch (MalformedURLException ex1) {
                Log.e("exception ", ex1.getMessage() + "\n" + ex1.getLocalizedMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }
    }
}
