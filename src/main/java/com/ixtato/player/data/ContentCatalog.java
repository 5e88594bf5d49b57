/*
 * Bundles live and VOD categories, live and VOD streams, a Long-keyed name map and a tag list into
 * one value. The constructor stores the given references without copying, and each getter returns
 * the same reference it was given.
 */
package com.ixtato.player.data;

import com.ixtato.player.core.net.Category;
import com.ixtato.player.core.net.LiveStream;
import com.ixtato.player.core.net.VodStream;

import java.util.List;
import java.util.Map;

public final class ContentCatalog {
    private final List<Category> liveCategories;
    private final List<LiveStream> liveStreams;
    /**
     * Map from Long keys to String names; its contents and any updates belong to whoever built the
     * catalog.
     */
    private final Map<Long, String> names;
    private final List<String> tags;
    private final List<Category> vodCategories;
    private final List<VodStream> vodStreams;

    /**
     * Live categories come before VOD categories in the parameter list, and both have the type
     * List<Category>, so swapping them at a call site compiles and silently mixes the two lists.
     */
    public ContentCatalog(List<Category> liveCategories, List<Category> vodCategories, List<LiveStream> liveStreams, List<VodStream> vodStreams, Map<Long, String> names, List<String> tags) {
        this.vodCategories = vodCategories;
        this.liveCategories = liveCategories;
        this.liveStreams = liveStreams;
        this.vodStreams = vodStreams;
        this.names = names;
        this.tags = tags;
    }

    public final List<String> getTags() {
        return this.tags;
    }

    public final List<LiveStream> getLiveStreams() {
        return this.liveStreams;
    }

    public final List<Category> getVodCategories() {
        return this.vodCategories;
    }

    public final Map<Long, String> getNames() {
        return this.names;
    }

    public final List<VodStream> getVodStreams() {
        return this.vodStreams;
    }

    public final List<Category> getLiveCategories() {
        return this.liveCategories;
    }
}
