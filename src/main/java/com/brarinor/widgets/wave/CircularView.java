package com.brarinor.widgets.wave;
// SKELETON
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class CircularView extends View {
	public CircularView(Context context, AttributeSet attrs) { super(context, attrs); }
	public void startWave() {}
	public void setProgress(float progress) {}
	public float getProgress() { return 0; }
}
