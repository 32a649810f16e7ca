package com.torrivex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shown in place of a list that came back empty. The "callType" argument names what is missing:
 * "vendors", "categories" or "offers".
 */
public class EmptyListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        String callType = getArguments().getString("callType");
        if ("categories".equalsIgnoreCase(callType)) {
            view.setText(R.string.empty_categories);
        } else if ("offers".equalsIgnoreCase(callType)) {
            view.setText(R.string.empty_offers);
        } else {
            view.setText(R.string.empty_vendors);
        }
        return view;
    }
}
