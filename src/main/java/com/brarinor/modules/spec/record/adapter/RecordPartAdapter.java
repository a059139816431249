/*
 * Binds a caller-supplied list of string maps to category rows, each drawn as an icon plus a
 * label. It uses the same recycling pattern as a plain list adapter: a row is inflated only when
 * no recycled view is given, and its image and text views are cached in a ViewHolder kept as the
 * view's tag. For each row, the type string is parsed as an integer and compared with five
 * constants to pick the icon. The label is always read from the same key whatever the type.
 */
package com.brarinor.modules.spec.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;

import java.util.HashMap;
import java.util.List;

public class RecordPartAdapter extends BaseAdapter {

	private List<HashMap<String, String>> recordPartList;
	private LayoutInflater mInflater;

	public RecordPartAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<HashMap<String, String>> getRecordPartList() {
		return recordPartList;
	}

	/**
	 * The list is stored by reference, not copied, and the adapter must have it before the list
	 * view calls getCount.
	 */
	public void setRecordPartList(List<HashMap<String, String>> recordPartList) {
		this.recordPartList = recordPartList;
	}

	@Override
	public int getCount() {
		return recordPartList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordPartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A single field is reused by every getView call and points only at the holder of the row
	 * currently being bound.
	 */
	private ViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> map = recordPartList.get(position);
		// New rows are inflated and their two child views looked up once; recycled rows take the
		// cached holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_record_category_item, null);
			holder.categoryImage = (ImageView) convertView
					.findViewById(R.id.id_category_image);
			holder.categoryLabel = (TextView) convertView
					.findViewById(R.id.id_category_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// mapType stays 0 when parsing fails. That includes a missing key, since Integer.parseInt
		// throws NumberFormatException on null. For example, a type of "abc" leaves 0 and goes
		// through the comparisons below unchanged.
		int mapType = 0;
		try{
			mapType =Integer.parseInt(map.get(Constants.BODY_PART_TYPE));
		}catch( NumberFormatException e){
			// an unparsable type shows the label with no icon
		}
		// The four body parts and the micro environment have an icon. Any other type, including 0, shows its label
		// with no icon, so a recycled row keeps nothing of the earlier row.
		if(Constants.BODY_PART_EYE == mapType){
			holder.categoryImage.setImageResource(R.drawable.ic_part_eye4record);
			holder.categoryLabel.setText(map.get(Constants.BODY_PART_LABEL));
		}else if(Constants.BODY_PART_FACE == mapType){
			holder.categoryImage.setImageResource(R.drawable.ic_part_face4record);
			holder.categoryLabel.setText(map.get(Constants.BODY_PART_LABEL));
		}else if(Constants.BODY_PART_HAND == mapType){
			holder.categoryImage.setImageResource(R.drawable.ic_part_hand4record);
			holder.categoryLabel.setText(map.get(Constants.BODY_PART_LABEL));
		}else if(Constants.BODY_PART_NECK == mapType){
			holder.categoryImage.setImageResource(R.drawable.ic_part_neck4record);
			holder.categoryLabel.setText(map.get(Constants.BODY_PART_LABEL));
		}else if(Constants.MICRO_EVN == mapType){
			holder.categoryImage.setImageResource(R.drawable.ic_env4record);
			holder.categoryLabel.setText(map.get(Constants.BODY_PART_LABEL));
		}else{
			holder.categoryImage.setImageDrawable(null);
			holder.categoryLabel.setText(map.get(Constants.BODY_PART_LABEL));
		}
		return convertView;
	}

	/**
	 * Caches the icon and label views of one inflated row so findViewById runs only when the row
	 * is first created.
	 */
	static class ViewHolder {
		ImageView categoryImage;
		TextView categoryLabel;
	}
}
