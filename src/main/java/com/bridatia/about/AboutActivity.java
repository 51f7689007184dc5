/*
 * Shows the hba_about layout and closes itself when its back button is tapped.
 */
package com.bridatia.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.bridatia.R;

/**
 * 使用说明页面
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hba_about);
		
		Button back=(Button)findViewById(R.id.id_about_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
				// Called right after finish() so that leaving uses the platform fade in and fade
				// out, not the default transition.
				AboutActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

}
