/*
 * Shows the child categories of one parent category in a grid. onCreateView attaches a three-span
 * vertical grid, reads a stored user id from the "E-com" preferences and the parent id from its
 * arguments. If a connection exists, it calls getSubCat, which posts the action and parent id
 * through the shared Volley queue. On success, an empty data array swaps the container's contents
 * for an EmptyListFragment. A non-empty array is turned into SubCategoryModel items and shown
 * through a new Sub_Category_ViewAdapter. A loading dialog is shown before the request and hidden
 * on every reply and error path that reaches the handlers.
 */
package Fragment;

import Adapter.Sub_Category_ViewAdapter;

import Connection.AppDelegate;
import Connection.Connections;

import Model.SubCategoryModel;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.torrivex.EmptyListFragment;
import com.torrivex.MySpanSizeLookup;
import com.torrivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sub_Category_Fragment extends Fragment {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private GridLayoutManager gridLayoutManagerVertical, gridLayoutManagerHorizontal;
    View view;
    /**
     * Span count used by both three-span managers and by the arithmetic in the two-column lookup.
     */
    private static final int SPAN_COUNT = 3;
    Connections connections;
    /**
     * Cleared at the start of each getSubCat call and filled only on a non-empty success reply.
     */
    ArrayList<SubCategoryModel> DatamodelArray = new ArrayList<>();
    String parentCategoryId;
    String user_id = "";
    SharedPreferences file;
    SharedPreferences.Editor edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(
                R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // This manager has two columns. Its lookup gives items whose position is a multiple of 4
        // both columns and every other item one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Worked example: positions 0 and 4 return 3 - 1 = 2, and positions 1, 2 and 3
                // return 3 - 2 = 1. With two columns, position 0 fills a row, 1 and 2 share the
                // next, and 3 sits alone before 4 wraps to a full row.
                if (position % 4 == 0) {
                    return SPAN_COUNT - 1;
                } else {
                    return (SPAN_COUNT - 2);
                }
            }
        });

        gridLayoutManagerVertical = new GridLayoutManager(getActivity(), SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        gridLayoutManagerHorizontal = new GridLayoutManager(getActivity(), SPAN_COUNT, GridLayoutManager.HORIZONTAL, false);
        gridLayoutManagerVertical.setSpanSizeLookup(new MySpanSizeLookup(5, 1, 2));
        gridLayoutManagerHorizontal.setSpanSizeLookup(new MySpanSizeLookup(4, 1, 3));

        // Of the managers built above, only the vertical three-span one is attached to the list.
        recyclerView.setLayoutManager(gridLayoutManagerVertical);

        // MODE_PRIVATE limits the file to this app; a missing "user_id_key" yields an empty
        // string.
        file = getActivity().getSharedPreferences("E-com", Context.MODE_PRIVATE);
        edit = file.edit();
        user_id = file.getString("user_id_key", "");
        // Arguments must be set. A null "cat_id" is left out of the request body, since
        // JSONObject.put removes a key given a null value.
        parentCategoryId = getArguments().getString("cat_id");
        connections = new Connections();
        // Without a connection no request is made and the list stays without an adapter; only the
        // Snackbar is shown.
        if (connections.hasConnection(getActivity())) {
            getSubCat();
        } else {
            Snackbar.make(view, "Please Check Data Connection", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
        return view;
    }

    private void getSubCat() {
        // The dialog shown here stays up until one of the listeners below hides it.
        connections.showLoadingDialog(getActivity());
        String url = "http://backend.example/portal/public/login";
        DatamodelArray.clear();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "getChildCategories");
            jsonObject.put("parentCategoryId", parentCategoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    // One field shared by every loop iteration; each element gets a fresh model.
                    SubCategoryModel itemsList;

                    @Override
                    public void onResponse(JSONObject response) {
                        // The user may have left the screen before the reply came.
                        if (!isAdded()) {
                            // No activity is passed because a fragment that is no longer added may
                            // have none.
                            connections.hideLoadingDialog(null);
                            return;
                        }
                        Log.d("response", response + "");
                        if (response != null) {
                            try {
                                Log.d("result", response + "");
                                // A missing "response" key throws and ends in the catch; any value
                                // other than "success", ignoring case, shows the error toast.
                                String Status = response.getString("response");
                                if (Status.equalsIgnoreCase("success")) {
                                    JSONArray jarr = response.getJSONArray("data");

                                    // An empty array never builds an adapter. The dialog is hidden
                                    // and whatever containerView holds is replaced by an
                                    // EmptyListFragment, with "callType" as its only argument.
                                    if (jarr.length() < 1) {
                                        connections.hideLoadingDialog(getActivity());
                                        Bundle bundle = new Bundle();
                                        bundle.putString("callType", "categories");
                                        EmptyListFragment fragobj = new EmptyListFragment();
                                        fragobj.setArguments(bundle);
                                        // commitAllowingStateLoss does not throw if the activity
                                        // has already saved its state, which can happen because
                                        // this runs when an asynchronous reply arrives. The cost
                                        // is that the change may be lost if that state is later
                                        // restored.
                                        getFragmentManager().beginTransaction().replace(R.id.containerView, fragobj).commitAllowingStateLoss();
                                    } else {
                                        for (int i = 0; i < jarr.length(); i++) {
                                            itemsList = new SubCategoryModel();
                                            JSONObject obj = jarr.getJSONObject(i);
                                            // getString throws on any missing key, including
                                            // created_at and updated_at, which are read but not
                                            // copied into the model; one element lacking them
                                            // sends the whole reply to the catch.
                                            String id = obj.getString("id");
                                            String childName = obj.getString("childName");
                                            String childKey = obj.getString("childKey");
                                            String childImage = obj.getString("childImage");
                                            String status = obj.getString("isActiveChildCategory");
                                            // This local shadows the field of the same name, so
                                            // each model gets the parent id from its own element
                                            // while the field keeps the id sent in the request.
                                            String parentCategoryId = obj.getString("parentCategoryId");
                                            String hasGrandChild  = obj.getString("hasGrandChild");
                                            String createdAt  = obj.getString("created_at");
                                            String updatedAt = obj.getString("updated_at");

                                            itemsList.setId(id);
                                            itemsList.setChildName(childName);
                                            itemsList.setChildKey(childKey);
                                            itemsList.setChildImage(childImage);
                                            itemsList.setStatus(status);
                                            itemsList.setParentCategoryId(parentCategoryId);
                                            itemsList.setHasGrandChild(hasGrandChild);

                                            DatamodelArray.add(itemsList);

                                        }
                                        // The adapter is built only after the loop, over the same
                                        // list object the loop filled.
                                        adapter = new Sub_Category_ViewAdapter(getActivity(), DatamodelArray);
                                        recyclerView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        connections.hideLoadingDialog(getActivity());
                                    }
                                } else {
                                    connections.hideLoadingDialog(getActivity());
                                    Toast.makeText(getActivity(), "Connection error...", Toast.LENGTH_LONG).show();

                                }
                            } catch (JSONException jsone) {
                                // A parse failure also hides the loading dialog.
                                connections.hideLoadingDialog(getActivity());
                                // Unlike the non-success branch, no toast is shown. Since the
                                // adapter is set only after the loop, items parsed before the
                                // failure are not displayed.
                                Log.d("exception", jsone + "");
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
        ) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "getParentCategories");
                return params;
            }
        };
        // DefaultRetryPolicy adds the current timeout times the backoff multiplier on each retry,
        // so starting from 0 every attempt keeps a timeout of 0.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        RequestQueue queue = AppDelegate.getRequestQueue(getActivity());
        // Both listeners are delivered on the main thread, so they can replace fragments and set
        // the adapter directly.
        queue.add(postRequest);
    }
}
