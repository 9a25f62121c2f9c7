/*
 * Extends a point with a link to the next point, drawing a line of the point's width to it plus a
 * round dot at its own start.
 */
package free.fakeidcardmaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Segment extends Dot {

    private final Dot end;

    Segment(float x, float y, int color, Dot end, int size) {
        super(x, y, color, size);
        this.end = end;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setStrokeWidth(size);
        canvas.drawLine(x, y, end.x, end.y, paint);
        canvas.drawCircle(x, y, size / 2, paint);
    }

    @Override
    public String toString() {
        // The end point's text is nested in brackets, so a chain of segments prints recursively.
        return x + ", " + y + ", " + color + "; N[" + end.toString() + "]";
    }
}
