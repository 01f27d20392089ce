// Stand-in for ExoPlayer 1.x DebugTextViewHelper (com.google.android.exoplayer.util, shortened to j.e),
// not the real library: shows the player position in a TextView, refreshed about once a second.
package com.google.android.exoplayer.j;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class e implements Runnable {

    /** DebugTextViewHelper.Provider, reduced to the position. */
    public interface Provider {

        /** getCurrentPosition() in ms. */
        long j();
    }

    private static final int REFRESH_INTERVAL_MS = 1000;

    private final Provider provider;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public e(Provider provider, TextView textView) {
        this.provider = provider;
        this.textView = textView;
    }

    /** start(). */
    public void a() {
        b();
        run();
    }

    /** stop(). */
    public void b() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        textView.setText("ms(" + provider.j() + ")");
        handler.postDelayed(this, REFRESH_INTERVAL_MS);
    }
}
