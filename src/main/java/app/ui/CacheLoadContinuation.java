/*
 * Holds the state of a suspended SeriesEncoderBase.loadMovieList call: a saved map, a saved value
 * and the label. Resuming stores the result and calls loadMovieList again with this object.
 */
package app.ui;

import app.ui.content.SeriesEncoderBase;
import j$.util.concurrent.ConcurrentHashMap;

public final class CacheLoadContinuation extends u4.c_2 {
    public ConcurrentHashMap savedMap;
    public Object savedValue;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label, which is how the re-entered function tells a resumed frame
        // from a fresh call.
        this.label |= 0x80000000;
        return SeriesEncoderBase.loadMovieList(false, null, null, null, null, null, this);
    }

    public CacheLoadContinuation(s4.d_2 continuation) {
        super(continuation);
    }
}
