/*
 * Shows a user's stored micro-environment temperature and humidity readings as two line charts,
 * for one day or one calendar month, and can screenshot the screen to share it. onCreate wires the
 * views and listeners, then every change of period (the radio group, the arrow buttons) updates
 * currentDate or timeType and calls initTimeValue. initTimeValue turns the period into a start and
 * end time, sets the range text and axis labels, and calls initChart once per chart. initChart
 * queries the detect table for that range and fills one chart, with raw points for a day and
 * per-day averages for longer periods.
 */
package com.brarinor.modules.spec.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.base.DateUtils;
import com.brarinor.base.MlzApplication;
import com.brarinor.base.Session;
import com.brarinor.base.open.sdk.ShareWebSiteorImageActivity;
import com.brarinor.base.open.sdk.util.OpenConstant;
import com.brarinor.base.open.sdk.util.OpenScreenShotUtil;
import com.brarinor.modules.spec.dao.DaoSession;
import com.brarinor.modules.spec.dao.DetectDao;
import com.brarinor.modules.spec.dao.model.DetectModel;
import com.brarinor.modules.spec.util.DateFormatUtil;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;
import com.brarinor.widgets.chart.ChartView4Line;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;
import java.util.List;

public class SpecRecordMicroEnvLinerDetailActivity extends Activity {

	/**
	 * Source of the DAO session that gives detectDao its database access.
	 */
	private MlzApplication       mlzApplication;
	
	private TextView selectedTime;

	/**
	 * Chooses the period that initTimeValue and initChart chart and that the arrow buttons step
	 * by; the radio group sets it to day or month.
	 */
	private int timeType = Constants.BODY_PART_CURRENT_DAY;

	/**
	 * The date whose period is on screen; the arrows move it and initTimeValue derives the query
	 * range from it.
	 */
	private Date currentDate = null;

	/**
	 * Today as formatted at creation; the right arrow never moves currentDate past it.
	 */
	private Date nowDate = null;

	private ChartView4Line temperatureChartView4Line = null;

	private ChartView4Line humidityChartView4Line = null;

	private DetectDao detectDao;

	private DaoSession daoSession;

	/**
	 * Kept as a string because it is bound as a query argument in initChart.
	 */
	private String detectType = String.valueOf(Constants.DETECT_TYPE_ENV_MICRO);

	private RadioGroup timeTypeRadioGroup = null;

	private String userId;

	private static final String[] DATE_TIME_HOUR = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
		"13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"};
	/**
	 * X-axis labels for week mode, one per day, matching the seven buckets initChart fills.
	 */
	private static final String[] WEEK_TIME_DAY = {
		"一", "二", "三", "四", "五", "六", "日"};

	private TextView temperatureChartLabel;
	
	private TextView humidityChartLabel;
	
	/**
	 * One hour in milliseconds; times 24 it gives the day width used to bucket week and month
	 * readings.
	 */
	private static final long HOUR_DISTANCE = 60 * 60 * 1000L;
	
	private Session mSession;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSession = Session.get(getApplicationContext());
		
		mlzApplication = (MlzApplication) getApplication();
		
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_spec_record_micro_env_chart);
		
		MobclickAgent.updateOnlineConfig( this );
        AnalyticsConfig.enableEncrypt(true);

		selectedTime = (TextView) findViewById(R.id.id_micro_env_selected_time_value);
		
		temperatureChartView4Line = (ChartView4Line) findViewById(R.id.id_micro_env_temperature_chart_line_view);
		
		humidityChartView4Line = (ChartView4Line) findViewById(R.id.id_micro_env_humidity_chart_line_view);
		
		timeTypeRadioGroup =  (RadioGroup) findViewById(R.id.id_micro_env_btn4time_group);
		
		humidityChartLabel = (TextView) findViewById(R.id.id_humidity_chart_label);
		
		temperatureChartLabel = (TextView) findViewById(R.id.id_temperature_chart_label);
		
		daoSession = mlzApplication.getDaoSession();

		detectDao = daoSession.getDetectDao();

		userId = mSession.getUid();

		// Without a logged-in uid, the queries use "-1" as the user id instead of null or empty.
		if(userId == null || "".equals(userId)){
			userId = "-1";
		}

		// currentDate and nowDate start equal, so the right arrow shows the no-data toast until
		// the user has gone back at least once.
		timeType = Constants.BODY_PART_CURRENT_DAY;
		currentDate = DateFormatUtil.formatDate(new Date());
		nowDate = currentDate;
		initTimeValue(currentDate);

		// Share button: takes a screenshot and opens the share screen only if the capture
		// succeeded, passing the path where the image is expected.
		findViewById(R.id.id_spec_record_env_share_iv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isShot = OpenScreenShotUtil.shotBitmap(SpecRecordMicroEnvLinerDetailActivity.this);
				if (isShot) {
					//展示结果图
					Intent intent = new Intent(SpecRecordMicroEnvLinerDetailActivity.this, ShareWebSiteorImageActivity.class);
					intent.putExtra("localPath", OpenConstant.SHARE_LOCAL_PATH+ File.separator + OpenConstant.SHARE_IMAGE_NAME);
					intent.putExtra("share.content.type.flag",  "share.content.type.image");
					intent.putExtra("title",  SpecRecordMicroEnvLinerDetailActivity.this.getString(R.string.show_result_title));
					intent.putExtra("summary",  SpecRecordMicroEnvLinerDetailActivity.this.getString(R.string.show_result_summary));
					startActivity(intent);
				}
			}
		});
		
		// Switching mode redraws for the same currentDate and swaps the chart label icons between
		// the current and history styles.
		timeTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.id_micro_env_btn4time_day:
					timeType = Constants.BODY_PART_CURRENT_DAY;
					initTimeValue(currentDate);
					
					//切换图表框
					humidityChartLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_humidity_chart_label, 0);
					temperatureChartLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_temperature_chart_label, 0);

					break;

				case R.id.id_micro_env_btn4time_month:
					timeType = Constants.BODY_PART_CURRENT_MONTH;
					initTimeValue(currentDate);
					
					//切换图表框
					humidityChartLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_humidity_history_chart_label, 0);
					temperatureChartLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_temperature_history_chart_label, 0);
					break;
				default:
					break;
				}
			}
		});
		
	}
	
	/**
	 * Click handler for the back and arrow buttons, presumably bound from the layout since no
	 * listener is set for them here.
	 */
	public void onChoiceEnvChartView(View view)
	{
		switch (view.getId())
		{
		case R.id.id_spec_record_micro_env_item_back:
			finish();
			break;
		case R.id.id_micro_env_btn4arrow_left:
			if(timeType == Constants.BODY_PART_CURRENT_DAY)
			{
				// Left arrow steps back one period with no lower bound, and logs an analytics
				// event named after the mode.
				currentDate = DateFormatUtil.getBeforeDay(currentDate);
				MobclickAgent.onEvent(this, "day2before");
			}
			else if(timeType == Constants.BODY_PART_CURRENT_WEEK)
			{
				currentDate = DateFormatUtil.getBeforeMonthCurrentDate(currentDate);
				MobclickAgent.onEvent(this, "week2before");
			}
			else if(timeType == Constants.BODY_PART_CURRENT_MONTH)
			{
				currentDate = DateFormatUtil.getBeforeMonthCurrentDate(currentDate);
				MobclickAgent.onEvent(this, "month2before");
			}
			initTimeValue(currentDate);
			break;
		case R.id.id_micro_env_btn4arrow_right:
			// Steps forward only while the shown date is before today, and a step that passes
			// today stops at today. Otherwise a toast says the next period has no data.
			if((currentDate.getTime()) < nowDate.getTime())
			{
				if(timeType == Constants.BODY_PART_CURRENT_DAY)
				{
					currentDate = DateFormatUtil.getNextDay(currentDate);
					MobclickAgent.onEvent(this, "day2after");
				}
				else if(timeType == Constants.BODY_PART_CURRENT_WEEK)
				{
					currentDate = DateFormatUtil.getNextWeekCurrentDate(currentDate);
					MobclickAgent.onEvent(this, "week2after");
				}
				else if(timeType == Constants.BODY_PART_CURRENT_MONTH)
				{
					currentDate = DateFormatUtil.getNextMonthCurrentDate(currentDate);
					MobclickAgent.onEvent(this, "month2after");
				}
				// Clamp: in month mode, stepping forward from, say, a day last month can give a
				// date after today, so currentDate is reset to nowDate and the last period shown
				// is always the current one.
				if(currentDate.getTime() > nowDate.getTime())
				{
					currentDate = nowDate;
				}
				initTimeValue(currentDate);
			}
			else
			{
				if(timeType == Constants.BODY_PART_CURRENT_DAY)
				{
					//提示用户此日无数据
					Toast.makeText(this, R.string.record_nodata_day, Toast.LENGTH_SHORT).show();
				}
				else if(timeType == Constants.BODY_PART_CURRENT_WEEK)
				{
					//提示用户此周无数据
					Toast.makeText(this, R.string.record_nodata_week, Toast.LENGTH_SHORT).show();
				}
				else if(timeType == Constants.BODY_PART_CURRENT_MONTH)
				{
					//提示用户此月无数据
					Toast.makeText(this, R.string.record_nodata_month, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the month axis labels "1" to the number of days; a 30-day month gives "1" to "30".
	 */
	private String[] monthXLabel(Date currentDate) {
		int days = DateFormatUtil.getDaysOfMonth(currentDate);
		String[] labels = new String[days];
		for(int i=0;i<days;i++){
			labels[i] = String.valueOf(i+1);
		}
		return labels;
	}

	/**
	 * The range text and the query bounds come from the same dates. In day mode the x labels are
	 * not set here, because initChart labels each point with its reading time.
	 */
	public void initTimeValue(Date currentDate)
	{
		Date startDate = null;
		Date endDate = null;
		if(timeType == Constants.BODY_PART_CURRENT_DAY)
		{
			selectedTime.setText(DateFormatUtil.date2str(currentDate));
			startDate = currentDate;
			// The query in initChart uses strict less-than, so the next day's start is an
			// exclusive end bound.
			endDate = DateFormatUtil.getNextDay(currentDate);
		}
		else if(timeType == Constants.BODY_PART_CURRENT_WEEK)
		{
			temperatureChartView4Line.setxLabels(WEEK_TIME_DAY);
			humidityChartView4Line.setxLabels(WEEK_TIME_DAY);
			selectedTime.setText(DateFormatUtil.date2string(DateFormatUtil.getFirstDayOfWeek(currentDate), this) + " ~ " + DateFormatUtil.date2string(DateFormatUtil.getLastDayOfWeek(currentDate), this));
			startDate = DateFormatUtil.getFirstDayOfWeek(currentDate);
			endDate = DateFormatUtil.getLastDayOfWeek(currentDate);
		}
		else if(timeType == Constants.BODY_PART_CURRENT_MONTH)
		{
			temperatureChartView4Line.setxLabels(monthXLabel(currentDate));
			humidityChartView4Line.setxLabels(monthXLabel(currentDate));
			// The displayed end is the day before getLastDayOfMonth, while the query below uses
			// getLastDayOfMonth itself as its exclusive end.
			selectedTime.setText(DateFormatUtil.date2string(DateFormatUtil.getFirstDayOfMonth(currentDate),  this) + " ~ " + DateFormatUtil.date2string(DateFormatUtil.getBeforeDay(DateFormatUtil.getLastDayOfMonth(currentDate)), this));
			startDate = DateFormatUtil.getFirstDayOfMonth(currentDate);
			endDate = DateFormatUtil.getLastDayOfMonth(currentDate);
		}
		// Both charts are refreshed for the same range, each through its own query.
		initChart(Constants.MICRO_EVN_TEMPERATURE, userId, startDate.getTime(), endDate.getTime(), timeType);
		initChart(Constants.MICRO_EVN_HUMIDITY, userId, startDate.getTime(), endDate.getTime(), timeType);
	}

	/**
	 * The y scales are fixed for each chart: temperature runs from -10 to 60 and humidity from -10
	 * to 100.
	 */
	private void initChart(int partType, String userId, long startTime, long endTime, int timeType)
	{
			temperatureChartView4Line.setyLabels(new float[]{-10f, 0f, 15f, 30f, 45f, 60f});
			humidityChartView4Line.setyLabels(new float[]{-10f, 0f, 25f, 50f, 75f, 100f});
			// Selects readings of this part type, the micro-environment detect type and this user,
			// strictly inside the time range, ignoring zero values, in insert order.
			List<DetectModel> detectModelPreList = detectDao.queryRaw("WHERE PART_TYPE = ? AND DETECT_TYPE = ? AND USER_ID = ? AND INSERT_TIME > ? AND INSERT_TIME < ? AND DETECT_VALUE != 0  ORDER BY _id ASC", String.valueOf(partType), detectType, userId, String.valueOf(startTime), String.valueOf(endTime));
			if(detectModelPreList != null && detectModelPreList.size() > 0){
			
			float[] points4value = new float[detectModelPreList.size()];

				if(timeType == Constants.BODY_PART_CURRENT_DAY)
				{
					float[] dayValue;
					String[] xLabels;
					// Day mode charts at most 16 points. With 20 readings, both arrays get size 16
					// and the loop stops once i reaches 16, so only the first 16 readings by _id
					// are shown.
					if(detectModelPreList.size() > 16)
					{
						dayValue = new float[16];
						xLabels = new String[16];
					}else
					{
						dayValue = new float[detectModelPreList.size()];
						xLabels = new String[detectModelPreList.size()];
					}
					int i = 0;
					for(DetectModel detectModel : detectModelPreList)
					{
						dayValue[i] = (float)detectModel.getDetectValue();
						// Each point's x label is the reading's own insert time, so labels can be
						// uneven in spacing.
						xLabels[i] = DateUtils.dateToTimeNoSecondStr(detectModel.getInsertTime());
						i ++;
						if( i > 15 )
						{
							break;
						}
					}

					if(partType == Constants.MICRO_EVN_TEMPERATURE)
					{
						temperatureChartView4Line.setxLabels(xLabels);
						temperatureChartView4Line.setPointsValue(dayValue);
						temperatureChartView4Line.setIsDashLine(false);
						temperatureChartView4Line.setLineColor(Color.parseColor("#717071"));
					}
					else if(partType == Constants.MICRO_EVN_HUMIDITY)
					{
						humidityChartView4Line.setxLabels(xLabels);
						humidityChartView4Line.setPointsValue(dayValue);
						humidityChartView4Line.setIsDashLine(false);
						humidityChartView4Line.setLineColor(Color.parseColor("#717071"));
					}
				}
				else if(timeType == Constants.BODY_PART_CURRENT_WEEK)
				{
					// Week mode buckets readings into seven 24-hour slots counted from startTime
					// and charts each slot's mean. Readings of 20 and 24 in slot 2 give 22.
					float[] weekValue = new float[7];
					int[] weekCount = new int[7];
					float[] weekSumValue = new float[7];
					int i = 0;
					for(DetectModel detectModel : detectModelPreList)
					{
						points4value[i] = (float)detectModel.getDetectValue();
						long time = detectModel.getInsertTime().getTime();
						for(int k = 0; k < 7; k++)
						{
							if((startTime + k * HOUR_DISTANCE*24) <= time && time < (startTime + (k+1) * HOUR_DISTANCE * 24))
							{
								weekSumValue[k] =  weekSumValue[k] + points4value[i];
								weekCount[k] = weekCount[k] + 1;
							}
						}
						i++;
					}
					for(int j = 0; j < weekValue.length; j++)
					{
						// A slot with no readings charts 0 rather than dividing by a zero count.
						if(weekCount[j] == 0)
						{
							weekValue[j] = 0;
						}
						else
						{
							weekValue[j] = weekSumValue[j]/weekCount[j];
						}
					}
					if(partType == Constants.MICRO_EVN_TEMPERATURE)
					{
						temperatureChartView4Line.setPointsValue(weekValue);
					}
					else if(partType == Constants.MICRO_EVN_HUMIDITY)
					{
						humidityChartView4Line.setPointsValue(weekValue);
					}
				}
				else if(timeType == Constants.BODY_PART_CURRENT_MONTH)
				{
					// The number of buckets is the range length in whole days, truncated by
					// integer division; a 30-day range gives 30 buckets, in step with the labels
					// from monthXLabel.
					int days = (int)(((endTime - startTime) / HOUR_DISTANCE) /24);
					float[] monthValue = new float[days];
					int[] monthCount = new int[days];
					float[] monthSumValue = new float[days];
					int i = 0;
					for(DetectModel detectModel : detectModelPreList)
					{
						points4value[i] = (float)detectModel.getDetectValue();
						long time = detectModel.getInsertTime().getTime();
						for(int k = 0; k < days; k++)
						{
							// A reading falls in bucket k when its time is within the k-th 24-hour
							// window from startTime, start inclusive and end exclusive.
							if((startTime + k * HOUR_DISTANCE * 24) <= time && time < (startTime + (k+1) * HOUR_DISTANCE*24))
							{
								monthSumValue[k] =  monthSumValue[k] + points4value[i];
								monthCount[k] = monthCount[k] + 1;
							}
						}
						i++;
					}
					for(int j = 0; j < monthValue.length; j++)
					{
						if(monthCount[j] == 0)
						{
							monthValue[j] = 0;
						}
						else
						{
							monthValue[j] = monthSumValue[j]/monthCount[j];
						}
					}
					
					if(partType == Constants.MICRO_EVN_TEMPERATURE)
					{
						temperatureChartView4Line.setPointsValue(monthValue);
						// Month charts draw dashed lines in per-chart colours, whereas day charts
						// use a solid grey line.
						temperatureChartView4Line.setIsDashLine(true);
						temperatureChartView4Line.setLineColor(Color.parseColor("#ec909e"));
					}
					else if(partType == Constants.MICRO_EVN_HUMIDITY)
					{
						humidityChartView4Line.setPointsValue(monthValue);
						humidityChartView4Line.setIsDashLine(true);
						humidityChartView4Line.setLineColor(Color.parseColor("#00a0e8"));
					}
				}
			
			}else{
				// With no matching readings, the chart gets a single 0 point instead of an empty
				// array.
				if(partType == Constants.MICRO_EVN_TEMPERATURE){
					float[] pointsValue = {0f};
					temperatureChartView4Line.setPointsValue(pointsValue);
					
				}else if(partType == Constants.MICRO_EVN_HUMIDITY){
					float[] pointsValue = {0f};
					humidityChartView4Line.setPointsValue(pointsValue);
				}
			}
			
			// Only the chart filled in this call is redrawn, since initChart is called once per
			// part type.
			if(partType == Constants.MICRO_EVN_TEMPERATURE)
			{
				temperatureChartView4Line.invalidate();
			}
			else if(partType == Constants.MICRO_EVN_HUMIDITY)
			{
				humidityChartView4Line.invalidate();
			}
	}
	

	
	// 返回事件
	public void onBackView(View view) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and is paired with onPageEnd in onPause under the same page
		// name.
		MobclickAgent.onPageStart("SpecRecordMicroEnvLinerDetailActivity"); //统计页面
        MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SpecRecordMicroEnvLinerDetailActivity");
	    MobclickAgent.onPause(this);
	}
	
}
