/*
 * Lists the offers of one grand-child category in a single-column grid. onCreateView reads the
 * category id from its arguments and, if a connection exists, calls getOfferlist and attaches an
 * adapter over DatamodelArray. getOfferlist clears that list, shows a loading dialog and posts the
 * action and id to the shared Volley queue. On a success reply each element of the data array
 * becomes an OfferModel appended to the list, and a new adapter over it is attached. Failure
 * statuses and parse errors hide the dialog and show a toast; network errors only hide it.
 */
package Fragment;

import Adapter.Offer_Item_ViewAdapter;

import Connection.AppDelegate;
import Connection.Connections;

import Model.OfferModel;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torrivex.MyUrl;
import com.torrivex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offer_ItemFragment extends Fragment {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    View view;

    Connections connections;
    /**
     * The same list object is held by both adapters, and getOfferlist clears it before each
     * request.
     */
    ArrayList<OfferModel> DatamodelArray = new ArrayList<>();
    String grandChildCategoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(
                R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // With one span per row the grid behaves as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        connections = new Connections();
        // Arguments must be set. A null id is left out of the request body, since JSONObject.put
        // removes a key when given a null value.
        grandChildCategoryId = getArguments().getString("grandChildCategoryId");
        if (connections.hasConnection(getActivity())) {
            getOfferlist();
            // The adapter is attached right after the request is queued, over the just-cleared
            // list, so the screen starts empty. The reply arrives later on the main thread and
            // attaches a filled adapter.
            adapter = new Offer_Item_ViewAdapter(getActivity(), DatamodelArray);
            recyclerView.setAdapter(adapter);
        } else {
            Snackbar.make(view, "Please Check Data Connection", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
        return view;
    }

    private void getOfferlist() {
        String url = MyUrl.my_genie_url;
        connections.showLoadingDialog(getActivity());
        DatamodelArray.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "getOffersByGrandChildId");
            jsonObject.put("grandChildCategoryId", grandChildCategoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    // One field shared by every loop iteration; each element gets a fresh model.
                    OfferModel itemsList;
                    @Override
                    public void onResponse(JSONObject response) {
                        // The user may have left the screen before the reply came.
                        if (!isAdded()) {
                            // No activity is passed because a fragment that is no longer added may
                            // have none.
                            connections.hideLoadingDialog(null);
                            return;
                        }
                        Log.d("response",response+"");
                        if (response != null) {
                            try {
                                Log.d("result", response+"");
                                // A missing "response" key throws and ends in the catch below; any
                                // value other than "success", ignoring case, takes the else
                                // branch.
                                String Status = response.getString("response");
                                if (Status.equalsIgnoreCase("success")) {

                                    JSONArray jarr = response.getJSONArray("data");
                                    for (int i = 0; i < jarr.length(); i++) {
                                        if (jarr.length() < 1) {
                                            connections.hideLoadingDialog(getActivity());
                                        } else {
                                            itemsList = new OfferModel();
                                            JSONObject obj = jarr.getJSONObject(i);
                                            // Keys here are "offerId" and "user_idVendor", while
                                            // the detail reply uses "id" and "user_id". A missing
                                            // key throws and jumps to the catch, leaving the
                                            // elements already appended in the list but not shown
                                            // through a new adapter.
                                            String offer_id = obj.getString("offerId");
                                            String offerName = obj.getString("offerName");
                                            String offerType = obj.getString("offerType");
                                            String offerCap = obj.getString("offerCap");
                                            String offerDetails = obj.getString("offerDetails");
                                            String offerImage = obj.getString("offerImage");
                                            String user_idVendor = obj.getString("user_idVendor");
                                            String startDate = obj.getString("startDate");
                                            String endDate = obj.getString("endDate");

                                            itemsList.setOffer_id(offer_id);
                                            itemsList.setOfferName(offerName);
                                            itemsList.setOfferType(offerType);
                                            itemsList.setOfferCap(offerCap);
                                            itemsList.setOfferDetails(offerDetails);
                                            itemsList.setOfferImage(offerImage);
                                            itemsList.setUser_idVendor(user_idVendor);
                                            itemsList.setStartDate(startDate);
                                            itemsList.setEndDate(endDate);
                                            // List order follows the order of the data array.
                                            DatamodelArray.add(itemsList);

                                        }
                                    }
                                    // A fresh adapter replaces the one set in onCreateView instead
                                    // of notifying it; both wrap the same list, which now holds
                                    // the parsed offers.
                                    adapter = new Offer_Item_ViewAdapter(getActivity(), DatamodelArray);
                                    recyclerView.setAdapter(adapter);
                                    connections.hideLoadingDialog(getActivity());
                                } else {
                                    connections.hideLoadingDialog(getActivity());
                                    Toast.makeText(getActivity(), "Connection error...", Toast.LENGTH_LONG).show();

                                }
                            } catch (JSONException jsone) {
                                connections.hideLoadingDialog(getActivity());
                                Toast.makeText(getActivity(), "Connection error...", Toast.LENGTH_LONG).show();
                                Log.d("exception",jsone + "");
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses only hide the dialog; no message is
                // shown.
                connections.hideLoadingDialog(getActivity());
                error.printStackTrace();
            }
        }
        );
        // DefaultRetryPolicy adds the current timeout times the backoff multiplier on each retry,
        // so a start of 0 stays 0 on every attempt.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        RequestQueue queue = AppDelegate.getRequestQueue(getActivity());
        // Both listeners are delivered on the main thread, so they can update the RecyclerView
        // directly.
        queue.add(postRequest);
    }
}
