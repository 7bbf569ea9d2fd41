/*
 * Stand-in for the vendor's circular progress view under the mi.miui prefix
 * (mi.miui.widget.CircleProgressView): the same class as com.miui.support.widget.CircleProgressView.
 */
package mi.miui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CircleProgressView extends com.miui.support.widget.CircleProgressView {

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
