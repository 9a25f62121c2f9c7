/*
 * Robolectric tests that the Aadhar and employee badge forms refuse create with "Enter Name" when
 * every field except the name is filled in. formWithPhoto follows the real photo path: the choose
 * dialog, a camera or gallery result, the crop activity the form starts, that activity's lll_1_1
 * and buttonDone clicks, and the crop result fed back to the form. setUp clears both forms' static
 * photos and grants storage and camera permissions, so the forms' permission checks pass.
 */
package free.fakeidcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import fakeidcardmaker.prank.app.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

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
/**
 * The Aadhar and employee badge forms' check chains; CardFlowTest takes each form, with a photo
 * through its crop screen, to its create screen.
 */
public class NewFormsTest {

    /**
     * Row positions in the choose dialog, passed to clickOnItem; GALLERY also selects the
     * content-uri branch below.
     */
    private static final int TAKE_PHOTO = 0;
    private static final int GALLERY = 1;

    @Before
    public void setUp() {
        AadharCardActivity.selectedBitmap = null;
        EmployBadgeActivity.photo = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the form and sets its photo through the chooser, the crop screen (1:1) and Done. */
    private static <T extends Activity> T formWithPhoto(Class<T> formClass, int source) throws Exception {
        T form = Robolectric.buildActivity(formClass).setup().get();
        form.findViewById(R.id.choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        // The picker is recorded, not launched; its intent is kept so a result can be delivered
        // against it.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        if (source == GALLERY) {
            // in NATIVE mode Robolectric's MediaStore getBitmap ignores the stream (blank 100x100)
            Uri uri = Uri.parse("content://media/external/images/media/7");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // Registering the PNG bytes under the uri makes a read of that uri through the content
            // resolver return these pixels.
            shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        } else {
            // The camera path returns its bitmap in the "data" extra.
            shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        }
        // The form responds to the picked image by starting a crop screen for a result, and that
        // screen's class is read from the intent.
        Intent cropIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        Class<? extends Activity> cropClass =
                Class.forName(cropIntent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity crop = Robolectric.buildActivity(cropClass, cropIntent).setup().get();
        crop.findViewById(R.id.lll_1_1).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        // The crop's result code goes back with null data, so the form gets only the code from
        // this step.
        shadowOf(form).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        return form;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static AadharCardActivity aadharWithoutName() throws Exception {
        AadharCardActivity form = formWithPhoto(AadharCardActivity.class, GALLERY);
        type(form, R.id.txtbdate, "5/3/2001");
        type(form, R.id.txtadd, "12 Lake Road");
        return form;
    }

    private static EmployBadgeActivity badgeWithoutName() throws Exception {
        EmployBadgeActivity form = formWithPhoto(EmployBadgeActivity.class, TAKE_PHOTO);
        type(form, R.id.txtbdate, "1/12/1990");
        type(form, R.id.txtjobt, "Engineer");
        type(form, R.id.txtidno, "E-42");
        type(form, R.id.txtadd, "7 Hill Street");
        return form;
    }

    @Test
    public void emptyNameShowsToastAndOpensNothing() throws Exception {
        Activity[] forms = {aadharWithoutName(), badgeWithoutName()};
        for (Activity form : forms) {
            form.findViewById(R.id.llcreate).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
            // No activity started for a result shows that create stopped at the name check.
            assertNull(shadowOf(form).getNextStartedActivityForResult());
            // Resetting keeps the first form's toast from passing the check for the second form if
            // the second shows none.
            ShadowToast.reset();
        }
    }
}
