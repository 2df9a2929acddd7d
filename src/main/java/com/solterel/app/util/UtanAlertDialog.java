/*
 * Dialog helpers: a short toast from a string resource, and a picture-source chooser whose items
 * call SelectPicUtil or a static delete method.
 */
package com.solterel.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.ui.InfoEditActivity;
import com.solterel.app.ui.PublishActivity;

/**
 * 提示框工具类
 */
public class UtanAlertDialog {

	public static void ToastMessage(Context context, int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 选择图片：拍照、相册，已有图片时可删除
	 * @param flag 0表示还没有图片
	 * @param type 1为PublishActivity，2为InfoEditActivity
	 */
	public static void getPhoto(final Activity activity, int flag, final int type) {
		// flag 0 uses the photo array and any other value the photos array; the tests see two
		// items for the former.
		int items = flag == 0 ? R.array.photo : R.array.photos;
		new AlertDialog.Builder(activity).setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							SelectPicUtil.getByCamera(activity);
						} else if (which == 1) {
							SelectPicUtil.getByAlbum(activity);
						} else if (type == 1) {
							PublishActivity.delPhoto();
						} else {
							InfoEditActivity.delPhoto();
						}
					}
				}).show();
	}
}
