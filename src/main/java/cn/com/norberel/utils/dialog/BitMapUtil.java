/*
 * Shrinks a decoded bitmap to fit a width and height limit while keeping its aspect ratio; only
 * the bitmap and the two limits affect the result.
 */
package cn.com.norberel.utils.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 图片缩放工具
 */
public class BitMapUtil {

    /**
     * 把相册选中的图片按比例缩小到 maxWidth x maxHeight 以内
     *
     * @param bitmap 从 uri 解码出的图片，可能为空
     * @return 缩放后的图片；bitmap 为空时返回 null
     */
    public static Bitmap getBitmapFromUrl(Context context, Bitmap bitmap, double maxWidth, double maxHeight, Uri uri) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The smaller ratio keeps both sides within bounds: 1440x1080 into 720x1080 gives min(0.5,
        // 1.0) = 0.5, which yields 720x540.
        double scale = Math.min(maxWidth / width, maxHeight / height);
        // Images already inside the limits are returned as the same object and are never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        int newWidth = Math.max(1, (int) (width * scale));
        int newHeight = Math.max(1, (int) (height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
