/*
 * Shows the grandchild categories under a parent and child category in a grid whose column count
 * depends on the screen's physical size. onCreateView picks three or four columns from the display
 * diagonal, reads both category ids from the fragment arguments and, when a connection exists,
 * calls getproductlist. getproductlist posts a JSON body naming the action and the two ids. The
 * response listener turns each entry of "data" into a GrandCategoryModel in DatamodelArray and
 * attaches a new adapter, or replaces the fragment with EmptyListFragment when the array is empty.
 * Until a reply arrives, no adapter is set on the RecyclerView.
 */
package Fragment;

import Adapter.Grand_Category_ViewAdapter;

import Connection.AppDelegate;
import Connection.Connections;

import Model.GrandCategoryModel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import com.torrivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Grand_CategoryFragment extends Fragment {
    View view;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    SharedPreferences file;
    SharedPreferences.Editor edit;
    String user_id="";
    Connections connections;
    String parentCategoryId,childCategoryId;
    /**
     * Cleared at the start of each request and filled only by the response listener before being
     * handed to the adapter.
     */
    ArrayList<GrandCategoryModel> DatamodelArray =new ArrayList<>();

    public Grand_CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_list, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // widthPixels/xdpi divides an int by a float, so the result is physical inches rather than
        // a truncated integer; squaring width and height feeds the Pythagorean diagonal below.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        // Example: 1080x1920 px at 420 dpi on both axes gives 2.57 and 4.57 inches, squared 6.61
        // and 20.90, so the diagonal is about 5.25 inches.
        double screenInches = Math.sqrt(x+y);
        GridLayoutManager manager;
        Log.d("debug","Screen inches : " + screenInches);
        // Three columns below 7 inch screens, four otherwise
        if (Math.round(screenInches*10)/10.0<7) {
            manager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        }else{
             manager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        }
        recyclerView.setLayoutManager(manager);

        // The user id comes from the "E-com" preferences and defaults to an empty string when none
        // is stored.
        file=getActivity().getSharedPreferences("E-com", Context.MODE_PRIVATE);
        edit=file.edit();
        user_id=file.getString("user_id_key","");
        // Whoever creates this fragment must set its arguments: without a bundle these calls throw
        // NullPointerException. A missing key leaves the id null, and JSONObject.put then drops
        // that key from the request body.
        parentCategoryId=getArguments().getString("parentCategoryId");
        childCategoryId=getArguments().getString("childCategoryId");


        connections=new Connections();
        if(connections.hasConnection(getActivity())){
            // Only when online; otherwise the snackbar is the sole feedback and the list stays
            // without an adapter.
            getproductlist();
        }else{
            Snackbar.make(view, "Please Check Data Connection", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

        return view;
    }


    /**
     * Opens the loading dialog, clears the list and queues a POST whose JSON body carries the
     * action and both category ids from the arguments. On "success" the entries of "data" fill the
     * list, and on any other status a toast appears. On a JSON error or a network error, only the
     * dialog is closed and the problem logged.
     */
    private void getproductlist() {
        Connections.showLoadingDialog(getActivity());
        String url="http://backend.example/api/public/login";
        DatamodelArray.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "getGrandChildCategories");
            jsonObject.put("parentCategoryId", parentCategoryId);
            jsonObject.put("childCategoryId", childCategoryId);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppDelegate.LogE("JSON Params - "+jsonObject.toString());


        // The JSON object built above becomes the body.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The user may have left the screen before the reply came.
                        if (!isAdded()) {
                            // Stopping here avoids getActivity() and getFragmentManager() below,
                            // which are unusable once the fragment is detached.
                            Connections.hideLoadingDialog(null);
                            return;
                        }
                        Log.d("response",""+jsonObject);
                        if (jsonObject != null) {
                            try {
                                GrandCategoryModel itemsList;
                                Log.d("result",  jsonObject+"");
                                String Status=jsonObject.getString("response");
                                if (Status.equalsIgnoreCase("success")) {
                                    JSONArray jarr = jsonObject.getJSONArray("data");
                                    // An empty array swaps this fragment in R.id.containerView for
                                    // EmptyListFragment with callType "vendors"; the state-loss
                                    // commit avoids the exception that commit would throw after
                                    // state is saved.
                                    if (jarr.length()<1){
                                        Connections.hideLoadingDialog(getActivity());
                                        Bundle bundle=new Bundle();
                                        bundle.putString("callType","vendors");
                                        EmptyListFragment fragobj=new EmptyListFragment();
                                        fragobj.setArguments(bundle);
                                        getFragmentManager().beginTransaction().replace(R.id.containerView, fragobj).commitAllowingStateLoss();

                                    }else {
                                        for (int i = 0; i < jarr.length(); i++) {
                                            itemsList = new GrandCategoryModel();
                                            JSONObject obj = jarr.getJSONObject(i);
                                            String id = obj.getString("id");
                                            String grandChildName = obj.getString("grandChildName");
                                            String grandChildKey= obj.getString("grandChildKey");
                                            String grandChildImage = obj.getString("grandChildImage");
                                            // The active flag is kept as a string in the model's
                                            // status; nothing here filters on it, so every entry
                                            // is listed.
                                            String status = obj.getString("isActiveGrandChildCategory");


                                            // These locals shadow the fragment's fields of the
                                            // same name, so the stored ids come from each entry,
                                            // not from the arguments.
                                            String parentCategoryId=obj.getString("parentCategoryId");
                                            String childCategoryId=obj.getString("childCategoryId");

                                            itemsList.setId(id);
                                            itemsList.setGrandChildName(grandChildName);
                                            itemsList.setGrandChildKey(grandChildKey);
                                            itemsList.setGrandChildImage(grandChildImage);
                                            itemsList.setStatus(status);
                                            itemsList.setParentCategoryId(parentCategoryId);
                                            itemsList.setChildCategoryId(childCategoryId);

                                            DatamodelArray.add(itemsList);
                                        }
                                        // A new adapter replaces any earlier one;
                                        // notifyDataSetChanged right after attaching asks for a
                                        // full redraw of the filled list.
                                        adapter = new Grand_Category_ViewAdapter(getActivity(), DatamodelArray);
                                        recyclerView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        Connections.hideLoadingDialog(getActivity());
                                    }
                                }else{
                                    Connections.hideLoadingDialog(getActivity());
                                    Toast.makeText(getActivity(),"Connection error...", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // A malformed reply or missing field closes the dialog without a
                                // toast. Items parsed before the failure stay in the list, but no
                                // new adapter is attached to show them.
                                Connections.hideLoadingDialog(getActivity());
                                Log.d("exception",""+e);
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures close the dialog and print the trace; the grid is left as it
                // was.
                Connections.hideLoadingDialog(getActivity());
                error.printStackTrace();

            }
        }

        ) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "getParentCategories");
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppDelegate.getRequestQueue(getActivity()).add(postRequest);
    }

}
