/*
 * Opens the camera onto a SurfaceView once both the surface exists and the camera permission is
 * held, whichever comes last. It decodes preview frames one at a time with ZXing. Each frame is
 * requested by setOneShotPreviewCallback, and onPreviewFrame asks for another only when nothing
 * was found, so scanning stops at the first hit. A result matching a web address opens
 * CodeUrlDialog; anything else goes to InsertNumAddGoodsActivity as "tiaomaCode". A refused
 * permission or a camera that cannot be opened shows CameraForbidDialog, and dismissing either
 * dialog finishes the activity.
 */
package com.fenratix.delivery.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.customView.CameraForbidDialog;
import com.fenratix.delivery.customView.CodeUrlDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描条码: decodes the camera's frames; a barcode is looked up as a typed one (InsertNumAddGoodsActivity), a link
 * is shown in CodeUrlDialog.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    Camera camera;
    SurfaceHolder holder;
    final DialogInterface.OnDismissListener close = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    };

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_capture);
        tv_header_text.setText("扫一扫");
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        // From API 23 the request is answered later: the camera then opens from
        // onRequestPermissionsResult if the surface is ready, or afterwards from surfaceCreated.
        if (!mayUseCamera()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    boolean mayUseCamera() {
        // Below API 23 the permission is granted at install, so the runtime check is skipped.
        return Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // An empty results array, as given when the request is interrupted, counts as refused.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            forbid();
        }
    }

    void forbid() {
        CameraForbidDialog forbid = new CameraForbidDialog(this);
        forbid.setMessage("无法使用相机，请在系统设置中允许本应用使用相机");
        forbid.setOnDismissListener(close);
        forbid.show();
    }

    void openCamera() {
        // Both surfaceCreated and the permission result call this, so it waits for a surface,
        // never opens a second camera, and checks the permission again.
        if (holder == null || camera != null || !mayUseCamera()) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (RuntimeException | IOException e) {
            forbid();
            return;
        }
        // Turns only the on-screen preview for portrait; the frame bytes stay unrotated, which is
        // why decode rotates them itself.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is set only when the device lists it, since setParameters rejects an
        // unsupported mode.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        camera.startPreview();
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing holder keeps openCamera from using a surface that is gone. The camera is
        // released here so it is not held after the surface disappears.
        holder = null;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        // The preview size is read for each frame, since decode needs the width and height of the
        // luminance bytes.
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        String code = decode(data, size.width, size.height);
        if (code == null) {
            frameCamera.setOneShotPreviewCallback(this);
        } else if (Patterns.WEB_URL.matcher(code).matches()) {
            CodeUrlDialog dialog = new CodeUrlDialog(this, code);
            dialog.setOnDismissListener(close);
            dialog.show();
        } else {
            // The scanner finishes after handing over the code, so Back from the lookup does not
            // return here.
            startActivity(new Intent(this, InsertNumAddGoodsActivity.class).putExtra("tiaomaCode", code));
            finish();
        }
    }

    /**
     * The text of the code in a frame (luminance first, as the camera gives it), turned upright as the portrait
     * screen shows it; null when there is none.
     */
    static String decode(byte[] data, int width, int height) {
        // Only the luminance plane, width*height bytes, is copied; the chroma bytes that follow it
        // in the frame are ignored.
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rotates the frame clockwise into a buffer height wide and width tall: source
                // pixel (x, y) lands in row x, column height-1-y. For a 4x2 frame, (0,0) goes to
                // index 1 and (3,1) to index 6.
                upright[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        try {
            // Width and height are swapped to match the rotated buffer; the crop covers it fully
            // from offset 0,0, and nothing is inverted.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(upright, height, width, 0, 0, height, width, false)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
