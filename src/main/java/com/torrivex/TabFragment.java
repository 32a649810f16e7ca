/*
 * Builds a three-page tabbed screen with a floating action menu on top. onCreateView inflates the
 * layout, stores the tab bar and pager in static fields, gives the pager a MyAdapter that creates
 * the OFFERS, SEARCH and CHAT pages, and opens it on SEARCH. It then fills a label-list menu with
 * three entries and binds it to the floating button through a helper. Tapping an entry's label or
 * its icon starts Fragment_Back_Activity with a "fragType" extra naming that entry, then toggles
 * the menu through the helper, so onCreateView must have run before any click arrives.
 */
package com.torrivex;

import Fragment.Category_ItemFragment;
import Fragment.Offer_CategoryFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wangjie.androidbucket.utils.ABTextUtil;
import com.wangjie.androidbucket.utils.imageprocess.ABShape;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {

    /**
     * Static, so other classes can reach the tab bar and pager; each onCreateView call overwrites
     * them with the views of the newest instance.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Page count read by MyAdapter.getCount; getItem and getPageTitle only have cases for
     * positions 0 to 2, so this must stay in step with them.
     */
    public static int int_items = 3;

    private RapidFloatingActionButton rfaBtn;
    private RapidFloatingActionLayout rfaLayout;
    /**
     * Built at the end of onCreateView and used by both click callbacks to toggle the menu.
     */
    private RapidFloatingActionHelper rfabHelper;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not resolved
        // against container.
        View view = inflater.inflate(R.layout.tab_layout, null);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        rfaLayout = (RapidFloatingActionLayout) view.findViewById(R.id.activity_main_rfal);
        rfaBtn = (RapidFloatingActionButton) view.findViewById(R.id.activity_main_rfab);
        // Set visible here, whatever visibility the layout file gives the menu layout.
        rfaLayout.setVisibility(View.VISIBLE);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        /**
         *Set Tab Layout with Sliding View
         */
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the tab bar's message queue, so the tabs are linked to the pager after
                // the current layout pass instead of during view creation.
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        // Opens on position 1, the SEARCH page, rather than on the first tab.
        viewPager.setCurrentItem(1);
        // Menu content whose label and icon clicks come back to this fragment's
        // onRFACItemLabelClick and onRFACItemIconClick.
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(getActivity());
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);

        // The order items are added sets the position passed to the callbacks: 0 favourite
        // vendors, 1 favourite vendor offers, 2 today's offer; setWrapper stores the same index on
        // each item.
        List<RFACLabelItem> items = new ArrayList<>();
        // Colours are ARGB ints: the 0xff prefix is fully opaque, while the label background
        // 0xaa7dbdf6 is the same blue partly transparent, its corners rounded by 4 dp converted to
        // pixels.
        items.add(new RFACLabelItem<Integer>()
                .setLabel("My Favourite Vendors")
                .setResId(R.drawable.vendors)
                .setIconNormalColor(0xff7dbdf6)
                .setIconPressedColor(getResources().getColor(R.color.orange))
                .setLabelColor(0xffffffff)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(ABShape.generateCornerShapeDrawable(
                        0xaa7dbdf6,
                        ABTextUtil.dip2px(getActivity(), 4)))
                .setWrapper(0)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("My Favourite Vendor Offer's")
                .setResId(R.drawable.fav_offer)
                .setIconNormalColor(0xff7dbdf6)
                .setIconPressedColor(getResources().getColor(R.color.orange))
                .setLabelColor(0xffffffff)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(ABShape.generateCornerShapeDrawable(
                        0xaa7dbdf6,
                        ABTextUtil.dip2px(getActivity(), 4)))
                .setWrapper(1)
        );
        // setLabelColor is chained twice on this item; the later white value is the one that stays
        // set.
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Today's Offer")
                .setResId(R.drawable.today_offer)
                .setIconNormalColor(0xff7dbdf6)
                .setIconPressedColor(getResources().getColor(R.color.orange))
                .setLabelColor(0xff056f00)
                .setLabelColor(0xffffffff)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(ABShape.generateCornerShapeDrawable(
                        0xaa7dbdf6,
                        ABTextUtil.dip2px(getActivity(), 4)))
                .setWrapper(2)
        );
        // Shadow radius and vertical offset are both 5 dp converted to pixels for the current
        // screen density.
        rfaContent
                .setItems(items)
                .setIconShadowRadius(ABTextUtil.dip2px(getActivity(), 5))
                .setIconShadowColor(getResources().getColor(R.color.orange))
                .setIconShadowDy(ABTextUtil.dip2px(getActivity(), 5))
        ;

        // build() ties layout, button and content together; the returned helper is kept so the
        // callbacks can toggle the menu.
        rfabHelper = new RapidFloatingActionHelper(
                getActivity(),
                rfaLayout,
                rfaBtn,
                rfaContent
        ).build();
        return view;

    }

    /**
     * Create Fragment
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0, 1 or 2.
            Fragment fragment = null;
            // Positions map to the same order as getPageTitle: 0 OFFERS, 1 SEARCH, 2 CHAT.
            switch (position) {
                case 0:
                    fragment = new Offer_CategoryFragment();
                    break;
                case 1:
                    fragment = new Category_ItemFragment();
                    break;
                case 2:
                    fragment = new ChatHistoryFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Read from the static field on each call, so changing int_items changes the page
            // count of every adapter.
            return int_items;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Stays null for any position outside 0 to 2.
            String title = null;
            switch (position) {
                case 0:
                    title = "OFFERS";
                    break;
                case 1:
                    title = "SEARCH";
                    break;
                case 2:
                    title = "CHAT";
                    break;
            }
            return title;
        }
    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        // The three tests are exclusive; a position outside 0 to 2 starts no activity but still
        // toggles the menu below.
        if (position == 0) {

            Intent i = new Intent(getActivity(), Fragment_Back_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fragType", "Favourite Vendors");
            i.putExtras(bundle);
            startActivity(i);

        }
        if (position == 1) {
            Intent i = new Intent(getActivity(), Fragment_Back_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fragType", "Favourite Vendor Offer's");
            i.putExtras(bundle);
            startActivity(i);
        }

        if (position == 2) {
            Intent i = new Intent(getActivity(), Fragment_Back_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fragType", "Today's Offer");
            i.putExtras(bundle);
            startActivity(i);
        }

        // Runs for every position, after any activity has been started.
        rfabHelper.toggleContent();
    }


    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        // Same routing as onRFACItemLabelClick, so a tap on an entry's icon and a tap on its label
        // open the same screen.
        if (position == 0) {
            Intent i = new Intent(getActivity(), Fragment_Back_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fragType", "Favourite Vendors");
            i.putExtras(bundle);
            startActivity(i);
        }
        if (position == 1) {
            Intent i = new Intent(getActivity(), Fragment_Back_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fragType", "Favourite Vendor Offer's");
            i.putExtras(bundle);
            startActivity(i);
        }
        if (position == 2) {
            Intent i = new Intent(getActivity(), Fragment_Back_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fragType", "Today's Offer");
            i.putExtras(bundle);
            startActivity(i);
        }

        // Runs for every position, as in the label callback.
        rfabHelper.toggleContent();
    }


}
