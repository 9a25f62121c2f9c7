/*
 * A drawing surface for signatures. The caller must call prepare before the pad is drawn and start
 * before it takes touches. Each touch-down adds a Dot, and each move adds a Segment that links
 * back to the previous entry through last. onDraw replays the whole list every frame. The static
 * signed flag is the state shared with other screens, telling them whether any ink was added since
 * the last prepare.
 */
package free.fakeidcardmaker.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent view that records finger strokes as dots and segments and draws them in onDraw,
 * so the ink shows up in the parent's drawing cache.
 */
public class SignaturePad extends View {

    /**
     * Set once touch input has added ink; cleared when a pad is prepared and when DrawSign clears
     * the pad.
     */
    public static boolean signed = false;

    /**
     * Both values are passed into every Dot and Segment as well as set on the paint.
     */
    private static final int STROKE_SIZE = 6;
    private static final int STROKE_COLOR = Color.BLACK;

    private Paint paint;
    /**
     * Dots and Segments in touch order; onDraw replays all of them, so each frame's cost grows
     * with the stroke count.
     */
    private List<Dot> strokes;
    /**
     * The last dot or segment added; the next segment is drawn back to it.
     */
    private Dot last;
    /**
     * prepare must also run before the first draw or touch, since strokes and paint start as null.
     */
    private boolean started = false;

    public SignaturePad(Context context) {
        super(context);
    }

    /**
     * Readies the ink paint and an empty stroke list. A new pad holds no signature yet, so the
     * flag from an earlier pad is cleared.
     */
    public void prepare() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(STROKE_COLOR);
        // Circles are filled; lines are always stroked whatever the style.
        paint.setStyle(Paint.Style.FILL);
        // The stroke width sets the thickness of segment lines; ROUND caps and joins keep the ends
        // of consecutive segments smooth.
        paint.setStrokeWidth(STROKE_SIZE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        strokes = new ArrayList<Dot>();
        signed = false;
    }

    /**
     * Lets the pad take touches; until then onTouchEvent ignores them.
     */
    public void start() {
        started = true;
    }

    /**
     * Wipes all strokes and redraws.
     */
    public void clear() {
        // The paint is kept, so the pad can be reused without another prepare.
        strokes.clear();
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!started) {
            // Returning false before start lets the touch go to the views beneath.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down starts a new stroke with a lone dot, so a tap with no move still leaves a
                // mark; that dot also anchors the next segment.
                last = new Dot(x, y, STROKE_COLOR, STROKE_SIZE);
                strokes.add(last);
                signed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds one segment from the previous point to this one, so a stroke with
                // n move events stores its dot plus n segments.
                last = new Segment(x, y, STROKE_COLOR, last, STROKE_SIZE);
                strokes.add(last);
                signed = true;
                invalidate();
                break;
            // An up adds nothing, and the next down starts a new dot, so separate strokes are
            // never joined.
            default:
                break;
        }
        // Returning true after the down keeps the gesture's later move events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each entry draws itself with the shared paint, in the order it was added.
        for (Dot dot : strokes) {
            dot.draw(canvas, paint);
        }
    }
}
