/*
 * Shows a grid of tiles and a dialpad button, and opens RootActivity with an integer extra that
 * picks the page it starts on. onCreate finds the views, measures the header and footer, and gives
 * each of the six tiles a top and bottom padding of one twentieth of the height left over. It then
 * makes the activity the click listener of the six tiles and the button, and onClick maps the
 * clicked view id to a mode and starts RootActivity with it.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elvalio.itelimdialer.R;

/**
 * The activity is its own click listener, so all seven registered views share one onClick that
 * switches on the view id.
 */
public class HomeActivity extends Activity implements View.OnClickListener{

    RelativeLayout imGrid;
    RelativeLayout profileGrid;
    RelativeLayout contactsGrid;
    RelativeLayout callGrid;
    RelativeLayout paymentGrid;
    RelativeLayout moreGrid;
    RelativeLayout header;
    protected View footer;
    /**
     * Pixel padding given to each tile, kept as a field after onCreate computes it.
     */
    protected int padding;
    AppCompatButton dialpadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_home);

        footer = findViewById(R.id.view_footer);
        header=(RelativeLayout)findViewById(R.id.reative_layout_header);
        imGrid=(RelativeLayout)findViewById(R.id.rl_grid_im);
        profileGrid=(RelativeLayout)findViewById(R.id.rl_grid_profile);
        contactsGrid=(RelativeLayout)findViewById(R.id.rl_grid_contacts);
        callGrid=(RelativeLayout)findViewById(R.id.rl_grid_call);
        paymentGrid=(RelativeLayout)findViewById(R.id.rl_grid_payment);
        moreGrid=(RelativeLayout)findViewById(R.id.rl_grid_more);
        dialpadButton = (AppCompatButton) findViewById(R.id.btn_dialpad);

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        // The header and footer heights are taken out, so the padding is a share of the remaining
        // screen height. onCreate runs before the first layout pass, so they are measured here.
        ((View) footer.getParent()).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Combined pixel height of the header and footer, valid only after the measure call above.
        int height=header.getMeasuredHeight()+footer.getMeasuredHeight();

        // Display.getSize exists only from API 13 on, so older releases use the deprecated
        // getHeight. Integer division truncates: a 1280 px screen with a 200 px header and footer
        // gives (1280 - 200) / 20 = 54 px.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
            padding=(display.getHeight()-height)/20;
        else
        {
            display.getSize(size);
            padding=(size.y-height)/20;
        }

        // Left and right padding are set to 0, which replaces any horizontal padding from the
        // layout.
        imGrid.setPadding(0, padding, 0, padding);
        profileGrid.setPadding(0, padding, 0, padding);
        contactsGrid.setPadding(0, padding, 0, padding);
        callGrid.setPadding(0, padding, 0, padding);
        paymentGrid.setPadding(0, padding, 0, padding);
        moreGrid.setPadding(0, padding, 0, padding);

        imGrid.setOnClickListener(this);
        profileGrid.setOnClickListener(this);
        contactsGrid.setOnClickListener(this);
        callGrid.setOnClickListener(this);
        paymentGrid.setOnClickListener(this);
        moreGrid.setOnClickListener(this);
        dialpadButton.setOnClickListener(this);


        // Logs the computed padding at verbose level under the tag HomeGrid.
        Log.v("HomeGrid",String.valueOf(padding));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // The extra selects which page RootActivity opens with.
        switch (view.getId())
        {
            // Mode values used in this switch: 3 for IM, 1 for contacts, 0 for call, 4 for more
            // and 2 for the dialpad button.
            case R.id.rl_grid_im:
                intent = new Intent(this, RootActivity.class);
                intent.putExtra("RootActivityDisplayMode", 3);
                startActivity(intent);
                break;

            case R.id.rl_grid_contacts:
                intent = new Intent(this, RootActivity.class);
                intent.putExtra("RootActivityDisplayMode", 1);
                startActivity(intent);
                break;

            case R.id.rl_grid_call:
                intent = new Intent(this, RootActivity.class);
                intent.putExtra("RootActivityDisplayMode", 0);
                startActivity(intent);
                break;


            case R.id.rl_grid_more:
                intent = new Intent(this, RootActivity.class);
                intent.putExtra("RootActivityDisplayMode", 4);
                startActivity(intent);
                break;

            case R.id.btn_dialpad:
                intent = new Intent(this, RootActivity.class);
                intent.putExtra("RootActivityDisplayMode", 2);
                startActivity(intent);
                break;
        }
    }
}
