package com.brarinor.modules.spec.record;
// SKELETON: the record issue completes it
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarinor.modules.spec.ISpecInterface;
import com.brarinor.techdash.R;

public class SpecRecordFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_spec_record, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		showTitle();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showTitle();
		}
	}

	private void showTitle() {
		((ISpecInterface) getActivity()).setFragmentTitle(getString(R.string.detect_title_record));
	}
}
