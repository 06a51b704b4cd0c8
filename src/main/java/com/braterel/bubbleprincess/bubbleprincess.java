/*
 * Hosts the Unity player inside a native activity and exposes static bridge methods that the game
 * calls to show ads, buy items, use game services, send analytics and report microphone status.
 * Many bridge methods build a Message and hand it straight to the shared static handler, whose
 * handleMessage runs on the caller's thread and then hands the UI work to runOnUiThread. The
 * bridge methods reach the activity through static fields that onCreate fills (activity, handler,
 * tracker, billingHelper, editor), so onCreate must run before any of them. Results go back to the
 * game through UnityPlayer.UnitySendMessage to "ExternalInterfaceHandler". A static RemoveAds
 * flag, set by billing callbacks, stops banner and interstitial work.
 */
package com.braterel.bubbleprincess;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.braterel.iab.util.IabHelper;
import com.braterel.iab.util.IabResult;
import com.braterel.iab.util.Inventory;
import com.braterel.iab.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.StringTokenizer;

/**
 * Extends NativeActivity but gives the window surface back and draws through a UnityPlayer view
 * placed inside its own layout, forwarding input and lifecycle calls to that player.
 */
public class bubbleprincess extends NativeActivity {
	private AdView banner;
	private InterstitialAd interstitial;
	private FrameLayout layout;
	protected UnityPlayer mUnityPlayer;
	/**
	 * Shared by the static analytics methods; these stay null until onCreate runs, so an analytics
	 * call before then fails.
	 */
	private static GoogleAnalytics analytics;
	private static Tracker tracker;
	/**
	 * Codes read by the handler's switch; each value from 1 to 12 is distinct, and any other code
	 * reaches the default branch and is ignored.
	 */
	private static final int Initialize = 1;
	private static final int OPTOUT = 2;
	private static final int START_ALPHONSO = 3;
	private static final int STOP_ALPHONSO = 4;
	private static final int SHOW_TOAST = 5;
	private static final int SHOW_INTERSTITIAL = 6;
	private static final int SHOW_EXIT = 7;
	private static final int GOOGLE_LOGIN = 8;
	private static final int SHOW_BANNER_TOP = 9;
	private static final int SHOW_BANNER_BOTTOM = 10;
	private static final int HIDE_BANNER = 11;
	private static final int SHOW_VIDEO = 12;
	/**
	 * Replaced on every onCreate, so static bridge calls always reach the handler of the most
	 * recently created instance.
	 */
	private static Handler handler;
	/**
	 * Set to true when the exit request shows an interstitial, so that ad's onAdClosed opens the
	 * exit dialog instead of loading a new ad; the dialog's No button clears it again.
	 */
	private static boolean exit;
	private ResultReceiver mStatusReceiver = null;
	private ResultReceiver mIdentificationReceiver = null;
	private static boolean alphonsServiceInitialized = false;
	/**
	 * Preference key holding the last microphone choice written by micStatus and read back by
	 * setOptoutOption.
	 */
	static final String KEY_OPTOUT_CLICK = "optout_Click";
	static final String KEY_OPTOUT_CLICK_TEMP = "optout_Click_temp";

	/**
	 * Static editor bound in onCreate to the "AlphonsoMicStatus" preferences; micStatus writes
	 * through it, and sharedpreferences below reads the same file.
	 */
	static SharedPreferences.Editor editor;
	SharedPreferences sharedpreferences;
	Toast toast;
	boolean alphonsoFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, or the platform throws,
		// so this comes ahead of super.onCreate and both setContentView calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// NativeActivity claims the window surface in its own onCreate; passing null releases that
		// claim so the Unity view can draw into the window.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		// The setting defaults to true when it is absent, so the status bar is hidden unless the
		// player settings say otherwise.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		// The activity ends up using the layout's game_view with the same player instance moved
		// inside it. The banner is looked up in this layout as well.
		setContentView(R.layout.unity_game_screen);
		layout = findViewById(R.id.game_view);
		mUnityPlayer.requestFocus();
		layout.addView(mUnityPlayer.getView());
		// Kept for onWindowFocusChanged, which re-applies the immersive flags on this view.
		mDecorView = getWindow().getDecorView();

		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.newTracker(getString(R.string.ga_trackingId));
		tracker.enableAutoActivityTracking(true);
		tracker.enableAdvertisingIdCollection(true);

		// Setup runs asynchronously and the inventory query starts only on success; its listener
		// may set RemoveAds later, so onStart can still load ads before ownership of the
		// remove-ads item is known.
		billingHelper = new IabHelper(this,
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		billingHelper
				.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						if (result.isSuccess()) {
							billingHelper
									.queryInventoryAsync(inventoryFinishedListener);
						}
					}
				});

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_interstitial));

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// After an exit-triggered ad the exit dialog follows; after a normal ad a fresh
				// one is loaded at once, unless ads were removed meanwhile.
				if (exit)
					nativeExitPopup();
				else {
					if (!RemoveAds)
						loadInterstitialAd();
				}
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				// The event string is split on underscores into category, action and label by
				// analyticsEvent; the null activity is accepted because that method never reads
				// it.
				analyticsEvent(
						"Ads_Total Interstitials are shown_Total Interstitials are shown",
						null);
			}
		});

		// The banner lives in the unity_game_screen layout; on each load failure another request
		// is sent at once, without the network check loadBanner makes.
		banner = findViewById(R.id.adViewBottom);
		banner.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				banner.loadAd(new AdRequest.Builder().build());
			}

		});

		// Static reference used by the static permission checks and by the consume listener to
		// open preferences.
		activity = this;
		sharedpreferences = activity.getSharedPreferences("AlphonsoMicStatus",
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();

		// Created without a looper, so it binds to the thread running onCreate; because bridge
		// methods call handleMessage directly, each case wraps its work in runOnUiThread, which
		// runs it at once on the UI thread or posts it there otherwise.
		handler = new Handler() {
			@Override
			public void handleMessage(final Message message) {
				switch (message.what) {
				case Initialize:
					runOnUiThread(new Runnable() {
						public void run() {
							requestLocationPermission();
						}
					});

					break;
				case OPTOUT:
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
					break;

				case START_ALPHONSO:
					runOnUiThread(new Runnable() {
						public void run() {
							Log.e("START_ALPHONSO", "START_ALPHONSO");
						}
					});
					break;

				case STOP_ALPHONSO:
					runOnUiThread(new Runnable() {
						public void run() {
							Log.e("STOP_ALPHONSO", "STOP_ALPHONSO");
						}
					});
					break;

				// toastmessage is read when the runnable runs, not when the message is built, so a
				// second call that lands first replaces the text of the first.
				case SHOW_TOAST:
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(bubbleprincess.this, toastmessage,
									Toast.LENGTH_SHORT).show();
						}
					});
					break;

				// When no ad is ready this only starts a load and shows nothing, so the game must
				// ask again later to get an ad.
				case SHOW_INTERSTITIAL:
					runOnUiThread(new Runnable() {
						public void run() {
							if (!RemoveAds) {
								analyticsEvent(
										"Ads_Total Interstitial requests from game_Total Interstitial requests from game",
										null);

								if (interstitial.isLoaded())
									interstitial.show();
								else
									loadInterstitialAd();
							}
						}
					});
					break;

				// With ads removed the activity finishes without asking; on a first call with a
				// loaded ad the ad is shown and the dialog follows when it closes; in every other
				// case the dialog opens straight away.
				case SHOW_EXIT:
					runOnUiThread(new Runnable() {
						public void run() {
							if (!RemoveAds) {
								if (!exit && interstitial.isLoaded()) {
									interstitial.show();
									exit = true;
								} else
									nativeExitPopup();
							} else
								finish();
						}
					});
					break;
				case GOOGLE_LOGIN:
					runOnUiThread(new Runnable() {
						public void run() {
							// A new client is built on every login request; once connected, scores
							// and achievements saved offline under "GameServices" are sent.
							gamesClient = new GoogleApiClient.Builder(bubbleprincess.this)
									.addApi(Games.API)
									.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
										public void onConnected(Bundle connectionHint) {
											updateGameServices(getSharedPreferences("GameServices", MODE_PRIVATE));
										}
									}).build();
							gamesClient.connect();
						}
					});

					break;
				case SHOW_BANNER_TOP:
					runOnUiThread(new Runnable() {
						public void run() {
							// These rules only take effect when the banner's parent is a
							// RelativeLayout; centered horizontally and pinned to the top edge.
							RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							layoutParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
							layoutParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							banner.setLayoutParams(layoutParameters);
							banner.setVisibility(View.VISIBLE);
							Log.e("Banner", "top");
						}
					});
					break;
				case SHOW_BANNER_BOTTOM:
					runOnUiThread(new Runnable() {
						public void run() {
							RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							layoutParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
							layoutParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							banner.setLayoutParams(layoutParameters);
							banner.setVisibility(View.VISIBLE);
							Log.e("Banner", "Bottom");
						}

					});
					break;
				case HIDE_BANNER:
					runOnUiThread(new Runnable() {
						public void run() {
							banner.setVisibility(View.GONE);
							Log.e("Banner", "HIDE");
						}
					});
					break;

				case SHOW_VIDEO:
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
					break;

				default:
					break;
				}
			}
		};

		// The immersive sticky flag used by the listener exists only from KitKat on, so older
		// versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			UiChangeListener();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		analytics.reportActivityStart(this);

		// Ads are requested each time the activity becomes visible, unless a billing callback has
		// already set RemoveAds.
		if (!RemoveAds) {
			loadBanner();
			loadInterstitialAd();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		// The player is shut down before the activity's own teardown runs.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper sees the result first; only results it does not consume reach the
		// default handling.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// When Screen Orientation Changes
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Re-apply immersive mode when the window regains focus
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		// Re-applied on every focus gain, since dialogs and other windows can bring the system
		// bars back.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity; others take the normal route, which ends in
		// the onKeyDown and onKeyUp overrides below that also inject into Unity.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	public void nativeExitPopup() {
		// The dialog cannot be dismissed by back or outside taps, so the user must pick Yes
		// (finish) or No (reset exit and reload an ad).
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("Tiny Colors");
		// set dialog message
		alertDialogBuilder.setMessage("Do you want to exit?").setCancelable(
				false);
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						exit = false;
						dialog.cancel();
						if (!RemoveAds)
							loadInterstitialAd();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private void loadInterstitialAd() {
		// A ready ad is not replaced, and no request is made while there is no active network.
		if (!interstitial.isLoaded() && isNetworkAvailable()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}

	private void loadBanner() {
		if (isNetworkAvailable()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			banner.loadAd(adRequest);
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Any non-null active network counts as available, even one that is still connecting.
		return activeNetworkInfo != null;
	}

	public void UiChangeListener() {
		final View decorView = getWindow().getDecorView();
		decorView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// Only reacts when the fullscreen flag has been cleared, for example when
						// the user swipes the bars into view, and restores the immersive flags.
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							decorView
									.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
											| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
											| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_FULLSCREEN
											| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						}
					}
				});
	}

	/* Extern Methods */

	private View mDecorView;
	private static Activity activity;
	private static GoogleApiClient gamesClient;
	private static final int RC_UNUSED = 5001;
	private static final String API_KEY = "YOUR_API_KEY";
	/**
	 * Starts as false in each process and is set to true only by the billing callbacks below.
	 */
	private static boolean RemoveAds = false;

	// Remove Ads
	private static final String REMOVE_ADS_SKU = "com.bubbleprincess.removeads";
	private static final int RC_INAPP = 20001;
	private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	private static IabHelper billingHelper;
	/**
	 * A failed query leaves RemoveAds as it was; success sets it only when the remove-ads item
	 * appears among the owned purchases.
	 */
	private static IabHelper.QueryInventoryFinishedListener inventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (!result.isFailure()) {
				Purchase purchase = inv.getPurchase(REMOVE_ADS_SKU);
				if (purchase != null)
					RemoveAds = true;
			}
		}
	};

	/**
	 * Failure reports "false"; the remove-ads item sets the flag and reports "true"; the three
	 * consumable items are consumed and their result is reported by consumeFinishedListener; any
	 * other item sends nothing.
	 */
	private static IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			if (result.isFailure()) {
				UnityPlayer.UnitySendMessage(
						"ExternalInterfaceHandler",
						"Receiver", "false");
			} else if (info.getSku().equals(REMOVE_ADS_SKU)) {
				RemoveAds = true;
				UnityPlayer.UnitySendMessage(
						"ExternalInterfaceHandler",
						"Receiver", "true");
			} else if (info.getSku().equals(COINS_SKU_200)
					|| info.getSku().equals(COINS_SKU_700)
					|| info.getSku().equals(COINS_SKU_1200)) {
				billingHelper
						.consumeAsync(info, consumeFinishedListener);
			}
		}
	};
	private static final String COINS_SKU_200 = "com.bubbleprincess.hair11";
	private static final String COINS_SKU_700 = "com.bubbleprincess.hair8";
	private static final String COINS_SKU_1200 = "com.bubbleprincess.hair16";
	/**
	 * On success this stores "isFull" as true in the "RemoveAds" preferences, sets RemoveAds,
	 * hides the banner and reports "true"; on failure it reports "false".
	 */
	private static IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				SharedPreferences sp = activity.getSharedPreferences(
						"RemoveAds", MODE_PRIVATE);
				SharedPreferences.Editor spe = sp.edit();
				spe.putBoolean("isFull", true);
				spe.commit();
				RemoveAds = true;
				hideBanner();
				UnityPlayer.UnitySendMessage(
						"ExternalInterfaceHandler",
						"Receiver", "true");
			} else {
				UnityPlayer.UnitySendMessage(
						"ExternalInterfaceHandler",
						"Receiver", "false");
			}
		}
	};

	/**
	 * An owned remove-ads item is answered at once with "true" and a toast; any other request
	 * starts the purchase flow, whose result comes back through onActivityResult into
	 * purchaseFinishedListener.
	 */
	public static void purchaseItem(String id, Activity a) {
		if (RemoveAds && id.equals(REMOVE_ADS_SKU)) {
			hideBanner(true, a);
			UnityPlayer.UnitySendMessage(
					"ExternalInterfaceHandler",
					"Receiver", "true");
			showToastMsg("You've already purchased this item", a);
		} else
			billingHelper.launchPurchaseFlow(a, id, RC_INAPP,
					purchaseFinishedListener, null);
	}

	/**
	 * The text goes into the static toastmessage that the SHOW_TOAST case reads; the activity
	 * argument is not used.
	 */
	public static void showToastMsg(String str, Activity a) {
		toastmessage = str;
		Message message = new Message();
		message.what = SHOW_TOAST;
		handler.handleMessage(message);
	}

	static String toastmessage = "";

	/**
	 * Requests an interstitial through the handler; the id and activity arguments are not read.
	 */
	public static void showIntrestitial(int id, Activity a) {
		Message message = new Message();
		message.what = SHOW_INTERSTITIAL;
		handler.handleMessage(message);
	}

	/**
	 * pos true places the banner at the top and false at the bottom; with ads removed nothing is
	 * shown.
	 */
	public static void showBanner(boolean pos, Activity a) {
		if (!RemoveAds) {
			if (pos) {
				Message message = new Message();
				message.what = SHOW_BANNER_TOP;
				handler.handleMessage(message);
			} else {
				Message message = new Message();
				message.what = SHOW_BANNER_BOTTOM;
				handler.handleMessage(message);
			}
		}
	}

	public static void hideBanner(boolean pos, Activity a) {
		hideBanner();
	}

	/**
	 * Also called from the consume listener, which may run off the UI thread; the handler case
	 * moves the work onto it.
	 */
	public static void hideBanner() {
		Message message = new Message();
		message.what = HIDE_BANNER;
		handler.handleMessage(message);
	}

	/**
	 * Logs the request, then sends SHOW_VIDEO, whose case runs an empty runnable.
	 */
	public static void showVideoAd(Activity a) {
		analyticsEvent(
				"Rewarded_Total RewardedVideo requests from game_Total RewardedVideo requests from game",
				null);
		Message message = new Message();
		message.what = SHOW_VIDEO;
		handler.handleMessage(message);
	}

	public static void gameServicesLogin(Activity a) {
		Message message = new Message();
		message.what = GOOGLE_LOGIN;
		handler.handleMessage(message);
	}

	/**
	 * The "GoogleSignIn_true" reply is sent whether or not a client was connected.
	 */
	public static void gameServicesLogout(Activity a) {
		if (gamesClient != null) {
			Games.signOut(gamesClient);
			gamesClient.disconnect();
			gamesClient = null;
		}
		UnityPlayer.UnitySendMessage(
				"ExternalInterfaceHandler",
				"Receiver", "GoogleSignIn_true");
	}

	/**
	 * Integer entries are sent as leaderboard scores and entries equal to true unlock
	 * achievements; other values are skipped, and entries are not removed, so each connect sends
	 * them again.
	 */
	private void updateGameServices(SharedPreferences settings) {
		for (Map.Entry<String, ?> entry : settings.getAll().entrySet()) {
			if (entry.getValue() instanceof Integer)
				Games.Leaderboards.submitScore(gamesClient, entry.getKey(), (Integer) entry.getValue());
			else if (Boolean.TRUE.equals(entry.getValue()))
				Games.Achievements.unlock(gamesClient, entry.getKey());
		}
	}

	/**
	 * Offline, only the best score is kept: with 120 stored and 90 submitted, 120 stays; with
	 * nothing stored, the default of 0 makes 90 the saved score.
	 */
	public static void submitScore(String board, int score, Activity a) {
		if (gamesClient != null) {
			Games.Leaderboards.submitScore(gamesClient, board, score);
		} else {
			SharedPreferences sp = a.getSharedPreferences("GameServices",
					MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.putInt(board, Math.max(score, sp.getInt(board, 0)));
			e.commit();
		}
	}

	/**
	 * Offline, the achievement id is stored as true and unlocked by updateGameServices on the next
	 * connect.
	 */
	public static void unlockAchievement(String id, Activity a) {
		if (gamesClient != null) {
			Games.Achievements.unlock(gamesClient, id);
		} else {
			SharedPreferences sp = a.getSharedPreferences("GameServices",
					MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean(id, true);
			e.commit();
		}
	}

	/**
	 * Without a connected client this starts a login instead, and the player must request the list
	 * again after it connects.
	 */
	public static void showAchievements(Activity a) {
		if (gamesClient != null) {
			Intent i = Games.Achievements.getAchievementsIntent(gamesClient);
			a.startActivityForResult(i, RC_UNUSED);
		} else {
			Message message = new Message();
			message.what = GOOGLE_LOGIN;
			handler.handleMessage(message);
		}
	}

	private static void purchaseSuccess() {
		UnityPlayer.UnitySendMessage(
				"ExternalInterfaceHandler",
				"Receiver", "true");
	}

	private static void purchaseFailure() {
		UnityPlayer.UnitySendMessage(
				"ExternalInterfaceHandler",
				"Receiver", "false");
	}

	public static void showLeaderBoards(Activity a) {
		if (gamesClient == null) {
			Message message = new Message();
			message.what = GOOGLE_LOGIN;
			handler.handleMessage(message);
		} else
			a.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gamesClient), RC_UNUSED);
	}

	/**
	 * The message needs at least three underscore-separated parts or nextToken throws; extra parts
	 * are ignored and runs of underscores act as one. For "Ads_Total Interstitials are shown_Total
	 * Interstitials are shown" the category is "Ads" and both action and label are "Total
	 * Interstitials are shown".
	 */
	public static void analyticsEvent(String msg, Activity activity) {
		StringTokenizer st = new StringTokenizer(msg, "_");
		tracker.send(new HitBuilders.EventBuilder().setCategory(st.nextToken())
				.setAction(st.nextToken()).setLabel(st.nextToken()).build());
	}

	/**
	 * The screen name stays set on the shared tracker, so later hits also carry it.
	 */
	public static void analyticsScreen(String name, Activity activity) {
		tracker.setScreenName(name);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	public static void showExitPopUp(Activity activity) {
		Message message = new Message();
		message.what = SHOW_EXIT;
		handler.handleMessage(message);
	}

	public static void initialize(Activity activity) {
		Message message = new Message();
		message.what = Initialize;
		handler.handleMessage(message);
	}

	/**
	 * With the record permission granted, false stores the choice and tells Unity "false", while
	 * true stores the choice and sends START_ALPHONSO without a Unity reply; without the
	 * permission only a toast is shown.
	 */
	public static void micStatus(boolean state, Activity activity) {
		if (checkPermission_RecordAudio()) {
			if (!state) {
				editor.putBoolean(KEY_OPTOUT_CLICK, false);
				editor.commit();
				if (alphonsServiceInitialized) {
					Message message = new Message();
					message.what = STOP_ALPHONSO;
					handler.handleMessage(message);
				}
				UnityPlayer.UnitySendMessage("ExternalInterfaceHandler",
						"SetMicStatus", "false");

			} else {
				editor.putBoolean(KEY_OPTOUT_CLICK, true);
				editor.commit();
				Message message = new Message();
				message.what = START_ALPHONSO;
				handler.handleMessage(message);
			}
		} else {
			toastmessage = "To revoke microphone permission fully kindly go to Settings-->Apps-->6 Lines-->Permissions-->Microphone (Enable).";
			Message message = new Message();
			message.what = SHOW_TOAST;
			handler.handleMessage(message);
		}
	}

	/**
	 * Creates the receiver lazily and reuses it; its Handler binds to the looper of the thread
	 * making the first call.
	 */
	private ResultReceiver getResultReceiver() {

		if (mStatusReceiver == null) {
			mStatusReceiver = new ResultReceiver(new Handler()) {

				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
				}
			};
		}
		return mStatusReceiver;
	}

	/**
	 * Request codes 1 (microphone) and 2 (location) identify these requests;
	 * onRequestPermissionsResult has an empty body, so the answer is not acted on here.
	 */
	public void requestMicPermission() {
		if (!checkPermission_RecordAudio()) {
			ActivityCompat.requestPermissions(activity,
					new String[] { Manifest.permission.RECORD_AUDIO }, 1);
		}
	}

	public void requestLocationPermission() {
		if (!checkPermission_Location()) {
			ActivityCompat.requestPermissions(activity,
					new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 2);
		}
	}

	/**
	 * Checks against the static activity, so it needs onCreate to have run.
	 */
	private static boolean checkPermission_RecordAudio() {
		int result = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.RECORD_AUDIO);
		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean checkPermission_Location() {
		int result = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
	}

	/**
	 * Unity gets "true" only when the microphone permission is granted, status is false and the
	 * stored choice is true; every other combination sends "false".
	 */
	public void setOptoutOption(boolean status) {

		Log.e("setOptoutOption status = ", " " + status);
		Log.e("setOptoutOption checkPermission_RecordAudio() = ", " "
				+ checkPermission_RecordAudio());

		if (checkPermission_RecordAudio() == true
				&& status == false) {
			if (sharedpreferences.getBoolean(KEY_OPTOUT_CLICK, false)) {
				Log.e("setOptoutOption = ", "SetMicStatus true");

				UnityPlayer.UnitySendMessage("ExternalInterfaceHandler",
						"SetMicStatus", "true");
			} else {
				Log.e("setOptoutOption = ", "SetMicStatus false");

				UnityPlayer.UnitySendMessage("ExternalInterfaceHandler",
						"SetMicStatus", "false");
			}
		} else {
			Log.e("setOptoutOption = ", "SetMicStatus false");

			UnityPlayer.UnitySendMessage("ExternalInterfaceHandler",
					"SetMicStatus", "false");
		}

	}
}
