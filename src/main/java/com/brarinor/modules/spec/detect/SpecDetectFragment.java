/*
 * Detect tab. It creates the water and micro-environment child fragments once the activity exists,
 * keeps one of them visible, and records which one in viewType. viewType sets the title and the
 * help page index, and is passed to the activity through changeViewType. Requests from the
 * IfragmentInterface methods go to the activity through IRegInterface. The title is set only while
 * this fragment is visible, on resume or when it is shown again.
 */
package com.brarinor.modules.spec.detect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarinor.modules.spec.IRegInterface;
import com.brarinor.modules.spec.ISpecInterface;
import com.brarinor.techdash.R;

/**
 * The detect tab: holds the water and the micro-environment fragments as child fragments, shows
 * one of them, and hands their requests on to the activity's Bluetooth link.
 */
public class SpecDetectFragment extends Fragment implements IfragmentInterface {

	/** The view shown; also the common question page's index. */
	public static final int VIEW_TYPE_WATER = 34;
	public static final int VIEW_TYPE_MICRO = 35;

	private SpecDetectFragmentDetectWaterFragment waterFragment;
	private SpecDetectFragmentDetectMicroEvnFragment microEvnFragment;
	private int viewType = VIEW_TYPE_WATER;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_spec_detect, container, false);
		view.findViewById(R.id.id_spec_help_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonQuestionActivity.class);
				// viewType is read at click time, so it follows any switch made after the view was
				// built.
				intent.putExtra("specPageIndex", viewType);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager manager = getChildFragmentManager();
		// Both children are created here, so getWaterFragment and getMicroEvnFragment return null
		// until onActivityCreated has run.
		waterFragment = new SpecDetectFragmentDetectWaterFragment();
		microEvnFragment = new SpecDetectFragmentDetectMicroEvnFragment();
		manager.beginTransaction()
				.add(R.id.id_spec_detect_fragment, waterFragment)
				.add(R.id.id_spec_detect_micro_env_fragment, microEvnFragment)
				.hide(microEvnFragment)
				.commit();
		// Runs the commit at once, so both children are attached before this method returns
		// instead of on a later pass of the main loop.
		manager.executePendingTransactions();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs while another tab hides this one; skipping the title then keeps the
		// visible tab's title.
		if (!isHidden()) {
			showTitle();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showTitle();
		}
	}

	private void showTitle() {
		((ISpecInterface) getActivity()).setFragmentTitle(getString(viewType == VIEW_TYPE_MICRO
				? R.string.detect_title_micro_evn : R.string.detect_title_water));
	}

	private IRegInterface regInterface() {
		return (IRegInterface) getActivity();
	}

	public SpecDetectFragmentDetectWaterFragment getWaterFragment() {
		return waterFragment;
	}

	public SpecDetectFragmentDetectMicroEvnFragment getMicroEvnFragment() {
		return microEvnFragment;
	}

	public int getViewType() {
		return viewType;
	}

	/** Rescans when no detector is connected, else disconnects. */
	@Override
	public void onClickParentEvent() {
		if (com.brarinor.modules.spec.SpecActivity.isConnecting) {
			regInterface().mConnect(false);
		} else {
			regInterface().reScan4Device();
		}
	}

	@Override
	public void writeCmd2Device(int status) {
		regInterface().writeCharacteristic2Device(status);
	}

	@Override
	public void water2micro() {
		switchTo(VIEW_TYPE_MICRO);
	}

	@Override
	public void micro2water() {
		switchTo(VIEW_TYPE_WATER);
	}

	private void switchTo(int type) {
		viewType = type;
		// Hiding and showing, instead of replacing, keeps both children and their state; executing
		// at once makes the visible child match viewType before the activity is told and the title
		// changes.
		getChildFragmentManager().beginTransaction()
				.hide(type == VIEW_TYPE_MICRO ? waterFragment : microEvnFragment)
				.show(type == VIEW_TYPE_MICRO ? microEvnFragment : waterFragment)
				.commit();
		getChildFragmentManager().executePendingTransactions();
		// SpecActivity routes frames 1 to 4 by this value, so it must change together with the
		// visible child.
		regInterface().changeViewType(type);
		showTitle();
	}
}
