/*
 * A TabLayout adding nothing of its own; its two constructors pass straight through, the
 * AttributeSet one serving layout inflation.
 */
package com.oz.mobile.ui.components;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/** The sidebar's tab strip (Clubs / Notifications). */
public class OZTabLayout extends TabLayout {

    public OZTabLayout(Context context) {
        super(context);
    }

    public OZTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
