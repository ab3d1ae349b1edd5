/*
 * Measures accumulated running time in milliseconds on the elapsedRealtime clock. startedAt is
 * nonzero only while running, and stop folds each run into elapsedMillis, so several start and
 * stop pairs add up.
 */
package com.allalio.ishiharacolorblindnesstest.support;

import android.os.SystemClock;

public class Stopwatch {

    private long startedAt;
    private long elapsedMillis;

    public Stopwatch() {
        reset();
    }

    public long getElapsed() {
        // With 500 stored, a start at 10000 and now at 10300, this gives 800.
        if (startedAt > 0) return elapsedMillis + SystemClock.elapsedRealtime() - startedAt;
        return elapsedMillis;
    }

    public Stopwatch setElapsed(long milliseconds) {
        // Stops without adding the current run, so the value given replaces it.
        if (startedAt > 0) startedAt = 0;
        this.elapsedMillis = milliseconds;
        return this;
    }

    public Stopwatch start() {
        // Calling start while running keeps the earlier start time.
        if (startedAt <= 0) startedAt = SystemClock.elapsedRealtime();
        return this;
    }

    public Stopwatch stop() {
        if (startedAt > 0) {
            elapsedMillis += SystemClock.elapsedRealtime() - startedAt;
            startedAt = 0;
        }
        return this;
    }

    public Stopwatch reset() {
        elapsedMillis = startedAt = 0;
        return this;
    }

}
