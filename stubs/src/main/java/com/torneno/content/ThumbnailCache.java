/* Stand-in for the platform's thumbnail cache: keeps thumbnails in an in-memory cache of the JVM, by document, version and box. */
package com.torneno.content;

import com.torneno.cache.Cache;
import com.torneno.cache.CacheManager;
import com.torneno.tempo.plugin.thumbnails.Thumbnail;

import org.apache.log4j.Logger;

public class ThumbnailCache {
    private static final Logger LOG = Logger.getLogger(ThumbnailCache.class);
    private static final Cache THUMBNAILS = CacheManager.getInstance().getCacheFactory().createCache("thumbnails");

    public void putThumbnailInCache(Thumbnail thumbnail, Integer maxWidth, Integer maxHeight) {
        String key = thumbnail.getDocumentId() + "/" + thumbnail.getVersion() + "/" + maxWidth + "x" + maxHeight;
        THUMBNAILS.put(key, thumbnail);
        LOG.info("Cached the " + thumbnail.getWidth() + "x" + thumbnail.getHeight() + " thumbnail (" + key + ", "
            + thumbnail.getData().length + " bytes)");
    }
}
