/*
 * Loads offers from the user's favourite vendors and shows them in a one-column list, or swaps in
 * an empty-list screen when none come back. onCreateView sets up the RecyclerView, reads the user
 * id from the session and, if a connection exists, calls getOfferlist and attaches an adapter over
 * DatamodelArray. getOfferlist posts a JSON body with Volley. Its listener runs later, turns each
 * entry of "data" into an OfferModel appended to that same list, and attaches a fresh adapter. The
 * listeners close the loading dialog that the request opened.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteVendor_OfferFragment extends Fragment {
    View view;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    Connections connections;
    /**
     * Shared list: cleared when each request starts, filled by the response listener, and passed
     * to both adapters this fragment creates, so they read the same instance.
     */
    ArrayList<OfferModel> DatamodelArray =new ArrayList<>();
    SessionManager sessionManager;
    /**
     * Session user id, sent to the server as "user_idUser"; it is set in onCreateView before the
     * request body is built.
     */
    String user_id="";

    public FavouriteVendor_OfferFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_list, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A grid with one column, so items stack as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(getActivity(),1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        sessionManager=new SessionManager(getActivity());
        // Read before getOfferlist runs, because the request body takes this value at the moment
        // it is built.
        user_id= sessionManager.getUserDetails().get("userid");


        connections=new Connections();
        // Offline, no request is made and no adapter is attached; the snackbar below is the only
        // feedback.
        if(connections.hasConnection(getActivity())){
            // The request is asynchronous: this returns at once, the adapter below is attached
            // over the list getOfferlist has just cleared, and the list is filled only when the
            // listener runs later.
            getOfferlist();
            adapter = new Offer_Item_ViewAdapter(getActivity(), DatamodelArray);
            recyclerView.setAdapter(adapter);

        }else{
            Snackbar.make(view, "Please Check Data Connection", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

        return view;
    }

    /**
     * Clears the list, opens the loading dialog and queues a POST to MyUrl.my_genie_url whose body
     * names the action and the user. A "success" reply with a non-empty "data" array becomes
     * OfferModel items and a new adapter. An empty array replaces this fragment with
     * EmptyListFragment. Any other status, or a missing key, shows a toast, while a network error
     * only closes the dialog and prints the trace.
     */
    private void getOfferlist() {
        String url = MyUrl.my_genie_url;
        Connections.showLoadingDialog(getActivity());
        // Clearing first keeps a repeated call from appending a second copy of the offers already
        // held.
        DatamodelArray.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "getFavouriteVendorsOffers");
            jsonObject.put("user_idUser", user_id);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON object is sent as the request body.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The user may have left the screen before the reply came.
                        if (!isAdded()) {
                            // Returning here also keeps getActivity() and getFragmentManager()
                            // below from being used while detached, when getActivity() returns
                            // null.
                            Connections.hideLoadingDialog(null);
                            return;
                        }
                        Log.d("response",""+jsonObject);
                        if (jsonObject != null) {
                            try {
                                OfferModel itemsList;
                                Log.d("result",  jsonObject+"");
                                // getString throws JSONException if "response" is absent, which
                                // lands in the catch block below; the match ignores case, so
                                // "Success" also passes.
                                String Status = jsonObject.getString("response");
                                if (Status.equalsIgnoreCase("success")) {
                                    JSONArray jarr = jsonObject.getJSONArray("data");
                                    // An empty array replaces whatever R.id.containerView holds
                                    // with EmptyListFragment, passing callType "offers" in its
                                    // arguments; commitAllowingStateLoss lets this run after the
                                    // activity has saved its state, where commit would throw.
                                    if (jarr.length()<1){
                                        Connections.hideLoadingDialog(getActivity());
                                        Bundle bundle=new Bundle();
                                        bundle.putString("callType","offers");
                                        EmptyListFragment fragobj=new EmptyListFragment();
                                        fragobj.setArguments(bundle);
                                        getFragmentManager().beginTransaction().replace(R.id.containerView, fragobj).commitAllowingStateLoss();

                                    }else {
                                        // Every field is required: a missing key makes getString
                                        // throw, which ends the loop, leaves the items already
                                        // added in the list and goes to the catch block's toast.
                                        for (int i = 0; i < jarr.length(); i++) {
                                            itemsList = new OfferModel();
                                            JSONObject obj = jarr.getJSONObject(i);
                                            String offer_id = obj.getString("offerId");
                                            String category_id=obj.getString("categoryId");
                                            String grandChildCategoryId = obj.getString("grandChildCategoryId");
                                            String offerName = obj.getString("offerName");
                                            String offerType = obj.getString("offerType");
                                            String offerCap = obj.getString("offerCap");
                                            String offerDetails = obj.getString("offerDetails");
                                            String offerImage = obj.getString("offerImage");
                                            // The entry's "user_id" is stored as user_idVendor,
                                            // separate from this fragment's session user_id.
                                            String user_idVendor = obj.getString("user_id");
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
                                        // A new adapter is attached rather than notifying the one
                                        // from onCreateView; both wrap the same list.
                                        adapter = new Offer_Item_ViewAdapter(getActivity(), DatamodelArray);
                                        recyclerView.setAdapter(adapter);
                                        Connections.hideLoadingDialog(getActivity());
                                    }
                                }else{
                                    Connections.hideLoadingDialog(getActivity());
                                    Toast.makeText(getActivity(),"Connection error...", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Connections.hideLoadingDialog(getActivity());
                                Toast.makeText(getActivity(),"Connection error...", Toast.LENGTH_LONG).show();
                                Log.d("exception",""+e);
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only close the dialog; no message reaches the user.
                Connections.hideLoadingDialog(getActivity());
                error.printStackTrace();

            }
        }

        );
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the app's one request queue.
        AppDelegate.getRequestQueue(getActivity()).add(postRequest);

    }

}
