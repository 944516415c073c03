/*
 * Checks the Seguimiento screen, which lists the session user's doctors, and removing one from
 * both the list and the local database; a second opening checks the removal holds after a new
 * download. Another test checks the local doctor-to-patient queries of db_ama with and without a
 * disease filter, and a third that a correo with a plus sign reaches the server whole.
 */
package com.elsario.appmovildeautocuidado;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import modelo.Usuario;
import modelo.UsuarioMedico;
import sync.AlarmReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SeguimientoTest extends AppTest {
    static final String U = "ana@correo.com";

    @Test
    public void seguimientoMuestraLosMedicosDelServidorYQuitaUno() {
        sesion(U);
        // A doctor's usuario is their correo, as for every user of the app; Luis is accepted from his request
        servidor.agregarMedico("otro@correo.com", "luis@clinica.com", "luis@clinica.com", "Luis Pérez", "");
        servidor.agregarMedico(U, "marta@clinica.com", "marta@clinica.com", "Marta Gómez", "");
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("yes", "yes")
                .putExtra("paciente", U).putExtra("medico", "luis@clinica.com").putExtra("nombre", "Luis Pérez"));
        final Seguimiento s = abrir(Seguimiento.class);
        esperar(() -> textos(s).contains("Marta Gómez"));
        assertTrue(textos(s).contains("Luis Pérez"));
        // With doctors listed, the empty-list message is hidden.
        assertEquals(View.INVISIBLE, s.findViewById(R.id.txtVacio).getVisibility());

        // The rows are children of rvDesayuno's first child, so the loop finds the row by its
        // txtMedico text and clicks that row's btnQuitar.
        ViewGroup filas = (ViewGroup) ((ViewGroup) s.findViewById(R.id.rvDesayuno)).getChildAt(0);
        for (int i = 0; i < filas.getChildCount(); i++) {
            if (((TextView) filas.getChildAt(i).findViewById(R.id.txtMedico)).getText().toString().equals("Luis Pérez")) {
                filas.getChildAt(i).findViewById(R.id.btnQuitar).performClick();
                break;
            }
        }
        assertFalse(textos(s).contains("Luis Pérez"));
        assertEquals(1, filas.getChildCount());
        // One row and one local link remain after the removal.
        assertEquals(1, db.getMedicos(midb, U).size());

        // Opened again online (a third doctor shows the download is in), the removed doctor stays removed
        servidor.agregarMedico(U, "pedro@clinica.com", "pedro@clinica.com", "Pedro Ruiz", "");
        final Seguimiento otra = abrir(Seguimiento.class);
        esperar(() -> textos(otra).contains("Pedro Ruiz"));
        assertFalse(textos(otra).contains("Luis Pérez"));
        assertTrue(textos(otra).contains("Marta Gómez"));
        // Two local links, the kept doctor and the new one, show the download did not bring back
        // the removed doctor.
        assertEquals(2, db.getMedicos(midb, U).size());
    }

    @Test
    public void elMedicoVeASusPacientesPorSuNombre() {
        // The patient, a disease for them and an accepted link to the doctor are written directly,
        // so getPacientes must resolve the patient's name both unfiltered and filtered by
        // Diabetes.
        db.insertarUsuario(midb, new Usuario(U, U, "Ana Ruiz", "clave1", "p"));
        db.insertarEnfermedadUsuario(midb, "Diabetes", U);
        db.insertarUsuarioMedico(midb, new UsuarioMedico(U, "marta@clinica.com", "si"));
        // The doctor's list, whole and by disease
        assertEquals("Ana Ruiz", db.getPacientes(midb, "marta@clinica.com").get(0).getNombre());
        assertEquals("Ana Ruiz", db.getPacientes(midb, "marta@clinica.com", "Diabetes").get(0).getNombre());
    }

    @Test
    public void seguimientoDescargaLosMedicosDeUnCorreoConMas() {
        // An address with a plus, as many are, reaches the server whole
        sesion("ana+salud@correo.com");
        // The server lists this doctor only for the plus address, so the name appears only if the
        // address arrives unchanged.
        servidor.agregarMedico("ana+salud@correo.com", "marta@clinica.com", "marta@clinica.com", "Marta Gómez", "");
        final Seguimiento s = abrir(Seguimiento.class);
        esperar(() -> textos(s).contains("Marta Gómez"));
    }
}
