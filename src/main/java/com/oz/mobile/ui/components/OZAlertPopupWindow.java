package com.oz.mobile.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oz.eon.jordan.R;

/**
 * A modal alert over the whole screen: an icon, a title, a body whose links can be tapped, and one
 * coloured button. It takes no key focus, so Back still reaches the activity.
 */
public class OZAlertPopupWindow extends PopupWindow {

    private final ImageView icon;
    private final TextView title;
    private final TextView text;
    private final Button button;

    public OZAlertPopupWindow(LayoutInflater inflater, Context context) {
        super(inflater.inflate(R.layout.ui_alert_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = getContentView();
        icon = (ImageView) view.findViewById(R.id.alert_popup_icon);
        title = (TextView) view.findViewById(R.id.alert_popup_title);
        text = (TextView) view.findViewById(R.id.alert_popup_text);
        button = (Button) view.findViewById(R.id.alert_popup_button);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setTextContent(String titleText, CharSequence body) {
        title.setText(titleText);
        text.setText(body);
    }

    public void setButtonLabel(String label) {
        button.setText(label);
    }

    public void setButtonBackgroundColor(int color) {
        button.setBackgroundColor(color);
    }

    public void setButtonTextColor(int color) {
        button.setTextColor(color);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /** Shows the alert centred over the anchor's window. */
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
