/*
 * Shows the image whose path arrives as the "selectHeadImgUrl" intent extra inside a
 * ClipImageLayout, and lets the user upload the clipped result as a head image. The upload click
 * proceeds only when Contants.loginUser is set. It then clips a Bitmap, saves it with
 * FileUtil.saveFile, and passes the returned path and the user to UserOperaUtils.uploadHeadImg.
 * Both buttons close the activity.
 */
package com.nortavan.feelu.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortavan.feelu.R;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.FileUtil;
import com.nortavan.feelu.utils.UserOperaUtils;
import com.nortavan.feelu.view.ClipImageLayout;

//获取图片，然后进行截图进行上传用的
public class GetImgActivity extends Activity
{
	private ClipImageLayout mClipImageLayout;
	private LinearLayout    upload_back,upload_head; 
	private RelativeLayout rllayout_get_img;   //图像截图控件容器
	private String path=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_img);
		// Stays null when the extra is absent; it is handed to ClipImageLayout without a check.
		path=getIntent().getStringExtra("selectHeadImgUrl");
		upload_back=(LinearLayout)findViewById(R.id.llayout_upload_head_back);
		upload_head=(LinearLayout)findViewById(R.id.llayout_upload_id);
		rllayout_get_img=(RelativeLayout)findViewById(R.id.rllayout_get_img);
		mClipImageLayout = new ClipImageLayout(this,null,path);
		
		rllayout_get_img.addView(mClipImageLayout);
		//后退按钮
		upload_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//上传截图
		upload_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Contants.loginUser==null){ //未登录时
					BaseUtils.getToast(GetImgActivity.this, "上传头像失败：登录后操作", Toast.LENGTH_SHORT, 2);
				}else{
					Bitmap bitmap=mClipImageLayout.clip();				
					String upurl=FileUtil.saveFile(GetImgActivity.this,bitmap);
					// A null or empty saved path means nothing can be sent, so only the failure
					// toast is shown.
					if(!BaseUtils.isEmptyOrNull(upurl)){
						BaseUtils.getToast(GetImgActivity.this, "头像上传中...", Toast.LENGTH_SHORT,2);
						UserOperaUtils.uploadHeadImg(GetImgActivity.this, upurl,Contants.loginUser);
					}else{
						BaseUtils.getToast(GetImgActivity.this, "上传头像失败", Toast.LENGTH_SHORT,2);
					}
				}
				// Reached on the not-logged-in, failed-save and upload-started branches alike, so
				// the screen always closes after this click.
				finish();
			}
		});
	}

}
