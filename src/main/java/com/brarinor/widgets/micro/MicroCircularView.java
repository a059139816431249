package com.brarinor.widgets.micro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.brarinor.techdash.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义环形渐变提示条
 */
@SuppressLint("NewApi")
public class MicroCircularView extends View {

	private static final float SCALE_LINE_LENGTH = 50F;
	/**
	 * 绘制移动球添加图片
	 */
	private Bitmap ballBitmap;

	/**
	 * The radius of the wheel.
	 */
	private float mRadius;

	/**
	 * The rect of the circle (i.e. bounds for the circle).
	 */
	private final RectF mCircleBounds = new RectF();

	/**
	 * The colour of the progress "wheel".
	 */
	private int mProgressColor;

	/**
	 * color setting
	 */
	private int mProgressBackgroundColor;

	/**
	 * The paint for the thumb "wheel".
	 */
	private Paint mThumbColorPaint = null;

	/**
	 * The radius of the thumb circle.
	 */
	private int mThumbRadius = 20;

	/**
	 * The paint of the unfilled wheel behind.
	 */
	private Paint mBackgroundColorPaint = null;

	/**
	 * The paint for text size display
	 */
	private Paint mScalePaintText = null;
	
	/**
	 * The stroke width used to paint the circle.
	 */
	private int mCircleStrokeWidth = 10;

	/**
	 * The gravity of the view.
	 */
	private int mGravity = Gravity.CENTER;

	/**
	 * The horizontal inset calculated with gravity.
	 */
	private int mHorizontalInset = 0;

	/**
	 * The vertical inset calculated with gravity.
	 */
	private int mVerticalInset = 0;

	/**
	 * The last x coordinate of the center of the thumb.
	 */
	private float mThumbPosX;

	/**
	 * The last y coordinate of the center of the thumb.
	 */
	private float mThumbPosY;

	/**
	 * The x parameter to translate the canvas.
	 */
	private float mTranslationOffsetX;

	/**
	 * The y parameter to translate the canvas.
	 */
	private float mTranslationOffsetY;

	/**
	 * A parameter indicating whether we display the thumb.
	 */
	private boolean mIsThumbEnabled = true;
	
	/**
	 * The current count of progress.
	 */
	private float mProgress = 0;
	
	private float textSize = 0;
	
	private int textColor = 0;

	List<Float> ptsList = new ArrayList<Float>();
	int ptsNum = 54;
	
	private Paint mProgressColorPaint;
	
	/**
	 * The default constructor.
	 * 
	 * @param context
	 */
	public MicroCircularView(Context context) {
		// Paints and the ball bitmap are only created by the three-argument constructor; onDraw
		// uses them without checks.
		this(context, null);
	}

	/**
	 * The constructor on xml file used.
	 * 
	 * @param context
	 * @param attrs
	 */
	public MicroCircularView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.micro_circle_circularStyle);
	}

	/**
	 * The constructor on xml file used.
	 * 
	 * @param context
	 * @param attrs
	 * @param defaultStyle
	 */
	public MicroCircularView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);

		final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MicroCircularView,
				defaultStyle, 0);

		if (attributes != null) {
			try {
				setProgressColor(attributes.getColor(R.styleable.MicroCircularView_micro_circle_progress_color, Color.CYAN));
				setProgressBackgroundColor(attributes.getColor(R.styleable.MicroCircularView_micro_circle_progress_background_color, Color.GREEN));
				setProgress(attributes.getFloat(R.styleable.MicroCircularView_micro_circle_progress, 0));
				setWheelSize((int) attributes.getDimension(R.styleable.MicroCircularView_micro_circle_stroke_width, 10));
				setThumbEnabled(attributes.getBoolean(R.styleable.MicroCircularView_micro_circle_thumb_visible, true));
				textSize = attributes.getDimension(R.styleable.MicroCircularView_micro_circle_text_size, 28);
				textColor = attributes.getColor(R.styleable.MicroCircularView_micro_circle_text_color, Color.DKGRAY);	
				mGravity = attributes.getInt(R.styleable.MicroCircularView_android_gravity, Gravity.CENTER);
			} finally {
				attributes.recycle();
			}
		}
		mThumbColorPaint = new Paint();

		// textSize and textColor are read after the setters above already built the paints, so the
		// background paint is rebuilt here to pick them up.
		updateBackgroundColor();
		updateProgressColor();

		InputStream ballStream = getResources().openRawResource(R.raw.ic_detection_track);
		ballBitmap = BitmapFactory.decodeStream(ballStream);
		try {
			ballStream.close();
		} catch (IOException e) {
			// the bitmap is already read
		}
		
		ballBitmap = toSmallImg(ballBitmap);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Draw the background circle
		canvas.translate(mTranslationOffsetX, mTranslationOffsetY);
		
		canvas.drawArc(mCircleBounds, 270, 360, false, mBackgroundColorPaint);
		
		canvas.save();
		LinearGradient lg = new LinearGradient(0,0,SCALE_LINE_LENGTH,0,Color.parseColor("#2E92C3"), Color.parseColor("#E08282"), Shader.TileMode.CLAMP);
		// The shader stays on the paint, so from the second frame on the first drawArc also uses
		// the gradient. The gradient runs from x 0 to 50 in the centred canvas and clamps beyond
		// that, so points left of centre get the first colour and points from x 50 get the second.
		mBackgroundColorPaint.setShader(lg); 
		canvas.drawArc(mCircleBounds, 270, 360, false, mBackgroundColorPaint);
		canvas.restore();  

		if (isThumbEnabled()) {
			float mCurrentRotation = getCurrentRotation();
			canvas.drawArc(mCircleBounds, 270, mCurrentRotation, false, mProgressColorPaint);
			canvas.save();
			// The thumb sits at angle 0 (three o'clock) while the arc starts at twelve, hence the
			// 90 degree shift. Progress 0.25 gives 90 degrees of arc, a rotation of 0, and the
			// thumb at the arc end.
			canvas.rotate(mCurrentRotation-90);
			canvas.drawBitmap(ballBitmap, mThumbPosX - ballBitmap.getWidth()/2f,
						mThumbPosY - ballBitmap.getHeight()/2f, mThumbColorPaint);
			canvas.restore();
		}
	}

	private Bitmap toSmallImg(Bitmap temImg) {
		Matrix matrix = new Matrix();
		// Scales the bitmap up by 1.2 per side; a 40x40 image becomes 48x48.
		matrix.postScale(1.2F, 1.2F);
		// 得到新的图片
		return Bitmap.createBitmap(temImg, 0, 0, temImg.getWidth(), temImg.getHeight(), matrix, true);
	}

	public boolean isThumbEnabled() {
		return mIsThumbEnabled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);

		int size;

		// Try for a width based on our minimum
		if (heightMeasureSpec == 0) {
			size = width;
			computeInsets(0, 0);
		} else if (widthMeasureSpec == 0) {
			// Try for a height based on our minimum
			size = height;
			computeInsets(0, 0);
		} else {
			// If we have both width and height fixed, we should use minimum
			// value
			size = Math.min(width, height);
			computeInsets(width - size, height - size);
		}

		// Get the center of the wheel
		setMeasuredDimension(size, size);
		float mtmpWidth = size * 0.5f;
		float tmpRadius;
		if (isThumbEnabled()) {
			tmpRadius = mThumbRadius * 0.83333333f;
		} else {
			tmpRadius = mCircleStrokeWidth;
		}
		
		// Leaves room for the thumb and half the scale length. With size 300 and the thumb on: 150
		// - 16.67 - 25 = 108.33. Small sizes can make this negative.
		mRadius = mtmpWidth - tmpRadius - SCALE_LINE_LENGTH/2;
		
		// Set the circle rect
		mCircleBounds.set(-(mRadius), -(mRadius), mRadius, mRadius);

		// The thumb position will be computed thanks to the angle and computed
		// radius
		double thumbAngle = 0;
		mThumbPosX = (float) (mRadius * Math.cos(thumbAngle));
		mThumbPosY = (float) (mRadius * Math.sin(thumbAngle));

		// Set the coordinates of the circle center
		mTranslationOffsetX = mHorizontalInset + mtmpWidth;
		mTranslationOffsetY = mVerticalInset + mtmpWidth;
	}

	public int getCircleStrokeWidth() {
		return mCircleStrokeWidth;
	}

	public float getProgress() {
		return this.mProgress;
	}

	public int getProgressColor() {
		return mProgressColor;
	}

	/**
	 * Set the progress "count".
	 * 
	 * @param progress
	 *            values of 1 or more are clamped to 1
	 */
	public void setProgress(float progress) {
		if (progress >= 1){
			mProgress = 1;
		} else {
			// Java's remainder keeps the sign, so -1.25 becomes -0.25 and the arc is drawn
			// backwards. 0.5 stays 0.5.
			mProgress = progress % 1;
		    if(mProgress>1)
		    	mProgress = 1;
		    
		}

		// Redraw
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		mProgressBackgroundColor = color;
		updateBackgroundColor();
	}

	public void setProgressColor(int color) {
		mProgressColor = color;
		updateProgressColor();
	}

	public void setThumbEnabled(boolean isThumbEnabled) {
		mIsThumbEnabled = isThumbEnabled;
	}

	public void setWheelSize(int circleStrokeWidth) {
		// Both paints take their stroke width from this value, so both are rebuilt.
		mCircleStrokeWidth = circleStrokeWidth;
		updateBackgroundColor();
		updateProgressColor();
	}

	/**
	 * Compute the insets in function of the inner circle radius and the needed
	 * space for the view.
	 */
	private void computeInsets(int dx, int dy) {
		int absoluteGravity = mGravity;
		// Below API 16 START and END keep their left and right bits, so they act as LEFT and RIGHT
		// whatever the layout direction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			absoluteGravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());

		switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			mHorizontalInset = 0;
			break;
		case Gravity.RIGHT:
			mHorizontalInset = dx;
			break;
		case Gravity.CENTER_HORIZONTAL:
		default:
			// Spare space is split evenly; with dx 100 the inset is 50.
			mHorizontalInset = dx / 2;
			break;
		}

		switch (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			mVerticalInset = 0;
			break;
		case Gravity.BOTTOM:
			mVerticalInset = dy;
			break;
		case Gravity.CENTER_VERTICAL:
		default:
			mVerticalInset = dy / 2;
			break;
		}
	}

	/**
	 * @return
	 * 			the current angle to draw the progress wheel
	 */
	private float getCurrentRotation() {
		// Progress 0.5 gives 180 degrees.
		return 360 * mProgress;
	}

	/**
	 * Update the background colour (and the text colour)
	 */
	private void updateBackgroundColor() {
		// A new paint drops the gradient shader set in onDraw.
		mBackgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundColorPaint.setColor(mProgressBackgroundColor);
		mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
		mBackgroundColorPaint.setStrokeWidth(mCircleStrokeWidth);

		mScalePaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mScalePaintText.setColor(textColor);
		mScalePaintText.setStrokeWidth(0);
		mScalePaintText.setTextSize(textSize);
		invalidate();
	}

	/**
	 * Update the progress wheel colour
	 */
	private void updateProgressColor() {
		mProgressColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressColorPaint.setColor(mProgressColor);
		mProgressColorPaint.setStyle(Paint.Style.STROKE);
		mProgressColorPaint.setStrokeWidth(mCircleStrokeWidth);
		invalidate();
	}

}
