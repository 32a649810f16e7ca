/*
 * Drives the vendor profile screen (RetailerProfileFragment inside VendorActivity) under
 * Robolectric against a running backend. Every test first calls openProfile, which logs in, lists
 * the vendors of grand-child category 111 and taps one shop's card. The test then checks on-screen
 * text, view visibility, the static views and the rating dialog that the fragment exposes, the
 * intents it starts and the permissions it requests. Backend state is set or read through post,
 * either before the profile opens (as with a favourite that is already marked) or after an action,
 * to confirm what the app saved.
 */
package com.torrivex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import Connection.AppDelegate;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class VendorProfileTest extends AppTest {

    /**
     * Kept so tests can grant permissions on the shadow application, either before the profile
     * opens or before a permission result is delivered.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    /** Logs in, lists the vendors of grand-child category 111 as the category adapters do, and taps the shop's card. */
    private VendorActivity openProfile(String shopName) {
        logIn();
        VendorActivity activity = openVendors("grandChild", "111");
        waitForText(activity, shopName);
        clickRow(activity.getWindow().getDecorView(), shopName, R.id.card_view);
        // The card tap swaps the fragment in containerView, so the wait ensures the profile
        // fragment is in place before any view lookups.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof RetailerProfileFragment);
        // "since " is part of the vendor's joined-since text, so seeing it means the vendor
        // details have loaded and been bound.
        waitForText(activity, "since ");
        return activity;
    }

    /**
     * Idling the main looper runs the work posted by the click, such as dialogs, permission
     * requests and started activities, before the caller asserts.
     */
    private static void click(VendorActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms the most recent dialog, which must be a support AlertDialog, and then idles so the
     * confirmed action runs.
     */
    private static void pressYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int visibility(VendorActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Returns user 1's favourite vendors as the backend's JSON array text, so tests can match a
     * fragment such as "user_idVendor":"101" or compare against "[]".
     */
    private String backendFavourites() throws Exception {
        return post("{action:getFavouriteVendors, user_idUser:'1'}").getJSONArray("data").toString();
    }

    /**
     * Finds the vendor by user_id in the same category listing that openProfile uses and returns
     * its averageRating string. It fails the test if the vendor is not in that listing.
     */
    private String averageRating(String vendorUserId) throws Exception {
        JSONArray vendors = post("{action:getVendorsByCategoryId, searchKey:grandChild, id:'111'}").getJSONArray("data");
        for (int i = 0; i < vendors.length(); i++) {
            if (vendors.getJSONObject(i).getString("user_id").equals(vendorUserId)) {
                return vendors.getJSONObject(i).getString("averageRating");
            }
        }
        throw new AssertionError("vendor " + vendorUserId + " not listed");
    }

    /**
     * The resource id that the favourite image's background drawable was created from, compared
     * against R.drawable.no_favorite or R.drawable.yes_favourite.
     */
    private static int favouriteIcon() {
        return shadowOf(RetailerProfileFragment.favourite_image.getBackground()).getCreatedFromResId();
    }

    @Test
    public void profileShowsDetailsHeadOfficeOtherAddressesOffersAndSlidingImages() {
        VendorActivity activity = openProfile("Sharma Mobiles");
        String screen = screen(activity);
        for (String text : new String[] {"Ravi Sharma", "since 2008", "9100000101", "Phones and laptops of every brand",
                "Sharma Mobiles\n", "12,12 S V Road, Andheri West", "022-26201234", "09:30 AM", "08:00 PM",
                "Sharma Mobiles Powai", "Powai,Mumbai", "10:00 AM", "09:00 PM", "Smartphone Festival"}) {
            assertTrue(text + " in " + screen, screen.contains(text));
        }
        // Sharma Mobiles has offers, so the "no offers" text must stay hidden.
        assertEquals(View.GONE, visibility(activity, R.id.no_offers_text));
        ViewPager slider = (ViewPager) activity.findViewById(R.id.banner_image);
        assertEquals(View.VISIBLE, visibility(activity, R.id.sliderLayout));
        // The slider holds two images and starts on the first one.
        assertEquals(2, slider.getAdapter().getCount());
        assertEquals(0, slider.getCurrentItem());
        // At 4.9 s the slider is still on page 0, and it reaches page 1 by 5.1 s, so the automatic
        // advance fires between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(0, slider.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void profileWithoutOffersImagesOrOtherAddressesSaysNoOffersAndHidesThem() {
        // This shop has no offers, images or other addresses: the offers list is empty, the
        // placeholder text shows, and the slider and other-address sections are gone.
        VendorActivity activity = openProfile("Gupta Electronics");
        assertTrue(screen(activity).contains("No offers right now"));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.offers_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(activity, R.id.sliderLayout));
        assertEquals(View.GONE, visibility(activity, R.id.address_layout));
    }

    @Test
    public void profileWithoutHeadOfficeListsEveryAddress() {
        // With no head office, both of this shop's addresses appear in the address list, each
        // followed by its opening and closing times.
        VendorActivity activity = openProfile("Pune Phone House");
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.address_list)).getAdapter().getItemCount());
        String screen = screen(activity);
        assertTrue(screen, screen.contains("Kothrud,Pune\n10:00 AM\n08:30 PM") && screen.contains("Baner,Pune\n11:00 AM\n08:00 PM"));
    }

    @Test
    public void favouriteMarksTheVendor() throws Exception {
        VendorActivity activity = openProfile("Sharma Mobiles");
        // Vendor 101 starts out unmarked for user 1.
        assertEquals(R.drawable.no_favorite, favouriteIcon());
        click(activity, R.id.favourite_layout);
        waitUntil(() -> dialog().contains("Ravi Sharma is set as your favourite vendor"));
        assertEquals("Remove Favourite", RetailerProfileFragment.favouriteTxt.getText().toString());
        assertEquals(R.drawable.yes_favourite, favouriteIcon());
        // The tap must also reach the backend, which now lists vendor 101 among user 1's
        // favourites.
        assertTrue(backendFavourites().contains("\"user_idVendor\":\"101\""));
    }

    @Test
    public void favouriteOfAMarkedVendorUnmarksIt() throws Exception {
        // The vendor is marked before the profile opens, so the fragment loads it as a favourite.
        post("{action:setBooleanFavourite, isFavourite:1, user_idVendor:'101', user_idUser:'1'}");
        VendorActivity activity = openProfile("Sharma Mobiles");
        assertEquals("Remove Favourite", RetailerProfileFragment.favouriteTxt.getText().toString());
        assertEquals(R.drawable.yes_favourite, favouriteIcon());
        click(activity, R.id.favourite_layout);
        waitUntil(() -> dialog().contains("Ravi Sharma is removed as your favourite vendor"));
        assertEquals("Set Favourite", RetailerProfileFragment.favouriteTxt.getText().toString());
        assertEquals(R.drawable.no_favorite, favouriteIcon());
        // "[]" shows the backend holds no favourites for user 1 after the unmark.
        assertEquals("[]", backendFavourites());
    }

    @Test
    public void favouriteAndRateWithTheServerDownSayItIsBusyAndStopLoading() {
        VendorActivity activity = openProfile("Sharma Mobiles");
        // The server is stopped only after the profile has loaded, so only the favourite and
        // rating requests meet the outage.
        server.stop();
        click(activity, R.id.favourite_layout);
        // Waiting for both the message and a cleared loading dialog checks that the failure path
        // dismisses the spinner.
        waitUntil(() -> dialog().contains("Server is busy") && AppDelegate.loadingDialog == null);
        click(activity, R.id.rate_layout);
        // The rating dialog is reached through the fragment's static connections, and its submit
        // button is pressed with no rating set.
        RetailerProfileFragment.connections.alert1.findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> dialog().contains("Server is busy") && AppDelegate.loadingDialog == null);
    }

    @Test
    public void rateAndCommentSavesTheRatingAndClosesTheDialog() throws Exception {
        VendorActivity activity = openProfile("Sharma Mobiles");
        // "0" is what the listing shows while vendor 101 has no ratings.
        assertEquals("0", averageRating("101"));
        click(activity, R.id.rate_layout);
        AlertDialog rateDialog = RetailerProfileFragment.connections.alert1;
        assertTrue(dialog().contains("[Your comment]"));
        ((RatingBar) rateDialog.findViewById(R.id.ratingBar)).setRating(3);
        ((EditText) rateDialog.findViewById(R.id.commentET)).setText("Helpful staff");
        // A rating of 3 and a comment are submitted through the dialog's own views.
        rateDialog.findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> dialog().contains("Thank you for rating and commenting"));
        // On success the rating dialog closes.
        assertFalse(rateDialog.isShowing());
        // The backend reports the mean rating as a percentage of five stars: one rating of 3 gives
        // 3 / 5 × 100 = 60.
        assertEquals("60", averageRating("101"));
    }

    @Test
    public void rateWithoutStarsShowsTheBackendErrorAndKeepsTheDialog() throws Exception {
        VendorActivity activity = openProfile("Sharma Mobiles");
        click(activity, R.id.rate_layout);
        AlertDialog rateDialog = RetailerProfileFragment.connections.alert1;
        // Submitting without setting the rating bar must bring up the backend's range error for
        // the rating.
        rateDialog.findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> dialog().contains("Rating must be 1 to 5"));
        // On that error the dialog stays open so the user can retry, and the average stays
        // unchanged.
        assertTrue(rateDialog.isShowing());
        assertEquals("0", averageRating("101"));
    }

    @Test
    public void mobileLandlineAndCallConfirmThenDialWhenCallPermissionIsHeld() {
        // Granting CALL_PHONE before opening means each tap goes straight to the confirmation
        // dialog with no permission request.
        shadowOf(APP).grantPermissions(Manifest.permission.CALL_PHONE);
        VendorActivity activity = openProfile("Sharma Mobiles");
        // Taps and expected numbers are paired by index: the mobile number and the call button
        // both dial the mobile, and the landline dials the landline.
        int[] taps = {R.id.mobile_number, R.id.lanline_number, R.id.call_layout};
        String[] numbers = {"tel:9100000101", "tel:022-26201234", "tel:9100000101"};
        for (int i = 0; i < taps.length; i++) {
            click(activity, taps[i]);
            assertTrue(dialog().contains("Are you sure to contact Ravi Sharma?"));
            pressYes();
            // getNextStartedActivity removes the intent from the queue, so each loop pass checks
            // only the call started by its own tap.
            Intent call = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(numbers[i], call.getData().toString());
        }
    }

    @Test
    public void callAsksForThePermissionAndConfirmsOnceGranted() {
        VendorActivity activity = openProfile("Sharma Mobiles");
        // Without the permission, the tap requests CALL_PHONE and shows no dialog yet; an empty
        // dialog() means no dialog is showing.
        click(activity, R.id.mobile_number);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        assertEquals("", dialog());
        // A denial shows "Permission Denied" and still opens no confirmation dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        waitForText(activity, "Permission Denied");
        assertEquals("", dialog());
        // The permission is granted on the application as well, so later checks of it succeed,
        // before the granted result is delivered.
        shadowOf(APP).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> dialog().contains("Are you sure to contact Ravi Sharma?"));
        pressYes();
        assertEquals("tel:9100000101", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void directionsAskForLocationAndAskAgainWithoutAFusedLocation() {
        VendorActivity activity = openProfile("Sharma Mobiles");
        // Tapping directions first requests fine location access.
        click(activity, R.id.directions_layout);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        shadowOf(APP).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The host: Robolectric has no Google Play services, so the location client never connects and the
        // fused location is null; the fragment then asks for the location permission again, with its own code 1,
        // where a phone would open the maps route.
        waitUntil(() -> shadowOf(activity).getLastRequestedPermission().requestCode == 1);
        // The repeated request is again for fine location.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    // Chat button
    @Test
    public void chatOpensTheConversationWithTheVendor() throws Exception {
        VendorActivity activity = openProfile("Sharma Mobiles");
        // getVendor returns the same communication id for a given user and vendor each time, so
        // this value must match the one the profile passes to the chat screen.
        String communicationId = post("{action:getVendor, user_idVendor:'101', user_idUser:'1'}").getJSONObject("data").getString("communicationId");
        click(activity, R.id.chat_layout);
        // Peeking leaves the intent queued, so follow can still start the chat screen afterwards.
        Intent chat = shadowOf(activity).peekNextStartedActivity();
        assertEquals("101", chat.getStringExtra("otherId"));
        assertEquals("Ravi Sharma", chat.getStringExtra("receiverName"));
        assertEquals(communicationId, chat.getStringExtra("commUserId"));
        // The chat screen that is opened shows the vendor's name as its title.
        assertEquals("Ravi Sharma", follow(activity).getTitle().toString());
    }
}
