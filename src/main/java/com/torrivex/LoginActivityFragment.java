/*
 * Login form for a mobile number. onViewCreated wires the login button and stores the device's
 * diagonal screen size in the session. A button click checks connectivity, validates the number,
 * then posts a login request through the shared Volley queue from AppDelegate. The JSON reply
 * decides the next screen: OTPFragment, SignUpFragment, or HomeActivity with a new login session.
 * The loading dialog opened before the request is hidden in both the success and error callbacks.
 */
package com.torrivex;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityFragment extends Fragment implements View.OnClickListener{
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private Button Btn_Login;
    Connections connections;
    RelativeLayout coordinatorLayout;
    private Context mContext;
    private EditText ET_Phone;
    private static final String TAG = "MapActivity";
    /**
     * Trimmed phone number set by getTextFromEdittext and read later by makeJsonObjReq as the
     * "mobile" field.
     */
    private String str_Phone = "";
    View mView;
    SessionManager session;
    private Handler mHandler;
    private Runnable mRunnable;
    private boolean isReceiverRegistered;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept as the context for connectivity checks and for the
        // SessionManager.
        mContext = getActivity();
        connections = new Connections();
        session = new SessionManager(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_login, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ET_Phone = (EditText) view.findViewById(R.id.et_signup_phone);
        Btn_Login = (Button) view.findViewById(R.id.btn_login);
        Btn_Login.setOnClickListener(this);
        mHandler = new Handler();
        coordinatorLayout = (RelativeLayout) view.findViewById(R.id.coordinator_layout);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal size in inches by Pythagoras: each side in pixels divided by its dpi (float
        // division) gives inches. For example, 1080 px / 400 dpi = 2.7 and 1920 px / 400 dpi =
        // 4.8, so sqrt(7.29 + 23.04) ≈ 5.507.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        Log.d("debug", "Screen inches : " + screenInches);
        // Rounds to one decimal place: 5.507 × 10 = 55.07 rounds to 55, and dividing by 10 gives
        // "5.5", the string the session stores.
        String screen_size=""+(double)Math.round(screenInches * 10) / 10;
        session.createScreenSize(screen_size);
        Log.d("my gcm_id", session.getUserDetails().get("gcm_id"));
    }

    @Override
    public void onClick(View view) {
        // Only the login button is handled, and connectivity is checked before any input
        // validation.
        if (view == Btn_Login) {
            if (!connections.hasConnection(getActivity()))
                connections.showConnectAgainAlert(getActivity(),mView);
            else {
                getTextFromEdittext();
            }
        }
    }

    private void getTextFromEdittext() {
        str_Phone = ET_Phone.getText().toString().trim();
        // Accepts exactly ten characters after trimming the ends only. "98765 43210" with an inner
        // space is 11 characters and gets the message instead of a request.
        if (str_Phone.trim().length() == 10) {
            makeJsonObjReq();
        } else {
            connections.showMessage(getActivity(), coordinatorLayout, "Please enter a valid mobile number");
        }
    }


    private void makeJsonObjReq() {
        // The device's ANDROID_ID secure setting is sent as "deviceId", next to the token stored
        // in the session under "gcm_id".
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!connections.hasConnection(mContext))
            connections.showConnectAgainAlert(getActivity(),mView);
        else {
            connections.showLoadingDialog(getActivity());
            JSONObject jsonObject = new JSONObject();
            String url = MyUrl.my_genie_url;

            // These are the body fields of the login call; "userType" is always "1" from this
            // screen. A JSONException is only printed, and the request still goes out with
            // whatever fields were already added.
            try {
            	jsonObject.put("action", "login");
                jsonObject.put("mobile", str_Phone);
                jsonObject.put("accessToken", session.getUserDetails().get("gcm_id"));
                jsonObject.put("deviceId",android_id);
                jsonObject.put("deviceType", "android");
                jsonObject.put("userType", "1");
                Log.i("login gcm id", "GCM Registration Token: "+session.getUserDetails().get("gcm_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonResponse) {
                    Log.d("Volley", "JSON Response in onResponse - " + jsonResponse.toString());
                    if (jsonResponse != null) {
                        try {
                            // The top-level "response" field picks the path. "success" parses the
                            // nested "data", "error" shows the server's "message", and any other
                            // value shows nothing before the dialog is hidden.
                            String Status = jsonResponse.getString("response");
                            if (Status.equalsIgnoreCase("success")) {
                                String serverMessage = jsonResponse.getString("data").toString();
                                // "data" is read as a string and parsed again, which works whether
                                // the server sends a nested object or a JSON-encoded string.
                                JSONObject jsonResponseData = new JSONObject(serverMessage);
                                String otp_status = jsonResponseData.getString("otpStatus").toString();
                                String phone = jsonResponseData.getString("mobile").toString();
                                String user_id = jsonResponseData.getString("id").toString();
                                String new_user_status = jsonResponseData.getString("isNewUser").toString();
                                String emailId = jsonResponseData.getString("email").toString();
                                String name = jsonResponseData.getString("name");
                                // otpStatus "0" hands the returned details to OTPFragment tagged
                                // with callType "login", and "1" logs the user in directly. Any
                                // other value leaves the screen as it is.
                                if (otp_status.equalsIgnoreCase("0")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("callType", "login");
                                    bundle.putString("phone", phone);
                                    bundle.putString("otp_status", otp_status);
                                    bundle.putString("user_id", user_id);
                                    bundle.putString("email_id", emailId);
                                    bundle.putString("new_user", new_user_status);
                                    OTPFragment fragobj = new OTPFragment();
                                    fragobj.setArguments(bundle);
                                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right).replace(R.id.containerView, fragobj).commit();
                                } else if (otp_status.equalsIgnoreCase("1")) {
                                    // The session is written first and the username read back from
                                    // it, so the next screen rests on the name the server
                                    // returned. A non-empty name goes to HomeActivity; an empty
                                    // one goes to SignUpFragment with the user id and mobile.
                                    session.createLoginSession(user_id, name, emailId, phone);
                                    String userName = session.getUserDetails().get("username");
                                    AppDelegate.LogE("Username session - " + userName);
                                    if (userName.length() > 0 && !userName.isEmpty() && !userName.equalsIgnoreCase("") && !userName.equalsIgnoreCase(null)) {
                                        Intent i = new Intent(getActivity(), HomeActivity.class);
                                        getActivity().startActivity(i);
                                        // Finishing the login activity keeps back from
                                        // HomeActivity from returning here.
                                        getActivity().finish();
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("user_id", user_id);
                                        bundle.putString("mobile", phone);
                                        SignUpFragment fragobj = new SignUpFragment();
                                        fragobj.setArguments(bundle);
                                        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right).replace(R.id.containerView, fragobj).commit();
                                    }
                                }
                            } else if (Status.equalsIgnoreCase("error")) {
                                connections.showAlert(getActivity(), "" + jsonResponse.getString("message"), false);
                                Log.d("serverError", "Error Message:" + jsonResponse.getString("message").toString());
                            }
                        } catch (Exception e) {
                            Log.d("CircularException", "" + e.getStackTrace());
                            connections.showAlert(getActivity(), getResources().getString(R.string.null_response), false);
                        }
                    } else {
                        connections.showAlert(getActivity(), getResources().getString(R.string.null_response), false);
                    }
                    // This sits after the try/catch, so the dialog is hidden on every success-path
                    // branch, including the parse-failure one.
                    connections.hideLoadingDialog(getActivity());
                }
            }, new Response.ErrorListener() {
            	
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Response", "Error: " + error.toString());
                    // Network or HTTP failures hide the dialog first, then show the same generic
                    // alert as a bad reply.
                    connections.hideLoadingDialog(getActivity());
                    connections.showAlert(getActivity(), getResources().getString(R.string.null_response), false);
                }
            });
            // The request is queued on the app-wide request queue, and the callbacks run later, so
            // this method returns before any reply.
            AppDelegate.getRequestQueue(getActivity()).add(jsonObjReq);
        }
    }

}
