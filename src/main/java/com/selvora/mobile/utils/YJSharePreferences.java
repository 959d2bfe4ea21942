/*
 * Keeps the SDK's values in one app-private preferences file. The account and coin info are stored
 * as Gson JSON text through Utils and read back into their beans; other values use keys that
 * callers give. Writes go through apply, so they reach disk in the background while reads in the
 * same process see them at once.
 */
package com.selvora.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;

/**
 * The SDK's saved values.
 */
public class YJSharePreferences {
    private static final String NAME = "yj_sdk_preferences";
    private static final String KEY_ACCOUNT = "yj_account";
    private static final String KEY_COIN_INFO = "yj_coin_info";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static AccountInfo getAccount(Context context) {
        // With no saved account, getString gives null and fromJson turns that into null.
        return Utils.fromJson(getString(context, KEY_ACCOUNT), AccountInfo.class);
    }

    /**
     * null removes the saved account.
     */
    public static void saveAccount(Context context, AccountInfo account) {
        save(context, KEY_ACCOUNT, account == null ? null : Utils.toJson(account));
    }

    public static CoinInfoResultBean getCoinInfo(Context context) {
        return Utils.fromJson(getString(context, KEY_COIN_INFO), CoinInfoResultBean.class);
    }

    public static void saveCoinInfo(Context context, CoinInfoResultBean coinInfo) {
        // A null coinInfo is stored as the text "null", which getCoinInfo reads back as null.
        save(context, KEY_COIN_INFO, Utils.toJson(coinInfo));
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    public static void save(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    /**
     * putString with a null value removes the key, which is how saveAccount(null) clears the
     * account.
     */
    public static void save(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
