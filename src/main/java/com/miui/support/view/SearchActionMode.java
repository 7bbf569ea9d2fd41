/*
 * Contract for a search action mode: it exposes its text input, takes anchor, animate and result
 * views, and reports its animations to registered listeners.
 */
package com.miui.support.view;

import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;

public interface SearchActionMode {
    void addAnimationListener(ActionModeAnimationListener listener);

    EditText getSearchInput();

    void removeAnimationListener(ActionModeAnimationListener listener);

    void setAnchorView(View view);

    void setAnimateView(View view);

    void setResultView(View view);

    /**
     * Subtype of the platform action mode callback that adds no methods.
     */
    public interface Callback extends ActionMode.Callback {
    }
}
