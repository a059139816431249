/*
 * Checks SpecActivity's bottom navigation. The activity opens on the detect tab, and each tab
 * button changes both the title text and which support fragment is visible. The last tap returns
 * to detect to show that the switch can be undone.
 */
package com.brarinor.modules.spec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brarinor.modules.spec.detect.SpecDetectFragment;
import com.brarinor.modules.spec.record.SpecRecordFragment;
import com.brarinor.modules.spec.setting.SpecSettingFragment;
import com.brarinor.techdash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecActivityTest {

	/**
	 * Goes detect, record, setting, detect, checking the title string and fragment visibility
	 * after every tap.
	 */
	@Test
	public void opensOnDetectAndTabsSwitchFragmentsAndTitles() {
		SpecActivity activity = Robolectric.buildActivity(SpecActivity.class).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.id_spec_title_tv);
		assertEquals(activity.getString(R.string.detect_title_water), title.getText().toString());
		assertTrue(visible(activity, SpecDetectFragment.class));

		activity.findViewById(R.id.id_nav_record_btn).performClick();
		assertEquals(activity.getString(R.string.detect_title_record), title.getText().toString());
		assertTrue(visible(activity, SpecRecordFragment.class));

		activity.findViewById(R.id.id_nav_setting_btn).performClick();
		assertEquals(activity.getString(R.string.user_info_setting), title.getText().toString());
		assertTrue(visible(activity, SpecSettingFragment.class));

		// Going back to detect must show the detect fragment again and hide the setting fragment
		// shown just before.
		activity.findViewById(R.id.id_nav_detect_btn).performClick();
		assertEquals(activity.getString(R.string.detect_title_water), title.getText().toString());
		assertTrue(visible(activity, SpecDetectFragment.class));
	}

	/**
	 * Returns true only if every non-null fragment is visible exactly when it is of the given
	 * type. For example, a visible detect fragment with hidden record and setting fragments passes
	 * for SpecDetectFragment. With no fragments at all it also returns true.
	 */
	private static boolean visible(SpecActivity activity, Class<?> type) {
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible() != type.isInstance(f)) {
				return false;
			}
		}
		return true;
	}
}
