package com.brarinor.modules.spec;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarinor.modules.spec.detect.SpecDetectFragment;
import com.brarinor.modules.spec.record.SpecRecordFragment;
import com.brarinor.modules.spec.setting.SpecSettingFragment;
import com.brarinor.techdash.R;

/**
 * The main screen: a title, the detect, record and setting tabs, and the Bluetooth link to the
 * detector.
 */
public class SpecActivity extends FragmentActivity implements ISpecInterface, IRegInterface {

	/** True while the detector is connected. */
	public static boolean isConnecting = false;

	private TextView titleTextView;
	private RadioGroup navGroup;
	private SpecDetectFragment detectFragment;
	private SpecRecordFragment recordFragment;
	private SpecSettingFragment settingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spec);
		titleTextView = (TextView) findViewById(R.id.id_spec_title_tv);
		navGroup = (RadioGroup) findViewById(R.id.id_spec_nav_view_group);
		navGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchSpecViewById(checkedId);
			}
		});
		navGroup.check(R.id.id_nav_detect_btn);
	}

	@Override
	public void setFragmentTitle(String title) {
		titleTextView.setText(title);
	}

	/**
	 * Shows the tab's fragment, adding it the first time; the others are hidden, so that the
	 * detect fragments keep their state and handlers.
	 */
	@Override
	public void switchSpecViewById(int checkedId) {
		Fragment target;
		if (checkedId == R.id.id_nav_record_btn) {
			if (recordFragment == null) {
				recordFragment = new SpecRecordFragment();
			}
			target = recordFragment;
		} else if (checkedId == R.id.id_nav_setting_btn) {
			if (settingFragment == null) {
				settingFragment = new SpecSettingFragment();
			}
			target = settingFragment;
		} else {
			if (detectFragment == null) {
				detectFragment = new SpecDetectFragment();
			}
			target = detectFragment;
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (Fragment fragment : new Fragment[] {detectFragment, recordFragment, settingFragment}) {
			if (fragment != null && fragment != target && fragment.isAdded()) {
				transaction.hide(fragment);
			}
		}
		if (target.isAdded()) {
			transaction.show(target);
		} else {
			transaction.add(R.id.id_spec_content_view, target);
		}
		transaction.commit();
		manager.executePendingTransactions();
	}

	@Override
	public void mConnect(boolean bool) {
	}

	@Override
	public void changeViewType(int viewType) {
	}

	@Override
	public void getBleEnvAppData() {
	}

	@Override
	public void reScan4Device() {
	}

	@Override
	public void getBleWaterData() {
	}

	@Override
	public void writeCharacteristic2Device(int cmd) {
	}
}
