/*
 * Fragment shown as the first welcome page on first launch; its whole view is the welcome_one
 * layout.
 */
package com.nortavan.feelu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortavan.feelu.R;

/***
 * 第一次启动的第一界面展示
 *
 */
public class WelcomeOneActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, no parent's layout params are applied; the fragment manager attaches
		// the returned view to the container itself.
		return inflater.inflate(R.layout.welcome_one, null);
	}

}
