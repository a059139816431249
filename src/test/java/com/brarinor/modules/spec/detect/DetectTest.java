/*
 * Runs the detect fragment inside SpecActivity against DetectorStandIn and ApiServer, each test
 * starting with uid "7" and a fresh set-up activity that the after hook tears down. It covers
 * connecting, water readings, failure codes, the result screen and its numbers, two drawing views,
 * environment readings, the recording switch, syncing stored readings, help pages and Bluetooth
 * scan states. Most tests first call connect, then trigger detector events and idle the main
 * looper. Results are checked in the status texts, in DetectDao rows and in the uploads the server
 * recorded.
 */
package com.brarinor.modules.spec.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarinor.TestSupport;
import com.brarinor.base.DialogProgress;
import com.brarinor.base.MlzApplication;
import com.brarinor.base.Session;
import com.brarinor.modules.spec.SpecActivity;
import com.brarinor.modules.spec.dao.DetectDao;
import com.brarinor.modules.spec.dao.model.DetectModel;
import com.brarinor.standin.ApiServer;
import com.brarinor.standin.DetectorStandIn;
import com.brarinor.techdash.R;
import com.brarinor.widgets.cursor4water.WaterRangeView;
import com.brarinor.widgets.micro.MicroCircularView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 2 to 6: from SpecActivity, through the detect fragment, with the detector's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetectTest {

	/**
	 * Records the uploads that the tests compare by index.
	 */
	private ApiServer server;
	/**
	 * Kept so the after hook can take the activity through pause, stop and destroy.
	 */
	private ActivityController<SpecActivity> controller;
	private SpecActivity activity;
	private DetectDao dao;

	@Before
	public void start() {
		server = ApiServer.get();
		// Set before the activity is built; the water upload is expected to carry this uid as
		// customerId.
		Session.get(RuntimeEnvironment.getApplication()).setUid("7");
		controller = Robolectric.buildActivity(SpecActivity.class).setup();
		activity = controller.get();
		dao = ((MlzApplication) activity.getApplication()).getDaoSession().getDetectDao();
	}

	@After
	public void stop() {
		// Tears the activity down in lifecycle order after each test.
		controller.pause().stop().destroy();
	}

	/**
	 * Runs every task queued on the main looper, so work a tap or a detector event posts is done
	 * before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the status: the scan finds the detector and the app connects. */
	private DetectorStandIn connect() {
		// Registers the detector before the tap, so the scan finds it; the status must then read
		// only-connected and the static isConnecting flag must be true.
		DetectorStandIn detector = DetectorStandIn.register();
		click(R.id.id_detect_water_status);
		assertEquals(activity.getString(R.string.device_status_only_connected), text(R.id.id_detect_water_status));
		assertTrue(SpecActivity.isConnecting);
		return detector;
	}

	private int detections() {
		// The number of uploads so far; tests save it before a reading, wait until it grows and
		// then read the entry at the saved index, which is the new upload.
		return server.detections.size();
	}

	/**
	 * Checks a full water reading: status text, shown value, stored row, upload contents and the
	 * result intent.
	 */
	@Test
	public void waterReadingIsStoredUploadedAndOpensTheResult() {
		// Before any scan, the status shows the no-BLE text.
		assertEquals(activity.getString(R.string.device_status_no_ble), text(R.id.id_detect_water_status));
		DetectorStandIn detector = connect();
		// The face position and nurser choice are made before measuring; the stored row then
		// carries detect type 23, part 17 and nurser 22.
		click(R.id.id_detect_water_pos_face);
		click(R.id.id_water_nurser_status);
		int sent = detections();

		// Of the two numbers, 60 is shown as the result and sent as afterValue, while 25 is what
		// is stored; the intent below carries both.
		detector.measure(60f, 25f);
		idle();
		assertEquals(activity.getString(R.string.device_status_success_water_value), text(R.id.id_detect_water_status));
		assertEquals("60", text(R.id.id_detect_water_result_value));
		DetectModel row = dao.loadAll().get(0);
		// Compares mixed types through one list, so the stored value is written as 25.0 to match
		// the double getter.
		assertEquals(Arrays.asList(23, 17, 22, 25.0), Arrays.<Object>asList(row.getDetectType(),
				row.getPartType(), row.getNurserType(), row.getDetectValue()));
		TestSupport.waitUntil(() -> detections() > sent);
		Map<String, String> upload = server.detections.get(sent);
		assertEquals("7", upload.get("customerId"));
		String list = upload.get("detectionLists");
		// Substring checks leave the JSON field order free; the list itself is the failure
		// message.
		assertTrue(list, list.contains("\"type\":\"1\"") && list.contains("\"afterValue\":\"60\"")
				&& list.contains("\"beforeValue\":\"0\""));

		View pop = activity.findViewById(R.id.id_water_pop_result);
		assertEquals(View.VISIBLE, pop.getVisibility());
		// Tapping the result pop-up opens SpecDetectResultActivity with 60 as waterAgeValue and 25
		// as current_water_value.
		click(R.id.id_water_pop_result);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpecDetectResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(60f, intent.getFloatExtra("waterAgeValue", 0), 0.001);
		assertEquals(25f, intent.getFloatExtra("current_water_value", 0), 0.001);
	}

	@Test
	public void waterReadingOfflineShowsTheNoNetworkToastAndStaysStored() {
		DetectorStandIn detector = connect();
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the upload cannot go out; the reading must still be stored and
		// the no-network toast shown.
		shadowOf(manager).setActiveNetworkInfo(null);
		detector.measure(60f, 25f);
		// Waits until any toast is shown, then checks which one it is.
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.net_connected_failure), ShadowToast.getTextOfLatestToast());
		assertEquals(25.0, dao.loadAll().get(0).getDetectValue(), 0.001);
	}

	@Test
	public void waterFailuresShowTheirTextsAndStoreNothing() {
		// One good reading stores one row; the failures after it change the status text and reset
		// the shown value, but the row count stays at 1.
		DetectorStandIn detector = connect();
		detector.measure(60f, 25f);
		idle();
		detector.fail(SpecActivity.FAILED_TOO_SHORT);
		idle();
		assertEquals(activity.getString(R.string.device_status_detecting_less_time), text(R.id.id_detect_water_status));
		assertEquals("0", text(R.id.id_detect_water_result_value));
		detector.fail(SpecActivity.FAILED_TOO_LOW);
		idle();
		assertEquals(activity.getString(R.string.device_status_detecting_low_value), text(R.id.id_detect_water_status));
		assertEquals(1, dao.loadAll().size());

		// On the environment view, a too-short failure shows "00%" and again stores nothing.
		click(R.id.id_detect_water_to_micro_env);
		detector.fail(SpecActivity.FAILED_TOO_SHORT);
		idle();
		assertEquals("00%", text(R.id.id_detect_micro_env_humidity_result_value));
		assertEquals(1, dao.loadAll().size());
	}

	@Test
	public void resultScreenShowsScoreAgeRangeAndPercentages() {
		Intent intent = new Intent(activity, SpecDetectResultActivity.class)
				.putExtra("waterAgeValue", 60f).putExtra("current_water_value", 25f);
		SpecDetectResultActivity result = Robolectric.buildActivity(SpecDetectResultActivity.class, intent).setup().get();
		// water 25: score 60 - 25 = 35, oil 25 * 0.8 - 1 = 19
		assertEquals(result.getString(R.string.skin_detect_score, 60), textOf(result, R.id.id_skin_detect_score));
		// Passing 60 as waterAgeValue, the score shows 60 and the age range is 30 to 40.
		assertEquals(result.getString(R.string.skin_detect_age_range, 30, 40), textOf(result, R.id.id_skin_detect_age_range));
		// On the 20..60 range used by the next test, 25 sits at (25 - 20) / 40 = 12.5%, and the
		// expected text is "12%".
		assertEquals(result.getString(R.string.detect_result_water_average_value, "12%"),
				textOf(result, R.id.id_water_result_average_value));
		assertEquals(result.getString(R.string.detect_result_oil_average_value, "76%"),
				textOf(result, R.id.id_oil_result_average_value));
		// Only membership in the description arrays is asserted, so this test leaves open which
		// entry is picked.
		assertTrue(Arrays.asList(result.getResources().getStringArray(R.array.water_dry_desc_simple))
				.contains(textOf(result, R.id.id_water_skin_desc_sample)));
		assertTrue(Arrays.asList(result.getResources().getStringArray(R.array.oil_dry_desc_detail))
				.contains(textOf(result, R.id.id_oil_skin_desc_detail)));
	}

	/**
	 * Works for any activity, unlike text(), which reads from the SpecActivity field.
	 */
	private static String textOf(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void resultScreenShowsWater50AsThreeQuartersOfItsRange() {
		// 50 on the 20..60 range is (50 - 20) / 40 = 0.75, hence "75%".
		Intent intent = new Intent(activity, SpecDetectResultActivity.class)
				.putExtra("waterAgeValue", 110f).putExtra("current_water_value", 50f);
		SpecDetectResultActivity result = Robolectric.buildActivity(SpecDetectResultActivity.class, intent).setup().get();
		// the range runs 20..60, as on the range view below it
		assertEquals(result.getString(R.string.detect_result_water_average_value, "75%"),
				textOf(result, R.id.id_water_result_average_value));
	}

	/**
	 * Gives the view an exact 400 by 100 size at the origin, matching the bitmap texts() draws
	 * into.
	 */
	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 100);
	}

	/** Draws the view into a bitmap; gives the x of each text drawn. */
	private static Map<String, Float> texts(View view) {
		// Each drawText call records its x under its text, so a text drawn twice keeps only its
		// last x; other drawText overloads are not recorded.
		final Map<String, Float> texts = new HashMap<>();
		view.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.put(text, x);
				super.drawText(text, x, y, paint);
			}
		});
		return texts;
	}

	@Test
	public void rangeViewMadeInCodeDrawsItsMarksCentred() {
		// Made with only a context, so the view draws without any XML attributes.
		WaterRangeView view = new WaterRangeView(activity);
		layout(view);
		Map<String, Float> texts = texts(view);
		// 30 is a quarter of 20..60; "60%" ends at the right edge, and the marks are as wide
		assertEquals(100 - (400 - texts.get("60%")) / 2, texts.get("30%"), 0.001);
	}

	@Test
	public void rangeViewKeepsItsCursorAtTheValueAfterItsAnimation() {
		// Supplies the cursor background drawable through an attribute set, as a layout would.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.water_cursor_bg, "@drawable/ic_cursor_bg").build();
		final List<Float> shown = new ArrayList<>();
		// Each invalidate after layout redraws the view and records where "40.0%" was drawn,
		// giving the cursor's position frame by frame.
		WaterRangeView view = new WaterRangeView(activity, attrs) {
			@Override
			public void invalidate() {
				super.invalidate();
				if (getWidth() > 0) {
					shown.add(texts(this).get("40.0%"));
				}
			}
		};
		layout(view);
		// The value 40 is drawn as "40.0%", and progress 0.5 puts the cursor half way.
		view.setProcessValue(40f);
		view.setProgress(0.5f);
		// Advances the looper clock three seconds so the animation runs to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(18);
		// the cursor is centred on the value, half way; its text starts 0.04 of the width in
		float x = 400 * (0.5f + 0.04f) - (400 * 0.08f + paint.measureText("40.0%")) / 2;
		// Both the last animated frame and a fresh draw must put the text at the same x, so the
		// cursor stays at the value after the animation ends.
		assertEquals(x, shown.get(shown.size() - 1), 0.0001);
		assertEquals(x, texts(view).get("40.0%"), 0.0001);
	}

	@Test
	public void circleMadeInCodeDraws() {
		// Only checks that drawing a circle made in code with a progress set does not throw.
		MicroCircularView view = new MicroCircularView(activity);
		layout(view);
		view.setProgress(0.5f);
		texts(view);
	}

	@Test
	public void environmentReadingIsStoredAsHumidityAndTemperatureWithItsAnalysis() {
		// An environment reading of 55 and 22.5 shows "55%" and "22℃" and level 3, and stores two
		// rows: humidity as part 21 and temperature as part 337, both detect type 39.
		DetectorStandIn detector = connect();
		click(R.id.id_detect_water_to_micro_env);
		int sent = detections();
		detector.measure(55f, 22.5f);
		idle();
		assertEquals("55%", text(R.id.id_detect_micro_env_humidity_result_value));
		assertEquals("22℃", text(R.id.id_detect_micro_env_temperature_result_value));
		assertEquals(activity.getString(R.string.detect_micro_value_level3), text(R.id.id_micro_env_result_analysis_title));
		assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.detect_micro_desc_level_easy))
				.contains(text(R.id.id_micro_env_result_analysis_text)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.id_micro_env_result_ly).getVisibility());
		List<DetectModel> rows = dao.loadAll();
		assertEquals(2, rows.size());
		assertRow(rows.get(0), 21, 55.0);
		assertRow(rows.get(1), 337, 22.5);
		TestSupport.waitUntil(() -> detections() > sent);
		String list = server.detections.get(sent).get("detectionLists");
		// Both stored values must appear as beforeValue strings in the same upload.
		assertTrue(list, list.contains("\"beforeValue\":\"22.5\"") && list.contains("\"beforeValue\":\"55.0\""));
	}

	@Test
	public void roomReadingOf70AndAHalfIsModerate() {
		// 70.5 still gives the level-3 title and an entry from the easy description array, as 55
		// does.
		DetectorStandIn detector = connect();
		click(R.id.id_detect_water_to_micro_env);
		detector.measure(70.5f, 22f);
		idle();
		assertEquals(activity.getString(R.string.detect_micro_value_level3), text(R.id.id_micro_env_result_analysis_title));
		assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.detect_micro_desc_level_easy))
				.contains(text(R.id.id_micro_env_result_analysis_text)));
	}

	@Test
	public void temperature100IsNotSupportedAndOnlyHumidityIsStored() {
		DetectorStandIn detector = connect();
		click(R.id.id_detect_water_to_micro_env);
		detector.measure(40f, 100f);
		idle();
		assertEquals(activity.getString(R.string.ble_not_supported), text(R.id.id_detect_micro_env_temperature_result_value));
		assertEquals(activity.getString(R.string.detect_micro_value_level1), text(R.id.id_micro_env_result_analysis_title));
		List<DetectModel> rows = dao.loadAll();
		assertEquals(1, rows.size());
		assertRow(rows.get(0), 21, 40.0);
	}

	/**
	 * Every environment row uses detect type 39; only part and value differ.
	 */
	private static void assertRow(DetectModel row, int part, double value) {
		assertEquals(39, row.getDetectType());
		assertEquals(part, row.getPartType());
		assertEquals(value, row.getDetectValue(), 0.001);
	}

	@Test
	public void recordingSwitchIsRefusedWithoutConnectionAndSends204Or203WithOne() {
		click(R.id.id_detect_water_to_micro_env);
		CheckBox box = (CheckBox) activity.findViewById(R.id.id_micro_env_switch_status);
		box.performClick();
		idle();
		assertEquals("没有连接，开关无效", ShadowToast.getTextOfLatestToast());
		assertFalse(box.isChecked());

		DetectorStandIn detector = connect();
		box.performClick();
		confirm();
		assertTrue(box.isChecked());
		assertEquals(activity.getString(R.string.micro_env_detect_open), text(R.id.id_micro_env_switch_status_label));
		box.performClick();
		confirm();
		assertFalse(box.isChecked());
		assertEquals(activity.getString(R.string.micro_env_detect_close), text(R.id.id_micro_env_switch_status_label));
		assertEquals(Arrays.asList(204, 203), detector.commands);
	}

	/**
	 * Assumes the latest dialog is an AlertDialog, taps its positive button and runs what that
	 * posts.
	 */
	private static void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void syncStoresTheDetectorsReadingsWithTheirTimesBetweenTheDialogsStartAndEnd() {
		DetectorStandIn detector = connect();
		click(R.id.id_detect_water_to_micro_env);
		Date first = new Date(1500000000000L);
		Date second = new Date(1500003600000L);
		detector.store(first, 45f, 20f);
		detector.store(second, 50f, 100f);
		activity.findViewById(R.id.id_micro_env_get_update).performClick();

		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs main-looper tasks one at a time; once rows appear, the latest dialog must be the
		// progress dialog and must still show until all three rows are stored.
		while (!looper.isIdle()) {
			looper.runOneTask();
			if (!dao.loadAll().isEmpty()) {
				Dialog dialog = ShadowDialog.getLatestDialog();
				assertTrue(dialog instanceof DialogProgress);
				assertTrue(dao.loadAll().size() == 3 || dialog.isShowing());
			}
		}
		// Syncing sends only command 201, then hides the dialog and shows the done toast.
		assertEquals(Arrays.asList(201), detector.commands);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("数据同步完成！", ShadowToast.getTextOfLatestToast());
		// the second reading's temperature 100 means no sensor: only its humidity is stored
		List<DetectModel> rows = dao.loadAll();
		assertEquals(3, rows.size());
		assertRow(rows.get(0), 21, 45.0);
		assertRow(rows.get(1), 337, 20.0);
		assertRow(rows.get(2), 21, 50.0);
		// Each row keeps the time its reading was stored on the detector, not the time of the
		// sync.
		assertEquals(Arrays.asList(first, first, second), Arrays.asList(rows.get(0).getInsertTime(),
				rows.get(1).getInsertTime(), rows.get(2).getInsertTime()));
	}

	@Test
	public void helpOpensTheWaterThenTheEnvironmentQuestionPage() {
		assertEquals("file:///android_asset/detect_water_common_question.html", openHelp());
		click(R.id.id_detect_water_to_micro_env);
		assertEquals("file:///android_asset/detect_env_common_question.html", openHelp());
	}

	/**
	 * Taps help, builds CommonQuestionActivity from the started intent and returns the URL its
	 * WebView last loaded.
	 */
	private String openHelp() {
		click(R.id.id_spec_help_iv);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		CommonQuestionActivity page = Robolectric.buildActivity(CommonQuestionActivity.class, intent).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.id_white_question_webview)).getLastLoadedUrl();
	}

	@Test
	public void scanAsksForBluetoothThenStopsWithoutDetectorAndTapWhileConnectedDisconnects() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		click(R.id.id_detect_water_status);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		click(R.id.id_detect_water_status);
		assertEquals(activity.getString(R.string.device_status_start_scan), text(R.id.id_detect_water_status));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(activity.getString(R.string.device_status_stop_scan), text(R.id.id_detect_water_status));

		// Tapping the status while connected clears isConnecting and shows not connected.
		connect();
		click(R.id.id_detect_water_status);
		assertFalse(SpecActivity.isConnecting);
		assertEquals(activity.getString(R.string.device_status_not_connected), text(R.id.id_detect_water_status));
	}
}
