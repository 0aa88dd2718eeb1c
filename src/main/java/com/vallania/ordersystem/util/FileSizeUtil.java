/*
 * Measures the bytes of a file or a whole directory tree and turns the total into text or into a
 * number in a chosen unit. getSizeIn, getPathSize and getPathSizeText share one pattern: they walk
 * with getDirSize or getFileSize, and if any step throws, they log it and use 0 for the entire
 * path, discarding any partial sum. Measuring a missing file creates it empty as a side effect.
 */
package com.vallania.ordersystem.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtil {

    /**
     * Unit codes for convertSize; each step up is a factor of 1024.
     */
    public final static int UNIT_B = 1;
    public final static int UNIT_KB = 2;
    public final static int UNIT_MB = 3;
    public final static int UNIT_GB = 4;

    /**
     * 获取单位化后的文件大小
     */
    public static double getSizeIn(String path,int unit){
        File file = new File(path);
        long fileS = 0;
        try {
            if (file.isDirectory()){
                fileS = getDirSize(file);
            }else{
                fileS = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小","获取失败!");
        }
        return convertSize(fileS,unit);
    }

    /**
     * 获取文件大小(单位B)
     */
    public static long getPathSize(String path) {
        File file = new File(path);
        long filesize = 0;
        try {
            if (file.isDirectory()) {
                filesize = getDirSize(file);
            } else {
                filesize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return filesize;
    }

    /**
     * 递归计算目录内容的总大小
     */
    private static long getDirSize(File file) throws Exception
    {
        // listFiles returns null for an unreadable directory, which then counts as 0 and the
        // rest of the walk goes on.
        File[] children = file.listFiles();
        long size = 0;
        if (children == null) {
            return size;
        }
        for (int i = 0; i < children.length; i++)
        {
            if (children[i].isDirectory()){
                size += getDirSize(children[i]);
            }else{
                size += getFileSize(children[i]);
            }
        }
        return size;
    }

    /**
     * 获取文件大小(单位以适合的单位显示)
     *
     * @param path 文件路径
     * @return 大小
     */
    public static String getPathSizeText(String path) {
        File file = new File(path);
        long filesize = 0;
        try {
            if (file.isDirectory()) {
                filesize = getDirSize(file);
            } else {
                filesize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }

        return formatSize(filesize);
    }

    /**
     * 获取文件大小，文件不存在时创建空文件
     */
    private static long getFileSize(File file) throws Exception
    {
        long size = 0;
        if (file.exists()){
            FileInputStream fis = null;
            // The stream is opened and closed only around reading the length, so a file that
            // cannot be opened throws here and the caller's total becomes 0.
            fis = new FileInputStream(file);
            size = file.length();
            fis.close();
        }else{
            // A missing path is created as an empty file and counts as 0. If its parent directory
            // is missing, createNewFile throws and the whole measurement falls back to 0.
            file.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }

    /**
     * 格式化文件大小（bytes）,单位以合适的单位显示
     */
    public static String formatSize(long fileS){
        String fileSizeString;
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero is handled separately because the "#.00" pattern would print it as ".00". Example:
        // 1536 gives "1.50KB" and 1023 gives "1023.00B".
        if (fileS == 0){
            fileSizeString = "0B";
        }
        else if (fileS < 1024){
            fileSizeString = df.format((double) fileS) + "B";
        }
        else if (fileS < 1048576){
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        }
        else if (fileS < 1073741824){
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        }
        else{
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }


    /**
     * 文件大小转成以相应单位显示
     */

    public static double convertSize(long fileS, int unit){
        // Locale.US keeps the decimal separator a period, so Double.valueOf can parse the
        // formatted text; formatSize uses the default locale and only builds text.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double fileSizeLong = 0;
        // The value is rounded to two places by formatting it and parsing it back, and an unknown
        // unit returns 0. Example: 1536 bytes in UNIT_KB format as "1.50", giving 1.5.
        switch (unit){
            case UNIT_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case UNIT_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case UNIT_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case UNIT_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
        }
        return fileSizeLong;
    }

}
