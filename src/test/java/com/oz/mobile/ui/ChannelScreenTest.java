/*
 * Robolectric tests for OZChannelActivity. Each test sets up the activity through its intent
 * extras, the signed-in user and the shared preferences, then checks what the screen shows and how
 * it reacts to clicks, swipes, back presses and event-bus posts. The activity is built with open()
 * or directly with Robolectric. The helpers below read views by id, and each helper that triggers
 * posted work idles the main looper before returning, so assertions see the settled screen. Some
 * tests open two activities in a row, so shared preferences and the data singleton carry over
 * between them unless the test clears them.
 */
package com.oz.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.eon.jordan.R;
import com.oz.mobile.OZTestData;
import com.oz.mobile.event.OZChannelUpdatedEvent;
import com.oz.mobile.event.OZLogoutEvent;
import com.oz.mobile.event.OZRefreshSubscribedChannelEvent;
import com.oz.mobile.ui.components.OZTabLayout;
import com.oz.mobile.ui.components.OZViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ChannelScreenTest {

    /**
     * One Application for the whole instance, used for preferences, string resources and the
     * shadow that records started activities and popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before every test, so everything a test later reads through OZTestData
        // is in place before the test body starts.
        OZTestData.prepare();
    }

    /**
     * Signs the user in before the intent is built, then runs the activity through setup(), which
     * takes it to the resumed, visible state.
     */
    private static OZChannelActivity open(String club, String user, boolean fromLogin) {
        OZTestData.signIn(user);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OZChannelActivity.class)
                .putExtra("CHANNEL", OZTestData.channel(club)).putExtra("EXTRAS_STARTED_FROM_LOGIN", fromLogin);
        OZChannelActivity a = Robolectric.buildActivity(OZChannelActivity.class, i).setup().get();
        // Startup posts work to the main looper; idling runs it so callers see the finished tabs,
        // overlays and popups.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String tabs(OZChannelActivity a) {
        // Child 0 of navigation_tabs is the strip that holds one view per tab, in order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.navigation_tabs)).getChildAt(0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Each tab must contain a tab_text view, or findViewById gives null and this throws.
            s.append(((TextView) strip.getChildAt(i).findViewById(R.id.tab_text)).getText()).append(' ');
        }
        // trim() drops the space after the last title, giving for example "Feed Videos Search
        // Stats".
        return s.toString().trim();
    }

    private static boolean shown(OZChannelActivity a, int id) {
        // Checks only the view's own flag, not its parents; tests that need real on-screen
        // visibility use isShown() instead.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The bar's navigation (burger) button. */
    private static View burger(OZChannelActivity a) {
        // The navigation button has no id, so it is found as the first ImageButton child of the
        // toolbar.
        Toolbar bar = (Toolbar) a.findViewById(R.id.tutorial_toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                return bar.getChildAt(i);
            }
        }
        // If the bar has no such button, the AssertionError fails the calling test.
        throw new AssertionError("no burger");
    }

    private static boolean loginInMenu(OZChannelActivity a) {
        // Reads the login item straight from the toolbar's menu; it throws if the menu lacks that
        // item.
        return ((Toolbar) a.findViewById(R.id.tutorial_toolbar)).getMenu().findItem(R.id.login).isVisible();
    }

    @Test
    public void tabsShowTitlesInBrandColourStatsLastWhenClubHasStatsAndEachTabItsPageWithoutUpcoming() {
        // club-north has stats, so its tab row ends with Stats; club-harbour, opened at the end,
        // shows Info in that place instead.
        OZChannelActivity a = open("club-north", "user-sam", false);
        assertEquals("Feed Videos Upcoming Search Stats", tabs(a));
        // The tab background must be a ColorDrawable for the cast; the colour is compared as
        // opaque ARGB.
        assertEquals(0xFFC8102E, ((ColorDrawable) a.findViewById(R.id.navigation_tabs).getBackground()).getColor());
        a.hideUpcoming();
        // Removing the tab happens through posted work, so the looper is idled before the titles
        // are read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Feed Videos Search Stats", tabs(a));
        // Page positions shift with the tabs: after Upcoming goes, index 2 holds Search and index
        // 3 holds Stats.
        SmartFragmentStatePagerAdapter pages = (SmartFragmentStatePagerAdapter) ((OZViewPager) a.findViewById(R.id.view_pager)).getAdapter();
        assertTrue(pages.getRegisteredFragment(2) instanceof SearchFragmentHome);
        assertTrue(pages.getRegisteredFragment(3) instanceof StatsFragmentHome);
        assertEquals("Feed Videos Upcoming Search Info", tabs(open("club-harbour", "user-sam", false)));
    }

    @Test
    public void tutorialShowsOnFirstOpenOnlyAndItsButtonOrWithoutAUserItsBurgerHidesIt() {
        OZChannelActivity a = open("club-north", "user-sam", false);
        assertTrue(shown(a, R.id.welcome_tutorial_root));
        a.findViewById(R.id.dismiss_tutorial).performClick();
        assertFalse(shown(a, R.id.welcome_tutorial_root));
        // A second activity for the same user keeps the overlay hidden, because the dismissal
        // outlives the activity that recorded it.
        assertFalse(shown(open("club-north", "user-sam", false), R.id.welcome_tutorial_root));
        // Clearing preferences and the user makes the next activity a first open with no user.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        OZDataSingleton2.getInstance().setUser(null);
        // Built without open(), so there is no signIn and no from-login extra.
        a = Robolectric.buildActivity(OZChannelActivity.class, new Intent(app, OZChannelActivity.class)
                .putExtra("CHANNEL", OZTestData.channel("club-north"))).setup().get();
        burger(a).performClick();
        assertFalse(shown(a, R.id.welcome_tutorial_root));
    }

    @Test
    public void signedInDrawerHasTabsAndFooterAnonymousGetsLoginPrompt() {
        OZChannelActivity a = open("club-north", "user-sam", false);
        OZTabLayout t = (OZTabLayout) a.findViewById(R.id.sidebar_tabs);
        assertEquals("Clubs", t.getTabAt(0).getText());
        assertEquals("Notifications", t.getTabAt(1).getText());
        assertTrue(shown(a, R.id.footer_container) && !shown(a, R.id.empty_sidebar));
        assertFalse(loginInMenu(a));
        // Cleared so the anonymous open does not inherit the first activity's stored preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        a = open("club-north", "user-anon", false);
        assertTrue(shown(a, R.id.empty_sidebar));
        // Anonymous users get no sidebar tabs at all, only empty_sidebar, and the bar shows the
        // login item.
        assertEquals(0, ((OZTabLayout) a.findViewById(R.id.sidebar_tabs)).getTabCount());
        assertTrue(loginInMenu(a));
    }

    @Test
    public void userWhoHasNotAgreedToLatestTermsSeesPopup() {
        open("club-north", "user-sam", false);
        // The terms popup is not found by id; the test takes the most recent PopupWindow the
        // shadow application recorded.
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        assertTrue(p.isShowing());
        assertEquals("Updated terms", ((TextView) p.getContentView().findViewById(R.id.alert_popup_title)).getText().toString());
    }

    private static void swipe(OZViewPager p, float dx) {
        // The drag is split into ten equal moves: for a width of 1000, dx = -800 gives ten steps
        // of -80. A negative dx pulls the content left, towards the next page.
        p.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            p.fakeDragBy(dx / 10);
        }
        p.endFakeDrag();
        // After endFakeDrag the pager only starts its snap scroll, so settle() is needed for
        // getCurrentItem() to be final.
        settle(p);
    }

    /** Runs the frames that draw a settling scroll (the host draws none). */
    private static void settle(View v) {
        // Moves the clock one second forward, past the settle animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing draws frames here, so computeScroll runs by hand. The first call jumps the
        // scroller to its end position; the second finds it finished and lets the view complete
        // the scroll.
        v.computeScroll();
        v.computeScroll();
        // Runs anything the finished scroll posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAndSwipesMoveBetweenTabs() {
        OZChannelActivity a = open("club-north", "user-sam", false);
        OZViewPager p = (OZViewPager) a.findViewById(R.id.view_pager);
        // Swipe distances are set relative to this measured width, so they do not depend on the
        // screen size Robolectric uses.
        int w = p.getWidth();
        swipe(p, -0.8f * w);
        // Two leftward swipes of 80% width each advance one page: 0 to 1, then 1 to 2.
        swipe(p, -0.8f * w);
        assertEquals(2, p.getCurrentItem());
        swipe(p, 0.8f * w);
        assertEquals(1, p.getCurrentItem());
        // the drag back revealed the feed: its web view got the hint
        assertEquals(-1, ((OZScheduleWebView) a.findViewById(R.id.favorites_screen)).getDirection());
        swipe(p, 0.8f * w);
        // The first swipe goes from 1 to 0; the second has no page to the left and leaves the
        // pager at 0.
        swipe(p, 0.8f * w);
        assertEquals(0, p.getCurrentItem());
        // Jumps to page 2 without animation, so the back presses below start from the third tab.
        p.setCurrentItem(2, false);
        DrawerLayout d = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        d.openDrawer(GravityCompat.START);
        settle(d);
        assertTrue(d.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer; the page stays at 2.
        a.onBackPressed();
        settle(d);
        assertFalse(d.isDrawerOpen(GravityCompat.START));
        // With the drawer closed, each back press steps one tab left (2 to 1, then 1 to 0); a
        // press on tab 0 finishes the activity.
        a.onBackPressed();
        assertEquals(1, p.getCurrentItem());
        a.onBackPressed();
        assertEquals(0, p.getCurrentItem());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tappingAnotherClubSwitchesToItsCoverPageAndSubscribeOpensSubscription() throws Exception {
        OZChannelActivity a = open("club-north", "user-sam", false);
        OZViewPager sp = (OZViewPager) a.findViewById(R.id.sidebar_pager);
        // The clubs list lives in the fragment on page 0 of the sidebar pager.
        ListView list = ((SmartFragmentStatePagerAdapter) sp.getAdapter()).getRegisteredFragment(0).getView().findViewById(android.R.id.list);
        // The list fills later, so the test polls until its three rows exist.
        OZTestData.await(() -> list.getChildCount() == 3);
        View row = list.getChildAt(1);
        assertEquals("Harbour City", ((TextView) row).getText().toString());
        // Clicks row 1 with id 1, the same as a user tapping Harbour City.
        list.performItemClick(row, 1, 1);
        assertEquals("Feed Videos Upcoming Search Info", tabs(a));
        // The tab strip takes the new club's colour, so this value differs from club-north's.
        assertEquals(0xFF1D428A, ((ColorDrawable) a.findViewById(R.id.navigation_tabs).getBackground()).getColor());
        assertTrue(shown(a, R.id.dragView));
        // The subscribe button appears later, so the test waits for it.
        OZTestData.await(() -> shown(a, R.id.button_initial_channel_page));
        assertEquals("Subscribe", ((TextView) a.findViewById(R.id.button_initial_channel_page_subscribe)).getText().toString());
        a.findViewById(R.id.button_initial_channel_page).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OZSubscriptionActivity.class.getName(), started.getComponent().getClassName());
        // The subscription screen receives the tapped club, not the one the activity was opened
        // with.
        assertEquals("club-harbour", ((Channel) started.getParcelableExtra("CHANNEL")).getId());
        // Polls the API's user record over HTTP until it stores the visit. With the \A delimiter,
        // the Scanner returns the whole response body as one token.
        OZTestData.await(() -> "club-harbour".equals(new JSONObject(new Scanner(
                new URL(app.getString(R.string.api_base_url) + "users/user-sam").openStream()).useDelimiter("\\A").next())
                .optString("last_visited_channel_id")));
    }

    @Test
    public void startedFromLoginSplashShowsClubName() {
        OZChannelActivity a = open("club-north", "user-sam", true);
        // The from-login flag in open() is what brings up the splash with the club's full name.
        assertTrue(shown(a, R.id.splash_channel_name));
        assertEquals("Northside FC", ((TextView) a.findViewById(R.id.splash_channel_name)).getText().toString());
    }

    @Test
    public void refreshedSubscriptionHidesSubscribeAndLogoutSignsOut() throws Exception {
        OZChannelActivity a = open("club-north", "user-anon", false);
        // The assertions after the next two posts do not wait, so the test relies on those events
        // being handled before post() returns.
        EventBus.getDefault().post(new OZChannelUpdatedEvent(OZTestData.channel("club-harbour")));
        OZTestData.await(() -> shown(a, R.id.button_initial_channel_page));
        // The same channel JSON with user_info.purchased set to true marks the club as bought, and
        // that hides the subscribe button.
        JSONObject j = OZTestData.json("channels", "club-harbour").put("user_info", new JSONObject().put("purchased", true));
        EventBus.getDefault().post(new OZRefreshSubscribedChannelEvent(new Channel(j)));
        assertFalse(shown(a, R.id.button_initial_channel_page));
        EventBus.getDefault().post(new OZLogoutEvent());
        // Logout finishes the activity, clears the singleton's user and starts OZLoginActivity.
        assertTrue(a.isFinishing());
        assertNull(OZDataSingleton2.getInstance().getUser());
        assertEquals(OZLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void tutorialSeen() {
        // Marks the first-time tutorial as seen, so its overlay does not cover the views that the
        // window-level taps below must reach.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("club_page_first_time", true).commit();
    }

    /** A finger's tap on the middle of the view, given to the window: it reaches whatever is on top there. */
    private static void tap(OZChannelActivity a, View v) {
        int[] p = new int[2];
        // Window coordinates of the view's corner: a 200x80 view at (100, 40) is tapped at (200,
        // 80).
        v.getLocationInWindow(p);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, p[0] + v.getWidth() / 2f, p[1] + v.getHeight() / 2f, 0));
        }
        // Click handlers may post work; idling runs it before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Rect onScreen(View v) {
        Rect r = new Rect();
        // Fails the test unless some part of the view is actually visible on screen.
        assertTrue(v.getGlobalVisibleRect(r));
        return r;
    }

    private static void switchTo(OZChannelActivity a, String club) throws Exception {
        EventBus.getDefault().post(new OZChannelUpdatedEvent(OZTestData.channel(club)));
        // A non-empty club description is taken as the sign that the new club's data has been
        // applied.
        OZTestData.await(() -> ((TextView) a.findViewById(R.id.channel_description)).length() > 0);
    }

    @Test
    public void afterTheTutorialTheBarOpensTheDrawerAndOffersLogInAndCast() {
        tutorialSeen();
        OZChannelActivity a = open("club-north", "user-sam", false);
        Toolbar bar = (Toolbar) a.findViewById(R.id.tutorial_toolbar);
        // The cast button is present and visible for a signed-in user.
        assertTrue(bar.getMenu().findItem(R.id.media_route_menu_item).getActionView().isShown());
        // Tapping through the window, not with performClick(), shows that nothing covers the
        // burger.
        tap(a, burger(a));
        DrawerLayout d = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        settle(d);
        assertTrue(d.isDrawerOpen(GravityCompat.START));
        a = open("club-north", "user-anon", false);
        bar = (Toolbar) a.findViewById(R.id.tutorial_toolbar);
        // The cast button is also shown for an anonymous user.
        assertTrue(bar.getMenu().findItem(R.id.media_route_menu_item).getActionView().isShown());
        // The tap goes to login_text inside the login item's action view, and must start
        // OZLoginActivity.
        tap(a, bar.getMenu().findItem(R.id.login).getActionView().findViewById(R.id.login_text));
        assertEquals(OZLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchSplashCrestLeavesWithTheCoverAndAPurchasedClubsSplashEndsAfterTwoSeconds() throws Exception {
        tutorialSeen();
        OZChannelActivity a = open("club-north", "user-sam", false);
        switchTo(a, "club-harbour");
        // Switching to club-harbour shows its crest and name on the cover but no splash image.
        assertTrue(a.findViewById(R.id.channel_logo).isShown() && a.findViewById(R.id.channel_name).isShown());
        assertFalse(a.findViewById(R.id.splash_image).isShown());
        // Closing the cover must not bring the splash back.
        tap(a, a.findViewById(R.id.close));
        settle(a.findViewById(R.id.sliding_layout));
        assertFalse(a.findViewById(R.id.splash_image).isShown());
        switchTo(a, "club-north");
        assertTrue(a.findViewById(R.id.splash_image).isShown() && a.findViewById(R.id.splash_channel_name).isShown());
        // 2100 ms is just past the two-second splash, so both splash views must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(a.findViewById(R.id.splash_image).isShown() || a.findViewById(R.id.splash_channel_name).isShown());
    }

    @Test
    public void purchasedClubHasNoBlankBandAndConnectableClubsCoverShowsUntilClose() throws Exception {
        tutorialSeen();
        OZChannelActivity a = open("club-north", "user-sam", false);
        OZViewPager p = (OZViewPager) a.findViewById(R.id.view_pager);
        // The pager's parent fills the whole sliding layout, so no blank band is left between
        // them.
        assertEquals(a.findViewById(R.id.sliding_layout).getHeight(), ((View) p.getParent()).getHeight());
        switchTo(a, "f68d1132-31d5-49e7-9d25-b54eae40d263");
        // onScreen asserts that the cover's club name is visible; this club gets no subscribe
        // button.
        onScreen(a.findViewById(R.id.channel_name));
        assertFalse(shown(a, R.id.button_initial_channel_page));
        tap(a, a.findViewById(R.id.close));
        settle(a.findViewById(R.id.sliding_layout));
        // After the cover closes, a tap on the second tab's title reaches it and selects page 1.
        tap(a, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.navigation_tabs)).getChildAt(0)).getChildAt(1).findViewById(R.id.tab_text));
        assertEquals(1, p.getCurrentItem());
    }

    @Test
    public void agreeingToTermsWithTheServerDownSaysNoNetwork() throws Exception {
        open("club-north", "user-sam", false);
        // The API is stopped after the activity opens, so only the agree request runs with no
        // server.
        OZTestData.stopApi();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.alert_popup_button).performClick();
        OZTestData.await(() -> "No network available".equals(ShadowToast.getTextOfLatestToast()));
    }
}
