package com.torrivex;

import android.support.v7.widget.GridLayoutManager;

/**
 * Gives every spanPos-th item of a grid, starting with the first, spanCnt2 spans and every other
 * item spanCnt1 spans.
 */
public class MySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final int spanPos, spanCnt1, spanCnt2;

    public MySpanSizeLookup(int spanPos, int spanCnt1, int spanCnt2) {
        this.spanPos = spanPos;
        this.spanCnt1 = spanCnt1;
        this.spanCnt2 = spanCnt2;
    }

    @Override
    public int getSpanSize(int position) {
        return position % spanPos == 0 ? spanCnt2 : spanCnt1;
    }
}
