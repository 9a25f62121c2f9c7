/*
 * Robolectric tests of CardActivity's routing: each button opens its form, only RESULT_OK closes
 * the list, and Back goes home only when started with "ToHome". Each test opens the list through
 * MainActivity's Start button, so the intent matches real use. The tests then read started intents
 * and feed results through shadows instead of running the target screens.
 */
package free.fakeidcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import fakeidcardmaker.prank.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    /** Opens the card list the way the home screen's Start button does. */
    private static CardActivity openFromMain() {
        // setup runs create, start and resume; MainActivity's onCreate also starts the app list
        // download thread, which the tests never wait on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnstart).performClick();
        // Start launches CardActivity with a plain startActivity, so it is read from the ordinary
        // started-activity queue.
        Intent card = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CardActivity.class, card).setup().get();
    }

    @Test
    public void eachButtonOpensItsForm() {
        CardActivity activity = openFromMain();
        // These mirror CardActivity's private arrays, so both must change together when a card
        // type is added.
        int[] buttons = {R.id.btnaadhar, R.id.btncollege, R.id.btncredit, R.id.btnemploy,
                R.id.btnlicense, R.id.btnmovie, R.id.btnpassport, R.id.btnvoter};
        Class<?>[] forms = {AadharCardActivity.class, CollegeIdActivity.class, CreditCardActivity.class,
                EmployBadgeActivity.class, LicenseActivity.class, MovieTicketActivity.class,
                PassportActivity.class, VoterIdActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // This takes the oldest unread start from the queue, so each click is matched with its
            // own intent.
            Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(forms[i].getName(), form.getComponent().getClassName());
        }
    }

    @Test
    public void onlyOkResultFromFormClosesCardList() {
        CardActivity activity = openFromMain();
        activity.findViewById(R.id.btnaadhar).performClick();
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();

        // receiveResult matches the intent to the pending request and calls onActivityResult with
        // this result code.
        shadowOf(activity).receiveResult(form.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        // The same pending request can still take a second result here, because the cancelled one
        // did not finish the list.
        shadowOf(activity).receiveResult(form.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOpensHomeOnlyWhenStartedWithToHome() {
        CardActivity plain = openFromMain();
        plain.onBackPressed();
        // Without "ToHome", super.onBackPressed only finishes, so no new activity is started.
        assertNull(shadowOf(plain).getNextStartedActivity());

        // the movie form's Back reopens the card list with "ToHome" set
        plain = openFromMain();
        plain.findViewById(R.id.btnmovie).performClick();
        Intent movie = shadowOf(plain).getNextStartedActivityForResult().intent;
        // The form is built with the intent the list produced, as it would be launched on a
        // device.
        MovieTicketActivity form = Robolectric.buildActivity(MovieTicketActivity.class, movie).setup().get();
        form.onBackPressed();
        // The form's Back is expected to start CardActivity again with "ToHome" true rather than
        // just return.
        Intent again = shadowOf(form).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("ToHome", false));
        CardActivity toHome = Robolectric.buildActivity(CardActivity.class, again).setup().get();

        toHome.onBackPressed();
        // Idling the main looper runs any work posted during onBackPressed before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(toHome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // isFinishing confirms finish ran after the start, so the list does not stay under
        // MainActivity.
        assertTrue(toHome.isFinishing());
    }
}
