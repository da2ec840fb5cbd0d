/*
 * Produces a per-install identifier kept in memory, in private preferences and in hidden files on
 * shared storage. getUdid checks the static cache, then the preference, then files at the paths
 * from getWritablePaths, and finally generates a random UUID. Whatever it finds is copied to every
 * writable path that lacks a file and, if the preference was empty, to the preference as well.
 * Paths come from storage volumes, the app's external files directory and the external storage
 * root. Each is reduced to a writable directory and deduplicated.
 */
package cn.cytetec.udid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import cn.cytetec.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;

/**
 * 取得udid的方法如下：
 * 1：从preference取
 * 2：从文件取
 * 3：随机生成
 */
public class OakUdid {
	/**
	 * 在preference文件中存储uuid的key
	 */
	private static final String Oakbarrel_Installation_UUID = "OAKBARREL_INSTALLATION_UUID";

	private static final String UDID_FILE_NAME = ".oak_udid";

	/**
	 * 在preference文件中udid所在的文件名称
	 */
	private static final String AppBaseConfiguration = "APPBASECONFIGURATION";

	/**
	 * Once this is non-empty, later calls return it without any I/O, for the life of the process.
	 */
	private static String strUdid = null;
	/**
	 * 获取用户标识，保证持久性，即用户除非删除所有数据，否则id是唯一不变的
	 * 
	 * @param context
	 * @return udid字符串，取不到时为null
	 */
	public static String getUdid(Context context) {
		// 已经取到，直接返回
		if (!TextUtils.isEmpty(strUdid))
			return strUdid;

		ArrayList<String> writablePathList = getWritablePaths(context);
		boolean needSave = false;
		SharedPreferences uuidPref = null;

		try {
			uuidPref = context.getSharedPreferences(AppBaseConfiguration,
					Context.MODE_PRIVATE);

			strUdid = uuidPref.getString(Oakbarrel_Installation_UUID, null);

			if (TextUtils.isEmpty(strUdid)) {
				// Set whenever the preference had no value, so a value loaded from a file, or a
				// new UUID, is written back to the preference.
				needSave = true;

				// 2：从文件取
				strUdid = loadUdidFromFiles(writablePathList);
				if (TextUtils.isEmpty(strUdid)) {
					// 3：随机生成
					strUdid = UUID.randomUUID().toString();
					LogUtils.d("udid", "create udid from uuid: " + strUdid);
				} else {
					LogUtils.d("udid", "load udid from file: " + strUdid);
				}
			} else {
				LogUtils.d("udid", "load udid from preference: " + strUdid);
			}
		} catch (Exception ex) {
		}
		
		if(!TextUtils.isEmpty(strUdid)){
			// 为文件路径每一个路径保存一份udid，保证可靠性
			saveUdidToFiles(strUdid, writablePathList);

			// uuidPref stays null if getSharedPreferences threw, and then only the files are
			// written.
			if (needSave && (uuidPref != null)) {
				SharedPreferences.Editor preferenceEditor = uuidPref.edit();
				preferenceEditor.putString(Oakbarrel_Installation_UUID, strUdid);
				if (!preferenceEditor.commit()) {
					LogUtils.d("uuid save failed");
				}
				// Reads the key back after commit so the log shows what the preference now holds.
				LogUtils.d("uuid:" + uuidPref.getString(
						Oakbarrel_Installation_UUID, null));
			}

			return strUdid;
		}
		else
			return null;
	}

	private static String loadUdidFromFiles(ArrayList<String> writablePathList) {
		if (writablePathList != null) {
			for (String pathItem : writablePathList) {
				FileInputStream in = null;
				try {
					File uuidFile = new File(pathItem, UDID_FILE_NAME);
					if (uuidFile.exists()) {
						in = new FileInputStream(uuidFile);
						Properties properties = new Properties();
						properties.load(in);
						String udidString = properties
								.getProperty(Oakbarrel_Installation_UUID);
						// An existing file without the key is deleted so a later save can recreate
						// it, and the search moves on to the next path. The first non-empty value
						// found in list order wins.
						if (TextUtils.isEmpty(udidString)) {
							in.close();
							uuidFile.delete();
							continue;
						}
						return udidString;
					}
				} catch (Exception e) {
				} finally {
					if (in != null)
						try {
							in.close();
						} catch (Exception e) {
						}
				}
			}
		}

		return null;
	}

	private static void saveUdidToFiles(String udid,
			ArrayList<String> writablePathList) {
		if (writablePathList != null) {
			for (String pathItem : writablePathList) {
				FileOutputStream out = null;
				try {
					File uuidFile = new File(pathItem, UDID_FILE_NAME);
					// Existing files are never overwritten, so a path that already holds a
					// different id keeps it.
					if (!uuidFile.exists()) {
						out = new FileOutputStream(uuidFile);
						Properties properties = new Properties();
						properties.setProperty(Oakbarrel_Installation_UUID,
								udid);
						properties.store(out, "oad udid");
					}
				} catch (Exception e) {

				} finally {
					if (out != null)
						try {
							out.close();
						} catch (Exception e) {
						}
				}
			}
		}
	}

	/**
	 * 获取存储的路径
	 *  
	 * @param context
	 * @return 可存储的路径列表
	 */
	public static ArrayList<String> getWritablePaths(Context context) {
		// Volumes go into the list first, so they are searched before the external files directory
		// and the storage root.
		ArrayList<String> pathList = getWritableVolumes(context);
		if (pathList == null) {
			pathList = new ArrayList<String>();
		}
		
		try {
			String pathItem;
			File file = context.getExternalFilesDir(null);
			if (file != null) {
				pathItem = file.getAbsolutePath();
				pathItem = getWritablePath(pathItem, context);
				if (pathItem != null)
					if (!isExistInPathList(pathList, pathItem))
						pathList.add(pathItem);
			}
		} catch (Exception e) {
		}
		
		try {
			// SD card
			File file = Environment.getExternalStorageDirectory();
			if (file != null) {
				String pathItem = file.getAbsolutePath();
				pathItem = getWritablePath(pathItem, context);
				if (pathItem != null)
					if (!isExistInPathList(pathList, pathItem))
						pathList.add(pathItem);
			}
		} catch (Exception e) {
		}
		
		return pathList;
	}

	private static String getWritablePath(String path, Context context) {
		// 路径含包名时截掉包名及其后部分，检测上级目录可否写入
		try {
			// Cutting at the package name tests the parent directory: package a.b with path
			// /sdcard/Android/data/a.b/files gives /sdcard/Android/data/. If the name is missing
			// or at index 0, the full path is tested instead. An unwritable directory yields null.
			int p = path.indexOf(context.getPackageName());
			if (p > 0) {
				String realPath = path.substring(0, p);
				File file = new File(realPath);
				if (file.canWrite()) {
					return realPath;
				}
			} else {
				File file = new File(path);
				if (file.canWrite()) {
					return path;
				}
			}
		} catch (Exception e) {
		}

		return null;
	}
	
	private static boolean isExistInPathList(ArrayList<String> pathList, String path) {
		if (path != null) {
			for (String item : pathList) {
				// Matching is exact string equality, so /sdcard and /sdcard/ count as different
				// paths.
				if (item.equals(path))
					return true;
			}
		}
		return false;
	}

	/**
	 * 获得当前可以写入的volume列表
	 * 
	 * @param context
	 */
	private static ArrayList<String> getWritableVolumes(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			// Reflection reaches the storage service's getVolumeList and each volume's getPath. A
			// failure partway through returns the writable volumes collected so far, or an empty
			// list, never null.
			Method getSystemService = context.getClass().getMethod(
					"getSystemService", String.class);
			Object sm = getSystemService.invoke(context, "storage");
			Method getVolumeList = sm.getClass().getMethod("getVolumeList");
			Object[] objs = (Object[]) getVolumeList.invoke(sm);
			for (int i = 0; i < objs.length; i++) {
				Method method = objs[i].getClass().getMethod("getPath");
				method.setAccessible(true);
				String path = (String) method.invoke(objs[i]);
				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					if (file.canWrite()) {
						list.add(path);
					}
				}
			}
		} catch (Exception e) {
		}
		return list;
	}
}
