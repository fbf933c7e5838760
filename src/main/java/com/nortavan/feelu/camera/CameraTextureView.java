/*
 * Preview view that opens the requested camera through the CameraInterface singleton on
 * construction and, once its SurfaceTexture exists, sizes itself to the screen width by 4/3 of it
 * below the preview top margin and starts the preview on that texture.
 */
package com.nortavan.feelu.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.nortavan.feelu.utils.DisplayUtil;

@SuppressLint("NewApi")  
public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener{  
  
    private static final String TAG = "YanZi_CameraTextureView";  
    private Activity mActivity;  
    private int mCameraId = -1;  
  
    public CameraTextureView(Activity context, int id) {  
        super(context);  
        mActivity = context;  
        mCameraId = id;  
        setSurfaceTextureListener(this);  
        // Ids at or beyond the device's camera count open nothing here.
        if (mCameraId < Camera.getNumberOfCameras()) {
             CameraInterface.getInstance(mActivity).doOpenCamera(mCameraId);  
           
        }  
    }  
  
    @Override  
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {  
        Log.i(TAG, "onSurfaceTextureAvailable...");  
        adjustSurfaceLayoutSize();  
        // Layout is fixed before the preview starts; the rate -1 goes to CameraInterface's size
        // choice.
        CameraInterface.getInstance(mActivity).doStartPreview(surface, -1);  
    }  
  
    @Override  
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {  
        Log.i(TAG, "onSurfaceTextureSizeChanged... width = "+width+" height = "+height);  
    }  
  
    @Override  
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {  
        // Returning false leaves release of the SurfaceTexture to the app; the camera is not
        // stopped here.
        return false;  
    }  
  
    @Override  
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {  
    }  
  
    private void doSurfaceReady(int w, int h, boolean is) {  
    }  
  
    private void adjustSurfaceLayoutSize() {  
        int width = DisplayUtil.getScreenWidth();  
        // A 4:3 portrait frame, e.g. 1080 wide gives 1440 tall, the height CameraInterface uses to
        // scale the top margin.
        int height = width * 4 / 3;  
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);  
        params.topMargin = DisplayUtil.getPreviewTopMargin();  
        Log.i(TAG, "params.topMargin = " + params.topMargin);  
        setLayoutParams(params);  
    }  
  
}
