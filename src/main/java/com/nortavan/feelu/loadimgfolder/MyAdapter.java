/*
 * Grid adapter for picking one local image from one folder: each cell shows the file at mDirPath +
 * "/" + item, and a tap hands that path to a screen chosen by the type given at construction. Type
 * 1 shows it in the camera screen's preview and saves it, type 2 starts the head-image screen with
 * the path as an extra, and type 3 shows it on the admin screen, each then closing the picker. The
 * static mSelectedImage list is shared by all instances and decides which paths are drawn dimmed
 * with a selected mark.
 */
package com.nortavan.feelu.loadimgfolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.AdminActivity;
import com.nortavan.feelu.activity.CameraActivity;
import com.nortavan.feelu.activity.GetImgActivity;
import com.nortavan.feelu.activity.SelectLocalImgActivity;

import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {
    /**
     * 用户选择的图片（文件路径），存储于list 列表
     */
    public static List<String> mSelectedImage = new LinkedList<String>();
    /**
     * 文件夹路径，图片路径为 mDirPath + "/" + 项目
     */
    private String mDirPath;
    private Context con;// SelectLocalImgActivity
    /**
     * Only the values 1, 2 and 3 have a tap action; with any other value a tap does nothing.
     */
    private int WhereType = 1;

    /**
     * 相册构造器
     */
    public MyAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath, int type) {
        super(context, mDatas, itemLayoutId);

        this.mDirPath = dirPath;
        this.con = context;
        this.WhereType = type;
    }

    /**
     * The placeholder and unselected icons are set first so that a reused cell does not keep the
     * previous item's picture or mark.
     */
    @Override
    public void convert(final ViewHolder helper, final String item) {
        // 设置no_pic
        helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        // 设置no_selected
        helper.setImageResource(R.id.id_item_select,
                R.drawable.picture_unselected);
        // 设置图片
        final String path = mDirPath + "/" + item;
        // Any dot in the whole path passes, e.g. "/sdcard/DCIM/a.jpg", and so does a dot found
        // only in the folder name.
        if (path.lastIndexOf(".") != -1) {
            helper.setImageByUrl(R.id.id_item_image, path);
        }
        // 获取图片 R.id.id_item_image
        final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
        // 获取图片 select
        final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
        // Clears the dim filter that the selected branch sets at the end, so a reused view is
        // undimmed unless this item is selected.
        mImageView.setColorFilter(null);
        // 点击事件-----图片
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 1 nothing happens when the camera preview view is null.
                if (WhereType == 1) {
                    // 在本地点击之前的、下一张图片的展示
                    if (CameraActivity.imgv_loca_img != null) {
                        // 设置cameraActivity当前照片的路径
                        CameraActivity.path = path;
                        CameraActivity.yesPictureToMore = true;
                        // The path and flags are stored before the preview and the save call, so
                        // savePictrueImg sees this picture.
                        helper.setImageByUri(CameraActivity.imgv_loca_img, CameraActivity.path);
                        // 原本显示的系统图片
                        if (CameraActivity.imgv_loca_img != null && CameraActivity.imgv_loca_img.getVisibility() == View.GONE) {
                            CameraActivity.imgv_loca_img.setVisibility(View.VISIBLE);
                        }
                        CameraActivity.btnmodel = 1;
                        System.out.println("===================CameraActivity.path===" + CameraActivity.path);
                        ((CameraActivity) CameraActivity.mContext).savePictrueImg();
                        // finish
                        ((SelectLocalImgActivity) con).finish();
                    }
                } else if (WhereType == 2) {
                    // 用户头像
                    Intent intent = new Intent(con, GetImgActivity.class);
                    intent.putExtra("selectHeadImgUrl", mDirPath + "/" + item);
                    // This flag lets the start work even if con is not an Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 启动
                    con.startActivity(intent);
                    // finish
                    SelectLocalImgActivity.imgActivity.finish();
                } else if (WhereType == 3) {
                    // For type 3 the picker stays open when the admin preview view is null.
                    if (AdminActivity.imgv_show != null) {
                        // 设置选中的图片
                        AdminActivity.selected_img_path = mDirPath + "/" + item;
                        helper.setImageByUri(AdminActivity.imgv_show, AdminActivity.selected_img_path);
                        ((SelectLocalImgActivity) con).finish();
                    }
                }
            }
        });
        // Matches the full path, so a file with the same name in another folder is not marked.
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setImageResource(R.drawable.pictures_selected);
            // #77000000 is black at alpha 0x77 (119 of 255, about 47%), which darkens selected
            // pictures.
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
    }
}
