/*
 * Builds a tabbed screen from a TabLayout linked to a ViewPager. Its child adapter makes a nearby
 * fragment for page 0, a vendor list fragment for page 1 and an area-wise fragment for page 2,
 * each titled from Connections.tabs. The page count is the length of Connections.tabs.
 * onCreateView puts the pager, the tab layout, the activity context and a new Connections into
 * static fields that other code can reach. onDestroyView clears the view and context ones again.
 */
package com.torrivex;

import Connection.Connections;

import android.content.Context;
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
import android.widget.TabHost;

public class VendorTabFragment extends Fragment {

    public static ViewPager viewPager;
    public static Context mContext;
    public static Connections connections = null;
    /**
     * Read once, when the class is first loaded, so later changes to Connections.tabs do not
     * change the page count.
     */
    public static int int_items = Connections.tabs.length;

    public static TabLayout tabLayout;
    /**
     * Defaults to the title of page 1, the page the pager opens on.
     */
    public static String callType = Connections.tabs[1];
    String vender_id,search_key;
    int tabPosition;
    public static  boolean dataUploaded=false;
    TabHost tabHost;
    public static int position=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Statics are replaced on every view creation and cleared when the view is destroyed, so
        // they refer to the most recently created view.
        connections = new Connections();
        mContext = getActivity();


        /** Inflating the layout for this fragment **/
        View view = inflater.inflate(R.layout.tab_layout, null);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabHost = new TabHost(getActivity(), null);
        // The child fragment manager makes this fragment own the tab fragments, so they follow its
        // lifecycle and not the activity's.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // Builds the tabs from the adapter's getPageTitle, so it has to run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Start on the vendor list tab
        viewPager.setCurrentItem(1);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The statics must not keep this gone view and its activity.
        viewPager = null;
        tabLayout = null;
        mContext = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Any position other than 0, 1 or 2 leaves fragment as null.
            switch (position) {
                case 0:
                    fragment = new NearByFragment();
                    break;
                case 1:
                    fragment = new Vender_ListFragment();
                    break;
                case 2:
                    fragment = new AreaWiseFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {

            // Must not be larger than the number of cases in getItem, or the pager asks for pages
            // that have no fragment.
            return int_items;
        }

        /**
         * This method returns the title of the tab according to the position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // The title is indexed by position, so Connections.tabs needs an entry for every page
            // that getCount reports.
            return Connections.tabs[position];
        }
    }

}
