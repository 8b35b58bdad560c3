package ru.ElraLin.Compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Needle layer: a red needle and a white tail, turned to the last accepted angle.
 */
public class CompassView extends ImageView {
	/**
	 * Default size for the View (used when the measure spec is unspecified).
	 */
	private int defaultSize;

	/**
	 * Variables
	 */
	private float needleLength;
	private float rotationAngle;

	/**
	 * Paints
	 */

	private Paint needlePaint, tailPaint;

	// Sizes
	private int centerX;
	private int centerY;
	private Matrix rotationMatrix;
	private Path needlePath;

	public CompassView(Context context, AttributeSet atts) {
		super(context, atts);
		initPaints();
	}

	public CompassView(Context context, AttributeSet atts, int defaultStyle) {
		super(context, atts, defaultStyle);
		initPaints();
	}

	public CompassView(Context context) {
		super(context);
		initPaints();
	}
	public CompassView(Context context, int defSize) {
		super(context);
		defaultSize = defSize;
		initPaints();
	}

	private int resolveSize(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		if(mode == MeasureSpec.UNSPECIFIED) 
			size = defaultSize;

		return size;
	}

	private void initPaints() {
		setFocusable(true);
		rotationMatrix = new Matrix();
		rotationAngle = 0;
		needlePath = new Path();
		
		needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		needlePaint.setColor(Color.argb(0xFF, 0xFF, 0x00, 0x00));
		needlePaint.setStrokeWidth(1);
		needlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		tailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tailPaint.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		tailPaint.setStrokeWidth(1);
		tailPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	/**
	 * Does not redraw. The new angle shows on the next onDraw.
	 */
	public final void setNeedleAngle(float angle) {
		// Compared with the last accepted angle, not the last input. Going 0, 1.5, 2.5 ignores 1.5
		// and accepts 2.5.
		if(Math.abs(angle - rotationAngle) >= 2) {
			rotationAngle = angle;
		}
	}

	/**
	 * Draw the view on the canvas.
	 * 
	 * @param canvas
	 *            Canvas on which to draw the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rebuilt on every draw, because transform changes the path in place.
		needlePath.reset();
		
		needlePath.moveTo(centerX+5, centerY);
		// The tip's y is needleLength from the top edge of the view, not from the centre.
		needlePath.lineTo(centerX, needleLength);
		needlePath.lineTo(centerX-5, centerY);
		needlePath.moveTo(centerX+5, centerY);
		
		rotationMatrix.setRotate(rotationAngle, centerX, centerY);
		needlePath.transform(rotationMatrix);
        
		canvas.drawPath(needlePath, needlePaint);
		// Replaces the first rotation. The already turned needle turns a further 180 degrees to
		// form the tail.
		rotationMatrix.setRotate(180.0F, centerX, centerY);
        needlePath.transform(rotationMatrix);
        canvas.drawPath(needlePath, tailPaint);
	}

	/**
	 * Measure the view and its content to determine the measured width and the
	 * measured height.
	 * 
	 * @param widthMeasureSpec
	 *            horizontal space requirements as imposed by the parent. The
	 *            requirements are encoded with View.MeasureSpec.
	 * @param heightMeasureSpec
	 *            vertical space requirements as imposed by the parent. The
	 *            requirements are encoded with View.MeasureSpec.
	 */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(widthMeasureSpec);
		int height = resolveSize(heightMeasureSpec);
		int chosenDimension = Math.min(width, height);

		setMeasuredDimension(width, height);
		centerX = centerY = chosenDimension / 2;
		// Ponderate the compass size
        needleLength = getResources().getDimension(R.dimen.border_size_small);
	}
}
