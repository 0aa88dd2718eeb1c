/*
 * Returns the text of one column of the cursor's current row, so the cursor must already be
 * positioned on a row.
 */
package com.kz.android.util;

import android.database.Cursor;

public final class KCursor {

    private KCursor() {
    }

    public static String getColumnData(Cursor cursor, int column) {
        return cursor.getString(column);
    }
}
