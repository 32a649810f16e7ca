/*
 * Shows one offer's details. onCreateView reads the offer id from the fragment's arguments and the
 * user id from the session. If a connection is present, it posts a JSON request with the action
 * and offer id to the app's shared Volley queue. A loading dialog goes up before the request and
 * is hidden on the success, failure-status, parse-error and network-error paths. On a success
 * reply each element of the data array is written into the same shop image, shop name, offer name,
 * date and description views, so with several elements the last one stays on screen.
 */
package Fragment;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

import Model.OfferModel;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offer_DetailFragment extends Fragment {
    /**
     * Root of the inflated layout, kept so the Snackbar in onCreateView has a view to attach to.
     */
    View view;

    Connections connections;
    /**
     * Cleared at the start of every request in getOfferDetail.
     */
    ArrayList<OfferModel> DatamodelArray = new ArrayList<OfferModel>();
    String user_id = "";
    String offerId;
    SessionManager sessionManager;

    ImageView shop_image;
    TextView shop_name,offer_name,verified_date,description_detail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching to the container to the fragment manager, which adds the
        // returned view itself.
        view = inflater.inflate(R.layout.offer_detail_view, container, false);

        shop_image = (ImageView) view.findViewById(R.id.shop_image);
        shop_name = (TextView) view.findViewById(R.id.shop_name);
        offer_name = (TextView) view.findViewById(R.id.offer_name);
        verified_date = (TextView) view.findViewById(R.id.verified_date);
        description_detail = (TextView) view.findViewById(R.id.description_detail);


        // The fragment must be created with an arguments Bundle holding "offerId". If
        // getArguments() returns null this line fails, and the id is sent unchanged in the request
        // body.
        offerId = getArguments().getString("offerId");
        Log.d("offerId",offerId);

        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> userDetail = sessionManager.getUserDetails();
        // Whatever getUserDetails holds under "userid" is taken, possibly null.
        user_id = userDetail.get("userid");

        connections = new Connections();

        // Without a connection no request is made and the views keep their layout defaults; only
        // the Snackbar tells the user.
        if (connections.hasConnection(getActivity())) {
            getOfferDetail();
        } else {
            Snackbar.make(view, "Please Check Data Connection", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
        return view;
    }

    private void getOfferDetail() {
        String url = MyUrl.my_genie_url;
        // The dialog shown here stays up until one of the listeners below hides it.
        connections.showLoadingDialog(getActivity());
        DatamodelArray.clear();
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put only throws for a null name or a non-finite number, so with these string
        // values the catch is not expected to run.
        try {
            jsonObject.put("action", "getOfferDetails");
            jsonObject.put("offerId", offerId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    // One field shared by every loop iteration; each element gets a fresh model
                    // assigned to it.
                    OfferModel itemsList;
                    @Override
                    public void onResponse(JSONObject response) {
                        // The user may have left the screen before the reply came.
                        if (!isAdded()) {
                            // No activity is passed because a fragment that is no longer added may
                            // have none to give.
                            connections.hideLoadingDialog(null);
                            return;
                        }
                        Log.d("response",response+"");
                        if (response != null) {
                            try {
                                Log.d("result", response+"");
                                // A missing "response" key throws JSONException and lands in the
                                // catch below, which hides the dialog and shows the toast. Any
                                // value other than "success", in any letter case, takes the else
                                // branch.
                                String Status = response.getString("response");
                                if (Status.equalsIgnoreCase("success")) {

                                    // getJSONArray throws if "data" is missing or is not an array,
                                    // which also ends in the catch.
                                    JSONArray jarr = response.getJSONArray("data");
                                    for (int i = 0; i < jarr.length(); i++) {
                                        if (jarr.length() < 1) {
                                            connections.hideLoadingDialog(getActivity());
                                        } else {
                                            itemsList = new OfferModel();
                                            JSONObject obj = jarr.getJSONObject(i);
                                            // Every key read below must exist, because getString
                                            // throws on the first missing one. Views already
                                            // filled from earlier elements then keep their values
                                            // while the error toast is shown.
                                            String offer_id = obj.getString("id");
                                            String offerName = obj.getString("offerName");
                                            String offerType = obj.getString("offerType");
                                            String offerCap = obj.getString("offerCap");
                                            String offerDetails = obj.getString("offerDetails");
                                            String offerImage = obj.getString("offerImage");
                                            String user_idVendor = obj.getString("user_id");
                                            String startDate = obj.getString("startDate");
                                            String endDate = obj.getString("endDate");
                                            String vendorDpUrl  = obj.getString("vendorDpUrl");
                                            String shopName = obj.getString("shopName");

                                            // endDate arrives as "yyyy-MM-dd HH:mm:ss". It is
                                            // shown as "dd-MMM-yyyy", where the month becomes its
                                            // short name in the default locale and the time part
                                            // is dropped; an end date in any other form is shown
                                            // as it came.
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date date = null;
                                            try {
                                                // parse reads from the start of the string and need
                                                // not consume all of it, so extra text after the
                                                // seconds is ignored. A string lacking the time part
                                                // fails here and leaves date null.
                                                date = formatter.parse(endDate);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MMM-yyyy");
                                            String shownDate = date != null ? formatter1.format(date) : endDate;
                                            System.out.println("Date :" + shownDate);

                                            Picasso.with(getActivity()).load("http://"+vendorDpUrl).into(shop_image);
                                            shop_name.setText(shopName);
                                            offer_name.setText(offerName);
                                            verified_date.setText(shownDate);
                                            description_detail.setText(offerDetails);


                                            itemsList.setOfferName(offerName);
                                            itemsList.setOfferType(offerType);
                                            itemsList.setOfferCap(offerCap);
                                            itemsList.setOfferDetails(offerDetails);
                                            itemsList.setOfferImage(offerImage);
                                            itemsList.setUser_idVendor(user_idVendor);
                                            itemsList.setStartDate(startDate);
                                            itemsList.setEndDate(endDate);

                                        }
                                    }
                                    // Also reached for an empty data array, in which case the loop
                                    // body never runs and the views keep their earlier text.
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
                // Network failures and HTTP error statuses land here; the dialog is hidden but no
                // message is shown.
                connections.hideLoadingDialog(getActivity());
                error.printStackTrace();
            }
        }
        );
        // DefaultRetryPolicy grows the timeout by the current timeout times the backoff multiplier
        // on each retry, so starting from 0 it stays 0 for every attempt.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        // The request goes on the app's one request queue.
        RequestQueue queue = AppDelegate.getRequestQueue(getActivity());
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, which is why they can touch views directly.
        queue.add(postRequest);
    }


}
