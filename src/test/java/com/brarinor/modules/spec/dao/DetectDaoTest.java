/*
 * Inserts readings through DetectDao and queries them back with the raw WHERE clause the charts
 * use, checking each filter in it against one row built to fail it.
 */
package com.brarinor.modules.spec.dao;

import static org.junit.Assert.assertEquals;

import com.brarinor.base.MlzApplication;
import com.brarinor.modules.spec.dao.model.DetectModel;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetectDaoTest {

	/**
	 * Builds a reading with detect type 39 and nurser type 0 fixed; the part, value, time and user
	 * vary, so each row can miss one filter.
	 */
	private static DetectModel reading(int partType, double value, long time, String userId) {
		DetectModel model = new DetectModel();
		model.setDetectType(39);
		model.setDetectValue(value);
		model.setInsertTime(new Date(time));
		model.setNurserType(0);
		model.setPartType(partType);
		model.setUserId(userId);
		return model;
	}

	@Test
	public void insertedReadingsComeBackThroughTheChartsRawQuery() {
		DetectDao dao = ((MlzApplication) RuntimeEnvironment.getApplication()).getDaoSession().getDetectDao();
		// The window spans one day: end is start plus 86,400,000 ms.
		long start = 1_700_000_000_000L;
		long end = start + 86_400_000L;
		dao.insert(reading(21, 45.5, start + 1000, "7"));
		dao.insert(reading(21, 50, start + 2000, "7"));
		dao.insert(reading(21, 0, start + 3000, "7"));
		dao.insert(reading(337, 22, start + 4000, "7"));
		dao.insert(reading(21, 60, start + 5000, "8"));
		dao.insert(reading(21, 60, end, "7"));

		// Only the first two rows pass: the third has value 0, the fourth has part 337, the fifth
		// has user 8, and the sixth is at end, which the strict "<" leaves out.
		List<DetectModel> rows = dao.queryRaw("WHERE PART_TYPE = ? AND DETECT_TYPE = ? AND USER_ID = ? AND INSERT_TIME > ? AND INSERT_TIME < ? AND DETECT_VALUE != 0  ORDER BY _id ASC",
				"21", "39", "7", String.valueOf(start), String.valueOf(end));
		assertEquals(2, rows.size());
		// Ordering by _id gives insertion order, so 45.5 comes before 50.
		assertEquals(45.5, rows.get(0).getDetectValue(), 0);
		assertEquals(start + 1000, rows.get(0).getInsertTime().getTime());
		assertEquals(50, rows.get(1).getDetectValue(), 0);
	}
}
