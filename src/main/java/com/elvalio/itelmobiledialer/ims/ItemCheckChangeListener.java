/*
 * Keeps IMHistoryFragment.selectedGroupIds in step with a row's check box, using the key stored in
 * that row's ItemViewHolder.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.CompoundButton;

final class ItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final HistoryAdapter adapter;

    ItemCheckChangeListener(HistoryAdapter historyAdapter) {
        this.adapter = historyAdapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The row view holding the tag is three levels above the check box
        ItemViewHolder holder = (ItemViewHolder) ((View) buttonView.getParent().getParent().getParent()).getTag();
        // Unchecking a selected row removes its key and unchecks select-all, so a delete falls
        // back to the explicit list. setChecked does not fire SelectAllClickListener, because that
        // is a click listener. Checking adds the key only if it is absent, so the list holds no
        // duplicates.
        if (this.adapter.fragment.selectedGroupIds.contains(holder.groupId) && !isChecked) {
            this.adapter.fragment.selectedGroupIds.remove(holder.groupId);
            if (this.adapter.fragment.selectAllCheckBox.isChecked()) {
                this.adapter.fragment.selectAllCheckBox.setChecked(false);
            }
        } else if (!this.adapter.fragment.selectedGroupIds.contains(holder.groupId) && isChecked) {
            this.adapter.fragment.selectedGroupIds.add(holder.groupId);
        }
    }
}
