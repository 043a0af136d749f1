/*
 * Prepares a picked or captured photo for upload. getPath turns a uri into a file path, and
 * getimage decodes that file at a reduced power-of-two sample size. The last two methods write a
 * bitmap as JPEG at quality 90, either to a temporary file or to a single-line Base64 string.
 */
package cn.com.norberel.utils.dialog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照/上传图片用的文件工具
 */
public class FileUtils {

    /** 读取照片时的最大宽高，与相册图片一致 */
    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 1080;

    /**
     * uri 对应的文件路径
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Content uris are resolved through the media store's DATA column; any other scheme, such
        // as a file uri, gives its path part directly.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // The finally block closes the cursor on both the return path and the
                    // empty-result path.
                    cursor.close();
                }
            }
            return null;
        }
        return uri.getPath();
    }

    /**
     * 按比例缩小读取图片文件，读不出时返回 null
     */
    public static Bitmap getimage(String srcPath) {
        if (srcPath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // The sample size doubles while halving once more still leaves a side at or above its
        // limit. For 3000x4000: at 1, 1500 >= 720 gives 2; at 2, 750 >= 720 gives 4; at 4, 375 and
        // 500 are under both limits, so it stops at 4 and decodes to about 750x1000. Sizes that
        // are not positive, as reported when the file can't be read, skip the loop.
        while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH
                || options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * 把图片保存为临时 jpg 文件
     */
    public static File saveBitmapFile(Bitmap bitmap) {
        // The name comes from the current millisecond, in the JVM's temporary directory; the File
        // is returned even when writing failed, so it may be absent or partial.
        File file = new File(System.getProperty("java.io.tmpdir"),
                "upload_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 图片转为 Base64 文本（jpg）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP keeps the encoded text on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
