/*
 * Measures and empties the app's internal cache folder and, when external storage is mounted, its
 * external cache folder. The byte total is turned into a text with two decimals in KB, MB, GB or
 * TB.
 */
package lib.frame.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理
 */
public class CacheUtils {
    /**
     * 获取缓存大小
     * @param context 上下文
     * @return 格式化大小
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = 0;
        try {
            // Errors are caught, so a failure on the external folder still returns the internal
            // size counted so far.
            cacheSize = getFolderSize(context.getCacheDir());
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSize += getFolderSize(context.getExternalCacheDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CacheUtils.formatSize(cacheSize);
    }

    /**
     * 清除缓存
     * @param context 上下文
     */
    public static void clearCache(Context context) {
        // Removes each cache folder itself along with everything in it. The next call to
        // getCacheDir() normally creates the folder again.
        deleteDir(context.getCacheDir());
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }


    /**
     * 删除方法
     * @param dir 文件
     * @return 是否删除成功
     */
    private static boolean deleteDir(File dir) {
        // Deletes depth-first, because a folder can only be removed once its children are gone.
        if (dir !=null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    // Stops at the first child that cannot be deleted and leaves the rest of that
                    // tree in place.
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * 取得文件夹大小
     * @param file 文件
     * @return 大小(byte)
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // If listFiles returns null, the exception that follows is caught, and the size
            // counted so far is returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].isDirectory())
                {
                    size = size + getFolderSize(fileList[i]);
                }else{
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     * @param size 格式长度
     * @return 格式化之后的大小
     */
    public static String formatSize(double size) {
        double kiloByte = size/1024;
        // Anything under 1024 bytes is shown as "0KB", not as bytes.
        if(kiloByte < 1) {
            return "0KB";
        }

        double megaByte = kiloByte/1024;
        if(megaByte < 1) {
            // Converting through Double.toString keeps the decimal value as printed. For example,
            // 1536 bytes is 1.5 KB and shows as "1.50KB".
            BigDecimal result = new BigDecimal(Double.toString(kiloByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte/1024;
        if(gigaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(megaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte/1024;
        if(teraBytes < 1) {
            BigDecimal result = new BigDecimal(Double.toString(gigaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // The TB case builds the BigDecimal straight from the double, without going through a
        // string first.
        BigDecimal result = new BigDecimal(teraBytes);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }


}
