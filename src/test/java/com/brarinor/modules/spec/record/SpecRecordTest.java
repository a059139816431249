/*
 * Robolectric tests for the record tab of SpecActivity and for
 * SpecRecordMicroEnvLinerDetailActivity, the chart screen that tab opens. Each test first inserts
 * DetectModel readings straight into the app's DAO through store, using times that at builds
 * relative to today's midnight. It then builds the activity so the activity loads those readings,
 * and reads back list rows or the ChartView4Line point values and x labels. Readings stored under
 * user "-1" are the ones the tests expect to see, and readings under "7" are another user's data
 * that must stay hidden. Expectations follow the real calendar, so month lengths and day positions
 * change from run to run.
 */
package com.brarinor.modules.spec.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinor.base.MlzApplication;
import com.brarinor.base.Session;
import com.brarinor.modules.spec.SpecActivity;
import com.brarinor.modules.spec.dao.model.DetectModel;
import com.brarinor.modules.spec.util.DateFormatUtil;
import com.brarinor.techdash.R;
import com.brarinor.widgets.chart.ChartView4Line;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SpecRecordTest {

	/**
	 * The two part codes that readings are stored under; the history rows label them as humidity
	 * and temperature respectively.
	 */
	private static final int HUMIDITY = 21, TEMPERATURE = 337;
	/**
	 * Midnight of the day the test runs, because formatDate drops the time of day (see
	 * DateFormatUtilTest); every stored time is built from it.
	 */
	private final Date today = DateFormatUtil.formatDate(new Date());

	@Before
	public void nobodyLoggedIn() {
		// Starts each test with an empty uid, which is the state in which the "-1" readings are
		// the ones listed and charted.
		Session.get(RuntimeEnvironment.getApplication()).setUid("");
	}

	/**
	 * Inserts one reading directly into the app's database. A row must be stored before the screen
	 * loads or reloads, or the screen will not show it.
	 */
	private static void store(String user, int part, double value, Date time) {
		((MlzApplication) RuntimeEnvironment.getApplication()).getDaoSession().getDetectDao()
				.insert(new DetectModel(null, 39, value, time, 0, part, user));
	}

	/**
	 * Shifts the day by dayOffset days and sets hour and minute, keeping seconds and millis from
	 * day, which are zero for these midnight inputs. For example, at(today, -1, 8, 0) is yesterday
	 * at 08:00. A negative offset from the first of the month rolls back into the previous month.
	 */
	private static Date at(Date day, int dayOffset, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(day);
		cal.add(Calendar.DAY_OF_MONTH, dayOffset);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		return cal.getTime();
	}

	/**
	 * Text of a TextView found inside a row that an adapter's getView built.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void recordTabListsPartsOpensChartAndListsHistoryNewestFirst() {
		// Yesterday's reading, the oldest one, so it must come last in the history.
		store("-1", HUMIDITY, 48, at(today, -1, 8, 0));
		store("-1", TEMPERATURE, 25, at(today, 0, 9, 0));
		store("-1", HUMIDITY, 70, at(today, 0, 9, 0));
		// Stored under another user, so it must be missing from the history; that is why the count
		// below is 3 and not 4.
		store("7", HUMIDITY, 55, at(today, 0, 10, 0));
		SpecActivity activity = Robolectric.buildActivity(SpecActivity.class).setup().get();
		activity.findViewById(R.id.id_nav_record_btn).performClick();

		ListView parts = (ListView) activity.findViewById(R.id.id_part_category_list);
		// Builds each part row through the adapter rather than reading visible children, so rows
		// that are off screen are read too.
		String[] labels = new String[parts.getAdapter().getCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = text(parts.getAdapter().getView(i, null, parts), R.id.id_category_label);
		}
		assertArrayEquals(new String[] {"面部", "眼部", "手部", "颈部", "环境"}, labels);
		// The first part row starts no activity, while the fifth (index 4) opens the chart screen.
		parts.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		parts.performItemClick(null, 4, 4);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpecRecordMicroEnvLinerDetailActivity.class.getName(), started.getComponent().getClassName());

		ListView history = (ListView) activity.findViewById(R.id.micro_env_history_item);
		ListAdapter adapter = history.getAdapter();
		assertEquals(3, adapter.getCount());
		// Rows are newest first. Of today's two 09:00 readings, humidity is listed ahead of
		// temperature even though it was stored after it. Humidity rows get an analysis text from
		// their value, and 48 and 70 give different texts, while the temperature row's text is
		// empty.
		String[][] expected = {
				{"湿度", DateFormatUtil.date2str(today) + " 09:00", "70%", "空气适中"},
				{"温度", DateFormatUtil.date2str(today) + " 09:00", "25℃", ""},
				{"湿度", DateFormatUtil.date2str(at(today, -1, 0, 0)) + " 08:00", "48%", "空气偏干"}};
		for (int i = 0; i < expected.length; i++) {
			View row = adapter.getView(i, null, history);
			assertArrayEquals(expected[i], new String[] {text(row, R.id.id_micro_env_history_avg_label),
					text(row, R.id.id_micro_env_history_time), text(row, R.id.id_micro_env_history_avg_value),
					text(row, R.id.id_micro_env_history_value_anaysis)});
		}

		// a new reading shows when the tab comes back
		store("-1", HUMIDITY, 71, at(today, 0, 11, 0));
		// Switching to another tab and back is what makes the record tab reload; the 11:00 reading
		// of 71 then heads the list.
		activity.findViewById(R.id.id_nav_detect_btn).performClick();
		activity.findViewById(R.id.id_nav_record_btn).performClick();
		// The adapter captured before the switch now counts 4, so the same adapter is refilled
		// rather than replaced. Its first row's text differs from the one for 70, so a boundary
		// lies between 70 and 71.
		assertEquals(4, adapter.getCount());
		assertEquals("空气偏湿", text(adapter.getView(0, null, history), R.id.id_micro_env_history_value_anaysis));
	}

	@Test
	public void dayChartDrawsTheDaysReadingsWithTimes() {
		// Today has two humidity readings and one temperature reading; yesterday's 90 must not
		// appear in today's chart.
		store("-1", HUMIDITY, 40, at(today, 0, 8, 5));
		store("-1", HUMIDITY, 60, at(today, 0, 13, 30));
		store("-1", TEMPERATURE, 22, at(today, 0, 8, 5));
		store("-1", HUMIDITY, 90, at(today, -1, 12, 0));
		SpecRecordMicroEnvLinerDetailActivity chart = Robolectric.buildActivity(SpecRecordMicroEnvLinerDetailActivity.class).setup().get();

		// The chart screen opens on today, as this title check shows.
		assertEquals(DateFormatUtil.date2str(today), ((TextView) chart.findViewById(R.id.id_micro_env_selected_time_value)).getText().toString());
		ChartView4Line humidity = (ChartView4Line) chart.findViewById(R.id.id_micro_env_humidity_chart_line_view);
		assertArrayEquals(new float[] {40f, 60f}, humidity.getPointsValue(), 0f);
		// X labels are the readings' times in HH:mm form, one label per point.
		assertArrayEquals(new String[] {"08:05", "13:30"}, humidity.getxLabels());
		ChartView4Line temperature = (ChartView4Line) chart.findViewById(R.id.id_micro_env_temperature_chart_line_view);
		assertArrayEquals(new float[] {22f}, temperature.getPointsValue(), 0f);
	}

	@Test
	public void monthChartAveragesEachDay() {
		// On the first of the month, the 08:00 and 20:00 readings average to 50. The single 23:59
		// reading on day 3 stays at 70. The 23:00 reading at offset -1 falls in the previous month
		// and must be left out.
		Date first = DateFormatUtil.getFirstDayOfMonth(today);
		store("-1", HUMIDITY, 40, at(first, 0, 8, 0));
		store("-1", HUMIDITY, 60, at(first, 0, 20, 0));
		store("-1", HUMIDITY, 70, at(first, 2, 23, 59));
		store("-1", HUMIDITY, 10, at(first, -1, 23, 0));
		SpecRecordMicroEnvLinerDetailActivity chart = Robolectric.buildActivity(SpecRecordMicroEnvLinerDetailActivity.class).setup().get();
		chart.findViewById(R.id.id_micro_env_btn4time_month).performClick();

		int days = DateFormatUtil.getDaysOfMonth(today);
		// The title runs from the 1st to the last day, for example 2月1日 ~ 2月28日 in a 28-day
		// February.
		String month = new java.text.SimpleDateFormat("M月", java.util.Locale.CHINA).format(today);
		assertEquals(month + "1日 ~ " + month + days + "日",
				((TextView) chart.findViewById(R.id.id_micro_env_selected_time_value)).getText().toString());
		// One point per day of the month, with days that have no readings left at 0. In a 30-day
		// month the array has 30 entries and only indexes 0 and 2 are set.
		float[] expected = new float[days];
		expected[0] = 50f;
		expected[2] = 70f;
		ChartView4Line humidity = (ChartView4Line) chart.findViewById(R.id.id_micro_env_humidity_chart_line_view);
		assertArrayEquals(expected, humidity.getPointsValue(), 0.001f);
		assertEquals(days, humidity.getxLabels().length);
	}

	@Test
	public void arrowsStepBetweenDaysAndRightArrowStopsAtToday() {
		// Only yesterday has data; today has none.
		store("-1", HUMIDITY, 33, at(today, -1, 7, 0));
		store("-1", HUMIDITY, 44, at(today, -1, 9, 0));
		SpecRecordMicroEnvLinerDetailActivity chart = Robolectric.buildActivity(SpecRecordMicroEnvLinerDetailActivity.class).setup().get();
		TextView time = (TextView) chart.findViewById(R.id.id_micro_env_selected_time_value);
		ChartView4Line humidity = (ChartView4Line) chart.findViewById(R.id.id_micro_env_humidity_chart_line_view);

		// At today the right arrow does not move: it shows the no-data toast and the title stays
		// on today.
		chart.findViewById(R.id.id_micro_env_btn4arrow_right).performClick();
		assertEquals(chart.getString(R.string.record_nodata_day), ShadowToast.getTextOfLatestToast());
		assertEquals(DateFormatUtil.date2str(today), time.getText().toString());

		chart.findViewById(R.id.id_micro_env_btn4arrow_left).performClick();
		assertEquals(DateFormatUtil.date2str(DateFormatUtil.getBeforeDay(today)), time.getText().toString());
		assertArrayEquals(new float[] {33f, 44f}, humidity.getPointsValue(), 0f);

		// Back on today, which has no readings, the chart holds a single 0 point rather than an
		// empty array.
		chart.findViewById(R.id.id_micro_env_btn4arrow_right).performClick();
		assertEquals(DateFormatUtil.date2str(today), time.getText().toString());
		assertArrayEquals(new float[] {0f}, humidity.getPointsValue(), 0f);
	}

	@Test
	public void dayChartTakesTheFirstSixteenNonZeroReadingsOfTheUserOnly() {
		// A zero value and another user's reading come earliest in time. Both must be skipped, so
		// the chart starts at the 01:00 reading.
		store("-1", HUMIDITY, 0, at(today, 0, 0, 30));
		store("7", HUMIDITY, 99, at(today, 0, 0, 40));
		float[] expected = new float[16];
		// Twenty readings from 01:00 to 01:19 with values 30 to 49. Only the first sixteen, 30 to
		// 45, are expected, each with its own label.
		for (int i = 0; i < 20; i++) {
			store("-1", HUMIDITY, 30 + i, at(today, 0, 1, i));
			if (i < 16) {
				expected[i] = 30 + i;
			}
		}
		SpecRecordMicroEnvLinerDetailActivity chart = Robolectric.buildActivity(SpecRecordMicroEnvLinerDetailActivity.class).setup().get();
		ChartView4Line humidity = (ChartView4Line) chart.findViewById(R.id.id_micro_env_humidity_chart_line_view);
		assertArrayEquals(expected, humidity.getPointsValue(), 0f);
		assertEquals(16, humidity.getxLabels().length);
		assertEquals("01:00", humidity.getxLabels()[0]);
	}

	@Test
	public void monthChartShowsTheLastDaysReadings() {
		// getLastDayOfMonth returns midnight of the next month's first day, so offset -1 at 22:00
		// is this month's last day. In February 2026 that is 28 February at 22:00, and its reading
		// must land in the last of 28 points.
		store("-1", TEMPERATURE, 24, at(DateFormatUtil.getLastDayOfMonth(today), -1, 22, 0));
		SpecRecordMicroEnvLinerDetailActivity chart = Robolectric.buildActivity(SpecRecordMicroEnvLinerDetailActivity.class).setup().get();
		chart.findViewById(R.id.id_micro_env_btn4time_month).performClick();
		float[] points = ((ChartView4Line) chart.findViewById(R.id.id_micro_env_temperature_chart_line_view)).getPointsValue();
		assertEquals(DateFormatUtil.getDaysOfMonth(today), points.length);
		assertEquals(24f, points[points.length - 1], 0f);
	}

	/**
	 * Draws the view onto a 1000x700 bitmap-backed canvas and returns the canvas's shadow. In
	 * LEGACY graphics mode the shadow records each circle and line along with its paint, which is
	 * what the tests inspect.
	 */
	private static ShadowCanvas draw(ChartView4Line chart) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 700, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return shadowOf(canvas);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void chartBuiltInCodeDrawsItsDotsInTheLineColor() {
		ChartView4Line chart = new ChartView4Line(RuntimeEnvironment.getApplication());
		chart.setyLabels(new float[] {0f, 100f});
		chart.setxLabels(new String[] {"1", "2", "3"});
		chart.setPointsValue(new float[] {30f, 50f, 70f});
		chart.setLineColor(Color.BLUE);
		chart.setPreLineColor(Color.RED);
		chart.setPostLineColor(Color.GREEN);
		// Measures at exactly 400x300 so the chart has a size to draw into.
		chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		ShadowCanvas drawn = draw(chart);
		int circles = drawn.getCirclePaintHistoryCount();
		// The last three circles drawn are taken to be the three point dots. Each must use the
		// line color, not the pre or post line color.
		for (int i = circles - 3; i < circles; i++) {
			assertEquals(Color.BLUE, drawn.getDrawnCircle(i).paint.getColor());
		}
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void layoutLineWidthsInDpAreScaledOnce() {
		store("-1", HUMIDITY, 40, at(today, 0, 8, 0));
		store("-1", HUMIDITY, 60, at(today, 0, 9, 0));
		SpecRecordMicroEnvLinerDetailActivity chart = Robolectric.buildActivity(SpecRecordMicroEnvLinerDetailActivity.class).setup().get();
		ShadowCanvas drawn = draw((ChartView4Line) chart.findViewById(R.id.id_micro_env_humidity_chart_line_view));
		// the layout's 1dp line and 3dp dots (drawn at half width) at density 3
		assertEquals(3f, drawn.getDrawnLine(drawn.getLinePaintHistoryCount() - 1).paint.getStrokeWidth(), 0f);
		// Scaling by the density twice would give 9 and 13.5 here instead.
		assertEquals(4.5f, drawn.getDrawnCircle(drawn.getCirclePaintHistoryCount() - 1).paint.getStrokeWidth(), 0f);
	}
}
