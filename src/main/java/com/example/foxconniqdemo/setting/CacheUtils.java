/*
 * Measures and clears the app's cache storage. getCacheSize adds up file lengths from getDirSize,
 * which walks a directory tree recursively. It reads the internal cache directory, plus the
 * external one when external storage reports MEDIA_MOUNTED, and then turns the byte total into
 * short text with formatSize. clearCache works on the same two directories but removes them
 * through deleteDir, which deletes from the bottom of the tree up.
 */
package com.example.foxconniqdemo.setting;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的工具
 *
 */
public class CacheUtils {
	/**
	 * 获取文件夹的大小
	 * @param dir
	 * @return
	 * @throws Exception
	 */
	public static long getDirSize(File dir) throws Exception {
		// Sums file lengths depth-first, recursing into subdirectories. If dir is not a directory,
		// listFiles yields null and reading its length throws. The catch then prints the trace and
		// returns the sum so far, so such a call gives 0.
		long ret = 0;
		try {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					ret += getDirSize(files[i]);
				} else {
					ret += files[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	 /**
	  * 格式化的方法  把mb 大小的单位对应   
	  * @param size
	  * @return
	  */
	public static String formatSize(double size) {  
	    // Each tier divides by 1024 and returns at the first unit whose value is at least 1,
	    // rounded half-up to two places. For example, 1536 bytes is 1.5 kilobytes, printed as
	    // "1.50KB". Anything under 1024 bytes gives "0K".
	    double kiloByte = size/1024;  
	    if(kiloByte < 1) {  
	        return "0K";  
	    }  
	      
	    double megaByte = kiloByte/1024;  
	    if(megaByte < 1) {  
	        BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));  
	        return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";  
	    }  
	      
	    double gigaByte = megaByte/1024;  
	    if(gigaByte < 1) {  
	        BigDecimal result2  = new BigDecimal(Double.toString(megaByte));  
	        return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";  
	    }  
	      
	    double teraBytes = gigaByte/1024;  
	    if(teraBytes < 1) {  
	        BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));  
	        return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";  
	    }  
	    BigDecimal result4 = new BigDecimal(teraBytes);  
	    return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";  
	}
	/**
	 * 直接调取
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static String getCacheSize(Context context) throws Exception {
		long fileSize = getDirSize(context.getCacheDir());
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//如果SD卡存在  要把SD卡的存储空间也要进行添加
			fileSize += getDirSize(context.getExternalCacheDir());
		}
		return formatSize(fileSize);
	}
	/**
	 * 清除缓存的功能
	 * @param context
	 */
	public static void clearCache(Context context) {
		System.out.println("开始清除缓存");
		// 1. 获得手机内本应用的缓存
		File cacheDir = context.getCacheDir();//data/data/应用包名/cache/
		deleteDir(cacheDir);
		// 2. 获得手机sd卡中的缓存数据
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 3. 获取sd卡中的位置
			File externalCacheDir = context.getExternalCacheDir();
			deleteDir(externalCacheDir);
		}
		System.out.println("现在有的缓存已清空");
	}

	/**
	 * Deletes children before their parent, because File.delete fails on a non-empty directory. It
	 * returns false at the first child that cannot be removed. The directory passed in is deleted
	 * as well, and a plain file is simply deleted.
	 */
	public static boolean deleteDir(File dir) {
		if (dir == null) {
			return false;
		}
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
}
