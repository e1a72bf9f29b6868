/*
 * The permission check either starts the camera or waits for the permission result, which then
 * starts it or fails. Once preview runs, takeRunnable fires after one second. Its picture lands in
 * pictureCallback, which counts faces and either finishes with a result or restarts preview and
 * schedules the next shot. Every exit path goes through releaseCamera, which cancels any pending
 * shot and frees the camera. All camera state lives in the camera, handler and pictureNum fields
 * shared by these callbacks.
 */
package com.calridex.cultivate.main.train.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.calridex.cultivate.R;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;

/**
 * 人脸识别（学习视频、文件时由 VideoActivity / FileWebActivity 以 requestCode 100 打开）。
 * extra "faceCount"：每张照片至少要有的人脸个数（空或非数字时为 1）；
 * extra "cameraCount"：最多拍照次数（空或非数字时为 1）。
 * 用前置摄像头（没有则用 0 号摄像头）逐张拍照，每张解码为 RGB_565 图片后用 FaceDetector 找人脸：
 * 某一张的人脸数不少于 faceCount 即通过；拍完 cameraCount 张仍没有则不通过；
 * 没有摄像头权限时先申请，未授权或摄像头打不开也算不通过。
 * 结果以 RESULT_OK + boolean extra "result" 返回；按返回键则为 RESULT_CANCELED。
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    private TextView stateTV;
    private Camera camera;
    /**
     * Created on the main thread, so takeRunnable runs there and can update stateTV directly.
     */
    private Handler handler = new Handler();

    private int faceCount = 1;    //需要的人脸个数
    private int cameraCount = 1;    //最多拍照次数
    /**
     * Increased before each shot, so after the third picture it is 3 and is compared with
     * cameraCount at that value.
     */
    private int pictureNum = 0;    //已拍照次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initTitle(TitleStyle.LEFT, "人脸识别");
        titleLeftLayout.setOnClickListener(this);
        stateTV = (TextView) findViewById(R.id.tv_state);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_camera);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        // For example, a faceCount extra of "2" and a missing cameraCount extra give faceCount 2
        // and cameraCount 1.
        faceCount = getCount(getIntent().getStringExtra("faceCount"));
        cameraCount = getCount(getIntent().getStringExtra("cameraCount"));

        //没有摄像头权限时先申请
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            // The request code is not checked in onRequestPermissionsResult, so any permission
            // result reaching this activity is read as the camera answer.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which is what an interrupted request gives, counts as a
        // refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            //未授权，识别不通过
            setCheckResult(false);
        }
    }

    private void startCamera() {
        try {
            // Camera.open throws a RuntimeException when the camera is busy or missing. That is
            // caught below and ends the check as a failure.
            camera = Camera.open(getCameraId());
            // The surface may not exist yet at this point; surfaceCreated attaches the preview
            // again once it does.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            //摄像头打不开，识别不通过
            setCheckResult(false);
            return;
        }
        stateTV.setText("请正对屏幕，正在拍照识别...");
        // The one-second delay gives the preview time to run and the user time to face the screen
        // before the first shot.
        handler.postDelayed(takeRunnable, 1000);
    }

    //空或非数字按 1 处理
    private int getCount(String count) {
        try {
            // For example, " 3 " gives 3, "0" or "-2" is raised to 1, and null makes trim throw,
            // which also gives 1.
            return Math.max(1, Integer.parseInt(count.trim()));
        } catch (Exception e) {
            return 1;
        }
    }

    //有前置摄像头用前置，否则用 0 号
    private int getCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // 0 is also returned when the device has no cameras at all; Camera.open then fails and the
        // check fails.
        return 0;
    }

    private Runnable takeRunnable = new Runnable() {
        @Override
        public void run() {
            pictureNum++;
            stateTV.setText("第" + pictureNum + "次拍照识别...");
            try {
                // takePicture throws a RuntimeException if the camera is in the wrong state, which
                // ends the check as a failure instead of crashing.
                camera.takePicture(null, null, pictureCallback);
            } catch (RuntimeException e) {
                e.printStackTrace();
                setCheckResult(false);
            }
        }
    };

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera c) {
            // findFaces never returns more than faceCount, so this passes only when exactly
            // faceCount faces are found. With faceCount 2 and cameraCount 3, three shots that each
            // find one face end with false after the third.
            if (findFaces(data) >= faceCount) {
                setCheckResult(true);
            } else if (pictureNum >= cameraCount) {
                setCheckResult(false);
            } else {
                //拍照后预览会停止，重新开始预览再拍下一张
                stateTV.setText("未识别到人脸，请正对屏幕");
                camera.startPreview();
                handler.postDelayed(takeRunnable, 1000);
            }
        }
    };

    //照片中的人脸个数
    private int findFaces(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 is the bitmap format android.media.FaceDetector works with, so the JPEG is
        // decoded straight into it.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return 0;
        }
        // The array length and the detector's maximum are both faceCount, which caps the count
        // this method can return.
        FaceDetector.Face[] faces = new FaceDetector.Face[faceCount];
        int num = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), faceCount).findFaces(bitmap, faces);
        // The bitmap is not used after detection, so its pixel memory is freed at once instead of
        // waiting for garbage collection.
        bitmap.recycle();
        return num;
    }

    private void setCheckResult(boolean result) {
        // The camera is released before finishing, so a pending shot cannot fire on a closed
        // screen and the camera is free for the next open.
        releaseCamera();
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void releaseCamera() {
        // Pending shots are removed first, so a queued takeRunnable cannot run against the camera
        // after it has been set to null.
        handler.removeCallbacks(takeRunnable);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Nulling the field makes later calls, such as onDestroy after setCheckResult, skip
            // the release.
            camera = null;
        }
    }

    @Override
    public void onBackPressed() {
        releaseCamera();
        // No data Intent is set, so the caller can tell a back press apart from a failed check,
        // which comes with RESULT_OK and result false.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    //界面准备好后把预览显示到界面上
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // camera is still null while the permission request is pending; startCamera attaches the
        // surface itself when it runs later.
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
