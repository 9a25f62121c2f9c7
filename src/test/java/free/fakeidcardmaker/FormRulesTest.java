/*
 * Robolectric checks of form rules: how the credit card field groups digits with spaces as they
 * are typed and deleted, the twelve-hour text of the movie ticket's time picker, and the order in
 * which create (llcreate) refuses a form. assertCreateRefused clears the started intents left from
 * earlier, clicks create, and then expects both the given toast and that no activity was started,
 * so a leftover intent cannot hide a start. start builds each form and idles the main looper, so
 * the work posted during setup has run before the test uses the form.
 */
package free.fakeidcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import fakeidcardmaker.prank.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The form rules the card jobs rest on: card number grouping, ticket time text, field checks. */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {

    @Before
    public void resetStatics() {
        // selectedPhoto is static and the voter test sets it, so it must not leak into the next
        // test's photo check.
        VoterIdActivity.selectedPhoto = null;
    }

    @Test
    public void creditCardNumberIsGroupedInFoursAsTypedAndErased() {
        EditText number = start(CreditCardActivity.class).findViewById(R.id.txtaccno);
        // Five digits: a space goes in after the fourth, giving "1234 5".
        type(number, "12345");
        assertEquals("1234 5", number.getText().toString());

        Editable text = number.getText();
        // Deleting the 5 also drops the space in front of it, giving "1234" and not "1234 ".
        text.delete(text.length() - 1, text.length());
        assertEquals("1234", number.getText().toString());

        type(number, "567890123456");
        // Twelve more digits bring the count to sixteen, grouped as four blocks of four.
        assertEquals("1234 5678 9012 3456", number.getText().toString());
        type(number, "7");
        // A seventeenth digit joins the last block rather than starting a fifth one, so the field
        // never adds a fourth space.
        assertEquals("1234 5678 9012 34567", number.getText().toString());
    }

    @Test
    public void movieTimeIsShownOnATwelveHourClock() {
        Activity form = start(MovieTicketActivity.class);
        // Hour 0 shows as 12 AM, hour 12 as 12 PM and hour 13 as 1 PM; minutes keep two digits and
        // the hour has no leading zero.
        assertEquals("12:05 AM", pickTime(form, 0, 5));
        assertEquals("12:30 PM", pickTime(form, 12, 30));
        assertEquals("1:07 PM", pickTime(form, 13, 7));
    }

    @Test
    public void voterFormStopsAtItsFirstEmptyField() {
        Activity form = start(VoterIdActivity.class);
        // The checks run photo first, then name, then father name, and each refusal names only the
        // first field that is missing.
        assertCreateRefused(form, "You Have Select Any Photo");

        // as VoterCropActivity leaves it after Done
        VoterIdActivity.selectedPhoto = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        assertCreateRefused(form, "Enter Your Name");

        ((EditText) form.findViewById(R.id.txtname)).setText("Sara Paul");
        assertCreateRefused(form, "Enter Father Name");
    }

    @Test
    public void aPhotoFromAnEarlierVisitDoesNotPassANewFormsCheck() {
        Bitmap earlier = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        // Each static photo is set as if an earlier screen had left it there, yet a newly built
        // form still asks for a photo.
        CollegeIdActivity.photo = earlier;
        assertCreateRefused(start(CollegeIdActivity.class), "You Have Select Any Photo");
        PassportActivity.passportPhoto = earlier;
        assertCreateRefused(start(PassportActivity.class), "You Have Select Any Photo");
        VoterIdActivity.selectedPhoto = earlier;
        assertCreateRefused(start(VoterIdActivity.class), "You Have Select Any Photo");
        AadharCardActivity.selectedBitmap = earlier;
        assertCreateRefused(start(AadharCardActivity.class), "You Have Select Any Photo");
    }

    @Test
    public void licenceFormIsCheckedWhenNoAdCanLoad() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, InterstitialAd's loadAd reports onAdFailedToLoad; the test
        // expects create to run its field checks even then.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LicenseActivity.photo = null;
        assertCreateRefused(start(LicenseActivity.class), "You Have Select Any Photo");
    }

    private static void assertCreateRefused(Activity form, String toast) {
        shadowOf(form).clearNextStartedActivities();
        form.findViewById(R.id.llcreate).performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    private static String pickTime(Activity form, int hour, int minute) {
        form.findViewById(R.id.txttiming).performClick();
        idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker's hour and minute, and the positive button passes them to the
        // form's listener.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return ((TextView) form.findViewById(R.id.txttiming)).getText().toString();
    }

    /** Types one character at a time, so the field's TextWatcher sees each keystroke. */
    private static void type(EditText field, String digits) {
        for (char c : digits.toCharArray()) {
            // Appending to the Editable, rather than calling setText, fires the watcher once per
            // character, as a keyboard would.
            field.getText().append(c);
        }
    }

    private static <T extends Activity> T start(Class<T> formClass) {
        T form = Robolectric.buildActivity(formClass).setup().get();
        idle();
        return form;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
