/*
 * Checks KBaseAdapter's paging with a page start of 1: page 1 replaces the rows, a later page
 * appends to them, and a null first page empties the adapter.
 */
package com.kz.android.base;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KBaseAdapterTest {

    @Test
    public void firstPageReplacesTheRowsLaterPagesAppendAndTheCallersListStaysLive() {
        KBaseAdapter<String> adapter = new KBaseAdapter<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
        adapter.setPageStart(1);

        List<String> first = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.setList(1, first);
        adapter.setList(2, Arrays.asList("c"));
        assertEquals("[a, b, c]", adapter.getList().toString());
        // After removing an entry from the caller's list, the count falls from 3 to 2. So the
        // adapter keeps that very list and appends into it, which means the caller's list must be
        // mutable.
        first.remove("a");
        assertEquals(2, adapter.getCount());

        adapter.setList(1, null);
        assertEquals(0, adapter.getCount());
    }
}
