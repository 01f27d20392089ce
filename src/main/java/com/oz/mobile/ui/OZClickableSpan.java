/*
 * Link span whose tap starts an ACTION_VIEW intent for its URL through the context given at
 * construction, so the system picks the handling app.
 */
package com.oz.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/** A link in a text: a tap opens its URL. */
public class OZClickableSpan extends ClickableSpan {

    private final Context context;
    private final String url;

    public OZClickableSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // Uri.parse does not validate the string, and startActivity throws
        // ActivityNotFoundException when no app can handle it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
