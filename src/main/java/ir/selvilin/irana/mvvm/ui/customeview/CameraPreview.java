/*
 * Shows a live camera preview in a SurfaceView and can capture a still frame into a shared Bitmap.
 * Surface callbacks drive the camera's life: creation opens it, each size change restarts the
 * preview, and destruction releases it. The camera and the last picture are static, so every
 * instance and the static takeAPicture share one camera.
 */
package ir.selvilin.irana.mvvm.ui.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    static Camera mCamera;
    SurfaceHolder holder;
    public static Bitmap mBitmap;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
    }

    public static void takeAPicture() {

        // Runs later as the camera's callback, so mBitmap is set only after takeAPicture has
        // returned; the preview is restarted because taking a picture stops it.
        Camera.PictureCallback mPicture = (data, camera) -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length,
                    options);
            mBitmap = realImage;
            camera.startPreview();
        };

        // No camera open yet or already released: nothing is captured.
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, mPicture);
    }

    private void startCamera() {
        int cameraId = 0;
        try {
            // Picks the first front-facing camera; if none exists, cameraId stays 0.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing ==
                        Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            mCamera = Camera.open(cameraId);
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    public void resetCamera() {
        if (holder == null || holder.getSurface() == null) {
            return;
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Camera.Parameters myParam = mCamera.getParameters();
            myParam.getSupportedPreviewSizes();
            mCamera.setParameters(myParam);
            // Preview starts here, not in startCamera, so it needs a surfaceChanged call after
            // surfaceCreated.
            mCamera.startPreview();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        resetCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
}
