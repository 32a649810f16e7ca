/*
 * Stores login details and a screen-size value in one private SharedPreferences file and reads
 * them back as a map. The constructor opens the file and one Editor that every write shares. Each
 * write commits at once, so the values are on disk when the call returns.
 */
package Connection;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in user in the "TorriVexApp" preferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "TorriVexApp";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_NAME = "username";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_GCM_ID = "gcm_id";
    public static final String KEY_SCREEN_SIZE = "screen_size";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void createLoginSession(String userId, String name, String email, String mobile) {
        // The login flag and the four user values go in one commit, so they are saved together or
        // not at all.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_MOBILE, mobile);
        editor.commit();
    }

    public void createScreenSize(String screenSize) {
        // Kept apart from the login values, so logging in does not overwrite it.
        editor.putString(KEY_SCREEN_SIZE, screenSize);
        editor.commit();
    }

    public boolean isLoggedIn() {
        // False until createLoginSession has committed.
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * The GCM id is never registered here, so it is always "" rather than null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Keys never written come back as null, e.g. the mobile before any login.
        user.put(KEY_USER_ID, pref.getString(KEY_USER_ID, null));
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, null));
        user.put(KEY_GCM_ID, pref.getString(KEY_GCM_ID, ""));
        user.put(KEY_SCREEN_SIZE, pref.getString(KEY_SCREEN_SIZE, null));
        return user;
    }
}
