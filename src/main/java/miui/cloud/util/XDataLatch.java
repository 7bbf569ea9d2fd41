package miui.cloud.util;

import java.util.concurrent.CountDownLatch;

/**
 * For a variable, allows a thread waiting, until another thread passes a variable into the thread.
 */
public class XDataLatch<DataType> {
    private final CountDownLatch mLatch = new CountDownLatch(1);
    private DataType mData;

    /**
     * Blocks until set is called.
     */
    public DataType get() throws InterruptedException {
        mLatch.await();
        return mData;
    }

    public void set(DataType input) {
        // Data is assigned before countDown so waiting threads see it.
        mData = input;
        mLatch.countDown();
    }
}
