/*
 * Static helpers for comparing dotted version strings, copying and deleting files and directory
 * trees, downloading a URL to a local path, reading and writing one-line UTF-8 text files, and
 * showing a network-error alert that ends an activity. copyDirectory walks the source, handing
 * each file to the path-based copyFile and each subdirectory back to itself with coverage passed
 * down. Both deleteDirectory overloads recurse through the one-argument form and remove files with
 * deleteFile. No state is kept between calls.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class FileUtil {
	// 比对
	public static int compareVersion(String Version, String mVersionNumber) {

		// Returns 1, 0 or -1 by comparing dot-separated parts as integers, the first differing
		// part deciding: 1.10 against 1.9 gives 1, since 10 > 9.
		int i = 0, flag = 0;
		if (Version.equals(mVersionNumber))
			return 0;
		String[] version_array = Version.split("\\.");
		String[] mVersionNumber_array = mVersionNumber.split("\\.");
		int index = Math.min(version_array.length, mVersionNumber_array.length);
		try {
			for (i = 0; i < index; i++) {
				int x = Integer.parseInt(version_array[i]);
				int y = Integer.parseInt(mVersionNumber_array[i]);
				flag = x - y;
				if (flag != 0) {
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			// A non-numeric part among the shared ones falls back to plain string order, giving -1
			// or 1 but never 0, as equal strings returned earlier; 1.a against 1.b gives -1.
			return Version.compareTo(mVersionNumber) < 0 ? -1 : 1;
		}

		// With all shared parts equal, the longer version wins only if one of its extra parts is
		// above zero: 1.2.0 against 1.2 gives 0, and 1.2.1 against 1.2 gives 1. These extra parts
		// are parsed outside the try, so a non-numeric one throws NumberFormatException to the
		// caller.
		if (flag == 0) {
			for (int j = i; j < version_array.length; j++) {
				if (Integer.parseInt(version_array[j]) > 0) {
					return 1;
				}
			}

			for (int j = i; j < mVersionNumber_array.length; j++) {
				if (Integer.parseInt(mVersionNumber_array[j]) > 0) {
					return -1;
				}
			}

			return 0;
		} else {
			return flag > 0 ? 1 : -1;
		}
	}

	/**
	 * 复制整个文件夹内容
	 * 
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf/ff
	 * @return boolean
	 */
	public static boolean copyDirectory(String oldPath, String newPath,
			boolean coverage) {
		File file = new File(oldPath);
		if (!file.exists()) {
			return false;
		}
		if (!file.isDirectory()) {
			return false;
		}
		if (!newPath.endsWith(File.separator)) {
			newPath = newPath + File.separator;
		}
		File mFile = new File(newPath);
		// 如果目标文件夹已经存在
		if (mFile.exists()) {

			// File.delete removes a directory only when it is empty; a non-empty target stays, and
			// each file in it is overwritten because coverage is passed down.
			if (coverage == false) {
				return false;
			} else {

				mFile.delete();
			}
		} else {
			System.out.println("目的目录不存在，准备创建。。。");
			if (!mFile.mkdirs()) {
				System.out.println("复制目录失败：创建目的目录失败！");
				return false;
			}
		}

		String[] filePathList = file.list();
		File temp = null;
		boolean flag = true;
		// Copying stops at the first failed entry and returns false; entries copied before it stay
		// in place.
		for (int i = 0; i < filePathList.length; i++) {
			if (oldPath.endsWith(File.separator)) {
				temp = new File(oldPath + filePathList[i]);
			} else {
				temp = new File(oldPath + File.separator + filePathList[i]);
			}

			if (temp.isFile()) {
				flag = copyFile(temp.getAbsolutePath(), newPath
						+ temp.getName(), coverage);
				if (flag == false)
					break;
			}
			if (temp.isDirectory()) {
				flag = copyDirectory(temp.getAbsolutePath(), newPath
						+ temp.getName(), coverage);
				if (flag == false)
					break;
			}
		}

		if (flag == false) {
			return false;
		}
		return true;
	}

	/**
	 * Closes the given stream once copying starts. Returns false, copying nothing, when the target
	 * exists while coverage is false. Any failure is rethrown wrapped, and the target may be left
	 * partly written.
	 */
	public static boolean copyFile(InputStream is, String fileDisk,
			boolean coverage) throws Exception {
		OutputStream os = null;
		File mFileDisk = new File(fileDisk);

		if (mFileDisk.exists()) {

			if (coverage == true) {
				mFileDisk.delete();
			} else {
				return false;
			}
		} else {

			// 如果上层目录不存在 创建
			if (!mFileDisk.getParentFile().exists()
					&& !mFileDisk.getParentFile().mkdirs()) {
				return false;
			}
		}

		try {
			os = new FileOutputStream(mFileDisk);
			byte data[] = new byte[16 * 1024];
			int len = 0;
			while ((len = is.read(data)) > 0) {
				os.write(data, 0, len);
			}
		} catch (Exception e) {
			// The original failure becomes the cause, and the finally block still closes both
			// streams before it propagates.
			throw new Exception(e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return true;
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf.txt
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf/ff.txt
	 * @return boolean
	 */

	public static boolean copyFile(String oldPath, String newPath,
			boolean coverage) {
		// Returns false if the source is missing, is not a regular file, the target exists while
		// coverage is false, its target parent cannot be created, or any I/O step fails.
		File oldFile = new File(oldPath);
		if (!oldFile.exists()) {
			return false;
		}
		if (!oldFile.isFile()) {
			return false;
		}
		File mFile = new File(newPath);
		// 如果目标文件已经存在
		if (mFile.exists()) {

			if (coverage == true) {
				mFile.delete();
			} else {
				return false;
			}

		} else {
			// 如果上一层目录不存在，创建目录
			if (!mFile.getParentFile().exists()
					&& !mFile.getParentFile().mkdirs()) {
				return false;
			}

		}

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(oldFile);
			// Opening the target creates it or truncates it, so a failure during the copy can
			// leave a partial target.
			out = new FileOutputStream(mFile);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 删除文件夹以及所有子文件; 先删除空文件再删除父目录
	 * 
	 * @param filePath
	 */
	public static void deleteDirectory(String filePath) {
		boolean flag = false;
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		if (files == null) {
			return;
		}
		// A file that deleteFile reports missing stops the loop, but subdirectory calls return
		// nothing, so one left behind does not. The final delete succeeds only if everything
		// inside was removed, and its result is ignored.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子文件
			else {
				deleteDirectory(files[i].getAbsolutePath());
			}
			// 删除子目录
		}

		// 删除当前文件夹

		dirFile.delete();

	}

	/**
	 * 删除文件夹以及所有子文件; 先删除空文件再删除父目录
	 * 
	 * @param filePath
	 */
	public static void deleteDirectory(String filePath, DeleteCallback callBack) {

		try {
			boolean flag = false;
			if (!filePath.endsWith(File.separator)) {
				filePath = filePath + File.separator;
			}
			File dirFile = new File(filePath);
			if (!dirFile.exists() || !dirFile.isDirectory()) {
				// 删除成功
				callBack.finish(true);
				return;
			}
			flag = true;
			File[] files = dirFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					flag = deleteFile(files[i].getAbsolutePath());
					if (!flag)
						break;
				}
				// 删除子文件
				else {
					// Recurses through the callback-free overload, so only this top-level call
					// reaches callBack.
					deleteDirectory(files[i].getAbsolutePath());
				}
				// 删除子目录
			}

			// 删除当前文件夹

			// 删除成功
			dirFile.delete();
			callBack.finish(true);
		} catch (Exception e) {
			YLog.getInstance().ykLog("delete directory failed");
			callBack.finish(false);
		}
	}

	public interface DeleteCallback {
		public void finish(boolean success);
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			// True once delete is attempted, whatever delete returns; false only when the path is
			// not an existing regular file.
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * sdcard下载文件
	 * 
	 * @param urlPath
	 * @param savePath
	 *            sdcard的路径
	 * @throws Exception
	 */
	public static boolean downfile(Activity activity, String urlPath,
			String savePath) throws Exception {

		InputStream is = null;
		OutputStream os = null;
		try {
			File mFileDisk = new File(savePath);
			// An existing target is always replaced; unlike the copy helpers, there is no coverage
			// flag.
			if (mFileDisk.exists()) {
				mFileDisk.delete();
			} else {
				if (!mFileDisk.getParentFile().exists()
						&& !mFileDisk.getParentFile().mkdirs()) {
					return false;
				}
			}

			System.out.println("urlPath-->" + urlPath);
			URL url = new URL(urlPath);
			URLConnection conn = url.openConnection();

			// Connect and read each time out after 10 seconds, surfacing as the wrapped exception.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			is = conn.getInputStream();
			os = new FileOutputStream(savePath);
			byte[] buffer = new byte[2048];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}

		} catch (Exception e) {
			// A failed download can leave a partial file at savePath, since it was opened before
			// reading.
			throw new Exception(e);
		} finally {
			if (os != null)
				os.close();
			if (is != null)
				is.close();
		}
		return true;
	}

	public static long getFileSizes(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			// On a freshly opened file stream, available reports the bytes left, which is the
			// whole length; a missing file gives 0, like an empty one.
			size = fis.available();
			fis.close();
		} else {
			YLog.getInstance().ykLog("文件不存在");
		}
		return size;
	}

	/**
	 * 网络错误
	 * 
	 * @param context
	 * @param tips
	 */

	public static void networkError(final Activity context, String tips,
			final ErrorInterface errorListener) {
		// Both buttons close the dialog and finish the activity; outside touches are ignored, but
		// the back key can still cancel the dialog without finishing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(tips);
		builder.setTitle(ResourceUtils.getString(context, "tip"));
		builder.setPositiveButton(
				ResourceUtils.getString(context, "confirm"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.finish();

					}
				});
		builder.setNegativeButton(
				ResourceUtils.getString(context, "cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();

	}

	/**
	 * 读字符串
	 * 
	 * @param url
	 */
	public static String readSaveVer(String url) {
		File file = new File(url);
		String str = "";
		try {

			if (file.isFile() && file.exists()) {
				InputStreamReader read = new InputStreamReader(
						new FileInputStream(file), "UTF-8"); // 考虑到编码格式
				BufferedReader bufferedReader = new BufferedReader(read);
				// Only the first line is returned; a missing file or a read error gives an empty
				// string, while an empty file gives null from readLine.
				str = bufferedReader.readLine();
				bufferedReader.close();
			}

		} catch (Exception e) {
			System.out.println("读取文件内容出错");
		}
		return str;

	}

	/**
	 * 写字符串
	 * 
	 * @param url
	 * @param str
	 */
	public static void writeSaveUpdata(String url, String str) {
		File file = new File(url);
		try {
			// FileOutputStream without append mode truncates the file, so the whole new content
			// replaces the old; the parent directory must already exist, unlike in writeSaveVer.
			OutputStreamWriter write = new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8");
			write.append(str);
			write.flush();
			write.close();
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
		}
	}

	/**
	 * 写字符串
	 * 
	 * @param url
	 * @param str
	 */
	public static void writeSaveVer(String url, String str) {
		File file = new File(url);
		try {
			// Creates missing parent directories first, then overwrites any previous content;
			// errors are only printed.
			if (file.getParentFile().exists() == false) {

				file.getParentFile().mkdirs();
			}
			if (file.isFile() == false) {
				file.createNewFile();
			}

			OutputStreamWriter write = new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8");
			write.append(str);
			write.flush();
			write.close();
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("读取文件内容出错");
		}
	}
}
