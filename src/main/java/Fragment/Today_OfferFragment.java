/*
 * Shows today's offers for the logged-in user in a single-column list. onCreateView reads the user
 * id from the session and, if a data connection is present, calls getOfferlist. getOfferlist
 * clears the shared DatamodelArray and posts a JSON request. The reply either fills that list with
 * OfferModel items and sets a fresh adapter, or swaps in EmptyListFragment when the data array is
 * empty. A loading dialog is shown before the request and hidden on the success, empty, failure,
 * parse-error and network-error paths.
 */
package Fragment;

import Adapter.Offer_Item_ViewAdapter;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torrivex.EmptyListFragment;
import com.torrivex.MyUrl;
import com.torrivex.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Today_OfferFragment extends Fragment {


    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    Connections connections;
    View view;
    /**
     * Owned by this fragment and passed by reference to each Offer_Item_ViewAdapter, so clearing
     * or refilling it changes what the current adapter sees.
     */
    ArrayList<OfferModel> DatamodelArray = new ArrayList<>();
    SessionManager sessionManager;
    /**
     * Replaced in onCreateView by the session map's "userid" entry; HashMap.get gives null when
     * that key is absent.
     */
    String user_id="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip some
        // layout passes.
        recyclerView.setHasFixedSize(true);
        // single-column vertical grid
        RecyclerView.LayoutManager manager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();

        user_id = user.get("userid");

        connections = new Connections();
        // With no connection, no request is made and no adapter is set, so the list stays blank
        // under the Snackbar.
        if (connections.hasConnection(getActivity())) {
            // The request runs asynchronously, so this call returns before any offers arrive.
            getOfferlist();
            // This first adapter sees a list that getOfferlist has just cleared, so it starts
            // empty. onResponse replaces it once data arrives.
            adapter = new Offer_Item_ViewAdapter(getActivity(), DatamodelArray);
            recyclerView.setAdapter(adapter);
        } else {
            Snackbar.make(view, "Please Check Data Connection", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
        return view;
    }

    private void getOfferlist() {
        String url = MyUrl.my_genie_url;
        Connections.showLoadingDialog(getActivity());
        // Clearing first keeps a repeated call from appending a second copy of the offers.
        DatamodelArray.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body becomes {"action":"getTodaysOffers","user_idUser":<user_id>}.
            jsonObject.put("action", "getTodaysOffers");
            jsonObject.put("user_idUser", user_id);


        } catch (JSONException e) {
            // A JSONException here is only printed; the request is still built and sent with
            // whatever fields were put.
            e.printStackTrace();
        }


        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,

                new Response.Listener<JSONObject>() {
                    // One field is shared by the whole loop, but each iteration assigns a new
                    // OfferModel, so every list entry is a separate object.
                    OfferModel itemsList;

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The user may have left the screen before the reply came.
                        if (!isAdded()) {
                            // The fragment is detached, so no Activity is passed and nothing
                            // further touches the views or the fragment manager.
                            Connections.hideLoadingDialog(null);
                            return;
                        }
                        Log.d("response", "" + jsonObject);
                        // The parsing block runs only for a non-null reply.
                        if (null != jsonObject)
                            try {

                                Log.d("result", jsonObject + "");
                                // getString throws JSONException if "response" is missing, which
                                // lands in the catch below. The comparison ignores case, so
                                // "SUCCESS" also counts.
                                String Status = jsonObject.getString("response");
                                if (Status.equalsIgnoreCase("success")) {
                                    JSONArray jarr = jsonObject.getJSONArray("data");

                                    // No offers: show the empty-list screen instead
                                    if (jarr.length() < 1) {
                                        Connections.hideLoadingDialog(getActivity());
                                        Bundle bundle = new Bundle();
                                        bundle.putString("callType", "offers");
                                        EmptyListFragment fragobj = new EmptyListFragment();
                                        fragobj.setArguments(bundle);
                                        // commitAllowingStateLoss lets the swap go through even if
                                        // the activity has already saved its state.
                                        getFragmentManager().beginTransaction().replace(R.id.containerView, fragobj).commitAllowingStateLoss();
                                    } else {
                                        // Each element becomes one OfferModel in array order; a
                                        // "data" array of three objects adds three entries.
                                        for (int i = 0; i < jarr.length(); i++) {

                                            itemsList = new OfferModel();

                                            JSONObject obj = jarr.getJSONObject(i);


                                            // Each getString throws if its key is absent, which
                                            // stops the loop. Models added before the failure stay
                                            // in DatamodelArray, but no new adapter is set.
                                            String offer_id = obj.getString("offerId");
                                            String category_id = obj.getString("categoryId");
                                            String grandChildCategoryId = obj.getString("grandChildCategoryId");
                                            String offerName = obj.getString("offerName");
                                            String offerType = obj.getString("offerType");
                                            String offerCap = obj.getString("offerCap");
                                            String offerDetails = obj.getString("offerDetails");
                                            String offerImage = obj.getString("offerImage");
                                            String user_idVendor = obj.getString("user_idVendor");
                                            String startDate = obj.getString("startDate");
                                            String endDate = obj.getString("endDate");

                                            itemsList.setOffer_id(offer_id);
                                            itemsList.setCategoryId(category_id);
                                            itemsList.setGrandChildCategoryId(grandChildCategoryId);
                                            itemsList.setOfferName(offerName);
                                            itemsList.setOfferType(offerType);
                                            itemsList.setOfferCap(offerCap);
                                            itemsList.setOfferDetails(offerDetails);
                                            itemsList.setOfferImage(offerImage);
                                            itemsList.setUser_idVendor(user_idVendor);
                                            itemsList.setStartDate(startDate);
                                            itemsList.setEndDate(endDate);



                                            DatamodelArray.add(itemsList);
                                        }
                                        // A new adapter is built over the refilled list rather
                                        // than notifying the earlier one.
                                        adapter = new Offer_Item_ViewAdapter(getActivity(), DatamodelArray);
                                        recyclerView.setAdapter(adapter);
                                        Connections.hideLoadingDialog(getActivity());

                                    }
                                } else {
                                    Connections.hideLoadingDialog(getActivity());
                                    // Any "response" value other than "success" gets the same
                                    // toast as a parse failure.
                                    Toast.makeText(getActivity(), "Connection error...", Toast.LENGTH_LONG).show();
                                }

                            } catch (final JSONException e) {
                                Connections.hideLoadingDialog(getActivity());
                                Toast.makeText(getActivity(), "Connection error...", Toast.LENGTH_LONG).show();
                                Log.d("exception", "" + e);
                            }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors only hide the dialog and print the trace; the user sees
                        // no message and the list is not changed.
                        Connections.hideLoadingDialog(getActivity());
                        error.printStackTrace();
                    }
                });
        // Set the timeout in milliseconds (or 0 to disable timeout), the number of retries & the backoff.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes on the app's one request queue.
        AppDelegate.getRequestQueue(getActivity()).add(postRequest);
    }

}
