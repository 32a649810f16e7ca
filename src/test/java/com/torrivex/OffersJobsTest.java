/*
 * Tests HomeActivity's offers tab and the floating menu's favourite vendors, favourite vendor
 * offers and today's offers screens, including error and empty answers and screens left before an
 * answer arrives. answer starts an HTTP server on a free local port that returns fixed json for
 * the listed actions and passes other requests to server.handle. It points the http.proxyPort
 * system property at that server, and stopFronts stops every server started this way after each
 * test. Tests that hold the lock on server while leaving a screen make its reply come only once
 * the screen is gone, then wait with waitForReplies.
 */
package com.torrivex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Connection.AppDelegate;

import Fragment.Offer_DetailFragment;
import Fragment.Offer_ItemFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OffersJobsTest extends AppTest {

    /**
     * Every front started during the current test, so stopFronts can stop them all.
     */
    private final List<HttpServer> fronts = new ArrayList<>();

    @After
    public void stopFronts() {
        // Delay 0 stops each front at once.
        fronts.forEach(front -> front.stop(0));
    }

    /**
     * Puts a server in front of the stand-in that answers the given actions with json and hands every other
     * request on: the stand-in's data cannot be emptied or broken by posting to it. Like the stand-in, it
     * answers nothing while a test holds the stand-in.
     */
    private void answer(String json, String... actions) throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", exchange -> {
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                // optString gives an empty string for a missing action, which matches none of the
                // listed actions.
                boolean canned = Arrays.asList(actions).contains(request.optString("action"));
                byte[] body;
                // The same lock a test takes on server, so while a test holds it no reply goes
                // out, canned or passed on.
                synchronized (server) {
                    body = (canned ? json : server.handle(request).toString()).getBytes(UTF_8);
                }
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception e) {
                // A body that is not JSON, or a failing handler, gets status 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        front.start();
        fronts.add(front);
        // Later requests use this front; if answer runs twice, the last front started wins.
        System.setProperty("http.proxyPort", String.valueOf(front.getAddress().getPort()));
    }

    private HomeActivity home() {
        logIn();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** HomeActivity with the OFFERS tab (page 0) chosen. */
    private HomeActivity offersTab() {
        HomeActivity home = home();
        // TabFragment.viewPager is static and belongs to the newest home screen.
        TabFragment.viewPager.setCurrentItem(0);
        return home;
    }

    /** Opens the floating menu's entry at position from HomeActivity. */
    private AppCompatActivity menu(int position) {
        return menu(home(), position);
    }

    private static AppCompatActivity menu(HomeActivity home, int position) {
        ((TabFragment) home.getSupportFragmentManager().findFragmentById(R.id.containerView)).onRFACItemLabelClick(position, null);
        return (AppCompatActivity) follow(home);
    }

    private static void tap(AppCompatActivity activity, String text, Class<? extends Fragment> opens) {
        // Clicks the card_view of the row showing this text.
        clickRow(activity.getWindow().getDecorView(), text, R.id.card_view);
        waitUntil(() -> opens.isInstance(shown(activity)));
    }

    @Test
    public void offersTabListsCategoriesWithOffersAndOpensOne() {
        HomeActivity home = offersTab();
        waitForText(home, "Feature Phones");
        assertTrue(screen(home).contains("Smartphones"));
        tap(home, "Smartphones", Offer_ItemFragment.class);
        // The tapped category's id is passed on in the grandChildCategoryId argument.
        assertEquals("111", shown(home).getArguments().getString("grandChildCategoryId"));
    }

    @Test
    public void offersTabWithoutCategoriesShowsTheEmptyOffersLayout() throws Exception {
        answer("{\"response\":\"success\",\"data\":[]}", "getOfferCategories");
        HomeActivity home = offersTab();
        waitForText(home, "No offers found");
    }

    @Test
    public void categoryListsItsOffersAndOpensOne() {
        HomeActivity home = offersTab();
        waitForText(home, "Smartphones");
        tap(home, "Smartphones", Offer_ItemFragment.class);
        waitForText(home, "Smartphone Festival");
        tap(home, "Smartphone Festival", Offer_DetailFragment.class);
        assertEquals("1", shown(home).getArguments().getString("offerId"));
    }

    @Test
    public void offerDetailShowsShopImageNameDetailsAndEndDate() {
        HomeActivity home = offersTab();
        waitForText(home, "Feature Phones");
        tap(home, "Feature Phones", Offer_ItemFragment.class);
        waitForText(home, "Exchange Offer");
        tap(home, "Exchange Offer", Offer_DetailFragment.class);
        waitForText(home, "31-Dec-2099");
        // The detail lists shop name, offer title, end date and details in that order.
        assertTrue(screen(home).contains("Pune Phone House\nExchange Offer\n31-Dec-2099\n500 off when you bring your old phone."));
        ImageView shopImage = (ImageView) home.findViewById(R.id.shop_image);
        // The shop image is filled in some time after the text.
        waitUntil(() -> shopImage.getDrawable() != null);
    }

    @Test
    public void todaysOfferListsOnlyOffersRunningToday() {
        AppCompatActivity activity = menu(2);
        waitForText(activity, "Exchange Offer");
        String screen = screen(activity);
        assertTrue(screen.contains("Smartphone Festival"));
        // Offers that are not running today must be left out.
        assertFalse(screen.contains("New Year Sale") || screen.contains("Feature Phone Days"));
    }

    @Test
    public void todaysOfferWithoutOffersShowsTheEmptyScreen() throws Exception {
        answer("{\"response\":\"success\",\"data\":[]}", "getTodaysOffers");
        AppCompatActivity activity = menu(2);
        waitUntil(() -> shown(activity) instanceof EmptyListFragment);
        assertTrue(screen(activity).contains("No offers found"));
    }

    @Test
    public void favouriteVendorsListsTheMarkedVendorsAndOpensTheProfile() throws Exception {
        // Marks vendor 103 as a favourite of user 1; home() logs in afterwards.
        post("{action:setBooleanFavourite, isFavourite:1, user_idVendor:'103', user_idUser:'1'}");
        AppCompatActivity activity = menu(0);
        waitForText(activity, "Pune Phone House");
        // Vendors not marked as favourites are not listed.
        assertFalse(screen(activity).contains("Sharma Mobiles"));
        tap(activity, "Pune Phone House", RetailerProfileFragment.class);
        waitForText(activity, "since 2015");
    }

    @Test
    public void favouriteVendorOffersListTheirRunningOffers() throws Exception {
        post("{action:setBooleanFavourite, isFavourite:1, user_idVendor:'103', user_idUser:'1'}");
        AppCompatActivity activity = menu(1);
        waitForText(activity, "Exchange Offer");
        // Offers of vendors not marked as favourites are not listed.
        assertFalse(screen(activity).contains("Smartphone Festival"));
    }

    @Test
    public void withoutFavouritesBothFavouriteScreensAreEmpty() {
        HomeActivity home = home();
        AppCompatActivity vendors = menu(home, 0);
        waitUntil(() -> shown(vendors) instanceof EmptyListFragment);
        assertTrue(screen(vendors).contains("No vendors found"));
        AppCompatActivity offers = menu(home, 1);
        waitUntil(() -> shown(offers) instanceof EmptyListFragment);
        assertTrue(screen(offers).contains("No offers found"));
    }

    @Test
    public void backendErrorsShowConnectionErrorAndCloseTheLoadingDialog() throws Exception {
        // All four list actions answer with an error.
        answer("{\"response\":\"error\",\"message\":\"Server trouble\"}",
                "getOfferCategories", "getTodaysOffers", "getFavouriteVendors", "getFavouriteVendorsOffers");
        HomeActivity home = offersTab();
        connectionError();
        // Positions 0 to 2 open favourite vendors, favourite vendor offers and today's offers, and
        // each must show the error too.
        for (int position = 0; position < 3; position++) {
            menu(home, position);
            connectionError();
        }
    }

    @Test
    public void leavingHomeBeforeAnErrorAnswerStopsNothing() throws Exception {
        // getParentCategories also fails, so both requests made by HomeActivity get errors.
        answer("{\"response\":\"error\",\"message\":\"Server trouble\"}", "getOfferCategories", "getParentCategories");
        logIn();
        // The backend answers only once the screen is gone.
        synchronized (server) {
            // Runs the whole lifecycle to destroy while replies are held, so both error answers
            // reach a screen that is gone.
            Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        }
        // The test passes if the late replies are handled without failing.
        waitForReplies();
    }

    @Test
    public void leavingAnOfferBeforeAnErrorAnswerStopsNothing() throws Exception {
        answer("{\"response\":\"error\",\"message\":\"Server trouble\"}", "getOfferDetails");
        HomeActivity home = offersTab();
        waitForText(home, "Smartphones");
        tap(home, "Smartphones", Offer_ItemFragment.class);
        waitForText(home, "Smartphone Festival");
        synchronized (server) {
            tap(home, "Smartphone Festival", Offer_DetailFragment.class);
            // Returns to the offer list before the detail's error answer arrives.
            home.getSupportFragmentManager().popBackStackImmediate();
        }
        waitForReplies();
        // The late error leaves the offer list in place.
        assertTrue(shown(home) instanceof Offer_ItemFragment);
    }

    @Test
    public void leavingFavouriteVendorsOrTodaysOffersBeforeAnEmptyAnswerStopsNothing() throws Exception {
        answer("{\"response\":\"success\",\"data\":[]}", "getTodaysOffers");
        HomeActivity home = home();
        // Position 0 gets an empty favourites list because none are marked, and position 2 gets
        // the canned empty list.
        for (int position : new int[]{0, 2}) {
            synchronized (server) {
                ((TabFragment) shown(home)).onRFACItemLabelClick(position, null);
                // Builds the Fragment_Back_Activity that the menu tap asked for, then destroys it
                // while the answer is held.
                Robolectric.buildActivity(Fragment_Back_Activity.class, shadowOf(home).getNextStartedActivity())
                        .setup().pause().stop().destroy();
            }
            waitForReplies();
        }
    }

    @Test
    public void todaysOffersLeftInTheBackgroundBeforeAnEmptyAnswerShowTheEmptyScreen() throws Exception {
        answer("{\"response\":\"success\",\"data\":[]}", "getTodaysOffers");
        HomeActivity home = home();
        ((TabFragment) shown(home)).onRFACItemLabelClick(2, null);
        ActivityController<Fragment_Back_Activity> offers;
        synchronized (server) {
            // The activity is stopped after its state is saved, the point after which fragment
            // commits throw IllegalStateException unless state loss is allowed; the empty screen
            // must still show once the answer arrives.
            offers = Robolectric.buildActivity(Fragment_Back_Activity.class, shadowOf(home).getNextStartedActivity())
                    .setup().pause().saveInstanceState(new Bundle()).stop();
        }
        waitUntil(() -> shown(offers.get()) instanceof EmptyListFragment);
    }

    private static void connectionError() {
        // The error toast alone is not enough: the loading dialog must also be closed, which
        // leaves AppDelegate.loadingDialog null.
        waitUntil(() -> "Connection error...".equals(ShadowToast.getTextOfLatestToast()) && AppDelegate.loadingDialog == null);
        // Clearing the toast makes the next check wait for a new one.
        ShadowToast.reset();
    }
}
