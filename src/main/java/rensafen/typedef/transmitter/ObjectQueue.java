/*
 * A first-in first-out queue kept as a list plus a read index. Dequeued items stay in the list, so
 * contains still finds them until clear resets both.
 */
package rensafen.typedef.transmitter;

import android.util.Log;

import java.util.ArrayList;

public class ObjectQueue<T> {

	private static final String TAG = ObjectQueue.class.getName();

	private int mObjectIndex = 0;
	private ArrayList<T> mObjectList = new ArrayList<T>();

	public void clear() {
		mObjectList.clear();
		mObjectIndex = 0;
	}

	public boolean contains(T object) {
		return mObjectList.contains(object);
	}

	public void inQueue(T object) {
		mObjectList.add(object);
		Log.d(TAG, "inqueue:" + mObjectIndex);
	}

	public boolean isQueueEmpty() {
		// Empty once the index reaches the size: three inQueue calls and three outQueue calls
		// leave both at 3.
		return mObjectList.size() == mObjectIndex;
	}

	public T outQueue() {
		if (isQueueEmpty()) {
			// A null return means empty and can't be told apart from a queued null.
			return null;
		}
		T currentTransmitter = mObjectList.get(mObjectIndex);
		mObjectIndex++;
		Log.d(TAG, "outQueue:" + mObjectIndex);
		return currentTransmitter;
	}
}
