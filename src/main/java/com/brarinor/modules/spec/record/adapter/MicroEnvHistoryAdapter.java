/*
 * Binds a caller-supplied list of string maps to list rows, one map per row, showing four texts
 * read under fixed keys: a label, a time, a value and an analysis. The caller hands in the list
 * through the setter before the list view asks for rows. getView inflates a row layout only when
 * it is given no recycled view, and keeps that row's four text views in a ViewHolder stored as the
 * view's tag. Reused views get their holder back from the tag, and item ids are simply row
 * positions.
 */
package com.brarinor.modules.spec.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;

import java.util.HashMap;
import java.util.List;

public class MicroEnvHistoryAdapter extends BaseAdapter {
	private List<HashMap<String, String>> detectMicroEnvList;
	private Context mContext;
	private LayoutInflater mInflater;

	public MicroEnvHistoryAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<HashMap<String, String>> getDetectMicroEnvList() {
		return detectMicroEnvList;
	}

	/**
	 * The list is kept by reference, not copied, and this setter does not itself notify observers
	 * of the change.
	 */
	public void setDetectMicroEnvList(
			List<HashMap<String, String>> detectMicroEnvList) {
		this.detectMicroEnvList = detectMicroEnvList;
	}

	/**
	 * size() is called on the stored list directly, so the setter must run before the adapter
	 * serves any row.
	 */
	@Override
	public int getCount() {
		return detectMicroEnvList.size();
	}

	@Override
	public Object getItem(int position) {
		return detectMicroEnvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared across calls, this only ever refers to the holder of the row being bound in the
	 * current getView call.
	 */
	private ViewHolder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> map = detectMicroEnvList.get(position);
		// Inflating and looking up views happens only for a fresh row; recycled rows skip both.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_micro_env_history_item, null);
			holder.whiteHistoryAvgLabel = (TextView) convertView.findViewById(R.id.id_micro_env_history_avg_label);
			holder.whiteHistoryTime = (TextView) convertView.findViewById(R.id.id_micro_env_history_time);
			holder.whiteHistoryAvgValue = (TextView) convertView.findViewById(R.id.id_micro_env_history_avg_value);
			holder.whiteHistoryValueAnaysis = (TextView) convertView.findViewById(R.id.id_micro_env_history_value_anaysis);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// All four texts are set on every call, so a recycled row keeps nothing from its previous
		// position.
		holder.whiteHistoryAvgLabel.setText(map.get(Constants.MICRO_EVN_ITEM_LABEL));
		holder.whiteHistoryTime.setText(map.get(Constants.MICRO_EVN_ITEM_TIME));
		holder.whiteHistoryAvgValue.setText(map.get(Constants.MICRO_EVN_ITEM_VALUE));
		holder.whiteHistoryValueAnaysis.setText(map.get(Constants.MICRO_EVN_ITEM_ANLYSIS));
		return convertView;
	}

	static class ViewHolder {
		TextView whiteHistoryAvgLabel;
		TextView whiteHistoryTime;
		TextView whiteHistoryAvgValue;
		TextView whiteHistoryValueAnaysis;
	}
}
