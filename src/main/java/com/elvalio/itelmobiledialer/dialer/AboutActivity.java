/*
 * Shows the about text. It reads the app's version name and joins it with the app name and the
 * about string. The text is posted to SetAboutInfoTask through a Handler on this thread, so the
 * task runs after onCreate returns.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.elvalio.itelimdialer.R;

/**
 * About screen: the app's name, version and description.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		findViewById(R.id.back).setOnClickListener(new AboutBackListener(this));
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		new Handler().post(new SetAboutInfoTask(this,
				getString(R.string.app_name) + " " + (version == null ? "" : version) + "\n\n" + getString(R.string.about_text)));
	}
}
