/*
 * Receives SMS broadcasts and, while an OTP screen is registered in OTPFragment.onReciveSMS,
 * builds one text from all message parts. It reduces that text to digits and hands it to that
 * screen, which fills in and verifies the code. When no screen is registered, nothing is
 * forwarded.
 */
package com.torrivex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class SmsListener extends BroadcastReceiver {

    public SmsListener() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SMS Listener", "called");
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            String str = "";
            if (bundle != null) {
                try {
                    // A long SMS arrives as several PDUs, and their bodies are joined in order so
                    // the digits of every part form one string.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        str += msgs[i].getMessageBody();
                    }
                    if(OTPFragment.onReciveSMS != null){
                        // keep only the digits of the message as the OTP
                        str = str.replaceAll("[^\\d.]","").replace(".", "");
                        if(OTPFragment.onReciveSMS == null){
                            Log.d("OTP onReceiveSMS", "is Null");
                        }
                        if(str == null){
                            Log.d("MsgBody", "is Null");
                        }
                        // The digits from anywhere in the text are kept, not only the code: a body
                        // "Code: 12.34" is sent as "1234".
                        OTPFragment.onReciveSMS.setOnReciveSMS("sms", str.trim());
                    }
                } catch (Exception e) {
                    // Any failure, such as a bundle without pdus, is only logged, and the message
                    // is not forwarded.
                    Log.d("SMS Listener Exception", e.toString());
                }
            }
        }
    }


}
