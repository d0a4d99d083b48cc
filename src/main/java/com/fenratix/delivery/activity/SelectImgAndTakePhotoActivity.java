/*
 * Shows the avatar picker at the bottom of the screen at full width, then waits for a camera or
 * album result. Any result, including a cancel, dismisses the dialog and finishes this screen
 * without an animation. Only a usable picture starts PersonalInfo, with a 200×200 thumbnail.
 */
package com.fenratix.delivery.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.fenratix.delivery.customView.PhotoPickerDialog;
import com.fenratix.delivery.customView.PhotoPickerDialogBuilder;

import org.common.image.util.BitmapUtil;

/**
 * 选择或拍摄头像: hosts the photo picker; the picture taken or picked goes to a new PersonalInfo as extra "data".
 * Closing the picker closes this screen.
 */
public class SelectImgAndTakePhotoActivity extends BaseActivity {
    private static final int TAKE_PHOTO = 1, SELECT_IMG = 2;
    PhotoPickerDialog dialog;

    @Override
    public void initView() {
        tv_header_text.setText("选择头像");
    }

    @Override
    public void initData() {
        dialog = new PhotoPickerDialogBuilder(this).takePhoto("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // No output location is given, so the camera answers with a small Bitmap in the
                // "data" extra.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
            }
        }).selectFromLocal("从相册选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_IMG);
            }
        }).cancel("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.cancel();
            }
        }).create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // MATCH_PARENT width with WRAP_CONTENT height makes the picker a full-width sheet whose
        // height fits its buttons.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = null;
        if (resultCode == RESULT_OK && data != null) {
            // The camera gives its picture as extra "data", the album a uri.
            photo = requestCode == TAKE_PHOTO ? (Bitmap) data.getParcelableExtra("data") : BitmapUtil.decodeUri(this, data.getData());
        }
        // A cancelled pick or missing data leaves photo null, so PersonalInfo is not started.
        if (photo != null) {
            Intent intent = new Intent(this, PersonalInfo.class);
            // An avatar is small: this keeps the extra within what an intent can carry.
            intent.putExtra("data", ThumbnailUtils.extractThumbnail(photo, 200, 200));
            startActivity(intent);
        }
        dialog.dismiss();
        finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }
}
