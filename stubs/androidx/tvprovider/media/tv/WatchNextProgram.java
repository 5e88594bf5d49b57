// Stand-in (not part of the app): the members of androidx.tvprovider's WatchNextProgram that the
// app calls, a row of the device's Watch Next table (TvContractCompat.WatchNextPrograms) held as
// ContentValues under the table's column names. The library is not served by the registry here.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

public final class WatchNextProgram {
    private final ContentValues values;

    private WatchNextProgram(ContentValues values) {
        this.values = values;
    }

    /** Reads every column of the cursor's current row. */
    public static WatchNextProgram fromCursor(Cursor cursor) {
        // Copies every column of the row under its own name, with the type the cursor reports, and
        // stores NULL columns as null entries. The library's fromCursor instead reads only the
        // program and Watch Next columns it knows by name and skips null ones, so extra columns
        // never reach its values.
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    values.putNull(name);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(name, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(name, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(name, cursor.getBlob(i));
                    break;
                default:
                    values.put(name, cursor.getString(i));
            }
        }
        return new WatchNextProgram(values);
    }

    /** The row's id, or -1 when it has none. */
    public long getId() {
        Long id = values.getAsLong("_id");
        return id == null ? -1 : id;
    }

    public String getInternalProviderId() {
        return values.getAsString("internal_provider_id");
    }

    /** A row without the column counts as browsable. */
    public boolean isBrowsable() {
        Integer browsable = values.getAsInteger("browsable");
        return browsable == null || browsable == 1;
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setType(int type) {
            values.put("type", type);
            return this;
        }

        public Builder setWatchNextType(int watchNextType) {
            values.put("watch_next_type", watchNextType);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long millis) {
            values.put("last_engagement_time_utc_millis", millis);
            return this;
        }

        public Builder setInternalProviderId(String id) {
            values.put("internal_provider_id", id);
            return this;
        }

        public Builder setIntentUri(Uri uri) {
            values.put("intent_uri", uri == null ? null : uri.toString());
            return this;
        }

        public Builder setTitle(String title) {
            values.put("title", title);
            return this;
        }

        public Builder setEpisodeTitle(String title) {
            values.put("episode_title", title);
            return this;
        }

        /** API 24 and later keep the display-number text column, older versions the number. */
        public Builder setSeasonNumber(int number) {
            if (Build.VERSION.SDK_INT >= 24) {
                values.put("season_display_number", String.valueOf(number));
            } else {
                values.put("season_number", number);
            }
            return this;
        }

        public Builder setEpisodeNumber(int number) {
            if (Build.VERSION.SDK_INT >= 24) {
                values.put("episode_display_number", String.valueOf(number));
            } else {
                values.put("episode_number", number);
            }
            return this;
        }

        public Builder setLastPlaybackPositionMillis(int millis) {
            values.put("last_playback_position_millis", millis);
            return this;
        }

        public Builder setDurationMillis(int millis) {
            values.put("duration_millis", millis);
            return this;
        }

        public Builder setPosterArtUri(Uri uri) {
            values.put("poster_art_uri", uri == null ? null : uri.toString());
            return this;
        }

        public Builder setPosterArtAspectRatio(int ratio) {
            values.put("poster_art_aspect_ratio", ratio);
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(new ContentValues(values));
        }
    }
}
