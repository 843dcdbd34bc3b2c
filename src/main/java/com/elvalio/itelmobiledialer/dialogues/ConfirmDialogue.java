package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one number of a contact. Extras: "Action" (given back as "Return Action")
 * and "ListOfNumbers", a Bundle whose "PhoneList" holds the contact's name and then its numbers.
 * The picked number comes back as "NumberPicked".
 */
public class ConfirmDialogue extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String action = getIntent().getStringExtra("Action");
        Bundle bundle = getIntent().getBundleExtra("ListOfNumbers");
        @SuppressWarnings("unchecked")
        List<String> list = bundle == null ? null : (List<String>) bundle.getSerializable("PhoneList");
        if (list == null || list.size() < 2) {
            finish();
            return;
        }
        final List<String> numbers = new ArrayList<String>(list.subList(1, list.size()));
        new AlertDialog.Builder(this).setTitle(list.get(0))
                .setItems(numbers.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK, new Intent().putExtra("Return Action", action)
                                .putExtra("NumberPicked", numbers.get(which)));
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }
}
