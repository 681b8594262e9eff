/*
 * Scans external MediaStore images for JPEG and PNG files, newest modified first, and groups their
 * paths by parent folder name into ImageGroup objects. The group list is the task's result, passed
 * to the listener by BaseTask once the scan ends. Success is false if the query or the loop
 * throws, including when the query returns a null cursor.
 */
package com.cydetia.view.other.component.multimage.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydetia.view.other.component.multimage.listener.OnTaskResultListener;
import com.cydetia.view.other.component.multimage.model.ImageGroup;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.ArrayList;

public class ImageLoadTask extends BaseTask {

	private Context mContext = null;

	private ArrayList<ImageGroup> mGruopList = new ArrayList<ImageGroup>();

	public ImageLoadTask(Context mContext) {
		super();
		this.mContext = mContext;
		// 获取列表数据
		result = mGruopList;
	}

	public ImageLoadTask(Context mContext, OnTaskResultListener listener) {
		this(mContext);
		// 添加回调
		setOnResultListener(listener);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = mContext.getContentResolver();
		// 只查询jpeg和png的图片
		String selection = MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE
				+ "=?";
		Cursor mCursor = null;
		try {
			mCursor = mContentResolver.query(mImageUri, null, selection, new String[]{ "image/jpeg", "image/png" },
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (mCursor.moveToNext()) {

				// 获取图片的路径
				String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				File file = new File(path);
				String dirName;
				if (file.getParentFile() != null) {
					// The group key is only the parent folder's name: "/sdcard/DCIM/Camera/a.jpg"
					// gives "Camera".
					dirName = file.getParentFile().getName();
				} else {
					dirName = file.getName();
				}
				ImageGroup group = new ImageGroup();
				group.setDirName(dirName);
				// indexOf uses ImageGroup's equals to find an existing group for this folder. Rows
				// come newest first, so each group keeps its paths in that order and groups are
				// listed by their newest image.
				int index = mGruopList.indexOf(group);
				if (index >= 0) {
					ImageGroup tempGroup = mGruopList.get(index);
					tempGroup.addImage(path);
				} else {
					group.addImage(path);
					mGruopList.add(group);
				}
			}
		} catch (Exception e) {
			L.e(e);
			return false;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return true;
	}
}
