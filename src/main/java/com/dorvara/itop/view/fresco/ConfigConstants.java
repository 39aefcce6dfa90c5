/*
 * Sets image-cache limits: 40 MB on disk, and in memory a quarter of the VM's maximum heap, e.g.
 * 64 MB of 256 MB.
 */
package com.dorvara.itop.view.fresco;

import com.facebook.common.util.ByteConstants;

/**
 * Fresco的统一配置类
 */
public class ConfigConstants {
    public static final int MAX_DISK_CACHE_SIZE = 40 * ByteConstants.MB;
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
}
