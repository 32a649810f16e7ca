/*
 * Inflates a single TextView and picks its string by the "callType" argument. Only "aboutUs", in
 * any letter case, gets the about text; any other value gets the contact text.
 */
package com.torrivex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the app's about text for callType "aboutUs" and its contact details for "contactUs".
 */
public class ContactUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        // The literal comes first, so a null callType is a plain mismatch that falls to the
        // contact text. The arguments bundle itself must still be set.
        if ("aboutUs".equalsIgnoreCase(getArguments().getString("callType"))) {
            view.setText(R.string.about_us_text);
        } else {
            view.setText(R.string.contact_us_text);
        }
        return view;
    }
}
