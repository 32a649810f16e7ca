/*
 * Checks that BaseCircularViewPagerAdapter puts a copy of the last page before the first and a
 * copy of the first after the last. A one-item list gets no added pages.
 */
package com.sytalix.circularviewpager.library;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseCircularViewPagerAdapterTest {

    /**
     * Each fragment carries its item in its arguments, so the page order can be read back from
     * getItem. No fragment manager is passed.
     */
    static class Pages extends BaseCircularViewPagerAdapter<String> {
        Pages(String... items) {
            super(null, Arrays.asList(items));
        }

        @Override
        protected Fragment getFragmentForItem(String item) {
            Fragment fragment = new Fragment();
            Bundle args = new Bundle();
            args.putString("item", item);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Test
    public void padsEachEndWithTheOtherEndsPage() {
        Pages pages = new Pages("A", "B", "C");
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < pages.getCount(); i++) {
            order.append(pages.getItem(i).getArguments().getString("item"));
        }
        // For A, B, C the count is 5, and positions 0 to 4 give C, A, B, C, A, while the real
        // count stays 3.
        assertEquals("CABCA", order.toString());
        assertEquals(3, pages.getCountWithoutFakePages());
    }

    @Test
    public void singleItemHasNoFakePages() {
        Pages pages = new Pages("A");
        assertEquals(1, pages.getCount());
        assertEquals("A", pages.getItem(0).getArguments().getString("item"));
    }
}
