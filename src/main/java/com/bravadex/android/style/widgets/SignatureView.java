package com.bravadex.android.style.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad the user signs on with a finger. Each touch from down to up is recorded as one stroke and
 * drawn in black on white, over an earlier signature given with setInitBitmap. getCanvasBitmap
 * gives the result as a bitmap of the view's size.
 */
public class SignatureView extends View {

    private static final float STROKE_WIDTH_DP = 3;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * All strokes, each starting with a moveTo.
     */
    private final Path strokes = new Path();
    private boolean hasStrokes;
    private Bitmap initBitmap;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows an earlier signature, drawn from the top left corner, that new strokes add to. A null
     * bitmap shows nothing.
     */
    public void setInitBitmap(Bitmap bitmap) {
        initBitmap = bitmap;
        invalidate();
    }

    /**
     * True once there is an earlier signature or at least one stroke.
     */
    public boolean hasData() {
        return initBitmap != null || hasStrokes;
    }

    /**
     * The signature as shown, on a white background, as a new bitmap of the view's size.
     */
    public Bitmap getCanvasBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawSignature(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Removes the strokes and the earlier signature.
     */
    public void clearCanvas() {
        strokes.reset();
        hasStrokes = false;
        initBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSignature(canvas);
    }

    private void drawSignature(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (initBitmap != null) {
            canvas.drawBitmap(initBitmap, 0, 0, null);
        }
        canvas.drawPath(strokes, strokePaint);
    }

    /**
     * A touch adds a stroke through every point of the gesture, including the batched historical
     * ones, so fast strokes stay smooth. A tap leaves a dot.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokes.moveTo(event.getX(), event.getY());
                strokes.lineTo(event.getX(), event.getY());
                hasStrokes = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    strokes.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                strokes.lineTo(event.getX(), event.getY());
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
