/*
 * Collects a name and email for a newly verified user and submits them to the server as a signUp
 * action. OTPFragment opens it with user_id and mobile arguments, which are sent in the request
 * along with the entered fields. The email field is prefilled from the first Google account on the
 * device when there is one. On success the name and email are written to the TorriVexApp shared
 * preferences, the host activity finishes and HomeActivity starts.
 */
package com.torrivex;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SignUpFragment class
 */
public class SignUpFragment extends Fragment implements View.OnClickListener {
    private Button Btn_SignUp;
    private EditText ET_EMAIL, ET_Name;
    /**
     * Start as empty strings and are refreshed from the fields on each Sign Up press.
     */
    private String str_Name = "", str_Email = "";
    Connections connections;
    View coordinatorLayout;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Preferences file whose username and email keys are overwritten after a successful sign-up.
     */
    private static final String PREF_NAME = "TorriVexApp";
    /**
     * Copied from the session's user details in onViewCreated.
     */
    String sharedpref_user_id, sharedpref_user_email;
    Account[] accounts;
    Activity mActivity;
    SessionManager session;
    /**
     * Session details map. On success its username and email entries are replaced with the values
     * just saved.
     */
    HashMap<String, String> user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, with its fields and arguments, when the host activity is
        // re-created.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        coordinatorLayout = inflater.inflate(R.layout.sign_up_screen, container, false);
        mActivity = getActivity();
        AppDelegate.requestPermission(mActivity, coordinatorLayout, AppDelegate.PERMISSION_REQUEST_GET_ACCOUNTS);
        return coordinatorLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Btn_SignUp = (Button) view.findViewById(R.id.btn_signup);
        Btn_SignUp.setOnClickListener(this);
        ET_EMAIL = (EditText) view.findViewById(R.id.et_signup_email);
        ET_Name = (EditText) view.findViewById(R.id.et_signup_name);
        // Google accounts on the device. An empty array leaves the email field blank.
        accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
        connections = new Connections();
        pref = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();

        session = new SessionManager(getActivity());
        user = session.getUserDetails();
        sharedpref_user_id = user.get("userid");
        sharedpref_user_email = user.get("email");

        AppDelegate.LogE("Account Array Size - " + accounts.length);
        // Only the first account's name is used as the prefill, and the user can still edit it.
        if (accounts.length > 0)
            ET_EMAIL.setText(accounts[0].name.toString());


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_signup:
                getTextFromEditText();
                break;
        }
    }

    private void getTextFromEditText() {
        str_Email = ET_EMAIL.getText().toString().trim();
        str_Name = ET_Name.getText().toString().trim();
        // Empty fields are checked before the email format, so a blank form gets "Please enter
        // details" rather than the email message.
        if (!str_Email.equalsIgnoreCase("") && !str_Name.equalsIgnoreCase("")) {
            if (Connections.isValidEmail(str_Email)) {
                updateProfile();
            } else {
                connections.showMessage(getActivity(), coordinatorLayout, "Please enter a valid email id");
            }
        } else {
            connections.showMessage(getActivity(), coordinatorLayout, "Please enter details");
        }
    }

    /**
     * update Profile for the given email ID and Name
     */
    public void updateProfile() {
        // While offline no request is sent, and a connect-again alert is shown.
        if (!connections.hasConnection(getActivity())) {
            connections.showConnectAgainAlert(getActivity(), coordinatorLayout);
        } else {
            Connections.showLoadingDialog(getActivity());
            JSONObject jsonObject = new JSONObject();
            String url = MyUrl.my_genie_url;

            try {
                jsonObject.put("action", "signUp");
                // mobile and user_id come from the arguments OTPFragment set, so the arguments
                // must exist here.
                jsonObject.put("mobile", this.getArguments().getString("mobile"));
                jsonObject.put("name", str_Name);
                jsonObject.put("email", str_Email);
                jsonObject.put("user_id", this.getArguments().getString("user_id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonResponse) {
                    Log.d("Volley", "JSON Response in onResponse - " + jsonResponse.toString());

                    if (jsonResponse != null) {
                        try {
                            String Status = jsonResponse.getString("response");
                            if (Status.equalsIgnoreCase("success")) {
                                // commit writes synchronously, so both values are stored before
                                // the activity finishes below.
                                editor.remove("username");
                                editor.putString("username",str_Name);
                                editor.remove("email");
                                editor.putString("email",str_Email);
                                editor.commit();
                                user.remove("username");
                                // The in-memory map is refilled by reading back from preferences,
                                // so it matches what was just committed.
                                user.put("username",pref.getString("username",null));
                                user.remove("email");
                                user.put("email",pref.getString("email",null));
                                // The host activity is told to finish before HomeActivity starts,
                                // so back does not return to sign-up.
                                getActivity().finish();
                                Intent i = new Intent(getActivity(), HomeActivity.class);
                                startActivity(i);
                            } else if (Status.equalsIgnoreCase("failed")) {
                                connections.showMessage(getActivity(), coordinatorLayout, jsonResponse.getString("message"));
                                }
                        } catch (Exception e) {
                            Log.d("CircularException", "" + e.toString());
                            connections.showAlert(getActivity(), getResources().getString(R.string.null_response), false);
                        }
                    } else {
                        connections.showAlert(getActivity(), getResources().getString(R.string.null_response), false);
                    }
                    // Runs after every branch above, including the catch, so the loading dialog
                    // closes once a reply is handled.
                    connections.hideLoadingDialog(getActivity());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Response", "Error: " + error.toString());
                    // Network or HTTP failures close the dialog and show the generic alert.
                    connections.hideLoadingDialog(getActivity());
                    connections.showAlert(getActivity(), getResources().getString(R.string.null_response), false);
                }
            });
            // Adding request to request queue
            RequestQueue queue = AppDelegate.getRequestQueue(getActivity());
            queue.add(jsonObjReq);
        }
    }
}
