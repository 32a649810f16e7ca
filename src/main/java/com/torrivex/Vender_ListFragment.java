/*
 * Shows a vendor list held in a static copy of VendorActivity.DatamodelArray. onCreateView finds
 * the list and empty layout, creates a Handler, copies the activity's list and posts message 1
 * when it has rows or 2 when it is empty. Because sendEmptyMessage only queues the message,
 * onViewCreated has normally bound a VendorListAdapter to that copy by the time it is handled.
 * Message 1 refreshes that adapter, or binds one over VendorActivity.OutputArray when none exists,
 * and message 2 switches between the list and the empty layout. The static handler lets
 * VendorActivity.get_venderlistCat post to the same instance.
 */
package com.torrivex;

import Adapter.VendorListAdapter;

import Connection.AppDelegate;
import Connection.Connections;

import Model.VenderListModel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Vender_ListFragment extends Fragment {

    /**
     * Key under which newInstance stores the position argument.
     */
    public static String ARG_POSITION = "position";
    public static Activity mActivity;
    public static ListView venderList;
    public static VendorListAdapter areaWiseListAdapter;
    public static VendorListAdapter nearByListAdapter;
    public static VendorListAdapter venderListAdapter;
    /**
     * Static copy of the activity's list; the same object is handed to the adapter, so a refill
     * followed by notifyDataSetChanged updates the list on screen.
     */
    public static ArrayList<VenderListModel> DatamodelArray = new ArrayList<>();
    public static String callType;
    public static String currentGPS;
    public static FragmentManager mFragmentManager;
    /**
     * Static so VendorActivity can post to it; each setHandler call replaces it with one bound to
     * the newest instance.
     */
    public static Handler mHandler;
    public static Connections connections;
    SharedPreferences file;
    SharedPreferences.Editor edit;
    View view;
    RelativeLayout emptyLayout;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    String user_id = "";

    public Vender_ListFragment() {
        // Required empty public constructor
    }

    /**
     * The position goes into the arguments bundle, which the system keeps when it recreates the
     * fragment.
     */
    public static Vender_ListFragment newInstance(int position) {
        Vender_ListFragment f = new Vender_ListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);


        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vender_list, container, false);
        venderList = (ListView) view.findViewById(R.id.vendor_list);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_vendors_layout);
        // Must run before get_venderlistCat, which posts to mHandler and only logs when it is
        // null.
        setHandler();
        get_venderlistCat();
        return view;
    }

    private void get_venderlistCat() {
        // Cleared before addAll, so repeated calls do not duplicate rows.
        DatamodelArray.clear();
        DatamodelArray.addAll(VendorActivity.DatamodelArray);
        AppDelegate.LogE("All Vendor Array Size - " + DatamodelArray.size());
        // A non-empty copy posts 1 to refresh the list; an empty one posts 2 to show the empty
        // layout.
        if (DatamodelArray.size() > 0) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            } else {
                AppDelegate.LogE("mHandler Vender list is null");
            }
        } else if (DatamodelArray.size() == 0) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2);
            } else {
                AppDelegate.LogE("mHandler Vender list is null");
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Binds the copy filled in onCreateView, replacing any adapter an earlier instance left in
        // the static field.
        venderListAdapter = new VendorListAdapter(mActivity, DatamodelArray);
        venderList.setAdapter(venderListAdapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        mFragmentManager = getFragmentManager();
        // The saved user id, or an empty string when none is stored under "user_id_key".
        file = getActivity().getSharedPreferences("E-com", Context.MODE_PRIVATE);
        edit = file.edit();
        user_id = file.getString("user_id_key", "");
        connections = new Connections();
    }

    public void setViewVisibility() {
        // With no rows the list hides and the empty layout shows; with rows it is the reverse.
        if (DatamodelArray.size() == 0 || DatamodelArray == null) {
            venderList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            venderList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void setHandler() {
        // The no-argument Handler uses the calling thread's looper, the main thread here since
        // onCreateView calls this.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // dispatchMessage is overridden instead of handleMessage; calling super first
                // still runs any callback attached to the message before the what checks.
                super.dispatchMessage(msg);
                if (msg.what == 1) {
                    if (venderListAdapter != null) {
                        venderListAdapter.notifyDataSetChanged();
                        venderList.invalidate();
                    } else {
                        // Fallback path binds the activity's filtered OutputArray, not this
                        // fragment's copy.
                        venderListAdapter = new VendorListAdapter(VendorActivity.mActivity, VendorActivity.OutputArray);
                        venderList.setAdapter(venderListAdapter);
                    }
                } else if (msg.what == 2) {
                    setViewVisibility();
                }
            }
        };
    }

    public static void callEmpty() {
        Bundle bundle = new Bundle();
        bundle.putString("callType", "vendors");
        EmptyListFragment fragobj = new EmptyListFragment();
        fragobj.setArguments(bundle);
    }
}
