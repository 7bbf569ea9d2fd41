/*
 * Title bar with a back icon and title text. onFinishInflate sets the title's position from
 * Utils.isMiuiXSdkSupported(): centred in the bar when true, otherwise after the back icon and
 * vertically centred. init must be called after inflation to attach the click listener and set the
 * title.
 */
package com.miui.backup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.backup.R;
import com.miui.backup.Utils;

public class TitleBackView extends RelativeLayout {

    public TitleBackView(Context context) {
        this(context, null);
    }

    public TitleBackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBackView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public TitleBackView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }


    /**
     * Without that support the title text takes the same listener as the back icon. resId must be
     * a string resource.
     */
    public void init(View.OnClickListener listener, int resId) {
        findViewById(R.id.back_icon).setOnClickListener(listener);
        if (!Utils.isMiuiXSdkSupported()) {
            findViewById(R.id.title_text).setOnClickListener(listener);
        }
        ((TextView) findViewById(R.id.title_text)).setText(resId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the children exist, so title_text can be found. Its params are cast to
        // RelativeLayout.LayoutParams and rules are added to them before the first layout.
        TextView titleText = (TextView) findViewById(R.id.title_text);
        LayoutParams lp = (LayoutParams) titleText.getLayoutParams();
        if (Utils.isMiuiXSdkSupported()) {
            lp.addRule(CENTER_IN_PARENT);
        } else {
            lp.addRule(END_OF, R.id.back_icon);
            lp.addRule(CENTER_VERTICAL);
        }
    }
}
