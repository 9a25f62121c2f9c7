/*
 * Robolectric tests for the signature screen, opened the way the licence form opens it: clicking
 * txtsign starts DrawSign, whose frmsign frame holds a SignaturePad that is then fed synthetic
 * touch strokes. The static fields SignaturePad.signed, DrawSign.signBitmap and the two
 * activities' hasSignature can carry over from one test to the next, so resetStatics clears them
 * before each test. The tests check three things: Done keeps a bitmap cropped to the ink and
 * finishes; Done with no ink shows a toast and stays open; txttry wipes the strokes. snapshot and
 * hasInk read the frame's drawn pixels to tell ink from a blank pad.
 */
package free.fakeidcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.shapes.SignaturePad;
import free.fakeidcardmaker.views.DrawSign;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawSignTest {

    @Before
    public void resetStatics() {
        SignaturePad.signed = false;
        DrawSign.signBitmap = null;
        LicenseActivity.hasSignature = false;
        PassportActivity.hasSignature = false;
    }

    /** Opens DrawSign the way the licence form's signature box does. */
    private DrawSign openFromLicense() {
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        license.findViewById(R.id.txtsign).performClick();
        // Robolectric records the intent the click tried to start but does not launch it, so the
        // next step builds DrawSign from that same intent and any extras it carries reach the
        // screen.
        Intent sign = shadowOf(license).getNextStartedActivity();
        assertEquals(DrawSign.class.getName(), sign.getComponent().getClassName());
        DrawSign drawSign = Robolectric.buildActivity(DrawSign.class, sign).setup().get();
        // Drains the work the activity posted to the main looper during setup, so the pad is ready
        // before touches arrive.
        shadowOf(Looper.getMainLooper()).idle();
        return drawSign;
    }

    /** Down at (50,50), moves to (150,100), up there: ink about 100 x 50 px. */
    private static void stroke(DrawSign activity) {
        // The pad is taken to be the frame's first child; the instanceof check fails the test at
        // once if the layout puts something else there.
        View pad = ((ViewGroup) activity.findViewById(R.id.frmsign)).getChildAt(0);
        assertTrue(pad instanceof SignaturePad);
        long t = SystemClock.uptimeMillis();
        // The points span x 50 to 150 and y 50 to 100, so the inked box is about 100 x 50 plus the
        // stroke width.
        float[][] points = {{50, 50}, {80, 60}, {110, 75}, {150, 100}};
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Every event shares downTime t and steps 10 ms further on, so the pad sees one
            // continuous gesture; the final 0 is the meta state.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, points[i][0], points[i][1], 0));
        }
        // The UP comes 50 ms after t at the last MOVE point, which ends the stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void strokeThenDoneKeepsInkCroppedSignatureAndFinishes() {
        DrawSign activity = openFromLicense();
        View frame = activity.findViewById(R.id.frmsign);
        stroke(activity);

        activity.findViewById(R.id.txtdone).performClick();

        Bitmap sign = DrawSign.signBitmap;
        // The 95-110 and 45-60 ranges leave a few pixels either way around the 100 x 50 box for
        // stroke width and smoothing.
        assertTrue(sign.getWidth() >= 95 && sign.getWidth() <= 110);
        assertTrue(sign.getHeight() >= 45 && sign.getHeight() <= 60);
        // Being smaller than the frame shows the bitmap was cropped to the ink, not copied from
        // the whole frame.
        assertTrue(sign.getWidth() < frame.getWidth() && sign.getHeight() < frame.getHeight());
        assertTrue(LicenseActivity.hasSignature);
        // Done on the licence path sets the passport flag as well.
        assertTrue(PassportActivity.hasSignature);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWithoutInkAsksForSignature() {
        DrawSign activity = openFromLicense();

        activity.findViewById(R.id.txtdone).performClick();

        assertEquals("Signature Required", ShadowToast.getTextOfLatestToast());
        assertNull(DrawSign.signBitmap);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewPadAsksForASignatureEvenAfterAnEarlierOne() {
        DrawSign first = openFromLicense();
        stroke(first);
        first.findViewById(R.id.txtdone).performClick();
        // The first signature is kept so the test can show that the second pad's empty Done leaves
        // it alone.
        Bitmap earlier = DrawSign.signBitmap;

        DrawSign second = openFromLicense();
        second.findViewById(R.id.txtdone).performClick();

        assertEquals("Signature Required", ShadowToast.getTextOfLatestToast());
        // assertSame asks for the very same object, not just an equal one, so nothing replaced or
        // cleared the earlier bitmap.
        assertSame(earlier, DrawSign.signBitmap);
        assertFalse(second.isFinishing());
    }

    @Test
    public void tryAgainClearsStrokesSoDoneAsksAgain() {
        DrawSign activity = openFromLicense();
        View frame = activity.findViewById(R.id.frmsign);
        stroke(activity);
        // Taken before txttry so the test proves the pad really had ink, not that it was always
        // blank.
        Bitmap before = snapshot(frame);

        activity.findViewById(R.id.txttry).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SignaturePad.signed);
        assertTrue(hasInk(before));
        assertFalse(hasInk(snapshot(frame)));
        activity.findViewById(R.id.txtdone).performClick();
        assertEquals("Signature Required", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private static Bitmap snapshot(View frame) {
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean hasInk(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A value of 0 is fully transparent in ARGB_8888, and any other value counts as
                // ink, so the cleared check passes only while the frame draws no background.
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
