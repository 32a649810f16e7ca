/*
 * Verifies a one-time password sent to a phone number, either typed in or filled in from an
 * incoming SMS. The fragment reads the phone number, call type and related values from its
 * arguments. It starts a 60-second count-down that keeps the resend button disabled. It posts a
 * verifyOtp or resendOtp action as JSON to the same server URL through the shared Volley queue.
 * While its view exists, the static onReciveSMS field holds this fragment, so SmsListener can pass
 * it the digits of a received message, which starts verification at once. On success the session
 * is created and the user moves on to SignUpFragment when new_user is "1", otherwise to
 * HomeActivity.
 */
package com.torrivex;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPFragment extends Fragment implements View.OnClickListener, OnReciveSMS {

    /**
     * Activity captured in onCreate and used for the connectivity check made before each request.
     */
    private Context mContext;
    private Handler mHandler;
    private Runnable mRunnable;
    private Button Btn_Resend_otp, Btn_Verify;
    View coordinatorLayout;
    Connections connections;
    /**
     * These come from the fragment arguments. phone and callType are read in onCreateView,
     * new_user_status and email_id only for a login call, and otpStatus and user_id in
     * onViewCreated for login or signUp.
     */
    String phone, callType, new_user_status, otpStatus,email_id,user_id;
    SessionManager session;
    HashMap<String, String> user;
    EditText otpEdit;
    /**
     * Code sent to the server, set either from the edit text when Verify is pressed or from the
     * SMS callback.
     */
    String otpValue;
    /**
     * Replaced on each startTimer call and cancelled in onDestroyView, so ticks stop updating the
     * resend button once the view is gone.
     */
    CountDownTimer countDownTimer;
    TextView message;

    /**
     * Static so that SmsListener, which has no reference to this fragment, can reach the fragment
     * waiting for an OTP. It is set in onCreateView and set back to null in onDestroyView.
     */
    public static OnReciveSMS onReciveSMS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        connections = new Connections();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registers this fragment as the SMS target, so an OTP that arrives from now on is routed
        // here.
        onReciveSMS = this;
        this.session = new SessionManager(getActivity());
        // The arguments must exist and contain callType, since the equalsIgnoreCase calls on it
        // would throw on null.
        this.callType = getArguments().getString("callType");
        this.phone = getArguments().getString("phone");
        // Only a login call carries new_user and email_id. For signUp both stay null, so
        // verification stores a null email in the session and goes to HomeActivity.
        if(callType.equalsIgnoreCase("login")){
            this.new_user_status = getArguments().getString("new_user");
            this.email_id = getArguments().getString("email_id");
        }
        coordinatorLayout = inflater.inflate(R.layout.fragment_otp, container, false);
        AppDelegate.requestPermission(getActivity(),coordinatorLayout,AppDelegate.PERMISSION_REQUEST_RECEIVE_SMS);
        return coordinatorLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the count-down so its callbacks no longer touch the resend button after the view
        // is destroyed.
        countDownTimer.cancel();
        try{
            // Clearing the static reference keeps SmsListener from calling into a fragment whose
            // views are gone.
            onReciveSMS = null;
        }
        catch (Exception e){
            Log.d("On Receive SMS","");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Btn_Resend_otp = (Button) view.findViewById(R.id.btn_resend_otp);
        Btn_Verify = (Button) view.findViewById(R.id.verify);
        otpEdit = (EditText) view.findViewById(R.id.otpEdit);
        message = (TextView) view.findViewById(R.id.message);
        // For login and signUp calls the message text is shown and otp_status and user_id are
        // read. user_id is later passed on to SignUpFragment.
        if(callType.equalsIgnoreCase("login")){
            message.setVisibility(View.VISIBLE);
            this.otpStatus = getArguments().getString("otp_status");
            this.user_id = getArguments().getString("user_id");
        } else if (callType.equalsIgnoreCase("signUp") || callType.equalsIgnoreCase("login")){
            message.setVisibility(View.VISIBLE);
            this.otpStatus = getArguments().getString("otp_status");
            this.user_id = getArguments().getString("user_id");
        }

        Btn_Verify.setOnClickListener(this);
        Btn_Resend_otp.setOnClickListener(this);
        // Resend stays disabled for the first 60 seconds after the screen appears.
        startTimer();
        mHandler = new Handler();
    }

    private void startTimer() {
        // Disabled until onFinish, so no second resend can be requested during the count-down.
        Btn_Resend_otp.setEnabled(false);
        // 60000 ms in all with a 1000 ms tick, and the button shows whole seconds left: 45300 ms
        // left gives 45300 / 1000 = 45. When it ends the button reads "Resend OTP" again.
        countDownTimer = new CountDownTimer(60000, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                Btn_Resend_otp.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                Btn_Resend_otp.setText("Resend OTP");
                Btn_Resend_otp.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * The server is contacted only when the trimmed code is non-empty. A blank field shows a
     * prompt instead.
     */
    private void getTextFromEditText() {
        otpValue = otpEdit.getText().toString().trim();
        if (!otpValue.equalsIgnoreCase("")) {
            otpVerification();
        } else {
            connections.showMessage(getActivity(), coordinatorLayout, "Please Enter an OTP");
        }
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Both buttons get this listener in onViewCreated.
        switch (v.getId()) {

            case R.id.verify:
                getTextFromEditText();
                break;
            case R.id.btn_resend_otp:
                resendOTP();
                break;
        }
    }

    /**
     * verify otp
     */
    public void otpVerification() {
        // While offline no request is made, and a connect-again alert is shown.
        if (!connections.hasConnection(mContext)) {
            connections.showConnectAgainAlert(getActivity(), coordinatorLayout);
        } else {
            // The loading dialog opened here is closed by both the success listener and the error
            // listener.
            Connections.showLoadingDialog(getActivity());
            JSONObject jsonObject = new JSONObject();
            String url = MyUrl.my_genie_url;

            try {
                // The action field selects the server operation. userType is always sent as "1".
                jsonObject.put("action", "verifyOtp");
                jsonObject.put("mobile", phone);
                jsonObject.put("otp", otpValue.trim());
                jsonObject.put("userType", "1");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("Json params ", "action=verifyOtp");
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonResponse) {
                    Log.d("Volley", "JSON Response in onResponse - " + jsonResponse.toString());

                    if (jsonResponse != null) {
                        try {
                            // The reply's response field decides the outcome. "success" continues,
                            // "error" shows the server's message, and any other value only closes
                            // the dialog.
                            String Status = jsonResponse.getString("response");
                            if (Status.equalsIgnoreCase("success")) {
                                String serverMessage = jsonResponse.getString("data").toString();
                                // data is taken as text and parsed again as a JSON object, from
                                // which id and name are read.
                                JSONObject jsonResponseData = new JSONObject(serverMessage);
                                // The session is stored before navigating, so the next screen
                                // finds a logged-in user.
                                session.createLoginSession(jsonResponseData.getString("id").toString(), jsonResponseData.getString("name").toString(), email_id, phone);
                                // The literal comes first, so a null new_user_status (any signUp
                                // call) takes the HomeActivity branch.
                                if("1".equalsIgnoreCase(new_user_status)){
                                    Bundle bundle = new Bundle();
                                    // SignUpFragment reads exactly these two keys, user_id and
                                    // mobile, for its signUp request.
                                    bundle.putString("user_id", user_id);
                                    bundle.putString("mobile", phone);

                                    SignUpFragment fragobj = new SignUpFragment();
                                    fragobj.setArguments(bundle);
                                    // Replaces this fragment inside containerView with slide
                                    // animations. The transaction is not added to the back stack.
                                    getFragmentManager().beginTransaction()
                                            .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right)
                                            .replace(R.id.containerView, fragobj).commit();

                                } else {
                                    Intent i = new Intent(getActivity(), HomeActivity.class);
                                    // An existing user goes straight to HomeActivity, and the host
                                    // activity is finished so back does not return to the OTP
                                    // screen.
                                    getActivity().startActivity(i);
                                    getActivity().finish();
                                }

                            } else if (Status.equalsIgnoreCase("error")) {
                                connections.showAlert(getActivity(), "" + jsonResponse.getString("message"), false);
                                Log.d("serverError", "Error Message:" + jsonResponse.getString("message").toString());
                            }
                        } catch (Exception e) {
                            // Any read failure, such as a missing field, shows the same generic
                            // null-response alert.
                            Log.d("CircularException", "" + e.toString());
                            connections.showAlert(getActivity(), getResources().getString(R.string.null_response), false);
                        }
                    } else {
                        connections.showAlert(getActivity(), getResources().getString(R.string.null_response), false);
                    }
                    // Runs after every branch above, including the catch, so the dialog closes
                    // once a reply is handled.
                    connections.hideLoadingDialog(getActivity());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Response", "Error: " + error.toString());
                    // Network or HTTP failures close the dialog and show the same generic alert as
                    // an unreadable reply.
                    connections.hideLoadingDialog(getActivity());
                    connections.showAlert(getActivity(), getResources().getString(R.string.null_response), false);
                }
            });
            // Adding request to request queue
            RequestQueue queue = AppDelegate.getRequestQueue(getActivity());
            queue.add(jsonObjReq);
        }
    }
    /**
     * Resend OTP
     */
    private void resendOTP() {
        // Unlike verification, resend shows no loading dialog and its error listener only logs. A
        // failed request therefore leaves the button enabled with no message shown.
        if (!connections.hasConnection(mContext)) {
            connections.showConnectAgainAlert(getActivity(), coordinatorLayout);
        } else {
            JSONObject jsonObject = new JSONObject();
            String url = MyUrl.my_genie_url;

            try {
                // Only the action and the phone number are sent.
                jsonObject.put("action", "resendOtp");
                jsonObject.put("mobile", phone);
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
                                // The new OTP reaches the phone by SMS; the count-down starts again.
                                startTimer();
                            } else if (Status.equalsIgnoreCase("error")) {
                                connections.showAlert(getActivity(), "" + jsonResponse.getString("message"), false);
                                Log.d("serverError", "Error Message:" + jsonResponse.getString("message").toString());
                            }
                        } catch (Exception e) {
                            // A reply that cannot be read is only logged here.
                            Log.d("CircularException", "" + e.toString());
                        }
                    } else {
                        connections.showAlert(getActivity(), "Server is busy. Please Try after some time.", false);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Response", "Error: " + error.toString());
                }
            });
            // Adding request to request queue
            RequestQueue queue = AppDelegate.getRequestQueue(getActivity());
            queue.add(jsonObjReq);
        }
    }

    @Override
    public void setOnReciveSMS(String api, String reponse) {
        // Only the "sms" source is handled. The digits passed in are verified at once, without
        // waiting for Verify.
        if(api.equalsIgnoreCase("sms")){
            if(reponse != null){
                // Sets both the field and otpValue, because otpVerification sends otpValue, not
                // the field, and the screen should show the code that was sent.
                otpEdit.setText(reponse);
                otpValue = reponse;
                otpVerification();
            }
        }
    }
}
