/*
 * Applies the state of the select-all check box to the whole history list.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {
    final IMHistoryFragment fragment;

    SelectAllClickListener(IMHistoryFragment historyFragment) {
        this.fragment = historyFragment;
    }

    @Override
    public final void onClick(View v) {
        // The box has already toggled when the click arrives. When checked, the selection is
        // rebuilt from every row of the fragment's cursor, using the group id or else the number
        // as HistoryAdapter.bindView does, and the cursor is left on its first row. When
        // unchecked, the selection is emptied.
        if (this.fragment.selectAllCheckBox.isChecked()) {
            this.fragment.selectAllCheckBox.setChecked(true);
            this.fragment.cursor.moveToFirst();
            this.fragment.selectedGroupIds.clear();
            for (int i = 0; i < this.fragment.cursorCount; i++) {
                String id = this.fragment.cursor.getString(this.fragment.cursor.getColumnIndex("groupid"));
                this.fragment.selectedGroupIds.add(id != null ? id : this.fragment.cursor.getString(this.fragment.cursor.getColumnIndex("number")));
                this.fragment.cursor.moveToNext();
            }
            this.fragment.cursor.moveToFirst();
        } else {
            this.fragment.selectAllCheckBox.setChecked(false);
            this.fragment.selectedGroupIds.clear();
        }
        // Rebinding makes each row's check box match the new selection.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
