/*
 * Stores app settings as strings in one SecurePreferences store that every helper instance shares.
 * The store is opened lazily on first use, under a file name built from the build flavor and
 * PREF_STORE_VERSION, with the device's Android ID as the key. The typed put methods turn values
 * into strings, and objects into JSON through Jackson. The matching getters parse those strings
 * back. Every public method fetches the store through getDefaultSharedPreferences first, so no
 * setup call is needed before use.
 */
package com.bravadex.api.utils;

import android.content.Context;
import android.provider.Settings;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.ApiConstants;

import java.io.IOException;

import org.apache.commons.lang3.BooleanUtils;

/**
 * This class helps persist preferences across sessions.
 */
public class PercolatePrefsHelper {
    // Version of the preference store, part of the prefs file name
    private static final int PREF_STORE_VERSION = 6;

    // This is the default license (channel) ID.
    public static final String PREFS_KEY_DEFAULT_LICENSE_ID = "PREFS_KEY_DEFAULT_LICENSE_ID";

    // This is the channel (license) ID currently selected.
    public static final String PREFS_KEY_SELECTED_LICENSE_ID = "PREFS_KEY_SELECTED_LICENSE_ID";

    // This is a list of all licenses (channels) this user is authorized to use.
    public static final String PREFS_KEY_ALL_LICENSE_CHANNELS = "PREFS_KEY_ALL_LICENSE_CHANNELS";

    // This is used while selecting multiple accounts.
    public static final String PREFS_KEY_MULTI_SELECTED_LICENSE_IDS = "PREFS_KEY_KEY_MULTI_SELECTED_LICENSE_IDS";

    public static final String PREFS_KEY_CHANNEL_ID_FOR_POST = "PREFS_KEY_CHANNEL_ID_FOR_POST";

    // This is the number of licenses (channels) the user has.
    public static final String PREFS_KEY_NUM_LICENSES = "PREFS_KEY_NUM_LICENSES";

    // This is the license (channel) used for personal publishing.
    public static final String PREFS_KEY_PERSONAL_PUBLISHING_LICENSE = "PREFS_KEY_PERSONAL_PUBLISHING_LICENSE";

    // This is the JSON for the license (channel) object for the currently selected license (channel)
    public static final String PREFS_KEY_LICENSE_OBJ = "PREFS_KEY_LICENSE_OBJ";

    // This is user ID associated with the current customer login
    public static final String PREFS_KEY_USER_ID = "PREFS_KEY_USER_ID";

    // This is the OAuth2Token the current customer login
    public static final String PREFS_KEY_OAUTH2_TOKEN_KEY = "PREFS_KEY_OAUTH2_TOKEN_KEY";

    public static final String PREFS_KEY_ACTIVITY_STREAM_FILTER_TYPES = "PREFS_KEY_ACTIVITY_STREAM_FILTER_TYPES";
    public static final String PREFS_KEY_VIEWED_SYSTEM_DOWN_MESSAGE = "PREFS_KEY_VIEWED_SYSTEM_DOWN_MESSAGE";

    public static final String PREFS_KEY_DIGEST_NOTIF_STATE = "PREFS_KEY_DIGEST_NOTIF_STATE";
    public static final String PREFS_KEY_DIGEST_NOTIF_HOUR = "PREFS_KEY_DIGEST_NOTIF_HOUR";
    public static final String PREFS_KEY_DIGEST_NOTIF_MINUTE = "PREFS_KEY_DIGEST_NOTIF_MINUTE";

    public static final String PREFS_KEY_SKIP_ANNOTATIONS_HELP = "PREFS_KEY_SKIP_ANNOTATIONS_HELP";
    public static final String PREFS_KEY_SKIP_INSTAGRAM_HELP = "PREFS_KEY_SKIP_INSTAGRAM_HELP";
    public static final String PREFS_KEY_SKIP_INBOX_HELP = "PREFS_KEY_SKIP_INBOX_HELP";

    // This is the monitoring stream ID of the stream the customer last selected.
    public static final String PREFS_KEY_SELECTED_STREAM_UID = "PREFS_KEY_SELECTED_MONITORING_STREAM_UID";

    public static final String PREFS_PUSH_REGISTRATION_ID = "PREFS_PUSH_REGISTRATION_ID";
    public static final String PREFS_KEY_EMAIL = "PREFS_KEY_EMAIL";
    public static final String PREFS_KEY_NAME = "PREFS_KEY_NAME";
    public static final String PREFS_KEY_PHOTO_URL = "PREFS_KEY_PHOTO_URL";
    public static final String PREFS_KEY_RECENTLY_USED_TAGS = "PREFS_KEY_RECENTLY_USED_TAGS";

    public static final String PREFS_SELECTED_SERVER = "PREFS_SELECTED_SERVER";

    /**
     * Holds the Android ID read by setKey. It is static, like the store it unlocks.
     */
    private static String key;
    private final Context context;
    /**
     * Volatile, so a thread that reads it outside the class lock, as getDefaultSharedPrefs does,
     * sees a fully assigned reference.
     */
    private static volatile SecurePreferences securePreferences;

    public PercolatePrefsHelper(Context context) {
        this.context = context;
    }

    private SecurePreferences getDefaultSharedPreferences() {
        // Locks on the class rather than the instance because the store is static. Two helper
        // objects calling at the same moment still create only one store.
        synchronized (PercolatePrefsHelper.class) {
            if(securePreferences==null) {
                setKey();
                // A different flavor or PREF_STORE_VERSION gives a different file name, so values
                // saved under an earlier name are not read from this store.
                String storeFileName = "percolate" + ApiConstants.BUILD_CONFIG_FLAVOR + "prefs" + PREF_STORE_VERSION;
                securePreferences = new SecurePreferences(context, storeFileName, getKey(), true);
            }
            return securePreferences;
        }
    }

    private void setKey() {
        key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String getKey() {
        // If setKey has not run, this reads the same Android ID setting fresh.
        return key == null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : key;
    }

    /**
     * Passes the SecurePreferences instance to the given loader, creating it first if needed.
     */
    public synchronized void getDefaultSharedPrefs(PrefsLoader loader) {
        // Both branches hand the loader the same shared instance. This one just skips the class
        // lock when the store already exists.
        if(securePreferences!=null) {
            loader.loaded(securePreferences);
        } else {
            securePreferences = getDefaultSharedPreferences();
            loader.loaded(securePreferences);
        }
    }

    public synchronized void removePref(String pref) {
        SecurePreferences prefs = getDefaultSharedPreferences();
        prefs.removeValue(pref);
    }

    /**
     * A serialization failure is logged and rethrown unchecked, and in that case nothing is
     * written.
     */
    public synchronized void asyncPutObject(String key, Object obj) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String json = objectMapper.writeValueAsString(obj);
            SecurePreferences prefs = getDefaultSharedPreferences();
            prefs.put(key, json);
        } catch (JsonProcessingException e) {
            XLog.e("Error parsing object ["+obj+"] to json string.",e);
            throw new RuntimeException("Error parsing object ["+obj+"] to json string.",e);
        }
    }

    public synchronized void asyncPutString(String key, String val) {
        SecurePreferences prefs = getDefaultSharedPreferences();
        prefs.put(key, val);
    }

    public synchronized void asyncPutBoolean(String key, Boolean val){
        SecurePreferences prefs = getDefaultSharedPreferences();
        // The Boolean is unboxed for Boolean.toString, so a null val throws NullPointerException.
        // Stored values are "true" or "false".
        prefs.put(key, Boolean.toString(val));
    }

    public synchronized void asyncPutInt(String key, int val){
        SecurePreferences prefs = getDefaultSharedPreferences();
        prefs.put(key, Integer.toString(val));
    }

    public synchronized void asyncPutLong(String key, long val){
        SecurePreferences prefs = getDefaultSharedPreferences();
        prefs.put(key, Long.toString(val));
    }

    public synchronized <T> T getObject(String key,Class<T> clazz) {
        SecurePreferences prefs = getDefaultSharedPreferences();
        String json = prefs.getString(key);

        T obj = null;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // The stored JSON is read back into clazz. A Jackson failure is logged and rethrown as
            // a RuntimeException instead of returning null.
            obj = objectMapper.readValue(json, clazz);
        } catch (IOException e) {
            XLog.e("Error reconstructing object for key ["+key+"].",e);
            throw new RuntimeException("Error reconstructing object for key ["+ key + "].", e);
        }
        return obj;
    }

    public synchronized boolean hasKey(String key) {
        SecurePreferences prefs = getDefaultSharedPreferences();
        return prefs.containsKey(key);
    }

    public synchronized String getString(String key) {
        SecurePreferences prefs = getDefaultSharedPreferences();
        return prefs.getString(key);
    }

    public synchronized boolean getBoolean(String key) {
        SecurePreferences prefs = getDefaultSharedPreferences();
        // BooleanUtils.toBoolean returns true only for strings such as "true", "yes" or "on",
        // ignoring case. A stored "false" or an empty string gives false.
        return BooleanUtils.toBoolean(prefs.getString(key));
    }

    public synchronized int getInt(String key, int defValue) {
        SecurePreferences prefs = getDefaultSharedPreferences();
        // An empty stored string returns defValue. Otherwise the text is parsed, so "42" gives 42
        // and a non-numeric string throws NumberFormatException.
        return prefs.getString(key).equals("") ? defValue : Integer.parseInt(prefs.getString(key));
    }

    public synchronized long getLong(String key, long defValue) {
        SecurePreferences prefs = getDefaultSharedPreferences();
        // Same rule as getInt. Empty gives defValue, and any other text must parse as a long or
        // Long.parseLong throws.
        return prefs.getString(key).equals("") ? defValue : Long.parseLong(prefs.getString(key));
    }

    /**
     * Callback that receives the shared store from getDefaultSharedPrefs. It is invoked on the
     * caller's thread before that method returns.
     */
    public interface PrefsLoader {
        public void loaded(SecurePreferences pref);
    }
}
