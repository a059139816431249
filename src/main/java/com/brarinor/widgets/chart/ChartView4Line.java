/*
 * Draws a line chart inside an Android View with up to three float series: the main values plus
 * the pre and post series, each in its own color. Callers pass in y labels, which also fix the
 * value range, along with x label strings and the series arrays, all through setters. onMeasure
 * caches the width and plot height, and onDraw then paints the axes and grid, the x labels, the
 * connecting segments and finally the dots. Every position uses one mapping: x starts at 10% of
 * the width and spans 85% of it, and y maps the value range onto the plot height, shifted down 30
 * px.
 */
package com.brarinor.widgets.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.brarinor.base.Utils;
import com.brarinor.techdash.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stroke widths and the dot fill flag come from the ChartView4Line styleable attributes. Colors
 * come from the fields, the theme resources and the color setters.
 */
public class ChartView4Line extends View {

	/**
	 * Used only inside the constructor and recycled there once the widths are read.
	 */
	private TypedArray array4line = null;

	private float[] yLabels = new float[] {};
	private String[] xLabels = new String[] {};
	/**
	 * Value range mapped onto the plot height. It is 0 to 100 until setyLabels replaces it with
	 * the first and last label.
	 */
	private float scaleMax = 100;
	private float scaleMin = 0;
	/**
	 * The series arrays are held as given, so the clamping in the draw passes writes back into the
	 * caller's arrays. None may be null, since every pass reads its length.
	 */
	private float[] pointsValue = new float[] {};
	private float[] points4pre = new float[] {};
	private float[] points4post = new float[] {};
	/**
	 * Measured view width in pixels, set by onMeasure. Every x position is a fraction of it.
	 */
	private int axis4x = 0;
	/**
	 * Plot height. A value at scaleMin lands at axis4y + 30 and one at scaleMax at 30.
	 */
	private float axis4y = 0;
	private float line4strokeWidth = 0;
	private float axis4strokeWidth = 0;
	private float point4strokeWidth = 0;
	private boolean point4fill = false;
	private float scale4strokeWidth = 0;
	/**
	 * Cached scaleMax - scaleMin and the divisor of every y mapping, so it must be refreshed
	 * whenever the range changes, as the constructor and setyLabels do.
	 */
	float scaleDistance = 1;
	/**
	 * Grid paint kept apart from the series paints, so the grid's dash effect does not change how
	 * series segments look.
	 */
	private Paint paint4dashLine = null;
	private Paint paint4line = null;
	/**
	 * Main-series color. initPaint gives it only to paint4point; paint4line starts in the theme
	 * gray and takes this color once setLineColor runs.
	 */
	private int lineColor = Color.parseColor("#717071");
	private Paint paint4preLine = null;
	private int preLineColor = Color.parseColor("#FF0000");
	private Paint paint4postLine = null;
	private int postLineColor = Color.parseColor("#717071");
	private Paint paint4scale = null;
	private Paint paint4axis = null;
	private Paint paint4point = null;

	private Context context;

	/**
	 * Chooses dashed instead of solid main-series segments in de_draw4line.
	 */
	private boolean isDashLine = false;

	/**
	 * A chart built in code takes the attribute constructor's defaults.
	 */
	public ChartView4Line(Context context) {
		this(context, null);
	}

	/**
	 * Reads the widths and fill flag first, then sets scaleDistance from the default range, then
	 * builds the paints. initPaint must stay last because the paints copy those widths.
	 */
	public ChartView4Line(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		array4line = context.obtainStyledAttributes(attrs,
				R.styleable.ChartView4Line);
		if (array4line != null) {
			// Widths are read in pixels; the defaults are in dp except the axis width's 3 px.
			line4strokeWidth = array4line.getDimension(R.styleable.ChartView4Line_series_line_stroke_width, Utils.dip2px(context, 1));
			axis4strokeWidth = array4line.getDimension(R.styleable.ChartView4Line_axis_line_stroke_width, 3);
			point4strokeWidth = array4line.getDimension(R.styleable.ChartView4Line_point_line_stroke_width, Utils.dip2px(context, 3));
			scale4strokeWidth = array4line.getDimension(R.styleable.ChartView4Line_scale_line_stroke_width, Utils.dip2px(context, 1));
			point4fill = array4line.getBoolean(R.styleable.ChartView4Line_point_point4fill, false);
			// Returns the attribute array to the framework, so it must not be read after this.
			array4line.recycle();
		}
		scaleDistance = scaleMax - scaleMin;
		initPaint();
	}

	/**
	 * init all paints
	 */
	private void initPaint() {
		paint4dashLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint4dashLine.setStyle(Paint.Style.STROKE);
		paint4dashLine.setColor(getResources()
				.getColor(R.color.theme_second_gray));
		paint4line = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint4line.setStyle(Paint.Style.STROKE);
		paint4line.setColor(getResources()
				.getColor(R.color.theme_second_gray));
		paint4line
				.setStrokeWidth(line4strokeWidth);
		paint4line.setTextSize(Utils.dip2px(context, 12));

		paint4scale = new Paint(Paint.ANTI_ALIAS_FLAG);
		// FILL style makes the tick circles on both axes solid dots. This paint also draws all
		// axis text.
		paint4scale.setStyle(Paint.Style.FILL);
		paint4scale.setColor(getResources()
				.getColor(R.color.theme_second_gray));
		paint4scale.setStrokeWidth(scale4strokeWidth);
		paint4scale.setTextSize(Utils.dip2px(context, 12));

		paint4axis = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint4axis.setStyle(Paint.Style.FILL);
		paint4axis.setColor(getResources()
				.getColor(R.color.theme_second_gray));
		paint4axis.setStrokeWidth(axis4strokeWidth);

		paint4point = new Paint(Paint.ANTI_ALIAS_FLAG);
		// FILL_AND_STROKE gives solid main-series dots, while STROKE draws rings at the halved
		// width.
		if (point4fill) {
			paint4point.setStyle(Paint.Style.FILL_AND_STROKE);
		} else {
			paint4point.setStyle(Paint.Style.STROKE);
		}
		paint4point.setColor(lineColor);
		// Dot outlines use half the configured point width.
		paint4point.setStrokeWidth(point4strokeWidth * 0.5f);

		paint4preLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		// FILL style makes the pre dots drawn with this paint solid. drawLine ignores the style,
		// so the segments are unaffected.
		paint4preLine.setStyle(Paint.Style.FILL);
		paint4preLine.setColor(preLineColor);
		paint4preLine.setStrokeWidth(line4strokeWidth);
		paint4preLine.setTextSize(Utils.dip2px(context, 12));
		
		paint4postLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint4postLine.setStyle(Paint.Style.FILL);
		paint4postLine.setColor(postLineColor);
		paint4postLine.setStrokeWidth(line4strokeWidth);
		paint4postLine.setTextSize(Utils.dip2px(context, 12));

		invalidate();
	}

	/**
	 * Takes the size the parent allows, falling back to the minimum plus padding when the spec is
	 * UNSPECIFIED, then caches the drawing extents. Example: a 1000 x 560 px view gives axis4x
	 * 1000 and axis4y (560 - 60) * 0.9 = 450. The plot then runs from y 30 to 480, leaving 80 px
	 * below it for the x labels.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight()
				+ getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int width = getDefaultSize(
				getSuggestedMinimumWidth() + getPaddingLeft()
						+ getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
		axis4x = width;
		axis4y = (height - 60) * 0.9f;
	}

	/**
	 * draw all axiss
	 * 
	 * @param canvas
	 */
	private void draw4axis(Canvas canvas) {
		// Each y label becomes a horizontal rule at its mapped height, a 5 px tick dot on the left
		// axis and an integer label with a percent sign near the left edge. With axis4y 450 and
		// range 0..100, the label 40 sits at 450 * (1 - 0.4) + 30 = 300, matching getYCoordinate.
		for (int i = 0; i < yLabels.length; i++) {
			// solid baseline for the first label, dashed grid lines for the rest
			if (i == 0) {
				canvas.drawLine(axis4x * 0.1f, axis4y
						* (1 - ((yLabels[i] - scaleMin) / scaleDistance))
						+ 30, axis4x * 0.95f, axis4y
						* (1 - ((yLabels[i] - scaleMin) / scaleDistance))
						+ 30, paint4axis);
			} else {
				onHorizonDashLine(canvas, axis4x * 0.1f, axis4x * 0.95f, axis4y
						* (1 - ((yLabels[i] - scaleMin) / scaleDistance))
						+ 30);
			}
			// The int cast truncates toward zero, so 12.7 shows as 12%.
			String yLabel = (int) yLabels[i] + "%";
			
			canvas.drawCircle(axis4x * 0.1f,
					axis4y
					* (1 - ((yLabels[i] - scaleMin) / scaleDistance))
					+ 30, 5, paint4scale);
			
			// The text starts at 0.5% of the width. Shifting it down by 0.4 of the font height
			// roughly centers the digits on the rule.
			canvas.drawText(yLabel, axis4x * 0.005f, axis4y
					* (1 - ((yLabels[i] - scaleMin) / scaleDistance))
					+ 30 + getFontHeight(paint4scale) * 0.4f, paint4scale);
			// vertical axes on the left and right side
			canvas.drawLine(axis4x * 0.1f, axis4y * 0.05f, axis4x * 0.1f,
						axis4y * (1 - ((yLabels[0] - scaleMin) / scaleDistance))
								+ 30, paint4axis);
			// Both vertical axes run from 5% of the plot height down to the rule of yLabels[0],
			// which after setyLabels is axis4y + 30.
			canvas.drawLine(axis4x * 0.95f, axis4y * 0.05f, axis4x * 0.95f,
						axis4y * (1 - ((yLabels[0] - scaleMin) / scaleDistance))
								+ 30, paint4axis);
		}

	}

	
	/**
	 * Horizontal dashed
	 * @param canvas
	 * @param startXCoordinate
	 * @param endXCoordinate
	 * @param yCoordinate
	 */
	private void onHorizonDashLine(Canvas canvas, float startXCoordinate,
			float endXCoordinate, float yCoordinate) {
		// Builds a fresh path and DashPathEffect on each call: 5 px dashes with 5 px gaps, phase
		// 1, on the gray grid paint.
		Path path = new Path();
		path.moveTo(startXCoordinate, yCoordinate);
		path.lineTo(endXCoordinate, yCoordinate);
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		paint4dashLine.setPathEffect(effects);
		canvas.drawPath(path, paint4dashLine);
	}
	
	/**
	 * two points dashed line
	 * 
	 * @param canvas
	 * @param startXCoordinate
	 * @param startYCoordinate
	 * @param endXCoordinate
	 * @param endYCoordinate
	 */
	private void dashLine(Canvas canvas, float startXCoordinate,
			float startYCoordinate, float endXCoordinate, float endYCoordinate) {
		// Uses the same 5-on, 5-off pattern, but sets it on paint4line itself rather than on the
		// grid paint.
		Path path = new Path();
		path.moveTo(startXCoordinate, startYCoordinate);
		path.lineTo(endXCoordinate, endYCoordinate);
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		paint4line.setPathEffect(effects);
		canvas.drawPath(path, paint4line);
	}

	/**
	 * draw all lines, skipping the values 0 and 20
	 * 
	 * @param canvas
	 */
	private void draw4line(Canvas canvas) {
		// print recorded data
				List<float[]> validPointList4Value = new ArrayList<float[]>();
				// Values equal to 0 or 20 are dropped before plotting. The rest are spread evenly
				// over the axis by their own count, not by the x labels. Example at width 1000:
				// {10, 0, 30, 20, 50} keeps {10, 30, 50}, giving 2 gaps, so x is 100, 525 and 950.
				int i;
				List<Float> list4point = new ArrayList<Float>();
				for (i = 0; i < pointsValue.length; i++) {
					if (pointsValue[i] != 20.0f && pointsValue[i] != 0f) {
						list4point.add(pointsValue[i]);
					}
				}
				int pointsValueNum = list4point.size();
				int distance4pointNum;
				// A single value keeps a divisor of 1 instead of 0. With one or no values nothing
				// is joined, because the pointsValueNum > 1 check guards the mapping loop.
				if (pointsValueNum > 1) {
					distance4pointNum = pointsValueNum - 1;
				} else {
					distance4pointNum = pointsValueNum;
				}
				float[] infactPointsValue = new float[pointsValueNum];
				for (i = 0; i < pointsValueNum; i++) {
					infactPointsValue[i] = list4point.get(i);
				}
				if (pointsValueNum > 1) {
					for (i = 0; i < pointsValueNum; i++) {
						if (infactPointsValue[i] < scaleMin) {
							infactPointsValue[i] = scaleMin;
						}
						if (infactPointsValue[i] > scaleMax) {
							infactPointsValue[i] = scaleMax;
						}
						// End points are always kept. Inner values also pass the range test once
						// clamped, so every kept value becomes a vertex.
						if (i == 0 || i == pointsValueNum - 1) {
							float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / distance4pointNum;
							float pointY = getYCoordinate(infactPointsValue[i], axis4y);
							float[] arr = new float[] { pointX, pointY };
							validPointList4Value.add(arr);
						} else if (infactPointsValue[i] >= scaleMin
								&& infactPointsValue[i] <= scaleMax) {
							float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / distance4pointNum;
							float pointY = getYCoordinate(infactPointsValue[i], axis4y);
							float[] arr = new float[] { pointX, pointY };
							validPointList4Value.add(arr);
						}
					}
				}
				// Joins consecutive vertices. Fewer than two vertices draws nothing.
				for (i = 0; i < validPointList4Value.size() - 1; i++) {
					canvas.drawLine(validPointList4Value.get(i)[0],validPointList4Value.get(i)[1], validPointList4Value.get(i + 1)[0], validPointList4Value.get(i + 1)[1], paint4line);
				}
		// print lines of pre data
		List<float[]> validPointList4pre = new ArrayList<float[]>();
		// The pre series goes through the same filter, even spacing and clamp, and is drawn with
		// paint4preLine.
		List<Float> list4pre = new ArrayList<Float>();
		for ( i = 0; i < points4pre.length; i++) {
					if (points4pre[i] != 20.0f && points4pre[i] != 0f) {
						list4pre.add(points4pre[i]);
					}		
				}
		int points4preNum = list4pre.size();
		int distace4preNum;
		if (points4preNum > 1) {
			distace4preNum = points4preNum - 1;
		} else {
			distace4preNum = points4preNum;
		}
		float[] infactPreValue = new float[points4preNum];
		for (i = 0; i < points4preNum; i++) {
			infactPreValue[i] = list4pre.get(i);
		}
		if (points4preNum> 1) {
			for (i = 0; i < points4preNum; i++) {
				if (infactPreValue[i] < scaleMin) {
					infactPreValue[i] = scaleMin;
				}
				if (infactPreValue[i] > scaleMax) {
					infactPreValue[i] = scaleMax;
				}
				if (i == 0 || i == points4preNum - 1) {
					float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / distace4preNum;
					float pointY = getYCoordinate(infactPreValue[i], axis4y);
					float[] arr = new float[] { pointX, pointY };
					validPointList4pre.add(arr);
				} else if (infactPreValue[i] >= scaleMin
						&& infactPreValue[i] <= scaleMax) {
					float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / distace4preNum;
					float pointY = getYCoordinate(infactPreValue[i], axis4y);
					float[] arr = new float[] { pointX, pointY };
					validPointList4pre.add(arr);
				}
			}
		}
		for ( i = 0; i < validPointList4pre.size() - 1; i++) {
					canvas.drawLine(validPointList4pre.get(i)[0],validPointList4pre.get(i)[1], validPointList4pre.get(i + 1)[0], validPointList4pre.get(i + 1)[1], paint4preLine);
				
				}
		
		// print lines of post data
		List<float[]> validPointList4post = new ArrayList<float[]>();
		// Post values are filtered and clamped in the same way and joined with paint4postLine.
		List<Float> list4post = new ArrayList<Float>();
		for ( i = 0; i < points4post.length; i++) {
					if (points4post[i] != 20.0f && points4post[i] != 0f) {
						list4post.add(points4post[i]);
					}		
				}
		int points4postNum = list4post.size();
		int distace4postNum;
		if (points4preNum > 1) {
			distace4postNum = points4postNum - 1;
		} else {
			distace4postNum = points4postNum;
		}
		float[] infactPostValue = new float[points4postNum];
		for (i = 0; i < points4postNum; i++) {
			infactPostValue[i] = list4post.get(i);
		}
		if (points4postNum> 1) {
			for (i = 0; i < points4postNum; i++) {
				if (infactPostValue[i] < scaleMin) {
					infactPostValue[i] = scaleMin;
				}
				if (infactPostValue[i] > scaleMax) {
					infactPostValue[i] = scaleMax;
				}
				if (i == 0 || i == points4postNum - 1) {
					float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / distace4postNum;
					float pointY = getYCoordinate(infactPostValue[i], axis4y);
					float[] arr = new float[] { pointX, pointY };
					validPointList4post.add(arr);
				} else if (infactPostValue[i] >= scaleMin
						&& infactPostValue[i] <= scaleMax) {
					float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / distace4postNum;
					float pointY = getYCoordinate(infactPostValue[i], axis4y);
					float[] arr = new float[] { pointX, pointY };
					validPointList4post.add(arr);
				}
			}
		}
		for ( i = 0; i < validPointList4post.size() - 1; i++) {
					canvas.drawLine(validPointList4post.get(i)[0],validPointList4post.get(i)[1], validPointList4post.get(i + 1)[0], validPointList4post.get(i + 1)[1], paint4postLine);
				
				}

	}

	/**
	 * draw all lines
	 * 
	 * @param canvas
	 */
	private void de_draw4line(Canvas canvas) {
		// Gap count along the axis: one label gives 1, n labels give n - 1, and none gives 0.
		// Points line up with the labels, so each series is cut to xLabelsNum + 1 values. With no
		// labels the cap is 1, so the > 1 checks skip drawing and no zero divisor is reached.
		int xLabelsNum = 0;
		if (xLabels.length == 1) {
			xLabelsNum = 1;
		} else if (xLabels.length > 1) {
			xLabelsNum = xLabels.length - 1;
		}

		// print recorded data
		List<float[]> validPointList4Value = new ArrayList<float[]>();
		int pointsValueNum = pointsValue.length;
		if (pointsValueNum > xLabelsNum) {
			pointsValueNum = xLabelsNum + 1;
		}
		if (pointsValueNum > 1) {
			for (int i = 0; i < pointsValueNum; i++) {
				// Out-of-range values are clamped in place before mapping. For example, 120 with
				// range 0..100 is stored back as 100 and drawn at the top, y 30.
				if (pointsValue[i] < scaleMin) {
					pointsValue[i] = scaleMin;
				}
				if (pointsValue[i] > scaleMax) {
					pointsValue[i] = scaleMax;
				}
				if (i == 0 || i == pointsValueNum - 1) {
					// Example: 5 labels give xLabelsNum 4, so at width 1000 point 2 lands at 100 +
					// 2 * 850 / 4 = 525.
					float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / xLabelsNum;
					float pointY = getYCoordinate(pointsValue[i], axis4y);
					float[] arr = new float[] { pointX, pointY };
					validPointList4Value.add(arr);
				} else if (pointsValue[i] >= scaleMin
						&& pointsValue[i] <= scaleMax) {
					float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / xLabelsNum;
					float pointY = getYCoordinate(pointsValue[i], axis4y);
					float[] arr = new float[] { pointX, pointY };
					validPointList4Value.add(arr);
				}
			}
		}
		for (int i = 0; i < validPointList4Value.size() - 1; i++) {
			// Dashed mode builds a path for each segment. Solid mode resets the style to STROKE
			// before each drawLine.
			if (isDashLine) {
				dashLine(canvas, validPointList4Value.get(i)[0],
						validPointList4Value.get(i)[1],
						validPointList4Value.get(i + 1)[0],
						validPointList4Value.get(i + 1)[1]);
			} else {
				paint4line.setStyle(Paint.Style.STROKE);
				canvas.drawLine(validPointList4Value.get(i)[0],
						validPointList4Value.get(i)[1],
						validPointList4Value.get(i + 1)[0],
						validPointList4Value.get(i + 1)[1], paint4line);
			}
		}

		// print lines of pre data
		int points4preNum = points4pre.length;
		// The pre and post series follow the same cap, clamp and mapping in their own colors, but
		// without the dash option.
		List<float[]> validPointList4pre = new ArrayList<float[]>();
		if (points4preNum > xLabelsNum) {
			points4preNum = xLabelsNum + 1;
		}
		if (points4preNum> 1) {
			for (int i = 0; i < points4preNum; i++) {
				if (points4pre[i] < scaleMin) {
					points4pre[i] = scaleMin;
				}
				if (points4pre[i] > scaleMax) {
					points4pre[i] = scaleMax;
				}
				if (i == 0 || i == points4preNum - 1) {
					float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / xLabelsNum;
					float pointY = getYCoordinate(points4pre[i], axis4y);
					float[] arr = new float[] { pointX, pointY };
					validPointList4pre.add(arr);
				} else if (points4pre[i] >= scaleMin
						&& points4pre[i] <= scaleMax) {
					float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / xLabelsNum;
					float pointY = getYCoordinate(points4pre[i], axis4y);
					float[] arr = new float[] { pointX, pointY };
					validPointList4pre.add(arr);
				}
			}
		}
		for (int i = 0; i < validPointList4pre.size() - 1; i++) {
					canvas.drawLine(validPointList4pre.get(i)[0],validPointList4pre.get(i)[1], validPointList4pre.get(i + 1)[0], validPointList4pre.get(i + 1)[1], paint4preLine);
				
				}
		
		// print lines of post data
		List<float[]> validPointList4post = new ArrayList<float[]>();
		int points4postNum = points4post.length;
		if (points4postNum > xLabelsNum) {
			points4postNum = xLabelsNum + 1;
		}
		if (points4postNum> 1) {
			for (int i = 0; i < points4postNum; i++) {
				if (points4post[i] < scaleMin) {
					points4post[i] = scaleMin;
				}
				if (points4post[i] > scaleMax) {
					points4post[i] = scaleMax;
				}
				if (i == 0 || i == points4postNum - 1) {
					float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / xLabelsNum;
					float pointY = getYCoordinate(points4post[i], axis4y);
					float[] arr = new float[] { pointX, pointY };
					validPointList4post.add(arr);
				} else if (points4post[i] >= scaleMin
						&& points4post[i] <= scaleMax) {
					float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / xLabelsNum;
					float pointY = getYCoordinate(points4post[i], axis4y);
					float[] arr = new float[] { pointX, pointY };
					validPointList4post.add(arr);
				}
			}
		}
		for (int i = 0; i < validPointList4post.size() - 1; i++) {
					canvas.drawLine(validPointList4post.get(i)[0],validPointList4post.get(i)[1], validPointList4post.get(i + 1)[0], validPointList4post.get(i + 1)[1], paint4postLine);
				
				}

	}

	/**
	 * Dot pass that mirrors draw4line: it drops 0 and 20 and spaces the remaining values by their
	 * own count.
	 */
	private void draw4point(Canvas canvas) {
		
		int i;
		List<Float> list4point = new ArrayList<Float>();
		for (i = 0; i < pointsValue.length; i++) {
			if (pointsValue[i] != 20.0f && pointsValue[i] != 0f) {
				list4point.add(pointsValue[i]);
			}
		}
		int pointsValueNum = list4point.size();
		int distace4pointNum;
		if (pointsValueNum> 1) {
			distace4pointNum = pointsValueNum - 1;
		} else {
			distace4pointNum = pointsValueNum;
		}
		float[] infactPointsValue = new float[pointsValueNum];
		for (i = 0; i < pointsValueNum; i++) {
			infactPointsValue[i] = list4point.get(i);
		}
		
			// There is no count check here. A single kept value gets divisor 1 and sits on the
			// left axis.
			for (i = 0; i < pointsValueNum; i++) {
				if (infactPointsValue[i] < scaleMin) {
					infactPointsValue[i] = scaleMin;
				}
				if (infactPointsValue[i] > scaleMax) {
					infactPointsValue[i] = scaleMax;
				}
			
					float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / distace4pointNum;
					float pointY = getYCoordinate(infactPointsValue[i], axis4y);
					canvas.drawCircle(pointX, pointY, 5, paint4point);				
			}
			
			// print points of pre data
			List<Float> list4pre = new ArrayList<Float>();
			for ( i = 0; i < points4pre.length; i++) {
						if (points4pre[i] != 20.0f && points4pre[i] != 0f) {
							list4pre.add(points4pre[i]);
						}		
					}
			int points4preNum = list4pre.size();
			int distace4preNum;
			if (points4preNum > 1) {
				distace4preNum = points4preNum - 1;
			} else {
				distace4preNum = points4preNum;
			}
			float[] infactPreValue = new float[points4preNum];
			for (i = 0; i < points4preNum; i++) {
				infactPreValue[i] = list4pre.get(i);
			}
			
			// The <= and >= tests clamp the same way as < and >, since equal values are left
			// unchanged.
			for (i = 0; i < points4preNum; i++) {
				if (infactPreValue[i] <= scaleMin) {
					infactPreValue[i] = scaleMin;
				}
				if (infactPreValue[i] >= scaleMax) {
					infactPreValue[i] = scaleMax;
				}
										
				float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / distace4preNum;
				float pointY = getYCoordinate(infactPreValue[i], axis4y);
				canvas.drawCircle(pointX, pointY, 5, paint4preLine);			
			}
			
			
			// print points of post data
			List<Float> list4post = new ArrayList<Float>();
			for ( i = 0; i < points4post.length; i++) {
						if (points4post[i] != 20.0f && points4post[i] != 0f) {
							list4post.add(points4post[i]);
						}		
					}
			int points4postNum = list4post.size();
			int distace4postNum;
			if (points4preNum > 1) {
				distace4postNum = points4postNum - 1;
			} else {
				distace4postNum = points4postNum;
			}
			float[] infactPostValue = new float[points4postNum];
			for (i = 0; i < points4postNum; i++) {
				infactPostValue[i] = list4post.get(i);
			}
			
			for (i = 0; i < points4postNum; i++) {
				if (points4post[i] < scaleMin) {
					points4post[i] = scaleMin;
				}
				if (points4post[i] > scaleMax) {
					points4post[i] = scaleMax;
				}
										
				float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / distace4postNum;
				float pointY = getYCoordinate(infactPostValue[i], axis4y);
				canvas.drawCircle(pointX, pointY, 5, paint4postLine);				
			}
			
	}

	
	private void de_draw4point(Canvas canvas) {
		// Places a 5 px dot at each value, using the same label-based cap, in-place clamp and x
		// spacing as de_draw4line.
		int xLabelsNum = 0;
		if (xLabels.length == 1) {
			xLabelsNum = 1;
		} else if (xLabels.length > 1) {
			xLabelsNum = xLabels.length - 1;
		}
		int pointsValueNum = pointsValue.length;
		if (pointsValueNum > xLabelsNum) {
			pointsValueNum = xLabelsNum + 1;
		}
		// Unlike the segment pass there is no > 1 check, so a lone value with at least one label
		// still gets a dot on the left axis.
		for (int i = 0; i < pointsValueNum; i++) {
			if (pointsValue[i] < scaleMin) {
				pointsValue[i] = scaleMin;
			}
			if (pointsValue[i] > scaleMax) {
				pointsValue[i] = scaleMax;
			}
										
				float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / xLabelsNum;
				float pointY = getYCoordinate(pointsValue[i], axis4y);
				canvas.drawCircle(pointX, pointY, 5, paint4point);				
		}
		// Pre dots use paint4preLine, whose FILL style makes them solid.
		int points4preNum = points4pre.length;
		if (points4preNum > xLabelsNum) {
			points4preNum = xLabelsNum + 1;
		}
		for (int i = 0; i < points4preNum; i++) {
			if (points4pre[i] < scaleMin) {
				points4pre[i] = scaleMin;
			}
			if (points4pre[i] > scaleMax) {
				points4pre[i] = scaleMax;
			}
			
			
			float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / xLabelsNum;
			float pointY = getYCoordinate(points4pre[i], axis4y);
			canvas.drawCircle(pointX, pointY, 5, paint4preLine);
		
		}
		
		

		// Post dots likewise use paint4postLine and so share the post color.
		int points4postNum = points4post.length;
		if (points4postNum > xLabelsNum) {
			points4postNum = xLabelsNum + 1;
		}
		for (int i = 0; i < points4postNum; i++) {
			if (points4post[i] < scaleMin) {
				points4post[i] = scaleMin;
			}
			if (points4post[i] > scaleMax) {
				points4post[i] = scaleMax;
			}
			float pointX = getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / xLabelsNum;
			float pointY = getYCoordinate(points4post[i], axis4y);
			canvas.drawCircle(pointX, pointY, 5, paint4postLine);
			
		}
		
	}
	/**
	 * draw x labels
	 * 
	 * @param canvas
	 */
	private void draw4xLabels(Canvas canvas) {
		// Uses the same divisor as de_draw4line, so ticks and labels line up with the series
		// points. Each tick sits on the baseline at axis4y + 30.
		int xLabelsNum = 0;
		if (xLabels.length == 1) {
			xLabelsNum = 1;
		} else if (xLabels.length > 1) {
			xLabelsNum = xLabels.length - 1;
		}
		for (int i = 0; i < xLabels.length; i++) {
			canvas.drawCircle(getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / xLabelsNum, axis4y + 30, 5, paint4scale);
			// Label thinning: up to 7 labels, all are shown. From 8 to 30, index 0 is shown plus
			// every third from index 2 (2, 5, 8...). Over 30, every third is shown from index 0
			// (0, 3, 6...). A tick is drawn for every label either way.
			if (xLabels.length > 7) {
				if (xLabels.length > 30) {
					if ((i + 1) % 3 == 1) {

						// The text is centered on its tick by subtracting half its measured width,
						// and placed one font height below the baseline.
						canvas.drawText(
								xLabels[i],
								getStartPointX(axis4x)
										+ (i * getValidAxis4Xlength(axis4x))
										/ xLabelsNum
										- (getFontWidth(paint4scale,
												xLabels[i])) * 0.5f, axis4y + 30
										+ getFontHeight(paint4scale),
								paint4scale);
					}
				} else {
					if ((i + 1) % 3 == 0) {
						canvas.drawText(
								xLabels[i],
								getStartPointX(axis4x)
										+ (i * getValidAxis4Xlength(axis4x))
										/ xLabelsNum
										- (getFontWidth(paint4scale,
												xLabels[i])) * 0.5f, axis4y + 30
										+ getFontHeight(paint4scale),
								paint4scale);
					} else if (i == 0) {
						canvas.drawText(
								xLabels[i],
								getStartPointX(axis4x)
										+ (i * getValidAxis4Xlength(axis4x))
										/ xLabelsNum
										- (getFontWidth(paint4scale,
												xLabels[i])) * 0.5f, axis4y + 30
										+ getFontHeight(paint4scale),
								paint4scale);
					}
				}
			} else {
				canvas.drawText(xLabels[i],							
						getStartPointX(axis4x) + (i * getValidAxis4Xlength(axis4x)) / xLabelsNum - (getFontWidth(paint4scale, xLabels[i])) * 0.5f, 
						axis4y + 30 + getFontHeight(paint4scale),paint4scale);
			}
		}
	}

	/**
	 * Order matters: grid and labels first, then segments, then dots, so each layer paints over
	 * the one before it. Relies on onMeasure having already set axis4x and axis4y.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(0, 0);
		draw4axis(canvas);
		draw4xLabels(canvas);
		de_draw4line(canvas);
		de_draw4point(canvas);
	}

	/**
	 * get the y coordinate of a value
	 * 
	 * @param pointValue
	 * @param axis4y
	 * @return
	 */
	private float getYCoordinate(float pointValue, float axis4y) {
		// Linear map: scaleMin goes to axis4y + 30 and scaleMax to 30. Example: axis4y 450 and
		// range 0..100 put the value 40 at 450 - 4.5 * 40 + 30 = 300.
		return (axis4y - ((axis4y / scaleDistance) * (pointValue - scaleMin))) + 30;
	}

	/**
	 * start point to draw line
	 * 
	 * @param axis4x
	 * @return
	 */
	private float getStartPointX(int axis4x) {
		// Left edge of the plot, which is also where the y axis and its ticks are drawn.
		return axis4x * 0.1f;
	}

	/**
	 * get the usable length of the x axis
	 * 
	 * @param axis4x
	 * @return
	 */
	private float getValidAxis4Xlength(int axis4x) {
		// 85% of the width, so the last point ends at 0.1 + 0.85 = 0.95 of it, where the right
		// axis is drawn.
		return axis4x * 0.85f;
	}

	/**
	 * get yLabels
	 * 
	 * @return
	 */
	public float[] getyLabels() {
		return yLabels;
	}

	/**
	 * set yLabels
	 * 
	 * @param yLabels
	 */
	public void setyLabels(float[] yLabels) {
		// The first label becomes scaleMin and the last becomes scaleMax, so values grow upward
		// only when the first label is the lowest. A null or empty array leaves the previous range
		// in place.
		this.yLabels = yLabels;
		if (yLabels != null && yLabels.length > 0) {
			scaleMin = yLabels[0];
			scaleMax = yLabels[yLabels.length - 1];
			scaleDistance = scaleMax - scaleMin;
		}
		invalidate();
	}

	/**
	 * get pointsValue
	 * 
	 * @return
	 */
	public float[] getPointsValue() {
		return pointsValue;
	}

	/**
	 * set pointsValue
	 * 
	 * @param pointsValue
	 */
	public void setPointsValue(float[] pointsValue) {
		// Stores the array itself, which the draw passes then clamp into. Only this setter and
		// setyLabels request a redraw; the other setters show their effect at the next redraw.
		this.pointsValue = pointsValue;
		invalidate();
	}

	/**
	 * get the height of text
	 * 
	 * @param paint
	 * @return
	 */
	private float getFontHeight(Paint paint) {
		// ascent is negative, so descent - ascent is the full text height from top to bottom.
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/**
	 * get the width of text
	 * 
	 * @param paint
	 * @param text
	 * @return
	 */
	public static float getFontWidth(Paint paint, String text) {
		return paint.measureText(text);
	}

	/**
	 * get points4pre
	 * 
	 * @return
	 */
	public float[] getPoints4pre() {
		return points4pre;
	}

	/**
	 * set points4pre
	 * 
	 * @param points4pre
	 */
	public void setPoints4pre(float[] points4pre) {
		// No redraw is requested here. The new series appears on the next redraw, such as one
		// triggered by setPointsValue.
		this.points4pre = points4pre;
	}

	public float[] getPoints4post() {
		return points4post;
	}

	/** 
	 * Set the points4post
	 * @param points4post
	 */
	public void setPoints4post(float[] points4post) {
		this.points4post = points4post;
	}

	/**
	 * get xLabels
	 * 
	 * @return
	 */
	public String[] getxLabels() {
		return xLabels;
	}

	/**
	 * set xLabels
	 * 
	 * @param xLabels
	 */
	public void setxLabels(String[] xLabels) {
		// The label count sets the x spacing of every series and caps how many values each series
		// draws.
		this.xLabels = xLabels;
	}

	/**
	 * isDashLine
	 * 
	 * @return
	 */
	public boolean isDashLine() {
		return isDashLine;
	}

	/**
	 * set DashLine
	 * 
	 * @param isDashLine
	 */
	public void setIsDashLine(boolean isDashLine) {
		// Read at the next redraw. Only the main series in de_draw4line uses it.
		this.isDashLine = isDashLine;
	}

	public int getLineColor() {
		return lineColor;
	}

	/**
	 * set the line color
	 * @param lineColor
	 */
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
		// Updates both main-series paints so segments and dots match. No redraw is requested.
		paint4line.setColor(lineColor);
		paint4point.setColor(lineColor);
	}

	/**
	 * get the previous line color
	 * @return
	 */
	public int getPreLineColor() {
		return preLineColor;
	}

	/**
	 * set the previous line color
	 * @param preLineColor
	 */
	public void setPreLineColor(int preLineColor) {
		// paint4point draws the main-series dots, so only setLineColor sets their color.
		this.preLineColor = preLineColor;
		paint4preLine.setColor(preLineColor);
	}

	public int getPostLineColor() {
		return postLineColor;
	}

	/** 
	 * Set the  postLineColor
	 * @param postLineColor
	 */
	public void setPostLineColor(int postLineColor) {
		this.postLineColor = postLineColor;
		// Recolors both the post segments and the post dots, since both are drawn with this paint.
		paint4postLine.setColor(postLineColor);
	}

}
