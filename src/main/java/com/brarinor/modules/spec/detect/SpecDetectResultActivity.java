/*
 * Shows the result of a skin moisture reading that arrives in the launching Intent. onCreate reads
 * a water reading and an age figure, derives an oil reading from the water value, turns both into
 * percentages, and picks random description texts from resource arrays chosen by the band each
 * reading falls in. onResume then feeds the same two readings into two range bars, so it relies on
 * onCreate having stored waterValue and oilValue first. A click handler either closes the screen
 * or takes a screenshot and passes its file path to a share screen.
 */
package com.brarinor.modules.spec.detect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.base.MlzApplication;
import com.brarinor.base.Session;
import com.brarinor.base.open.sdk.ShareWebSiteorImageActivity;
import com.brarinor.base.open.sdk.util.OpenConstant;
import com.brarinor.base.open.sdk.util.OpenScreenShotUtil;
import com.brarinor.techdash.R;
import com.brarinor.widgets.cursor4water.WaterRangeView;

import java.io.File;
import java.util.Random;

public class SpecDetectResultActivity extends Activity {

	private MlzApplication mlzApplication = null;
	private Session mSession;

	private ImageView detectResultIv;
	private TextView skinDetectScoreTextView, skinDetectAgeRangeTextView;
	private WaterRangeView waterRangeView, oilRangeView;
	private TextView waterResultLabelTextView, waterAverageValueTextView;
	private TextView waterSkinDescTitleTextView, waterSkinDescSampleTextView,
			waterSkinDescDetailTextView;
	private TextView oilResultLabelTextView, oilAverageValueTextView;
	private TextView oilSkinDescTitleTextView, oilSkinDescSampleTextView,
			oilSkinDescDetailTextView;

	/**
	 * Water reading from the Intent, 20 when the extra is absent; onResume also reads it for the
	 * water bar.
	 */
	private float waterValue = 0f;
	/**
	 * Set from waterValue in onCreate; it stays 0 when water is outside 20..60, and then it
	 * matches no oil description band.
	 */
	private float oilValue = 0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spec_detect_result);

		mlzApplication = (MlzApplication) getApplication();
		mSession = Session.get(getApplicationContext());

		detectResultIv = (ImageView) findViewById(R.id.id_detect_result_back);
		skinDetectScoreTextView = (TextView) findViewById(R.id.id_skin_detect_score);
		skinDetectAgeRangeTextView = (TextView) findViewById(R.id.id_skin_detect_age_range);
		waterRangeView = (WaterRangeView) findViewById(R.id.id_water_range_view);
		oilRangeView = (WaterRangeView) findViewById(R.id.id_oil_range_view);
		waterResultLabelTextView = (TextView) findViewById(R.id.id_water_result_label);
		waterAverageValueTextView = (TextView) findViewById(R.id.id_water_result_average_value);
		waterSkinDescTitleTextView = (TextView) findViewById(R.id.id_water_skin_desc_title);
		waterSkinDescSampleTextView = (TextView) findViewById(R.id.id_water_skin_desc_sample);
		waterSkinDescDetailTextView = (TextView) findViewById(R.id.id_water_skin_desc_detail);
		oilResultLabelTextView = (TextView) findViewById(R.id.id_oil_result_label);
		oilAverageValueTextView = (TextView) findViewById(R.id.id_oil_result_average_value);
		oilSkinDescTitleTextView = (TextView) findViewById(R.id.id_oil_skin_desc_title);
		oilSkinDescSampleTextView = (TextView) findViewById(R.id.id_oil_skin_desc_sample);
		oilSkinDescDetailTextView = (TextView) findViewById(R.id.id_oil_skin_desc_detail);

		Intent intent = getIntent();

		/*
		 * if no detect data, the value should be 20 value showing.
		 */
		waterValue = intent.getFloatExtra("current_water_value", 20f);
		// Age figure shown in the score text after truncation to int; it also falls back to 20.
		float waterAgeValue = intent.getFloatExtra("waterAgeValue", 20f);

		// 20-30: *0.8-1 | 30-40: *0.8 | 40-60: *0.85-1
		if (20 <= waterValue && waterValue < 30) {
			// Oil is derived from the water reading alone, e.g. water 25 gives 25*0.8-1 = 19, and
			// water 50 gives 41.5. Water below 20 or above 60 leaves oilValue at its initial 0.
			oilValue = waterValue * 0.8f - 1;
		} else if (30 <= waterValue && waterValue <= 40) {
			oilValue = waterValue * 0.8f;
		} else if (40 < waterValue && waterValue <= 60) {
			oilValue = waterValue * 0.85f - 1;
		}

		// Centre of the age range text, falling as water rises: water 20 gives 40, and water 30
		// gives 30, which is shown as 25 to 35.
		int score = (int) (40 - (waterValue - 20));

		skinDetectScoreTextView.setText(getString(R.string.skin_detect_score,
				(int) waterAgeValue));

		skinDetectAgeRangeTextView.setText(getString(
				R.string.skin_detect_age_range, score - 5, score + 5));

		// Maps water 20..60 onto 0..100, e.g. water 40 gives 50. The cast truncates, so water
		// 20.1 also gives 0.
		int percentWater = (int) ((waterValue - 20) * 2.5f);

		// Only an exact 0 or 100 is changed, to 1 or 99; for example water 60 gives 100 and is
		// shown as 99%.
		percentWater = percentWater == 0 ? 1 : percentWater;

		percentWater = percentWater == 100 ? 99 : percentWater;

		waterAverageValueTextView.setText(getString(
				R.string.detect_result_water_average_value, percentWater + "%"));

		// Scores how close oil is to 25: oil 25 gives 100, shown as 99; oil 19 gives 100 - 24 =
		// 76; oil 41.5 gives 100 - 66 = 34.
		int percentOil = (int) (100 - 4 * Math.abs(25 - oilValue));

		percentOil = percentOil == 0 ? 1 : percentOil;

		percentOil = percentOil == 100 ? 99 : percentOil;

		oilAverageValueTextView.setText(getString(
				R.string.detect_result_oil_average_value, percentOil + "%"));

		// One generator serves every pick below, so the texts may differ each time the screen is
		// created.
		Random rad = new Random();

		// 20-30: water_dry | 30-38: water_normal | 38-60: water_moist
		if (20 <= waterValue && waterValue < 30) {
			// The short text and the detail text are drawn with separate random indexes, so they
			// need not sit at the same position in their arrays. An empty array would make nextInt
			// throw.
			String[] dryDescSimple = this.getResources().getStringArray(
					R.array.water_dry_desc_simple);
			String[] dryDescDetail = this.getResources().getStringArray(
					R.array.water_dry_desc_detail);
			waterSkinDescSampleTextView.setText(dryDescSimple[rad
					.nextInt(dryDescSimple.length)]);
			waterSkinDescDetailTextView.setText(dryDescDetail[rad
					.nextInt(dryDescDetail.length)]);
		} else if (30 <= waterValue && waterValue < 38) {
			String[] dryDescSimple = this.getResources().getStringArray(
					R.array.water_normal_desc_simple);
			String[] dryDescDetail = this.getResources().getStringArray(
					R.array.water_normal_desc_detail);
			waterSkinDescSampleTextView.setText(dryDescSimple[rad
					.nextInt(dryDescSimple.length)]);
			waterSkinDescDetailTextView.setText(dryDescDetail[rad
					.nextInt(dryDescDetail.length)]);
		} else if (38 <= waterValue && waterValue <= 60) {
			String[] dryDescSimple = this.getResources().getStringArray(
					R.array.water_moist_desc_simple);
			String[] dryDescDetail = this.getResources().getStringArray(
					R.array.water_moist_desc_detail);
			waterSkinDescSampleTextView.setText(dryDescSimple[rad
					.nextInt(dryDescSimple.length)]);
			waterSkinDescDetailTextView.setText(dryDescDetail[rad
					.nextInt(dryDescDetail.length)]);
		}

		// 5-20: oil_dry | 20-26: oil_normal | 26-50: oil_moist
		if (5 <= oilValue && oilValue < 20) {
			// Oil derived from water 20..60 runs from 15 at water 20 to 50 at water 60, so for any
			// water value in range one of these oil bands matches.
			String[] dryDescSimple = this.getResources().getStringArray(
					R.array.oil_dry_desc_simple);
			String[] dryDescDetail = this.getResources().getStringArray(
					R.array.oil_dry_desc_detail);
			oilSkinDescSampleTextView.setText(dryDescSimple[rad
					.nextInt(dryDescSimple.length)]);
			oilSkinDescDetailTextView.setText(dryDescDetail[rad
					.nextInt(dryDescDetail.length)]);
		} else if (20 <= oilValue && oilValue < 26) {
			String[] dryDescSimple = this.getResources().getStringArray(
					R.array.oil_normal_desc_simple);
			String[] dryDescDetail = this.getResources().getStringArray(
					R.array.oil_normal_desc_detail);
			oilSkinDescSampleTextView.setText(dryDescSimple[rad
					.nextInt(dryDescSimple.length)]);
			oilSkinDescDetailTextView.setText(dryDescDetail[rad
					.nextInt(dryDescDetail.length)]);
		} else if (26 <= oilValue && oilValue <= 50) {
			String[] dryDescSimple = this.getResources().getStringArray(
					R.array.oil_moist_desc_simple);
			String[] dryDescDetail = this.getResources().getStringArray(
					R.array.oil_moist_desc_detail);
			oilSkinDescSampleTextView.setText(dryDescSimple[rad
					.nextInt(dryDescSimple.length)]);
			oilSkinDescDetailTextView.setText(dryDescDetail[rad
					.nextInt(dryDescDetail.length)]);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate has set waterValue and oilValue, and is reapplied on every resume.
		waterRangeView.setMeasureWidth(20, 30, 38, 60);
		// Maps water 20..60 onto 0..1, so water 30 gives 0.25; the edges 20, 30, 38, 60 set just
		// above are the same as the water description bands.
		waterRangeView.setProgress((waterValue - 20) / 40);
		waterRangeView.setProcessValue(waterValue);

		oilRangeView.setMeasureWidth(5, 20, 26, 50);
		// The same mapping for oil over 5..50, so oil 27.5 gives 0.5; its edges match the oil
		// description bands.
		oilRangeView.setProgress((oilValue - 5) / 45);
		oilRangeView.setProcessValue(oilValue);
	}

	/**
	 * Dispatches on the clicked view's id: back closes the screen, share goes on below, and any
	 * other id does nothing.
	 */
	public void onSpecViewClick(View view) {
		switch (view.getId()) {
		case R.id.id_detect_result_back:
			finish();
			break;
		case R.id.id_detect_result_share:
			// The share screen starts only when the screenshot call reports success; otherwise the
			// click has no effect.
			boolean isShot = OpenScreenShotUtil.shotBitmap(this);
			if (isShot) {
				Intent intent = new Intent(SpecDetectResultActivity.this,
						ShareWebSiteorImageActivity.class);
				// The path joins the share directory and image name constants with the platform
				// separator; the share screen receives it along with the content type flag, title
				// and summary.
				intent.putExtra("localPath", OpenConstant.SHARE_LOCAL_PATH
						+ File.separator + OpenConstant.SHARE_IMAGE_NAME);
				intent.putExtra("share.content.type.flag",
						"share.content.type.image");
				intent.putExtra("title", getString(R.string.show_result_title));
				intent.putExtra("summary",
						getString(R.string.show_result_summary));
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

}
