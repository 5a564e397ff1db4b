/*
 * Keeps a signature as an off-screen bitmap that touches draw into and onDraw copies to the
 * screen. onMeasure fixes the height at 200 dp scaled by screen density. onSizeChanged makes a
 * fresh white bitmap and canvas and copies any earlier drawing onto it. onTouchEvent draws a dot
 * on press and a line from the last point on move and release. clearBitmap paints everything
 * white, and drawBitmap swaps in a caller's bitmap.
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger signature pad: strokes are drawn in black on a white bitmap of the view's size. A
 * disabled area takes no strokes.
 */
public class SignatureArea extends View {

    /**
     * Height in dp; at density 2.0 this becomes 400 px.
     */
    private static final int HEIGHT_DP = 200;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float mLastX, mLastY;

    public SignatureArea(Context context) {
        super(context);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 3 dp stroke, so 6 px wide at density 2.0.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets the parent win: an exact spec replaces the height, and an at-most spec
        // smaller than it caps it.
        int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height cannot back a bitmap, so the current bitmap and canvas are kept.
        if (w == 0 || h == 0) {
            return;
        }
        Bitmap old = mBitmap;
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.WHITE);
        // Copies the old drawing to the top-left so strokes survive a resize; if the new size is
        // smaller, anything outside it is lost.
        if (old != null) {
            mCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled, or before the first sizing made a canvas, leaves the
        // gesture unconsumed.
        if (!isEnabled() || mCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCanvas.drawPoint(x, y, mPaint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
                break;
        }
        // The point is saved after every event so the next move or release draws its line from
        // here.
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    /**
     * Wipes the drawing.
     */
    public void clearBitmap() {
        // Before the first sizing there is no canvas to wipe, so only a redraw is asked for.
        if (mCanvas != null) {
            mCanvas.drawColor(Color.WHITE);
        }
        invalidate();
    }

    /**
     * Takes a mutable bitmap (a saved signature) as the drawing.
     */
    public void drawBitmap(Bitmap bitmap) {
        // The bitmap's size is not checked. A different size is drawn at the top-left at its own
        // size, and the next onSizeChanged copies it into a bitmap of the view's size.
        mBitmap = bitmap;
        mCanvas = new Canvas(bitmap);
        invalidate();
    }
}
