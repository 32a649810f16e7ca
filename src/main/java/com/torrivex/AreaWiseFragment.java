/*
 * Builds a spinner of the distinct areas found in VendorActivity.DatamodelArray. On each pick it
 * asks VendorActivity to filter by that area into OutputArray, then shows a copy through a new
 * adapter that is also kept in Vender_ListFragment.areaWiseListAdapter. DatamodelArray must be
 * filled before this view is created, because the areas are read only once.
 */
package com.torrivex;

import Adapter.VendorListAdapter;

import Connection.Connections;

import Model.VenderListModel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Vendor tab 2: the user picks one of the areas of the listed vendors and sees the vendors there.
 */
public class AreaWiseFragment extends Fragment {

    ListView venderList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_area_wise, container, false);
        venderList = (ListView) view.findViewById(R.id.vendor_list);
        Spinner areaSpinner = (Spinner) view.findViewById(R.id.areaSpinner);
        final ArrayList<String> areas = new ArrayList<>();
        // Keeps first-seen order and drops repeats by equals, e.g. vendors in areas A, B, A give
        // [A, B].
        for (VenderListModel vendor : VendorActivity.DatamodelArray) {
            if (!areas.contains(vendor.getVender_area())) {
                areas.add(vendor.getVender_area());
            }
        }
        areaSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, areas));
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VendorActivity.get_venderlistCat(Connections.tabs[2], areas.get(position));
                // Copies OutputArray, so the shown list does not change when OutputArray changes
                // later.
                Vender_ListFragment.areaWiseListAdapter = new VendorListAdapter(getActivity(), new ArrayList<>(VendorActivity.OutputArray));
                venderList.setAdapter(Vender_ListFragment.areaWiseListAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }
}
