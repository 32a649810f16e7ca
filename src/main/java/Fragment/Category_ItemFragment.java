/*
 * Fetches the parent categories from the shop API and shows them in a two-column grid where every
 * third cell spans the full width. onCreateView builds the grid, then calls getCategorylist only
 * when Connections reports a network, and otherwise shows a Snackbar. getCategorylist shows a
 * loading dialog and posts a JSON body with action getParentCategories through the shared Volley
 * queue. Its listener turns each element of the reply's data array into a CategoryModel in
 * DatamodelArray, then installs a fresh Category_Item_ViewAdapter. The listener and the error
 * listener hide the dialog again on their success, empty, failure and error paths.
 */
package Fragment;

import Adapter.Category_Item_ViewAdapter;

import Connection.AppDelegate;
import Connection.Connections;

import Model.CategoryModel;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.torrivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category_ItemFragment extends Fragment
{

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    View view;
    SharedPreferences file;
    SharedPreferences.Editor edit;
    String user_id = "";
    Connections connections;

    /**
     * Backing list given to the adapter; getCategorylist clears it before each request so a reload
     * does not append to the earlier rows.
     */
    ArrayList<CategoryModel> DatamodelArray = new ArrayList<>();

    public Category_ItemFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.product_item_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The grid's own size does not depend on its items, so the RecyclerView can skip measuring
        // itself again when rows change.
        recyclerView.setHasFixedSize(true);
        // Two spans per row, laid out top to bottom.
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0, 3, 6 take both spans and fill a whole row, while 1 and 2, then 4
                // and 5, sit side by side, giving a repeating one-wide, two-narrow pattern.
                if (position % 3 == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(lLayout);

        // Reads the stored user id from the app's private "E-com" preferences, with an empty
        // string when none is saved.
        file = getActivity().getSharedPreferences("E-com", Context.MODE_PRIVATE);
        edit = file.edit();

        user_id = file.getString("user_id_key","");
        connections = new Connections();

        // The network check runs once, when the view is created; without a connection no request
        // is sent and the grid stays empty.
        if(connections.hasConnection(getActivity()))
        {
            getCategorylist();
        }
        else
        {
            Snackbar.make(view, "Please Check Data Connection", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }

        return view;
    }

    private void getCategorylist()
    {
        // The dialog is shown before the request is queued and is closed only by the response or
        // error callbacks.
        connections.showLoadingDialog(getActivity());

        String url = "http://shop.example/api/public/login";
        DatamodelArray.clear();

        // The JSON object becomes the POST body; put throws only for invalid values, so the catch
        // just logs.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("action", "getParentCategories");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>()
                {
                    // One field of the listener, reassigned to a new model for each array element.
                    CategoryModel itemsList;

                    @Override
                    public void onResponse(JSONObject jsonObject)
                    {
                        // The user may have left the screen before the reply came.
                        if (!isAdded())
                        {
                            // Once the fragment is detached, getActivity() may return null, so
                            // null is passed and the method returns before touching the view.
                            connections.hideLoadingDialog(null);
                            return;
                        }
                        Log.d("response","" + jsonObject);
                        if(jsonObject != null)
                        {
                            try
                            {
                                Log.d("result","" + jsonObject);
                                String result = jsonObject.getString("response");

                                if (result.equalsIgnoreCase("success"))
                                {
                                    JSONArray jarr = jsonObject.getJSONArray("data");

                                    // An empty data array only closes the dialog; no adapter is
                                    // set and the grid shows nothing.
                                    if(jarr.length() < 1)
                                    {
                                        connections.hideLoadingDialog(getActivity());
                                    }
                                    else
                                    {
                                        for(int i=0;i<jarr.length();i++)
                                        {
                                            itemsList = new CategoryModel();

                                            JSONObject obj = jarr.getJSONObject(i);

                                            String category_id = obj.getString("id");
                                            String category_name = obj.getString("categoryName");
                                            String category_picture = obj.getString("categoryImageUrl");
                                            // The value is discarded, but getString still throws
                                            // JSONException when the key is missing, which sends
                                            // the whole reply to the catch block.
                                            obj.getString("isActiveCategory");

                                            itemsList.setProduct_id(category_id);
                                            itemsList.setProduct_name(category_name);
                                            itemsList.setProduct_imageString(category_picture);

                                            DatamodelArray.add(itemsList);
                                        }

                                        // A new adapter is built over the filled list on every
                                        // successful reply instead of updating an earlier one.
                                        adapter = new Category_Item_ViewAdapter(getActivity(), DatamodelArray);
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
                                // A missing key or wrong type in any element aborts the rest of
                                // the list; rows added before the failure stay in DatamodelArray,
                                // but no adapter is set for them.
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
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action","getParentCategories");
                return params;
            }
        };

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
