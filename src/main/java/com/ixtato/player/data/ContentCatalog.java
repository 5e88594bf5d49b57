package com.ixtato.player.data;

import com.ixtato.player.core.net.Category;
import com.ixtato.player.core.net.LiveStream;
import com.ixtato.player.core.net.VodStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the lists and the map exactly as passed, with no copies, so changes made through the
 * originals show up in every getter.
 */
public final class ContentCatalog {
    private final List<Category> liveCategories;
    private final List<LiveStream> liveStreams;
    private final Map<Long, String> names;
    private final List<String> tags;
    private final List<Category> vodCategories;
    private final List<VodStream> vodStreams;

    /**
     * The parameter order differs from the field order: vod categories, live categories, live
     * streams, vod streams, then names and tags.
     */
    public ContentCatalog(ArrayList vodCategories, ArrayList liveCategories, ArrayList liveStreams, ArrayList vodStreams, HashMap names, List tags) {
        this.vodCategories = vodCategories;
        this.liveCategories = liveCategories;
        this.liveStreams = liveStreams;
        this.vodStreams = vodStreams;
        this.names = names;
        this.tags = tags;
    }

    public final List getTags() {
        return this.tags;
    }

    public final List getLiveStreams() {
        return this.liveStreams;
    }

    public final List getVodCategories() {
        return this.vodCategories;
    }

    public final Map getNames() {
        return this.names;
    }

    public final List getVodStreams() {
        return this.vodStreams;
    }

    public final List getLiveCategories() {
        return this.liveCategories;
    }
}
