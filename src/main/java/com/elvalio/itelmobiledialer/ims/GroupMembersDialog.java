/*
 * Builds a read-only dialog that lists the members of a conversation. newInstance stores the
 * numbers, group name and group id in the fragment's arguments bundle. onCreateDialog reads them
 * back, turns each number into a label and picks a title. Because everything lives in the
 * arguments, the dialog needs no other state to be rebuilt. The numbers array must be non-null.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elvalio.itelmobiledialer.util.ContactHelper;

/**
 * Lists the members of a conversation by contact name, or by number when there is no name.
 */
public final class GroupMembersDialog extends DialogFragment {

    public static GroupMembersDialog newInstance(String[] numbers, String groupName, String groupId) {
        GroupMembersDialog dialog = new GroupMembersDialog();
        Bundle args = new Bundle();
        args.putStringArray("numbers", numbers);
        args.putString("groupname", groupName);
        args.putString("groupid", groupId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] numbers = getArguments().getStringArray("numbers");
        String[] names = new String[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            String name = ContactHelper.getContactName(getActivity(), numbers[i]);
            // A number with no contact name (null or "") is shown alone; a named one reads "Name
            // (number)".
            names[i] = name == null || name.equals("") ? numbers[i] : name + " (" + numbers[i] + ")";
        }
        // With no group id and exactly one number, the single label becomes the title. Every other
        // case gets the group name plus a count. For example, 3 numbers give "<groupname>, 3
        // participants", and an empty array with no group id gives ", 0 participants".
        String title = getArguments().getString("groupid") == null && numbers.length == 1 ? names[0]
                : getArguments().getString("groupname") + ", " + numbers.length + " participants";
        return new AlertDialog.Builder(getActivity()).setTitle(title).setItems(names, null)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
