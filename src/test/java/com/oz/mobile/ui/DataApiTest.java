/*
 * Robolectric tests for data parsing and API error handling. Covered cases: the player with no
 * moments, agreeing to terms with and without a network, a Video passed through a Parcel, moments
 * paging, and the error codes OZAuthentication returns. agree() builds the channel activity and
 * presses the terms popup's button, and the two terms tests build on it.
 */
package com.oz.mobile.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Moments;
import com.oz.api.data.Video;
import com.oz.eon.jordan.R;
import com.oz.mobile.OZTestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class DataApiTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        OZTestData.prepare();
    }

    @Test
    public void playerShowsEmptyLayoutForVideoWithoutMoments() throws Exception {
        // The empty-moments layout appears only after loading, so the test polls for it.
        View v = OZTestData.openPlayer(OZTestData.video("v-training"), null, null).findViewById(R.id.empty_player_moments_layout);
        OZTestData.await(() -> v.getVisibility() == View.VISIBLE);
    }

    /** Opens the club as user-sam and taps the updated-terms popup's button. */
    private void agree() {
        Intent i = new Intent(app, OZChannelActivity.class).putExtra("CHANNEL", OZTestData.channel("club-north"));
        // Unlike ChannelScreenTest.open there is no signIn here; the test uses whatever user is
        // already set.
        Robolectric.buildActivity(OZChannelActivity.class, i).setup();
        // The terms popup is shown through posted work, so the looper is idled before the latest
        // popup is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.alert_popup_button).performClick();
    }

    @Test
    public void agreeStoresUpdatedUser() throws Exception {
        agree();
        // The request completes later, so the test polls the stored user's flag.
        OZTestData.await(() -> OZDataSingleton2.getInstance().getUser().getLatestTermsAgreed());
    }

    @Test
    public void agreeOfflineShowsServerError() {
        // With no active network, agreeing must show server_error_text and leave the user's flag
        // false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        agree();
        assertEquals(app.getString(R.string.server_error_text), ShadowToast.getTextOfLatestToast());
        assertFalse(OZDataSingleton2.getInstance().getUser().getLatestTermsAgreed());
    }

    @Test
    public void parseAndErrorPaths() throws Exception {
        Video v = OZTestData.video("v-final");
        v.setChannel(OZTestData.channel("club-north"));
        Parcel p = Parcel.obtain();
        p.writeParcelable(v, 0);
        // Rewinding to position 0 lets the Video be read back from what was just written; its
        // channel must survive.
        p.setDataPosition(0);
        v = p.readParcelable(Video.class.getClassLoader());
        assertEquals("club-north", v.getChannel().getId());
        String base = app.getString(R.string.api_base_url);
        Moments first = OZAPI2.getMomentsUsingUrl(v.getLinks().getMoments());
        // Follows the first page's next link; the last page starts at m-21 and has no next link.
        Moments last = OZAPI2.getMomentsUsingUrl(first.getNext());
        assertEquals("m-21", last.getMoments().get(0).getId());
        assertNull(last.getNext());
        // An unknown path gives null rather than an exception.
        assertNull(OZAPI2.getMomentsUsingUrl(base + "nothing"));
        assertEquals(OZBaseActivity.SERVER_ERROR, OZAuthentication.INSTANCE.agreeToUserTerms(app, "nobody"));
        int port;
        // Port 0 asks the system for a free port; closing the socket leaves nothing listening
        // there, so the post fails to connect and gives NETWORK_ERROR.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        assertEquals(OZBaseActivity.NETWORK_ERROR, OZAuthentication.post("http://127.0.0.1:" + port + "/", ""));
    }
}
