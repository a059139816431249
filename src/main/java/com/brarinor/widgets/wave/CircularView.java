/*
 * Draws a progress ring, an optional thumb at the ring's end, and inside the ring two sine waves
 * whose level rises with the progress. The constructor reads the XML attributes into fields and
 * paints. setProgress clamps the value and redraws. startWave posts a Runnable that moves the
 * phase forward every frame and invalidates. onDraw clips to the inner circle, draws both waves,
 * then paints the ring and thumb over them. onDetachedFromWindow removes the Runnable, which ends
 * the loop.
 */
package com.brarinor.widgets.wave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brarinor.techdash.R;

/**
 * 水分检测的进度环: a ring that fills with the progress (0..1), a thumb at its end, and inside
 * it two moving waves whose level rises with the progress.
 */
public class CircularView extends View {

	/**
	 * With the default waveHz of 0.5, each step adds 2π·0.5·16/1000 ≈ 0.050 rad to the phase. A
	 * full cycle therefore takes about 125 steps, or 2 s.
	 */
	private static final long FRAME_MS = 16;

	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint abovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint belowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Path clip = new Path();
	private final Path wave = new Path();

	private float strokeWidth;
	private float progress;
	private boolean thumbVisible;
	private int waveLength;
	private int waveHeight;
	private float waveHz;
	/** The waves' phase in radians, moved on by startWave. */
	private float phase = 0;

	public CircularView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularView);
		try {
			// strokeWidth has to be read before the stroke calls below, because stroke copies it
			// into the paints.
			strokeWidth = a.getDimension(R.styleable.CircularView_stroke_width, 10);
			progress = a.getFloat(R.styleable.CircularView_progress, 0);
			thumbVisible = a.getBoolean(R.styleable.CircularView_thumb_visible, true);
			waveLength = a.getInt(R.styleable.CircularView_wave_length, 200);
			waveHeight = a.getInt(R.styleable.CircularView_wave_height, 10);
			waveHz = a.getFloat(R.styleable.CircularView_wave_hz, 0.5f);
			int progressColor = a.getColor(R.styleable.CircularView_progress_color, Color.CYAN);
			stroke(progressPaint, progressColor);
			stroke(backgroundPaint, a.getColor(R.styleable.CircularView_progress_background_color, Color.LTGRAY));
			thumbPaint.setColor(progressColor);
			abovePaint.setColor(a.getColor(R.styleable.CircularView_above_wave_color, 0x8000A0E8));
			belowPaint.setColor(a.getColor(R.styleable.CircularView_blow_wave_color, 0x4000A0E8));
		} finally {
			a.recycle();
		}
	}

	private void stroke(Paint paint, int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}

	/** Starts moving the waves; they stop when the view leaves its window. */
	public void startWave() {
		// Removing the Runnable first keeps repeated startWave calls from running two loops at
		// once, which would double the wave speed.
		removeCallbacks(waveStep);
		post(waveStep);
	}

	private final Runnable waveStep = new Runnable() {
		@Override
		public void run() {
			// Wrapping the phase at 2π keeps it small, so float precision does not degrade as time
			// passes.
			phase = (float) ((phase + 2 * Math.PI * waveHz * FRAME_MS / 1000) % (2 * Math.PI));
			invalidate();
			// The Runnable posts itself again, so the loop runs until removeCallbacks is called.
			postDelayed(this, FRAME_MS);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(waveStep);
		super.onDetachedFromWindow();
	}

	/** The ring's progress, 0..1 (values beyond are clamped); the animator's "progress" property. */
	public void setProgress(float progress) {
		this.progress = Math.max(0, Math.min(1, progress));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// the thumb's radius is the stroke width
		float radius = Math.min(cx, cy) - strokeWidth;
		// Keeping the waves at inner stops them from running under the ring's stroke. In a view
		// too small for that, inner ≤ 0 and the waves are skipped.
		float inner = radius - strokeWidth;
		if (inner > 0) {
			canvas.save();
			clip.reset();
			clip.addCircle(cx, cy, inner, Path.Direction.CW);
			canvas.clipPath(clip);
			// Progress 0 puts the level at the bottom of the inner circle (cy + inner), 0.5 at cy,
			// and 1 at the top (cy − inner).
			float level = cy + inner - 2 * inner * progress;
			// The lower wave is shifted by π, so the two waves move in opposite phase.
			drawWave(canvas, belowPaint, level, (float) (phase + Math.PI), cx - inner, cx + inner, cy + inner);
			drawWave(canvas, abovePaint, level, phase, cx - inner, cx + inner, cy + inner);
			canvas.restore();
		}
		canvas.drawCircle(cx, cy, radius, backgroundPaint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The arc starts at −90°, which is 12 o'clock, and sweeps clockwise by 360·progress
		// degrees.
		canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
		if (thumbVisible) {
			// The thumb sits at the end of the arc. At progress 0.25 the angle is 0 rad, which
			// places it at (cx + radius, cy), or 3 o'clock.
			double angle = Math.toRadians(360 * progress - 90);
			canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle),
					strokeWidth, thumbPaint);
		}
	}

	/** A sine wave around the level, filled down to the bottom. */
	private void drawWave(Canvas canvas, Paint paint, float level, float wavePhase, float left,
			float right, float bottom) {
		wave.reset();
		// The path starts at the bottom-left, follows the sine across, drops to the bottom-right
		// and closes. This fills the whole area below the wave.
		wave.moveTo(left, bottom);
		for (float x = left; x <= right; x += 4) {
			// waveLength is the number of pixels per cycle. waveHeight is how far the wave rises
			// above and falls below the level.
			wave.lineTo(x, level + waveHeight * (float) Math.sin(2 * Math.PI * (x - left) / waveLength + wavePhase));
		}
		wave.lineTo(right, bottom);
		wave.close();
		canvas.drawPath(wave, paint);
	}
}
