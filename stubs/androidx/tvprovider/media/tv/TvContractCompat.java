// Stand-in (not part of the app): the members of androidx.tvprovider's TvContractCompat that the
// app calls. The TV provider itself is part of the device (content://android.media.tv); this library
// only names its table and columns, and it is not served by the registry here.
package androidx.tvprovider.media.tv;

import android.net.Uri;

public final class TvContractCompat {
    public static final String AUTHORITY = "android.media.tv";

    private TvContractCompat() {
    }

    /** The "Play Next" (Watch Next) programmes of the TV home screen. */
    public static final class WatchNextPrograms {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/watch_next_program");

        private WatchNextPrograms() {
        }
    }
}
