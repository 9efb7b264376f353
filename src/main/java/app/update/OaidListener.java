/*
 * Receives the device OAID from an IdSupplier and hands it to StatService when the supplier
 * reports support. Any non-empty value is also stored in app preferences under "imei".
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import app.util.AppUtils;

public class OaidListener implements IIdentifierListener {
    public Context context;
    public OaidCallback callback;

    public interface OaidCallback {

    }

    public OaidListener(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }

        String oaid = _supplier.getOAID();
        // Storage below does not depend on this support check; only a non-empty OAID is written.
        if (_supplier.isSupported()) {
            StatService.setOaid(context, oaid);
        }
        if (callback != null) {
            // The preferences context comes from the callback, which must be a ContextHolder or
            // this cast throws ClassCastException.
            ContextHolder holder = (ContextHolder) callback;
            if (!TextUtils.isEmpty(oaid)) {
                SharedPreferences.Editor editor = AppUtils.getPrefs(holder.context).edit();
                editor.putString("imei", oaid);
                editor.commit();
            }
        }
    }
}
