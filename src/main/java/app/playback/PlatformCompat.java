package app.playback;

import android.app.job.JobInfo;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;

/** Static wrappers for JobInfo and RenderNode calls. */
public abstract class PlatformCompat {

    /** Marks the job as expedited. */
    public static void markExpedited(JobInfo.Builder builder) {
        // setExpedited needs API level 31, so callers must check the SDK version first.
        builder.setExpedited(true);
    }

    /** Attaches a render effect to a RenderNode. */
    public static void applyRenderEffect(final RenderNode node, final RenderEffect effect) {
        // This also needs API level 31.
        node.setRenderEffect(effect);
    }
}
