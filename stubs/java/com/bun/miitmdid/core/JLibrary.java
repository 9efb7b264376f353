// Stand-in for the MSA OAID SDK (not served by any registry here): its native-library entry, which
// has nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
