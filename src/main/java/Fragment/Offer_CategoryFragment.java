/*
 * Lists offer categories in a one-column list and can show an empty-offers layout when the server
 * returns none. onCreateView inflates a layout holding both the RecyclerView and that empty
 * layout. When online, it calls getOfferCategorylist and attaches an adapter over DatamodelArray.
 * getOfferCategorylist posts only the action name. Its listener fills the list with one OfferModel
 * per entry of "data" and attaches a fresh adapter, calling setViewVisibility only when the array
 * is empty.
 */
package Fragment;

import Adapter.Offer_Category_ViewAdapter;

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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torrivex.MyUrl;
import com.torrivex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Offer_CategoryFragment extends Fragment {
    View view;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    Connections connections;
    /**
     * Shared by both adapters this fragment creates; cleared when each request starts.
     */
    ArrayList<OfferModel> DatamodelArray =new ArrayList<>();
    SessionManager sessionManager;
    String user_id="";
    /**
     * Shown in place of the RecyclerView when there are no categories.
     */
    RelativeLayout emptyLayout;

    public Offer_CategoryFragment() {
        // Required empty public constructor
    }
    /**
     * Makes exactly one of the two views visible: the list when DatamodelArray holds items,
     * emptyLayout when it holds none.
     */
    void setViewVisibility(){
        if (DatamodelArray.size()!=0 && DatamodelArray!=null) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_item_list, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Looked up here, before any response can call setViewVisibility, which uses it.
        emptyLayout=(RelativeLayout) view.findViewById(R.id.empty_offers_layout);
        GridLayoutManager manager = new GridLayoutManager(getActivity(),1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        sessionManager=new SessionManager(getActivity());
        user_id= sessionManager.getUserDetails().get("userid");

        connections=new Connections();
        if(connections.hasConnection(getActivity())){
            // Asynchronous: the adapter attached next starts over an empty list, and the listener
            // later replaces it.
            getOfferCategorylist();
            adapter = new Offer_Category_ViewAdapter(getActivity(), DatamodelArray);
            recyclerView.setAdapter(adapter);

        }else{
            Snackbar.make(view, "Please Check Data Connection", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

        return view;
    }


    /**
     * Clears the list, opens the loading dialog and posts {"action":"getOfferCategories"} to
     * MyUrl.my_genie_url with no user data. A "success" reply is parsed into OfferModel items. Any
     * other status, or a missing key, shows a "Connection error..." toast, while a network failure
     * only closes the dialog.
     */
    private void getOfferCategorylist() {
        String url = MyUrl.my_genie_url;
        Connections.showLoadingDialog(getActivity());
        DatamodelArray.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "getOfferCategories");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The user may have left the screen before the reply came.
                        if (!isAdded()) {
                            Connections.hideLoadingDialog(null);
                            return;
                        }
                        Log.d("response",""+jsonObject);
                        if (jsonObject != null) {
                            try {
                                OfferModel itemsList;
                                Log.d("result",  jsonObject+"");
                                String Status = jsonObject.getString("response");
                                if (Status.equalsIgnoreCase("success")) {
                                    JSONArray jarr = jsonObject.getJSONArray("data");
                                    // For an empty array the empty layout is shown here, and
                                    // execution then falls through to the adapter setup below.
                                    if (jarr.length() < 1) {
                                        Connections.hideLoadingDialog(getActivity());
                                        setViewVisibility();
                                    }else {
                                        for (int i = 0; i < jarr.length(); i++) {
                                            itemsList = new OfferModel();
                                            JSONObject obj = jarr.getJSONObject(i);
                                            // Category records reuse OfferModel: the category "id"
                                            // is stored through setOffer_id, and only the
                                            // grandchild name, key, image and the two parent ids
                                            // are filled.
                                            String offer_id = obj.getString("id");
                                            String grandChildName = obj.getString("grandChildName");
                                            String grandChildKey = obj.getString("grandChildKey");
                                            String grandChildImage = obj.getString("grandChildImage");
                                            String parentCategoryId=obj.getString("parentCategoryId");
                                            String childCategoryId=obj.getString("childCategoryId");
                                            itemsList.setOffer_id(offer_id);
                                            itemsList.setGrandChildName(grandChildName);
                                            itemsList.setGrandChildKey(grandChildKey);
                                            itemsList.setGrandChildImage(grandChildImage);
                                            itemsList.setParentCategoryId(parentCategoryId);
                                            itemsList.setChildCategoryId(childCategoryId);
                                            DatamodelArray.add(itemsList);
                                        }
                                    }
                                    // Runs for both branches, so even an empty result gets a new
                                    // adapter over the empty list.
                                    adapter = new Offer_Category_ViewAdapter(getActivity(), DatamodelArray);
                                    recyclerView.setAdapter(adapter);
                                    Connections.hideLoadingDialog(getActivity());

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
                // Network errors only close the dialog; the RecyclerView keeps the adapter from
                // onCreateView over the cleared list.
                Connections.hideLoadingDialog(getActivity());
                error.printStackTrace();

            }
        }
        );
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppDelegate.getRequestQueue(getActivity()).add(postRequest);

    }

}
