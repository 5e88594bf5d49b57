/*
 * Holds the state of a suspended SeriesEncoderBase.checkMovieRecent call in three saved values and
 * a saved list. invokeSuspend stores the result, sets label's sign bit and calls checkMovieRecent
 * again with this object.
 */
package app.ui;

import app.ui.content.SeriesEncoderBase;

import java.util.List;

public final class ListLoadContinuation extends u4.c_2 {
    public Object savedValue;
    public Object savedValue2;
    public Object savedValue3;
    public List savedList;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return SeriesEncoderBase.checkMovieRecent(null, this);
    }

    public ListLoadContinuation(s4.d_2 continuation) {
        super(continuation);
    }
}
