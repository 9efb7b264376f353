/*
 * Holds a Context for use as an OaidListener.OaidCallback, adding no behaviour of its own.
 */
package app.update;

import android.content.Context;

public final class ContextHolder implements OaidListener.OaidCallback {
    public final Context context;
    
    public ContextHolder(final Context context) {
        this.context = context;
    }
}
