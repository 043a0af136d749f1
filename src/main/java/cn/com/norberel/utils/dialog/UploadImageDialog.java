/*
 * Bottom sheet offering three choices: album starts a picker on the caller activity, camera first
 * creates a timestamped jpg and passes it to the camera as its output, and cancel only closes the
 * sheet. Results return to the activity under the public request codes. For the camera, the file
 * to read is the static mCurrentPhotoFile, which the next camera tap replaces.
 */
package cn.com.norberel.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

import cn.com.norberel.R;

/**
 * 选择图片来源的对话框：相册（请求码 1001）或拍照（请求码 1002，照片写入 mCurrentPhotoFile）
 */
public class UploadImageDialog extends Dialog implements View.OnClickListener {

    public static final int REQUEST_GALLERY = 1001;
    public static final int REQUEST_CAMERA = 1002;

    /** 拍照时照片保存的文件 */
    public static File mCurrentPhotoFile;

    private final Activity activity;

    private UploadImageDialog(Activity activity) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        setContentView(R.layout.dialog_upload_image);
        findViewById(R.id.tv_upload_album).setOnClickListener(this);
        findViewById(R.id.tv_upload_camera).setOnClickListener(this);
        findViewById(R.id.tv_upload_cancel).setOnClickListener(this);
        Window window = getWindow();
        // Bottom gravity together with full width makes the sheet sit across the bottom of the
        // screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * This is the only way to build one, since the constructor is private, and the dialog is shown
     * at once.
     */
    public static UploadImageDialog show(Activity activity) {
        UploadImageDialog dialog = new UploadImageDialog(activity);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_upload_album) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } else if (id == R.id.tv_upload_camera) {
            // The app's external pictures directory can be null when shared storage is
            // unavailable; the cache directory is used in that case.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = activity.getCacheDir();
            }
            mCurrentPhotoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        }
        // Every tap, cancel included, closes the dialog, after any activity has been started.
        dismiss();
    }
}
