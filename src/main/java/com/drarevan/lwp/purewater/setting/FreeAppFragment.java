/*
 * Shows a settings screen listing promoted apps, where installing or sharing an app earns free
 * diamonds kept in SharedPreferences, along with the diamond total, a buy button and a
 * notification toggle. onStart opens the prefs and their editor, pays pending rewards through
 * awardFreeGems, fills parallel arrays indexed by list position (position 0 is an ad row,
 * positions 1 to 8 map to promoted packages) and binds a SimpleAdapter whose getView wires each
 * row's share and download buttons. onResume runs the reward check again over packageNames so apps
 * installed or shared while away are credited, then refreshes the total and the list. A per-app
 * boolean have-app key and an integer share state that moves from 1 to 2 make each reward pay out
 * once.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands itself to GemPriceDialog as a SettingsCallback; onLevelChanged turns a chosen level into a
 * call on the host activity's AdCallback.
 */
public class FreeAppFragment extends android.support.v4.app.Fragment implements
		SettingsCallback {
	/**
	 * Set in onStart before anything reads it, so the click handlers, getView and onResume all
	 * rely on onStart having run first.
	 */
	private SharedPreferences prefs;

	/**
	 * One shared editor; every write path ends with commit, so flags and counts are written
	 * synchronously.
	 */
	private SharedPreferences.Editor prefsEditor;
	protected static final String tag = null;
	private static final List<String> readPermissions = Arrays
			.asList("public_profile");
	ImageView downloadImageView;
	TextView downloadCoinText;
	TextView titleText;

	/**
	 * Name of the private preferences file opened in onStart that holds gem counts, have-app flags
	 * and share states.
	 */
	public final String prefsName = "water_pool_prefs";
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * Static reference to the latest fragment, assigned in onStart.
	 */
	private static android.support.v4.app.Fragment instance = null;

	// 分享礼品标识
	private static int selectedShareIndex = 0;
	private boolean pendingReauthorization = false;
	private String[] shareCoinAmounts;// Share获得清单
	private String[] freeGemAmounts;// 下载获得清单
	private String[] titles;
	private String[] descriptions;
	private String[] packageNames;
	private TextView gemText;
	private static String sharedTextA;
	private static String sharedTextB;
	private int[] icons;

	/**
	 * Price labels handed to GemPriceDialog, together with index 0, each time the purchase dialog
	 * is shown.
	 */
	private String[] gemPrices = { "150", "320", "660", "1715" };
	/**
	 * Share state per list position: 0 means not shared, any nonzero value hides the share offer,
	 * and 1 is paid out and turned into 2 by the reward checks.
	 */
	private String[] shareKeys;
	/**
	 * Have-app flag keys per list position; once a flag is true the install reward is not paid
	 * again and the row reads as downloaded.
	 */
	private String[] haveAppKeys;
	/**
	 * The host activity, cast in onAttach.
	 */
	private AdCallback callback;
	private ListView listView;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.more_app_list_view, container,
				false);
		// The bundle is null on first creation, so the flag keeps its false default.
		if (savedInstanceState != null) {
			pendingReauthorization = savedInstanceState.getBoolean(
					"pendingPublishReauthorization", false);
		}
		return rootView;

	}

	/**
	 * Opens the store page for the package at a list position; position 0 holds only a single
	 * space in packageNames.
	 */
	private void openMarketPage(int position) {
		Uri uri = Uri.parse("market://details?id=" + packageNames[position]);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// The flag lets startActivity work from MyTab.context even when that context is not an
		// Activity.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			MyTab.context.startActivity(it);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Credits diamonds for promoted apps that are now installed or have share state 1, sets their
	 * flags, and returns the stored free count plus any new award; the caller writes that result
	 * back.
	 */
	private int awardFreeGems() {
		int freeGemCount;
		// Starting point of the result; it is returned unchanged when nothing new is earned.
		freeGemCount = prefs.getInt(getString(R.string.pref_free_gem_count_key), 0);

		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = getActivity().getPackageManager();
		// Same package order as packageNames positions 1 to 8, so index i here matches list
		// position i + 1.
		String[] pack = { getString(R.string.more_app_03_pkg),
				getString(R.string.more_app_08_pkg), getString(R.string.more_app_01_pkg),
				getString(R.string.more_app_02_pkg), getString(R.string.more_app_04_pkg),
				getString(R.string.more_app_07_pkg), getString(R.string.more_app_05_pkg),
				getString(R.string.more_app_06_pkg)

		};

		// have app
		String[] haveApp = { getString(R.string.have_app_03_key),
				getString(R.string.have_app_08_key), getString(R.string.have_app_01_key),
				getString(R.string.have_app_02_key), getString(R.string.have_app_04_key),
				getString(R.string.have_app_07_key), getString(R.string.have_app_05_key),
				getString(R.string.have_app_06_key)

		};
		// share app
		String[] shareApp = { getString(R.string.share_app_03_key),
				getString(R.string.share_app_08_key), getString(R.string.share_app_01_key),
				getString(R.string.share_app_02_key), getString(R.string.share_app_04_key),
				getString(R.string.share_app_07_key), getString(R.string.share_app_05_key),
				getString(R.string.share_app_06_key) };

		int otherAppValue = 0;
		int otherShareValue = 0;
		int totalValue = 0;
		// 8 - 2 gives 6, so only indices 0 to 5 are checked here and the cases for 6 and 7 below
		// are never reached; onResume checks all eight.
		int size = pack.length - 2;
		for (int i = 0; i < size; i++) {
			try {
				// getPackageInfo throws NameNotFoundException for a missing package, and that
				// throw is how "not installed" is detected.
				pm.getPackageInfo(pack[i], PackageManager.GET_ACTIVITIES);
				// installed.
				if (prefs.getBoolean(haveApp[i], false) == false) {
					prefsEditor.putBoolean(haveApp[i], true);
					// Reward by index: 0 and 1 give 25, 2 and 3 give 15, 4 and 5 give 10.
					switch (i) {
					case 0:
					case 1:
						otherAppValue += 25;
						break;
					case 2:
					case 3:
						otherAppValue += 15;
						break;
					case 4:
					case 5:
						otherAppValue += 10;
						break;
					case 6:
					case 7:
						otherAppValue += 0;
						break;
					}
				}
			} catch (NameNotFoundException e) {
				// not installed.
			}
			// State 1 is a share not yet paid; moving it to 2 stops a second payment, while
			// getView still treats it as shared.
			if (prefs.getInt(shareApp[i], 0) == 1) {
				prefsEditor.putInt(shareApp[i], 2);
				// free gem size is where the key app position in the array
				switch (i) {
				case 0:
				case 1:
					otherShareValue += 20;
					break;
				case 2:
				case 3:
					otherShareValue += 15;
					break;
				case 4:
					otherShareValue += 10;
					break;
				case 5:
					otherShareValue += 10;
					break;
				case 6:
				case 7:
					otherShareValue += 0;
					break;
				}
			}
		}
		// For example, app index 0 newly installed (25) plus app index 3 with share state 1 (15)
		// gives 40 added to the stored count.
		totalValue = otherAppValue + otherShareValue;
		if (totalValue > 0) {
			freeGemCount += totalValue;
			// Commits the flag changes; the new count itself is only saved when onStart writes the
			// returned value.
			prefsEditor.commit();
			final String awardedMsg = "You get " + totalValue
					+ " free diamonds";
			Toast.makeText(getActivity(), awardedMsg, Toast.LENGTH_SHORT)
					.show();
		}

		return freeGemCount;
	}

	/**
	 * The GemPriceDialog is built on MyTab.context with this fragment as its callback.
	 */
	private void showPurchaseDialog() {
		new GemPriceDialog(MyTab.context, this).showGemDialog(
				getString(R.string.purchaseGem), gemPrices, 0);
	}

	@Override
	public void onReset() {
		// A reset from the settings callback reopens the purchase dialog.
		showPurchaseDialog();
	}

	/**
	 * Sizes the notification checkbox and shows its on or off image from the stored preference.
	 */
	private void updateNotificationCheck(View view) {
		ImageView notificationCheck = (ImageView) view
				.findViewById(R.id.notificationCheck);
	// 添加ic
		notificationCheck.getLayoutParams().height = (int) TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						25,
						MyTab.context.getResources().getDisplayMetrics());
		// 25 dp converted to pixels with the screen density, for example 50 px at density 2.
		notificationCheck.getLayoutParams().width = (int) TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						25,
						MyTab.context.getResources().getDisplayMetrics());
		// The default is enabled unless MyTab.simpleTabs is set; the click handler uses the same
		// default, so the shown state and the toggle agree.
		if (prefs
				.getBoolean(getString(R.string.notification_key),
						MyTab.simpleTabs ? false : true)) {

			notificationCheck
					.setImageResource(android.R.drawable.checkbox_on_background);
		} else {
			notificationCheck
					.setImageResource(android.R.drawable.checkbox_off_background);
		}
	}

	/**
	 * Left empty; option changes need no handling on this screen.
	 */
	@Override
	public void onOptionChanged(String itemName, int itemId, boolean withGems,
			boolean fromPreview) {
	}

	/**
	 * Levels 0 to 3 map to MyTab.skuKeys[level] with codes 10001 to 10004, for example level 2
	 * sends skuKeys[2] and 10003; any other level does nothing.
	 */
	@Override
	public void onLevelChanged(int level) {
		if (level == 0) {
			callback.onAdError(MyTab.skuKeys[0], 10001, "1");
		} else if (level == 1) {
			callback.onAdError(MyTab.skuKeys[1], 10002, "1");
		} else if (level == 2) {
			callback.onAdError(MyTab.skuKeys[2], 10003, "1");
		} else if (level == 3) {
			callback.onAdError(MyTab.skuKeys[3], 10004, "1");

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement AdCallback.
		callback = (AdCallback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Awards gems for installed apps and builds the promoted app list.
	@Override
	public void onStart() {
		// A screen view is sent only when analytics is enabled.
		if (MyTab.analyticsEnabled) {
			Tracker tracker = ((AnalyticsSampleApp) getActivity().getApplication())
					.getTracker(AnalyticsSampleApp.TrackerId.APP_TRACKER);
			// Set screen name.
			tracker.setScreenName("FreeAppFragment");
			// Send a screen view.
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		// Prefs and editor must exist before awardFreeGems, which reads and writes through them.
		prefs = MyTab.context.getSharedPreferences(prefsName,
				android.content.Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Storing and committing the result makes any award persistent before the list is built.
		int freeGemCount = awardFreeGems();
		prefsEditor.putInt(getString(R.string.pref_free_gem_count_key),
				freeGemCount);
		prefsEditor.commit();
		// Nine entries: position 0 is the ad row, positions 1 to 8 follow the package order used
		// in awardFreeGems.
		this.icons = new int[] { R.drawable.adlong, R.drawable.more_app_icon_03,
				R.drawable.more_app_icon_08, R.drawable.more_app_icon_01,
				R.drawable.more_app_icon_02, R.drawable.more_app_icon_04,
				R.drawable.more_app_icon_07, R.drawable.more_app_icon_05, R.drawable.more_app_icon_06 };
		// 分享礼品清单
		shareCoinAmounts = new String[] { "0", "20", "20", "15", "15",
				"10", "10","0","0" };
		// 下载礼品清单
		freeGemAmounts = new String[] { "10", "25", "25", "15", "15",
				"10", "10","0","0" };
		// The last two titles are literal text rather than resources.
		titles = new String[] {
				getString(R.string.adlong_title),
				getString(R.string.more_app_03_title),
				getString(R.string.more_app_08_title),
				getString(R.string.more_app_01_title),
				getString(R.string.more_app_02_title),
				getString(R.string.more_app_04_title),
				getString(R.string.more_app_07_title),
				"\t Free Download",
				"\t Free Download"
		};
		descriptions = new String[] { 
				getString(R.string.adlong_desc),
				getString(R.string.more_app_03_desc),
				getString(R.string.more_app_08_desc),
				getString(R.string.more_app_01_desc),
				getString(R.string.more_app_02_desc),
				getString(R.string.more_app_04_desc),
				getString(R.string.more_app_07_desc),
				getString(R.string.more_app_05_desc),
				getString(R.string.more_app_06_desc)
		};

		// The ad row has no package, so index 0 holds a single space.
		packageNames = new String[] { 
				" ",
				getString(R.string.more_app_03_pkg),
				getString(R.string.more_app_08_pkg),
				getString(R.string.more_app_01_pkg),
				getString(R.string.more_app_02_pkg),
				getString(R.string.more_app_04_pkg),
				getString(R.string.more_app_07_pkg),
				getString(R.string.more_app_05_pkg),
				getString(R.string.more_app_06_pkg)
		};

		// 分享标识注册
		shareKeys = new String[] { 
				getString(R.string.share_adlong_key),
				getString(R.string.share_app_03_key),
				getString(R.string.share_app_08_key),
				getString(R.string.share_app_01_key),
				getString(R.string.share_app_02_key),
				getString(R.string.share_app_04_key),
				getString(R.string.share_app_07_key),
				getString(R.string.share_app_05_key),
				getString(R.string.share_app_06_key)
		};
		haveAppKeys = new String[] { 
				getString(R.string.adlong_key),
				getString(R.string.have_app_03_key),
				getString(R.string.have_app_08_key),
				getString(R.string.have_app_01_key),
				getString(R.string.have_app_02_key),
				getString(R.string.have_app_04_key),
				getString(R.string.have_app_07_key),
				getString(R.string.have_app_05_key),
				getString(R.string.have_app_06_key)
		};
		// The static reference points at the fragment that most recently ran onStart.
		instance = this;
		listView = (ListView) rootView.findViewById(R.id.list_view);

		// The shown total is purchased plus free, for example 100 purchased and 40 free gives
		// "140".
		int purchasedGemCount = prefs.getInt(getString(R.string.pref_gem_count_key), 0);
		int storedFreeGems = prefs.getInt(getString(R.string.pref_free_gem_count_key),
				0);
		int result = purchasedGemCount + storedFreeGems;
		gemText = (TextView) rootView.findViewById(R.id.gem_text);
		gemText.setText(Integer.toString(result));

		RelativeLayout buy = (RelativeLayout) rootView
				.findViewById(R.id.buy_more_layout);
		// The buy area opens the purchase dialog and logs a purchase-click event when analytics is
		// enabled.
		buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPurchaseDialog();
				if (MyTab.analyticsEnabled) {
					Tracker tracker1 = ((AnalyticsSampleApp) getActivity()
							.getApplication())
							.getTracker(AnalyticsSampleApp.TrackerId.APP_TRACKER);
					tracker1.send(new HitBuilders.EventBuilder().setCategory("Purchase Gem")
							.setAction("Clicked").setLabel(" Top Middle Button").setValue(1L).build());
				}
			}
		});

		final RelativeLayout notification = (RelativeLayout) rootView
				.findViewById(R.id.notification);
		// Shows the stored notification state before any click.
		updateNotificationCheck(notification);
		// 添加listener给notificationCheck
		notification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler resizes and redraws the checkbox itself instead of calling
				// updateNotificationCheck.
				ImageView notificationCheck = (ImageView) v
						.findViewById(R.id.notificationCheck);

				// 添加check ic
				notificationCheck.getLayoutParams().height = (int) TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								25,
								MyTab.context.getResources()
										.getDisplayMetrics());
				notificationCheck.getLayoutParams().width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
								25, MyTab.context.getResources()
										.getDisplayMetrics());
				
				// Despite its name, this holds the current enabled state, and the branches below
				// invert it.
				boolean changed = prefs.getBoolean(
						getString(R.string.notification_key),
						MyTab.simpleTabs ? false : true);
				if (changed) {
					notificationCheck
							.setImageResource(android.R.drawable.checkbox_off_background);
					prefsEditor
							.putBoolean(getString(R.string.notification_key), false);
					// Disabling also stores "0" under the alarm-time key before the alarm is
					// cancelled.
					prefsEditor.putString(getString(R.string.set_alarm_time_key), "0");
					prefsEditor.commit();
					AlarmScheduler.getInstance().cancelAlarm(getActivity());
				} else {
					notificationCheck
							.setImageResource(android.R.drawable.checkbox_on_background);
					prefsEditor.putBoolean(getString(R.string.notification_key), true);
					prefsEditor.commit();

					// Enabling commits first, then schedules the alarm with false as its second
					// argument.
					AlarmScheduler.getInstance()
							.scheduleAlarm(getActivity(), false);
				}
			}

		});

		items = new ArrayList<Map<String, Object>>();

		// icons.length - 2 gives 7 rows, positions 0 to 6, so the last two array entries never get
		// a row.
		for (int i = 0; i < icons.length - 2; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icons[i]);
			map.put("title", titles[i]);
			map.put("text", descriptions[i]);
			items.add(map);
		}
		// The keys image, title and text are bound to the row views R.id.image, R.id.title and
		// R.id.text.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), items,
				R.layout.fragment4, new String[] { "image", "title", "text" },
				new int[] { R.id.image, R.id.title, R.id.text }) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super binds the icon, title and description; everything below adjusts the row
				// per position.
				View view = super.getView(position, convertView, parent);
				// 添加listener给share layout
				RelativeLayout share = (RelativeLayout) view
						.findViewById(R.id.shareLayout);
				// The position is stored in the tag so the shared listener can find its row's
				// data.
				share.setTag(position);
				share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String tag = v.getTag().toString();
						int newindex = Integer.valueOf(tag);
						// Remembers which row started the share in a static field.
						selectedShareIndex = newindex;
						MyTab.shareApp(titles[newindex],
								descriptions[newindex], "https://play.google.com/store/apps/details?id="
										+ packageNames[newindex],
										shareKeys[newindex]);
					}
				});
				ImageView downloadInsert = (ImageView) view
						.findViewById(R.id.downloadImage);
				downloadInsert.setImageResource(R.drawable.download);
				// Row 0 is the ad row: play icon, grey text and a no-video message unless the
				// offer below applies.
				if (position == 0) {
					downloadInsert.setImageResource(R.drawable.play);
					downloadCoinText = (TextView) view.findViewById(R.id.downloadCoin);
					downloadCoinText.setTextColor(Color.parseColor("#808080"));
					downloadCoinText.setText(getString(R.string.no_video_available));
					titleText = (TextView)view.findViewById(R.id.title);
					titleText.setTextColor(Color.parseColor("#808080"));
					downloadImageView = downloadInsert;
					int dpValue = 2; // margin in dips
					float d = getResources().getDisplayMetrics().density;
					// Converts 2 dp to pixels with rounding, for example density 1.5 gives 2 * 1.5
					// + 0.5 = 3.5, stored as 3.
					int margin = (int) (dpValue * d + 0.5f); // margin in pixels
					MarginLayoutParams mlp = (MarginLayoutParams) downloadCoinText
							.getLayoutParams();
					mlp.setMargins(0, margin, 0, 0);
					// The ad offer text and black colours appear only while the ad key is unset
					// and MyTab.resumedFlag is true.
					if (!prefs
						.getBoolean(haveAppKeys[0], false)) {
						if (MyTab.resumedFlag){
							downloadCoinText
								.setText(getString(R.string.download_and)
										+ ' '
										+ getString(R.string.get)
										+ ' '
										+ freeGemAmounts[position]
										+ ' '
										+ getString(R.string.diamonds_free));
							downloadCoinText.setTextColor(Color.parseColor("#000000"));
							titleText.setTextColor(Color.parseColor("#000000"));
							downloadImageView.setEnabled(true);
						}
					} else {
						downloadCoinText
						.setText(getString(R.string.no_video_available));
					}
				}
				// Tagged with the position, so the click opens that row's store page and picks the
				// matching analytics label.
				downloadInsert.setTag(position);
				downloadInsert.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String tag = v.getTag().toString();
						int newIndex = Integer.valueOf(tag);
						openMarketPage(newIndex);
						String clickTarget = "";
						// Rows only span positions 0 to 6, so each row gets a label from this
						// switch.
						switch (newIndex) {
						case 0:
							clickTarget = "Adcolony Advertisement";
							break;
						case 1:
							clickTarget = "Ocean 3D";
							break;
						case 2:
							clickTarget = "Twilight Sky";
							break;
						case 3:
							clickTarget = "Home Screen App";
							break;
						case 4:
							clickTarget = "Seasons 3D";
							break;
						case 5:
							clickTarget = "Battery";
							break;
						case 6:
							clickTarget = "TCK";
							break;

						}
						if (MyTab.analyticsEnabled) {
							Tracker tracker = ((AnalyticsSampleApp) getActivity()
									.getApplication())
									.getTracker(AnalyticsSampleApp.TrackerId.APP_TRACKER);
							tracker.send(new HitBuilders.EventBuilder()
									.setCategory("InAppsPromotion").setAction("Clicked")
									.setLabel(clickTarget).setValue(1L).build());
						}
					}

				});

				// When share offers are off, the whole share area of the row is hidden.
				if (MyTab.showShareOffers) {
					TextView shareCoin = (TextView) view
							.findViewById(R.id.shareCoin);

					// A shared app hides the reward text and first button and shows the second
					// button; an unshared one shows "& get N" from shareCoinAmounts.
					if (prefs.getInt(shareKeys[position], 0) != 0) {
						shareCoin.setVisibility(View.GONE);
						view.findViewById(R.id.share_gem).setVisibility(
								View.GONE);
						view.findViewById(R.id.shareBtn).setVisibility(
								View.GONE);
						view.findViewById(R.id.shareBtn2).setVisibility(
								View.VISIBLE);
					} else {
						shareCoin.setVisibility(View.VISIBLE);
						shareCoin.setText("& " + getString(R.string.get) + ' '
								+ shareCoinAmounts[position]);
						view.findViewById(R.id.share_gem).setVisibility(
								View.VISIBLE);
						view.findViewById(R.id.shareBtn).setVisibility(
								View.VISIBLE);
						view.findViewById(R.id.shareBtn2).setVisibility(
								View.GONE);
					}
				} else {
					view.findViewById(R.id.shareLayout).setVisibility(
							View.GONE);
				}

				// 添加文字到download text，
				TextView downloadCoin = (TextView) view
						.findViewById(R.id.downloadCoin);
				
				// Position 0 is skipped because its text was set in the ad-row block above.
				switch (position) {
				case 0:
					break;
					
				default:
					
					
					// Rows for installed apps say already downloaded; others offer
					// freeGemAmounts[position], for example 25 for position 1.
					if (!prefs.getBoolean(haveAppKeys[position], false)) {
						downloadCoin
								.setText(getString(R.string.download_and)
										+ ' '
										+ getString(R.string.get)
										+ ' '
										+ freeGemAmounts[position]
										+ ' '
										+ getString(R.string.diamonds_free));
					} else {
						downloadCoin
								.setText(getString(R.string.already_downloaded));
					}
					break;
				}
				// The ad row is fully collapsed: each part is hidden and the minimum heights set
				// to 0 so the row takes no space.
				if (position == 0) {
					titleText.setVisibility(View.GONE);
					downloadCoinText.setVisibility(View.GONE);
					downloadInsert.setVisibility(View.GONE);
					ImageView img = (ImageView) view.findViewById(R.id.image);
					ImageView emptyimageview = (ImageView) view.findViewById(R.id.emptyimageview);
					img.setVisibility(View.GONE);
					emptyimageview.setVisibility(View.GONE);
					final RelativeLayout rlglobal = (RelativeLayout) view
							.findViewById(R.id.rlglobal);
					
					rlglobal.setMinimumHeight(0);
					rlglobal.setVisibility(View.GONE);
					final RelativeLayout shareli = (RelativeLayout) view.findViewById(R.id.shareLayout);
					shareli.setMinimumHeight(0);
					shareli.setVisibility(View.GONE);
					final LinearLayout des = (LinearLayout) view.findViewById(R.id.description);
					des.setMinimumHeight(0);
					des.setVisibility(View.GONE);
				}
				return view;
			}
		};
		// Binding the adapter here rebuilds the list each time the fragment starts.
		listView.setAdapter(adapter);
		// A transparent selector means row taps show no highlight.
		listView.setSelector(getResources().getDrawable(
				android.R.color.transparent));
		// Called only after prefs and the arrays are ready.
		super.onStart();
	}

	// Awards gems for newly installed or shared apps and refreshes the gem count and list.
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onStart, so prefs, the editor and packageNames are already set.
		PackageManager pm = getActivity().getPackageManager();
		int freeGemSize = 0;
		int otherAppValue = 0;
		int otherShareValue = 0;

		int i;
		// len is 9 and i runs from 1 to 8; i - 1 gives the same index and reward table as
		// awardFreeGems.
		int len = packageNames.length;
		int totalValue;
		// On the first resume after onStart, indices 1 to 6 are already flagged, so only positions
		// 7 and 8 get new flags here, each worth 0.
		for (i = 1; i < len; i++) {
			try {
				// A missing package throws NameNotFoundException and skips only the install part;
				// the share check still runs.
				pm.getPackageInfo(packageNames[i], PackageManager.GET_ACTIVITIES);
				// installed.
				if (prefs.getBoolean(haveAppKeys[i], false) == false) {
					prefsEditor.putBoolean(haveAppKeys[i], true);
					// free gem size is where the key app position in the array
					freeGemSize = i - 1;
					// Positions 7 and 8 (index 6 and 7) pay 0 but still have their flag set.
					switch (freeGemSize) {
					case 0:
					case 1:
						otherAppValue += 25;
						break;
					case 2:
					case 3:
						otherAppValue += 15;
						break;
					case 4:
					case 5:
						otherAppValue += 10;
						break;
					case 6:
					case 7:
						otherAppValue += 0;
						break;
					}
				}
			} catch (NameNotFoundException e) {
				// not installed.
			}
			// Same one-time rule as awardFreeGems: state 1 pays and becomes 2.
			if (prefs.getInt(shareKeys[i], 0) == 1) {
				prefsEditor.putInt(shareKeys[i], 2);
				// free gem size is where the key app position in the array
				freeGemSize = i - 1;
				switch (freeGemSize) {
				case 0:
				case 1:
					otherShareValue += 20;
					break;
				case 2:
				case 3:
					otherShareValue += 15;
					break;
				case 4:
					otherShareValue += 10;
					break;
				case 5:
					otherShareValue += 10;
					break;
				case 6:
				case 7:
					otherShareValue += 0;
					break;
				}
			}
		}
		// For example, position 2 newly installed (index 1, 25) plus position 5 with share state 1
		// (index 4, 10) gives 35.
		totalValue = otherAppValue + otherShareValue;
		if (totalValue > 0) {
			// The stored free-gem count is read again so the new award adds to what onStart or an
			// earlier resume already saved.
			int freeGems = prefs.getInt(
					getString(R.string.pref_free_gem_count_key), 0);
			freeGems += totalValue;
			prefsEditor.putInt(getString(R.string.pref_free_gem_count_key),
					freeGems);
			prefsEditor.commit();
			// Redraws the rows so new flags change their labels to downloaded or shared.
			listView.invalidateViews();
			Toast.makeText(getActivity(), "You get " + totalValue + " free diamonds.",
					Toast.LENGTH_SHORT).show();
		}

		// The total is read back from prefs, so it includes awards from onStart and from this
		// resume.
		int purchasedGemCount = prefs.getInt(getString(R.string.pref_gem_count_key), 0);
		int freeGemCount = prefs.getInt(getString(R.string.pref_free_gem_count_key),
				0);
		int result = purchasedGemCount + freeGemCount;
		gemText = (TextView) rootView.findViewById(R.id.gem_text);
		gemText.setText(Integer.toString(result));
		// Refreshes the rows even when nothing was awarded.
		listView.invalidateViews();

	}
}
