/*
 * Copies files from the file system or from the app's assets to target paths, and reads a single
 * asset as bytes or as text. copyFolder and copyFilesFassets both walk directories recursively,
 * creating target folders as they go. getByte and getString open the asset through getInputStream
 * and close streams through IOStreamManager. Most methods print errors and return null or partial
 * results, but copyFile rethrows and copyFilesFassets lets exceptions propagate.
 */
package com.kz.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {


    /**
     * Copies each regular file in oldPath into newPath and recurses into subfolders. If oldPath is
     * not a listable directory, list() returns null and the loop throws a NullPointerException,
     * which the catch prints. Any exception ends the whole copy, and files copied before it stay
     * in place.
     */
    public static void copyFolder(String oldPath, String newPath) {
        try {
            File newFile = new File(newPath);
            newFile.mkdirs();//如果文件夹不存在 则建立新文件夹
            String[] file = new File(oldPath).list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                // Adds a separator only when oldPath lacks a trailing one, so "a/" with "x" and
                // "a" with "x" both give a/x.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(newPath + "/" +
                            (temp.getName()).toString());
                    // 5 KB buffer; only len bytes from each read are written, so a short final
                    // chunk is copied exactly.
                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                if (temp.isDirectory()) {//如果是子文件夹
                    // Recurses with the subfolder as the new source and a subfolder of the same
                    // name under newPath as the target.
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }
        } catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();
        }
    }

    /**
     * Instance method, unlike the others here. It copies one file only if the source exists, and a
     * missing source does nothing. bytesum is a running total printed after each chunk; a
     * 3000-byte file read in full 1444-byte chunks prints 1444, 2888 and then 3000. Any error is
     * printed and then rethrown wrapped in a RuntimeException.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                InputStream inputStream = new FileInputStream(oldPath);
                FileOutputStream fileOutputStream = new FileOutputStream(newPath);
                byte[] bytes = new byte[1444];
                while ((byteread = inputStream.read(bytes)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fileOutputStream.write(bytes, 0, byteread);
                }
                inputStream.close();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 通过文件流拷贝
     *
     * @param context    上下文
     * @param assetsPath 相对路径
     * @param desPath    目标路径
     * @throws Exception 抛出错误
     */
    public static void copyFilesFassets(Context context, String assetsPath, String desPath) throws Exception {
        System.out.println("Copy " + assetsPath + " -> " + desPath);
        //获取assets目录下的资源
        String[] fileNames = context.getAssets().list(assetsPath);
        // AssetManager.list returns an empty array for a plain file, so an asset path with no
        // entries is handled as a file and opened in the else branch.
        if (fileNames.length > 0) {//如果是目录
            File file = new File(desPath);
            file.mkdirs();//如果文件夹不存在，则递归
            for (String fileName : fileNames) {
                // Extends the asset path and the target path with the same name, keeping the two
                // trees parallel; for example, assetsPath "fonts" with entry "a.ttf" is copied to
                // desPath/a.ttf.
                copyFilesFassets(context, assetsPath + File.separator + fileName, desPath + File.separator + fileName);
            }
        } else {//如果是文件
            InputStream is = context.getAssets().open(assetsPath);
            FileOutputStream fos = new FileOutputStream(new File(desPath));
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取，读取byte字节
                fos.write(buffer, 0, byteCount);//将读取的输入流写入输出流
            }
            fos.flush();//刷新缓冲区
            is.close();
            fos.close();
        }
    }


    /**
     * Reads a whole asset into memory in 1 KB chunks. It returns null if the asset cannot be
     * opened, and also if a read fails partway, because buffer is assigned only after the loop
     * finishes. Streams are closed in finally in either case.
     */
    public static byte[] getByte(Context context, String uri) {
        byte[] buffer = null;
        ByteArrayOutputStream baos = null;
        InputStream inputStream = null;
        try {
            inputStream = getInputStream(context, uri);
            if (inputStream == null) {
                return null;
            }
            baos = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int len;
            while ((len = inputStream.read(data, 0, data.length)) != -1) {
                baos.write(data, 0, len);
            }
            buffer = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOStreamManager.close(baos);
            IOStreamManager.close(inputStream);
        }
        return buffer;
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened; the caller owns the
     * returned stream and must close it.
     */
    public static InputStream getInputStream(Context context, String filepath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;

    }

    /**
     * Returns an empty string when the asset cannot be opened, and the lines read so far if a read
     * fails partway.
     */
    public static String getString(Context context, String filepath) {
        InputStream inputStream = null;
        String str;
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            inputStream = getInputStream(context, filepath);
            if (inputStream == null) {
                return sb.toString();
            }
            // No charset is given, so bytes are decoded with the platform default, which is UTF-8
            // on Android.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            // Reads every line until end of stream; each line is followed by a line break.
            while ((str = bufferedReader.readLine()) != null) {
                // A final line with no line break still gets one, so the text a, newline, b comes
                // back as a, newline, b, newline.
                sb.append(str).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOStreamManager.close(bufferedReader);
            IOStreamManager.close(inputStream);
        }
        return sb.toString();
    }


}
