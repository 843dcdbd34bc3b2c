package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.elvalio.itelimdialer.R;

/**
 * Shows the picture given as the intent's data, with a close button.
 */
public class ImageDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_dialog);
        ((ImageView) findViewById(R.id.image_dialog_image)).setImageURI(getIntent().getData());
        findViewById(R.id.back).setOnClickListener(new FinishClickListener(this));
    }
}
