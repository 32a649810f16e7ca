package com.torrivex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.StandInServer;

import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stand-in backend, which the app reaches as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startBackend() {
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The host's networks have no type names, which a phone's have.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // A snackbar left showing by an earlier test would hold back every later one.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        RetailerProfileFragment.mHandler = null;
        NearByFragment.mHandler = null;
    }

    @After
    public void stopBackend() {
        server.stop();
        // The app's request queue belongs to this test's application.
        RequestQueue queue = ReflectionHelpers.getStaticField(AppDelegate.class, "requestQueue");
        if (queue != null) {
            queue.stop();
            ReflectionHelpers.setStaticField(AppDelegate.class, "requestQueue", null);
        }
    }

    /** Posts one request to the backend as any client would, e.g. as a vendor. */
    protected JSONObject post(String json) throws Exception {
        return server.handle(new JSONObject(json));
    }

    /** Logs in as the backend's seed user, as the login screen leaves the session. */
    protected void logIn() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createScreenSize("5.0");
        session.createLoginSession("1", "Asha", "asha@example.com", "9000000001");
    }

    /** Lists the vendors of a category, as the category adapters open VendorActivity. */
    protected static VendorActivity openVendors(String searchKey, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VendorActivity.class)
                .putExtra("callType", Connections.tabs[1]).putExtra("search_key", searchKey).putExtra("vender_id", id);
        return Robolectric.buildActivity(VendorActivity.class, intent).setup().get();
    }

    /** Chooses an item of the home screen's options menu, as it is built for the action bar. */
    protected static void chooseMenuItem(HomeActivity home, int item) {
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertTrue(home.onOptionsItemSelected(menu.findItem(item)));
    }

    /** Opens the activity that the given one started last, with the intent it was given. */
    protected static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, a frame at a time, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the app's requests are all answered and their replies handled. */
    protected static void waitForReplies() {
        Set<?> requests = ReflectionHelpers.getField(AppDelegate.getRequestQueue(RuntimeEnvironment.getApplication()), "mCurrentRequests");
        waitUntil(() -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** All text shown in the view tree; an empty field shows its hint in brackets. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            boolean hintOnly = textView.getText().length() == 0 && textView.getHint() != null;
            out.append(hintOnly ? "[" + textView.getHint() + "]" : textView.getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Clicks the view with the given id that holds, or sits beside, the text shown: a list row's
     * card, or a tile's image.
     */
    protected static void clickRow(View root, String text, int id) {
        View view = find(root, text);
        assertNotNull("not shown: " + text, view);
        for (; view != null; view = (View) view.getParent()) {
            View target = view.getId() == id ? view : view.findViewById(id);
            if (target != null) {
                target.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to click beside " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment the activity shows in its container. */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    protected static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    protected static void waitForText(Activity activity, String text) {
        waitUntil(() -> screen(activity).contains(text));
    }
}
