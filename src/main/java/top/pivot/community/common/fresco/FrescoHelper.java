/*
 * Configures the Fresco image pipeline and offers helpers on top of it. initFresco tries to load
 * the native library and takes a disk cache under the app's top directory when one is set. It then
 * installs a fetcher built on the given OkHttpClient, a pool factory, RGB_565 decoding with
 * downsampling and a heap-sized bitmap memory cache, and initializes Fresco. mPoolFactory is
 * shared: initFresco replaces it, and getPoolFactory creates a default one only while it is still
 * null. getCacheFile, onTrimMemory and clearAllMemoryCaches work on the pipeline that initFresco
 * sets up, so they expect it to have run.
 */
package top.pivot.community.common.fresco;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.getkeepsafe.relinker.ReLinker;

import java.io.File;

import okhttp3.OkHttpClient;

import org.apache.log4j.Logger;

import top.pivot.community.manager.PathManager;

public class FrescoHelper {
    private static final String IMAGE_CACHE_NAME = "image_cache";
    /**
     * Heap limit in bytes from the runtime; for example a 256 MB heap gives a 64 MB memory cache
     * below and a 32 MB eviction limit.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;// 最大1 / 4

    private static final int MAX_CACHE_ENTRIES = 56;
    private static final int MAX_CACHE_EVICTION_ENTRIES = 5;
    private static final int MAX_CACHE_EVICTION_SIZE = MAX_MEMORY_CACHE_SIZE / 2;// 最大1 / 8
    private static final int MAX_CACHE_ASHM_ENTRIES = 128;
    private static final long MAX_DISK_CACHE_SIZE = 40 * ByteConstants.MB;
    private static PoolFactory mPoolFactory;
    private static Logger logger = Logger.getLogger("Fresco");;

    public static DiskCacheConfig buildDiskCacheConfig(Context context){
        // With no top directory there is nowhere to place the cache, so null is returned and
        // initFresco leaves Fresco's default main disk cache in place.
        if(TextUtils.isEmpty(PathManager.instance().getTopDir())){
            return null;
        }

        File baseDir = new File(PathManager.instance().getTopDir());

        // The cache lives in image_cache under the top directory and is capped at 200 MB, dropping
        // to 20 MB and then 10 MB as device storage runs low.
        final DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(baseDir)
                .setBaseDirectoryName(IMAGE_CACHE_NAME)
                .setMaxCacheSize(200 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
                .build();
        return diskCacheConfig;
    }

    public static String imageCachePath(){
        // Plain concatenation: the top directory string must end with a separator for this to name
        // the cache directory.
        return PathManager.instance().getTopDir() + IMAGE_CACHE_NAME;
    }

    public static void initFresco(Context context, OkHttpClient okHttpClient) {
        // The native pipeline library, if present, is loaded before any pipeline object is built.
        try {
            ReLinker.loadLibrary(context, "imagepipeline");
        } catch (Throwable t) {
            logger.trace("load imagepipeline library error", t);
        }
        DiskCacheConfig diskCacheConfig = buildDiskCacheConfig(context);

        // Java-heap memory chunks: the native ones need libimagepipeline.so, which a host may lack.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(new MyOkHttpNetworkFetcher(okHttpClient))
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);

        if (diskCacheConfig != null) {
            builder = builder.setMainDiskCacheConfig(diskCacheConfig);
        }

        // 内存大小根据需求调整
        PoolConfig poolConfig = PoolConfig.newBuilder().build();
        // Kept in mPoolFactory so getPoolFactory hands out the same instance the pipeline uses.
        mPoolFactory = new PoolFactory(poolConfig);
        // RGB_565 stores two bytes per pixel instead of four, and downsampling plus network resize
        // let decodes be scaled down toward the requested size.
        builder.setPoolFactory(mPoolFactory)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setResizeAndRotateEnabledForNetwork(true)
                .setDownsampleEnabled(true);

        // The pipeline reads its bitmap cache limits from this supplier; both branches cap total
        // size at a quarter of the heap and leave the eviction queue entry count and the
        // single-entry size unbounded.
        builder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                // From Lollipop on, at most 56 entries are cached with an eviction queue of up to
                // an eighth of the heap; earlier versions have no entry cap and pass 128 as the
                // eviction queue size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return new MemoryCacheParams(MAX_MEMORY_CACHE_SIZE,
                            MAX_CACHE_ENTRIES,
                            MAX_CACHE_EVICTION_SIZE,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE);
                } else {
                    return new MemoryCacheParams(MAX_MEMORY_CACHE_SIZE,
                            Integer.MAX_VALUE,
                            MAX_CACHE_ASHM_ENTRIES,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE);
                }
            }
        });

        Fresco.initialize(context, builder.build());

        // If the configured initialization did not take, Fresco is initialized with its default
        // settings so later pipeline calls still find one.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
    }

    public static File getCacheFile(ImageRequest request) {
        DefaultCacheKeyFactory cacheKeyFactory = DefaultCacheKeyFactory.getInstance();
        if (cacheKeyFactory == null) {
            return null;
        }

        try {
            // The key is built the same way the pipeline keys encoded images, so it matches the
            // entry stored for this request's image.
            CacheKey cacheKey = cacheKeyFactory.getEncodedCacheKey(request, false);
            BinaryResource cacheRes = ImagePipelineFactory.getInstance()
                    .getMainFileCache().getResource(cacheKey);
            if (cacheRes != null) {
                // A null resource means the image is not in the main disk cache; otherwise the
                // cast exposes the file that backs it.
                FileBinaryResource fileRes = (FileBinaryResource) cacheRes;
                return fileRes.getFile();
            }
            return null;
        } catch (Exception ex) {
            logger.trace("get cache resource error", ex);
            return null;
        }
    }

    public static PoolFactory getPoolFactory() {
        // Creates a default pool factory only when initFresco has not set one; once set, the same
        // instance is returned.
        if (mPoolFactory == null) {
            PoolConfig poolConfig = PoolConfig.newBuilder().build();
            mPoolFactory = new PoolFactory(poolConfig);
            return mPoolFactory;
        }
        return mPoolFactory;
    }

    public static void onTrimMemory(int level) {
        // TRIM_MEMORY_MODERATE and the stronger levels above it drop in-memory images; lighter
        // levels keep the caches, and any exception from clearing is swallowed.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            try {
                clearAllMemoryCaches();
            } catch (Exception ignore) {
            }
        }
    }

    public static void clearAllMemoryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }
}
