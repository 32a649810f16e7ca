/*
 * Shows one conversation. The intent names the conversation and the other user, and the messages
 * already in DatabaseHandler appear at once. When online, the backend is asked for new messages
 * and reply templates. Every backend call goes through post, which sends one JSON action and hands
 * a success answer's data to a callback. Fetched messages are stored only if their id is new, and
 * the list is then reloaded from the database; sending text or a picked image posts it and then
 * fetches again.
 */
package com.torrivex;

import Adapter.ChatListAdapter;
import Adapter.TemplatesAdapter;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

import Model.ChatMessageModel;
import Model.TemplatesModal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import db.DatabaseHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One conversation with a vendor. Messages from the backend are kept in DatabaseHandler and the
 * list shows what it holds for commUserId.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so TemplatesAdapter can put a template's text into it.
     */
    public static EditText messageET;
    /**
     * Takes the storage permission grant and then offers the image sources.
     */
    public static Handler mHandler;
    /**
     * DatabaseHandler signals 1 after storing a message, and also when it reads an empty
     * conversation, so what 1 only redraws the list and never reads it again.
     */
    public static Handler mHandlerChat;

    /**
     * otherId is the receiver of sent messages, commUserId keys the conversation in the backend
     * and the database, and childCategoryId selects the templates.
     */
    String otherId, receiverName, commUserId, childCategoryId, user_id;
    /**
     * The adapter holds this same list object, so it is refilled in place rather than replaced.
     */
    ArrayList<ChatMessageModel> chatList = new ArrayList<>();
    ArrayList<TemplatesModal> templates = new ArrayList<>();
    ChatListAdapter chatListAdapter;
    TemplatesAdapter templatesAdapter;
    DatabaseHandler db;
    Connections connections;
    View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mView = getWindow().getDecorView().getRootView();
        // The intent must carry extras; without them getExtras returns null and the next line
        // throws.
        Bundle extras = getIntent().getExtras();
        otherId = extras.getString("otherId");
        receiverName = extras.getString("receiverName");
        commUserId = extras.getString("commUserId");
        childCategoryId = extras.getString("childCategoryId");
        setTitle(receiverName);
        // "userid" is the key SessionManager uses for the user id; the value is null if no login
        // was stored.
        user_id = new SessionManager(this).getUserDetails().get("userid");
        db = new DatabaseHandler(this);
        connections = new Connections();

        messageET = (EditText) findViewById(R.id.messageET);
        findViewById(R.id.sendBtn).setOnClickListener(this);
        findViewById(R.id.attachBtn).setOnClickListener(this);
        chatListAdapter = new ChatListAdapter(this, chatList, this);
        ((ListView) findViewById(R.id.chatList)).setAdapter(chatListAdapter);
        RecyclerView templatesList = (RecyclerView) findViewById(R.id.templatesList);
        templatesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        templatesAdapter = new TemplatesAdapter(this, templates);
        templatesList.setAdapter(templatesAdapter);

        mHandlerChat = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    chatListAdapter.notifyDataSetChanged();
                }
            }
        };
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AppDelegate.PERMISSION_REQUEST_WRITE_STORAGE || msg.what == AppDelegate.PERMISSION_REQUEST_READ_STORAGE) {
                    AppDelegate.showImageDialog(ChatActivity.this);
                }
            }
        };

        // Stored messages show at once, even offline; the backend only adds to them.
        showStoredMessages();
        if (connections.hasConnection(this)) {
            getMessages();
            getTemplates();
        } else {
            // Offline, the stored messages stay on screen with a snackbar and the templates stay
            // empty.
            connections.showConnectAgainAlert(this, mView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handlers are anonymous classes that hold this activity, so clearing them lets
        // the activity be freed once destroyed.
        mHandlerChat = null;
        mHandler = null;
    }

    private void showStoredMessages() {
        // Clearing and then calling addAll keeps the adapter's list object; the notify redraws
        // with the database's current rows.
        chatList.clear();
        chatList.addAll(db.getChattingList(commUserId));
        chatListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sendBtn) {
            String message = messageET.getText().toString().trim();
            // Whitespace-only input is dropped, e.g. "   " trims to "" and sends nothing.
            if (!message.isEmpty()) {
                sendMessage(message, null);
            }
        } else if (view.getId() == R.id.attachBtn) {
            // Attaching starts with the storage permission; the grant comes back through
            // onRequestPermissionsResult and mHandler.
            AppDelegate.requestPermission(this, mView, AppDelegate.PERMISSION_REQUEST_WRITE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a denial, an empty result from a cancelled request, or
        // a cleared handler does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mHandler != null) {
            mHandler.sendEmptyMessage(requestCode);
        }
    }

    /**
     * Sends the image picked from the gallery, or the photo the camera wrote to
     * AppDelegate.mImageURI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or photo sends nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri imageUri = null;
        // A gallery result needs the returned intent; a camera result ignores it.
        if (requestCode == AppDelegate.REQUEST_GALLERY && data != null) {
            imageUri = data.getData();
        } else if (requestCode == AppDelegate.REQUEST_CAMERA) {
            imageUri = AppDelegate.mImageURI;
        }
        if (imageUri == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(imageUri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads 8 KB at a time until read returns -1, so the whole image sits in memory before
            // encoding.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // NO_WRAP gives one line with no breaks. Base64 grows the data by a third, e.g.
            // 3000000 bytes become 4000000 characters. The text part of the message is empty.
            sendMessage("", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            AppDelegate.LogE(e);
            AppDelegate.showToast(this, "The image could not be read");
        }
    }

    /**
     * What to do with the data of a successful answer.
     */
    private interface OnData {
        /**
         * May throw JSONException so a callback can parse without its own try block; post's
         * listener catches it.
         */
        void onData(Object data) throws JSONException;
    }

    /**
     * Posts the fields, given as name and value pairs, to the backend. A successful answer's data
     * goes to onData; an error's message is shown.
     */
    private void post(final OnData onData, String... fields) {
        // Fields come in name and value pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException. A null value leaves the name out, so a text message
        // sends no image field.
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                jsonObject.put(fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every action posts to the same URL; the "action" field tells the backend which one is
        // meant.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, MyUrl.my_genie_url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading dialog is hidden on every answer, whichever call opened it.
                        Connections.hideLoadingDialog(ChatActivity.this);
                        try {
                            // The match ignores case, so "Success" counts. The data is passed on
                            // as it came, which is an array for the fetches here.
                            if (response.getString("response").equalsIgnoreCase("success")) {
                                onData.onData(response.get("data"));
                            } else {
                                connections.showAlert(ChatActivity.this, response.getString("message"), true);
                            }
                        } catch (JSONException e) {
                            Log.d("exception", "" + e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Connections.hideLoadingDialog(ChatActivity.this);
                        // Network and server errors close the dialog and print the stack trace; no
                        // message is shown.
                        error.printStackTrace();
                    }
                });
        AppDelegate.getRequestQueue(this).add(request);
    }

    /**
     * Stores the conversation's messages that are not stored yet, then shows them.
     */
    private void getMessages() {
        post(new OnData() {
            @Override
            public void onData(Object data) throws JSONException {
                JSONArray jarr = (JSONArray) data;
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject obj = jarr.getJSONObject(i);
                    // The whole conversation is fetched each time; the id check against the
                    // ChattingList table stores only messages not seen before.
                    if (!db.CheckIsDataAlreadyInDBorNot(obj.getString("messageId"), "ChattingList")) {
                        String imageUrl = obj.getString("imageUrl");
                        String sender = obj.getString("user_idSender");
                        db.addChattingList(obj.getString("messageId"), sender, obj.getString("user_idReceiver"),
                                receiverName, obj.getString("message"), imageUrl.isEmpty() ? "" : "http://" + imageUrl,
                                obj.getString("messageTime"), sender.equals(user_id) ? "send" : "receive", "1", commUserId);
                    }
                }
                showStoredMessages();
            }
        }, "action", "getMessages", "communicationId", commUserId, "user_idUser", user_id);
    }

    private void sendMessage(String message, String imageBase64) {
        Connections.showLoadingDialog(this);
        post(new OnData() {
            @Override
            public void onData(Object data) {
                // Input is cleared only on success, so a failed send keeps the text for another
                // try.
                messageET.setText("");
                // Fetching again stores and shows the sent message with the id and time the server
                // gave it.
                getMessages();
            }
        }, "action", "sendMessage", "communicationId", commUserId, "user_idSender", user_id,
                "user_idReceiver", otherId, "message", message, "image", imageBase64);
    }

    private void getTemplates() {
        post(new OnData() {
            @Override
            public void onData(Object data) throws JSONException {
                JSONArray jarr = (JSONArray) data;
                for (int i = 0; i < jarr.length(); i++) {
                    TemplatesModal template = new TemplatesModal();
                    template.setCategoryId(jarr.getJSONObject(i).getString("categoryId"));
                    template.setTemplate(jarr.getJSONObject(i).getString("template"));
                    templates.add(template);
                }
                templatesAdapter.notifyDataSetChanged();
            }
        }, "action", "getTemplates", "categoryId", childCategoryId);
    }
}
