/*
 * Fetches the signed-in user's favourite vendors and lists them in a single-column grid, or swaps
 * in an EmptyListFragment when there are none. onCreateView reads the user id from SessionManager
 * and, when Connections reports a network, calls get_venderlist and attaches an adapter over the
 * still-empty DatamodelArray. Otherwise it shows a Snackbar. get_venderlist shows a loading dialog
 * and posts action getFavouriteVendors with user_idUser through the shared Volley queue. Its
 * listener maps each element of the data array to a VenderListModel and installs a new
 * Vender_Item_ViewAdapter. The listener and the error listener hide the dialog again on their
 * success, empty, failure and error paths.
 */
package Fragment;

import Adapter.Vender_Item_ViewAdapter;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

import Model.VenderListModel;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.torrivex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteVender_ListFragment extends Fragment
{
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    View view;

    String vender_id, search_key;

    String user_id = "";

    Connections connections;
    SessionManager sessionManager;

    /**
     * Shared by the first adapter set in onCreateView and the one built after the reply; cleared
     * before each request.
     */
    ArrayList<VenderListModel> DatamodelArray = new ArrayList<>();

    public FavouriteVender_ListFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.product_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A grid with one span behaves as a vertical list.
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lLayout);

        sessionManager =  new SessionManager(getActivity());
        // The user id comes from the session's "userid" entry and is sent as user_idUser, so the
        // server returns that user's favourites.
        user_id = sessionManager.getUserDetails().get("userid");

        connections = new Connections();

        if(connections.hasConnection(getActivity()))
        {
            // The request is asynchronous, so this call returns before any data arrives.
            get_venderlist();
            // Gives the RecyclerView an adapter right away over the empty list; the response
            // listener later replaces it with one over the filled list.
            adapter = new Vender_Item_ViewAdapter(getActivity(), DatamodelArray);
            recyclerView.setAdapter(adapter);
        }
        else
        {
            Snackbar.make(view, "Please Check Data Connection", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }

        return view;
    }

    private void get_venderlist()
    {
        String url = "http://shop.example/api/public/login";
        connections.showLoadingDialog(getActivity());
        // Clearing here keeps rows from an earlier load from being shown twice.
        DatamodelArray.clear();

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("action", "getFavouriteVendors");
            // An empty or null user id is still sent as is; the server's reply decides what
            // happens.
            jsonObject.put("user_idUser",user_id);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>()
                {
                    // One field of the listener, reassigned to a new model for each array element.
                    VenderListModel itemsList;

                    @Override
                    public void onResponse(JSONObject jsonObject)
                    {
                        // The user may have left the screen before the reply came.
                        if (!isAdded())
                        {
                            // Once the fragment is detached, getActivity() may return null, so
                            // null is passed and the method returns before touching the view or
                            // the fragment manager.
                            connections.hideLoadingDialog(null);
                            return;
                        }
                        Log.d("response","" + jsonObject);
                        if(jsonObject != null)
                        {
                            try
                            {
                                Log.d("result","" + jsonObject);
                                String Status = jsonObject.getString("response");

                                if (Status.equalsIgnoreCase("success"))
                                {
                                    JSONArray jarr = jsonObject.getJSONArray("data");

                                    // With no favourites, the whole containerView is replaced by
                                    // an EmptyListFragment whose callType argument is "vendors".
                                    if(jarr.length() < 1)
                                    {
                                        connections.hideLoadingDialog(getActivity());

                                        Bundle bundle = new Bundle();
                                        bundle.putString("callType", "vendors");

                                        EmptyListFragment fragobj = new EmptyListFragment();
                                        fragobj.setArguments(bundle);

                                        // commitAllowingStateLoss lets the swap go through even if
                                        // the activity has already saved its state, when a plain
                                        // commit would throw.
                                        getFragmentManager().beginTransaction().replace(R.id.containerView, fragobj).commitAllowingStateLoss();
                                    }
                                    else
                                    {
                                        // Every field is read with getString, so one element
                                        // missing any of these keys throws and stops the loop;
                                        // earlier elements stay in the list but no new adapter is
                                        // set.
                                        for(int i=0;i<jarr.length();i++)
                                        {
                                            itemsList = new VenderListModel();

                                            JSONObject obj = jarr.getJSONObject(i);

                                            // This local hides the unused vender_id field of the
                                            // fragment.
                                            String vender_id = obj.getString("id");
                                            String vender_user_id = obj.getString("user_idVendor");
                                            String vender_imageUrl = obj.getString("vendorDpUrl");
                                            String averageRating = obj.getString("averageRating");
                                            String vender_userType = obj.getString("userType");
                                            String vender_name = obj.getString("shopName");
                                            String vender_email = obj.getString("email");
                                            String vender_mobile = obj.getString("mobile");
                                            String vender_address = obj.getString("address");
                                            String vender_gpsLocation = obj.getString("gpsLocation");
                                            String vender_area = obj.getString("area");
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

                                            DatamodelArray.add(itemsList);
                                        }

                                        // The list is complete here, so the new adapter shows
                                        // every vendor at once.
                                        adapter = new Vender_Item_ViewAdapter(getActivity(), DatamodelArray);
                                        recyclerView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        connections.hideLoadingDialog(getActivity());
                                    }
                                }
                                else
                                {
                                    // Any response value other than "success", compared without
                                    // case, is shown as a connection error.
                                    connections.hideLoadingDialog(getActivity());
                                    Toast.makeText(getActivity(), "Connection error...", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e)
                            {
                                connections.hideLoadingDialog(getActivity());
                                Toast.makeText(getActivity(), "Connection error...", Toast.LENGTH_LONG).show();
                                Log.d("exception","" + e);
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network and server errors only close the dialog and print the trace; the
                        // user sees no message.
                        connections.hideLoadingDialog(getActivity());
                        error.printStackTrace();
                    }
                });

        int socketTimeout = 0;
        // Passes 0 as the initial timeout in milliseconds, with Volley's default retry count and
        // backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);

        // The request goes on the queue shared through AppDelegate rather than on a new queue per
        // call.
        RequestQueue queue = AppDelegate.getRequestQueue(getActivity());
        queue.add(postRequest);
    }
}
