/*
 * Three-argument function that casts its inputs to two strings and an Episode and returns
 * EpisodeUtils.formatEpisodeLabel for them; an argument of another type throws ClassCastException.
 */
package app.player.ui3;

import com.ixtato.player.core.net.Episode;
import com.ixtato.player.data.EpisodeUtils;

public final class EpisodeLoader implements B4.f {
    @Override
    public final Object b(Object p1, Object p2, Object p3) {
        String first = (String) p1;
        String second = (String) p2;
        Episode episode = (Episode) p3;
        EpisodeUtils.INSTANCE.getClass();
        return EpisodeUtils.formatEpisodeLabel(first, second, episode);
    }
}
