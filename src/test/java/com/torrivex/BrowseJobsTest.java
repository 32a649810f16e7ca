/*
 * Drives the browse screens under Robolectric against the backend that AppTest starts for each
 * test. It covers the home tabs and menus, the walk from category to sub-category, grand-child and
 * vendor list, the vendor tabs, empty answers, and replies that land while the activity is stopped
 * or being recreated. Most tests log in, start an activity, then run the main looper until
 * expected text appears. Shared static state in TabFragment, VendorTabFragment and VendorActivity
 * is read directly, and the vendor filter is also called on its own.
 */
package com.torrivex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Connection.AppDelegate;
import Connection.Connections;

import Fragment.Grand_CategoryFragment;

import Model.VenderListModel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class BrowseJobsTest extends AppTest {

    /**
     * Returns the first child fragment of the given type held by the fragment in containerView. It
     * throws AssertionError if the pager has not created one.
     */
    private static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().findFragmentById(R.id.containerView)
                .getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void homeHoldsTheTabsTheFloatingMenuAndTheMenu() {
        logIn();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabFragment tabs = (TabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
        // Waits until all three tabs exist rather than reading them straight after setup.
        waitUntil(() -> TabFragment.tabLayout.getTabCount() == 3);
        TabLayout.Tab current = TabFragment.tabLayout.getTabAt(TabFragment.viewPager.getCurrentItem());
        // The middle tab, SEARCH, is the one selected on start.
        assertEquals("SEARCH", current.getText());
        assertEquals("OFFERS", TabFragment.tabLayout.getTabAt(0).getText());
        assertEquals("CHAT", TabFragment.tabLayout.getTabAt(2).getText());

        String[] floating = {"Favourite Vendors", "Favourite Vendor Offer's", "Today's Offer"};
        for (int i = 0; i < floating.length; i++) {
            // Each floating label i must start an activity whose fragType is floating[i].
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // latest start.
            tabs.onRFACItemLabelClick(i, null);
            assertEquals(floating[i], shadowOf(activity).getNextStartedActivity().getStringExtra("fragType"));
        }
        int[] items = {R.id.action_chat, R.id.action_comment, R.id.action_about, R.id.action_contact};
        String[] types = {"Chat", "Comment", "About Us", "Contact Us"};
        // Each menu item's title becomes the fragType, for example action_about gives "About Us".
        for (int i = 0; i < items.length; i++) {
            chooseMenuItem(activity, items[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Fragment_Back_Activity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("fragType"));
        }
    }

    @Test
    public void searchTabCategoryOpensItsSubCategories() {
        logIn();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForText(activity, "Electronics");
        // Clicks the tile image beside the category name, then builds the activity that click
        // started.
        clickRow(activity.getWindow().getDecorView(), "Electronics", R.id.product_image_one);
        Activity subCategories = follow(activity);
        assertTrue(subCategories instanceof Fragment_Activity);
        waitForText(subCategories, "Laptops");
        assertTrue(screen(subCategories).contains("Mobiles"));
        assertTrue(screen(subCategories).contains("Electronics"));
    }

    @Test
    public void subCategoryOpensGrandChildrenOrVendors() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fragment_Activity.class)
                .putExtra("cat_id", "1").putExtra("cat_name", "Electronics");
        Fragment_Activity activity = Robolectric.buildActivity(Fragment_Activity.class, intent).setup().get();
        waitForText(activity, "Laptops");

        // Laptops opens VendorActivity with search_key "child" and sub-category id 12. Mobiles,
        // below, instead loads Grand_CategoryFragment in the same activity.
        clickRow(activity.getWindow().getDecorView(), "Laptops", R.id.product_image_one);
        Intent vendors = shadowOf(activity).getNextStartedActivity();
        assertEquals(VendorActivity.class.getName(), vendors.getComponent().getClassName());
        assertEquals("child", vendors.getStringExtra("search_key"));
        assertEquals("12", vendors.getStringExtra("vender_id"));

        clickRow(activity.getWindow().getDecorView(), "Mobiles", R.id.product_image_one);
        waitForText(activity, "Smartphones");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof Grand_CategoryFragment);
        assertTrue(screen(activity).contains("Feature Phones"));
    }

    @Test
    public void grandChildCategoryOpensItsVendors() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fragment_Activity.class).putExtra("cat_id", "1");
        Fragment_Activity activity = Robolectric.buildActivity(Fragment_Activity.class, intent).setup().get();
        waitForText(activity, "Mobiles");
        clickRow(activity.getWindow().getDecorView(), "Mobiles", R.id.product_image_one);
        waitForText(activity, "Smartphones");
        clickRow(activity.getWindow().getDecorView(), "Smartphones", R.id.product_image_one);
        Activity vendors = follow(activity);
        assertTrue(vendors instanceof VendorActivity);
        waitForText(vendors, "Pune Phone House");
    }

    @Test
    public void vendorsOfACategoryShowOnTheAllTab() {
        logIn();
        // openVendors passes tabs[1], so that tab is current when the list shows.
        VendorActivity activity = openVendors("grandChild", "111");
        waitForText(activity, "Gupta Electronics");
        assertEquals(Connections.tabs.length, VendorTabFragment.tabLayout.getTabCount());
        assertEquals(Connections.tabs[1], VendorTabFragment.tabLayout.getTabAt(VendorTabFragment.viewPager.getCurrentItem()).getText());
        String all = texts(tab(activity, Vender_ListFragment.class).getView());
        // texts puts each TextView on its own line, so this checks that the text right after the
        // name starts with 9.
        assertTrue(all.contains("Sharma Mobiles\n9"));
        assertTrue(all.contains("Andheri,Mumbai\n"));
        assertTrue(all.contains("Kothrud,Pune\n0%"));
    }

    private static ActivityController<VendorActivity> smartphoneVendors() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VendorActivity.class)
                .putExtra("callType", Connections.tabs[1]).putExtra("search_key", "grandChild").putExtra("vender_id", "111");
        return Robolectric.buildActivity(VendorActivity.class, intent).setup();
    }

    @Test
    public void vendorsThatArriveWhileTheUserIsAwayShowOnReturn() {
        logIn();
        ActivityController<VendorActivity> away;
        // The backend answers only once the user has left, as a slow network would.
        synchronized (server) {
            away = smartphoneVendors().pause().stop().saveInstanceState(new Bundle());
        }
        // The reply is handled while the activity is stopped. Restarting and resuming must then
        // still show the vendors.
        waitUntil(() -> shown(away.get()) instanceof VendorTabFragment);
        away.restart().resume();
        waitForText(away.get(), "Gupta Electronics");
    }

    @Test
    public void vendorsAskedForBeforeARotationShowAfterIt() {
        logIn();
        VendorActivity rotated;
        synchronized (server) {
            // recreate destroys the activity and builds a new one before any reply, so the list
            // must reach the new instance.
            rotated = smartphoneVendors().recreate().get();
        }
        waitForText(rotated, "Gupta Electronics");
    }

    @Test
    @Config(qualifiers = "land")
    public void scrolledVendorListShowsAndOpensTheVendorOfEachRow() {
        logIn();
        VendorActivity activity = openVendors("grandChild", "111");
        waitForText(activity, "Gupta Electronics");
        ListView list = (ListView) tab(activity, Vender_ListFragment.class).getView().findViewById(R.id.vendor_list);
        // Scrolling two list heights in landscape brings a lower row into view, and its card must
        // still open the right vendor, id 103.
        list.scrollListBy(list.getHeight() * 2);
        clickRow(list, "Pune Phone House", R.id.card_view);
        waitUntil(() -> shown(activity) instanceof RetailerProfileFragment);
        assertEquals("103", shown(activity).getArguments().getString("vendor_id"));
    }

    @Test
    public void emptyAnswersShowTheEmptyScreen() {
        logIn();
        Intent books = new Intent(RuntimeEnvironment.getApplication(), Fragment_Activity.class).putExtra("cat_id", "3");
        Fragment_Activity categories = Robolectric.buildActivity(Fragment_Activity.class, books).setup().get();
        // Category 3 has no sub-categories, so the empty text is shown in place of a list.
        waitForText(categories, "No categories found");

        Bundle laptops = new Bundle();
        laptops.putString("parentCategoryId", "1");
        laptops.putString("childCategoryId", "12");
        Fragment grandChildren = new Grand_CategoryFragment();
        grandChildren.setArguments(laptops);
        categories.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, grandChildren).commit();
        // Sub-category 12 has no grand-children, so the fragment is replaced by EmptyListFragment.
        waitUntil(() -> categories.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof EmptyListFragment);

        VendorActivity fruits = openVendors("child", "21");
        waitForText(fruits, "No vendors found");
    }

    @Test
    public void nearByTabAsksForLocationAndListsVendorsWithin20Km() {
        logIn();
        // The GPS fix must be set before the tab reads the last known location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.1000);
        here.setLongitude(72.8500);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        VendorActivity activity = openVendors("grandChild", "111");
        waitForText(activity, "Gupta Electronics");
        // Opening the vendors must already have asked for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is recorded and the result delivered by hand, which posts the message that
        // NearByFragment's handler waits for.
        activity.onRequestPermissionsResult(AppDelegate.PERMISSION_REQUEST_ACCESS_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        NearByFragment nearBy = tab(activity, NearByFragment.class);
        waitUntil(() -> texts(nearBy.getView()).contains("Sharma Mobiles"));
        assertTrue(texts(nearBy.getView()).contains("Gupta Electronics"));
        // The Pune vendor lies outside the 20 km radius around this point in Mumbai.
        assertFalse(texts(nearBy.getView()).contains("Pune Phone House"));
    }

    @Test
    public void areaWiseTabListsTheVendorsOfThePickedArea() {
        logIn();
        VendorActivity activity = openVendors("grandChild", "111");
        waitForText(activity, "Gupta Electronics");
        AreaWiseFragment areaWise = tab(activity, AreaWiseFragment.class);
        Spinner areas = (Spinner) areaWise.getView().findViewById(R.id.areaSpinner);
        // The spinner holds three entries with "Bandra" at index 1. Picking it must keep only
        // Bandra's vendors.
        assertEquals(3, areas.getCount());
        assertEquals("Bandra", areas.getItemAtPosition(1));
        areas.setSelection(1);
        waitUntil(() -> texts(areaWise.getView()).contains("Gupta Electronics"));
        assertFalse(texts(areaWise.getView()).contains("Sharma Mobiles"));
    }

    /**
     * Only the name, area and "lat,lng" fields are set, since those are all the filters read.
     */
    private static VenderListModel vendor(String name, String area, String gps) {
        VenderListModel vendor = new VenderListModel();
        vendor.setVender_name(name);
        vendor.setVender_area(area);
        vendor.setVender_gpsLocation(gps);
        return vendor;
    }

    private static String kept() {
        StringBuilder names = new StringBuilder();
        for (VenderListModel vendor : VendorActivity.OutputArray) {
            names.append(vendor.getVender_name()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void vendorFiltersKeepNearOnesAndMatchAreasIgnoringCase() {
        // DatamodelArray is static and outlives earlier tests, so it is emptied first.
        VendorActivity.DatamodelArray.clear();
        VendorActivity.DatamodelArray.add(vendor("near", "Andheri", "19.1197,72.8464"));
        VendorActivity.DatamodelArray.add(vendor("19km", "Thane", "19.2700,72.8500"));
        VendorActivity.DatamodelArray.add(vendor("far", "Kothrud", "18.5074,73.8077"));

        // From 19.1,72.85, near is about 2.2 km away and 19km is 0.17 degrees of latitude, about
        // 18.9 km, so both are kept. Far, in Pune, is dropped.
        VendorActivity.get_venderlistCat(Connections.tabs[0], "19.1000,72.8500");
        assertEquals("near 19km", kept());
        // From 19.35, 19km is 0.08 degrees, about 8.9 km, but near is 0.23 degrees, about 25.6 km,
        // so only 19km stays.
        VendorActivity.get_venderlistCat(Connections.tabs[0], "19.3500,72.8500");
        assertEquals("19km", kept());
        // tabs[2] matches the area name with case ignored, so "kothRUD" keeps Kothrud.
        VendorActivity.get_venderlistCat(Connections.tabs[2], "kothRUD");
        assertEquals("far", kept());
        // tabs[1] ignores the key and keeps every vendor in order.
        VendorActivity.get_venderlistCat(Connections.tabs[1], "");
        assertEquals("near 19km far", kept());
        VendorActivity.DatamodelArray.add(vendor("here", "Thane", "18.0007,72.8500"));
        // A vendor at the exact point has distance 0 and is kept, while the other three lie far
        // from 18.0007.
        VendorActivity.get_venderlistCat(Connections.tabs[0], "18.0007,72.8500");
        assertEquals("here", kept());
    }

    /**
     * Counts the live Volley network dispatcher threads.
     */
    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void openingTheCategoriesAgainStartsNoMoreRequestThreads() {
        logIn();
        waitForText(Robolectric.buildActivity(HomeActivity.class).setup().get(), "Electronics");
        long threads = requestThreads();
        waitForText(Robolectric.buildActivity(HomeActivity.class).setup().get(), "Electronics");
        // A second home screen must reuse the same request queue, so no dispatcher threads are
        // added.
        assertEquals(threads, requestThreads());
    }

}
