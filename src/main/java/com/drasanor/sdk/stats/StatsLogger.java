/*
 * Holds one process-wide logger for durations, exceptions and events, initialised to a no-op
 * implementation so callers get a non-null instance. instance is private and only the static block
 * assigns it, so every report lands in NoOp and is discarded.
 */
package com.drasanor.sdk.stats;

public abstract class StatsLogger {
    private static StatsLogger instance = null;
    static {
        instance = new NoOp();
    }
    public static StatsLogger getInstance() {
        return instance;
    }

    /**
     * Discards every call.
     */
    private static class NoOp extends StatsLogger {

        @Override
        public void logDuration(String url, long durationInMilliSecond) {
            // do nothing
        }

        @Override
        public void logException(String url, Exception exception) {
            // do nothing
        }

        @Override
        public void logEvent(String tag, String message) {
            // do nothing
        }
    }

    public abstract void logDuration(String url, long durationInMilliSecond);
    public abstract void logException(String url, Exception exception);
    public abstract void logEvent(String tag, String message);
}
