package com.miui.backup.service;

/**
 * A latch that opens on countDown and can be closed again by reset. abort wakes every waiter
 * with false and keeps await returning false until the latch opens again.
 */
class MyBooleanLatch {
    private boolean mValue;
    private boolean mAborted;

    public synchronized void countDown() {
        mValue = true;
        mAborted = false;
        notifyAll();
    }

    public synchronized void reset() {
        mValue = false;
    }

    public synchronized void abort() {
        mAborted = true;
        notifyAll();
    }

    public synchronized boolean get() {
        return mValue;
    }

    /**
     * Blocks until the latch is open or aborted. An interrupt counts as an abort.
     */
    public synchronized boolean await() {
        while (!mValue && !mAborted) {
            try {
                wait();
            } catch (InterruptedException e) {
                return false;
            }
        }
        return !mAborted;
    }

    @Override
    public synchronized String toString() {
        return String.valueOf(mValue);
    }
}
