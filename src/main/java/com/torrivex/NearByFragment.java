/*
 * Builds the near-by vendor tab. On view creation it installs a handler and asks for the location
 * permission. When the grant message arrives, it takes the device's last known location and has
 * VendorActivity filter its vendors by distance from it. It then lists the result, or shows the
 * empty layout when none remain.
 */
package com.torrivex;

import Adapter.VendorListAdapter;

import Connection.AppDelegate;
import Connection.Connections;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Vendor tab 0: the listed vendors within 20 km of the device's last known location. The
 * location permission grant arrives on the static mHandler.
 */
public class NearByFragment extends Fragment {

    /**
     * Static so that code outside this fragment can post the permission result here. Each
     * onCreateView replaces it, so only the latest view receives it.
     */
    public static Handler mHandler;
    ListView venderList;
    RelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vender_list, container, false);
        venderList = (ListView) view.findViewById(R.id.vendor_list);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_vendors_layout);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A message that arrives after the fragment has left its activity is dropped,
                // since the lookup below needs a Context.
                if (msg.what == AppDelegate.PERMISSION_REQUEST_ACCESS_LOCATION && getActivity() != null) {
                    showNearByVendors();
                }
            }
        };
        AppDelegate.requestPermission(getActivity(), view, AppDelegate.PERMISSION_REQUEST_ACCESS_LOCATION);
        return view;
    }

    private void showNearByVendors() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix is preferred and a network fix is the fallback. With neither, a toast is shown
        // and the list is left unchanged.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            AppDelegate.showToast(getActivity(), "Your location is not known yet");
            return;
        }
        // The location goes in as "latitude,longitude", for example "19.1,72.85". tabs[0] selects
        // the distance filter, which fills VendorActivity.OutputArray.
        VendorActivity.get_venderlistCat(Connections.tabs[0], location.getLatitude() + "," + location.getLongitude());
        // The adapter gets its own copy of OutputArray, so a later filter run by another tab does
        // not change these rows.
        Vender_ListFragment.nearByListAdapter = new VendorListAdapter(getActivity(), new ArrayList<>(VendorActivity.OutputArray));
        venderList.setAdapter(Vender_ListFragment.nearByListAdapter);
        emptyLayout.setVisibility(VendorActivity.OutputArray.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
