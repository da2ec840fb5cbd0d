/*
 * Converts between Bitmap and JPEG bytes and loads a content Uri at a target size.
 * resizeFile2Bitmap reads the stream twice through decode: once for bounds only, then with a
 * power-of-two sample size, and finally scales the result exactly.
 */
package cn.miletec.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class HelpBitmap {

	/** 压缩为 JPEG 字节，bitmap 为 null 时返回 null */
	public static byte[] getBytes(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// quality goes to compress unchanged; for JPEG it ranges from 0 to 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	public static Bitmap getBitmap(byte[] data) {
		if (data == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 读取 uri 的图片并缩放为 w x h；h 为 0 时按原比例。读不到时返回 null
	 */
	public static Bitmap resizeFile2Bitmap(Context context, Uri uri, int w, int h) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			// A bounds-only decode returns no bitmap; sizes that are not positive mean the stream
			// could not be read as an image.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			// With h 0 the aspect ratio is kept: a 4000x3000 image at w 800 gets height 600; the
			// height is never below 1.
			int height = h > 0 ? h : Math.max(1, Math.round((float) options.outHeight * w / options.outWidth));
			// 先按 2 的幂采样，采样后仍不小于目标尺寸
			int sample = 1;
			// Doubles the sample while the next halving still stays at or above the target. For
			// 4000x3000 to 800x600: sample 2 gives 2000x1500 and 4 gives 1000x750, while 8 would
			// give 500x375, so sample stops at 4.
			while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = decode(context, uri, options);
			if (bitmap == null) {
				return null;
			}
			// The exact resize; the sampled bitmap is recycled only when createScaledBitmap
			// returned a different object.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			return scaled;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// Closes the stream after each of the two decodes; an IOException from opening or
			// closing propagates to resizeFile2Bitmap, which returns null.
			in.close();
		}
	}
}
