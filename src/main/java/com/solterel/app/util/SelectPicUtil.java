/*
 * Starts the camera or the gallery for a picture, then turns the result into a Bitmap that is also
 * written as a JPEG to a fixed path. Call getByCamera or getByAlbum, then pass the activity's
 * onActivityResult arguments here. The request codes link the two steps.
 */
package com.solterel.app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照或从相册选择图片，选中的图片保存到 /sdcard/temp.jpg 供上传
 */
public class SelectPicUtil {

	public static final String PIC_PATH = "/sdcard/temp.jpg";
	public static final int REQUEST_CAMERA = 1001;
	public static final int REQUEST_ALBUM = 1002;

	/**
	 * 拍照
	 */
	public static void getByCamera(Activity activity) {
		// No output URI is given, so the camera returns only a small bitmap in the data extra that
		// is read below.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 从相册选择
	 */
	public static void getByAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 返回选中的图片，并写入 /sdcard/temp.jpg；取消或其他请求返回null
	 */
	public static Bitmap onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) throws IOException {
		// A cancelled result, an unknown request code or missing data gives null and leaves the
		// file as it was.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_CAMERA && data != null) {
			bitmap = data.getParcelableExtra("data");
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		}
		if (bitmap != null) {
			// Each call overwrites the previous file at quality 80. Failures to open the picture
			// or to write the file throw IOException to the caller.
			FileOutputStream out = new FileOutputStream(PIC_PATH);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		}
		return bitmap;
	}
}
