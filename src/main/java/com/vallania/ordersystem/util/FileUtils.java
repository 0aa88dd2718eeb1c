/*
 * Resolves the app's storage directories, deletes directory trees, maps a Uri to a file path,
 * reads a text file and extracts zip archives from disk or from the app's assets. The three
 * disk-based unzip methods follow one pattern. They walk the ZipFile entries and create folders
 * for directory entries. Each file entry name goes to resolveEntryFile, which builds the target
 * under the output directory and uses isInsideDir to reject names whose canonical path falls
 * outside it. The asset extractor runs the same isInsideDir check on paths it concatenates itself.
 * Stream cleanup goes through closeQuietly, which ignores null and only logs close failures.
 */
package com.vallania.ordersystem.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;
import android.util.Log;

import com.kz.android.app.FrameContext;
import com.kz.android.core.FileServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 文件操作类
 */
public class FileUtils {
	private static String TAG = "o";
	/*app内置数据文件*/
	public static final String APP_JSON_FILE_NAME = "application.json";

	/**
	 * Builds "<cache dir>/crash_log" from getCacheDirPath, or returns null when that path is null;
	 * the directory itself is not created here.
	 */
	public static String getCrashLogDir(Context context) {
		return getCacheDirPath(context)!=null?(getCacheDirPath(context) + File.separator + "crash_log"):null;
	}

	/**
	 * 获取图片文件夹的绝对路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getImageDirPath(Context context) {
		// Returns a path only; the image directory is not created here.
		return getFilesDirPath(context) + File.separator + "image";
	}
	/**
	 * 获取缓存文件夹路径
	 */
	public static String getCacheDirPath(Context context) {
		// Check if media is mounted or storage is built-in, if so, try and use external cache dir
		// otherwise use internal cache dir
		String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir().getPath() : context.getCacheDir()
				.getPath();
		return cachePath;
	}
	/**
	 * 获取文件文件夹路径
	 */
	public static String getFilesDirPath(Context context) {
		// Falls back to the internal files dir only when external storage is both unmounted and
		// removable; otherwise it uses the root of the app's external files dir (null type).
		String cachePath = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.isExternalStorageRemovable() ? context.getFilesDir()
				.getPath() : context.getExternalFilesDir(null).getPath();

		return cachePath;
	}
	/**
	 * 获取缓存的大小
	 */
	public static String getCacheSize(Context context){
		// The size calculation is delegated to the server registered under "app_file_server".
		FileServer mFileServer = (FileServer)FrameContext.getServer(context,"app_file_server") ;
		File cacheDir;
		// Picks the external cache dir only when the state is exactly MEDIA_MOUNTED; unlike
		// getCacheDirPath, removability is not consulted here.
		if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
			cacheDir = context.getExternalCacheDir();
		} else {
			cacheDir = context.getCacheDir();
		}
		// A null cache directory yields the literal "0K" without calling the server.
		return cacheDir!=null?mFileServer.getPathSizeUseShell(cacheDir):"0K";
	}
	/**
	 * 删除文件夹
	 * @param dir 路径
	 * @return 是否删除成功
	 */
	public static boolean deleteRecursively(File dir) {
		// A path that is already gone reports false, not success.
		if (!dir.exists()) {
			return false;
		}
		if (dir.isFile()) {
			return dir.delete();
		}

		// Children go first because File.delete fails on a non-empty directory. Failures on single
		// children are ignored and surface only as the final delete returning false. list()
		// returns null on an I/O error, and then only the delete of the directory itself is tried.
		String[] elements = dir.list();
		if (elements != null) {
			for (String element : elements) {
				deleteRecursively(new File(dir, element));
			}
		}
		return dir.delete();
	}
	/**
	 * 根据Uri获取文件绝对路径
	 * 
	 */

	public static String getPathFromUri(Context context, Uri uri) {

		String filePath = null;
		if (uri == null) // 检验有效性
			return null;

		// With no scheme or a file scheme, the Uri's own path is used; a content Uri is resolved
		// through the DATA column, and any other scheme yields null.
		String scheme = uri.getScheme();
		if (scheme == null) {
			filePath = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			filePath = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			ContentResolver cr = context.getContentResolver();
			String[] filePathColumn = { FileColumns.DATA };
			Cursor cursor = cr.query(uri, filePathColumn, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// getColumnIndex gives -1 when the provider does not expose DATA, which leaves
					// the result null.
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (columnIndex > -1) {
						filePath = cursor.getString(columnIndex);
					}
				}
				cursor.close();
			}
		}

		return filePath;

	}

	public static String readFileToString(String filePath) {

		// Lines are decoded as UTF-8 and joined with no separators, so a file holding "a\nb"
		// returns "ab". On an IOException, including a missing file, whatever was read so far is
		// returned, possibly "".
		String mResult = "";
		BufferedReader reader = null;
		try {
			FileInputStream fis = new FileInputStream(filePath);

			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");

			reader = new BufferedReader(isr);
			String mLine;

			while ((mLine = reader.readLine()) != null) {
				mResult += mLine;
			}
			// The finally block closes the reader again; a second close of a BufferedReader has no
			// effect.
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (reader != null) {

				closeQuietly(reader);

			}
		}
		return mResult;
	}
	
	/**
	 * 解压zip文件到指定目录
	 * 
	 * @param zipFilePath
	 *            zip文件路径 如：/sdcard/test.zip
	 * @param unzipFilePath
	 *            zip文件解压后的文件路径 如：/sdcard/
	 * @return
	 */
	public static boolean unzip(String zipFilePath, String unzipFilePath) {
		InputStream in = null;
		BufferedOutputStream out = null;
		ZipFile mZipFile = null;
		
		try {
			mZipFile = new ZipFile(zipFilePath);
			Enumeration<? extends ZipEntry> mEntries = mZipFile.entries();
			// One 1024-byte buffer is reused for every entry's copy.
			byte buffer[] = new byte[1024];
			int len;

			while (mEntries.hasMoreElements()) {
				ZipEntry mEntry = mEntries.nextElement();

				try {
					if (mEntry.isDirectory()) {
						// 如果是文件夹，则创建该文件夹
						if (!isInsideDir(new File(unzipFilePath), new File(unzipFilePath, mEntry.getName()))) {
							// Thrown into the outer catch, so the method returns false and stops
							// at this entry; files extracted before it stay on disk.
							throw new IOException("Invalid zip entry: " + mEntry.getName());
						}
						// The folder path is plain concatenation with no separator, so
						// unzipFilePath must end with one, as in "/sdcard/". mkdir makes only the
						// last level, while file entries build their own parents through
						// resolveEntryFile.
						String mDirName = unzipFilePath + mEntry.getName();
						mDirName = mDirName.trim();
						File mTmp = new File(mDirName);
						mTmp.mkdir();
					} else {
						// 如果是文件，则将其保存在目录中
						File mFile = resolveEntryFile(unzipFilePath, mEntry.getName());
						// FileOutputStream truncates an existing file of the same name.
						out = new BufferedOutputStream(
								new FileOutputStream(mFile));

						in = new BufferedInputStream(mZipFile.getInputStream(mEntry));
						while ((len = in.read(buffer, 0, 1024)) != -1) {
							out.write(buffer, 0, len);
						}
					}
				} finally {
					// 每个条目处理完后关闭流
					closeQuietly(in);
					// in and out keep their old values across entries, so a later directory entry
					// closes them a second time; closeQuietly tolerates that.
					closeQuietly(out);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// A failure while closing turns an otherwise successful result into false.
				mZipFile.close();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return false;
			}
		}

		return true;

	}

	/**
	 * 解压zip包内的application.json文件
	 * 
	 * @param zipFilePath
	 * @param unzipFilePath
	 * @return
	 */
	public static boolean extractApplicationJson(String zipFilePath,
			String unzipFilePath) {
		InputStream in = null;
		OutputStream out = null;
		ZipFile mZipFile = null;
		try {
			mZipFile = new ZipFile(zipFilePath);
			// getEntry matches the exact name, so only an application.json at the archive root is
			// found.
			ZipEntry jsonEntry = mZipFile.getEntry(APP_JSON_FILE_NAME);
			// 压缩包中没有application.json，提前结束
			if (null == jsonEntry) {
				// An archive with no such entry counts as success.
				return true;
			}
			byte buffer[] = new byte[1024];
			int len;

			// 解压application.json到指定目录
			File mFile = resolveEntryFile(unzipFilePath, jsonEntry.getName());
			out = new BufferedOutputStream(
					new FileOutputStream(mFile));

			in = new BufferedInputStream(mZipFile.getInputStream(jsonEntry));
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// Entry streams are closed before the ZipFile that produced them.
				closeQuietly(in);
				closeQuietly(out);
				mZipFile.close();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return false;
			}
		}
		return true;

	}

	/**
	 * 解压zip到指定文件夹，过滤掉APP_JSON_FILE_NAME
	 * 
	 * @param zipFilePath
	 * @param unzipFilePath
	 * @return
	 */
	public static boolean unzipExcludingApplicationJson(String zipFilePath,
			String unzipFilePath) {
		InputStream in = null;
		BufferedOutputStream out = null;
		ZipFile mZipFile = null;
		try {
			mZipFile = new ZipFile(zipFilePath);
			Enumeration<? extends ZipEntry> mEntries = mZipFile.entries();
			byte buffer[] = new byte[1024];
			int len;

			while (mEntries.hasMoreElements()) {
				ZipEntry mEntry = mEntries.nextElement();

				try {
					// Only the exact root-level name is skipped, so "sub/application.json" is
					// still extracted. The continue still runs the finally block.
					if (mEntry.getName().equals(APP_JSON_FILE_NAME)) {
						// 过滤掉application.json文件
						continue;
					}
					if (mEntry.isDirectory()) {
						// 如果是文件夹，则创建该文件夹
						if (!isInsideDir(new File(unzipFilePath), new File(unzipFilePath, mEntry.getName()))) {
							throw new IOException("Invalid zip entry: " + mEntry.getName());
						}
						String mDirName = unzipFilePath + mEntry.getName();
						mDirName = mDirName.trim();
						File mTmp = new File(mDirName);
						mTmp.mkdir();
					} else {
						// 如果是文件，则将其保存在目录中
						File mFile = resolveEntryFile(unzipFilePath, mEntry.getName());
						out = new BufferedOutputStream(
								new FileOutputStream(mFile));

						in = new BufferedInputStream(mZipFile.getInputStream(mEntry));
						while ((len = in.read(buffer, 0, 1024)) != -1) {
							out.write(buffer, 0, len);
						}
					}
				} finally {
					// 每个条目处理完后关闭流
					closeQuietly(in);
					closeQuietly(out);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			return false;
		} finally {
			try {
				mZipFile.close();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return false;
			}
		}

		return true;
	}
	/**
	 * 将条目名按路径拆分，逐级创建父目录并返回目标文件
	 *
	 * @param unzipOutPath
	 *            解压输出的目录
	 * @param name
	 *            解压的文件名
	 * @return
	 */
	public static File resolveEntryFile(String unzipOutPath, String name) {
		/*将名字中的反斜杠替换成斜杠*/
		String mReplaceName = name.replace("\\","/");
		// Backslashes are normalized first so Windows-style names split too. For example,
		// "a\\b/c.txt" becomes ["a","b","c.txt"], giving parent <out>/a/b and file c.txt.
		String[] mCells = mReplaceName.split("/");
		File mBaseDir = new File(unzipOutPath);
		File mResultFile = mBaseDir;
		if(mCells.length > 1){
			for (int mI = 0; mI < mCells.length - 1; mI++) {
				mResultFile = new File(mResultFile,mCells[mI]);
			}
			File mParentFile = mResultFile;
			mResultFile = new File(mParentFile,mCells[mCells.length - 1]);
			// The check comes before mkdirs, so a name such as "../x/y" is rejected without
			// creating any folder.
			if (!isInsideDir(mBaseDir, mResultFile)) {
				throw new IllegalArgumentException("Invalid zip entry: " + name);
			}
			if(!mParentFile.exists()){
				mParentFile.mkdirs();
			}
		}else{
			// A single-segment name lands directly in the output directory.
			mResultFile = new File(mResultFile,mReplaceName);
			if (!isInsideDir(mBaseDir, mResultFile)) {
				throw new IllegalArgumentException("Invalid zip entry: " + name);
			}
		}
		return mResultFile;
	}

	private static boolean isInsideDir(File dir, File target) {
		try {
			// Appending "." lets getCanonicalPath resolve the directory itself in the same way as
			// the target.
			String mDirPath = new File(dir, ".").getCanonicalPath();
			String mTargetPath = target.getCanonicalPath();
			// The trailing separator keeps a sibling such as "/data/out2" from passing as inside
			// "/data/out".
			String mPrefix = mDirPath.endsWith(File.separator) ? mDirPath : mDirPath + File.separator;
			return mTargetPath.equals(mDirPath) || mTargetPath.startsWith(mPrefix);
		} catch (IOException e) {
			// A path that cannot be canonicalized is treated as outside.
			return false;
		}
	}

	
	
	/*
	 * 将assets中的zip源文件解压到指定目录下
	 */
	public static void unzipFromAssets(Context context, String zipSrcFileName,
			String unzipOutPath) throws Exception {
		// Reads the asset as a stream, so entries come in archive order. Exceptions, including an
		// escaping entry, propagate to the caller.
		InputStream is = context.getAssets().open(zipSrcFileName);
		ZipInputStream zin = new ZipInputStream(is);
		ZipEntry unzipEntry = null;
		
		
		while ((unzipEntry = zin.getNextEntry()) != null) {
			String entryName = unzipEntry.getName();
			if (unzipEntry.isDirectory()) {
				String name = entryName;
				// Strips the trailing "/" that directory entries carry; for example, "img/"
				// becomes "img".
				name = name.substring(0, name.length() - 1);
				// 获取部件的文件夹名
				File unzipDir = new File(unzipOutPath + File.separator + name);
				if (!isInsideDir(new File(unzipOutPath), unzipDir)) {
					throw new IOException("Invalid zip entry: " + entryName);
				}
				unzipDir.mkdirs();			
			} else {
				// 获取每个文件名	
				Log.e(TAG,unzipOutPath + File.separator +entryName);
				
				// 获取解压的目标文件对象
				File unzipFile = new File(unzipOutPath + File.separator
						+ entryName);
				if (!isInsideDir(new File(unzipOutPath), unzipFile)) {
					throw new IOException("Invalid zip entry: " + entryName);
				}

				// Parents are created here because an entry's file can appear before its directory
				// entry, or with no directory entry at all.
				if (!unzipFile.exists()) {
					Log.e(TAG,"Create the file:" + unzipOutPath
							+ File.separator + entryName);
					unzipFile.getParentFile().mkdirs();
					unzipFile.createNewFile();
				}
				// 创建写入目标文件目录的输出流
				FileOutputStream out = new FileOutputStream(unzipFile);
				byte[] buffer = new byte[1024];
				int readedBytes = 0;
				while ((readedBytes = zin.read(buffer)) != -1) {
					out.write(buffer, 0, readedBytes);
					// Flushes after every chunk of up to 1024 bytes.
					out.flush();
				}
				out.close();
			}
		}
		// Closing the ZipInputStream also closes the asset stream it wraps.
		zin.close();

	}

	/**
	 * Null is allowed, so callers can pass streams that were never opened.
	 */
	private static void closeQuietly(Closeable closeable){
		if (closeable == null){
			return;
		}
		try{
			closeable.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		
	}

}
