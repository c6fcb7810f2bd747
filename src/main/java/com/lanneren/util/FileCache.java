/*
 * Builds the app's cache paths on disk and reports on them. The constructor picks a picture
 * directory and an upgrade-package directory and creates them, getFile and getFileApk map a name
 * into one of them, and clear empties the picture directory. The static helpers work on any
 * directory: they sum its size recursively, delete it depth first, and turn byte counts into
 * display text.
 */
package com.lanneren.util;

import android.content.Context;

import com.lanneren.app.App;

import java.io.File;
import java.text.DecimalFormat;

public class FileCache {
    
    private File dir;
    private File cachePicDir;       //储存图片文件
    private File cacheApkDir;       //储存升级Apk

    public FileCache(Context context){
        // With external storage mounted, both directories sit under its root with names from App.
        // Otherwise both share the app's internal cache directory, so clear then also deletes
        // upgrade packages kept there.
        if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            {
            cachePicDir = new File(android.os.Environment.getExternalStorageDirectory(),App.imageDir);
            cacheApkDir = new File(android.os.Environment.getExternalStorageDirectory(),App.apkDir);
            }
        else 
            {
            cachePicDir = context.getCacheDir();
            cacheApkDir = context.getCacheDir();
            }

        if(!cachePicDir.exists())
        	cachePicDir.mkdirs();
        if(!cacheApkDir.exists())
        	cacheApkDir.mkdirs();
        }
    
    /**
     * The url is used whole as the child name under the package directory, with nothing stripped.
     */
    public File getFileApk(String url) {
        File f=new File(cacheApkDir, url);
        return f;
    	}
    
    public File getFile(String url){
        File f = new File(cachePicDir,url.substring(url.lastIndexOf("/"), url.length()));
        return f;
    }

    public void clear(){
        File[] files=cachePicDir.listFiles();
        if(files==null)
        	return;
        // Only direct entries go; a subdirectory still holding files stays, since File.delete does
        // not remove non-empty directories.
        for(File f:files)
        	f.delete();
    }
    
	/**
	 * 递归求取目录大小
	 * 
	 * @param dir
	 * @return 目录下所有文件及子目录的字节数
	 */
	public static long getDirSize(File dir){
		if (dir == null) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			if (file.isFile()) {
				dirSize += file.length();
			} else if (file.isDirectory()) {
				// A subdirectory adds its own File.length before the recursive sum of its
				// contents.
				dirSize += file.length();
				dirSize += getDirSize(file); // 递归调用继续统计
			}
		}
		return dirSize;
	}
	
	/**
	 * 删除指定目录下文件及目录
	 * 
	 * @param file
	 * @return
	 */
	public static boolean deleteDirectory(File file){
		// Returns true only if the root itself was finally deleted; a plain file or missing path
		// returns false untouched. Any exception in the loop, including a null listing, is caught
		// and also yields false.
		boolean status = false;
		SecurityManager checker = new SecurityManager();
		File newPath = file;
		checker.checkDelete(newPath.toString());
		if (newPath.isDirectory()) {
			String[] listfile = newPath.list();
			try {
				for (int i = 0; i < listfile.length; i++) {
					File deletedFile = new File(newPath.toString() + "/"	+ listfile[i]);
					if (deletedFile.isDirectory()) {
						// Children are emptied first so the delete just below can succeed on them.
						deleteDirectory(deletedFile);
					}
					deletedFile.delete();
				}
				status = newPath.delete();
			} catch (Exception e) {
				e.printStackTrace();
				status = false;
			}
		} else {
			status = false;
		}
		return status;
	}
	
	/**
	 *格式化单位
	 * 
	 * @param fileS
	 * @return
	 */
	public static String formatFileSize(long fileS) {// 转换文件大小
		// "#.00" always prints two decimals, so 512 gives "512.00B" and 1536 gives "1.50KB"; zero
		// skips the format and gives "0.0MB".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0.0MB";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		
		return fileSizeString;
	}
	
	/**
	 * 格式化KB
	 *
	 * @param fileS
	 * @return
	 */
	public static String formatFileSizeKB(long fileS) {// 转换文件大小
		// Rounds to a whole number of KB: 3000 bytes is 2.93 and prints "3".
		DecimalFormat df = new DecimalFormat("0");
		return df.format((double) fileS / 1024);
	}
	
	
}
