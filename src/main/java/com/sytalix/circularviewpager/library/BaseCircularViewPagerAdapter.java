/*
 * Shows a list of items in a pager with two extra fake pages, so that the pager can wrap around.
 * Page 0 repeats the last item, page size+1 repeats the first, and real item i sits on page i+1.
 * Subclasses turn each item into a Fragment through getFragmentForItem, and setItems swaps in a
 * new list.
 */
package com.sytalix.circularviewpager.library;

import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;

import java.util.List;

public abstract class BaseCircularViewPagerAdapter<Item> extends FixedFragmentStatePagerAdapter {

    private List<Item> mItems;

    public BaseCircularViewPagerAdapter(FragmentManager fragmentManager, List<Item> items) {
        super(fragmentManager);
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        // With three items the pages run from 0 to 4. Page 0 gives item 2, page 4 gives item 0 and
        // page 2 gives item 1.
        final int lastPosition = mItems.size();
        Fragment fragment = null;
        if (position == 0) {
            //Last Item
            fragment = getFragmentForItem(mItems.get(lastPosition-1));
        } else if (position == (lastPosition + 1)) {
            //First Item
            fragment = getFragmentForItem(mItems.get(0));
        } else {
            fragment = getFragmentForItem(mItems.get(position-1));
        }
        return fragment;
    }

    protected abstract Fragment getFragmentForItem(Item item);

    @Override
    public int getCount() {
        int count = mItems.size();
        // Fake pages are added only when there is more than one item, so a single item gives a
        // count of 1 and an empty list gives 0.
        if (count > 1) {
            count += 2;
        }
        return count;
    }

    /**
     * The real item count, without the two wrap-around pages that getCount adds.
     */
    public int getCountWithoutFakePages() {
        return mItems.size();
    }

    public void setItems(List<Item> items) {
        mItems = items;
        // Makes the pager ask again for getCount and its pages, so the new list is shown.
        notifyDataSetChanged();
    }
}
