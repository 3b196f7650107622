/*
 * Finds a directory for a large disk cache and works out its size. createDefaultCacheDir prefers
 * external cache storage and falls back to internal storage, creating a picasso-big-cache
 * subfolder if it is missing. calculateDiskCacheSize derives a byte budget from the free and total
 * space of the given directory's filesystem, clamped to between 128 and 512 MB.
 */
package com.zentania.zoomsocial.common.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

public class PicassoBigCache {
    private static final String BIG_CACHE_PATH = "picasso-big-cache";

    private static final float MAX_AVAILABLE_SPACE_USE_FRACTION = 0.9f;
    private static final float MAX_TOTAL_SPACE_USE_FRACTION = 0.25f;
    private static final int MIN_DISK_CACHE_SIZE = 128 * 1024 * 1024;
    private static final int MAX_DISK_CACHE_SIZE = 512 * 1024 * 1024;

    @SuppressLint("NewApi")
    static long calculateAvailableCacheSize(File cacheDirectory) {
        long size = 0;
        try {
            StatFs statFs = new StatFs(cacheDirectory.getAbsolutePath());
            long available = 0;
            long total = 0;
            // Before API 18, the block count is cast to long before multiplying so large volumes
            // do not overflow int.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //noinspection deprecation
                available = ((long) statFs.getAvailableBlocks() * statFs.getBlockSize());
                //noinspection deprecation
                total = ((long) statFs.getBlockCount() * statFs.getBlockSize());
            } else {
                available = statFs.getAvailableBytes();
                total = statFs.getTotalBytes();
            }

            // Takes the smaller of 90% of free space and 25% of total space, e.g. 10 GB free on a
            // 32 GB volume gives min(9 GB, 8 GB) = 8 GB.
            size = (long)Math.min(MAX_AVAILABLE_SPACE_USE_FRACTION * available, MAX_TOTAL_SPACE_USE_FRACTION * total);
        } catch (IllegalArgumentException ignored) { }
        return size;
    }

    public static long calculateDiskCacheSize(File dir) {
        // An 8 GB result is clamped to 512 MB, and a 0 result from a failed StatFs rises to 128
        // MB.
        return Math.max(Math.min(calculateAvailableCacheSize(dir), MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    public static File createDefaultCacheDir(Application application) {
        File cache = application.getApplicationContext().getExternalCacheDir();
        if (cache == null) {
            cache = application.getApplicationContext().getCacheDir();
        }
        File result = new File(cache, BIG_CACHE_PATH);
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }
}
