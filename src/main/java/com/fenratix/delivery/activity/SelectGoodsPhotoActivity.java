/*
 * Lets the user take or pick a product picture through a photo picker dialog, shown as soon as the
 * view is built. The camera path checks the runtime permission and that a camera app exists, and
 * shows CameraForbidDialog if either check fails. onActivityResult turns the camera or album
 * result into one Uri and returns it as "path", saving a camera thumbnail to the cache dir first.
 */
package com.fenratix.delivery.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.fenratix.delivery.customView.CameraForbidDialog;
import com.fenratix.delivery.customView.PhotoPickerDialog;
import com.fenratix.delivery.customView.PhotoPickerDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选择商品图片: take a photo or pick one; answers RESULT_OK with extra "path", the image's Uri.
 */
public class SelectGoodsPhotoActivity extends BaseActivity {
    /**
     * These request codes are also reused as the permission request code for the camera.
     */
    static final int CAMERA = 1, ALBUM = 2;
    PhotoPickerDialog dialog;

    @Override
    public void initView() {
        tv_header_text.setText("选择图片");
        dialog = new PhotoPickerDialogBuilder(this).takePhoto("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                takePhoto();
            }
        }).selectFromLocal("从相册选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
            }
        }).cancel("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        }).create();
        dialog.show();
    }

    void takePhoto() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back in onRequestPermissionsResult, which calls takePhoto again so
            // that the camera-app check still runs.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA);
        } else if (camera.resolveActivity(getPackageManager()) == null) {
            forbid();
        } else {
            startActivityForResult(camera, CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // An empty results array, as on a cancelled request, counts as denied.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            forbid();
        }
    }

    void forbid() {
        CameraForbidDialog forbid = new CameraForbidDialog(this);
        forbid.setMessage("无法使用相机，请在系统设置中允许本应用使用相机");
        forbid.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri image = data.getData();
        // A capture intent sent without an output location returns a small Bitmap in the "data"
        // extra rather than a Uri. It is written as a JPEG at quality 90 to a time-named cache
        // file, and that file's Uri is returned instead.
        if (requestCode == CAMERA && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            File file = new File(getCacheDir(), "photo" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                image = Uri.fromFile(file);
            } catch (IOException e) {
                toastShow("保存照片失败");
            }
        }
        // If the save failed and data.getData() was null, nothing is returned and the screen stays
        // open with its dialog.
        if (image != null) {
            setResult(RESULT_OK, new Intent().putExtra("path", image.toString()));
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
