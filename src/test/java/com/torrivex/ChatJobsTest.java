/*
 * Drives the chat screen and the chat history screen under Robolectric, seeding the backend with
 * post calls in which vendor 101 or 102 writes to user 1. openChat first asks the backend for the
 * conversation id of vendor 101 and user 1, then starts a fresh ChatActivity over it, so several
 * calls in one test reach the same conversation. Each test calls logIn before anything else and
 * adds messages with vendorSays. Results are then awaited with waitForText or waitUntil rather
 * than asserted at once, since rows and dialogs appear only after the backend answers.
 * ChatActivity.messageET is static, so the input is read and written through the class.
 */
package com.torrivex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Connection.AppDelegate;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ChatJobsTest extends AppTest {

    /** Opens the chat with Sharma Mobiles as its profile's chat button does. */
    private ChatActivity openChat() throws Exception {
        // getVendor yields the conversation id for this vendor and user; the tests count on it
        // being the same on each call, which is how a later openChat sees messages sent earlier.
        String communicationId = post("{action:getVendor,user_idVendor:'101',user_idUser:'1'}")
                .getJSONObject("data").getString("communicationId");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("otherId", "101").putExtra("receiverName", "Ravi Sharma").putExtra("commUserId", communicationId);
        // setup runs create, start and resume, so the returned activity has already begun loading
        // its messages.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private JSONObject vendorSays(String message) throws Exception {
        // Defaults to vendor 101, the one openChat opens.
        return vendorSays("101", message);
    }

    private JSONObject vendorSays(String vendor, String message) throws Exception {
        String communicationId = post("{action:getVendor,user_idVendor:'" + vendor + "',user_idUser:'1'}")
                .getJSONObject("data").getString("communicationId");
        // The vendor is the sender and user 1 the receiver, so the message arrives as the
        // vendor's; the text sits inside a single-quoted JSON value and must hold no single quote.
        return post("{action:sendMessage,communicationId:'" + communicationId
                + "',user_idSender:'" + vendor + "',user_idReceiver:'1',message:'" + message + "'}");
    }

    private static ListView messages(Activity chat) {
        return (ListView) chat.findViewById(R.id.chatList);
    }

    @Test
    public void chatShowsTheVendorsMessagesSendsTextAndTakesTemplates() throws Exception {
        logIn();
        vendorSays("Welcome to Sharma Mobiles");
        ChatActivity chat = openChat();
        waitForText(chat, "Welcome to Sharma Mobiles");
        // The vendor's message uses the left bubble, while the user's own message uses the right
        // one, as checked below.
        assertNotNull(messages(chat).getChildAt(0).findViewById(R.id.bubbleleft));

        ChatActivity.messageET.setText("Is the new phone in stock?");
        chat.findViewById(R.id.sendBtn).performClick();
        // Two rows means the sent text was added after the vendor's message rather than replacing
        // it.
        waitUntil(() -> messages(chat).getChildCount() == 2);
        assertTrue(texts(messages(chat).getChildAt(1)).contains("Is the new phone in stock?"));
        assertNotNull(messages(chat).getChildAt(1).findViewById(R.id.bubbleright));
        assertEquals("", ChatActivity.messageET.getText().toString());

        RecyclerView templates = (RecyclerView) chat.findViewById(R.id.templatesList);
        // Three templates are expected; clicking the one at index 1 copies its text into the
        // input.
        waitUntil(() -> templates.getChildCount() == 3);
        templates.getChildAt(1).performClick();
        assertEquals("What is the price?", ChatActivity.messageET.getText().toString());
    }

    @Test
    public void emptyMessageIsNotSentAndAVendorReplyShowsWhenTheChatOpensAgain() throws Exception {
        logIn();
        ChatActivity chat = openChat();
        // The input is empty here, so this click must send nothing.
        chat.findViewById(R.id.sendBtn).performClick();
        // Waiting for the templates shows the screen has finished loading, so the zero count below
        // is not just read too early.
        waitUntil(() -> templatesShown(chat));
        assertEquals(0, messages(chat).getCount());

        vendorSays("We open at 9:30");
        // A new activity must load the reply that arrived after the first one was opened.
        ChatActivity again = openChat();
        waitForText(again, "We open at 9:30");
        assertEquals(1, messages(again).getCount());
    }

    private static boolean templatesShown(Activity chat) {
        return ((RecyclerView) chat.findViewById(R.id.templatesList)).getChildCount() > 0;
    }

    @Test
    public void storedMessagesAreNotStoredTwiceNorShownInAnotherConversation() throws Exception {
        logIn();
        vendorSays("First");
        ChatActivity chat = openChat();
        waitForText(chat, "First");
        // This message belongs to vendor 102's conversation, and a count of two below proves it is
        // not shown here and that "First" was not stored again.
        vendorSays("102", "From another shop");
        vendorSays("Second");
        ChatActivity again = openChat();
        waitForText(again, "Second");
        assertEquals(2, messages(again).getCount());
    }

    @Test
    public void pickedImageIsSentShownAsAnImageAndOpensInZoom() throws Exception {
        logIn();
        ChatActivity chat = openChat();
        chat.findViewById(R.id.attachBtn).performClick();
        // Tapping attach first asks for write storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted on the application, and the result is handed to the activity
        // by calling onRequestPermissionsResult directly.
        chat.onRequestPermissionsResult(AppDelegate.PERMISSION_REQUEST_WRITE_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant a dialog appears, and its positive button moves on to picking an image.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A few bytes written to a temporary file that is later compared byte for byte with what
        // the server serves.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), png);
        // Discarding this entry leaves the image picker's intent as the next one read.
        shadowOf(chat).getNextStartedActivityForResult(); // the permission request
        waitUntil(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Returns the temporary file's URI as the picked image.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Both counts are needed: the adapter holds the message and the list has laid out its row.
        waitUntil(() -> messages(chat).getCount() == 1 && messages(chat).getChildCount() == 1);

        View image = messages(chat).getChildAt(0).findViewById(R.id.imageViewMessage);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Activity zoom = follow(chat);
        assertTrue(zoom instanceof ZoomActivity);
        String url = zoom.getIntent().getStringExtra("dataImage");
        assertTrue(url, url.startsWith("http://") && url.endsWith(".png"));
        // Downloading the zoom URL must give back exactly the picked bytes, so the image went up
        // and came back unchanged.
        assertArrayEquals(png, new java.net.URL(url).openStream().readAllBytes());
    }

    @Test
    public void chatHistoryListsConversationsAndOpensOne() throws Exception {
        logIn();
        // fragType "Chat" makes Fragment_Back_Activity host the conversation list.
        Intent history = new Intent(RuntimeEnvironment.getApplication(), Fragment_Back_Activity.class).putExtra("fragType", "Chat");
        Activity empty = Robolectric.buildActivity(Fragment_Back_Activity.class, history).setup().get();
        waitForText(empty, "No conversations yet");

        vendorSays("Hello from Sharma");
        // The conversation is opened and its message awaited before the history screen is built
        // again.
        waitForText(openChat(), "Hello from Sharma");
        Activity conversations = Robolectric.buildActivity(Fragment_Back_Activity.class, history).setup().get();
        waitForText(conversations, "Hello from Sharma");
        assertFalse(screen(conversations).contains("No conversations yet"));
        // Clicks the main_layout of the row showing the receiver's name, which must start the
        // chat.
        clickRow(conversations.getWindow().getDecorView(), "Ravi Sharma", R.id.main_layout);
        Activity chat = follow(conversations);
        assertTrue(chat instanceof ChatActivity);
        waitForText(chat, "Hello from Sharma");
    }
}
