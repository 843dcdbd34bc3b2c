/*
 * Lets the user pick IM friends and returns them to the caller as an activity result. onCreate
 * reads the mode extras and builds a PeopleAdapter filtered by "onlynumbers" and
 * "existingnumbers". That adapter goes into a static field, so that the static onImageUpdated can
 * refresh its pictures; onDestroy clears the field. In single mode a tap finishes at once. In
 * multi mode taps toggle numbers in adapter.selected, and onDoneClick turns that set into the
 * result.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

/**
 * Picks IM friends. Extras: "SELECT_SINGLE_BUDDY" returns the tapped friend as "selectednumber";
 * otherwise friends are checked and "Done" returns "selectednumbers" (and "groupname" when
 * "showgroupname" asked for the name field). "existingnumbers" are left out, "onlynumbers" limits
 * the list (the members of a group, for removing).
 */
public class IMSPeopleSelectionActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Static so that onImageUpdated, which has no instance, can reach the live list. A second open
     * instance would overwrite it, and the first one's onDestroy would then null it for both.
     */
    static PeopleAdapter adapter;
    boolean singleBuddy;
    EditText groupNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ims_people_selection);
        Intent intent = getIntent();
        singleBuddy = intent.getBooleanExtra("SELECT_SINGLE_BUDDY", false);
        groupNameEdit = (EditText) findViewById(R.id.editTextGroupName);
        groupNameEdit.setVisibility(intent.getBooleanExtra("showgroupname", false) ? View.VISIBLE : View.GONE);
        // Done is needed only when several friends can be checked.
        findViewById(R.id.buttonOK).setVisibility(singleBuddy ? View.GONE : View.VISIBLE);
        adapter = new PeopleAdapter(this, intent.getStringArrayExtra("onlynumbers"), intent.getStringArrayExtra("existingnumbers"));
        adapter.showCheckBoxes = !singleBuddy;
        ListView list = (ListView) findViewById(R.id.people_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String number = adapter.numbers.get(position);
        if (singleBuddy) {
            setResult(RESULT_OK, new Intent().putExtra("selectednumber", number));
            finish();
        } else {
            // remove returns false when the number was not selected, so this single line toggles:
            // the first tap adds the number, the second removes it.
            if (!adapter.selected.remove(number)) adapter.selected.add(number);
            adapter.notifyDataSetChanged();
        }
    }

    /** "Done" (android:onClick in the layout). */
    public void onDoneClick(View view) {
        // With nothing selected the screen stays open with a toast, and no result is set.
        if (adapter.selected.isEmpty()) {
            Toast.makeText(this, R.string.no_contacts_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> numbers = new ArrayList<String>();
        // Walking adapter.numbers instead of the HashSet returns the numbers in list order.
        for (String number : adapter.numbers) {
            if (adapter.selected.contains(number)) numbers.add(number);
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("selectednumbers", numbers);
        String name = groupNameEdit.getText().toString().trim();
        // A blank or whitespace-only name becomes "Group". The extra is added even when the name
        // field is hidden, in which case it carries "Group" as long as the field is empty.
        result.putExtra("groupname", name.length() > 0 ? name : "Group");
        setResult(RESULT_OK, result);
        finish();
    }

    public static void onImageUpdated(String number) {
        // Passes the static adapter, which is null once the activity has been destroyed.
        PeopleImageRefresher.refreshAdapter(adapter, number);
    }
}
