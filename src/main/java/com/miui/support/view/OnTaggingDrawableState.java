/*
 * Asks whether the child at a position in a parent view group matches its neighbour.
 */
package com.miui.support.view;

import android.view.ViewGroup;

public interface OnTaggingDrawableState {
    boolean sameWithNeighbour(ViewGroup parent, int position, boolean isTop, boolean isFollowHeader);
}
