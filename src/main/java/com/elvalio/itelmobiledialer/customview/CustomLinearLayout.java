/*
 * Draws a letter index down the layout. buildIndex scans one cursor column into pairs of a label
 * and the first row position. setIndexItems stores the list and requests a redraw. onDraw splits
 * the height into equal slots and centres one label in each.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The phone book's side index: one letter per slot, top to bottom, each slot the same height.
 */
public class CustomLinearLayout extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each element is {String label, Integer position}; onDraw reads only the label.
     */
    private ArrayList<Object[]> indexItems = new ArrayList<Object[]>();

    public CustomLinearLayout(Context context) {
        this(context, null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * One entry per initial of the column's values, in cursor order: {label, position of the
     * first row with that initial}. Initials are upper case; anything but a letter counts as "#".
     */
    public static ArrayList<Object[]> buildIndex(Cursor cursor, String column) {
        ArrayList<Object[]> items = new ArrayList<Object[]>();
        // The cursor's position is saved and restored so the caller keeps its place after the
        // scan.
        int saved = cursor.getPosition();
        int index = cursor.getColumnIndex(column);
        String last = null;
        for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
            String value = cursor.getString(index);
            // For example "anna" gives "A", while "42", an empty string or null gives "#".
            String label = value != null && value.length() > 0 && Character.isLetter(value.charAt(0))
                    ? value.substring(0, 1).toUpperCase() : "#";
            // An entry is added only when the label differs from the previous row's. For the
            // values Anna, Alan, Bob, alan this gives A at 0, B at 2 and A at 3, so repeats appear
            // when the cursor is not sorted by this column.
            if (!label.equals(last)) {
                items.add(new Object[] { label, cursor.getPosition() });
                last = label;
            }
        }
        cursor.moveToPosition(saved);
        return items;
    }

    public static ArrayList<Object[]> getIndexItems(Cursor cursor, String column) {
        return buildIndex(cursor, column);
    }

    public void setIndexItems(ArrayList<Object[]> items) {
        indexItems = items;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = indexItems.size();
        // With no items there is nothing to draw, and the slot division below would divide by
        // zero.
        if (count == 0)
            return;
        float slot = getHeight() / (float) count;
        // The text size is 80 percent of the smaller of slot height and view width. For example,
        // 26 items in 520 px give 20 px slots and 16 px text when the width is at least 20.
        paint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < count; i++) {
            canvas.drawText((String) indexItems.get(i)[0], getWidth() / 2f,
                    slot * i + (slot - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
