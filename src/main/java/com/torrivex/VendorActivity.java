/*
 * Fetches vendors for one search key and category id and hosts the vendor screens. onCreate reads
 * "search_key" and "vender_id" from the intent and calls get_venderlist, which POSTs them as JSON,
 * parses each returned vendor into the static DatamodelArray and then swaps VendorTabFragment, or
 * EmptyListFragment for an empty list, into containerView. get_venderlistCat later filters that
 * array into OutputArray by distance, by area or not at all, chosen by matching its call type
 * against Connections.tabs, and signals Vender_ListFragment's handler. The static arrays,
 * mActivity and the handlers are state these classes share, so the list has to be loaded before a
 * filter runs.
 */
package com.torrivex;

import Adapter.Vender_Item_ViewAdapter;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

import Model.VenderListModel;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorActivity extends ActionBarActivity {

    /**
     * Set in onCreate and nulled in onDestroy; the response listeners read it at reply time as the
     * context for the dialog, toasts and request queue.
     */
    public static Activity mActivity;
    public static TextView title;
    Vender_Item_ViewAdapter Vender_List_adapter;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    Bundle bundle;
    View mView;
    Connections connections;
    SessionManager session;

    /**
     * Full vendor list from the last reply; static, so Vender_ListFragment and get_venderlistCat
     * read this same list.
     */
    public static ArrayList<VenderListModel> DatamodelArray = new ArrayList<>();
    /**
     * Result of get_venderlistCat, also the fallback data Vender_ListFragment's handler binds when
     * it has no adapter.
     */
    public static ArrayList<VenderListModel> OutputArray = new ArrayList<>();
    public static ArrayList<VenderListModel> ALLVendorArray = new ArrayList<>();
    public static ArrayList<VenderListModel> AreaAccordingArray = new ArrayList<>();
    public static Handler mHandler;
    RelativeLayout backArrow;
    String search_key, vender_id;
    ListView LV_Product;
    HashMap<String, String> user;

    private int mLastFirstVisibleItem = 0;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_list_activity);
        mActivity = this;
        bundle = new Bundle();
        connections = new Connections();
        title = (TextView) findViewById(R.id.titleName);
        // Root view used as the anchor for permission snackbars.
        mView = mActivity.getWindow().getDecorView().getRootView();
        // Main List Array
        if (DatamodelArray == null) {
            DatamodelArray = new ArrayList<>();
        }
        // The array is static and outlives the activity, so clearing here drops rows left by an
        // earlier instance.
        DatamodelArray.clear();

        // Either extra is null when the intent lacks it.
        search_key = getIntent().getStringExtra("search_key");
        vender_id = getIntent().getStringExtra("vender_id");
        title.setText("Vendors");
        backArrow = (RelativeLayout) findViewById(R.id.back_arrow);
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();

        /*
         *Back Pressed Method
         */
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                VendorActivity.this.onBackPressed();
            }
        });
        // Runs the request at once, so each new instance of the activity reloads the list.
        get_venderlist();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search action is consumed here without doing anything else.
        if (id == R.id.action_search) {


            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivity = null;
    }

    /**
     * Shows the loading dialog and POSTs getVendorsByCategoryId. The dialog is hidden on success,
     * empty data, a non-success status, an unreadable reply and a network error.
     */
    public void get_venderlist() {

        String url = "http://vendors.example/public/login";
        connections.showLoadingDialog(mActivity);

        // Clear All List
        DatamodelArray.clear();

        AppDelegate.LogE("Search Key - " + search_key + " , Vender id - " + vender_id);

        JSONObject jsonObject = new JSONObject();

        try {
            // Set data to Json Object
            jsonObject.put("action", "getVendorsByCategoryId");
            // Android's JSONObject.put removes the key for a null value, so a missing extra leaves
            // that key out of the request.
            jsonObject.put("searchKey", search_key);
            jsonObject.put("id", vender_id);

            Log.d("jsonObject", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Build the POST request
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    // Reassigned to a fresh model for each row, so no two rows share an object.
                    VenderListModel itemsList;

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("response", jsonObject + "");
                        // A screen destroyed before the reply, e.g. by rotation, can show nothing.
                        if (getSupportFragmentManager().isDestroyed()) {
                            connections.hideLoadingDialog(mActivity);
                            return;
                        }

                        try {
                            if (jsonObject != null) {
                                Log.d("result", jsonObject + "");
                                // A missing "response" key throws JSONException, which the
                                // catch below reports to the user.
                                String Status = jsonObject.getString("response");
                                // Any status other than "success", in any letter case, ends with
                                // the generic connection-error toast.
                                if (Status.equalsIgnoreCase("success")) {

                                    JSONArray jarr = jsonObject.getJSONArray("data");
                                    // An empty data array shows EmptyListFragment with callType
                                    // "vendors" instead of the tabs; commitAllowingStateLoss lets
                                    // the swap go through after state was saved.
                                    if (jarr.length() < 1) {

                                        connections.hideLoadingDialog(mActivity);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("callType", "vendors");
                                        EmptyListFragment fragobj = new EmptyListFragment();
                                        fragobj.setArguments(bundle);
                                        getSupportFragmentManager().beginTransaction().replace(R.id.containerView, fragobj).commitAllowingStateLoss();

                                        AppDelegate.LogE("JSONARray Size - " + jarr.length());

                                    } else {

                                        for (int i = 0; i < jarr.length(); i++) {
                                            itemsList = new VenderListModel();
                                            JSONObject obj;
                                            // Each getString below throws if its key is absent,
                                            // which ends the loop and is reported by the catch
                                            // below. Rows already added stay in DatamodelArray.
                                            obj = jarr.getJSONObject(i);

                                            // This local shadows the field of the same name; the
                                            // field keeps the id that was sent in the request.
                                            String vender_id = obj.getString("id");
                                            String vender_userType = obj.getString("userType");
                                            String vender_name = obj.getString("shopName");
                                            String vender_email = obj.getString("email");
                                            String vender_mobile = obj.getString("mobile");
                                            String vender_user_id = obj.getString("user_id");
                                            String vender_address = obj.getString("address");
                                            String vender_gpsLocation = obj.getString("gpsLocation");
                                            String vender_imageUrl = obj.getString("vendorDpUrl");
                                            String averageRating = obj.getString("averageRating");
                                            String vender_area = obj.getString("area");
                                            AppDelegate.LogE("Vendor area - " + vender_area);
                                            String vender_city = obj.getString("city");
                                            String vender_state = obj.getString("state");

                                            itemsList.setVender_id(vender_id);
                                            itemsList.setVender_userType(vender_userType);
                                            itemsList.setVender_name(vender_name);
                                            itemsList.setVender_email(vender_email);
                                            itemsList.setVender_mobile(vender_mobile);
                                            itemsList.setVender_user_id(vender_user_id);
                                            itemsList.setVender_address(vender_address);
                                            itemsList.setVender_gpsLocation(vender_gpsLocation);
                                            itemsList.setVender_imageUrl(vender_imageUrl);
                                            itemsList.setVender_averageRating(averageRating);
                                            itemsList.setVender_area(vender_area);
                                            itemsList.setVender_city(vender_city);
                                            itemsList.setVender_state(vender_state);

                                            // Appended to the static list that Vender_ListFragment
                                            // copies from.
                                            DatamodelArray.add(itemsList);
                                        }


                                        // The fragment is attached only after the whole array is
                                        // filled, so its pages read a complete list. It is also
                                        // put on the back stack. The reply may come while the
                                        // user is away from the screen, after its state was saved.
                                        VendorTabFragment mFragment = new VendorTabFragment();
                                        getSupportFragmentManager().beginTransaction().replace(R.id.containerView, mFragment).addToBackStack(null).commitAllowingStateLoss();

                                    }
                                    connections.hideLoadingDialog(mActivity);

                                } else {

                                    connections.hideLoadingDialog(mActivity);
                                    // Shown with the activity as context while the dialog closes.
                                    Toast.makeText(mActivity, "Connection error...", Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (JSONException e) {
                            Log.d("exception", e + "");
                            connections.hideLoadingDialog(mActivity);
                            // The same message covers a missing key or a wrong type anywhere in
                            // the reply, including in the middle of the rows.
                            Toast.makeText(mActivity, getResources().getString(R.string.null_response), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures and timeouts only hide the dialog and print the trace; the user
                // sees no message.
                connections.hideLoadingDialog(mActivity);
                error.printStackTrace();
            }
        });

        // Zero initial timeout, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The app's one request queue.
        AppDelegate.getRequestQueue(mActivity).add(postRequest);

    }

    public static void callEmpty() {
        Bundle bundle = new Bundle();
        bundle.putString("callType", "vendors");
        EmptyListFragment fragobj = new EmptyListFragment();
        fragobj.setArguments(bundle);
    }

    /**
     * Get Vender Category
     */
    public static void get_venderlistCat(String callType, String otherParam) {

        // tabs[0] selects the distance filter, tabs[1] copies the whole list and tabs[2] keeps
        // vendors whose area equals otherParam ignoring case; any other call type leaves
        // OutputArray as it was and sends no message.
        if (Connections.tabs[0].equalsIgnoreCase(callType)) {
            // Cleared first so each call rebuilds the result from the full list.
            OutputArray.clear();
            for (VenderListModel cmodel : DatamodelArray) {
                String[] separatedGPS = otherParam.split("$");
                for (String s : separatedGPS) {
                    // s is the user's "lat,lng"; a vendor within 20 km of it is kept.
                    String[] userGPS = s.split(","), vendorGPS = cmodel.getVender_gpsLocation().split(",");
                    // Both strings must be "lat,lng" with numeric parts; a missing part or a
                    // non-number throws, and nothing here catches it.
                    double distance = AppDelegate.distance(Double.parseDouble(userGPS[0]), Double.parseDouble(userGPS[1]),
                            Double.parseDouble(vendorGPS[0]), Double.parseDouble(vendorGPS[1]));
                    // A vendor is added once for each GPS entry it lies near, so it can appear
                    // more than once.
                    if (distance <= 20) {
                        AppDelegate.LogE(" Vendor Id" + cmodel.getId());
                        AppDelegate.LogE(" Vendor Name" + cmodel.getVender_name()
                        );

                        OutputArray.add(cmodel);
                    }
                }

            }
            AppDelegate.LogE("Near By Vendor Array Size - " + OutputArray.size());
            if (Vender_ListFragment.mHandler != null) {
                // Message 1 makes the fragment refresh its adapter.
                Vender_ListFragment.mHandler.sendEmptyMessage(1);
            } else {
                AppDelegate.LogE("mHandler Vender list is null");
            }
        } else if (Connections.tabs[1].equalsIgnoreCase(callType)) {
            OutputArray.clear();
            OutputArray.addAll(DatamodelArray);
            AppDelegate.LogE("All Vendor Array Size - " + OutputArray.size());
            if (Vender_ListFragment.mHandler != null) {
                // Message 2 makes the fragment's handler choose between list and empty layout from
                // the fragment's own copy, not from OutputArray.
                Vender_ListFragment.mHandler.sendEmptyMessage(2);
            } else {
                AppDelegate.LogE("mHandler Vender list is null");
            }
        } else if (Connections.tabs[2].equalsIgnoreCase(callType)) {
            OutputArray.clear();
            for (VenderListModel cmodel : DatamodelArray) {
                // otherParam must not be null, since equalsIgnoreCase is called on it; a vendor
                // with a null area simply does not match.
                if (otherParam.equalsIgnoreCase(cmodel.getVender_area())) {

                    AppDelegate.LogE(" Vendor Id" + cmodel.getId());
                    AppDelegate.LogE(" Vendor Name" + cmodel.getVender_name());
                    OutputArray.add(cmodel);
                }

            }
            AppDelegate.LogE("Area Array Size - " + OutputArray.size());
            if (Vender_ListFragment.mHandler != null) {
                Vender_ListFragment.mHandler.sendEmptyMessage(3);
            } else {
                AppDelegate.LogE("mHandler Vender list is null");
            }
        }
    }

    /**
     * Pop Back From back Stack Frgaments
     */
    @Override
    public void onBackPressed() {
        // Only with RetailerProfileFragment showing does back go through the default handling and
        // pop the back stack; with any other fragment, including VendorTabFragment, it finishes
        // the activity.
        if (getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof RetailerProfileFragment) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Call-phone and location requests are handled. An empty grantResults array counts as denied.
        if (requestCode == AppDelegate.PERMISSION_REQUEST_CALL_PHONE) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Passes the granted call permission to RetailerProfileFragment through its static
                // handler, with the request code as the message's what.
                if (RetailerProfileFragment.mHandler != null) {
                    RetailerProfileFragment.mHandler.sendEmptyMessage(AppDelegate.PERMISSION_REQUEST_CALL_PHONE);
                } else {
                    AppDelegate.LogE("Retailer Profile mHandler is null");
                }

            } else {
                // Anchored to the window's root view saved in onCreate.
                Snackbar.make(mView, "Permission Denied, You cannot access location data.", Snackbar.LENGTH_LONG).show();
            }

        } else if (requestCode == AppDelegate.PERMISSION_REQUEST_ACCESS_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Now granted, so this hands the grant to the screen that asked for it.
            AppDelegate.requestPermission(this, mView, requestCode);
        }
    }
}
