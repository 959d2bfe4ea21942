// Stand-in for Umeng's OPPO push channel (org.android.agoo.oppo.OppoRegister): records the call.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static boolean registered;
    public static String appKey;

    public static void register(Context context, String appKey, String appSecret) {
        registered = true;
        OppoRegister.appKey = appKey;
    }
}
