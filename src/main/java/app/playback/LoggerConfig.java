/*
 * Works either as a StreamFactory or as a lazy Logger holder; the meaning of loggerName and logger
 * depends on which constructor ran. After the HttpStreamFactory constructor, create() copies the
 * factory's settings into a new HttpStreamReader and adds the entries of logger as request
 * headers. After the Class constructor, getLogger() builds a Logger from the stored name. create()
 * casts loggerName to HttpStreamFactory and getLogger() casts it to String.
 */
package app.playback;

import app.collection.EmptyCoroutineHook;
import app.image.ImageLoadListener;
import app.stream.HttpStreamFactory;
import app.stream.HttpStreamReader;
import app.stream.StreamFactory;
import app.stream.StreamReader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Logger;

/**
 * Depending on the constructor, holds a copy-on-write set, an {@link HttpStreamFactory} whose
 * readers get extra request headers, or a class name for a lazily created {@link Logger}.
 */
public final class LoggerConfig implements StreamFactory {
    public final Object loggerName;

    public volatile Object logger;

    public LoggerConfig() {
        this.loggerName = new CopyOnWriteArraySet<>();
    }

    @Override
    public StreamReader create() {
        final HttpStreamFactory origin = (HttpStreamFactory) this.loggerName;
        HttpStreamReader reader = new HttpStreamReader(origin.userAgent, origin.connectTimeout,
                origin.readTimeout, origin.followRedirects, origin.defaultHeaders, origin.keepPostOnRedirect);
        // logger is cast to a String map, and each entry is put into the new reader's headers
        // while their lock is held, with snapshot nulled before the put.
        for (Map.Entry<String, String> e : ((Map<String, String>) logger).entrySet()) {
            String accessName = (String) e.getKey();
            String level = (String) e.getValue();

            final ImageLoadListener headers = reader.requestHeaders;

            synchronized (headers) {
                headers.snapshot = null;
                ((HashMap<String, String>) headers.values).put(accessName, level);
            }
        }

        return reader;
    }

    /** Returns the cached Logger, creating it exactly once. */
    public Logger getLogger() {
        Logger cached = (Logger) this.logger;
        // The volatile read skips locking once a Logger is set; the second check under the lock
        // stops two threads from each creating and storing one.
        if (cached == null) {
            synchronized (this) {
                Logger builder = (Logger) this.logger;
                if (builder == null) {
                    builder = Logger.getLogger((String) this.loggerName);
                    this.logger = builder;
                }
                cached = builder;
            }
        }

        return cached;
    }

    public LoggerConfig(final HttpStreamFactory origin) {
        this.loggerName = origin;
        this.logger = EmptyCoroutineHook.INSTANCE;
    }

    public LoggerConfig(final Class clazz) {
        this.loggerName = clazz.getName();
    }

}
