/*
 * Path constants for the app's folder under the public DCIM directory, plus helpers that create
 * parent folders, save a bitmap as a JPEG, check storage and delete files or folder trees.
 * Subfolder names such as HeadImage end in a separator and are appended to APP_FILE_LOCAL, so
 * saveHeadImg writes to DCIM, then the app folder, then headImg, then the given name with .jpg.
 */
package cn.miletec.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件管理类
 * 
 */
public class HelpFile {

	/**
	 * 应用本地目录和文件名
	 */
	public static final String APP_FILE_LOCAL_NAME = "miletec";

	/**
	 * Evaluated once at class load: DCIM/miletec/, with a trailing separator so subfolder names
	 * like HeadImage append directly.
	 */
	public static final String APP_FILE_LOCAL = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ File.separator
			+ APP_FILE_LOCAL_NAME
			+ File.separator;

	/**
	 * The DCIM directory itself, without the app subfolder.
	 */
	public static final File APP_FILE_LOCAL_CAMERA = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);// 获取照相图片存储路径

	/**
	 * 应用本地目录和文件名：我账户头像
	 */
	public static final String HeadImage = "headImg" + File.separator;
	
	public  static final String VoucherImage ="Voucher"+File.separator;

	/**
	 * 创建多层级目录
	 * 
	 * @param filePath
	 *            待创建目录名
	 */
	public static File makeDirs(String filePath) {
		// Only the parent part of the path is created: for "/a/b/c.jpg" that is "/a/b", so the
		// last segment is treated as a file name.
		String folderName = getFolderName(filePath);
		if (HelpString.isEmpty(folderName)) {
			return null;
		}

		File folder = new File(folderName);
		if (folder.exists() && folder.isDirectory()) {
			return folder;
		} else {
			// mkdirs also creates missing ancestors; null is returned when creation fails.
			if (folder.mkdirs()) {
				return folder;
			}
		}

		return null;
	}

	/**
	 * 获取文件夹名称
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 去除文件名的文件路径
	 */
	public static String getFolderName(String filePath) {
		if (HelpString.isEmpty(filePath)) {
			return filePath;
		}

		int filePosi = filePath.lastIndexOf(File.separator);
		// A path with no separator has no folder part, so "photo.jpg" gives "" and makeDirs
		// returns null.
		return (filePosi == -1) ? "" : filePath.substring(0, filePosi);
	}

	/**
	 * 根据位图图片生成本地图片文件
	 * 
	 * @param bmp
	 *            位图图片
	 * @param context
	 *            上下文
	 * @param imageName
	 *            文件名
	 */
	public static String saveHeadImg(Bitmap bmp, Context context,
			String imageName) {

		String iamgeUrl = "";
		String state = Environment.getExternalStorageState();
		// An empty string is returned when external storage is not mounted.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
			File headImageDir = new File(APP_FILE_LOCAL + HeadImage);
			if (!headImageDir.exists()) {
				headImageDir.mkdirs();
			}
			File f = new File(APP_FILE_LOCAL + HeadImage, imageName + ".jpg");

			try {
				FileOutputStream out = new FileOutputStream(f);
				// Written as JPEG at quality 90.
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

				out.flush();
				out.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The path is built from the name after the write attempt; exceptions above are only
			// printed.
			iamgeUrl = APP_FILE_LOCAL + HeadImage + imageName + ".jpg";
		}
		return iamgeUrl;
	}

	 
	/*
	 * （非 Javadoc）判断sd卡是否存在
	 */
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	 
	/**
	 * 
	 * （非 Javadoc） 删除文件
	 * @param path 要删除的文件路径名
	 */
	public static boolean deleteFile(String path) {
		// An empty path or a missing file counts as deleted, so the method returns true.
		boolean deleted = true;

		if (HelpString.isEmpty(path)) {
			return deleted;
		}

		File file = new File(path);
		if (!file.exists()) {
			return deleted;
		}

		if (file.isFile()) {
			deleted = file.delete();
		} else if (file.isDirectory()) {
			File files[] = file.listFiles();
			// Children are removed depth-first and their results are not collected, but the final
			// delete of the folder fails if anything is left inside it.
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				} else if (f.isDirectory()) {
					deleteFile(f.getAbsolutePath());
				}
			}
			deleted = file.delete();
		} else {
			// A path that is neither a file nor a directory reports failure.
			deleted = false;
		}

		return deleted;
	}
}
