/*
 * Checks two custom-view rules: the side index that CustomLinearLayout.buildIndex builds from a
 * cursor's name column, and how NumberView.removeDigit deletes around the caret or the selection.
 */
package com.elvalio.itelmobiledialer.customview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomViewRulesTest {

    @Test
    public void sideIndexHasTheFirstRowOfEachInitial() {
        MatrixCursor cursor = new MatrixCursor(new String[] { "display_name" });
        for (String name : new String[] { "4 Pizza", "ann", "Anton", "Bob", "carl" })
            cursor.addRow(new Object[] { name });
        // Rows are 0 "4 Pizza", 1 "ann", 2 "Anton", 3 "Bob", 4 "carl": a leading digit files under
        // "#", and letters group regardless of case, so "A" points at row 1, row 2 adds no entry
        // and "carl" gives "C".
        ArrayList<Object[]> index = CustomLinearLayout.buildIndex(cursor, "display_name");
        assertEquals(4, index.size());
        assertArrayEquals(new Object[] { "#", 0 }, index.get(0));
        assertArrayEquals(new Object[] { "A", 1 }, index.get(1));
        assertArrayEquals(new Object[] { "B", 3 }, index.get(2));
        assertArrayEquals(new Object[] { "C", 4 }, index.get(3));
        // The index must leave the cursor before its first row.
        assertEquals(-1, cursor.getPosition());
    }

    @Test
    public void removeDigitDeletesSelectionOrCharBeforeCursor() {
        NumberView view = new NumberView(RuntimeEnvironment.getApplication());
        view.setText("12345");
        view.setSelection(3);
        // A caret at 3 in "12345" removes the "3"; then a selection 1..3 of "1245" removes "24";
        // then a caret at 0 removes nothing.
        view.removeDigit();
        assertEquals("1245", view.getText().toString());
        view.setSelection(1, 3);
        view.removeDigit();
        assertEquals("15", view.getText().toString());
        view.setSelection(0);
        view.removeDigit();
        assertEquals("15", view.getText().toString());
    }
}
