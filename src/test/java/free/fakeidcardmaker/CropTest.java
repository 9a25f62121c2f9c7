/*
 * Tests CollegeCropActivity on a known two-colour photo: ratio sizes, rotation before cropping,
 * Cancel, and highlighting of the chosen option. Each test goes through openCrop, which runs the
 * college form's camera path and builds the crop screen the form starts. The crop writes its
 * output to the static CollegeIdActivity.photo, which setUp clears. The form reads that static
 * after receiveResult, so results are returned with null data.
 */
package free.fakeidcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.Crop.CollegeCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    /**
     * Set by openCrop; the tests hand the crop result back to this form.
     */
    private Activity form;
    /**
     * Set by openCrop; the intent the crop's result is returned under.
     */
    private Intent cropIntent;

    @Before
    public void setUp() {
        // Clears the college photo and grants all permissions, so the photo dialog goes straight
        // to the camera.
        CollegeIdActivity.photo = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A 300x200 photo, top half red and bottom half blue. */
    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        // The clip limits the red fill to rows 0 to 99, leaving the lower half blue.
        canvas.clipRect(0, 0, 300, 100);
        canvas.drawColor(Color.RED);
        return bitmap;
    }

    /**
     * Opens the form, takes the photo with the camera and builds the crop screen it starts. (The
     * camera, not the gallery: in NATIVE graphics mode Robolectric's MediaStore getBitmap returns
     * a blank 100x100 bitmap whatever the stream holds.)
     */
    private <T extends Activity> T openCrop(Class<? extends Activity> formClass, Class<T> cropClass) {
        form = Robolectric.buildActivity(formClass).setup().get();
        form.findViewById(R.id.choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the photo dialog is the camera.
        shadowOf(chooser).clickOnItem(0);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        // receiveResult runs the form's handler at once, and the handler starts the crop screen
        // with no idle needed.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(cropClass.getName(), started.intent.getComponent().getClassName());
        cropIntent = started.intent;
        return Robolectric.buildActivity(cropClass, started.intent).setup().get();
    }

    @Test
    public void squareDoneCropsPhotoAndFormShowsIt() {
        CollegeCropActivity crop = openCrop(CollegeIdActivity.class, CollegeCropActivity.class);
        crop.findViewById(R.id.lll_1_1).performClick();
        crop.findViewById(R.id.buttonDone).performClick();

        // The largest 1:1 frame in a 300x200 photo is 200 by 200.
        assertEquals(200, CollegeIdActivity.photo.getWidth());
        assertEquals(200, CollegeIdActivity.photo.getHeight());
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // No result data is needed, because the form takes the photo from the static field.
        shadowOf(form).receiveResult(cropIntent, Activity.RESULT_OK, null);
        ImageView photoView = form.findViewById(R.id.choose);
        // The form shows the same bitmap object the crop left in the static field.
        assertSame(CollegeIdActivity.photo, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
    }

    @Test
    public void rotateRightThenSixteenByNineCropsTurnedImage() {
        CollegeCropActivity crop = openCrop(CollegeIdActivity.class, CollegeCropActivity.class);
        crop.findViewById(R.id.buttonRotateRight).performClick();
        crop.findViewById(R.id.lll_16_9).performClick();
        crop.findViewById(R.id.buttonDone).performClick();

        Bitmap result = CollegeIdActivity.photo;
        // turned to 200x300; the widest 16:9 frame is 200 by 200*9/16
        assertEquals(200, result.getWidth());
        // 200*9/16 is 112.5, which becomes 112 in the result.
        assertEquals(112, result.getHeight());
        // turned clockwise, the red top of the photo is now on the right
        assertEquals(Color.RED, result.getPixel(150, 56));
        assertEquals(Color.BLUE, result.getPixel(50, 56));
    }

    @Test
    public void cancelKeepsPhotoAndReturnsCanceled() {
        CollegeCropActivity crop = openCrop(CollegeIdActivity.class, CollegeCropActivity.class);
        // The static already holds the camera photo before any crop, and Cancel must leave this
        // object in place.
        Bitmap picked = CollegeIdActivity.photo;
        crop.findViewById(R.id.lll_1_1).performClick();
        crop.findViewById(R.id.buttonCancel).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertSame(picked, CollegeIdActivity.photo);
        shadowOf(form).receiveResult(cropIntent, Activity.RESULT_CANCELED, null);
        ImageView photoView = form.findViewById(R.id.choose);
        // On a cancelled crop the form's photo view stays empty, even though the static still
        // holds a photo.
        assertNull(photoView.getDrawable());
    }

    @Test
    public void onlyTheSelectedOptionIsHighlighted() {
        CollegeCropActivity crop = openCrop(CollegeIdActivity.class, CollegeCropActivity.class);
        int[] options = {R.id.lll_free, R.id.lll_Original, R.id.lll_1_1, R.id.lll_3_4, R.id.lll_4_3,
                R.id.lll_4_6, R.id.lll_6_4, R.id.lll_9_16, R.id.lll_16_9};
        int[] labels = {R.id.tv_free, R.id.tv_Original, R.id.tv_1_1, R.id.tv_3_4, R.id.tv_4_3,
                R.id.tv_4_6, R.id.tv_6_4, R.id.tv_9_16, R.id.tv_16_9};
        // Text colour of the highlighted option's label versus every other label.
        int selectedColor = crop.getResources().getColor(R.color.crop_op_text);
        int plainColor = crop.getResources().getColor(R.color.text_color);
        // the last option first, so every option is clicked while another one is highlighted
        for (int i = options.length - 1; i >= 0; i--) {
            crop.findViewById(options[i]).performClick();
            for (int j = 0; j < labels.length; j++) {
                int color = ((TextView) crop.findViewById(labels[j])).getCurrentTextColor();
                // The message names the clicked option i and the checked label j, so a failure
                // shows which pair broke.
                assertEquals("option " + i + ", label " + j, i == j ? selectedColor : plainColor, color);
            }
        }
    }
}
