/*
 * Runs a video page that stacks a player above a scrolling list of moments, with Cast hand-off,
 * orientation handling, and seeking for both live and on-demand streams. startPlaying runs
 * PrepareStreamTask, whose onStreamReady runs StartVideoTask, which rebuilds the player. The
 * scroll position, through onScrollChanged, decides whether the video or the moments play. Fields
 * such as moments, currentPlaylist, currentStartSegment, streamURL and profileStream are shared
 * with those tasks and with worker threads. Lifecycle callbacks cancel tasks and release the
 * player, and EventBus events switch videos, update counts or end the page.
 */
package com.oz.mobile.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.MediaRouteButton;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a.a_2;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.a.d;
import com.google.android.exoplayer.demo.a.c;
import com.google.android.exoplayer.demo.a.e;
import com.google.android.exoplayer.demo.a.f;
import com.google.android.exoplayer.demo.a.g;
import com.google.android.exoplayer.demo.a.h;
import com.google.android.exoplayer.demo.a.i;
import com.google.android.exoplayer.demo.a.k;
import com.google.android.exoplayer.j.ab;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.text.b_2;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.Moments;
import com.oz.api.data.Slot;
import com.oz.api.data.Video;
import com.oz.eon.jordan.R;
import com.oz.hlsparser.OZHLSParser;
import com.oz.hlsparser.OZHLSPlaylist;
import com.oz.hlsparser.OZHLSProfile;
import com.oz.hlsparser.OZHLSProfiles;
import com.oz.mobile.event.OZConcurrentStreamsEvent;
import com.oz.mobile.event.OZFinishActivityEvent;
import com.oz.mobile.event.OZLiveEventEndedEvent;
import com.oz.mobile.event.OZMomentCreatedEvent;
import com.oz.mobile.event.OZStartMomentMomentsEvent;
import com.oz.mobile.event.OZStartPlaybackEvent2;
import com.oz.mobile.event.OZStreamNotFound;
import com.oz.mobile.event.OZUpdateCommentCountEvent;
import com.oz.mobile.event.OZUpdateLikeCountEvent;
import com.oz.mobile.event.OZUpdateMomentsListEvent;
import com.oz.mobile.ui.components.OZListView;
import com.oz.mobile.ui.list.adapters.OZMomentListAdapter;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZPusherManager;
import com.oz.mobile.util.OZUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as surface callback, seek-bar listener, scroll callback,
 * accelerometer listener and player listener, so all of those callbacks arrive on this one
 * instance and share its fields.
 */
@SuppressWarnings("deprecation")
public class OZPlayerFragmentExo extends ListFragment implements SurfaceHolder.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		ObservableScrollViewCallbacks, com.google.android.exoplayer.demo.a.d, d, h, e, SensorEventListener {

	private static final String TAG = "PlayerActivity";
	/**
	 * A process-wide cookie store that accepts cookies only from the server that set them.
	 * onCreateView installs it as the default handler whenever a different one is set.
	 */
	private static final CookieManager defaultCookieManager;
	static {
		defaultCookieManager = new CookieManager();
		defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}
	static final int FADE_OUT = 1;
	/**
	 * Message code sent to handler when playback becomes ready, when a seek drag ends and after
	 * PrepareStreamTask finishes; it is removed while dragging and on destroy.
	 */
	static final int UPDATE_PROGRESS = 2;
	/**
	 * Seek-bar range. Progress from 0 to 1000 maps linearly onto the media duration for on-demand
	 * content, or onto the playlist's segments for live streams.
	 */
	static final int SEEK_BAR_MAX = 1000;

	/**
	 * Height-to-width ratio for the portrait player and preview. A 1080 px wide display gives
	 * (int)(1080 * 0.5625) = 607 px.
	 */
	private final float aspectRatio = 0.5625f;
	public static final int TYPE_HLS = 2;
	Handler handler = new OZPlayerFragmentExo$MessageHandler(this);

	/**
	 * Set when a player is created or after onError, so the next preparePlayer call runs the
	 * prepare step again.
	 */
	private boolean playerNeedsPrepare;
	/**
	 * Playback position in ms. releasePlayer saves it, and a new player, a Cast load and moment
	 * creation all start from it.
	 */
	long playerPosition;

	c player;
	/**
	 * Master stream URL from the arguments. After a live seek it becomes profileStream plus an
	 * offset, and getRendererBuilder builds from this field.
	 */
	String streamURL;
	String LOCAL_SERVER;
	private boolean playerVisible = true;
	private Point displaySize;
	/**
	 * Measured height of the player header, set by calculateContentViewHeight and used by
	 * momentsAreVisible.
	 */
	private int contentViewHeight;
	private int momentHeaderHeight;
	private int playerHeight;
	private int currentPlayerPosition;
	private int contentType = TYPE_HLS;
	Handler lastPositionHandler = new Handler();
	/**
	 * Delay in ms before lastPositionRunnable runs; togglePlayPauseIcon schedules it while an
	 * ingested video plays.
	 */
	int lastPositionDelay = 15000;
	private Runnable lastPositionRunnable = new OZPlayerFragmentExo$LastPositionRunnable(this);

	/**
	 * Only the latest moments load is kept; startMomentTask cancels the previous one before
	 * starting another.
	 */
	private OZPlayerFragmentExo$OZPlayerMomentsListTask momentTask;
	Moments moments;

	/**
	 * Number of segments back from the end of the live playlist chosen by the last live seek;
	 * updateLiveStreamUrl writes it and setProgress reads it.
	 */
	int minusOffset;
	/**
	 * Set by the first moments load. Before that, a video switch does not refresh the moments
	 * list.
	 */
	boolean adapterInitialized;
	/** Set while a pause made with the play/pause button holds; scrolling does not undo it. */
	boolean pausedByButton;
	int currentSegmentCount;
	/**
	 * Raw playability from the arguments or the last playback event; isPlayable() also requires
	 * local playback.
	 */
	private boolean isPlayable;

	View infoLoadingIndicator;
	/**
	 * Set by playMoments and cleared by playVideo, so scrolling starts the moments only once per
	 * visit to the list.
	 */
	private boolean playingMoments;
	private View playbackError;
	private String playbackDisabledReason;
	AnimationDrawable preloadAnimation;
	private OZStartPlaybackEvent2 currentPlayBackEvent = new OZStartPlaybackEvent2("", "");
	OZListView listView;
	OZMomentListAdapter listAdapter;
	private AspectRatioFrameLayout videoFrame;
	private SurfaceView surfaceView;
	private TextView debugTextView;
	private TextView playerStateTextView;
	private SubtitleLayout subtitleLayout;
	OZPlayerLayout playerView;

	/**
	 * Estimated wall-clock time of the live position, used for the begin-time label and the TIME
	 * extra of a new moment.
	 */
	private Calendar videoTime = new GregorianCalendar();
	/**
	 * Reused as the threshold of now minus 60 s when deciding whether to show LIVE.
	 */
	private Calendar currentTime = new GregorianCalendar();
	private RelativeLayout playerHeader;
	private ImageView stillView;
	OZHLSProfiles profiles = null;
	private ImageView orientationIcon;
	private View barContainer;
	SeekBar seekbar;
	/**
	 * True while the user drags the seek bar; setProgress then leaves the bar alone.
	 */
	boolean dragging;
	TextView endTime;
	private TextView timeLabel;
	private TextView beginTime;
	private TextView divider;
	private ImageView subtitleButton;
	private View subtitleRoot;
	/**
	 * Kept across player rebuilds, because preparePlayer reapplies it to each new player.
	 */
	boolean subtitlesEnabled;
	private Typeface fontLightCondensed;
	private Typeface fontRegular;
	private Typeface fontSemiBold;
	private Typeface fontSemiBoldCondensed;
	private Typeface fontRegularCondensed;
	View contentView;
	private Slot slot;
	Channel channel;
	Video video;
	String profileStream;
	boolean liveStream = false;
	private com.google.android.exoplayer.j.e debugViewHelper;
	private com.google.android.exoplayer.demo.a_2 eventLogger;
	private com.google.android.exoplayer.a.a_2 audioCapabilities;
	Context context;
	a_2 aQuery;
	int currentMediaType = MediaInfo.STREAM_TYPE_BUFFERED;
	private Sensor accelerometer;
	private SensorManager sensorManager;
	/**
	 * Last accelerometer bucket: -1 before the first reading, 1 when the y-axis value lies between
	 * -6.5 and 6.5, 0 otherwise.
	 */
	private int sensorOrientation = -1;
	OZPlayerVideoInfo videoDetails;

	/**
	 * First segment chosen by a live seek; 0 means no seek offset, and PrepareStreamTask then
	 * picks the default offset.
	 */
	int currentStartSegment;
	private OZPlayerFragmentExo$PrepareStreamTask prepareStreamTask;
	OZHLSPlaylist currentPlaylist;
	/**
	 * REMOTE whenever a Cast session was found. isPlayable() is false in that case, so local-only
	 * setup is skipped.
	 */
	OZPlayerFragmentExo$PlaybackLocation mLocation = OZPlayerFragmentExo$PlaybackLocation.LOCAL;
	private MediaRouteButton mMediaRouteButton;
	private CastContext mCastContext;
	private SessionManager mSessionManager;
	CastSession mCastSession;
	String deviceName;
	private final SessionManagerListener mSessionManagerListener = new OZPlayerFragmentExo$SessionManagerListenerImpl(this);
	private MediaInfo mSelectedMedia;
	private OZPlayerFragmentExo$StartVideoTask startVideoTask;
	private Point mDisplaySize;
	/**
	 * URL handed to the Cast receiver. It uses the master stream plus any offset, so it stays
	 * independent of the locally chosen profile.
	 */
	String chromeCastStream;
	protected MediaInfo mRemoteMediaInformation;

	/**
	 * The arguments are read back in onCreateView. STREAM_URL is not set here, so streamURL starts
	 * null and playback waits until an OZStartPlaybackEvent2 supplies a URL.
	 */
	public static OZPlayerFragmentExo newInstance(Channel channel, Video video, Slot slot, boolean playable) {
		OZPlayerFragmentExo fragment = new OZPlayerFragmentExo();
		Bundle args = new Bundle();
		args.putParcelable("CHANNEL", channel);
		args.putParcelable("VIDEO", video);
		args.putParcelable("SLOT", slot);
		args.putBoolean("PLAYABLE_VIDEO", playable);
		fragment.setArguments(args);
		return fragment;
	}

	public OZPlayerFragmentExo() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View view = inflater.inflate(R.layout.player_moments_list, container, false);
		this.context = getActivity();
		this.listView = (OZListView) view.findViewById(android.R.id.list);
		contentView = inflater.inflate(R.layout.player_exo, null);

		this.listView.addHeaderView(contentView, listView, false);
		Bundle bundle = getArguments();
		video = bundle.getParcelable("VIDEO");
		channel = bundle.getParcelable("CHANNEL");
		slot = bundle.getParcelable("SLOT");
		isPlayable = bundle.getBoolean("PLAYABLE_VIDEO");
		streamURL = bundle.getString("STREAM_URL");
		// Starts as the master URL until PrepareStreamTask replaces it with the chosen profile
		// URL.
		LOCAL_SERVER = streamURL;
		// Must run after listView is found and channel is read, because the adapter is built with
		// both.
		initMoments();
		this.aQuery = new a_2(this.contentView);

		this.fontLightCondensed = Typeface.createFromAsset(getResources().getAssets(), getString(R.string.font_light_condensed));
		this.fontRegular = Typeface.createFromAsset(getResources().getAssets(), getString(R.string.font_regular));
		this.fontSemiBold = Typeface.createFromAsset(getResources().getAssets(), getString(R.string.font_semi_bold));
		this.fontSemiBoldCondensed = Typeface.createFromAsset(getResources().getAssets(), getString(R.string.font_semi_bold_condensed));
		this.fontRegularCondensed = Typeface.createFromAsset(getResources().getAssets(), getString(R.string.font_regular_condensed));

		this.playbackError = this.contentView.findViewById(R.id.error);
		// Runs right after playbackError is found, so the error view starts out hidden.
		hideErrorOverlay();
		this.videoFrame = (AspectRatioFrameLayout) this.contentView.findViewById(R.id.video_frame);
		this.surfaceView = (SurfaceView) this.contentView.findViewById(R.id.surface_view);
		this.surfaceView.getHolder().addCallback(this);
		this.debugTextView = (TextView) this.contentView.findViewById(R.id.debug_text_view);
		this.playerStateTextView = (TextView) this.contentView.findViewById(R.id.player_state_view);

		this.subtitleLayout = (SubtitleLayout) this.contentView.findViewById(R.id.subtitles);
		this.playerView = (OZPlayerLayout) this.contentView.findViewById(R.id.player);
		this.stillView = (ImageView) this.contentView.findViewById(R.id.stillview);
		this.playerHeader = (RelativeLayout) this.contentView.findViewById(R.id.player_header);
		this.playerHeader.setOnTouchListener(new OZPlayerFragmentExo$OZToggleTopOverlayOnClickListener(this));
		this.playerHeight = (int) getResources().getDimension(R.dimen.videoview_height);
		this.infoLoadingIndicator = this.contentView.findViewById(R.id.info_loading_indicator);
		this.orientationIcon = (ImageView) this.contentView.findViewById(R.id.orientationIcon);
		this.aQuery.b(R.id.orientationIcon).a(new OZPlayerFragmentExo$OZToggleOrientationOnClickListener(this));
		this.barContainer = this.contentView.findViewById(R.id.bar_container);
		this.seekbar = (SeekBar) this.contentView.findViewById(R.id.seekbar);
		this.seekbar.setOnSeekBarChangeListener(this);
		this.seekbar.setMax(SEEK_BAR_MAX);
		this.seekbar.setProgress(0);
		// The thumb offset comes from a dp resource converted to pixels for this display.
		this.seekbar.setThumbOffset(calculateThumbOffset());
		this.aQuery.b(R.id.togglepause).a(new OZPlayerFragmentExo$OZTogglePauseOnClickListener(this));
		this.timeLabel = (TextView) this.contentView.findViewById(R.id.time_label);
		this.timeLabel.setTypeface(fontSemiBoldCondensed);
		this.beginTime = (TextView) this.contentView.findViewById(R.id.begintime);
		this.beginTime.setTypeface(fontSemiBold);
		this.divider = (TextView) this.contentView.findViewById(R.id.time_divider);
		this.divider.setTypeface(fontRegularCondensed);
		this.endTime = (TextView) this.contentView.findViewById(R.id.endtime);
		this.endTime.setTypeface(fontSemiBold);
		this.subtitleButton = (ImageView) this.contentView.findViewById(R.id.subtitle_icon);
		this.subtitleButton.setOnClickListener(new OZPlayerFragmentExo$OZToggleSubtitlesOnclickListener(this));
		this.subtitleRoot = this.contentView.findViewById(R.id.subtitle_root);

		videoDetails = (OZPlayerVideoInfo) this.contentView.findViewById(R.id.detail_box);
		videoDetails.init(this);

		this.aQuery.b(R.id.player_moment_icon).a(new OZPlayerFragmentExo$OZCreateMomentListener(this));
		this.aQuery.b(R.id.share_text).a(this.fontSemiBold).a(new OZPlayerFragmentExo$OZCreateMomentListener(this));
		this.aQuery.b(R.id.moment_text).a(this.fontSemiBold).a(new OZPlayerFragmentExo$OZCreateMomentListener(this));
		this.aQuery.a(R.id.player_moments_header).a(this.fontSemiBold);
		momentHeaderHeight = (int) getResources().getDimension(R.dimen.moment_header_height);

		mSessionManager = CastContext.getSharedInstance(getActivity()).getSessionManager();
		mCastSession = mSessionManager.getCurrentCastSession();
		mSessionManager.addSessionManagerListener(mSessionManagerListener);

		// A Cast session that already exists switches the location to REMOTE, which makes
		// isPlayable() false for the rest of this setup.
		if (mCastSession == null) {
			mCastSession = CastContext.getSharedInstance(getActivity()).getSessionManager().getCurrentCastSession();
		} else {
			updatePlaybackLocation(OZPlayerFragmentExo$PlaybackLocation.REMOTE);
		}

		this.aQuery.a(R.id.connecting_to_chromecast).a(this.fontSemiBold);

		this.mMediaRouteButton = (MediaRouteButton) this.contentView.findViewById(R.id.media_route_button);
		// The Cast route button is shown only when the video can play locally.
		this.mMediaRouteButton.setVisibility(isPlayable() ? View.VISIBLE : View.GONE);
		CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(), this.mMediaRouteButton);
		mCastContext = CastContext.getSharedInstance(getActivity());

		// Playable videos get the player overlay, accelerometer-driven rotation and a one-time
		// tooltip. Other videos get a poster preview and a fixed orientation.
		if (isPlayable()) {
			this.aQuery.b(R.id.video_preview).b();
			this.aQuery.b(R.id.playback_disabled_reason).b();
			playerView.init();
			playerView.hideTopOverlay(10000);
			sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			initSensorListener();
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// The flag defaults to false, so the tooltip appears on the first playable visit, and
			// the flag is then stored as true.
			boolean firstTime = settings.getBoolean("player_first_time", false);
			if (!firstTime) {
				showTooltip();
				settings.edit().putBoolean("player_first_time", true).apply();
			} else {
				this.aQuery.b(R.id.clips_tooltip).b();
			}
		} else {
			setPreviewData();
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		setVideoStatus();

		// Null until an argument carries a stream URL, so a fresh instance from newInstance does
		// not start playing here.
		if (streamURL != null) {
			startPlaying(streamURL);
		}

		if (!video.isAllowMoments()) {
			this.aQuery.b(R.id.create_clip_root).b();
			this.aQuery.b(R.id.player_moment_icon).b();
		}

		if (CookieHandler.getDefault() != defaultCookieManager) {
			CookieHandler.setDefault(defaultCookieManager);
		}

		// Signed-in users with a slot subscribe to live-event-ended on the slot's channel; the
		// matching event handler finishes the activity.
		if (!OZDataSingleton2.getInstance().getIsAnonymous() && slot != null) {
			OZPusherManager.INSTANCE.subcribeToChannel(slot.getId(), new String[] { "live-event-ended" }, false);
		}

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Applies the header and still-image sizing for the current orientation before the video
		// details are filled in.
		boolean portrait = Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation;
		updateMetadata(portrait);
		if (video != null) {
			setVideoData(video);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unregistering first means a second onResume does not register the same subscriber twice.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);
		configureSubtitleView();
		// An empty adapter means moments were never loaded, so the first-load path attaches the
		// adapter. Otherwise the last moment is resumed if it is visible.
		if (this.listAdapter.getCount() == 0) {
			startMomentTask(false);
		} else {
			resumeMomentsIfNeeded();
		}
		if (sensorManager != null) {
			initSensorListener();
		}

		// The Cast listener is re-added here because onPause removes it, and the session is looked
		// up again because onPause cleared mCastSession.
		mSessionManager = CastContext.getSharedInstance(getActivity()).getSessionManager();
		mCastSession = mSessionManager.getCurrentCastSession();
		mSessionManager.addSessionManagerListener(mSessionManagerListener);

		if (mCastSession == null) {
			mCastSession = CastContext.getSharedInstance(getActivity()).getSessionManager().getCurrentCastSession();
		} else {
			updatePlaybackLocation(OZPlayerFragmentExo$PlaybackLocation.REMOTE);
		}

		// onPause released the player, so a playable video shows the spinner and StartVideoTask
		// rebuilds it at the saved playerPosition.
		if (isPlayable()) {
			showSpinner();
			resumeVideoAtRightPosition();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A pending or running StartVideoTask would rebuild the player after the release below, so
		// it is cancelled first.
		if (this.startVideoTask != null) {
			if (this.startVideoTask.getStatus() == AsyncTask.Status.RUNNING || this.startVideoTask.getStatus() == AsyncTask.Status.PENDING) {
				this.startVideoTask.cancel(true);
			}
		}

		// Saves playerPosition, and may report it, before the player is discarded.
		releasePlayer();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}

		mSessionManager.removeSessionManagerListener(mSessionManagerListener);

		mCastSession = null;

	}

	@Override
	public void onStop() {
		super.onStop();
		if (this.startVideoTask != null) {
			if (this.startVideoTask.getStatus() == AsyncTask.Status.RUNNING || this.startVideoTask.getStatus() == AsyncTask.Status.PENDING) {
				this.startVideoTask.cancel(true);
			}
		}

		// Also stops the periodic position report, so nothing touches the released player after
		// stop.
		this.listAdapter.stopCurrentMoment(true, false);

		this.lastPositionHandler.removeCallbacks(lastPositionRunnable);
		releasePlayer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the stream task keeps it from calling onStreamReady on a destroyed fragment.
		if (prepareStreamTask != null) {
			prepareStreamTask.cancel(true);
		}
		releasePlayer();
		handler.removeMessages(UPDATE_PROGRESS);
		getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// Clears the keep-screen-on flag and updates the audio context as the page goes away.
		OZUtils.updateAudioManagerContext(getActivity(), audio);
		EventBus.getDefault().unregister(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLandscapeMode();
		} else {
			setPortraitMode();
		}
		// After a rotation the player is started again whenever videoBuffering() holds, that is,
		// when it is playing or still at position 0.
		forceStartVideoIfNeeded();
	}

	/**
	 * Called when a Cast session connects. It pauses local playback, releases the player, loads
	 * the stream on the receiver at the same position, switches to REMOTE and finishes the
	 * activity. If loading throws, it returns early and the location stays LOCAL.
	 */
	void onApplicationConnected() {
		getActivity().invalidateOptionsMenu();

		if (player != null) {
			if (player.b().isPlaying()) {
				if (mLocation == OZPlayerFragmentExo$PlaybackLocation.LOCAL) {
					this.playerView.pause();
				}
			}
		}

		try {
			// Releasing first updates playerPosition, which the next line passes as the receiver's
			// start position.
			releasePlayer();
			loadRemoteMedia(chromeCastStream, (int) this.playerPosition, true, currentMediaType);
		} catch (Exception e) {
			return;
		}

		if (mLocation == OZPlayerFragmentExo$PlaybackLocation.LOCAL) {
			updatePlaybackLocation(OZPlayerFragmentExo$PlaybackLocation.REMOTE);
		}

		if (isAdded()) {
			getActivity().finish();
		}

	}

	void onApplicationDisconnected() {
		updatePlaybackLocation(OZPlayerFragmentExo$PlaybackLocation.LOCAL);
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Landscape clears the moments so only the player remains, goes fullscreen, and moves the
	 * control bar over the bottom of the player header.
	 */
	private void setLandscapeMode() {
		if (playerView != null) {
			playerView.changeOrientation();
			listAdapter.moments.clear();
			listAdapter.notifyDataSetChanged();
			listView.smoothScrollToPosition(0);
		}
		OZPlayerActivity activity = (OZPlayerActivity) getActivity();
		activity.setToolbarVisibility(View.GONE);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int uiOptions;

		// IMMERSIVE_STICKY exists only from API 19, so older devices get LOW_PROFILE with the
		// other fullscreen flags instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		} else {
			uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}

		activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.player_header);

		barContainer.setLayoutParams(layoutParams);
		barContainer.setBackgroundColor(getResources().getColor(R.color.landscape_bar));

		LinearLayout videoDetails = (LinearLayout) contentView.findViewById(R.id.video_detail_overlay);
		RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoDetails.getLayoutParams();
		videoParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.detail_overlay_margin));
		videoDetails.setLayoutParams(videoParams);
		orientationIcon.setImageResource(R.drawable.icon_smallscreen);

		if (player != null) {
			if (player.j() == 0) {
				listAdapter.initData(new ArrayList<>(), true);
				listAdapter.notifyDataSetChanged();
			}
		}
		updateMetadata(false);
	}

	/**
	 * Portrait reloads the moments that landscape cleared, using the refresh path because the
	 * adapter is already attached. It then restores the toolbar, the non-fullscreen flags and the
	 * bar below the header.
	 */
	private void setPortraitMode() {
		if (playerView != null) {
			playerView.changeOrientation();
		}
		if (listAdapter.getCount() == 0) {
			startMomentTask(true);
		}
		OZPlayerActivity activity = (OZPlayerActivity) getActivity();
		activity.setToolbarVisibility(View.VISIBLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.player_header);

		barContainer.setLayoutParams(layoutParams);
		barContainer.setBackgroundColor(getResources().getColor(R.color.oz_black));

		LinearLayout videoDetails = (LinearLayout) contentView.findViewById(R.id.video_detail_overlay);
		RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoDetails.getLayoutParams();
		videoParams.setMargins(0, 0, 0, 0);
		videoDetails.setLayoutParams(videoParams);
		orientationIcon.setImageResource(R.drawable.icon_fullscreen);

		updateMetadata(true);
	}

	/**
	 * Sizes the player area for one orientation. Landscape makes the header as tall as the display
	 * and centres the still image. Portrait sizes the still to the display width times 0.5625 and
	 * sets the header back to videoview_height. The landscape bottom margin applies only when
	 * moments exist.
	 */
	private void updateMetadata(boolean portrait) {
		View screen = contentView.findViewById(R.id.screen);
		LinearLayout.LayoutParams screenParams = (LinearLayout.LayoutParams) screen.getLayoutParams();
		int multiplier;

		if (!portrait) {
			displaySize = OZUtils.getDisplaySize(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			stillView.setLayoutParams(layoutParams);
			stillView.invalidate();

			if (playerHeader != null) {
				multiplier = displaySize.y;
				ViewGroup.LayoutParams lp = playerHeader.getLayoutParams();
				lp.height = multiplier;
			}
			this.aQuery.b(R.id.video_detail).b();
			if (listAdapter.getCount() > 0) {
				screenParams.setMargins(0, 0, 0, (int) getActivity().getResources().getDimension(R.dimen.landscape_bottom_margin));
			}
		} else {
			displaySize = OZUtils.getDisplaySize(context);
			multiplier = (int) (displaySize.x * aspectRatio);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displaySize.x, multiplier);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if (playerHeader != null) {
				ViewGroup.LayoutParams lp = playerHeader.getLayoutParams();
				lp.height = playerHeight;
				stillView.setLayoutParams(layoutParams);
				stillView.invalidate();
			}
			this.aQuery.b(R.id.video_detail).d();
			screenParams.setMargins(0, 0, 0, 0);
		}
	}

	@Override
	public void onAudioCapabilitiesChanged(com.google.android.exoplayer.a.a_2 audioCapabilities) {
		boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
		if (this.player == null || audioCapabilitiesChanged) {
			this.audioCapabilities = audioCapabilities;
			releasePlayer();
			preparePlayer();
		} else if (this.player != null) {
			this.player.a(false);
		}
	}

	/**
	 * contentType is set to TYPE_HLS and not reassigned, so the HLS builder is the path taken. It
	 * reads streamURL, so an offset URL set by a live seek is what the new player plays.
	 */
	private i getRendererBuilder() {
		String userAgent = ab.a(context, "ExoPlayerDemo");
		switch (contentType) {
		case TYPE_HLS:
			return new k(context, userAgent, streamURL);
		default:
			throw new IllegalStateException("Unsupported type: " + contentType);
		}
	}

	/**
	 * Creates a player only when none exists, then wires the listeners, the debug view and the
	 * subtitle state into it. The prepare step runs once per new player, or again after onError
	 * sets playerNeedsPrepare. Each call then attaches the current surface.
	 */
	void preparePlayer() {
		if (player == null) {
			player = new c(getRendererBuilder());
			player.a((h) this);
			player.a((com.google.android.exoplayer.demo.a.d) this);
			player.a((e) this);
			// A fully ingested video with no saved position resumes from the user's stored
			// position, given in seconds. For example, 95 becomes 95000 ms.
			if (video.getIngestionStatus().equals("done") && playerPosition == 0) {
				playerPosition = video.getUserInfo().getPosition() * 1000;
			}
			player.a(playerPosition);
			playerNeedsPrepare = true;
			eventLogger = new com.google.android.exoplayer.demo.a_2();
			eventLogger.a();
			player.a((h) eventLogger);
			player.a((f) eventLogger);
			player.a((g) eventLogger);
			debugViewHelper = new com.google.android.exoplayer.j.e(player, debugTextView);
			debugViewHelper.a();
			this.playerView.setPlayer(player);
			// Reapplies the last subtitle choice, because each new player starts without it.
			toggleSubtitles(subtitlesEnabled);
		}
		if (playerNeedsPrepare) {

			player.e();
			playerNeedsPrepare = false;
			updateButtonVisibilities();
		}
		player.a(surfaceView.getHolder().getSurface());
		player.b(true);
	}

	/**
	 * Saves the position and, for ingested videos and signed-in users, reports it. This must
	 * happen before the player is released and nulled, because recordLastPosition reads it. The
	 * debug view and event logger go with the player.
	 */
	void releasePlayer() {
		if (player != null) {
			debugViewHelper.b();
			debugViewHelper = null;
			playerPosition = player.j();
			if (video.getIngestionStatus().equals("done") && !OZDataSingleton2.getInstance().getIsAnonymous()) {
				recordLastPosition();
			}
			player.f();
			player = null;
			eventLogger.b();
			eventLogger = null;
		}
	}

	/**
	 * A newly created moment triggers a refresh of the list.
	 */
	public void onEvent(OZMomentCreatedEvent event) {
		startMomentTask(true);
	}

	/**
	 * Acts only while the local player is enabled and actually playing. The overlay update is
	 * posted to the UI thread because this handler runs on the posting thread.
	 */
	public void onEvent(final OZConcurrentStreamsEvent event) {
		if (playerView.isEnabled()) {
			if (isPlayable() && player != null && player.b().isPlaying()) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						OZPlayerFragmentExo.this.deviceName = event.getDeviceName();
						OZPlayerFragmentExo.this.showErrorOverlay("CONCURRENT_STREAMS_ERROR");
					}
				});
			}
		}
	}

	/**
	 * Finishes only when the ended event belongs to the slot shown here.
	 */
	public void onEvent(OZLiveEventEndedEvent event) {
		if (this.slot != null && event.getSlot().getId().equals(this.slot.getId())) {
			getActivity().finish();
		}
	}

	/**
	 * Assumes a non-null player. The icon change also lets the screen sleep and stops the position
	 * reports.
	 */
	void pauseVideo() {
		this.player.b().pause();
		togglePlayPauseIcon(true);
	}

	public void onEvent(OZUpdateCommentCountEvent event) {
		// -1 means the moment is not in the current list, so the event is ignored.
		int itemIndex = this.listAdapter.indexOfItem(event.getId());
		if (itemIndex != -1) {
			this.listAdapter.updateCommentCount(itemIndex, event.getCount());
		}
	}

	public void onEvent(OZUpdateLikeCountEvent event) {
		int itemIndex = this.listAdapter.indexOfItem(event.getId());
		if (itemIndex != -1) {
			this.listAdapter.updateLikeCount(itemIndex, event.isLiked(), event.getCount());
		}
	}

	/**
	 * Switches the page to another video: it updates the details and the saved arguments,
	 * refreshes the moments, and starts the new stream if it is playable.
	 */
	public void onEvent(OZStartPlaybackEvent2 event) {
		if (event.getSlot() == null) {
			video = event.getVideo();
		} else {
			video = event.getSlot().getVideo();
		}
		// The arguments are updated so a recreated fragment uses the new video, playability and stream.
		currentPlayBackEvent.setVideo(video);
		getArguments().putParcelable("VIDEO", video);
		isPlayable = event.isPlayable();
		getArguments().putBoolean("PLAYABLE_VIDEO", isPlayable);
		setVideoData(video);

		// Refreshes only after the first load, and only in portrait, because landscape keeps the
		// moment list empty.
		if (adapterInitialized) {
			if (playerView.getOrientation().equals("Portrait")) {
				startMomentTask(true);
			}
		}
		if (isPlayable) {
			streamURL = event.getPlaybackUrl();
			getArguments().putString("STREAM_URL", streamURL);
			startPlaying(streamURL);
		}
	}

	public void onEventMainThread(OZStartMomentMomentsEvent event) {
		// Moments start only when the player is disabled by scrolling, or when the video cannot
		// play locally.
		if (!playerView.isEnabled() || !isPlayable()) {
			this.listAdapter.playMoments(event.getVisiblePositions());
		}
	}

	public void onEventMainThread(OZUpdateMomentsListEvent event) {
		// An empty page means there is nothing more to load, so the footer indicator is hidden.
		if (event.getMoments().size() == 0) {
			this.listView.hideLoadingIndicator();
		} else {
			this.listAdapter.updateData(event.getMoments(), false);
		}
	}

	public void onEvent(OZFinishActivityEvent event) {
		releasePlayer();
		hideErrorOverlay();
		getActivity().finish();
	}

	public void onEventMainThread(OZStreamNotFound event) {
		// Removing the sticky event keeps it from being delivered again at the next register in
		// onResume.
		EventBus.getDefault().removeStickyEvent(event);
		this.isPlayable = false;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showErrorOverlay("PLAYBACK_ERROR");
			}
		}, 100);
	}

	/**
	 * Leaves only the error overlay visible over the player.
	 */
	void hideOtherThanError() {
		hideSpinner();
		this.barContainer.setVisibility(View.GONE);
		this.seekbar.setVisibility(View.GONE);
		this.playerView.hideTopOverlay(0);
	}

	/**
	 * Styles the tooltip and schedules a second update of it 5000 ms later on a Handler bound to
	 * the calling thread.
	 */
	private void showTooltip() {
		this.aQuery.b(R.id.clips_tooltip_text).a(this.fontSemiBold);
		this.aQuery.b(R.id.clips_tooltip).d();
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				OZPlayerFragmentExo.this.aQuery.b(R.id.clips_tooltip).b();
			}
		}, 5000L);
	}

	/**
	 * Fills the shared error view for one of two error codes. The concurrent-streams message gets
	 * ":" plus a line break and the other device's name, when one was given.
	 */
	void showErrorOverlay(String error) {
		hideSpinner();
		// Unknown values only hide the spinner.
		switch (error) {
		case "PLAYBACK_ERROR":
			this.aQuery.b(R.id.error_message_title).a((CharSequence) context.getResources().getString(R.string.playback_error_title)).a(this.fontSemiBold);
			this.aQuery.b(R.id.error_message_text).a((CharSequence) context.getResources().getString(R.string.playback_error_text)).a(this.fontLightCondensed);
			this.aQuery.b(R.id.error_icon).a(context.getResources().getDrawable(R.drawable.icon_playback_error));
			this.playbackError.setVisibility(View.VISIBLE);
			break;
		case "CONCURRENT_STREAMS_ERROR":
			this.aQuery.b(R.id.error_message_title).a((CharSequence) context.getResources().getString(R.string.concurrent_stream_error_title)).a(this.fontSemiBold);

			String message = context.getResources().getString(R.string.concurrent_stream_error_text);
			if (deviceName != null && !deviceName.isEmpty()) {
				message += ":\n" + deviceName;
			}
			this.aQuery.b(R.id.error_message_text).a((CharSequence) message).a(this.fontLightCondensed);
			this.aQuery.b(R.id.error_icon).a(context.getResources().getDrawable(R.drawable.icon_devices));
			this.playbackError.setVisibility(View.VISIBLE);
			break;
		}
	}

	void hideErrorOverlay() {
		if (this.playbackError != null) {
			this.playbackError.setVisibility(View.GONE);
		}
	}

	/**
	 * A JSONException is ignored, so the fields put before the failure are still sent.
	 */
	public void triggerPlaybackStartedEvent() {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceName", android.os.Build.MODEL);
			json.put("videoId", this.video.getId());
			json.put("channelId", this.channel.getId());
		} catch (JSONException e) {
		}
		OZPusherManager.INSTANCE.triggerEvent("client-playback-started", json.toString());
	}

	/**
	 * Posted to the UI thread because it is also called from EventBus handlers that may run on
	 * other threads.
	 */
	private void setVideoData(final Video video) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (video != null) {
					OZPlayerFragmentExo.this.videoDetails.setDetailsData(video);
					OZPlayerFragmentExo.this.setOverlayData(video);
					((OZPlayerActivity) OZPlayerFragmentExo.this.getActivity()).updateCurrentVideo(video);
					if (mLocation == OZPlayerFragmentExo$PlaybackLocation.REMOTE) {
						if (streamURL != null) {
							OZPlayerFragmentExo.this.aQuery.b(R.id.chromecast_add_to_playlist).d()
									.a(new OZPlayerFragmentExo$OZAddToPlaylistOnClickListener(OZPlayerFragmentExo.this));
						}
					}
				}
			}
		});
	}

	void setOverlayData(Video video) {
		// The channel icon is requested through the w_128 transform.
		String transformedUrl = OZCloudinaryUtil.transform(this.channel.getIconUrl(), "w_128");
		this.aQuery.b(R.id.channel_logo).a(transformedUrl);
		// One specific channel id shows its logo in a separate view and takes the usual logo view
		// out of the layout.
		if (this.channel.getId().equals("f68d1132-31d5-49e7-9d25-b54eae40d263")) {
			this.aQuery.b(R.id.channel_logo_dr).a(transformedUrl);
			this.aQuery.b(R.id.channel_logo_dr).g(View.VISIBLE);
			this.aQuery.b(R.id.channel_logo).g(View.GONE);
		}
		this.aQuery.b(R.id.video_title).a(this.fontSemiBoldCondensed).a((CharSequence) video.getTitle());

		String subtitle = OZUtils.decideVideoSubtitle(video, context);
		// An empty subtitle from decideVideoSubtitle takes the first branch, so the subtitle view
		// is never filled with empty text.
		if (subtitle.isEmpty()) {
			this.aQuery.b(R.id.video_subtitle).b();
		} else {
			this.aQuery.b(R.id.video_subtitle).d().a(this.fontRegular).a((CharSequence) subtitle);
		}
	}

	/**
	 * Shows the w_400 poster sized like the portrait player, at display width times 0.5625. If
	 * building the URL throws, startURL stays "". While casting, a playable video gets the
	 * add-to-playlist action; otherwise the reason playback is disabled is shown.
	 */
	private void setPreviewData() {
		String startURL = "";
		try {
			if (video == null || video.getPosterUrl().isEmpty()) {
				startURL = "";
			} else {
				startURL = OZCloudinaryUtil.transform(video.getPosterUrl(), "w_400");
			}
		} catch (Exception e) {

		}

		aQuery.b(R.id.video_preview).a(startURL, true, true, 0, 0, null, -2);
		aQuery.b(R.id.orientationIcon).b();
		aQuery.b(R.id.seekbar).b();
		aQuery.b(R.id.bar_container).b();
		aQuery.b(R.id.surface_view).b();
		displaySize = OZUtils.getDisplaySize(context);
		int multiplier = (int) (displaySize.x * aspectRatio);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displaySize.x, multiplier);
		ImageView previewImage = (ImageView) contentView.findViewById(R.id.video_preview);
		previewImage.setLayoutParams(layoutParams);
		if (mLocation == OZPlayerFragmentExo$PlaybackLocation.REMOTE) {
			if (isPlayable) {
				aQuery.b(R.id.chromecast_add_to_playlist).d().a(new OZPlayerFragmentExo$OZAddToPlaylistOnClickListener(this));
			} else {
				displayPlaybackDisabledReason();
			}
		} else {
			displayPlaybackDisabledReason();
		}
	}

	/**
	 * Maps the user's disabled-reason code to a string resource. GEO_BLOCKED also reveals the lock
	 * icon. An unlisted code leaves playbackDisabledReason null and shows nothing.
	 */
	private void displayPlaybackDisabledReason() {
		String playbackDisabledReasonEnum = this.video.getUserInfo().getPlaybackDisabledReason();
		switch (playbackDisabledReasonEnum) {
		case "GEO_BLOCKED":
			this.playbackDisabledReason = context.getResources().getString(R.string.playback_disabled_reason_geo_blocked);
			this.aQuery.b(R.id.geo_blocked_lock).d();
			break;
		case "EXPIRED":
			this.playbackDisabledReason = context.getResources().getString(R.string.playback_disabled_reason_expired);
			break;
		case "NO_PERMISSION":
			this.playbackDisabledReason = context.getResources().getString(R.string.playback_disabled_reason_no_permission);
			break;
		}
		if (this.playbackDisabledReason != null) {
			this.aQuery.b(R.id.playback_disabled_reason).a((CharSequence) this.playbackDisabledReason).a(this.fontRegular).d();
		}
	}

	/**
	 * Runs on the thread pool so it does not queue behind other AsyncTasks.
	 */
	private void startPlaying(String URL) {
		hideErrorOverlay();
		this.prepareStreamTask = new OZPlayerFragmentExo$PrepareStreamTask(this);
		this.prepareStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URL);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisible()) {
			if (isVisibleToUser) {
				playerVisible = true;
				visiblePlayer();
			} else {
				playerVisible = false;
				visibleEpisodeList();
			}
		}
	}

	/**
	 * Restarts a player that is paused and enabled, resumes moments and buffering playback, and
	 * allows sensor rotation only when the video is playable.
	 */
	private void visiblePlayer() {
		if (playerView != null) {
			if (playerView.isPaused() && playerView.isEnabled()) {
				playerView.start();
			}
		}
		resumeMomentsIfNeeded();
		forceStartVideoIfNeeded();
		if (isPlayable()) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
	}

	/**
	 * Pauses playing video, stops the current moment and fixes the orientation while another page
	 * is shown.
	 */
	private void visibleEpisodeList() {
		if (player != null) {
			if (player.b().isPlaying()) {
				pauseVideo();
			}
		}
		if (listAdapter != null) {
			listAdapter.stopCurrentMoment(true, true);
		}
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	/**
	 * Starts the player in exactly the cases where videoBuffering() is true with a player: already
	 * playing, or at position 0.
	 */
	private void forceStartVideoIfNeeded() {
		if (videoBuffering()) {
			if (this.player != null) {
				this.player.b().start();
			}
		}
	}

	private void resumeMomentsIfNeeded() {
		if (listAdapter != null) {
			// Moments resume when they are scrolled into view, or whenever the video cannot play,
			// since then the moments are the only playable content.
			if (listAdapter.getCount() > 0 && (momentsAreVisible() || !isPlayable())) {
				listAdapter.restartLastMoment();
			}
		}
	}

	private void resumeVideoAtRightPosition() {
		startStartVideoTask();
	}

	private void initSensorListener() {
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	void hideSpinner() {
		this.infoLoadingIndicator.setVisibility(View.GONE);
		if (this.preloadAnimation != null) {
			this.preloadAnimation.stop();
		}
	}

	/**
	 * Posts itself to the UI thread, so callers on worker threads such as onStreamReady can use
	 * it. The background must be set before it is read back as an AnimationDrawable.
	 */
	private void showSpinner() {
		if (isAdded()) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					OZPlayerFragmentExo.this.infoLoadingIndicator.setVisibility(View.VISIBLE);
					OZPlayerFragmentExo.this.infoLoadingIndicator.setBackgroundResource(R.drawable.preloader_animation_light);
					OZPlayerFragmentExo.this.preloadAnimation = (AnimationDrawable) OZPlayerFragmentExo.this.infoLoadingIndicator
							.getBackground();
					OZPlayerFragmentExo.this.preloadAnimation.start();
				}
			});
		}
	}

	/**
	 * The dimension resource holds a plain float in dp, converted by display density. For example,
	 * 8 at density 2.0 gives 16 px.
	 */
	private int calculateThumbOffset() {
		TypedValue typedValue = new TypedValue();
		getResources().getValue(R.dimen.thumb_offset, typedValue, true);
		float offset = typedValue.getFloat();
		return convertDipToPixels(offset);
	}

	private int convertDipToPixels(float dips) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return (int) (dips * displayMetrics.density);
	}

	/**
	 * Requires both the playable flag and local playback, so casting turns off all local-player
	 * behaviour.
	 */
	boolean isPlayable() {
		return isPlayable && mLocation == OZPlayerFragmentExo$PlaybackLocation.LOCAL;
	}

	/**
	 * Premier and live slots get a badge; other slot types and pages without a slot get none. A
	 * slot also triggers setScheduleTime.
	 */
	private void setVideoStatus() {
		if (slot == null) {
			this.aQuery.b(R.id.video_status).b();
		} else {
			if (slot.getType().equals("premier")) {
				this.aQuery.b(R.id.video_status).h(R.drawable.badge_premiere).d();
			} else if (slot.getType().equals("live")) {
				this.aQuery.b(R.id.video_status).h(R.drawable.badge_live_stream).d();
			} else {
				this.aQuery.b(R.id.video_status).b();
			}
			setScheduleTime();
		}
	}

	private void setScheduleTime() {
		// The date and time are shown only when the slot's stream URL is empty, and they are taken
		// from the slot's start.
		if (slot.getLinks().getStreamUrl().equals("")) {
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			this.aQuery.b(R.id.schedule_date).a(this.fontRegular).d().a((CharSequence) OZUtils.formatFromDate(slot.getFrom()));
			this.aQuery.b(R.id.schedule_time).a(this.fontRegular).d().a((CharSequence) timeFormat.format(slot.getFrom()));
		}
	}

	private void initMoments() {
		// Creates and attaches the adapter once, so later calls reuse it.
		if (this.listAdapter == null) {
			listAdapter = new OZMomentListAdapter(getActivity(), listView, channel, this);
			listView.setAdapter(listAdapter);
		}
	}

	/**
	 * Called on the UI thread by PrepareStreamTask and on a worker thread by updateLiveStreamUrl.
	 * Either way it ensures the spinner is showing, then starts StartVideoTask to rebuild the
	 * player.
	 */
	public void onStreamReady() {
		if (this.infoLoadingIndicator.getVisibility() == View.GONE) {
			showSpinner();
		}
		startStartVideoTask();
	}

	private void startStartVideoTask() {
		startVideoTask = new OZPlayerFragmentExo$StartVideoTask(this);
		startVideoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

	/**
	 * forcePause shows the play icon, lets the screen sleep and stops position reports. Otherwise
	 * live streams get the stop icon, while on-demand content gets the pause icon and keeps the
	 * screen on. Ingested videos then schedule a position report, with any pending one removed
	 * first so only one is queued.
	 */
	void togglePlayPauseIcon(boolean forcePause) {
		ImageView playPauseIcon = (ImageView) this.contentView.findViewById(R.id.togglepause);
		if (forcePause) {
			playPauseIcon.setImageResource(R.drawable.icon_small_play);
			if (isAdded()) {
				getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			this.lastPositionHandler.removeCallbacks(lastPositionRunnable);
		} else {
			if (liveStream) {
				playPauseIcon.setImageResource(R.drawable.icon_small_stop);
			} else {
				playPauseIcon.setImageResource(R.drawable.icon_small_pause);
				if (isAdded()) {
					getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
			if (video.getIngestionStatus().equals("done")) {
				this.lastPositionHandler.removeCallbacks(lastPositionRunnable);
				this.lastPositionHandler.postDelayed(lastPositionRunnable, lastPositionDelay);
			}
		}
	}

	/**
	 * Cancelling the earlier task means at most one load is pending, although a cancelled task may
	 * still have written moments.
	 */
	private void startMomentTask(boolean refresh) {
		if (momentTask != null) {
			momentTask.cancel(true);
		}
		momentTask = new OZPlayerFragmentExo$OZPlayerMomentsListTask(this, refresh);
		momentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The player is released first, so playerPosition holds the current position passed as OFFSET.
	 * A live stream also passes videoTime as a wall-clock TIME.
	 */
	public void createMoment() {
		releasePlayer();
		if (video.getChannel() == null) {
			video.setChannel(this.channel);
		}
		Intent intent = new Intent(this.context, OZMomentCreationActivity.class);
		intent.putExtra("VIDEO", video);
		intent.putExtra("STREAM_URL", streamURL);
		intent.putExtra("OFFSET", playerPosition);
		intent.putExtra("shouldStart", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (liveStream) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			intent.putExtra("TIME", dateFormat.format(videoTime.getTime()));
		}
		startActivity(intent);
	}

	/**
	 * The header's measured height feeds momentsAreVisible, and it is recomputed after each
	 * moments load.
	 */
	void calculateContentViewHeight() {
		this.contentView.measure(this.contentView.getWidth(), this.contentView.getHeight());
		this.contentViewHeight = this.contentView.getMeasuredHeight();
	}

	void setScrollViewCallbacks() {
		// Scroll-driven play and pause apply only to a video that can play locally.
		if (isPlayable()) {
			this.listView.setScrollViewCallbacks(this);
		}
	}

	public void onDownMotionEvent() {
	}

	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	/**
	 * The order matters. A playing video is paused first when scrolled away. Then either the
	 * moments or the video start, and finally rotation is locked if the player cannot rotate.
	 */
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		if (this.player != null) {
			if (this.player.b().isPlaying()) {
				if (shouldPauseVideo()) {
					this.playerView.pause();
				}
			}
		}
		if (shouldStartPlayingMoments()) {
			playMoments();
		} else if (shouldStartPlayingVideo()) {
			playVideo();
		}
		disableRotationIfNeeded();
	}

	private boolean shouldStartPlayingMoments() {
		return momentsAreVisible() && !playingMoments;
	}

	private boolean shouldStartPlayingVideo() {
		// The video restarts only when it is on screen and its page is shown, it is neither
		// playing nor at position 0, and it was not paused with the button.
		return player != null && playerIsShowing() && playerPageIsShowing() && !player.b().isPlaying() && !videoBuffering() && !pausedByButton;
	}

	private boolean shouldPauseVideo() {
		// && binds tighter than ||: pause when the player is scrolled off while its page shows, or
		// when the moments are in view while videoBuffering() holds.
		return !playerIsShowing() && playerPageIsShowing() || momentsAreVisible() && videoBuffering();
	}

	private void playMoments() {
		// Disabling the player view is what lets OZStartMomentMomentsEvent start moments, and it
		// blocks the player-page restart in visiblePlayer.
		playerView.setEnabled(false);
		this.listAdapter.playInitialMoment();
		playingMoments = true;
	}

	private void playVideo() {
		listAdapter.stopCurrentMoment(false, true);
		playingMoments = false;
		playerView.start();
		playerView.setEnabled(true);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// Progress updates stop during the drag, so setProgress does not move the thumb under the
		// finger.
		dragging = true;
		handler.removeMessages(UPDATE_PROGRESS);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
		if (player == null) {
			return;
		}
		if (!fromuser) {
			// We're not interested in programmatically generated changes to
			// the progress bar's position.
			return;
		}

		long duration = player.b().getDuration();
		// Maps bar progress onto the duration in long arithmetic. For example, 600000 ms at
		// progress 250 gives 150000 ms.
		long newposition = duration * progress / SEEK_BAR_MAX;
		player.b().seekTo((int) newposition);
		if (liveStream) {
			videoTime.setTime(new Date());
			videoTime.add(Calendar.MILLISECOND, -30000);
			// Live time is now minus 30 s, minus the playlist span (segments times 10 s) scaled by
			// the distance from the right end. For example, 120 segments at progress 750 gives
			// 120*10*0.25 = 300 s, so now minus 330 s.
			videoTime.add(Calendar.SECOND, (int) ((currentSegmentCount * 10 * ((SEEK_BAR_MAX - seekBar.getProgress()) / (double) SEEK_BAR_MAX))) * -1);

			// 3600 only selects the hours-wide label; the live branch of updateBeginTime ignores
			// the value itself.
			updateBeginTime(60 * 60);
		} else {
			updateBeginTime((int) newposition / 1000);
		}
	}

	/**
	 * Positions of 3600 s or more get the wider hours label. For live streams, the label shows
	 * LIVE when videoTime is within the last 60 s and HH:mm:ss otherwise. Other content shows the
	 * formatted position in seconds.
	 */
	private void updateBeginTime(int position) {
		if (isAdded()) {
			int width;
			if (position >= 60 * 60) {
				width = (int) getResources().getDimension(R.dimen.begin_time_hours_width);
			} else {
				width = (int) getResources().getDimension(R.dimen.begin_time_width);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView beginTimeContainer = (TextView) this.contentView.findViewById(R.id.begintime);
			beginTimeContainer.setVisibility(View.VISIBLE);
			beginTimeContainer.setLayoutParams(layoutParams);
			if (liveStream) {
				this.endTime.setVisibility(View.GONE);
				this.divider.setVisibility(View.GONE);
				currentTime.setTime(new Date());
				currentTime.add(Calendar.MILLISECOND, -60000);
				if (videoTime.getTime().after(currentTime.getTime())) {
					beginTimeContainer.setText("LIVE");
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
					String formatted = sdf.format(videoTime.getTime());
					beginTimeContainer.setText(formatted);
				}
			} else {
				beginTimeContainer.setText(OZUtils.runtimeFormat(position));
			}

		}
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		dragging = false;
		// For a live stream, the drop position picks a new start segment and restarts playback
		// there.
		updateLiveStreamUrl(seekBar.getProgress());
		handler.sendEmptyMessage(UPDATE_PROGRESS);
	}

	/**
	 * Live only. A worker thread reparses the profiles and playlist, turns progress into a start
	 * segment, rebuilds the offset URLs and restarts via onStreamReady. With 60 segments, progress
	 * 500 gives start (59*500)/1000 = 29 and offset 31. Progress 1000 gives start 59 and offset 1.
	 * Progress 0 gives offset 60, which is capped to 58.
	 */
	void updateLiveStreamUrl(final int progress) {
		try {
			if (currentPlaylist.isLive()) {
				new Thread(new Runnable() {
					public void run() {
						try {
							profiles = OZHLSParser.parseProfiles(streamURL);
							OZHLSProfile currentProfile;

							boolean isOnWifi = OZNetworkMonitor.isConnectedWifi(context);
							if (isOnWifi) {
								currentProfile = OZPlayerFragmentExo.this.profiles.getClosest(2500);
							} else {
								currentProfile = OZPlayerFragmentExo.this.profiles.getClosest(1000);
							}
							currentPlaylist = OZHLSParser.parsePlaylist(currentProfile.geturl());
						} catch (IOException ioe) {
						}
						currentStartSegment = (int) ((currentSegmentCount - 1) * progress / (double) SEEK_BAR_MAX);
						minusOffset = currentSegmentCount - currentStartSegment;
						minusOffset = minusOffset >= currentSegmentCount ? currentSegmentCount - 2 : minusOffset;
						streamURL = profileStream + "&offset=" + minusOffset;
						chromeCastStream = profileStream + "&offset=" + minusOffset;

						onStreamReady();
					}
				}).start();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Returns the position in ms, or 0 when there is no player or while dragging. The bar gets
	 * 1000 times the position over the duration; for example, 150000 of 600000 gives 250. A live
	 * stream shows wall-clock time instead of the end time.
	 */
	int setProgress() {

		if (player == null || dragging) {
			return 0;
		}
		int position = (int) player.b().getCurrentPosition();
		int duration = (int) player.b().getDuration();
		if (seekbar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = (long) SEEK_BAR_MAX * position / duration;
				seekbar.setProgress((int) pos);
			}
		}

		if (endTime != null) {
			endTime.setText(OZUtils.runtimeFormat((int) (duration / 1000)));
			endTime.setVisibility(View.VISIBLE);
			this.divider.setVisibility(View.VISIBLE);
		}

		if (liveStream) {
			this.endTime.setVisibility(View.GONE);
			this.divider.setVisibility(View.GONE);
			int minusOffset;
			// With no live seek, the offset is 0, so the time is now minus 30 s. Otherwise it goes
			// back 10 s per segment between the start segment and the end of the playlist.
			if (currentStartSegment == 0 && this.minusOffset == 0) {
				minusOffset = currentStartSegment;
			} else {
				minusOffset = currentSegmentCount - currentStartSegment;
			}
			videoTime.setTime(new Date());
			currentTime.setTime(new Date());
			videoTime.add(Calendar.MILLISECOND, -30000);
			videoTime.add(Calendar.SECOND, minusOffset * 10 * -1);
			updateBeginTime(60 * 60);
		} else {
			if (beginTime != null) {
				updateBeginTime((int) (position / 1000));
			}
		}

		return position;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Locks the orientation when the player may not rotate, unless it was rotated by force.
	 */
	private void disableRotationIfNeeded() {
		if (!playerView.canRotate()) {
			if (!playerView.wasOrientationForced()) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
		}
	}

	void displayEmptyLayout() {
		this.aQuery.b(R.id.empty_player_moments_layout).d();
		this.aQuery.b(R.id.empty_player_moments_title).a(this.fontSemiBold);
		this.aQuery.b(R.id.empty_player_moments_text).a(this.fontRegularCondensed);
	}

	private boolean momentsAreVisible() {
		// Moments count as visible once the scroll reaches the content height minus two header
		// heights. For example, 900 - 2*48 = 804 px.
		return this.listView.getCurrentScrollY() >= this.contentViewHeight - 2 * this.momentHeaderHeight && playerPageIsShowing();
	}

	private boolean playerPageIsShowing() {
		return getUserVisibleHint();
	}

	/**
	 * The player counts as on screen while the list has scrolled less than the player's height.
	 */
	private boolean playerIsShowing() {
		return listView.getCurrentScrollY() < playerHeight;
	}

	/**
	 * True with no player, while playing, or at position 0.
	 */
	private boolean videoBuffering() {
		if (player == null)
			return true;
		return player.b().isPlaying() || player.b().getCurrentPosition() == 0;
	}

	private void updatePlaybackLocation(OZPlayerFragmentExo$PlaybackLocation location) {
		mLocation = location;
	}

	/**
	 * Builds the Cast media description from the video and loads it. The duration in seconds
	 * becomes ms, so 95 gives 95000. A live stream gets -1 and the live stream type instead, and
	 * posters use the w_240 and w_450 transforms.
	 */
	void loadRemoteMedia(String startUrl, int position, boolean autoPlay, int mediaType) {
		String streamUrl = startUrl;

		String ozchaCollection = "";
		if (this.video.getCollection() != null) {
			ozchaCollection = this.video.getCollection().getName();
		}
		String videoTitle = this.video.getTitle();

		String videoSubtitle = OZUtils.decideVideoSubtitle(video, context);
		// No duration if live stream
		int videoDuration = (int) this.video.getDuration() * 1000;
		if (liveStream) {
			videoDuration = -1;
			mediaType = MediaInfo.STREAM_TYPE_LIVE;
		}
		String contentType = getActivity().getString(R.string.chromecast_contentType);
		String imageURLSmall = OZCloudinaryUtil.transform(video.getPosterUrl(), "w_240");
		String imageURLLarge = OZCloudinaryUtil.transform(video.getPosterUrl(), "w_450");

		mSelectedMedia = OZUtils.buildMediaInfo(videoTitle, ozchaCollection, videoSubtitle, videoDuration, streamUrl, contentType, imageURLSmall,
				imageURLLarge, mediaType);

		loadMedia(position, autoPlay);
	}

	/**
	 * The session is read fresh here; with no session or no remote client, it returns without
	 * loading. The listener stores the receiver's current media info on every status callback.
	 */
	private void loadMedia(int position, boolean autoPlay) {
		mCastSession = mSessionManager.getCurrentCastSession();
		if (mCastSession == null) {
			return;
		}
		final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
		if (remoteMediaClient == null) {
			return;
		}
		remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
			@Override
			public void onStatusUpdated() {
				this.setRemoteMediaClientListener();
			}

			@Override
			public void onMetadataUpdated() {
				this.setRemoteMediaClientListener();
			}

			@Override
			public void onQueueStatusUpdated() {
				this.setRemoteMediaClientListener();
			}

			@Override
			public void onPreloadStatusUpdated() {
				this.setRemoteMediaClientListener();
			}

			@Override
			public void onSendingRemoteMediaRequest() {
				this.setRemoteMediaClientListener();
			}

			@Override
			public void onAdBreakStatusUpdated() {
				this.setRemoteMediaClientListener();
			}

			private void setRemoteMediaClientListener() {
				mRemoteMediaInformation = remoteMediaClient.getMediaInfo();
			}
		});
		remoteMediaClient.load(mSelectedMedia, autoPlay, position);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		if (playerView.canRotate()) {
			boolean forceRotation = false;
			int delay = 0;
			int currentOrientation = this.sensorOrientation;
			if (event.values[1] < 6.5 && event.values[1] > -6.5) {
				if (currentOrientation == 0) {
					forceRotation = true;
				}
				currentOrientation = 1;
			} else {
				if (currentOrientation == 1) {
					if (playerView.wasOrientationForced()) {
						forceRotation = true;
						delay = 2000;
					} else {
						forceRotation = true;
					}
				}
				currentOrientation = 0;
			}
			if (forceRotation && playerVisible) {
				enableOrientationChange(delay);
			}
			this.sensorOrientation = currentOrientation;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Posted on a Handler so the reset can be delayed. It clears the forced orientation and
	 * returns control to the sensor.
	 */
	private void enableOrientationChange(int delay) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				playerView.forceResetOrientation();
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}, delay);
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {

		// The ended state lets the screen sleep.
		if (playbackState == c.STATE_ENDED) {
			getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		String text = "playWhenReady=" + playWhenReady + ", playbackState=";
		switch (playbackState) {
		case c.STATE_BUFFERING:
			showSpinner();
			text += "buffering";
			break;
		case c.STATE_ENDED:
			text += "ended";
			break;
		case c.STATE_IDLE:
			text += "idle";
			break;
		case c.STATE_PREPARING:
			text += "preparing";
			break;
		case c.STATE_READY:
			text += "ready";
			hideSpinner();
			handler.sendEmptyMessage(UPDATE_PROGRESS);
			if (this.player.b().isPlaying()) {
				togglePlayPauseIcon(false);
			}
			break;
		default:
			text += "unknown";
			break;
		}
		playerStateTextView.setText(text);
		updateButtonVisibilities();
	}

	@Override
	public void onError(Exception e) {
		playerNeedsPrepare = true;
		updateButtonVisibilities();
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		// The frame aspect is width times the pixel ratio over the height, with 1 used for a zero
		// height. For example, 1280x720 at ratio 1 gives about 1.778.
		videoFrame.a(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
	}

	@Override
	public void onCues(List<b_2> cues) {
		subtitleLayout.a(cues);
	}

	@Override
	public void onId3Metadata(Map<String, Object> metadata) {
		for (Map.Entry<String, Object> entry : metadata.entrySet()) {
			if ("TXXX".equals(entry.getKey())) {
				com.google.android.exoplayer.g.g txxxMetadata = (com.google.android.exoplayer.g.g) entry.getValue();
				String.format("ID3 TimedMetadata %s: description=%s, value=%s", "TXXX", txxxMetadata.a, txxxMetadata.b);
			} else if ("PRIV".equals(entry.getKey())) {
				com.google.android.exoplayer.g.f privMetadata = (com.google.android.exoplayer.g.f) entry.getValue();
				String.format("ID3 TimedMetadata %s: owner=%s", "PRIV", privMetadata.a);
			} else if ("GEOB".equals(entry.getKey())) {
				com.google.android.exoplayer.g.a_2 geobMetadata = (com.google.android.exoplayer.g.a_2) entry.getValue();
				String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s", "GEOB", geobMetadata.a, geobMetadata.b,
						geobMetadata.c);
			} else {
				String.format("ID3 TimedMetadata %s", entry.getKey());
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player != null) {
			player.a(holder.getSurface());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			player.c();
		}
	}

	/**
	 * Caption text size is 0.0533 of the view, times the user's caption font scale on KitKat and
	 * later, or times 1.0 before. For example, a scale of 1.5 gives about 0.08.
	 */
	private void configureSubtitleView() {
		com.google.android.exoplayer.text.a_2 captionStyle = new com.google.android.exoplayer.text.a_2(ContextCompat.getColor(context, R.color.text_white),
				ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.transparent), 2,
				ContextCompat.getColor(context, R.color.subtitle_shader), fontRegular);
		float captionFontScale;
		if (ab.a >= Build.VERSION_CODES.KITKAT) {
			captionFontScale = getUserCaptionFontScaleV19();
		} else {
			captionFontScale = 1.0f;
		}
		this.subtitleLayout.a(captionStyle);
		this.subtitleLayout.a(0.0533f * captionFontScale);
	}

	@TargetApi(19)
	private float getUserCaptionFontScaleV19() {
		CaptioningManager captioningManager = (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
		return captioningManager.getFontScale();
	}

	@TargetApi(19)
	private com.google.android.exoplayer.text.a_2 getUserCaptionStyleV19() {
		CaptioningManager captioningManager = (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
		return com.google.android.exoplayer.text.a_2.a(captioningManager.getUserStyle());
	}

	/**
	 * The subtitle controls appear only when the current player reports text tracks; with no
	 * player they are hidden.
	 */
	private void updateButtonVisibilities() {
		this.subtitleButton.setVisibility(haveTracks(c.TYPE_TEXT) ? View.VISIBLE : View.GONE);
		this.subtitleRoot.setVisibility(haveTracks(c.TYPE_TEXT) ? View.VISIBLE : View.GONE);
	}

	private boolean haveTracks(int type) {
		return this.player != null && this.player.a(type) > 0;
	}

	/**
	 * Needs a non-null player, which is why preparePlayer calls it only after creating one.
	 */
	void toggleSubtitles(boolean enabled) {
		if (enabled) {
			this.subtitleButton.setImageResource(R.drawable.subtitles_on);
			this.player.a(c.TYPE_TEXT, 0);
			this.subtitlesEnabled = true;
		} else {
			this.subtitleButton.setImageResource(R.drawable.subtitles_off);
			this.player.a(c.TYPE_TEXT, -1);
			this.subtitlesEnabled = false;
		}
	}

	void recordLastPosition() {
		// A position of 0 is not reported. The ms value is divided as an integer before widening,
		// so 95400 ms is sent as 95.
		if (this.player != null && this.player.b().getCurrentPosition() != 0) {
			double position = this.player.b().getCurrentPosition() / 1000;
			JSONObject json = new JSONObject();

			try {
				json.put("videoId", this.video.getId());
				json.put("position", (int) position);
				OZPusherManager.INSTANCE.triggerEvent("client-video-position", json.toString());
			} catch (JSONException e) {
			}
		}
	}
}
