/*
 * A title-less dialog for editing a group name. Callers set groupName and the OK and Cancel
 * listeners before the view is built. onCreateView fills the text box from groupName and attaches
 * whichever listeners were set. getGroupName reads the edited text back.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elvalio.itelimdialer.R;

public final class EditGroupNameDialogFragment extends DialogFragment 
{
    private EditText groupNameEdit;
    private Button cancelButton, okButton;
    private View.OnClickListener okListener, cancelListener;
    /**
     * Starting text for the edit box; it is read only when the view is built.
     */
    public String groupName;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.ims_send_message_change_groupname_dialog_layout, container, false);
        cancelButton = (Button) rootView.findViewById(R.id.buttonCancel);
        okButton = (Button) rootView.findViewById(R.id.buttonOK);
        groupNameEdit = (EditText) rootView.findViewById(R.id.editTextGroupName);
        groupNameEdit.setText(groupName);
        // Listeners are bound only here, so a listener set after the view exists is not attached.
        if(okListener != null) okButton.setOnClickListener(okListener);
        if(cancelListener != null) cancelButton.setOnClickListener(cancelListener);
        return rootView;        
    }
    
    public EditGroupNameDialogFragment setOkListener(View.OnClickListener okListener)
    {
        this.okListener = okListener;
        return this;
    }

    public EditGroupNameDialogFragment setCancelListener(View.OnClickListener cancelListener)
    {
        this.cancelListener = cancelListener;
        return this;
    }
    
    public String getGroupName()
    {
        // Returns null before onCreateView has run. An empty box falls back to "Group", so an
        // empty field gives "Group" while "Team" gives "Team".
        return groupNameEdit != null ? (groupNameEdit.getText().toString().length() > 0 ? groupNameEdit.getText().toString() : "Group") : null;
    }
}
