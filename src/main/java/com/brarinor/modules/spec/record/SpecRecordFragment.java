/*
 * Record tab. It builds a fixed list of five parts, of which only the micro-environment row opens
 * a chart activity, and below it lists the current user's stored micro-environment readings,
 * newest first. The history is read again from DETECT each time the tab becomes visible, through
 * onResume or onHiddenChanged, and the adapter is refilled and notified. Each reading shows a
 * label, a time to the minute, a truncated value with its unit and, for humidity, a level.
 */
package com.brarinor.modules.spec.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarinor.base.MlzApplication;
import com.brarinor.base.Session;
import com.brarinor.modules.spec.ISpecInterface;
import com.brarinor.modules.spec.dao.DetectDao;
import com.brarinor.modules.spec.dao.model.DetectModel;
import com.brarinor.modules.spec.record.adapter.MicroEnvHistoryAdapter;
import com.brarinor.modules.spec.record.adapter.RecordPartAdapter;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 记录页：部位列表（微环境一行打开图表）和微环境历史记录
 */
public class SpecRecordFragment extends Fragment {

	private MicroEnvHistoryAdapter historyAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_spec_record, container, false);

		// final because the click listener looks rows up by position, and this list's order is the
		// order shown.
		final List<HashMap<String, String>> partList = new ArrayList<HashMap<String, String>>();
		addPart(partList, Constants.BODY_PART_FACE, R.string.bodyParts4face);
		addPart(partList, Constants.BODY_PART_EYE, R.string.bodyParts4eye);
		addPart(partList, Constants.BODY_PART_HAND, R.string.bodyParts4hand);
		addPart(partList, Constants.BODY_PART_NECK, R.string.bodyParts4neck);
		// Types are stored as strings, so the click listener compares against
		// String.valueOf(MICRO_EVN).
		addPart(partList, Constants.MICRO_EVN, R.string.detect_part_env);
		RecordPartAdapter partAdapter = new RecordPartAdapter(getActivity());
		partAdapter.setRecordPartList(partList);
		ListView partListView = (ListView) view.findViewById(R.id.id_part_category_list);
		partListView.setAdapter(partAdapter);
		partListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 只有微环境有图表
				if (String.valueOf(Constants.MICRO_EVN).equals(partList.get(position).get(Constants.BODY_PART_TYPE))) {
					startActivity(new Intent(getActivity(), SpecRecordMicroEnvLinerDetailActivity.class));
				}
			}
		});

		historyAdapter = new MicroEnvHistoryAdapter(getActivity());
		// Starts empty so the list has an adapter before the first loadHistory fills it.
		historyAdapter.setDetectMicroEnvList(new ArrayList<HashMap<String, String>>());
		((ListView) view.findViewById(R.id.micro_env_history_item)).setAdapter(historyAdapter);
		return view;
	}

	private void addPart(List<HashMap<String, String>> list, int type, int labelId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(Constants.BODY_PART_TYPE, String.valueOf(type));
		map.put(Constants.BODY_PART_LABEL, getString(labelId));
		list.add(map);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 隐藏时不抢标题
		if (!isHidden()) {
			showTitle();
			// The history is loaded only when the tab is visible, so a hidden tab does not query
			// the database.
			loadHistory();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showTitle();
			loadHistory();
		}
	}

	private void showTitle() {
		((ISpecInterface) getActivity()).setFragmentTitle(getString(R.string.detect_title_record));
	}

	/**
	 * 当前用户（未登录为 "-1"）的微环境读数，最新的在前
	 */
	private void loadHistory() {
		String userId = Session.get(getActivity()).getUid();
		if (userId == null || "".equals(userId)) {
			userId = "-1";
		}
		DetectDao detectDao = ((MlzApplication) getActivity().getApplication()).getDaoSession().getDetectDao();
		// Rows with the same INSERT_TIME come in descending _id order, so the later insert is
		// listed first; the type and user are bound as arguments, not joined into the SQL.
		List<DetectModel> models = detectDao.queryRaw("WHERE DETECT_TYPE = ? AND USER_ID = ? ORDER BY INSERT_TIME DESC, _id DESC",
				String.valueOf(Constants.DETECT_TYPE_ENV_MICRO), userId);
		// Minute precision, so two readings taken within the same minute show the same time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (DetectModel model : models) {
			// Any part type other than humidity is labelled and given a unit as temperature.
			boolean humidity = model.getPartType() == Constants.MICRO_EVN_HUMIDITY;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(Constants.MICRO_EVN_ITEM_LABEL, getString(humidity ? R.string.micro_env_history_relative_label : R.string.micro_env_history_avg_label));
			map.put(Constants.MICRO_EVN_ITEM_TIME, format.format(model.getInsertTime()));
			// The cast truncates instead of rounding, for example 48.97 shows as 48.
			map.put(Constants.MICRO_EVN_ITEM_VALUE, getString(R.string.micro_env_history_avg_value, String.valueOf((int) model.getDetectValue()),
					getString(humidity ? R.string.detect_micro_humidity_unit : R.string.detect_micro_temperature_unit)));
			// The level uses the unrounded value, so 48.97 shown as 48 is still below 49;
			// temperature rows get an empty analysis.
			map.put(Constants.MICRO_EVN_ITEM_ANLYSIS, humidity ? getString(R.string.micro_env_history_analysis, getString(humidityLevel(model.getDetectValue()))) : "");
			rows.add(map);
		}
		// The whole list is replaced each time, so readings saved while the tab was hidden appear
		// on the next visit.
		historyAdapter.setDetectMicroEnvList(rows);
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * 与微环境检测页相同的湿度分级：49 以下偏干，71 以下适中，其余偏湿
	 */
	private int humidityLevel(double value) {
		// 49.0 is not below 49, so it falls to level3; 70.99 is still level3, and 71 gives level4.
		if (value < 49) {
			return R.string.detect_micro_value_level1;
		} else if (value < 71) {
			return R.string.detect_micro_value_level3;
		}
		return R.string.detect_micro_value_level4;
	}
}
