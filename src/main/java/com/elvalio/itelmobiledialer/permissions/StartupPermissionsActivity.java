/*
 * Screen that asks for the startup permissions before the dialer runs and reports the outcome
 * through its activity result. onCreate reads the opener's name from the activity_opened_from
 * extra and wires the grant button to StartupGrantClickListener, which either requests the missing
 * permissions with code 111 or finishes at once. The answer arrives in onRequestPermissionsResult.
 * A full grant sets RESULT_OK, starts DialerService when that service opened the screen, and
 * finishes. A denial on Android 6.0 or later shows a dialog offering to exit or to open app
 * settings.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.service.DialerService;

public class StartupPermissionsActivity extends AppCompatActivity{

    /**
     * Canonical class name of the opener, or null when the extra is absent. It has package access
     * because StartupGrantClickListener reads it too.
     */
    String openedFrom = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup_permissions);

        openedFrom = getIntent().getStringExtra("activity_opened_from");

        Button grantButton = (Button)findViewById(R.id.grant_button);
        grantButton.setOnClickListener(new StartupGrantClickListener(StartupPermissionsActivity.this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode){
            // 111 must match the code StartupGrantClickListener passes to requestPermissions; any
            // other code goes to the superclass.
            case 111:{
                Log.i("StartupPermissions", "Received response for required permissions request.");

                if (PermissionUtil.allGranted(grantResults)){
                    // All permissions were granted, starting DialerService
                    Log.i("StartupPermissions", "All required permissions have been granted, starting DialerService.");
                    setResult(RESULT_OK);
                    // The null check comes first, so a missing extra skips the service start
                    // instead of throwing.
                    if (openedFrom!=null){
                        if (openedFrom.equals(DialerService.class.getCanonicalName())){
                            startService(new Intent(StartupPermissionsActivity.this, DialerService.class));
                        }
                    }
                    finish();
                } else {
                    // Permissions were not granted
                    Log.i("StartupPermissions", "Permissions were NOT granted. Showing exit dialog");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        // Exit popup to app for user who has denied the required permissions.
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(StartupPermissionsActivity.this);
                            builder.setMessage("You did not grant required permissions. Do you want to exit?");
                            builder.setPositiveButton("Exit", new StartupExitClickListener(StartupPermissionsActivity.this));
                            builder.setNegativeButton("Request Permission", new StartupOpenSettingsClickListener(StartupPermissionsActivity.this));
                            // Not cancelable, so the user must choose Exit or settings; the grant
                            // button stays on screen behind the dialog.
                            builder.setCancelable(false);
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            default:{
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity, so the caller receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
