package com.nortavan.feelu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nortavan.feelu.R;

/**
 * Helper admin: opened from the admin head on the messages page. Picks a local image
 * (SelectLocalImgActivity with fromType 3, whose adapter sets selected_img_path and shows it in
 * imgv_show).
 */
public class AdminActivity extends Activity {
	/** Shows the picked image; null while this screen is not open. */
	public static ImageView imgv_show;
	/** Path of the picked image. */
	public static String selected_img_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_activity);
		imgv_show = (ImageView) findViewById(R.id.imgv_admin_show);
		Button btn_admin_select_img = (Button) findViewById(R.id.btn_admin_select_img);
		btn_admin_select_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AdminActivity.this, SelectLocalImgActivity.class);
				intent.putExtra("fromType", 3);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgv_show = null;
	}
}
