/*
 * Gives a button a drawable state for its place among the visible children of a parent
 * LinearLayout, so one background selector can draw first, middle, last or single segments of a
 * button group. onCreateDrawableState counts the visible siblings and finds this button's position
 * among them. onLayout refreshes the drawable state so the position is recomputed whenever the
 * group is laid out again.
 */
package com.miui.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.miui.backup.R;

public class MyGroupButton extends Button {

	/**
	 * Custom state attributes for the positions within a vertical group.
	 */
	private static final int[] STATE_FIRST_V = {R.attr.state_first_v};
	private static final int[] STATE_MIDDLE_V = {R.attr.state_middle_v};
	private static final int[] STATE_LAST_V = {R.attr.state_last_v};

	/**
	 * Custom state attributes for the positions within a horizontal group, plus a single-button
	 * state.
	 */
	private static final int[] STATE_FIRST_H = {R.attr.state_first_h};
	private static final int[] STATE_MIDDLE_H = {R.attr.state_middle_h};
	private static final int[] STATE_LAST_H = {R.attr.state_last_h};
	private static final int[] STATE_SINGLE_H = {R.attr.state_single_h};

	public MyGroupButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGroupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGroupButton(Context context) {
		super(context);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// The parent is null before the view is attached, and then only the default states are
		// returned.
		ViewGroup parent = (ViewGroup) getParent();
		if (parent == null) {
			return super.onCreateDrawableState(extraSpace);
		}
		if (parent instanceof LinearLayout) {
			int orientation = ((LinearLayout) parent).getOrientation();
			int count = 0;
			int index = 0;
			// Only visible children are counted, and index takes the count reached at this button.
			// With a visible A, this button and a visible C, count is 3 and index is 2, so the
			// button is neither first nor last and gets the middle state.
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
					count++;
				}
				if (parent.getChildAt(i) == this) {
					index = count;
				}
			}
			boolean single = count == 1;
			boolean first = index == 1;
			boolean last = index == count;
			if (orientation == LinearLayout.VERTICAL) {
				// Two extra slots are reserved because the vertical branch can merge two states:
				// the single-horizontal state, which is always added, and one vertical position
				// state.
				int[] stats = super.onCreateDrawableState(extraSpace + 2);
				mergeDrawableStates(stats, STATE_SINGLE_H);
				if (!single) {
					mergeDrawableStates(stats,
							first ? STATE_FIRST_V : (last ? STATE_LAST_V : STATE_MIDDLE_V));
				}
				return stats;
			} else {
				// One extra slot is enough here, since exactly one horizontal state is merged.
				int[] stats = super.onCreateDrawableState(extraSpace + 1);
				mergeDrawableStates(stats,
						single ? STATE_SINGLE_H
								: (first ? STATE_FIRST_H : (last ? STATE_LAST_H : STATE_MIDDLE_H)));
				return stats;
			}
		}
		return super.onCreateDrawableState(extraSpace);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The drawable state is refreshed before the layout pass, because a sibling's visibility
		// change alters the first, middle or last result without otherwise asking this button for
		// new states.
		refreshDrawableState();
		super.onLayout(changed, left, top, right, bottom);
	}
}
