/*
 * Gathers static helpers alongside a small abstract view base. The Task helpers create, wait on,
 * join and unwrap Task objects: g and h block a worker thread on a latch-carrying callback and
 * then hand the finished task to z, and y joins many tasks through one shared countdown listener.
 * The long helpers add with an overflow check, divide under a RoundingMode, take a binary GCD and
 * multiply with saturation. Other helpers wrap and rethrow failures, map a protocol name to a
 * TlsVersion, post JSON through HttpClient and vet a Bundle, while the instance side reads a
 * view's translation Y.
 */
package android.support.v4.media.session;

import format.MessageFormatter;

import runnables.TaskRunnable;

import translation.TranslationYProvider;

import tasks.CountDownListener;
import tasks.ExecutorHandle;
import tasks.Task;
import tasks.TaskExecutors;
import tasks.TaskListener;
import tasks.TaskListenerRegistration;

import mediatype.MediaType;

import android.graphics.Typeface;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.Property;
import android.view.View;

import androidx.datastore.preferences.protobuf.j0_2;
import androidx.leanback.transition.e_2;

import checks.ParameterChecks;

import transitions.TransitionValues;

import java.math.RoundingMode;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import org.json.JSONObject;

import strings.protection.runtime.kit.codec.decoding.Decoder;

import responses.ResponseCallback;
import network.HttpClient;
import results.ResultFailure;
import callbacks.ResultCallback;

import http.HttpPatterns;
import http.RequestBody;
import http.TlsVersion;

import common.Preconditions;

/**
 * Instance side reads and names the view's translation-Y property, leaves a and d empty, and lets
 * subclasses supply q, t and u.
 */
public abstract class b_2 implements TranslationYProvider, e_2 {
    // Blocks the calling (non-main) thread until the task completes.
    public static Object g(Task task) throws InterruptedException, ExecutionException {
        // Waiting on the main looper would block its message loop, so the call is refused there
        // before any listener is attached.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(Decoder.decode("ScKit-11d28b60806f8586003dd5485a9a264f3328e8fe2032e638c4f2cfc4b058d070838d440294f66651b10787c1a7288870e7b2888bf2be3541c40b89d00596913a", "ScKit-baf26a0074c9ca43"));
        }
        Preconditions.checkNotMainThread();
        // An already finished task is read straight away and no listener is registered.
        if (task.isComplete()) {
            return z(task);
        }
        // One callback is attached as success listener, as failure listener and as a raw entry on
        // the task's listener queue, and then flushListeners runs; the wait below is on the
        // CountDownLatch held in the callback's payload.
        ResultCallback callback = new ResultCallback(28);
        ExecutorHandle executor = TaskExecutors.defaultExecutor;
        task.addSuccessListener(executor, callback);
        task.addFailureListener(executor, callback);
        TaskListenerRegistration registration = new TaskListenerRegistration((Executor) executor, (TaskListener) callback);
        task.listenerQueue.add(registration);
        task.flushListeners();
        ((CountDownLatch) callback.payload).await();
        return z(task);
    }

    // Like g, but gives up after 10 seconds.
    public static Object h(Task task) throws InterruptedException, ExecutionException, TimeoutException {
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(Decoder.decode("ScKit-11d28b60806f8586003dd5485a9a264f3328e8fe2032e638c4f2cfc4b058d070838d440294f66651b10787c1a7288870e7b2888bf2be3541c40b89d00596913a", "ScKit-baf26a0074c9ca43"));
        }
        Preconditions.checkNotMainThread();
        Preconditions.checkNotNull(task, Decoder.decode("ScKit-5c28f65b0dd5c80df945b5e76fe43bdf33d8a735dc7e6b8107343dd801fa3016", "ScKit-baf26a0074c9ca43"));
        Preconditions.checkNotNull(timeUnit, Decoder.decode("ScKit-afdc6fae223fe49b730ef21d24b54205905dbc5f11fd25cc065a3fd3a076f348", "ScKit-baf26a0074c9ca43"));
        if (task.isComplete()) {
            return z(task);
        }
        ResultCallback callback = new ResultCallback(28);
        ExecutorHandle executor = TaskExecutors.defaultExecutor;
        task.addSuccessListener(executor, callback);
        task.addFailureListener(executor, callback);
        TaskListenerRegistration registration = new TaskListenerRegistration((Executor) executor, (TaskListener) callback);
        task.listenerQueue.add(registration);
        task.flushListeners();
        // await returns false once 10000 ms pass with the latch still closed, and that becomes a
        // TimeoutException; nothing here cancels the task or removes its listeners.
        if (!((CountDownLatch) callback.payload).await(10000L, timeUnit)) {
            throw new TimeoutException(Decoder.decode("ScKit-79becd70c1a0ec8121f603db7ced6f73039e291eb3d2d5d615acfcb13cdab182", "ScKit-baf26a0074c9ca43"));
        }
        return z(task);
    }

    /**
     * Returns the new task right after execute is called, so with an asynchronous executor it may
     * still be pending and callers attach listeners or block with g or h.
     */
    public static Task i(Executor executor, Callable callable) {
        Preconditions.checkNotNull(executor, Decoder.decode("ScKit-3c898ae48c4c9006d27c25c6d31733d200747beba315d8ba24758f8ce7bc1bc1", "ScKit-8fc6ff3e9faaee1f"));
        Task task = new Task();
        executor.execute(new TaskRunnable(task, 13, callable));
        return task;
    }

    /**
     * Adds two longs and throws ArithmeticException with both operands in the message on overflow;
     * for example Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE, the operands share a sign and the
     * result's sign differs, so it throws.
     */
    public static long j(long a, long b) {
        long result = a + b;
        // Overflow only if both operands share a sign that the result does not.
        if (((a ^ b) < 0) | ((a ^ result) >= 0)) {
            return result;
        }
        throw new ArithmeticException(MessageFormatter.buildMessage(new StringBuilder(Decoder.decode("ScKit-0b42b085084eafc445e8f5cfaadb7422b404796cb317dc70594038459db8a0f0", "ScKit-8fc6ff3e9faaee1f")).append(a).append(Decoder.decode("ScKit-92f6ad613ac4b2fa1ce49e6bd5c35fa2", "ScKit-8fc6ff3e9faaee1f")), b, Decoder.decode("ScKit-6535113cdee44af2bb74d264dfeca63d", "ScKit-8fc6ff3e9faaee1f")));
    }

    public static final ResultFailure k(Throwable throwable) {
        ParameterChecks.checkParameterNotNull(throwable, Decoder.decode("ScKit-033cf04aa605d9f756446f5be8d2d584", "ScKit-8fc6ff3e9faaee1f"));
        return new ResultFailure(throwable);
    }

    /**
     * Divides p by q and adjusts the truncated quotient by one step toward the rounding mode's
     * target; q of 0 makes the division throw ArithmeticException. Example: p = -7, q = 2 gives
     * quotient -3, remainder -1, signum -1, so FLOOR returns -4 and DOWN returns -3.
     */
    public static long l(long p, long q, RoundingMode roundingMode) {
        // Forces a NullPointerException for a null mode even when the division is exact.
        roundingMode.getClass();
        long quotient = p / q;
        long remainder = p - (q * quotient);
        if (remainder == 0) {
            return quotient;
        }
        // 1 if p and q have the same sign, -1 otherwise
        int signum = (int) ((p ^ q) >> 63) | 1;
        switch (roundingMode) {
            // The remainder is already known to be nonzero here, so this case always throws.
            case UNNECESSARY:
                if (!(remainder == 0)) {
                    throw new ArithmeticException(Decoder.decode("ScKit-18820c5ba760db7a19d48781b85f48cc2460e25fa6828b231367a054aaa56bb5785cf079bfc1195e6a4629ab4aa17c329c05692d61b7b58a8dc06fce0c077be8", "ScKit-8fc6ff3e9faaee1f"));
                }
                return quotient;
            case UP:
                return quotient + signum;
            case DOWN:
                break;
            case CEILING:
                if (signum > 0) {
                    return quotient + signum;
                }
                break;
            case FLOOR:
                if (signum < 0) {
                    return quotient + signum;
                }
                break;
            case HALF_EVEN:
            case HALF_DOWN:
            case HALF_UP:
                // Compares the remainder with half the divisor without halving: p = 7, q = 2 gives
                // remainder 1 and 1 - (2 - 1) = 0, a tie; HALF_UP and HALF_EVEN (quotient 3 is
                // odd) return 4, HALF_DOWN returns 3.
                long absRemainder = Math.abs(remainder);
                long cmpRemToHalfDivisor = absRemainder - (Math.abs(q) - absRemainder);
                if (cmpRemToHalfDivisor != 0) {
                    if (cmpRemToHalfDivisor > 0) {
                        return quotient + signum;
                    }
                } else if (roundingMode == RoundingMode.HALF_UP || (roundingMode == RoundingMode.HALF_EVEN && (1 & quotient) != 0)) {
                    return quotient + signum;
                }
                break;
            default:
                throw new AssertionError();
        }
        return quotient;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null first argument equals only null.
     */
    public static boolean m(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static TlsVersion n(String name) {
        ParameterChecks.checkParameterNotNull(name, Decoder.decode("ScKit-52333d65b2697ccbf85afb44147d81d8", "ScKit-8fc6ff3e9faaee1f"));
        // Matches by hashCode first and confirms with equals, because distinct strings can share a
        // hash; an unknown name, or a hash match whose text differs, falls through to
        // IllegalArgumentException carrying the name.
        switch (name.hashCode()) {
            case 79201641:
                if (name.equals(Decoder.decode("ScKit-840f4594997cf5bd596512cc87145688", "ScKit-4356acb3d2581b51"))) {
                    return TlsVersion.SSL_3_0;
                }
                break;
            case 79923350:
                if (name.equals(Decoder.decode("ScKit-f147e4ed503554c75c480bb57423f4f8", "ScKit-4356acb3d2581b51"))) {
                    return TlsVersion.TLS_1_0;
                }
                break;
            case -503070503:
                if (name.equals(Decoder.decode("ScKit-801582a6bce666a962f348591c540984", "ScKit-8fc6ff3e9faaee1f"))) {
                    return TlsVersion.TLS_1_1;
                }
                break;
            case -503070502:
                if (name.equals(Decoder.decode("ScKit-1a02e5eb4f9f6a4ecad1fb828e95e34b", "ScKit-8fc6ff3e9faaee1f"))) {
                    return TlsVersion.TLS_1_2;
                }
                break;
            case -503070501:
                if (name.equals(Decoder.decode("ScKit-a40b34ac652a484f458ec790c3f585f5", "ScKit-8fc6ff3e9faaee1f"))) {
                    return TlsVersion.TLS_1_3;
                }
                break;
        }
        throw new IllegalArgumentException(Decoder.decode("ScKit-b1c33e84f7ce42e7e89e89875e7699d9e91eb4e698325405384487b1b3c5a40c", "ScKit-4356acb3d2581b51").concat(name));
    }

    /**
     * Gives an already successful task holding value, so waiting helpers return it at once.
     */
    public static Task o(Object value) {
        Task task = new Task();
        task.setResult(value);
        return task;
    }

    // Binary GCD
    public static long p(long a, long b) {
        j0_2.f(a, Decoder.decode("ScKit-b9fce8a63088795d0f1aa80e3bbbe17c", "ScKit-4356acb3d2581b51"));
        j0_2.f(b, Decoder.decode("ScKit-40db3a3cfc7c745fc4ecc94d718c80e6", "ScKit-4356acb3d2581b51"));
        // A zero argument makes the other one the result, which also covers both being zero.
        if (a == 0L) {
            return b;
        }
        if (b == 0L) {
            return a;
        }
        // Strips the factors of two from each side and restores their shared count at the end: a =
        // 12, b = 18 give odd parts 3 and 9, the loop reaches 3, and 3 << min(2, 1) returns 6.
        int aTwos = Long.numberOfTrailingZeros(a);
        long oddA = a >> aTwos;
        int bTwos = Long.numberOfTrailingZeros(b);
        long oddB = b >> bTwos;
        while (oddA != oddB) {
            long delta = oddA - oddB;
            // delta >> 63 is all ones only when delta is negative, so this is min(delta, 0); oddB
            // becomes the smaller odd value and oddA becomes the absolute difference, which is
            // even and is shifted back to odd.
            long minDeltaOrZero = (delta >> 63) & delta;
            oddB += minDeltaOrZero;
            oddA = (delta - minDeltaOrZero) - minDeltaOrZero;
            oddA >>= Long.numberOfTrailingZeros(oddA);
        }
        return oddA << Math.min(aTwos, bTwos);
    }

    /**
     * Sends json's text as the request body through the HttpClient instance with token,
     * identifier, the decoded prefix joined to path and three decoded values, and enqueues a
     * ResultCallback that wraps callback.
     */
    public static void r(ResponseCallback callback, JSONObject json, String token, String identifier, String path) {
        String prefix = Decoder.decode("ScKit-a67d85942c74c833aaffda5a72ce8041", "ScKit-4356acb3d2581b51");
        try {
            String mediaTypeValue = Decoder.decode("ScKit-220c34fb3efa1ed704fb7eb29e4d730d464a928c223da305355287137cab3cd0", "ScKit-4356acb3d2581b51");
            Pattern pattern = HttpPatterns.PATTERN;
            RequestBody body = RequestBody.create(MediaType.parse(mediaTypeValue), json.toString());
            HttpClient.getInstance(Decoder.decode("ScKit-bcfd5828b733b18d7d86112ea9cb5aade38227022ea79caf1f0cb9c0cb63d061", "ScKit-4356acb3d2581b51"))
                    .post(token, body, identifier, new StringBuilder(prefix).append(path).toString(),
                            Decoder.decode("ScKit-220c34fb3efa1ed704fb7eb29e4d730dc2138727e047d585193558ab29656127", "ScKit-4356acb3d2581b51"),
                            Decoder.decode("ScKit-d416da6e696bc06980efb3476a2567a9", "ScKit-4356acb3d2581b51"),
                            Decoder.decode("ScKit-f9bbc41e060909994ab9b05ebaeefd1ae29394582af90132b6cfbd3e38fb3535", "ScKit-4356acb3d2581b51"))
                    .enqueue(new ResultCallback(8, callback));
        } catch (Exception e) {
            // Any exception while building or enqueuing the request is reported to callback as a
            // null result, not thrown.
            callback.onResult(null);
        }
    }

    /**
     * False only for the bytes -128 through -65; every other value, including all non-negative
     * ones, gives true.
     */
    public static boolean s(byte value) {
        return value > -65;
    }

    /**
     * Multiplies with saturation. The summed leading-zero counts of each value and its complement
     * bound the product's size: above 65 it surely fits, below 64 it surely overflows. Example: a
     * = b = 2^32 give 31 + 31 = 62, so Long.MAX_VALUE is returned.
     */
    public static long v(long a, long b) {
        int leadingZeros = Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a);
        int totalLeadingZeros = Long.numberOfLeadingZeros(b) + Long.numberOfLeadingZeros(~b) + leadingZeros;
        if (totalLeadingZeros > 65) {
            return a * b;
        }
        // Long.MAX_VALUE for a non-negative product, Long.MIN_VALUE otherwise
        long limit = Long.MAX_VALUE + ((a ^ b) >>> 63);
        // A negative a times Long.MIN_VALUE overflows (for example -1 gives 2^63) but can pass the
        // count test, so it is caught here.
        if (((a < 0) & (b == Long.MIN_VALUE)) || totalLeadingZeros < 64) {
            return limit;
        }
        long result = a * b;
        // Counts of exactly 64 or 65 are settled by dividing back; the a == 0 guard avoids
        // dividing by zero when a is 0 and b's count is 1.
        return (a == 0 || result / a == b) ? result : limit;
    }

    /**
     * Throws the exception held by a ResultFailure unchecked through rethrow; any other object
     * returns silently.
     */
    public static final void w(Object result) {
        try {
            if (result instanceof ResultFailure) {
                throw ((ResultFailure) result).exception;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Sets this class's loader so custom parcelables can be resolved; isEmpty makes the bundle
     * read its parcelled contents, so a bad parcel is logged and turned into null here.
     */
    public static Bundle x(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(b_2.class.getClassLoader());
        try {
            bundle.isEmpty();
            return bundle;
        } catch (BadParcelableException e) {
            Log.e(Decoder.decode("ScKit-b8b5be79f5513f7760c232692679c8894ad449ca72a7e600d822644e6591cd52", "ScKit-69943c1ce2b52661"), Decoder.decode("ScKit-721b64d593e31d59dac836425f7342bf3c02d3679ff249c863309d723fb57f92", "ScKit-69943c1ce2b52661"));
            return null;
        }
    }

    /**
     * Checks every element for null before registering any listener, so a bad list leaves no task
     * half-wired; each task then shares one CountDownListener sized to the list and the new task.
     */
    public static Task y(List list) {
        if (!(list == null || list.isEmpty())) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (((Task) it.next()) == null) {
                    throw new NullPointerException(Decoder.decode("ScKit-1071e000a868d0380e3b4ed59f8f9a4c2794a6203eed9a14a99c013b3caf55ac", "ScKit-69943c1ce2b52661"));
                }
            }
            Task task = new Task();
            CountDownListener countDownListener = new CountDownListener(list.size(), task);
            Iterator taskIterator = list.iterator();
            while (taskIterator.hasNext()) {
                Task pending = (Task) taskIterator.next();
                ExecutorHandle executorHandle = TaskExecutors.defaultExecutor;
                pending.addSuccessListener(executorHandle, countDownListener);
                pending.addFailureListener(executorHandle, countDownListener);
                TaskListenerRegistration registration = new TaskListenerRegistration((Executor) executorHandle, (TaskListener) countDownListener);
                pending.listenerQueue.add(registration);
                pending.flushListeners();
            }
            return task;
        }
        // A null or empty list yields an already successful task with a null result.
        return o(null);
    }

    /**
     * Cancellation is checked before failure, so a cancelled task gives CancellationException, and
     * any other unsuccessful task gives ExecutionException wrapping its exception.
     */
    public static Object z(Task task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.canceled) {
            throw new CancellationException(Decoder.decode("ScKit-d411fd89a9bb1fe9df5e0887f7f53fdff96c923912de8d14f9d928050784c84d", "ScKit-69943c1ce2b52661"));
        }
        throw new ExecutionException(task.getException());
    }

    @Override
    public void a() {
    }

    @Override
    public float c(View view) {
        return view.getTranslationY();
    }

    @Override
    public void d() {
    }

    @Override
    public Property f() {
        return View.TRANSLATION_Y;
    }

    public abstract void q(TransitionValues values, float start, float end);

    public abstract void t(int value);

    public abstract void u(Typeface typeface, boolean enabled);

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the original throwable is thrown; at the call in w, T
        // is inferred as RuntimeException, so no throws clause is needed there.
        throw (T) thrown;
    }
}
