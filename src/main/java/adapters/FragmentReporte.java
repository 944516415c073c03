/*
 * Abstract support Fragment; each subclass must implement three range setters: setRangoSemana,
 * setRangoMes and setRangoUltimas.
 */
package adapters;

import android.support.v4.app.Fragment;

public abstract class FragmentReporte extends Fragment {
    public abstract void setRangoSemana();
    public abstract void setRangoMes();
    public abstract void setRangoUltimas();
}
