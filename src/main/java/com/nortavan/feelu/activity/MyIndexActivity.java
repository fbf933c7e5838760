/*
 * Shows the add_friend_activity layout and marks itself in the shared Contants.isIndex flag: 2
 * from onCreate, and -1 once onDestroy runs.
 */
package com.nortavan.feelu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nortavan.feelu.R;
import com.nortavan.feelu.contants.Contants;

public class MyIndexActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend_activity);
		// StartActivity writes 1 to the same flag, so the value tells which of these screens set
		// it last.
		Contants.isIndex = 2;
		this.getView();
	}

	private void getView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Contants.isIndex = -1;
	}

}
