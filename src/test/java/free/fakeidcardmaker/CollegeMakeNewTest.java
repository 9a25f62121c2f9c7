/*
 * Checks that "make new" on a finished college card starts over without the old college photo, and
 * leaves another form's photo untouched. The first college form runs the camera and crop path,
 * gets its fields typed in and opens CollegeIdCreate. Its makenew button starts CardActivity for
 * result, whose college button starts a second form. That form's Create must be refused with the
 * no-photo toast and start nothing. EmployBadgeActivity.photo, set in setUp, must still be the
 * same object at the end.
 */
package free.fakeidcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.Create.CollegeIdCreate;
import free.fakeidcardmaker.Crop.CollegeCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollegeMakeNewTest {

    /**
     * The badge photo that must survive the college reset unchanged.
     */
    private final Bitmap badgePhoto = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        // Starts with no college photo and a known badge photo. All permissions are granted so the
        // photo dialog goes straight to the camera.
        CollegeIdActivity.photo = null;
        EmployBadgeActivity.photo = badgePhoto;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Sets text on any TextView directly, without the form's pickers.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void makeNewStartsCollegeFormWithoutOldPhoto() {
        CollegeIdActivity form = Robolectric.buildActivity(CollegeIdActivity.class).setup().get();
        form.findViewById(R.id.choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the photo dialog is the camera.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        Bitmap taken = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // receiveResult runs the form's handler at once, which starts the crop screen read on the
        // next line.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        Intent cropIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        CollegeCropActivity crop = Robolectric.buildActivity(CollegeCropActivity.class, cropIntent).setup().get();
        // Done with the crop screen's default option, then the form gets RESULT_OK with no data
        // and must read the photo from its static field.
        crop.findViewById(R.id.buttonDone).performClick();
        shadowOf(form).receiveResult(cropIntent, Activity.RESULT_OK, null);
        type(form, R.id.txtsname, "Meera Das");
        // The birth date is typed in directly, bypassing the date picker.
        type(form, R.id.txtbdate, "5/3/2001");
        type(form, R.id.txtsid, "S-17");
        type(form, R.id.txtclass, "BSc II");
        type(form, R.id.txtadd, "3 Park Lane");
        type(form, R.id.txtbg, "O+");
        form.findViewById(R.id.llcreate).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent cardIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(CollegeIdCreate.class.getName(), cardIntent.getComponent().getClassName());
        CollegeIdCreate card = Robolectric.buildActivity(CollegeIdCreate.class, cardIntent).setup().get();
        // makenew is expected to start CardActivity for result rather than finish back to it.
        card.findViewById(R.id.makenew).performClick();
        Intent cardsIntent = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(CardActivity.class.getName(), cardsIntent.getComponent().getClassName());
        CardActivity cards = Robolectric.buildActivity(CardActivity.class, cardsIntent).setup().get();
        cards.findViewById(R.id.btncollege).performClick();
        Intent newFormIntent = shadowOf(cards).getNextStartedActivityForResult().intent;
        CollegeIdActivity newForm = Robolectric.buildActivity(CollegeIdActivity.class, newFormIntent).setup().get();
        // Create is tapped on the new form with no photo chosen.
        newForm.findViewById(R.id.llcreate).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal toast, with nothing started, shows the first form's photo did not carry
        // over.
        assertEquals("You Have Select Any Photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(newForm).getNextStartedActivityForResult());
        // The same object, so the reset did not touch the badge form's static.
        assertSame(badgePhoto, EmployBadgeActivity.photo);
    }
}
