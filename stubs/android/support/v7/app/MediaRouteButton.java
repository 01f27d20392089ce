// Stand-in for mediarouter-v7's MediaRouteButton (com.android.support:mediarouter-v7), not the real library:
// a plain "Cast" button; a click starts a session on the stand-in Cast SessionManager, as picking a device would.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.cast.framework.CastContext;

public class MediaRouteButton extends Button {

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Cast");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CastContext.getSharedInstance(getContext()).getSessionManager().startSession();
            }
        });
    }
}
