/*
 * Draws a horizontal gauge of three coloured bands between startScale and endScale, split at
 * partMinScale and partMaxScale, with percentage scale labels underneath, a caption inside each
 * band and, once setProgress has run, a cursor image carrying a text label above the bands.
 * Colours, text size, captions and the cursor image come from XML attributes in the constructor,
 * which then builds the paints that draw and the measuring helpers rely on. onMeasure stores the
 * view size, and draw places everything as fractions of it. The cursor position is a fraction of
 * the width animated from 0 to the value passed to setProgress, while its label is read from
 * processValue on each draw.
 */
package com.brarinor.widgets.cursor4water;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brarinor.techdash.R;

public class WaterRangeView extends View {

    private final int DEFAULT_TEXT_SIZE = 18;
    private final int DEFAULT_DRY_COLOR = Color.RED;
    private final int DEFAULT_NORMAL_COLOR = Color.BLUE;
    private final int DEFAULT_MOIST_COLOR = Color.GREEN;
    private final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private final int DEFAULT_CURSOR_TEXT_COLOR = Color.GRAY;
    private final int DEFAULT_PROGRESS = 80;

    private int dryColor;
    private int normalColor;
    private int moistColor;
    private int textColor;
    private int scaleTextColor;
    private int cursorTextColor;
    /**
     * Final cursor position as a fraction of the width, 0 at the left edge and 1 at the right;
     * draw uses it to pick the cursor box's shift.
     */
    private float mProgress;
    private float textSize;

    private String dryString;
    private String normalString;
    private String moistString;

    /**
     * Set in onMeasure and zero until then; every coordinate in draw is a fraction of these.
     */
    private int width = 0;
    private int height = 0;

    private Paint paint4cursor = null;
    private Paint paint4rangLeft = null;
    private Paint paint4rangMedium = null;
    private Paint paint4rangRight = null;
    private Paint paint4rangScale = null;
    private Paint paint4rangSolidText = null;
    private int cursorImg = 0;

    private ValueAnimator animator;
    private float mTempProgress;

    /**
     * Scale values in percent; a value v maps to x = width * (v - startScale) / (endScale -
     * startScale).
     */
    private float startScale = 20.0f  ;
    private float partMinScale = 30.0f  ;
    private float partMaxScale = 38.0f ;
    private float endScale = 60.0f ;
    private float processValue = 0.0f ;

    /**
     * Band captions drawn inside the bar, replaced by empty strings when the attribute is absent
     * so draw can still measure and draw them.
     */
    private String drysing = "" ;
    private String normalsing = "" ;
    private String moistsing = "" ;

    private Bitmap cursorBitmap ;
    String cursorString = "0%";
    float cursorValue = 0f;
    float cursorWidth = 0f;
    float cursorShift = 0f;

    public WaterRangeView(Context context) {
        this(context, null);
    }

    public WaterRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray must be recycled, hence the finally block; attributes missing from XML
        // fall back to the DEFAULT_ values, and getDimension returns the default 18 unchanged as
        // pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaterRangeView);
        if (ta != null) {
            try {
                dryColor = ta.getColor(R.styleable.WaterRangeView_water_dry_color, DEFAULT_DRY_COLOR);
                normalColor = ta.getColor(R.styleable.WaterRangeView_water_normal_color, DEFAULT_NORMAL_COLOR);
                moistColor = ta.getColor(R.styleable.WaterRangeView_water_moist_color, DEFAULT_MOIST_COLOR);
                textColor  = ta.getColor(R.styleable.WaterRangeView_water_text_color, DEFAULT_TEXT_COLOR);
                scaleTextColor  = ta.getColor(R.styleable.WaterRangeView_water_scale_text_color, DEFAULT_TEXT_COLOR);
                cursorTextColor  = ta.getColor(R.styleable.WaterRangeView_water_cursor_text_color, DEFAULT_CURSOR_TEXT_COLOR);

                mProgress = ta.getFloat(R.styleable.WaterRangeView_water_range_progress, DEFAULT_PROGRESS);
                textSize = ta.getDimension(R.styleable.WaterRangeView_water_text_size, DEFAULT_TEXT_SIZE);
                dryString = ta.getString(R.styleable.WaterRangeView_water_dry_string);
                normalString = ta.getString(R.styleable.WaterRangeView_water_normal_string);
                moistString = ta.getString(R.styleable.WaterRangeView_water_moist_string);
                cursorImg = ta.getResourceId(R.styleable.WaterRangeView_water_cursor_bg, 0);

                drysing = ta.getString(R.styleable.WaterRangeView_detect_result_dry);
                normalsing = ta.getString(R.styleable.WaterRangeView_detect_result_medium);
                moistsing = ta.getString(R.styleable.WaterRangeView_detect_result_moisture);
                if (null == drysing) drysing = "";
                if (null == normalsing) normalsing = "";
                if (null == moistsing) moistsing = "";

            } finally {
                ta.recycle();
            }
        }
        initView(context);
    }

    public WaterRangeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void initView(Context context) {
        initialPaintor();
        setDryString(dryString);
        setNormalString(normalString);
        setMoistString(moistString);
    }

    /**
     * Scale and caption paints get the same text size, so getScaleWidth, which measures with the
     * scale paint, also gives correct caption widths.
     */
    private void initialPaintor() {

        paint4cursor = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint4cursor.setColor(cursorTextColor);
        paint4cursor.setTextSize(textSize);
        paint4cursor.setStyle(Paint.Style.FILL);
        paint4cursor.setStrokeWidth(0.1f);

        paint4rangLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint4rangLeft.setStyle(Paint.Style.FILL);
        paint4rangLeft.setStrokeWidth(3f);
        paint4rangLeft.setColor(dryColor);

        paint4rangRight = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint4rangRight.setStyle(Paint.Style.FILL);
        paint4rangRight.setStrokeWidth(3f);
        paint4rangRight.setColor(moistColor);

        paint4rangMedium = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint4rangMedium.setColor(Color.WHITE);
        paint4rangMedium.setStyle(Paint.Style.FILL);
        paint4rangMedium.setStrokeWidth(3f);
        paint4rangMedium.setColor(normalColor);

        paint4rangSolidText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint4rangSolidText.setColor(textColor);
        paint4rangSolidText.setTextSize(textSize);
        paint4rangSolidText.setStyle(Paint.Style.FILL);
        paint4rangSolidText.setStrokeWidth(0.1f);

        paint4rangScale = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint4rangScale.setColor(scaleTextColor);
        paint4rangScale.setTextSize(textSize);
        paint4rangScale.setStyle(Paint.Style.FILL);
        paint4rangScale.setStrokeWidth(0.1f);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        canvas.translate(0.0f,0.0f);
        cursorBitmap = BitmapFactory.decodeResource(getResources(), cursorImg);

        // Bands span 40% to 70% of the height. With default scales and a 400 px width, the dry
        // band covers x 0 to 100, normal 100 to 180 and moist 180 to 400.
        canvas.drawRect(new RectF(0f,height *0.4f,width *(partMinScale - startScale )/ (endScale -startScale),height *0.7f),paint4rangLeft);
        canvas.drawRect(new RectF(width  * (partMinScale - startScale )/ (endScale -startScale),height *0.4f,width  * (partMaxScale - startScale )/ (endScale - startScale),height *0.7f),paint4rangMedium);
        canvas.drawRect(new RectF(width  * (partMaxScale - startScale )/ (endScale - startScale),height *0.4f,width  * 1,height *0.7f),paint4rangRight);

        // Scale labels share a baseline half a text line above the bottom; the first is
        // left-aligned at 0, the two boundary labels are centred by subtracting half their width,
        // and the last is right-aligned to the view edge so it stays inside.
        canvas.drawText(String.valueOf((int)startScale + "%"), 0 , height - getScaleHeight()*0.5f , paint4rangScale);
        canvas.drawText(String.valueOf((int)partMinScale + "%"),width * (partMinScale - startScale )/ (endScale -startScale) - getScaleWidth(String.valueOf((int)partMinScale + "%"))*0.5f , height - getScaleHeight()*0.5f , paint4rangScale);
        canvas.drawText(String.valueOf((int)partMaxScale + "%"),width * (partMaxScale - startScale )/ (endScale -startScale) - getScaleWidth(String.valueOf((int)partMaxScale + "%"))*0.5f , height - getScaleHeight()*0.5f , paint4rangScale);
        canvas.drawText(String.valueOf((int)endScale + "%"),width * 1 - getScaleWidth(String.valueOf((int)endScale + "%")), height - getScaleHeight()*0.5f , paint4rangScale);

        // Each caption is centred on its band's midpoint, half the sum of the band's two ends in
        // scale units; with defaults and 400 px that gives x 50, 140 and 290, on a baseline 0.4 of
        // a text line above the band's bottom.
        canvas.drawText(drysing,width *((partMinScale - startScale) / (endScale - startScale)) *  0.5f - getScaleWidth(drysing)*0.5f ,height *0.7f- getScaleHeight() * 0.4f,paint4rangSolidText);
        canvas.drawText(normalsing,width *((partMinScale + partMaxScale - startScale * 2) / (endScale - startScale)) * 0.5f - getScaleWidth(normalsing)*0.5f ,height *0.7f- getScaleHeight() * 0.4f,paint4rangSolidText);
        canvas.drawText(moistsing,width *((partMaxScale + endScale - startScale * 2) / (endScale - startScale)) * 0.5f - getScaleWidth(moistsing)*0.5f ,height *0.7f- getScaleHeight() * 0.4f,paint4rangSolidText);

        if (null != animator) {
            cursorString = getValueDesc(getProcessValue());
            // The cursor box is 8% of the width plus the label width, and the shift centres it on
            // the cursor x. The edge tests use the final mProgress, so one shift holds for the
            // whole animation: at the left it becomes 0 so the box starts at the cursor, at the
            // right the full box width so it ends there. Example: width 400 and a 40 px label give
            // a 72 px box and shift 36; with mProgress 0.05 the cursor x is 20, so the shift is 0.
            cursorShift = (width * 0.08f + paint4cursor.measureText(cursorString)) / 2;
            if (width * mProgress <= cursorShift) {
                cursorShift = 0f;
            }
            if (width * ( 1 - mProgress) <= cursorShift) {
                cursorShift = width * 0.08f + paint4cursor.measureText(cursorString);
            }
            // The bitmap is stretched from 2% to 40% of the height, just above the bands, and the
            // label starts 4% of the width inside the box's left edge.
            canvas.drawBitmap(cursorBitmap , null , new RectF(width * mTempProgress - cursorShift,height * 0.02f,width * (mTempProgress + 0.08f) + paint4cursor.measureText(cursorString) - cursorShift ,height * 0.4f) , paint4cursor);
            canvas.drawText(cursorString , width * (mTempProgress + 0.04f) - cursorShift ,height * 0.38f - getScaleHeight() * 0.8f , paint4cursor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the parent's size for exact or at-most specs and the minimum plus
        // padding only when unspecified.
        height = getDefaultSize(
                getSuggestedMinimumHeight() + getPaddingTop()
                        + getPaddingBottom(), heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth()
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Replaces the four scale points and redraws. For the bands to run left to right they must
     * ascend, start < partMin < partMax < end; equal start and end divides by zero, giving
     * infinite or NaN coordinates.
     */
    public void setMeasureWidth (float startScale,float partMinScale,float partMaxScale,float endScale) {
        this.startScale = startScale ;
        this.partMaxScale = partMaxScale ;
        this.partMinScale = partMinScale ;
        this.endScale = endScale ;

        invalidate();
    }

    /**
     * Starts a 2 second animation from the left edge to progress, a fraction of the width; every
     * call builds a new animator, and each frame stores the animated value and requests a redraw.
     */
    public void setProgress(float progress) {

        mProgress = progress;

        animator = ValueAnimator.ofFloat(0, progress);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTempProgress = (float) animation.getAnimatedValue();
                // Compares with the shared mProgress, so after a later call lowers it, frames from
                // an older animator that pass the new value request no redraw.
                if (mTempProgress <= mProgress) {
                    invalidate();
                }
            }
        });
        animator.start();

    }

    /**
     * Cuts the float's text to four characters without rounding, then adds a percent sign: 45.678
     * gives "45.6%", 5.0 gives "5.0%".
     */
    private String getValueDesc(float value) {
        String cursorString = String.valueOf(value);
        if (cursorString.length() > 4) {
            cursorString = cursorString.substring(0, 4);
        }

        return cursorString + "%";
    }

    public String getDryString() {
        return dryString;
    }

    public void setDryString(String dryString) {
        this.dryString = dryString;
    }

    public String getNormalString() {
        return normalString;
    }

    public void setNormalString(String normalString) {
        this.normalString = normalString;
    }

    public String getMoistString() {
        return moistString;
    }

    public void setMoistString(String moistString) {
        this.moistString = moistString;
    }
    /**
     * Line height of the scale paint, bottom minus top rounded up; draw offsets baselines by it,
     * so the paints must already exist.
     */
    public int getScaleHeight() {
        Paint.FontMetrics fm = paint4rangScale.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    public float getScaleWidth(String str) {
        return paint4rangScale.measureText(str);
    }

    public float getProcessValue() {
        return processValue;
    }

    public void setProcessValue(float processValue) {
        this.processValue = processValue;
    }
}
