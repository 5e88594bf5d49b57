/*
 * Runs one of four deferred actions, chosen by kind. Kind 0 stores a HomeRow in a MutableState,
 * kind 1 hands a Programme to a Consumer, and kind 2 hands a LookTitle's id to a Consumer. Any
 * other kind, which the Reporter/Source constructor always sets, reads a Source to the end,
 * reports the outcome to the Reporter and closes the Source.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import app.functions.ActionCallback;
import app.functions.Consumer;
import app.io.Closeables;
import app.stream.Reporter;
import app.stream.Source;
import app.ui3.LookTitle;
import com.ixtato.player.data.HomeRow;
import com.ixtato.player.data.Programme;

import java.io.IOException;

import kotlin.Unit;

public final class CategoryActionFactory implements ActionCallback {
    public final int kind;
    public final Object target;
    public final Object extra;

    /**
     * The kind is the middle argument. target and extra must match the casts that kind performs,
     * or invoke throws ClassCastException.
     */
    public CategoryActionFactory(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
    }

    /**
     * Always builds kind 3, which takes the default branch of invoke.
     */
    public CategoryActionFactory(Reporter call, Source buffer) {
        this.kind = 3;
        this.extra = call;
        this.target = buffer;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ((MutableState) this.extra).setValue((HomeRow) this.target);
                return Unit.INSTANCE;
            }
            case 1: {
                ((Consumer) this.target).invoke((Programme) this.extra);
                return Unit.INSTANCE;
            }
            case 2: {
                ((Consumer) this.target).invoke(((LookTitle) this.extra).id);
                return Unit.INSTANCE;
            }
            default: {
                Source buffer = (Source) this.target;
                Reporter reporter = (Reporter) this.extra;
                try {
                    // begin runs before the read loop, and this same object is passed to begin and
                    // to every readNext call.
                    buffer.begin(this);
                    // keep reading until the source reports nothing more
                    while (buffer.readNext(false, this)) {
                    }
                } catch (IOException e) {
                    // An IOException is reported as 2, 2 together with the exception, the Source
                    // is closed, and invoke then returns normally instead of rethrowing.
                    reporter.close(2, 2, e);
                    Closeables.closeQuietly(buffer);
                    return Unit.INSTANCE;
                } catch (Throwable e) {
                    // Any other failure is reported as 3, 3 without the throwable, and the Source
                    // is closed before the error is rethrown to the caller.
                    reporter.close(3, 3, null);
                    Closeables.closeQuietly(buffer);
                    throw e;
                }
                // Reached only once readNext returns false, so each of the three paths reports
                // once and closes the Source once.
                reporter.close(1, 9, null);
                Closeables.closeQuietly(buffer);
                return Unit.INSTANCE;
            }
        }
    }
}
