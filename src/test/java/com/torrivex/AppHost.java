package com.torrivex;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a user does, on its host here: the stand-in backend plus the launcher
 * activity under Robolectric, and prints what its first screen holds. Run it alone with
 * mvn -q test -Dtest=AppHost (it is not part of the test suite).
 */
public class AppHost extends AppTest {

    @Test
    public void start() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.btn_login) != null);
        System.out.println("First screen of " + activity.getTitle() + ":");
        System.out.println(screen(activity));
    }
}
