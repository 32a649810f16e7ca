/*
 * Entry point for login. When SessionManager reports no logged-in session, it shows
 * LoginActivityFragment in containerView; otherwise it goes straight to HomeActivity.
 */
package com.torrivex;

import Connection.Connections;
import Connection.SessionManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

public class LoginActivity extends ActionBarActivity {
    Activity mActivity;
    Connections connection;
    Boolean isLoggedIn;
    SessionManager session;

    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;
        connection=new Connections();

        session = new SessionManager(mActivity);
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();

        isLoggedIn = session.isLoggedIn();
        if (!isLoggedIn) {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            // This transaction is not added to the back stack, so back from the login form leaves
            // the activity rather than showing an empty container.
            getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new LoginActivityFragment()).commit();
        }
        else {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            Intent intent = new Intent(mActivity, HomeActivity.class);
            startActivity(intent);
            // Finishing removes this activity from the task, so back from HomeActivity does not
            // return to the login screen.
            finish();
        }

    }
}
