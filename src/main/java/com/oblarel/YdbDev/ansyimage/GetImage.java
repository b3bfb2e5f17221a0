/*
 * Loads a picture file from a path into a Bitmap, after checking that the path names an existing
 * regular file.
 */
package com.oblarel.YdbDev.ansyimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** 读取本地图片文件 */
public class GetImage {
	Context context;

	public GetImage(Context context) {
		this.context = context;
	}

	/** 图片文件的 Bitmap，文件不存在或无法解码时为 null */
	public Bitmap getimage(String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
