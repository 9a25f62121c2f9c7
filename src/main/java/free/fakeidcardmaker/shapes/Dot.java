/*
 * Holds one point with its position, color and diameter, and draws it on a canvas as a circle
 * using the caller's paint.
 */
package free.fakeidcardmaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

class Dot {

     final float x;
     final float y;
     final int color;
     final int size;

    Dot(float x, float y, int color, int size) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.size = size;
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        // size / 2 is integer division, so an odd size such as 5 gives radius 2.
        canvas.drawCircle(x, y, size / 2, paint);
    }

    @Override
    public String toString() {
        return x + ", " + y + ", " + color;
    }
}
