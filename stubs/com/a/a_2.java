// Stand-in for AQuery (android-query com.androidquery.AQuery, shortened to com.a.a_2), not the real library:
// a small fluent view helper; URL images are handed to Picasso 2.5.2.
package com.a;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class a_2 {

    private Activity act;
    private View root;
    /** The current view; setters skip it when it is null, as AQuery does. */
    private View view;

    public a_2(Activity act) {
        this.act = act;
    }

    public a_2(View root) {
        this.root = root;
        this.view = root;
    }

    private View findView(int id) {
        if (root != null) {
            return root.findViewById(id);
        }
        return act.findViewById(id);
    }

    /** find(id): a new helper on the view with this id. */
    public a_2 a(int id) {
        return new a_2(findView(id));
    }

    /** id(id): makes the view with this id the current one. */
    public a_2 b(int id) {
        view = findView(id);
        return this;
    }

    /** id(view) */
    public a_2 a(View v) {
        view = v;
        return this;
    }

    /** visible() */
    public a_2 d() {
        return g(View.VISIBLE);
    }

    /** gone() */
    public a_2 b() {
        return g(View.GONE);
    }

    /** visibility(int) */
    public a_2 g(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /** text(CharSequence) */
    public a_2 a(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /** typeface(Typeface) */
    public a_2 a(Typeface tf) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(tf);
        }
        return this;
    }

    /** clicked(listener) */
    public a_2 a(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    /** animate(Animation) */
    public a_2 a(Animation anim) {
        if (view != null) {
            view.startAnimation(anim);
        }
        return this;
    }

    /** image(Drawable) */
    public a_2 a(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
        return this;
    }

    /** background(resId) */
    public a_2 h(int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    /** backgroundColor(color) */
    public a_2 i(int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    /** textColorId(colorResId): text colour from a colour resource. */
    public a_2 d(int colorResId) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), colorResId));
        }
        return this;
    }

    /** image(url) */
    public a_2 a(String url) {
        return a(url, true, true, 0, 0, null, 0);
    }

    /**
     * image(url, memCache, fileCache, targetWidth, fallbackId, preset, animId). Picasso does its own
     * caching and fade-in, so only targetWidth is used: above 0 the image is scaled to that width.
     */
    public a_2 a(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId,
            Bitmap preset, int animId) {
        if (view instanceof ImageView && url != null && url.length() > 0) {
            RequestCreator request = Picasso.with(view.getContext()).load(url);
            if (targetWidth > 0) {
                request.resize(targetWidth, 0);
            }
            request.into((ImageView) view);
        }
        return this;
    }
}
