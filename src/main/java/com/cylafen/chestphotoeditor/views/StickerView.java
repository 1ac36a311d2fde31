/*
 * Draws one bitmap through a Matrix and edits that matrix by touch. A press near a handle, found
 * by mapping the bitmap's corners through the matrix, deletes, raises or starts a scale-rotate
 * drag. A press inside the bitmap, found by mapping the touch back through the inverse matrix,
 * starts a move. The first fit waits until both a bitmap and a nonzero size exist, whichever
 * arrives last. Handles are drawn and hit-tested only while inEdit is true. The listener hears
 * each delete, raise and move start, but the view itself neither removes nor reorders anything.
 */
package com.cylafen.chestphotoeditor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A movable sticker drawn through a matrix. It fills its container; in edit mode it shows a frame
 * and three handles: delete (top-left), bring to top (top-right) and scale/rotate (bottom-right).
 */
public class StickerView extends View {

    /**
     * Callbacks to the container: onDeleteClick and onTop report handle presses, and onEdit
     * reports a press on the bitmap body.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Gesture state, set on ACTION_DOWN and cleared on UP or CANCEL; MOVE events act only while it
     * is not DRAG_NONE.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_SCALE_ROTATE = 2;

    /** The sticker's shorter side never shrinks below this many pixels. */
    private static final float MIN_SIDE_PX = 10f;

    /**
     * matrix maps bitmap pixels to view pixels; inverse is scratch space, refilled by each body
     * hit test.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Transformed corners, in order: top-left, top-right, bottom-right, bottom-left (x, y pairs).
    private final float[] corners = new float[8];
    /**
     * Drawn radius of each handle dot, 12 dp; the touch radius is one and a half times this.
     */
    private final float handleRadius;

    private Bitmap bitmap;
    /**
     * Once set, fitted stays true, so later size changes keep the user's placement; setBitmap
     * clears it.
     */
    private boolean fitted;
    private boolean inEdit = true;
    private int dragMode = DRAG_NONE;
    /**
     * Previous touch point, used for move deltas and as the start vector for rotation.
     */
    private float lastX;
    private float lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        deletePaint.setColor(Color.RED);
        topPaint.setColor(Color.BLUE);
        scalePaint.setColor(Color.GREEN);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitted = false;
        fitIfNeeded();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitIfNeeded();
    }

    /**
     * Centres the bitmap once. Fit rule: its longer side is scaled down to at most half of the
     * view's shorter side; it is never scaled up, so it always fits inside the view.
     */
    private void fitIfNeeded() {
        // This runs from both setBitmap and onSizeChanged, so whichever of the two comes second
        // does the fit.
        if (fitted || bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float maxSide = Math.min(getWidth(), getHeight()) / 2f;
        // Example: a 96 by 96 bitmap in a 480 by 800 view gives maxSide 240 and scale min(1, 2.5)
        // = 1, so it keeps its size; a 600 by 300 bitmap gets 240 / 600 = 0.4.
        float scale = Math.min(1f, maxSide / Math.max(bw, bh));
        matrix.reset();
        matrix.postScale(scale, scale);
        // The offset centres the scaled size: for a 96 px bitmap in 480 by 800 it is (192, 352).
        matrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        fitted = true;
    }

    /**
     * Puts the bitmap's four corners, in bitmap space, into corners and maps them to view space;
     * it needs a non-null bitmap.
     */
    private void updateCorners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = w;
        corners[3] = 0;
        corners[4] = w;
        corners[5] = h;
        corners[6] = 0;
        corners[7] = h;
        matrix.mapPoints(corners);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) return;

        updateCorners();
        // j wraps to 0 after 3, so the fourth line closes the frame back to the top-left; because
        // it joins mapped corners, the frame follows rotation.
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(corners[2 * i], corners[2 * i + 1], corners[2 * j], corners[2 * j + 1], framePaint);
        }
        // Handles sit on mapped corners 0, 1 and 2; the bottom-left corner has none.
        canvas.drawCircle(corners[0], corners[1], handleRadius, deletePaint);
        canvas.drawCircle(corners[2], corners[3], handleRadius, topPaint);
        canvas.drawCircle(corners[4], corners[5], handleRadius, scalePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap every touch is refused, so it can reach a view beneath.
        if (bitmap == null) return false;
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(x, y);
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_MOVE) {
                    // The move uses the delta since the last event, which is why lastX and lastY
                    // are refreshed after each step below.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (dragMode == DRAG_SCALE_ROTATE) {
                    scaleAndRotate(x, y);
                } else {
                    // No drag began on DOWN, so this view does not take the move.
                    return false;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The UP counts as handled only if this view owned the gesture.
                boolean taken = dragMode != DRAG_NONE;
                dragMode = DRAG_NONE;
                return taken;
            default:
                return dragMode != DRAG_NONE;
        }
    }

    /**
     * Handles are tested before the body and in a fixed order: delete, top, then scale. Where hit
     * circles overlap on a tiny sticker, delete wins, and a handle press outside the bitmap still
     * counts.
     */
    private boolean onDown(float x, float y) {
        dragMode = DRAG_NONE;
        lastX = x;
        lastY = y;
        if (inEdit) {
            updateCorners();
            if (hitsHandle(x, y, corners[0], corners[1])) {
                if (operationListener != null) operationListener.onDeleteClick();
                // A delete or raise press sets no drag mode, so later MOVE events are refused and
                // UP returns false.
                return true;
            }
            if (hitsHandle(x, y, corners[2], corners[3])) {
                if (operationListener != null) operationListener.onTop(this);
                return true;
            }
            if (hitsHandle(x, y, corners[4], corners[5])) {
                dragMode = DRAG_SCALE_ROTATE;
                return true;
            }
        }
        // Outside edit mode only the body is tested; a hit both starts a move and reports onEdit.
        if (hitsBitmap(x, y)) {
            dragMode = DRAG_MOVE;
            if (operationListener != null) operationListener.onEdit(this);
            return true;
        }
        return false;
    }

    /** Scales and turns about the sticker's centre so the handle follows the finger. */
    private void scaleAndRotate(float x, float y) {
        // The pivot is the bitmap centre mapped into the view, recomputed on each move because
        // translation shifts it.
        float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(centre);
        float oldDx = lastX - centre[0];
        float oldDy = lastY - centre[1];
        float newDx = x - centre[0];
        float newDy = y - centre[1];
        float oldDist = (float) Math.hypot(oldDx, oldDy);
        float newDist = (float) Math.hypot(newDx, newDy);
        // Within one pixel of the centre, the ratio and angle are unreliable, so the step is
        // skipped.
        if (oldDist < 1f || newDist < 1f) return;

        // Example: a finger going from 68 px to 102 px away from the centre gives a scale of 1.5.
        float scale = newDist / oldDist;
        updateCorners();
        // Edge lengths come from mapped corners, so they include earlier scaling: the top edge and
        // the right edge.
        float shorterSide = Math.min(
                (float) Math.hypot(corners[2] - corners[0], corners[3] - corners[1]),
                (float) Math.hypot(corners[4] - corners[2], corners[5] - corners[3]));
        // Only shrinking is limited; a sticker already below the limit may still grow.
        if (scale < 1f && shorterSide * scale < MIN_SIDE_PX) {
            // Example: a 20 px shorter side with scale 0.25 would become 5 px, so the scale is set
            // to 10 / 20 = 0.5, which stops it at the limit; the min with 1 keeps this branch from
            // enlarging.
            scale = Math.min(1f, MIN_SIDE_PX / shorterSide);
        }
        // This is the angle between the old and new vectors from the centre. A difference across
        // the 180 degree line may read near 360, which is the same turn.
        float degrees = (float) Math.toDegrees(
                Math.atan2(newDy, newDx) - Math.atan2(oldDy, oldDx));
        // Both scale and rotation pivot on the mapped centre, so the centre stays put while the
        // handle tracks the finger.
        matrix.postScale(scale, scale, centre[0], centre[1]);
        matrix.postRotate(degrees, centre[0], centre[1]);
    }

    private boolean hitsHandle(float x, float y, float cx, float cy) {
        // The touch circle, 18 dp, is wider than the 12 dp dot.
        float hitRadius = handleRadius * 1.5f;
        return Math.hypot(x - cx, y - cy) <= hitRadius;
    }

    private boolean hitsBitmap(float x, float y) {
        // A singular matrix has no inverse, and then the body counts as missed.
        if (!matrix.invert(inverse)) return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The test runs on the untransformed bitmap rectangle, so it matches the rotated outline
        // exactly; edges count as inside.
        return point[0] >= 0 && point[0] <= bitmap.getWidth()
                && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }
}
