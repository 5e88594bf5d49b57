package com.ixtato.player.data;

import app.error.Serializable;
import app.support.FloatUtils;
import app.ui.content.SeriesEncoderBase;
import app.util.PlayerUtils;
import descriptors.MediaSource;
import encoding.CompositeEncoder;
import serialhelpers.SerializerHelper;
import style.StyleKt;

/**
 * Playback position for one item. Element indexes 0–3 map to positionMs, durationMs, updatedAt and
 * hidden, matching mask bits 1, 2, 4 and 8 below.
 */
@Serializable
public final class Progress {
    public static final int $stable = 0;
    public static final ProgressCompanion Companion = new ProgressCompanion();
    private final long durationMs;
    private final boolean hidden;
    private final long positionMs;
    private final long updatedAt;

    /**
     * Bits of i say which fields were present. With i = 3, updatedAt is now and hidden is false.
     * With i = 15, all four values are taken. With i = 5, durationMs is missing and the
     * constructor throws.
     */
    public Progress(int i, long j, long j2, long j3, boolean z) {
        // positionMs and durationMs are required fields
        if (3 != (i & 3)) {
            SerializerHelper.throwMissingFields(i, 3, ProgressSerializer.INSTANCE.getDescriptor());
            // Reached only if the helper returns. It keeps the final fields definitely assigned
            // and raises NullPointerException.
            throw null;
        }
        this.positionMs = j;
        this.durationMs = j2;
        if ((i & 4) == 0) {
            this.updatedAt = System.currentTimeMillis();
        } else {
            this.updatedAt = j3;
        }
        if ((i & 8) == 0) {
            this.hidden = false;
        } else {
            this.hidden = z;
        }
    }

    public Progress(long j2, long j3) {
        this(j2, j3, System.currentTimeMillis(), false);
    }

    public Progress(long j2, long j3, long j4, boolean z) {
        this.positionMs = j2;
        this.durationMs = j3;
        this.updatedAt = j4;
        this.hidden = z;
    }

    public static Progress markHidden(Progress progress, long j2) {
        return new Progress(progress.positionMs, progress.durationMs, j2, true);
    }

    public static final void write(Progress progress, CompositeEncoder encoder, MediaSource mediaSource) {
        SeriesEncoderBase seriesEncoderBase = (SeriesEncoderBase) encoder;
        seriesEncoderBase.encodeLongElement(mediaSource, 0, progress.positionMs);
        seriesEncoderBase.encodeLongElement(mediaSource, 1, progress.durationMs);
        // updatedAt is skipped only when shouldEncodeElement is false and the value equals the
        // current millisecond. hidden is skipped only when it is false. The reader then falls back
        // to the defaults above.
        if (seriesEncoderBase.shouldEncodeElement(mediaSource) || progress.updatedAt != System.currentTimeMillis()) {
            seriesEncoderBase.encodeLongElement(mediaSource, 2, progress.updatedAt);
        }
        if (seriesEncoderBase.shouldEncodeElement(mediaSource) || progress.hidden) {
            seriesEncoderBase.encodeBooleanElement(mediaSource, 3, progress.hidden);
        }
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    public final long getDurationMs() {
        return this.durationMs;
    }

    /** Finished when within 20 seconds of the end or past 95% of the duration. */
    public final boolean isFinished() {
        // For 600000 ms, 95% (570000) comes before the 20 s mark (580000). Under 20 s, durationMs
        // - 20000 is negative, so every position counts as finished.
        return this.durationMs > 0 && (this.positionMs >= this.durationMs - 20000 || this.positionMs >= (this.durationMs * 95) / 100);
    }

    public final float fraction() {
        if (this.durationMs <= 0) {
            return 0.0f;
        }
        // 30000 of 60000 gives 0.5; a position past the end gives 1.
        return PlayerUtils.coerceInFloat(((float) this.positionMs) / ((float) this.durationMs), 0.0f, 1.0f);
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Progress)) {
            return false;
        }
        Progress other = (Progress) obj;
        if (this.positionMs != other.positionMs) {
            return false;
        }
        if (this.durationMs != other.durationMs) {
            return false;
        }
        return this.updatedAt == other.updatedAt && this.hidden == other.hidden;
    }

    public final long getPositionMs() {
        return this.positionMs;
    }

    public int hashCode() {
        long positionMs = this.positionMs;
        long durationMs = this.durationMs;
        long updatedAt = this.updatedAt;
        return (((((((int) (positionMs ^ (positionMs >>> 32))) * 31) + ((int) (durationMs ^ (durationMs >>> 32)))) * 31) + ((int) (updatedAt ^ (updatedAt >>> 32)))) * 31) + (this.hidden ? 1231 : 1237);
    }

    public String toString() {
        long positionMs = this.positionMs;
        long durationMs = this.durationMs;
        long updatedAt = this.updatedAt;
        boolean hiddenValue = this.hidden;
        StringBuilder sb = StyleKt.startBuilder(positionMs, "Progress(positionMs=", ", durationMs=");
        sb.append(durationMs);
        FloatUtils.appendLong(sb, ", at=", updatedAt, ", hidden=");
        sb.append(hiddenValue);
        sb.append(")");
        return sb.toString();
    }
}
