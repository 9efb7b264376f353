package app.update;

import android.content.Context;

/**
 * Holds only a context; it declares no listener methods of its own.
 */
public final class ContextHolder implements UpdateHelper.Listener {
    public final Context context;
    
    public ContextHolder(final Context context) {
        this.context = context;
    }
}
