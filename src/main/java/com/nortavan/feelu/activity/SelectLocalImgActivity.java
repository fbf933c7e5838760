package com.nortavan.feelu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortavan.feelu.R;
import com.nortavan.feelu.loadimgfolder.MyAdapter;
import com.nortavan.feelu.utils.MyThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pick a local image: lists the folders of the device's storage that hold images and shows the
 * images of one folder in a grid (MyAdapter). The extra "fromType" decides what a tap does: 1 the
 * image for CameraActivity, 2 a new head image (GetImgActivity), 3 the image for AdminActivity.
 */
public class SelectLocalImgActivity extends Activity {
	/**
	 * The open picker, which MyAdapter finishes after starting GetImgActivity (fromType 2).
	 */
	public static SelectLocalImgActivity imgActivity;

	private int fromType = 1;
	private TextView txtv_select_folder;
	private ListView listv_img_folders;
	private GridView gridv_local_imgs;
	/** Folders holding images, and for each the names of its images. */
	private List<File> dirs = new ArrayList<File>();
	private List<List<String>> dirImgs = new ArrayList<List<String>>();
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_local_img_activity);
		imgActivity = this;
		fromType = getIntent().getIntExtra("fromType", 1);

		txtv_select_folder = (TextView) findViewById(R.id.txtv_select_folder);
		listv_img_folders = (ListView) findViewById(R.id.listv_img_folders);
		gridv_local_imgs = (GridView) findViewById(R.id.gridv_local_imgs);
		txtv_select_folder.setText("正在查找图片...");

		// 点击文件夹名，显示或隐藏文件夹列表
		txtv_select_folder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dirs.size() > 0) {
					listv_img_folders.setVisibility(listv_img_folders.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			}
		});
		listv_img_folders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listv_img_folders.setVisibility(View.GONE);
				showFolder(position);
			}
		});

		// 扫描存储卡中的图片文件夹
		MyThreadPool.getIntance().submit(new Runnable() {
			@Override
			public void run() {
				final List<File> foundDirs = new ArrayList<File>();
				final List<List<String>> foundImgs = new ArrayList<List<String>>();
				findImgDirs(Environment.getExternalStorageDirectory(), foundDirs, foundImgs);
				handler.post(new Runnable() {
					@Override
					public void run() {
						showFolders(foundDirs, foundImgs);
					}
				});
			}
		});
	}

	/**
	 * Walks dir and its subfolders (hidden ones left out) and adds each folder holding jpg, jpeg or
	 * png files, with their names.
	 */
	private static void findImgDirs(File dir, List<File> foundDirs, List<List<String>> foundImgs) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		List<String> imgs = new ArrayList<String>();
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				findImgDirs(file, foundDirs, foundImgs);
			} else {
				String name = file.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
					imgs.add(file.getName());
				}
			}
		}
		if (imgs.size() > 0) {
			foundDirs.add(dir);
			foundImgs.add(imgs);
		}
	}

	private void showFolders(List<File> foundDirs, List<List<String>> foundImgs) {
		dirs = foundDirs;
		dirImgs = foundImgs;
		if (dirs.size() <= 0) {
			txtv_select_folder.setText("没有找到图片");
			return;
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < dirs.size(); i++) {
			names.add(dirs.get(i).getName() + "(" + dirImgs.get(i).size() + ")");
		}
		listv_img_folders.setAdapter(new ArrayAdapter<String>(this, R.layout.new_more_text_item, names));
		showFolder(0);
	}

	private void showFolder(int position) {
		txtv_select_folder.setText(dirs.get(position).getName() + "(" + dirImgs.get(position).size() + ")");
		gridv_local_imgs.setAdapter(new MyAdapter(this, dirImgs.get(position), R.layout.select_local_img_item,
				dirs.get(position).getAbsolutePath(), fromType));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imgActivity == this) {
			imgActivity = null;
		}
	}
}
