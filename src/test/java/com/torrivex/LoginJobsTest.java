/*
 * Walks LoginActivity's flow: mobile entry, OTP screen, OTP check, sign-up for a user without a
 * name, and the move to HomeActivity. Input goes in through the fragments' fields and buttons.
 * Progress is judged by which fragment is shown and which activity is started next, and stored
 * details by SessionManager. OTPs are never taken from the app: each test reads the one the
 * backend recorded for the mobile through server.otpSentTo. trustThisDevice sets an ANDROID_ID and
 * verifies once on the backend so a later login from it skips the OTP.
 */
package com.torrivex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Connection.SessionManager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

public class LoginJobsTest extends AppTest {

    /**
     * A mobile the backend knows without a name, so it ends on the sign-up screen.
     */
    private static final String NEW_MOBILE = "9000000002";

    /** The user has allowed what the OTP and sign-up screens ask for, so no permission screen opens. */
    @Before
    public void allowSmsAndAccounts() {
        // Granting both before each test keeps permission screens out of the flows below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.GET_ACCOUNTS);
    }

    @Test
    public void launcherShowsMobileFieldAndLoginButton() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.et_signup_phone));
        assertEquals("Login", ((Button) activity.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void tenDigitMobileOpensOtpScreenWithTheOtpSentBySmsAlone() {
        LoginActivity activity = launch();
        OTPFragment otpScreen = otpScreen(activity, "9000000001");
        assertEquals("9000000001", otpScreen.getArguments().getString("phone"));
        assertNotNull(server.otpSentTo("9000000001"));
        // The fragment gets the phone number but no otp argument, so the code must come from the
        // user or the SMS.
        assertNull(otpScreen.getArguments().getString("otp"));
        assertTrue(screen(activity).contains("An OTP has been sent to your mobile number"));
    }

    @Test
    public void mobileWithoutTenDigitsIsRefused() {
        LoginActivity activity = launch();
        // Nine digits, one short.
        enterMobile(activity, "900000001");
        waitForText(activity, "Please enter a valid mobile number");
        // A refused number leaves the mobile entry fragment in place.
        assertTrue(shown(activity) instanceof LoginActivityFragment);
    }

    @Test
    public void trustedDeviceOfNamedUserGoesStraightHome() throws Exception {
        trustThisDevice("9000000001");
        LoginActivity activity = launch();
        enterMobile(activity, "9000000001");
        // A trusted device with a named user starts HomeActivity at once, with no OTP screen in
        // between.
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
        assertEquals("Asha", session().get("username"));
    }

    @Test
    public void trustedDeviceOfUnnamedUserGoesToSignUp() throws Exception {
        trustThisDevice(NEW_MOBILE);
        LoginActivity activity = launch();
        enterMobile(activity, NEW_MOBILE);
        waitUntil(() -> shown(activity) instanceof SignUpFragment && shown(activity).getView() != null);
        // Sign-up is a fragment in the same activity, so nothing is started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        signUp(activity, "Ravi", "ravi@example.com");
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void otpSentVerifiesIntoSessionAndHome() {
        LoginActivity activity = launch();
        otpScreen(activity, "9000000001");
        verify(activity, server.otpSentTo("9000000001"));
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
        Map<String, String> user = session();
        assertEquals("1", user.get("userid"));
        assertEquals("Asha", user.get("username"));
        assertEquals("asha@example.com", user.get("email"));
        assertEquals("9000000001", user.get("mobile"));
        // Only checks that some gcm_id was stored.
        assertNotNull(user.get("gcm_id"));
    }

    @Test
    public void emptyOrWrongOtpIsRefused() {
        LoginActivity activity = launch();
        otpScreen(activity, "9000000001");
        // An empty OTP is refused in the app with a message before any request.
        verify(activity, "");
        waitForText(activity, "Please Enter an OTP");
        String sent = server.otpSentTo("9000000001");
        // The backend, not the app, knows the OTP and refuses another.
        verify(activity, sent.equals("0000") ? "1111" : "0000");
        waitUntil(() -> dialog().contains("Invalid OTP"));
        // A refused OTP saves no session and starts nothing.
        assertFalse(new SessionManager(activity).isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resendAfterCountDownReplacesTheOtp() {
        LoginActivity activity = launch();
        otpScreen(activity, "9000000001");
        String old = server.otpSentTo("9000000001");
        Button resend = (Button) activity.findViewById(R.id.btn_resend_otp);
        // The countdown runs on the main looper, so idling it 61 seconds of clock time ends it and
        // enables resend.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        resend.performClick();
        // Resending makes the backend record a new OTP for the number.
        waitUntil(() -> !old.equals(server.otpSentTo("9000000001")));
        // After a resend the old code is refused and only the new one is accepted.
        verify(activity, old);
        waitUntil(() -> dialog().contains("Invalid OTP"));
        verify(activity, server.otpSentTo("9000000001"));
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void otpSmsFillsTheFieldAndVerifies() {
        LoginActivity activity = launch();
        otpScreen(activity, "9000000001");
        String otp = server.otpSentTo("9000000001");
        // Builds an SMS_RECEIVED broadcast with one 3gpp PDU; the app must read the code from the
        // text, fill the field and verify with no button click.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{smsDeliverPdu("Your OTP is " + otp)});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
        assertEquals(otp, ((EditText) activity.findViewById(R.id.otpEdit)).getText().toString());
        assertEquals("1", session().get("userid"));
    }

    @Test
    public void signUpSavesNameAndEmailAndOpensHome() {
        LoginActivity activity = launch();
        signUp(activity, "Ravi", "ravi@example.com");
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
        assertEquals("Ravi", session().get("username"));
        assertEquals("ravi@example.com", session().get("email"));
    }

    @Test
    public void signUpRefusesMissingDetailsBadEmailAndAnotherUsersEmail() {
        LoginActivity activity = launch();
        // All three attempts use one sign-up screen, since signUp skips the OTP steps once
        // SignUpFragment is shown.
        signUp(activity, "", "");
        waitForText(activity, "Please enter details");
        signUp(activity, "Ravi", "ravi@example");
        waitForText(activity, "Please enter a valid email id");
        signUp(activity, "Ravi", "asha@example.com");
        // An email already held by another user.
        waitForText(activity, "This email is already registered");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After all three refusals the session still holds no name.
        assertEquals("", session().get("username"));
    }

    @Test
    public void turnedSignUpScreenAsksItsNewActivityForAccounts() {
        // GET_ACCOUNTS is denied here, unlike the other tests, so the sign-up screen has to ask
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        otpScreen(activity, NEW_MOBILE);
        verify(activity, server.otpSentTo(NEW_MOBILE));
        waitUntil(() -> shown(activity) instanceof SignUpFragment && shown(activity).getView() != null);
        // recreate destroys the activity and builds a new one, as a configuration change does.
        controller.recreate();
        assertNotSame(activity, controller.get());
        // The new activity must make its own permission request.
        assertNotNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void savedSessionOpensHome() {
        logIn();
        // With a saved session the launcher starts HomeActivity straight away.
        assertEquals(HomeActivity.class.getName(), nextStarted(launch()));
    }

    // Helpers

    private static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static Map<String, String> session() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails();
    }

    private static void enterMobile(LoginActivity activity, String mobile) {
        ((EditText) activity.findViewById(R.id.et_signup_phone)).setText(mobile);
        // The login click checks the number and sends the login request.
        activity.findViewById(R.id.btn_login).performClick();
    }

    private static OTPFragment otpScreen(LoginActivity activity, String mobile) {
        enterMobile(activity, mobile);
        // Waits for the view as well, since callers look up the fragment's fields right after.
        waitUntil(() -> shown(activity) instanceof OTPFragment && shown(activity).getView() != null);
        return (OTPFragment) shown(activity);
    }

    private static void verify(LoginActivity activity, String otp) {
        ((EditText) activity.findViewById(R.id.otpEdit)).setText(otp);
        activity.findViewById(R.id.verify).performClick();
    }

    /** From the launcher, a new mobile through its OTP to the sign-up screen, then signs up with these details. */
    private void signUp(LoginActivity activity, String name, String email) {
        // On a screen other than sign-up the new mobile is taken through its OTP first; otherwise
        // the fields are filled again in place.
        if (!(shown(activity) instanceof SignUpFragment)) {
            otpScreen(activity, NEW_MOBILE);
            verify(activity, server.otpSentTo(NEW_MOBILE));
            waitUntil(() -> shown(activity) instanceof SignUpFragment && shown(activity).getView() != null);
        }
        ((EditText) activity.findViewById(R.id.et_signup_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_signup_email)).setText(email);
        activity.findViewById(R.id.btn_signup).performClick();
    }

    /** The class name of the activity this one starts next. */
    private static String nextStarted(Activity activity) {
        // Waits for an intent, then consumes it, so the following call sees the next one started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Gives this device an id and has it verify the mobile once, as on an earlier login. */
    private void trustThisDevice(String mobile) throws Exception {
        // The ANDROID_ID matches the deviceId posted below, so the app's own login request comes
        // from the device the backend has seen.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        // Logging in and verifying the recorded OTP through the backend marks this device for the
        // mobile.
        post("{\"action\":\"login\",\"mobile\":\"" + mobile + "\",\"deviceId\":\"device-7\"}");
        String otp = server.otpSentTo(mobile);
        post("{\"action\":\"verifyOtp\",\"mobile\":\"" + mobile + "\",\"otp\":\"" + otp + "\"}");
    }

    /** A GSM SMS-DELIVER PDU from +919876543210 holding text (GSM 7-bit, basic characters only). */
    private static byte[] smsDeliverPdu(String text) {
        byte[] head = {
                0x00,                                           // no SMSC address
                0x04,                                           // SMS-DELIVER, no more messages
                0x0C, (byte) 0x91, 0x19, (byte) 0x89, 0x67, 0x45, 0x23, 0x01, // originating address
                0x00,                                           // protocol id
                0x00,                                           // GSM 7-bit
                0x42, 0x30, 0x11, 0x21, 0x43, 0x65, 0x00,       // service centre time stamp
                (byte) text.length()                            // length in septets
        };
        // (n*7+7)/8 rounds n septets up to whole bytes: 12 characters take 84 bits, so (84+7)/8 =
        // 11 bytes follow the header.
        byte[] pdu = new byte[head.length + (text.length() * 7 + 7) / 8];
        System.arraycopy(head, 0, pdu, 0, head.length);
        for (int i = 0; i < text.length(); i++) {
            // Keeps the low 7 bits of each character as its septet.
            int septet = text.charAt(i) & 0x7F;
            // Septet i starts at bit 7i of the packed body, lowest bits first.
            int bit = i * 7;
            // The low part goes into the byte holding its first bit, shifted by the bit offset;
            // the byte cast drops bits that do not fit.
            pdu[head.length + bit / 8] |= (byte) (septet << (bit % 8));
            // A septet crosses into the next byte when the offset is 2 to 7: i = 1 starts at bit
            // 7, so its lowest bit tops byte 0 and septet >> 1 fills byte 1; at offset 0 or 1 all
            // 7 bits fit.
            if (bit % 8 > 1) {
                pdu[head.length + bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return pdu;
    }
}
