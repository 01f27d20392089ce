/*
 * Runs the screen for one channel: a tabbed pager of channel content, a sidebar drawer, a one-time
 * welcome tutorial, and a sliding panel that shows either a short splash or a cover page. onCreate
 * reads the channel and user from saved state or the intent and builds tabs and sidebar in a fixed
 * order. Later changes arrive as EventBus events, which recolor the screen, rebuild the tabs and
 * rerun the splash or cover flow. The pager adapter reads showUpcoming, showStatsTab, pageTitles
 * and numPages on every call, so these must be updated together before the adapter is notified.
 * onDestroy undoes the bus, push and listener registrations made during creation.
 */
package com.oz.mobile.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.a.a_2;
import com.a.b.c;
import com.a.b.e;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.Moment;
import com.oz.api.data.User;
import com.oz.eon.OZSplashActivity;
import com.oz.eon.jordan.R;
import com.oz.mobile.OZApp;
import com.oz.mobile.event.OZChannelUpdatedEvent;
import com.oz.mobile.event.OZHideFloatingMenuEvent;
import com.oz.mobile.event.OZLogoutEvent;
import com.oz.mobile.event.OZRefreshSubscribedChannelEvent;
import com.oz.mobile.event.OZStartInitialMomentEvent;
import com.oz.mobile.service.OZPlaybackService2;
import com.oz.mobile.ui.components.OZAlertPopupWindow;
import com.oz.mobile.ui.components.OZBaseLayout;
import com.oz.mobile.ui.components.OZTabLayout;
import com.oz.mobile.ui.components.OZViewPager;
import com.oz.mobile.util.CircleTransform;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZPusherManager;
import com.oz.mobile.util.OZUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself on the default EventBus in onCreate, so the public onEvent methods below
 * receive posted OZChannelUpdatedEvent, OZRefreshSubscribedChannelEvent and OZLogoutEvent
 * instances until onDestroy unregisters it.
 */
public class OZChannelActivity extends OZBaseActivity {

    /* TAG for debugging this activity*/
    final static String TAG = OZChannelActivity.class.getSimpleName();

    // Number of pages shown in the channel tabs
    int numPages;

    // Tab positions: 1 = Browse, 2 = Upcoming

    int BROWSE_POSITION = 1;
    private int UPCOMING_POSITION = 2;

    /**
     * showShortSplash replaces this handler on every call, and onDestroy removes the pending
     * runnable only from the handler that is current at that point.
     */
    private Handler handler = new Handler();
    ArrayList<MediaPlayer> mediaPlayers = new ArrayList<>();

    private Runnable runnable;

    /**
     * Starts true, is restored from the saved bundle, and is flipped only by hideUpcoming and
     * showUpcoming; getPageTitles, getTabIcons and the pager adapter all read it, so it must be
     * set before any of them runs.
     */
    boolean showUpcoming = true;

    /**
     * Read only from the launching intent on a fresh start and never saved, so after the activity
     * is recreated it is false and onResume takes the non-splash path.
     */
    private boolean startedFromLogin;

    /**
     * Lets onResume run its splash or status-bar work once per activity instance; it is cleared at
     * the end of the first onResume, and a recreated instance starts true again.
     */
    private boolean displayChannelSplashOrCoverPage = true;
    /**
     * True when the channel's stats URL is non-empty; it makes the last tab title "Stats", swaps
     * the info icon for the stats icon, and makes the last page a StatsFragmentHome instead of an
     * AboutFragment.
     */
    boolean showStatsTab = false;

    //Needed for MediaPlayer Events
    private MediaPlayer currentlyPlayingMediaPlayer;

    private a_2 aQuery;

    /**
     * Treated as non-null everywhere after onCreate; most methods dereference it and its user info
     * without checks.
     */
    Channel channel;
    private User user;

    private Intent playbackService;

    //The channel navigation tabs
    private SlidingTabLayout channelTabs;

    //The viewpager for the content of the tabs
    private OZViewPager channelTabsViewPager;

    private PagerAdapter pagerAdapter;

    /**
     * Besides receiving pager callbacks, this listener is called directly with position 0 after
     * the tabs are built or rebuilt.
     */
    private OZOnPageChangeListener onPageChangeListener;

    //Titles of the navigation Tabs
    String[] pageTitles;

    //Icons for navigation drawer
    Integer[] tabIcons;

    //Url for the channel icon
    private String channelIconUrl;

    //Brand color of the channel
    int color;

    //Video View for Moment Player
    private VideoView videoView;

    //Tutorial Layout
    RelativeLayout welcomeTutorial;

    //Animator used to fade out finger from tutorial screen for swipe up
    ObjectAnimator fingerFadeOut;
    /**
     * fingerFadeOut's end listener starts this animator, and this animator's end listener restarts
     * the slide. onDestroy strips both sets of listeners so neither can start the other after the
     * activity is gone.
     */
    ObjectAnimator fingerFadeIn;


    //Path URL for the video
    String momentVideoFileUrl;

    /*Button for Initial sliding up page*/
    private LinearLayout coverPageButton;

    /**
     * Stays null when no user is available, because initSidebar is then never called;
     * onBackPressed and the home button test for null first.
     */
    private DrawerLayout drawerLayout;
    private OZTabLayout tabLayout;
    OZViewPager sidebarViewpager;

    /**
     * The splash views are shown by showShortSplash and hidden again when the logo fade ends or
     * when the cover moment has loaded.
     */
    View splashBackground;
    View coverBackground;

    private View coverPage;
    View coverPageContent;
    View coverPageBottom;

    private ImageView splashChannelLogo;
    private TextView splashChannelName;

    /**
     * Created from asset paths named in string resources at the start of onCreate, before any of
     * the view setup below that applies them.
     */
    private Typeface fontRegularCondensed;
    private Typeface fontRegular;
    private Typeface fontSemiBoldCondensed;
    private Typeface fontSemiBold;

    /**
     * The sliding panel's drag view; it is hidden for the splash path and shown with full alpha
     * while a cover page is being prepared.
     */
    private View dragableView;
    OZBaseLayout baseLayout;

    /**
     * Remains null until showUserAgreementPopup runs; the back handler and the panel state
     * listener check both null and isShowing before using it.
     */
    OZAlertPopupWindow updatedUserAgreementPopupWindow;

    private SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Kept as a field so onDestroy can remove the same listener instance it added.
     */
    private SlidingUpPanelLayout.PanelSlideListener panelSlideListener;

    /***********************************************************************************************
     *
     * LIFE CYCLE
     *
     **********************************************************************************************/

    protected void onCreate(Bundle savedInstanceState) {

        // Calls the superclass first, then creates the typefaces, because the view setup later in
        // onCreate applies them.
        super.onCreate(savedInstanceState);

        fontRegularCondensed = Typeface.createFromAsset(getAssets(), this.getString(R.string.font_regular_condensed));
        fontRegular = Typeface.createFromAsset(getAssets(), this.getString(R.string.font_regular));
        fontSemiBoldCondensed= Typeface.createFromAsset(getAssets(), this.getString(R.string.font_semi_bold_condensed));
        fontSemiBold= Typeface.createFromAsset(getAssets(), this.getString(R.string.font_semi_bold));

        // On recreation, the channel, user and upcoming flag come from the bundle keys written by
        // onSaveInstanceState; startedFromLogin is left at false here.
        if (savedInstanceState != null){

            channel = savedInstanceState.getParcelable("CHANNEL");
            this.user = savedInstanceState.getParcelable("USER");
            showUpcoming = savedInstanceState.getBoolean("EXTRAS_SHOW_UPCOMING", true);

        } else {

            // On a fresh start, the channel comes from the intent, but the user comes from the
            // shared data singleton rather than from the intent.
            Intent intent = getIntent();

            channel = intent.getParcelableExtra("CHANNEL");
            this.user = OZDataSingleton2.getInstance().getUser();

            startedFromLogin = getIntent().getBooleanExtra("EXTRAS_STARTED_FROM_LOGIN", false);
        }

        // Must come before getPageTitles and getTabIcons, which branch on this flag; getStatsUrl
        // is expected to be non-null, and an empty string means there is no stats tab.
        showStatsTab = channel.getStatsUrl().length() != 0;

        setContentView(R.layout.channel_activity);

        aQuery = new a_2(this);

        baseLayout = (OZBaseLayout) findViewById(R.id.baseLayout);
        // The parsed brand color is reused for the base layout, the status bar, the tab strip
        // background and the darker tab indicator.
        color = OZUtils.colorStringToColor(channel.getBrandColor());
        channelIconUrl = OZCloudinaryUtil.transform(channel.getIconUrl(),"w_128");
        // The base layout is initialized again with the same color and burger drawable whenever
        // the tutorial is dismissed, the panel closes fully or the channel changes.
        baseLayout.init(color, R.drawable.sidebar_burger);

        //We load the titles from Strings.xml
        pageTitles = getPageTitles();

        // Both arrays are derived from showUpcoming and showStatsTab, so they are built only after
        // both flags are known.
        tabIcons = getTabIcons();

        welcomeTutorial = (RelativeLayout) findViewById(R.id.welcome_tutorial_root);

        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        panelSlideListener = new OZPanelSlideListener();

        // The listener drives the tab click state, shader visibility and popup dismissal as the
        // cover panel moves; see OZPanelSlideListener.
        slidingUpPanelLayout.addPanelSlideListener(panelSlideListener);

        dragableView = findViewById(R.id.dragView);

        splashBackground = findViewById(R.id.splash_background);

        splashChannelLogo = (ImageView) findViewById(R.id.splash_image);

        splashChannelName = (TextView) findViewById(R.id.splash_channel_name);

        coverPage = findViewById(R.id.drag_view_player);

        coverBackground = findViewById(R.id.color);

        coverPageContent = findViewById(R.id.content);

        coverPageBottom = findViewById(R.id.cover_bottom);

        //Make status bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            // Drawing the system bar background and clearing translucency lets setStatusBarColor
            // take effect, and the fullscreen layout flag lets content draw beneath the status
            // bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // For a channel that has not been purchased, the status bar is made transparent so the
            // cover page shows through; for a purchased channel it takes the brand color.
            if (!channel.getUserInfo().isPurchased()) {
                window.setStatusBarColor(getResources().getColor(R.color.transparent));
            } else {
                window.setStatusBarColor(color);
            }
        }

        //Create the different tabs for the channel.
        initChannelTabs();

        // Signed-in users are subscribed to "schedule-changed" on this channel's id; onDestroy
        // repeats the same anonymity check before unsubscribing.
        if (!OZDataSingleton2.getInstance().getIsAnonymous()) {

            OZPusherManager.INSTANCE.subcribeToChannel(channel.getId(),
                    new String[] { "schedule-changed", }, true);

        }

        // Registration happens after initChannelTabs has already posted OZStartInitialMomentEvent,
        // and this class declares no handler for that event type.
        EventBus.getDefault().register(this);

        // getSharedInstance creates the shared Cast context on first use, which the media route
        // button set up in onCreateOptionsMenu depends on.
        CastContext.getSharedInstance(this);

        configureCache();

        // Starts OZPlaybackService2 with an explicit intent that is kept in playbackService.
        startServices();

        if (!OZDataSingleton2.getInstance().getIsAnonymous()) {

            if (user != null) {

                initMetrics(user);

                // Subscribes the signed-in user's private channel to "moment-created" and
                // "client-playback-started".
                OZPusherManager.INSTANCE.subcribeToPrivateChannel(user.getId(),
                        new String[]{
                                "moment-created",
                                "client-playback-started"
                        });

                // May queue the terms popup; the popup is posted to the base layout, so it appears
                // after this method returns.
                checkForUpdatedTerms(user);

            }
        }

        // Without a user the sidebar is never built and drawerLayout stays null; onBackPressed
        // and the home button check for that.
        if (user != null) {
            // Builds the drawer only when a user is known.
            initSidebar();
        }

        // The preference "club_page_first_time" defaults to false, so the tutorial appears on the
        // first launch; the flag is then written as true, so later launches skip it.
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean firstTime = sharedPref.getBoolean("club_page_first_time", false);
        if (!firstTime) {
            // Must follow initChannelTabs, because the tutorial disables click events on
            // channelTabs and channelTabsViewPager.
            initWelcomeTutorialView();
            sharedPref.edit().putBoolean("club_page_first_time", true).apply();
        }

    }

    /**
     * Page titles depend on whether the upcoming and stats tabs are shown.
     * @return String array of page titles
     */
    private String[] getPageTitles() {
        // Works on a copy of the resource array. With five titles and showUpcoming false, the list
        // shrinks to four; toArray(pageTitles) refills the same five-slot array and sets slot 4 to
        // null, so pageTitles.length stays 5. That is why initChannelTabs subtracts one for
        // numPages.
        String[] pageTitles = getResources().getStringArray(R.array.channel_navigation_tab_titles);
        List<String> pageTitlesList = new ArrayList<>(Arrays.asList(pageTitles));
        if (!showUpcoming) {
            // Only entries exactly equal to the literal "Upcoming" are removed.
            pageTitlesList.removeAll(Arrays.asList("Upcoming"));
        }
        if (showStatsTab) {
            // Replaces whichever title is last after the removal above, so "Stats" lands in slot 3
            // or slot 4 depending on showUpcoming.
            pageTitlesList.set(pageTitlesList.size()-1, "Stats");
        }
        return pageTitlesList.toArray(pageTitles);
    }

    private Integer[] getTabIcons() {
        // Four fixed icons are followed by either the stats icon or the info icon, for five in
        // total.
        Integer[] tabIcons = { R.drawable.icon_menu_feed, R.drawable.icon_menu_videos, R.drawable.icon_menu_schedule, R.drawable.icon_menu_search };
        List<Integer> tabIconsList = new ArrayList<>(Arrays.asList(tabIcons));
        if (showStatsTab) {
            tabIconsList.add(R.drawable.icon_menu_stats);
        } else {
            tabIconsList.add(R.drawable.icon_menu_info);
        }
        if (!showUpcoming) {
            // List<Integer>.remove(int) removes by index, so this drops the schedule icon in slot
            // 2; the remaining four fit exactly into the four-slot tabIcons array passed to
            // toArray.
            tabIconsList.remove(2);
        }
        return tabIconsList.toArray(tabIcons);
    }

    /**
     * The steps run in order: store the new channel locally and in the singleton, recompute color
     * and icon, recolor the base layout, rebuild the tabs, rerun the splash or cover flow, close
     * the drawer, and record the visit in the background.
     */
    public void onEvent(OZChannelUpdatedEvent event) {

        channel = event.getChannel();
        OZDataSingleton2.getInstance().setChannel(channel);

        color = OZUtils.colorStringToColor(channel.getBrandColor());
        channelIconUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");

        //Update the ui elements
        baseLayout.init(color, R.drawable.sidebar_burger);

        updateChannelTabs();

        switchChannel();

        closeDrawer();

        // The channel id is passed as the task's only parameter; its completion rereads the user
        // from the singleton.
        new OZUpdateLastVisitedChannel().execute(channel.getId());

    }

    /**
     * Reports the user id and email to the crash reporter and registers the same identity with
     * Intercom, then sets the display name as first and last name joined by a space.
     */
    private void initMetrics(User user) {

        //Send user information for crashlytics
        OZUtils.setUserInformationForCrashlytics(user.getId(), user.getEmail());

        Intercom.client().registerIdentifiedUser(new Registration().withUserId(user.getId()).withEmail(user.getEmail()));

        UserAttributes userAttributes = new UserAttributes.Builder()
                .withName(user.getFirstName() + " " + user.getLastName())
                .build();

        Intercom.client().updateUser(userAttributes);
    }

    private void checkForUpdatedTerms(User user) {

        // The popup appears when the user has never agreed to the terms or has not agreed to the
        // latest version.
        if (user.getTermsAgreedAt() == null || !user.getLatestTermsAgreed()) {
            showUserAgreementPopup();
        }
    }

    /**
     * Does nothing unless the tutorial is visible. Otherwise it animates the status bar from the
     * brand color to its darker variant, restores the tab click events that
     * initWelcomeTutorialView disabled, and invalidates the options menu so onCreateOptionsMenu
     * runs again.
     */
    final void fadeOutWelcomeTutorial () {

        if (welcomeTutorial.getVisibility() == View.VISIBLE) {

            Animation fadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout_short);

            animateStatusBarColorChange(color, OZUtils.makeDarkColor(color));
            aQuery.b(R.id.welcome_tutorial_root).a(fadeout).b();
            channelTabsViewPager.enableClickEvents(true);
            channelTabs.enableClickEvents(true);
            baseLayout.init(color, R.drawable.sidebar_burger);

            invalidateOptionsMenu();
        }
    }

    /**
     * Keeps hue and saturation and scales the HSV value to 20%. For example, pure red 0xFFFF0000
     * has value 1.0, which becomes 0.2, giving roughly 0xFF330000.
     */
    final int makeShaderActionBarColor(int color) { // a much darker shade of the color

        float[] hsv = new float[3];

        Color.colorToHSV(color, hsv);

        hsv[2] *= 0.2f;

        return Color.HSVToColor(hsv);
    }

    /**
     * ValueAnimator.ofArgb exists only from API 21, so on older devices this method does nothing
     * and the status bar keeps its color.
     */
    final void animateStatusBarColorChange(int oldColor, int newColor) { // animate the status bar between the two colors

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

           ValueAnimator colorAnimation = ValueAnimator.ofArgb(oldColor, newColor);

           colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

           @Override
           public void onAnimationUpdate(ValueAnimator v) {

                // Each frame applies the interpolated ARGB value straight to the window's status
                // bar.
                int c = (Integer) v.getAnimatedValue();
                OZUtils.setStatusBarColor(getWindow(), c);
            }
         });
         colorAnimation.start();
        }
    }

    /**
     * Builds the terms popup with the app logo, brand-colored button and clickable agreement text.
     * The button's listener records agreement in the background.
     */
    private void showUserAgreementPopup() {

        updatedUserAgreementPopupWindow = new OZAlertPopupWindow(this.getLayoutInflater(), this);

        updatedUserAgreementPopupWindow.setIcon(getResources().getDrawable(R.drawable.oz_logo));
        updatedUserAgreementPopupWindow.setTextContent(getString(R.string.updated_terms_title),
                getUserAgreementText());
        updatedUserAgreementPopupWindow.setButtonLabel(getString(R.string.user_agreement_btn));
        updatedUserAgreementPopupWindow.setButtonBackgroundColor(getResources().getColor(R.color.application_brand_color));
        updatedUserAgreementPopupWindow.setButtonTextColor(getResources().getColor(R.color.white));

        updatedUserAgreementPopupWindow.setOnClickListener(new OZUserAgreementClickListener());

        // Showing is deferred with post so it runs after the current layout pass, when the base
        // layout can serve as the popup's anchor.
        findViewById(R.id.baseLayout).post(new Runnable() {
            @Override
            public void run() {
                updatedUserAgreementPopupWindow.show(findViewById(R.id.baseLayout));
            }
        });

    }

    /**
     * The spans use fixed character offsets, 44 to 61 and 65 to the end, into the
     * user_agreement_text resource, so that text has to keep the linked phrases at those
     * positions.
     */
    private SpannableString getUserAgreementText() {

        SpannableString userAgreementText = new SpannableString(getResources().
                getString(R.string.user_agreement_text));

        userAgreementText.setSpan(new OZClickableSpan(this,"https://www.service.example/terms"), 44, 61, 0);
        userAgreementText.setSpan(new OZClickableSpan(this,"https://www.service.example/privacy"), 65, userAgreementText.length(), 0);

        return userAgreementText;
    }

    /**
     * The Intent is kept in playbackService after the service is started.
     */
    private void startServices() {
        playbackService = new Intent(this, OZPlaybackService2.class);
        startService(playbackService);
        startOZCastingServer();
    }


    private void startOZCastingServer() {
    }

    private void configureCache() {

        c.c(8);

        c.a(true);

        e.d(50);
        e.e(50);

        e.e(true);
        e.a(true);
    }

    private void cleanCache() {
        if (isTaskRoot()) {
            try {
                com.a.c.a_2.a(this, 20*1000*1000L, 40*1000*1000L);
            } catch (Exception ex) {
                // Failing to trim the cache is not fatal
            }
        }
    }

    private void startPlayingCoverMoment () {

        if (isAutoPlayEnabled()) {

            videoView.setVideoURI(Uri.parse(momentVideoFileUrl));

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    videoView.seekTo(0);

                    videoView.start();
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                    setCurrentlyPlayingMediaPlayer(mediaPlayer);
                    coverBackground.setVisibility(View.GONE);
                }
            });
        }
    }

    public void setCurrentlyPlayingMediaPlayer(MediaPlayer mediaPlayer) {
        this.currentlyPlayingMediaPlayer = mediaPlayer;
    }

    /***********************************************************************************************
     *
     * Tabbed Navigation View Main Layout
     *
     **********************************************************************************************/

    private void initChannelTabs() {

        // Example: after a restore with showUpcoming false, pageTitles still has five slots, one
        // of them null, so numPages becomes 5 - 1 = 4 and the adapter never asks for the null
        // slot.
        if (showUpcoming) {
            numPages = pageTitles.length;
        } else {
            numPages = pageTitles.length - 1;
        }

        channelTabsViewPager = (OZViewPager) findViewById(R.id.view_pager);

        // A limit of 4 keeps every other page alive from any position, so none of the five pages
        // is destroyed while swiping.
        channelTabsViewPager.setOffscreenPageLimit(4); //Keep all five tabs loaded

        // The adapter reads pageTitles, numPages and the two flags live, so later changes to them
        // take effect on the next notifyDataSetChanged or setAdapter.
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

        channelTabsViewPager.setAdapter(pagerAdapter);

        channelTabs = (SlidingTabLayout) findViewById(R.id.navigation_tabs);

        channelTabs.setDistributeEvenly(true);

        channelTabs.setBackground(new ColorDrawable(color));

        channelTabs.setSelectedIndicatorColors(OZUtils.makeDarkColor(color));

        channelTabs.setCustomTabView(R.layout.custom_tab_view,R.id.tab_text);

        // The tab strip takes its titles and count from the pager's adapter, so it is linked only
        // after setAdapter.
        channelTabs.setViewPager(channelTabsViewPager);

        // The listener is called by hand with position 0 afterwards, so its logic also runs for
        // the first page.
        onPageChangeListener = new OZOnPageChangeListener();

        // Set the OnPageChangeListener to the channel navigation
        channelTabs.setOnPageChangeListener(onPageChangeListener);

        // Invoke onPageSelected for the current position
        onPageChangeListener.onPageSelected(0);

        // The header shader is sized to the navigation header height computed by OZUtils, and its
        // touch listener decides whether touches on it are consumed.
        findViewById(R.id.header_shader).getLayoutParams().height = OZUtils.getNavigationHeaderHeight(this);

        findViewById(R.id.header_shader).setOnTouchListener(new OZShaderOnTouchListener());

        EventBus.getDefault().post(new OZStartInitialMomentEvent());
    }

    /**
     * Recomputes the stats flag for the new channel and rebuilds titles and icons when the flag
     * changed, then recolors the tab strip and returns to the first tab.
     */
    private void updateChannelTabs() {

        boolean wasShowingStats = showStatsTab;

        showStatsTab = channel.getStatsUrl().length() != 0;

        if (showStatsTab != wasShowingStats) {

            pageTitles = getPageTitles();
            tabIcons = getTabIcons();
        }

        channelTabs.setBackground(new ColorDrawable(color));
        channelTabs.setSelectedIndicatorColors(OZUtils.makeDarkColor(color));
        // showUpcoming always sets the upcoming flag, sets numPages to 5, rebuilds titles and
        // icons and reattaches the adapter, so every channel change brings the Upcoming tab back.
        showUpcoming();

        // Calls the listener by hand for position 0, then moves the pager to page 0.
        onPageChangeListener.onPageSelected(0);
        channelTabsViewPager.setCurrentItem(0);
    }

    /**
     * The flag is set before the titles are rebuilt, because getPageTitles and getTabIcons read
     * it. Calling setAdapter again after notifyDataSetChanged makes the pager ask getItem for
     * fresh pages, and setViewPager rebuilds the tab views from the new titles.
     */
    public void hideUpcoming() {

        showUpcoming = false;
        numPages = 4;

        pageTitles = getPageTitles();

        tabIcons = getTabIcons();

        pagerAdapter.notifyDataSetChanged();

        channelTabsViewPager.setAdapter(pagerAdapter);

        channelTabs.setViewPager(channelTabsViewPager);

    }

    /**
     * Mirror of hideUpcoming with five pages; updateChannelTabs calls it on every channel change.
     */
    public void showUpcoming() {

        showUpcoming = true;
        numPages = 5;

        pageTitles = getPageTitles();

        tabIcons = getTabIcons();

        pagerAdapter.notifyDataSetChanged();

        channelTabsViewPager.setAdapter(pagerAdapter);

        channelTabs.setViewPager(channelTabsViewPager);
    }

    /***********************************************************************************************
     *
     * Sidebar View
     *
     **********************************************************************************************/
    private void initSidebar() {

        // The number of entries in channel_list decides whether a clubs tab is added ahead of the
        // notifications tab.
        String[] clubNames = getResources().getStringArray(R.array.channel_list);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tabLayout = (OZTabLayout) findViewById(R.id.sidebar_tabs);

        // Signed-in users get the tabbed sidebar; anonymous users get the empty sidebar with a
        // login button, and the drawer is locked closed.
        if (!OZDataSingleton2.getInstance().getIsAnonymous() &&
                    (!OZDataSingleton2.getInstance().getIsAnonymous() || !"jordan".equals("365"))) {


            if (clubNames.length > 1) {
                tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.sidebar_clubs)));
            }

            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.sidebar_notifications)));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            sidebarViewpager = (OZViewPager) findViewById(R.id.sidebar_pager);
            final SideBarFragmentPagerAdapter sideBarFragmentPagerAdapter =
                    new SideBarFragmentPagerAdapter(getSupportFragmentManager());
            sidebarViewpager.setAdapter(sideBarFragmentPagerAdapter);
            sidebarViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            // Swiping is disabled on the sidebar pager, so the tabs drive it through
            // OZSideBarOnTabSelectedListener, and page changes update the tabs through
            // TabLayoutOnPageChangeListener.
            sidebarViewpager.setPagingDisabled(true);

            tabLayout.addOnTabSelectedListener(new OZSideBarOnTabSelectedListener());

            // The sidebar tabs need a top margin because the window lays out beneath the status
            // bar.
            addStatusBarMargin();

            if (!OZDataSingleton2.getInstance().getIsAnonymous()) {
                initSidebarFooter();
            } else {
                aQuery.b(R.id.footer_container).b();
            }

        } else {

            View emptySidebar = findViewById(R.id.empty_sidebar);

            emptySidebar.setVisibility(View.VISIBLE);

            aQuery.a((View) emptySidebar.findViewById(R.id.empty_sidebar_title)).a(fontSemiBold);

            aQuery.a((View) emptySidebar.findViewById(R.id.empty_sidebar_text)).a(fontRegularCondensed);

            aQuery.a((View) emptySidebar.findViewById(R.id.empty_sidebar_btn)).a(fontSemiBoldCondensed).a(new OZLoginOnClickListener());

            // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut against swipe gestures.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // The toggle's open and closed callbacks are empty. The two string resources are only the
        // accessibility descriptions ActionBarDrawerToggle requires for open and close.
        ActionBarDrawerToggle actionBarToggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.hello_world, R.string.hello_world) {

            public void onDrawerClosed(View view) {}

            public void onDrawerOpened(View drawerView) {}
        };

        drawerLayout.addDrawerListener(actionBarToggle);
    }

    private void initSidebarFooter() {

        ((TextView) findViewById(R.id.footer_profile_photo_text)).setTypeface(fontRegular);
        ((TextView) findViewById(R.id.footer_settings_text)).setTypeface(fontRegular);
        ((TextView) findViewById(R.id.footer_logout_text)).setTypeface(fontRegular);

        findViewById(R.id.footer_profile).setOnClickListener(new OZProfileOnClickListener());
        findViewById(R.id.footer_settings).setOnClickListener(new OZSettingsOnClickListener());
        findViewById(R.id.footer_logout).setOnClickListener(new OZLogOutOnClickListener());

        ImageView userProfilePhoto = (ImageView) findViewById(R.id.footer_profile_photo_image);

        // getAvatarUrl must return non-null; an empty string or the literal text "null" counts as
        // no avatar, and the bundled user_missing drawable is shown instead.
        if(user.getAvatarUrl().equals("") || user.getAvatarUrl().equals("null")){

            Picasso.with(this).load(R.drawable.user_missing).transform(new CircleTransform()).into(userProfilePhoto);

        } else {

            String profilePhotoUrl = OZCloudinaryUtil.transform(user.getAvatarUrl(), "w_240");
            // Both branches load through Picasso with CircleTransform, so the footer photo is
            // always drawn with the circle transform.
            Picasso.with(this).load(profilePhotoUrl).transform(new CircleTransform()).into(userProfilePhoto);
        }
    }

    private void addStatusBarMargin() {

        // The cast needs the sidebar tabs' parent to be a RelativeLayout; with any other parent it
        // throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        layoutParams.setMargins(0, OZUtils.getStatusBarHeight(this), 0, 0);
        tabLayout.setLayoutParams(layoutParams);
    }

    /**
     * Writes the same three keys that onCreate reads on recreation; startedFromLogin is not saved.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Save the channel, the user and whether the upcoming tab is shown
        savedInstanceState.putParcelable("CHANNEL", channel);

        savedInstanceState.putParcelable("USER", user);

        savedInstanceState.putBoolean("EXTRAS_SHOW_UPCOMING", showUpcoming);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Colors the status bar and splash background with the brand color, sets the channel name and
     * font, and shows the icon at width parameter "w_400". channelIconUrl is overwritten with that
     * larger variant.
     */
    private void initChannelSplash() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            OZUtils.setStatusBarColor(getWindow(), color);

        }

        // Apply the color, name, typeface and icon to elements of the splashpage
        int channelColor = OZUtils.colorStringToColor(channel.getBrandColor());

        aQuery.b(R.id.splash_background).i(channelColor);

        aQuery.b(R.id.splash_channel_name).a((CharSequence) channel.getName()).a(fontSemiBoldCondensed);

        channelIconUrl = OZCloudinaryUtil.transform(channel.getIconUrl(),"w_400");

        aQuery.b(R.id.splash_image).a(channelIconUrl).d();
    }

    /**
     * Configures the tutorial's own toolbar, makes it the support action bar, wires the dismiss
     * button and fonts, shows the tutorial, and disables tab clicks until it is dismissed.
     */
    private void initWelcomeTutorialView() {

        final Toolbar tutorialToolbar = (Toolbar) findViewById(R.id.tutorial_toolbar);

        tutorialToolbar.inflateMenu(R.menu.channel_menu);

        tutorialToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    // The buy item opens the subscription screen; the login item is consumed
                    // without any action.
                    case R.id.buy_channel_icon: {
                        startSubscriptionActivity();
                        return true;
                    }

                    case R.id.login: {
                        return true;
                    }

                    default: {
                        return false;
                    }
                }
            }
        });

        tutorialToolbar.setTitle("");

        TextView toolbarTitle = (TextView) tutorialToolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("");

        // Because this toolbar becomes the action bar, tapping its burger icon reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(tutorialToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tutorialToolbar.setNavigationIcon(R.drawable.sidebar_burger);

        tutorialToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Button to dismiss the tutorial
        aQuery.b(R.id.dismiss_tutorial).a(new OZDismissWelcomeTutorialOnClickListener());

        aQuery.b(R.id.welcome_tutorial_title).a(fontSemiBoldCondensed);

        aQuery.b(R.id.welcome_tutorial_text).a(fontSemiBoldCondensed);

        aQuery.b(R.id.dismiss_tutorial).a(fontSemiBold);

        aQuery.b(R.id.swipe_tooltip_text).a(fontSemiBold);

        aQuery.b(R.id.sidebar_tooltip_text).a(fontSemiBold);

        // Show the welcome Tutorial
        aQuery.b(R.id.welcome_tutorial_root).d();

        // Because we have clicking sidebar tooltip not be able to enter into portal tab
        channelTabsViewPager.enableClickEvents(false);
        // Clicks stay disabled until fadeOutWelcomeTutorial runs or the cover panel's slide offset
        // returns to 0.
        channelTabs.enableClickEvents(false);

    }

    /*The choice is made here if the user has access to the channel or if we should open the dashboard or the sign up page*/
    private void decideInitialPageButton() {

        // Three cases: purchased and connectable channels take the same branch, while any other
        // channel gets the white subscribe button. The last branch dereferences coverPageButton,
        // which only initChannelCoverPage assigns, so that method must have run first.
        if (channel.getUserInfo().isPurchased()) {
            //this is our content page , no more button
            aQuery.b(R.id.button_initial_channel_page).b();
            aQuery.b(R.id.button_initial_channel_page_text).b();

        } else if (channel.isConnectable()) {
            aQuery.b(R.id.button_initial_channel_page).b();
            aQuery.b(R.id.button_initial_channel_page_text).b();

        } else {
            //show the subscribe button
            coverPageButton.setBackgroundResource(R.drawable.btn_white);
            aQuery.b(R.id.button_initial_channel_page).d();
            aQuery.b(R.id.button_initial_channel_page_subscribe).a((CharSequence) getResources().getString(R.string.channel_subscribe)).d(R.color.text_black).a(fontSemiBoldCondensed).d();
            aQuery.b(R.id.button_initial_channel_page_text).a(fontRegular).d();
        }

    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The login item is an action view whose text view carries the click listener, because a
        // custom action view does not route taps through onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.channel_menu, menu);

        RelativeLayout loginItem = (RelativeLayout) menu.findItem(R.id.login).getActionView();

        TextView control = (TextView) loginItem.findViewById(R.id.login_text);
        control.setText(getResources().getString(R.string.login_button));
        control.setTypeface(fontRegular);

        control.setOnClickListener(new OZLoginOnClickListener());

        // Binds the Cast button to media_route_menu_item; it relies on the Cast context created in
        // onCreate.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);

        // The buy item is always hidden in this menu, and the login item is hidden only for
        // signed-in users.
        menu.findItem(R.id.buy_channel_icon).setVisible(false);

        if (!OZDataSingleton2.getInstance().getIsAnonymous()) {
            menu.findItem(R.id.login).setVisible(false);
        }

        return true;
    }

    /**
     * Both the buy item and the tutorial toolbar's buy item start the subscription screen; login
     * is consumed without action; home is handled below.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.buy_channel_icon: {

                startSubscriptionActivity();

                return true;
            }

            case R.id.login: {

                return true;
            }

            // The tutorial toolbar is set as the action bar, so its burger icon arrives here. It
            // opens the drawer, when there is one, and dismisses the tutorial.
            case android.R.id.home: {

                // The keyboard is hidden before the drawer opens, and the tutorial is faded out
                // whether or not a drawer exists.
                OZUtils.hideKeyboard(this);

                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }

                fadeOutWelcomeTutorial();

                return true;

            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Priority order: close an open drawer first, then act on the pager. On page 0 the activity
     * finishes; if the terms popup is showing, finish is called directly instead of the default
     * back handling.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {

            drawerLayout.closeDrawer(Gravity.START);

        } else if (channelTabsViewPager != null && pagerAdapter != null) {

            // Otherwise, select the previous step.

            if (channelTabsViewPager.getCurrentItem() == 0) {

                if (updatedUserAgreementPopupWindow != null && updatedUserAgreementPopupWindow.isShowing()) {
                    finish();
                } else {
                    // If the user is currently looking at the first step, allow the system to handle the
                    // Back button. This calls finish() on this activity and pops the back stack.
                    super.onBackPressed();
                }

            } else if (((pagerAdapter.getPageTitle(channelTabsViewPager.getCurrentItem())).equals(pageTitles[1])
                    || (pagerAdapter.getPageTitle(channelTabsViewPager.getCurrentItem())).equals(pageTitles[2]))
                    && baseLayout.isTouchDisabled()) {

                // On the pages titled pageTitles[1] or pageTitles[2], while the base layout has
                // touch disabled, Back posts OZHideFloatingMenuEvent instead of moving. Anywhere
                // else, for example page 3, Back steps to page 2.
                EventBus.getDefault().post(new OZHideFloatingMenuEvent());

            } else {

                channelTabsViewPager.setCurrentItem(channelTabsViewPager.getCurrentItem() - 1);
            }
        }
    }

    /**
     * The first resume after creation either shows the channel splash, when started from login, or
     * animates the status bar toward a darker color. The flag then prevents a repeat on later
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (displayChannelSplashOrCoverPage) {

            if (startedFromLogin) {

                dragableView.setVisibility(View.GONE);
                initChannelSplash();
                showShortSplash();
            } else {

                dragableView.setVisibility(View.GONE);

                if (welcomeTutorial.getVisibility() == View.VISIBLE) {
                    // When the tutorial is visible, the target is the 20%-value shade from
                    // makeShaderActionBarColor; otherwise it is OZUtils.makeDarkColor.
                    animateStatusBarColorChange(color, makeShaderActionBarColor(color));
                } else {
                    animateStatusBarColorChange(color, OZUtils.makeDarkColor(color));
                }

            }

            displayChannelSplashOrCoverPage = false;
        }
    }

    /**********************************************************************************************
     *
     * Splash Page
     *
     **********************************************************************************************/

    private void switchChannel() {

        // Called on every channel change. A purchased channel gets the timed splash; any other
        // channel starts loading its cover moment.
        dragableView.setVisibility(View.GONE);
        initChannelSplash();

        if (channel.getUserInfo().isPurchased()) {
            showShortSplash();
        } else {
            getChannelCoverMoment();
        }
    }

    /**
     * Shows the splash at full opacity and locks the panel. After 1500 ms, the logo moves 200 px
     * up over 1000 ms while fading out over 500 ms, and when the fade ends the logo, name and
     * background are all hidden.
     */
    private void showShortSplash() {

        splashChannelLogo.setVisibility(View.VISIBLE);
        splashChannelName.setVisibility(View.VISIBLE);
        splashBackground.setVisibility(View.VISIBLE);

        splashBackground.setAlpha(1);
        dragableView.setVisibility(View.GONE);
        dragableView.setAlpha(0);
        slidingUpPanelLayout.setTouchEnabled(false);

        // Each call creates a new handler and runnable, and onDestroy cancels only the latest
        // pair.
        handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {

                ObjectAnimator moveAnim = ObjectAnimator.ofFloat(splashChannelLogo, "translationY", 0, -200);
                moveAnim.setDuration(1000);

                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(splashChannelLogo, "alpha", 0);
                alphaAnim.setDuration(500);

                alphaAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        splashChannelLogo.setVisibility(View.GONE);
                        splashChannelName.setVisibility(View.GONE);
                        splashBackground.setVisibility(View.GONE);

                    }
                });

                moveAnim.start();
                alphaAnim.start();
            }
        };

        handler.postDelayed(runnable, 1500);
    }

    /**
     * Fills the logo and name, shows the drag view over a brand-colored background, then fetches
     * the cover moment off the main thread.
     */
    private void getChannelCoverMoment() {

        int channelColor = OZUtils.colorStringToColor(channel.getBrandColor());
        channelIconUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_400");
        aQuery.b(R.id.channel_logo).a(channelIconUrl);
        aQuery.b(R.id.channel_name).a((CharSequence) channel.getName()).a(fontSemiBold);


        dragableView.setVisibility(View.VISIBLE);
        coverBackground.setBackgroundColor(channelColor);

        dragableView.setAlpha(1);

        new OZCoverMomentDataTask().execute();

    }

    /**
     * Its execute parameters are unused; doInBackground reads the moments URL from the outer
     * channel field, and onPostExecute expects a non-null Moment.
     */
    private class OZCoverMomentDataTask extends AsyncTask<String, Void, Void> {

        Moment coverMoment;

        @Override
        protected Void doInBackground(String... params) {
            coverMoment = ChannelsAPI.INSTANCE.getCoverMoment(channel.getMomentsUrl());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // If either the thumbnail or the preview URL is missing, the static cover is shown:
            // content at full size and opacity, splash hidden, panel height 0. Otherwise the cover
            // page is built and the panel becomes draggable.
            if (coverMoment.getThumbnailUrl() == null || coverMoment.getPreviewFileUrl() == null) {
                // Show static cover
                initChannelCoverPage();
                // Assumes the cover content sits in a CoordinatorLayout, since it is given
                // CoordinatorLayout params that fill the parent.
                CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                        CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
                coverPageContent.setLayoutParams(lp);
                coverPageContent.setAlpha(1);
                coverPageBottom.setAlpha(1);
                splashBackground.setVisibility(View.GONE);
                splashChannelLogo.setVisibility(View.GONE);
                splashChannelName.setVisibility(View.GONE);
                slidingUpPanelLayout.setPanelHeight(0);

            } else {
                initChannelCoverPage();
                slidingUpPanelLayout.setTouchEnabled(true);
                splashBackground.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Fills the cover page from channel data, wires the action and close buttons, picks the button
     * style and starts the swipe-up hint animation.
     */
    private void initChannelCoverPage() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            OZUtils.setStatusBarColor(getWindow(), getResources().getColor(R.color.transparent));

        }

        // A poster URL counts as missing when it is null, empty or the literal "null"; in that
        // case the drag view is filled with the brand color instead.
        String posterUrl = OZCloudinaryUtil.transform(channel.getPosterUrl(), "w_480");
        if (posterUrl != null && !posterUrl.equals("") && !posterUrl.equals("null")) {

            // URLs containing "cloudinary" and all other URLs go through the same call, which
            // differs only in its fourth argument: 0 or 480.
            if (posterUrl.contains("cloudinary")) {

                aQuery.b(R.id.channel_poster).a(posterUrl, true, true, 0, 0, null, -2);

            } else {

                aQuery.b(R.id.channel_poster).a(posterUrl, true, true,
                        480, 0, null, -2);
            }

        } else {

            int channelColor = OZUtils.colorStringToColor(channel.getBrandColor());
            aQuery.b(R.id.drag_view_player).i(channelColor);

        }

        String description = channel.getCallToActionHeadline();

        aQuery.b(R.id.channel_description).a((CharSequence) description).a(fontRegularCondensed);

        // An empty slug takes its own branch; otherwise a slash is prepended, so slug "club" is
        // shown as "/club".
        if (channel.getSlug().isEmpty()) {
            aQuery.b(R.id.channel_slug).b();
        } else {
            String slugWithSlash = "/" + channel.getSlug();
            aQuery.b(R.id.channel_slug).a((CharSequence) slugWithSlash).a(fontRegular);
        }

        // Must be assigned before decideInitialPageButton, whose subscribe branch styles this
        // button.
        coverPageButton = (LinearLayout) findViewById(R.id.button_initial_channel_page);
        coverPageButton.setOnClickListener(new OZInitialPageButtonOnClickListener());

        decideInitialPageButton();

        aQuery.b(R.id.close).a(new OZCloseInitialPageOnClickListener());

        aQuery.b(R.id.swipe_up_text).a(fontRegularCondensed);

        setSwipeUpAnimation();

    }


    /**
     * The event bus and public-channel subscriptions are undone under the same anonymity check
     * used in onCreate; the panel listener, animator listeners and pending splash runnable are
     * removed as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (!OZDataSingleton2.getInstance().getIsAnonymous()) {
            OZPusherManager.INSTANCE.unsubscribeFromPublicChannel(channel.getId());
        }

        slidingUpPanelLayout.removePanelSlideListener(panelSlideListener);

        if(fingerFadeIn != null) {
            fingerFadeIn.removeAllListeners();
        }
        if(fingerFadeOut != null) {
            fingerFadeOut.removeAllListeners();
        }

        handler.removeCallbacks(runnable);
    }

    /***********************************************************************************************
     *
     * Activity Starters
     *
     **********************************************************************************************/

    final void startSubscriptionActivity() {

        // The channel is passed under the same "CHANNEL" key that this activity reads from its own
        // intent.
        Intent intent = new Intent(this, OZSubscriptionActivity.class);
        intent.putExtra("CHANNEL", channel);
        startActivity(intent);
    }

    final void startLoginActivity() {

        Intent intent = new Intent(this, OZLoginActivity.class);
        startActivity(intent);
    }

    private void startPortalActivity() {

        Intent intent = new Intent(this, OZPortalActivity.class);
        intent.putExtra("FRAGMENT_TO_OPEN", "TV");
        startActivity(intent);
    }

    /**********************************************************************************************
     *
     * Event Listeners
     *
     **********************************************************************************************/

    public void onEvent(OZRefreshSubscribedChannelEvent event) {

        // Replaces the channel with the refreshed one, rebuilds the options menu, and re-runs the
        // button decision, which depends on initChannelCoverPage having assigned coverPageButton.
        channel = event.getChannel();
        invalidateOptionsMenu();
        decideInitialPageButton();
    }

    /**
     * A logout event is handled exactly like a tap on the sidebar logout item: both call
     * OZUtils.logout with this activity.
     */
    public void onEvent(OZLogoutEvent event) {
        OZUtils.logout(this);
    }

    private void setSwipeUpAnimation() {

        // Sequence: a 30 px upward slide over 1000 ms runs alongside a 1000 ms fade from 1 to 0.
        // The fade-out's end starts a 500 ms fade-in, and the fade-in's end repeats the slide only
        // while the drag view is visible.
        final ImageView fingerImage = (ImageView) findViewById(R.id.swipe_up_icon);

        // SLIDE UP MOVEMENT ANIMATION

        final TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -30);
        animate.setDuration(1000);

        // AnimationSet(false) lets the slide keep its own interpolator instead of a shared one.
        final AnimationSet set = new AnimationSet(false);
        set.addAnimation(animate);

        fingerFadeOut = ObjectAnimator.ofFloat(fingerImage, View.ALPHA, 1, 0);
        fingerFadeOut.setDuration(1000);

        fingerFadeIn = ObjectAnimator.ofFloat(fingerImage, View.ALPHA, 0, 1);
        fingerFadeIn.setDuration(500);

        fingerFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Playing the fade in here, this is called after the 1 seconds
                fingerFadeIn.start();
            }
        });

        fingerFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Make sure our finger is visible
                fingerImage.setVisibility(View.VISIBLE);


                // Redraw header
                fingerImage.getParent().requestLayout();

                // Playing the slider movement here, this is called after the 0.5 seconds
                if (dragableView.getVisibility() == View.VISIBLE) {
                    fingerImage.startAnimation(set);
                }
            }
        });

        // The view slide and the property fade run at the same time, each lasting 1000 ms.
        fingerImage.startAnimation(set);

        // Play the fade out animation for the finger
        fingerFadeOut.start();

    }

    /***********************************************************************************************
     *
     * Class for opening and closing the sidebar at scroll
     *
     **********************************************************************************************/
    private class OZShaderOnTouchListener implements View.OnTouchListener {
        /**
         * Returning true consumes the touch, so the header shader blocks touches while the base
         * layout has touch enabled and lets them through while it is disabled.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            return !baseLayout.isTouchDisabled();
            // true means that touch event is consumed
        }
    }

    /***********************************************************************************************
     *
     * Classes for the management of the channel tabs
     *
     **********************************************************************************************/

    public void setChildId(int id){
        // Delegates directly to the channel pager.
        channelTabsViewPager.setChildId(id);
    }

    public void setPagingDisabled(boolean touchDisabled) {
        // The base layout flag and the pager's paging flag are always set together here. The back
        // handler and the shader touch listener read the base layout flag.
        baseLayout.setTouchDisabled(touchDisabled);
        channelTabsViewPager.setPagingDisabled(touchDisabled);
    }

    protected boolean isAutoPlayEnabled() {
        // The flag is read from the application object, which must be an OZApp or the cast fails.
        return ((OZApp) getApplicationContext()).isAutoPlayEnabled();
    }

    private void startSplashActivity() {

        Intent intent = new Intent(this, OZSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * getItem chooses fragments by comparing the title at a position with entries of pageTitles,
     * not by the position number itself. Because of that, the page order follows whatever
     * getPageTitles produced.
     */
    private class ScreenSlidePagerAdapter extends SmartFragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            String tab = (String) getPageTitle(position);

            // When no title matches, null is returned to the pager.
            Fragment fragment = null;

            if (tab.equals(pageTitles[0])) {

                fragment = new FeedFragmentHome();

            } else if (tab.equals(pageTitles[1])) {

                fragment = new BrowseFragmentHome();

            } else if (tab.equals(pageTitles[2])) {
                // Slot 2 holds Upcoming only while showUpcoming is set; otherwise Search moves up
                // into it, and the stats or about title into slot 3.
                if (showUpcoming) {
                    fragment = new UpcomingFragmentHome();
                } else {
                    fragment = new SearchFragmentHome();
                }
            } else if (tab.equals(pageTitles[3]) && showUpcoming) {

                fragment = new SearchFragmentHome();

            } else if (tab.equals(pageTitles[showUpcoming ? 4 : 3])) {

                if (showStatsTab) {
                    fragment = new StatsFragmentHome();
                } else {
                    fragment = new AboutFragment();
                }

            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must not exceed the number of non-null titles, because getPageTitle indexes
            // pageTitles directly and getItem calls equals on that title.
            return numPages;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return pageTitles[position];
        }
    }

    /**
     * Its page count is the number of sidebar tabs. Position 0 maps to the channel list and
     * position 1 to notifications; anonymous users get null unless DEVELOPMENT_MODE is set.
     */
    private class SideBarFragmentPagerAdapter extends SmartFragmentStatePagerAdapter {

        public SideBarFragmentPagerAdapter(FragmentManager fragmentManager) {

            super(fragmentManager);

        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            if (!OZDataSingleton2.getInstance().getIsAnonymous() || DEVELOPMENT_MODE) {

                switch (position) {
                    case 0:

                        fragment = new OZSideBarChannelFragment();
                        break;
                    case 1:

                        fragment = new OZSideBarNotificationsFragment();
                        break;

                }

            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabLayout.getTabCount();
        }

    }

    /**
     * slideOffset runs from 0 when the panel is collapsed to 1 when it is fully expanded. Cover
     * content and bottom fade in at twice the offset, so offset 0.3 gives alpha 0.6.
     */
    private class OZPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {

            findViewById(R.id.content).setAlpha(slideOffset * 2);
            findViewById(R.id.cover_bottom).setAlpha(slideOffset * 2);

            // The base layout refuses touches only while the panel is fully expanded.
            baseLayout.setTouchDisabled(slideOffset == 1);

            // The cover top is shown only at exactly 0 and hidden below 0.1; between 0.1 and 1 its
            // visibility is left as it was.
            if (slideOffset == 0) {

                findViewById(R.id.cover_top).setVisibility(View.VISIBLE);

            } else if (slideOffset < 0.1) {

                findViewById(R.id.cover_top).setVisibility(View.GONE);
            }

            // The top shader is opaque at full expansion and follows the square of the offset
            // above 0.5, so 0.8 gives 0.64; at 0.5 or below it is left unchanged.
            if (slideOffset == 1) {
                findViewById(R.id.top_shader).setAlpha(1);

            } else if (slideOffset > 0.5) {

                findViewById(R.id.top_shader).setAlpha(slideOffset * slideOffset);
            }

            // The swipe-up hint disappears at full expansion and reappears as soon as the offset
            // leaves 1.
            if (slideOffset == 1) {

                findViewById(R.id.swipe_up).setVisibility(View.GONE);
                findViewById(R.id.swipe_up_text).setVisibility(View.GONE);
                findViewById(R.id.swipe_up_icon).setVisibility(View.GONE);

            } else if (findViewById(R.id.swipe_up).getVisibility() == View.GONE) {

                // swipe up is hiding - need to set margin to header
                findViewById(R.id.swipe_up).setVisibility(View.VISIBLE);
                findViewById(R.id.swipe_up_text).setVisibility(View.VISIBLE);
                findViewById(R.id.swipe_up_icon).setVisibility(View.VISIBLE);
            }

            // Only the exact collapsed offset restores tab clicks, the base layout and the header
            // shaders; any other offset disables tab clicks and hides the shaders.
            if (slideOffset == 0.0) {
                slidingUpPanelLayout.setTouchEnabled(false);
                channelTabsViewPager.enableClickEvents(true);
                channelTabs.enableClickEvents(true);
                baseLayout.init(color, R.drawable.sidebar_burger);

                findViewById(R.id.header_shader).setVisibility(View.VISIBLE);
                findViewById(R.id.temp_shader).setVisibility(View.VISIBLE);

            } else {
                channelTabsViewPager.enableClickEvents(false);
                channelTabs.enableClickEvents(false);

                findViewById(R.id.header_shader).setVisibility(View.GONE);
                findViewById(R.id.temp_shader).setVisibility(View.GONE);
            }

        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                        SlidingUpPanelLayout.PanelState newState) {

            // The terms popup is dismissed whenever the panel settles fully expanded or fully
            // collapsed.
            if (newState == SlidingUpPanelLayout.PanelState.EXPANDED
                    || newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {

                if (updatedUserAgreementPopupWindow != null && updatedUserAgreementPopupWindow.isShowing()) {
                    updatedUserAgreementPopupWindow.dismiss();
                }
            }

        }
    }

    /**
     * After the superclass updates its state, this compares its inherited drag fields to tell a
     * rightward move from a leftward one. It then shows the neighbouring page, if that page is a
     * FeedFragmentHome, and signals its schedule web view.
     */
    private class OZOnPageChangeListener extends OZViewPagerListener {

        @Override
        public void onPageSelected (int position) {

            super.onPageSelected(position);

            ScreenSlidePagerAdapter adapter = (ScreenSlidePagerAdapter) pagerAdapter;

            // For WebViews, orientation handling is different.
            // Therefore, we give the current view a hint about the fact that an orientation change event occurred.
            // So we can adjust the web view positioning accordingly
            // The neighbours are the pager's live fragments (null past either end, e.g. left of the first tab).
            if (draggedOffset > oldPositionOffset && draggedPosition > oldPositionOffsetPixels &&
                    adapter.getRegisteredFragment(position + 1) instanceof FeedFragmentHome) {

                // instanceof is false for a null fragment, so these calls run only when the
                // neighbour exists and its view is present.
                adapter.getRegisteredFragment(position + 1).getView().setVisibility(View.VISIBLE);
                OZScheduleWebView browseFragmentScheduleWebView =
                        (OZScheduleWebView) adapter.getRegisteredFragment(position + 1).getView().findViewById(R.id.favorites_screen);

                // we've got a dragging to the right
                browseFragmentScheduleWebView.orientationChanged(0, 1);
            }
            else if (draggedOffset < oldPositionOffset && draggedPosition < oldPositionOffsetPixels &&
                    adapter.getRegisteredFragment(position - 1) instanceof FeedFragmentHome) {

                adapter.getRegisteredFragment(position - 1).getView().setVisibility(View.VISIBLE);
                OZScheduleWebView browseFragmentScheduleWebView =
                        (OZScheduleWebView) adapter.getRegisteredFragment(position - 1).getView().findViewById(R.id.favorites_screen);

                // we've got a dragging to the left
                browseFragmentScheduleWebView.orientationChanged(0, -1);
            }
        }
    }

    /**
     * Moves the paging-disabled sidebar pager to the chosen tab. For anonymous users it also
     * places an overlay at the tab's screen position.
     */
    private class OZSideBarOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            sidebarViewpager.setCurrentItem(tab.getPosition());

            if (OZDataSingleton2.getInstance().getIsAnonymous()) {

                int[] location = new int[2];
                tab.getCustomView().getLocationOnScreen(location);
                LinearLayout parentLayout = (LinearLayout) findViewById(R.id.dynamic_tab_root);
                RelativeLayout childLayout = (RelativeLayout) findViewById(R.id.child_dynamic_tab_root);

                // Example: a tab at screen point (120, 300) with a parent layout 80 px tall puts
                // the overlay at x 115 and y 220. getCustomView must be non-null here.
                childLayout.setX(location[0] - 5);

                childLayout.setY(location[1] - parentLayout.getHeight());
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

    }

    /**
     * Always dismisses the popup. Agreement is sent only for signed-in users who are online;
     * offline users see a server error toast.
     */
    private class OZUserAgreementClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            updatedUserAgreementPopupWindow.dismiss();

            if (!OZDataSingleton2.getInstance().getIsAnonymous()) {

                if (OZUtils.isOnline(getApplicationContext())) {

                    new OZAgreeToTermsTask().execute(user.getId());

                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.server_error_text),
                            Toast.LENGTH_LONG).show();
                }
            }

        }
    }


    /**
     * Its execute argument is ignored; doInBackground reads the user id from the outer field. The
     * result is compared with NETWORK_ERROR and SERVER_ERROR, and any other value is stored as the
     * user data and reread.
     */
    private class OZAgreeToTermsTask extends AsyncTask<String, String, String>
    {

        @Override
        protected String doInBackground(String... userIds) {

            String status = OZAuthentication.INSTANCE.agreeToUserTerms(getBaseContext(), user.getId());

            return status;
        }

        @Override
        protected void onPostExecute(String status) {

            // status must be non-null, since equals is called on it.
            if (status.equals(NETWORK_ERROR)) {

                Toast.makeText(getBaseContext(), getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();

            }
            else if (status.equals(SERVER_ERROR)) {

                Toast.makeText(getBaseContext(), getString(R.string.server_error_text),
                        Toast.LENGTH_LONG).show();
            } else {

                OZDataSingleton2.getInstance().setUser(status);
                user = OZDataSingleton2.getInstance().getUser();
            }
        }

    }

    private class OZDismissWelcomeTutorialOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Shares fadeOutWelcomeTutorial with the home button, so the tutorial fades at most
            // once while it is visible.
            fadeOutWelcomeTutorial();
        }
    }

    /**
     * The list name, "PROFILE" or "SETTINGS" from the footer listeners, travels as the
     * "FRAGMENT_TO_OPEN" extra.
     */
    final void startSidebarActivity(String defaultList) {

        Intent intent = new Intent(this, OZSidebarActivity.class);
        intent.putExtra("FRAGMENT_TO_OPEN", defaultList);
        startActivity(intent);
    }

    public void closeDrawer() {
        // Dereferences drawerLayout without a null check, unlike onBackPressed.
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**********************************************************************************************
     *
     * Click Listeners for sidebar layout
     *
     **********************************************************************************************/

    private class OZProfileOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            startSidebarActivity("PROFILE");
        }
    }

    private class OZSettingsOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            startSidebarActivity("SETTINGS");
        }
    }

    private class OZLogOutOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            OZUtils.logout(OZChannelActivity.this);
        }
    }

    private class OZLoginOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The cover panel is flattened, locked and its bottom hidden before the login screen
            // opens.
            slidingUpPanelLayout.setPanelHeight(0);
            slidingUpPanelLayout.setTouchEnabled(false);
            findViewById(R.id.cover_bottom).setVisibility(View.GONE);

            startLoginActivity();
        }
    }

    /***********************************************************************************************
     *
     * Tasks
     *
     **********************************************************************************************/

    private class OZUpdateLastVisitedChannel extends AsyncTask<String, String, String>
    {

        /**
         * The returned status is not inspected; completion only refreshes the user field from the
         * shared singleton.
         */
        @Override
        protected String doInBackground(String... channelId) {

            String status = UserProfileAPI.INSTANCE.setLastVisitedChannel(getBaseContext(), channelId[0]);

            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            // Update User
            user = OZDataSingleton2.getInstance().getUser();
        }

    }

    /***********************************************************************************************
     *
     * Initial Channel Page (from slide up) Input Listener
     *
     **********************************************************************************************/
    public class OZInitialPageButtonOnClickListener implements View.OnClickListener {
        /**
         * Uses the same three cases as decideInitialPageButton: purchased does nothing,
         * connectable goes to login, and anything else goes to subscription.
         */
        @Override
        public void onClick(View v) {

            if (channel.getUserInfo().isPurchased()) {

                //this should never happen
            } else if (channel.isConnectable()) {
                startLoginActivity();
            } else {
                //we redirect to the subscription page
                startSubscriptionActivity();
            }
        }
    }

    public class OZCloseInitialPageOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Once collapse brings the offset to 0, OZPanelSlideListener re-enables tab clicks and
            // shows the header shaders again.
            slidingUpPanelLayout.setPanelHeight(0);
            slidingUpPanelLayout.setTouchEnabled(false);
            // An expanded panel stays up at height 0 until it is collapsed.
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }
}
