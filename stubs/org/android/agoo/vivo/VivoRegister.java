// Stand-in for Umeng's vivo push channel (org.android.agoo.vivo.VivoRegister): records the call.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static boolean registered;

    public static void register(Context context) {
        registered = true;
    }
}
