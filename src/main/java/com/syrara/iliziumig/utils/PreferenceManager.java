/*
 * Static wrapper over the app's default SharedPreferences. It stores session and device data: the
 * service token, logins, the avatar URL, the screen mode, dialog-shown flags, device ids, a bound
 * account id, and the settings object as JSON. init must run before any getter or setter, because
 * sPrefs is only assigned in the private constructor; later init calls are ignored. Every setter
 * saves with commit, which writes synchronously on the calling thread. For keys never set, getters
 * return "", false, MODE_NULL or -1.
 */
package com.syrara.iliziumig.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syrara.iliziumig.net.responses.ResponseSettings;

public class PreferenceManager {
    /**
     * Shared by every static method and null until init runs, so any call made earlier throws a
     * NullPointerException.
     */
    private static SharedPreferences sPrefs;
    private static final String SYRARA_TOKEN = "syrara_token";
    private static final String INST_LOGIN = "inst_login";
    private static final String INST_LOGIN_FOR_PHOTO = "inst_login_for_photo";
    private static final String SETTINGS = "settings";
    private static final String MODE = "mode";
    private static final String AVATAR = "avatar";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String ANDROID_ID = "android_id";

    /**
     * Saved values live under this literal key string, so changing it would make saved ids
     * unreachable.
     */
    private static final String BOUND_INST_ID = "bound_vk_user_id";

    private static final String LOGIN_WARNING_DIALOG = "login_warning_dialog";
    private static final String USED_PERMISSIONS_DIALOG = "USED_PERMISSIONS_DIALOG";

    /**
     * These are the values passed to saveMode; MODE_NULL is what getMode returns before any mode
     * has been saved.
     */
    public static final int MODE_NULL = -1;
    public static final int MODE_START = 0;
    public static final int MODE_IG_CHOOSER = 1;
    public static final int MODE_WITHOUT_INST_ID = 2;
    public static final int MODE_WITH_INST_ID = 3;

    private PreferenceManager(Context context) {
        mContext = context;
        sPrefs = android.preference.PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    private static PreferenceManager mInstance;
    private static Context mContext;

    /**
     * Only the first context is kept; calling again with another context changes nothing.
     */
    public static void init(Context context) {
        if (mInstance == null)
            mInstance = new PreferenceManager(context);
    }

    public static void saveSettings(ResponseSettings settings) {
        // A null settings object is ignored, and any JSON saved earlier stays in place.
        if (settings != null)
            sPrefs.edit().putString(SETTINGS, settings.toJson()).commit();
    }

    public static ResponseSettings getSettings() {
        String json = sPrefs.getString(SETTINGS, "");

        // A missing or empty stored value gives null instead of a parsed object;
        // Utils.isTaskTypeEnabled treats null as every task type being enabled.
        if (!TextUtils.isEmpty(json))
            return ResponseSettings.fromJson(json);
        else
            return null;
    }

    public static String getCurrentSyraraToken() {
        return sPrefs.getString(SYRARA_TOKEN, "");
    }

    public static void saveCurrentSyraraToken(String syraraToken) {
        sPrefs.edit().putString(SYRARA_TOKEN, syraraToken).commit();
    }

    public static String getInstLogin() {
        return sPrefs.getString(INST_LOGIN, "");
    }

    public static void saveInstLogin(String instLogin) {
        sPrefs.edit().putString(INST_LOGIN, instLogin).commit();
    }

    public static String getInstLoginForPhoto() {
        return sPrefs.getString(INST_LOGIN_FOR_PHOTO, "");
    }

    public static void saveInstLoginForPhoto(String photoLogin) {
        sPrefs.edit().putString(INST_LOGIN_FOR_PHOTO, photoLogin).commit();
    }

    public static int getMode() {
        return sPrefs.getInt(MODE, MODE_NULL);
    }

    public static void saveMode(int mode) {
        sPrefs.edit().putInt(MODE, mode).commit();
    }

    public static String getAvatar() {
        return sPrefs.getString(AVATAR, "");
    }

    public static void saveAvatar(String avatarUrl) {
        sPrefs.edit().putString(AVATAR, avatarUrl).commit();
    }

    public static boolean getLoginWarningDialogShown() {
        return sPrefs.getBoolean(LOGIN_WARNING_DIALOG, false);
    }

    public static void saveLoginWarningDialogShown(boolean shown) {
        sPrefs.edit().putBoolean(LOGIN_WARNING_DIALOG, shown).commit();
    }

    public static boolean getUsedPermissionsDialogShown() {
        return sPrefs.getBoolean(USED_PERMISSIONS_DIALOG, false);
    }

    public static void saveUsedPermissionsDialogShown(boolean shown) {
        sPrefs.edit().putBoolean(USED_PERMISSIONS_DIALOG, shown).commit();
    }

    public static String getMacAddress() {
        return sPrefs.getString(MAC_ADDRESS, "");
    }

    public static void saveMacAddress(String macAddress) {
        sPrefs.edit().putString(MAC_ADDRESS, macAddress).commit();
    }

    public static String getAndroidId() {
        return sPrefs.getString(ANDROID_ID, "");
    }

    public static void saveAndroidId(String androidId) {
        sPrefs.edit().putString(ANDROID_ID, androidId).commit();
    }

    public static void saveBoundInstId(long instId) {
        sPrefs.edit().putLong(BOUND_INST_ID, instId).commit();
    }

    public static long getBoundInstId() {
        // -1 is returned while no id has been bound.
        return sPrefs.getLong(BOUND_INST_ID, -1);
    }

}
