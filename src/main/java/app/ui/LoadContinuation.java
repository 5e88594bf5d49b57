/*
 * Holds one saved value for a suspended SeriesEncoderBase.fetchMovieIds call. Resuming stores the
 * result, sets label's sign bit and calls fetchMovieIds again with this object.
 */
package app.ui;

import app.ui.content.SeriesEncoderBase;

public final class LoadContinuation extends u4.c_2 {
    public Object savedValue;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return SeriesEncoderBase.fetchMovieIds(null, this);
    }

    public LoadContinuation(s4.d_2 continuation) {
        super(continuation);
    }
}
