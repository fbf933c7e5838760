/*
 * Wraps one android.hardware.Camera in a process-wide singleton that opens a camera by index,
 * configures and starts its preview, takes pictures and hands callers a cropped portrait Bitmap.
 * Callers open first with doOpenCamera, then start a preview on a SurfaceHolder or SurfaceTexture,
 * which runs initCamera to choose sizes, rotation, focus and flash. Capture needs a running
 * preview, and after capture the preview must be restarted with doRestartPreview. Full shots go
 * through the JPEG callback and single preview frames through doSetOneShotPreviewCallbck; both
 * rotate, mirror non-zero camera ids, crop to the rectangle in X, Y, W and H, and report to a
 * CameraDataCallback with the camera id.
 */
package com.nortavan.feelu.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.nortavan.feelu.activity.CameraActivity;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CamParaUtil;
import com.nortavan.feelu.utils.DisplayUtil;
import com.nortavan.feelu.utils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CameraInterface {  
    private static final String TAG = "Mrwang";  
    private static final String DEBUG_TAG = "MakePhotoActivity";  
    /**
     * Static and public, so the open camera is shared by every holder of the class; null means no
     * camera is open or it was released.
     */
    public static Camera mCamera;  
    private Camera.Parameters mParams;  
    /**
     * True only between a startPreview and a stop or capture; capture and one-shot frames check it
     * first.
     */
    private boolean isPreviewing = false;  
    /**
     * Set to the rate passed to initCamera and reset to -1 when the camera is released.
     */
    private float mPreviwRate = -1f;  
  
    private static CameraInterface mCameraInterface;  
    /**
     * Index passed to Camera.open; it also picks size limits, rotation, mirroring and the crop
     * path, so it must match the open camera.
     */
    private int mCameraId = 0;  
    public Context context;  
      
    /**
     * Receiver of the JPEG result; it stays set across shots until replaced.
     */
    private CameraDataCallback mDataCallback;  
      
    public interface CamOpenOverCallback {  
        public void cameraHasOpened();  
    }  
  
    /* 
     * 拍照回调接口，返回拍摄的图片和摄像头ID（可能是前置也可能是后置）； 
     */  
    public interface CameraDataCallback {  
        public void onPictureTakenCallback(Bitmap bitmap, int cameraId);  
    }  
  
    private CameraInterface() {  
    }  
  
    private CameraInterface(Context con) {  
        context = con;  
    }  
  
    /**
     * Synchronized lazy singleton: the context is kept from the first call only, and later
     * arguments are ignored.
     */
    public synchronized static CameraInterface getInstance(Context cont) {  
        if (mCameraInterface == null) {  
            mCameraInterface = new CameraInterface(cont);  
        }  
        return mCameraInterface;  
    }  
  
    /** 
     * 打开Camera 
     */  
    @SuppressLint("NewApi")  
    public void doOpenCamera(CamOpenOverCallback callback, int which) {  
        Log.i(TAG, "Camera open....");  
        try {  
            // The facing constants are 0 for back and 1 for front and are used directly as the
            // camera index, so any which other than 0 opens index 1.
            if (which == 0) {  
                mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;  
                mCamera = Camera.open(mCameraId);  
            } else {  
                mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;  
                mCamera = Camera.open(mCameraId);  
            }  
        } catch (Exception e) {  
            // Camera.open throws when the camera is busy or missing; the error is shown as a toast
            // and mCamera keeps its earlier value.
            BaseUtils.getToast(context, "请确认摄像机是否开启！", Toast.LENGTH_SHORT, 2);  
        }  
        Log.i(TAG, "Camera Open finished....");  
        // Called even when opening failed, so the callback must check mCamera before use.
        callback.cameraHasOpened();  
    }  
  
    @SuppressLint("NewApi")  
    public void doOpenCamera(int camera_id) {  
        Log.i(TAG, "Camera open....");  
        // The id is recorded before opening, so it changes even if the open fails.
        mCameraId = camera_id;  
        try {  
            mCamera = Camera.open(camera_id);  
        } catch (Exception e) {  
            BaseUtils.getToast(context, "请确认摄像机是否开启！", Toast.LENGTH_SHORT, 2);  
        }  
    }  
  
    @SuppressLint("NewApi")  
    private int findFrontFacingCamera() {  
        int cameraId = -1;  
        int numberOfCameras = Camera.getNumberOfCameras();  
        for (int i = 0; i < numberOfCameras; i++) {  
            Camera.CameraInfo info = new Camera.CameraInfo();  
            Camera.getCameraInfo(i, info);  
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {  
                Log.d(DEBUG_TAG, "Camera found");  
                cameraId = i;  
                break;  
            }  
        }  
        return cameraId;  
    }  
  
    public void doStartPreview(SurfaceHolder holder, float previewRate) {  
        Log.i(TAG, "doStartPreview...");  
        // With no open camera nothing happens; an error setting the display is only printed and
        // initCamera still configures and starts the preview.
        if (mCamera != null) {  
            try {  
                mCamera.setPreviewDisplay(holder);  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
            initCamera(previewRate);  
        }  
    }  
  
  
    @SuppressLint("NewApi")  
    public void doStartPreview(SurfaceTexture surface, float previewRate) {  
        Log.i(TAG, "doStartPreview...");  
        // A running preview is stopped and started again on the new texture.
        if (isPreviewing) {  
            mCamera.stopPreview();  
            isPreviewing = false;  
        }  
  
        if (mCamera != null) {  
            try {  
                mCamera.setPreviewTexture(surface);  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
            initCamera(previewRate);  
        }  
    }  
  
    public void doStopCamera() {  
        if (null != mCamera) {  
            // The preview callback is cleared before stopping so no frame is delivered during
            // release; nulling the field afterwards turns the other methods into no-ops until the
            // next open.
            mCamera.setPreviewCallback(null);  
            mCamera.stopPreview();  
            isPreviewing = false;  
            mPreviwRate = -1f;  
            mCamera.release();  
            mCamera = null;  
        }  
    }  
  
    public void doStopPreview() {  
        if (null != mCamera) {  
            if (isPreviewing) {  
                mCamera.stopPreview();  
                isPreviewing = false;  
            }  
        }  
    }  
  
    public void doRestartPreview() {  
        // Resumes a preview after capture with the parameters already set; does nothing while
        // already previewing.
        if (mCamera != null) {  
            if (!isPreviewing) {  
                mCamera.startPreview();  
                isPreviewing = true;  
            }  
        }  
    }  
  
    /** 
     * 拍照 
     */  
    public void doTakePicture() {  
        if (isPreviewing && (mCamera != null)) {  
            // The result arrives later in mJpegPictureCallback and goes to whatever mDataCallback
            // was last set, if any.
            mCamera.takePicture(mShutterCallback, null, mJpegPictureCallback);  
            isPreviewing = false;  
        }  
    }  
  
    /**
     * The callback stays set after the shot, so a later doTakePicture() with no argument also
     * reports to it. The camera stops its preview on capture, so the flag is cleared.
     */
    public void doTakePicture(CameraDataCallback dataCallback) {  
        if (isPreviewing && (mCamera != null)) {  
            mCamera.takePicture(mShutterCallback, null, mJpegPictureCallback);  
            isPreviewing = false;  
            mDataCallback = dataCallback;  
        }  
    }  
  
    public Point doGetPrictureSize() {  
        // Reads the live parameters, so the camera must be open; the size is the sensor-oriented
        // picture size set in initCamera.
        Camera.Size s = mCamera.getParameters().getPictureSize();  
        return new Point(s.width, s.height);  
    }  
  
    private void initCamera(float previewRate) {  
        if (mCamera != null) {  
            // Parameters are fetched, changed as a batch and applied by setParameters before
            // startPreview.
            mParams = mCamera.getParameters();  
            mParams.setPictureFormat(PixelFormat.JPEG);// 设置拍照后存储的图片格式  
            // 设置PreviewSize和PictureSize  
            int minPictureSizeHeight = 1000;  
            // Front cameras accept a smaller minimum picture height, 768 instead of 1000.
            if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {  
                minPictureSizeHeight = 1000;  
            }else{  
                minPictureSizeHeight = 768;  
            }  
            // The chosen size later drives the crop computed in initFinalBitmapRect.
            Camera.Size pictureSize = CamParaUtil.getInstance().getPropPictureSize(mParams.getSupportedPictureSizes(),previewRate,minPictureSizeHeight);  
            mParams.setPictureSize(pictureSize.width, pictureSize.height);  
            if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {  
            }  
  
            int minHeight = 480;              

            Camera.Size previewSize = CamParaUtil.getInstance().getPropPreviewSize(mParams.getSupportedPreviewSizes(), previewRate, minHeight);  
            mParams.setPreviewSize(previewSize.width, previewSize.height);  
            System.out.println("=======previewSize=================width==="+previewSize.width+"===height==="+previewSize.height);  
            // With a display rotation of 0 both helpers reduce to the sensor mounting angle for a
            // back camera, e.g. 90; for a front camera at 270 the JPEG rotation is 270 and the
            // display rotation is (360 - 270) % 360 = 90.
            int mJpegOrientation = getJpegRotation(mCameraId, 0);  
            mParams.setRotation(mJpegOrientation);  
            Log.i("YanZi", "jpegOrientation = " + mJpegOrientation);  
            int mDisplayOrientation = getDisplayRotation(mCameraId, 0);  
            mCamera.setDisplayOrientation(mDisplayOrientation);  
            Log.i("YanZi", "displayOrientation = " + mDisplayOrientation);  
            // 设置Focus模式  
            if (mParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {  
                mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);  
            }  
  
            // Flash is forced on only when the activity's Light flag is set and the back camera is
            // selected; otherwise it is off.
            if (CameraActivity.Light && (CameraActivity.which == CameraActivity.BACK)) {  
                mParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);  
            } else {  
                mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);  
            }  
  
            mCamera.setParameters(mParams);  
            mCamera.startPreview();  
            isPreviewing = true;  
            mPreviwRate = previewRate;  
            // Re-read after setParameters so the logs show the values the camera actually
            // accepted.
            mParams = mCamera.getParameters();  
            Log.i(TAG, "==========PreviewSize========" + "With = " + mParams.getPreviewSize().width + "Height = " + mParams.getPreviewSize().height);  
            Log.i(TAG, "==========PictureSize==========" + "With = " + mParams.getPictureSize().width + "Height = " + mParams.getPictureSize().height);  
        }  
    }  
  
    public void doSetOneShotPreviewCallbck(final CameraDataCallback callback) {  
        // Only with a running preview; the camera delivers the next frame once and then drops the
        // callback.
        if ((mCamera != null) && isPreviewing) {  
            mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {  
                @Override  
                public void onPreviewFrame(byte[] data, Camera camera) {  
                    // Preview frames are NV21, the default preview format that initCamera leaves
                    // unchanged, so each is compressed to JPEG at quality 90 and decoded as
                    // RGB_565 to get a Bitmap.
                    Camera.Size s = mCamera.getParameters().getPreviewSize();  
                    int w = s.width;  
                    int h = s.height;  
                    YuvImage yuv = new YuvImage(data, ImageFormat.NV21, s.width, s.height, null);  
                    ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);  
                    yuv.compressToJpeg(new Rect(0, 0, w, h), 90, os);  
                    byte[] tmp = os.toByteArray();  
                    BitmapFactory.Options options = new BitmapFactory.Options();  
                    options.inPreferredConfig = Bitmap.Config.RGB_565;  
                    Bitmap src = BitmapFactory.decodeByteArray(tmp, 0, tmp.length, options);  
                    Bitmap dst = getDstRectBitmapWhenShot(src);  
                    // mCameraId is read when the frame arrives, not when the callback was set.
                    callback.onPictureTakenCallback(dst, mCameraId);  
                }  
            });  
        }  
    }  
      
    /**
     * Crop rectangle shared by both crop paths; each path recomputes it just before cropping, so
     * the values belong to the last computation.
     */
    int X = 0;  
    int Y = 0;  
    int W = 0;  
    int H = 0;  
  
    /**
     * Same computation as initFinalBitmapRect but from the preview size, for one-shot preview
     * frames.
     */
    private void initFinalBitmapRectWhenShot() {  
        int cameraHeight = DisplayUtil.getScreenWidth() * 4 / 3;  
        mParams = mCamera.getParameters();  
        Log.i("YanZi", "initFinalBitmapRect, w = " + mParams.getPreviewSize().width + " h = " + mParams.getPreviewSize().height);  
        int imageHeight = mParams.getPreviewSize().width;  
        float rate = (float) imageHeight / (float) cameraHeight;  
        int tempMargin = -(int) (DisplayUtil.getPreviewTopMargin() * rate);  
        X = 0;  
        Y = tempMargin;  
        W = mParams.getPreviewSize().height;  
        H = mParams.getPreviewSize().width - tempMargin;  
        Log.i("YanZi", "initFinalBitmapRect exit, X = " + X + " Y = " + Y + " W = " + W + " H = " + H);  
    }  
  
    /**
     * Maps the preview's on-screen top margin into image pixels: the view is screen width wide and
     * 4/3 as tall, and the sensor width becomes the image height after a 90-degree turn. Example:
     * screen width 1200 gives 1600; picture 3200x2400 gives rate 2.0; a margin of -50 gives
     * tempMargin 100, so X 0, Y 100, W 2400, H 3100. Y + H always equals the picture width, so the
     * rect ends at the image's bottom edge, and W spans its full width.
     */
    private void initFinalBitmapRect() {  
        int cameraHeight = DisplayUtil.getScreenWidth() * 4 / 3;  
        mParams = mCamera.getParameters();  
        Log.i("YanZi", "initFinalBitmapRect, w = " + mParams.getPictureSize().width + " h = " + mParams.getPictureSize().height);  
        int imageHeight = mParams.getPictureSize().width;  
        float rate = (float) imageHeight / (float) cameraHeight;  
        int tempMargin = -(int) (DisplayUtil.getPreviewTopMargin() * rate);  
        X = 0;  
        Y = tempMargin;  
        W = mParams.getPictureSize().height;  
        H = mParams.getPictureSize().width - tempMargin;  
        Log.i("YanZi", "initFinalBitmapRect exit, X = " + X + " Y = " + Y + " W = " + W + " H = " + H);  
    }  
      
    Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {  
        @Override  
        public void onShutter() {  
        }  
    };  

    Camera.PictureCallback mRawCallback = new Camera.PictureCallback() {  
        @Override  
        public void onPictureTaken(byte[] data, Camera camera) {  
        }  
    };  
  
    Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {  
        @Override  
        public void onPictureTaken(byte[] data, Camera camera) {  
              
            Log.i(TAG, "myJpegCallback:onPictureTaken...");  
            // The rectangle is recomputed from the current picture size before decoding.
            initFinalBitmapRect();  
            if (null != data) {  
                Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);  
                int w = b.getWidth();  
                int h = b.getHeight();  
                Bitmap sizeBitmap = null;  
                // A portrait JPEG is cropped as is; a landscape one is turned 90 degrees first.
                if (w < h) {  
                    String model = android.os.Build.MODEL;  
                    System.out.println("===================手机型号======"+model+"=======================手机相机ID"+mCameraId);  
                    sizeBitmap = getDstRectBitmap(b);  
                } else {  
                    Bitmap rotateBitmap = ImageUtil.getRotateBitmap(b, 90.0f);  
                    String model = android.os.Build.MODEL;  
                    System.out.println("===================手机型号======"+model+"=======================手机相机ID"+mCameraId);  
                    // For these device models with camera 1 the turn is -90 instead, replacing the
                    // bitmap just rotated.
                    if((model.equals("SM-N9006")||model.equals("SM-N7508V")||model.equals("M353")||model.equals("M351")||model.equals("M355")||model.equals("SM-N9002")||model.equals("ST26i")||model.equals("XM50t")||model.equals("K900"))&&(mCameraId==1)){  
                        rotateBitmap = ImageUtil.getRotateBitmap(b, -90.0f);   
                    }  
                    sizeBitmap = getDstRectBitmap(rotateBitmap);  
                }  
  
                // The result is null if cropping failed; without a callback set, the cropped
                // bitmap is simply dropped.
                if (mDataCallback != null) {  
                    mDataCallback.onPictureTakenCallback(sizeBitmap, mCameraId);  
                }  
  
                // Only the decoded source is recycled here.
                if (!b.isRecycled()) {  
                    b.recycle();  
                }  
            }  
        }  
    };  
  
    // For Camera Configuration  
    private int getDisplayRotation( int cameraId, int displayRotation) { 
    	  int rotation = 0;  
          // A display rotation of -1 yields 0. Front cameras are mirrored, so their sum is
          // inverted: orientation 270 with display 90 gives (360 - 0) % 360 = 0, and a back camera
          // at 90 with display 90 also gives 0.
          if (displayRotation != -1) {  
              Camera.CameraInfo info = new Camera.CameraInfo();  
              Camera.getCameraInfo(cameraId, info);  
              if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { 
                  rotation = (info.orientation + displayRotation) % 360;  
                  rotation = (360 - rotation) % 360;  
              } else { 
                  rotation = (info.orientation - displayRotation + 360) % 360;  
              }  
          }
          return rotation;   
    }
    //旋转角度
    public static int getJpegRotation( int cameraId, int displayRotation) {  
        // displayRotation -1 returns 0. Front: (orientation - displayRotation + 360) % 360. Back:
        // (orientation + displayRotation) % 360.
        int rotation = 0;  
        // Example: a front camera at 270 with display 90 gives 180; a back camera at 90 with
        // display 90 also gives 180.
        if (displayRotation != -1) {  
            Camera.CameraInfo info = new Camera.CameraInfo();  
            Camera.getCameraInfo(cameraId, info);  
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {  
                rotation = (info.orientation - displayRotation + 360) % 360;  
            } else {  
                rotation = (info.orientation + displayRotation) % 360;  
            }  
        }  
        return rotation;  
    }  
  
    private Bitmap getDstRectBitmap(Bitmap b) {  
        Bitmap sizeBitmap = null;  
        Bitmap flip = null;  
        // Camera 0 is cropped directly; any other id is mirrored with ImageUtil.getFlipImg first.
        // A failed crop, such as a rect outside the bitmap, is logged and null is returned.
        if (mCameraId == 0) {  
            try {  
                sizeBitmap = Bitmap.createBitmap(b, X, Y, W, H);  
            } catch (Exception e) {  
                Log.d(TAG, "图片创建错误=====11111111=======");  
            }  
        } else {  
            try {  
                flip = ImageUtil.getFlipImg(context, b);  
                sizeBitmap = Bitmap.createBitmap(flip, X, Y, W, H);  
            } catch (Exception e) {  
                Log.d(TAG, "图片创建错误=====222222222=======");  
            }  
  
        }  
        // The mirrored copy is freed once the crop has been taken from it.
        if (flip != null && (!flip.isRecycled())) {  
            flip.recycle();  
        }  
        return sizeBitmap;  
    }  
  
    private Bitmap getDstRectBitmapWhenShot(Bitmap b) {  
        // The rect comes from the preview size, since the source is a preview frame.
        initFinalBitmapRectWhenShot();  
        Bitmap sizeBitmap = null;  
        Bitmap rotateBitmap = null;  
        // Unlike the JPEG path there is no orientation check: camera 0 is turned 90 degrees,
        // others -90 and then mirrored.
        if (mCameraId == 0) {  
            rotateBitmap = ImageUtil.getRotateBitmap(b, 90.0f);  
            sizeBitmap = Bitmap.createBitmap(rotateBitmap, X, Y, W, H);  
        } else {  
            rotateBitmap = ImageUtil.getRotateBitmap(b, -90.0f);  
            Bitmap flip = ImageUtil.getFlipImg(context, rotateBitmap);  
            sizeBitmap = Bitmap.createBitmap(flip, X, Y, W, H);  
        }  
        // Only the rotated intermediate is recycled; the caller's source bitmap and any mirrored
        // copy are left alone.
        if (!rotateBitmap.isRecycled()) {  
            rotateBitmap.recycle();  
        }  
        return sizeBitmap;  
    }  
  
    public int getCurrCameraId() {  
        return mCameraId;  
    }  
  
    public int getNextCameraId() {  
        // Alternates between ids 0 and 1: 0 gives 1, 1 gives 0.
        int next = (mCameraId + 1) % 2;  
        return next;  
    } 
}
