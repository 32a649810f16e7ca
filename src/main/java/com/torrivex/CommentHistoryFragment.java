/*
 * Fetches the signed-in user's comment history from the backend and shows it as a full-height
 * list. On view creation it checks connectivity, then either posts a getCommentHistory request
 * carrying the session's user id or shows the reconnect alert. A successful reply's data array
 * becomes CommentHistoryModel rows, which are passed to CommentHistoryAdapter. The list is then
 * stretched to the total height of its rows. The loading dialog opened before the request is
 * closed by whichever Volley listener runs.
 */
package com.torrivex;

import Adapter.CommentHistoryAdapter;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

import Model.CommentHistoryModel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the logged-in user's comments on vendors, with the rating and any reply from the vendor.
 */
public class CommentHistoryFragment extends Fragment {

    /**
     * Static so CommentHistoryAdapter can resize it when a reply opens or closes.
     */
    public static ListView comments_list;
    TextView emptyText;
    Connections connections;
    /**
     * Parsed rows are appended here in the order the backend sends them, and the adapter is built
     * over this same list.
     */
    ArrayList<CommentHistoryModel> commentsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_history, container, false);
        comments_list = (ListView) view.findViewById(R.id.comments_list);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        connections = new Connections();
        // With no connection, nothing is requested, and the reconnect alert is shown inside this
        // fragment's view instead.
        if (connections.hasConnection(getActivity())) {
            getCommentHistory();
        } else {
            connections.showConnectAgainAlert(getActivity(), view);
        }
        return view;
    }

    private void getCommentHistory() {
        Connections.showLoadingDialog(getActivity());
        JSONObject jsonObject = new JSONObject();
        // If building the body fails, the trace is printed and the request is still posted with
        // whatever fields were set.
        try {
            jsonObject.put("action", "getCommentHistory");
            jsonObject.put("user_idUser", new SessionManager(getActivity()).getUserDetails().get("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, MyUrl.my_genie_url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Connections.hideLoadingDialog(getActivity());
                        try {
                            // Any response value other than "success", in any letter case, shows a
                            // toast and leaves the list as it was. A reply without a "response"
                            // key throws, and the catch below only logs it.
                            if (!response.getString("response").equalsIgnoreCase("success")) {
                                Toast.makeText(getActivity(), "Connection error...", Toast.LENGTH_LONG).show();
                                return;
                            }
                            JSONArray jarr = response.getJSONArray("data");
                            // getString throws on any of the seven keys that is missing. That ends
                            // the loop, and setAdapter is skipped, so the rows parsed before it
                            // are kept but not shown.
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject obj = jarr.getJSONObject(i);
                                CommentHistoryModel comment = new CommentHistoryModel();
                                comment.setComment_id(obj.getString("id"));
                                comment.setShop_name(obj.getString("shopName"));
                                comment.setComment_made(obj.getString("comment"));
                                comment.setComment_date_time(obj.getString("created_at"));
                                comment.setRating(obj.getString("rating"));
                                comment.setReply(obj.getString("reply"));
                                comment.setReply_date_time(obj.getString("replyDate"));
                                commentsList.add(comment);
                            }
                            // For "data": [] the list stays empty and emptyText becomes VISIBLE;
                            // one or more rows hide it.
                            emptyText.setVisibility(commentsList.isEmpty() ? View.VISIBLE : View.GONE);
                            comments_list.setAdapter(new CommentHistoryAdapter(getActivity(), commentsList));
                            // This must come after setAdapter, because the measuring method
                            // returns at once while the list has no adapter.
                            setListViewHeightBasedOnChildren(comments_list);
                        } catch (JSONException e) {
                            Log.d("exception", "" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Connections.hideLoadingDialog(getActivity());
                error.printStackTrace();
            }
        });
        AppDelegate.getRequestQueue(getActivity()).add(postRequest);
    }

    /**
     * Sets the list's height to the sum of its rows and dividers, so that the whole list shows
     * inside the scroll view. Rows already shown are measured as they are, with any open reply.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter there is nothing to measure, and the list keeps its current height.
        if (adapter == null) {
            return;
        }
        // AT_MOST with the list's own width lets rows wrap text to that width. Before the list is
        // laid out, its width is 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // getChildAt returns null past the last existing child, so for those positions the
            // adapter builds a fresh row to measure.
            View row = adapter.getView(i, listView.getChildAt(i), listView);
            // An UNSPECIFIED height lets each row report its full natural height rather than one
            // clipped by the list.
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 4 rows with 2-pixel dividers add 3 × 2 = 6
        // pixels. Math.max keeps an empty list at 0 instead of subtracting one divider.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
