/*
 * Draws the fixed dial of a compass: a translucent outer ring, a crosshair with a small circle,
 * twelve ticks 30° apart, degree numbers between the cardinal points, and N/E/S/W letters with N
 * larger and red. onMeasure derives the centre, radius, text offsets and letter sizes from the
 * measured size and a border dimension resource. onDraw reads those fields, so it needs a measure
 * pass first. Each tick and label is drawn at the top of the dial, and the canvas is then rotated
 * about the centre before the next one.
 */
package ru.ElraLin.Compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Extending ImageView means super.onDraw draws any image set on the view underneath the dial.
 */
public class BackgroundCompassView extends ImageView {
	/**
	 * Default size for the View (used when the measure spec is unspecified).
	 */
	private int defaultSize;

	/**
	 * Paints
	 */

	private Paint whitePaint, redPaint, labelPaint, ringPaint, crosshairPaint;

	// Sizes
	private int centerX;
	private int centerY;
	/**
	 * Border dimension resource minus 5 px; subtracting it from the centre gives the radius.
	 */
	private float borderSize;
	/**
	 * Width of "yY" in whitePaint at its default text size, used as the text height for label
	 * offsets and letter sizes.
	 */
	private int textHeight;
	private int radius;
	private int letterWidth;
	/**
	 * Left edge that centres a "W"-wide letter on the vertical axis; E, S and W all use it.
	 */
	private int labelX;
    /**
     * Measured with redPaint after its larger size is set, so the bigger N stays centred.
     */
    private int northLabelX;
    /**
     * Baseline just below the rim at the top of the dial; the canvas translations in onDraw push
     * the text further down.
     */
    private int labelBaseline;
	private Path compassPath;

	public BackgroundCompassView(Context context, AttributeSet atts) {
		super(context, atts);
		initPaints();
	}

	public BackgroundCompassView(Context context, AttributeSet atts,
			int defaultStyle) {
		super(context, atts, defaultStyle);
		initPaints();
	}

	public BackgroundCompassView(Context context) {
		super(context);
		initPaints();
	}
	/**
	 * Only this constructor sets defaultSize; the others leave it at 0, so an UNSPECIFIED measure
	 * spec yields size 0.
	 */
	public BackgroundCompassView(Context context, int defSize) {
		super(context);
		defaultSize = defSize;
		initPaints();
	}

	/**
	 * Returns the spec size for EXACTLY and AT_MOST, and defaultSize when the parent leaves the
	 * size open.
	 */
	private int resolveSize(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		if(mode == MeasureSpec.UNSPECIFIED) 
			size = defaultSize;

		return size;
	}

	private void initPaints() {
		setFocusable(true);

		compassPath = new Path();
		
		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setColor(Color.argb(0xFF, 0xFF, 0x00, 0x00));
		redPaint.setStrokeWidth(1);
		redPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		whitePaint.setStrokeWidth(1);
		whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		labelPaint.setStrokeWidth(1);
		labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Alpha 0x64 (100 of 255) makes the 10 px ring translucent.
		ringPaint.setColor(Color.argb(0x64, 0xC8, 0xC8, 0xC8));
		ringPaint.setStrokeWidth(10);
		ringPaint.setStyle(Paint.Style.STROKE);
		
		crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		crosshairPaint.setColor(Color.argb(0xFF, 0xC8, 0xC8, 0xC8));
		crosshairPaint.setStrokeWidth(2);
		crosshairPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Draw the view on the canvas.
	 * 
	 * @param canvas
	 *            Canvas on which to draw the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Called first so the ImageView's own drawable sits below the dial.
		super.onDraw(canvas);
		
		// Paint outer ring
		canvas.drawCircle(centerX, centerY, radius-5, ringPaint);
		
		// Paint crosshairs
		canvas.drawCircle(centerX, centerY, radius/3, crosshairPaint);
		// Each crosshair line reaches half the radius on both sides of the centre.
		canvas.drawLine(centerX-radius/2f, centerY, centerX+radius/2f, centerY, crosshairPaint);
		canvas.drawLine(centerX, centerY-radius/2f, centerX, centerY+radius/2f, crosshairPaint);
		
		// Paint numbers
		for (int i = 0; i < 12; i++) {
			// Tick from the rim 10 px inward, drawn at the top; the rotation at the end of the
			// loop moves it to each 30° step.
			canvas.drawLine(centerX, centerY - radius, centerX,
					centerY - radius + 10, whitePaint);
			// save/restore undoes only the text translation, so the 30° rotations still add up
			// across iterations.
			canvas.save();
			canvas.translate(0, textHeight);
			// Numbers go only where i is not a multiple of 3; for example i = 4 gives "120".
			if (i % 3 != 0) {
	            String angle = String.valueOf(i*30);
	            float angleTextWidth = whitePaint.measureText(angle);
	            
	            int angleTextX = (int) (centerX - angleTextWidth / 2);
	            int angleTextY = centerY - radius + textHeight;
	            canvas.drawText(angle, angleTextX, angleTextY, whitePaint);
	        } else {	
	            switch (i) {
	            case 0:
	            	// Letters get a second textHeight shift, putting their baseline three text
	            	// heights below the rim to fit the larger size.
	            	canvas.translate(0, textHeight);
	            	canvas.drawText("N", northLabelX, labelBaseline, redPaint);
	            	canvas.translate(0, -textHeight);
	            	break;
	            case 3:
	            	canvas.translate(0, textHeight);
	            	canvas.drawText("E", labelX, labelBaseline, labelPaint);
	            	canvas.translate(0, -textHeight);
	            	break;
	            case 6:
	            	canvas.translate(0, textHeight);
	            	canvas.drawText("S", labelX, labelBaseline, labelPaint);
	            	canvas.translate(0, -textHeight);
	            	break;
	            case 9:
	            	canvas.translate(0, textHeight);
	            	canvas.drawText("W", labelX, labelBaseline, labelPaint);
	            	canvas.translate(0, -textHeight);
	            	break;
	            default:
	            	break;
	            }				
			}
			canvas.restore();
			// After the twelfth step the rotation totals 360°, so the canvas ends where it
			// started.
			canvas.rotate(30, centerX, centerY);
		}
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

		// The view reports the full spec sizes, while the dial geometry uses the smaller side.
		setMeasuredDimension(width, height);
		// For a 300 x 400 view both centres are 150, so the dial fills the top 300 x 300 square.
		centerX = centerY = chosenDimension / 2;
		// Ponderate the compass size
		borderSize = (getResources().getDimension(R.dimen.border_size_small)) - 5f;
		letterWidth = (int) whitePaint.measureText("W");
		labelX = centerX - letterWidth / 2;
		textHeight = (int) whitePaint.measureText("yY");
		// Example: a 40 px border dimension gives borderSize 35 and, with centre 150, radius 115.
		radius = (int) (centerX - borderSize);
		labelBaseline = centerY - radius + textHeight;
        // N is 2.5 text heights tall and the other letters 2; with textHeight 12 that is 30 and
        // 24.
        redPaint.setTextSize(textHeight * 2 + textHeight / 2);
        labelPaint.setTextSize(textHeight * 2);
        northLabelX = centerX - (int) redPaint.measureText("N") / 2;
        
        // Traces a closed four-pointed star with tips 70 px from the centre on each axis and inner
        // corners 10 px off both axes.
        compassPath.moveTo(centerX, centerY - 60 - 10);
        compassPath.rLineTo(10, 60);
        compassPath.rLineTo(60, 10);
        compassPath.rLineTo(-60, 10);
        compassPath.rLineTo(-10, 60);
        compassPath.rLineTo(-10, -60);
        compassPath.rLineTo(-60, -10);
        compassPath.rLineTo(60, -10);
        compassPath.rLineTo(10, -60);
	}
}
