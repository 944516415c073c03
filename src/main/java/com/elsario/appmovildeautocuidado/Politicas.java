/*
 * Shows the terms and conditions layout under a toolbar with an up arrow. Pressing up finishes the
 * activity, so it returns to the previous screen just as back does.
 */
package com.elsario.appmovildeautocuidado;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * The terms and conditions that Registro opens; up and back return to it.
 */
public class Politicas extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politicas);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Términos y condiciones");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // Finishing, instead of starting a parent, keeps the back stack as it was.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
