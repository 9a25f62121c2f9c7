/*
 * Drives every card type through the app end to end under Robolectric. Robolectric does not launch
 * started activities, so each screen is built by hand from the intent the previous screen started,
 * and results are handed back with receiveResult. The fields carry state between the step helpers
 * within one test, so the helpers must run in order. openForm sets card, form, formController and
 * formIntent, which the photo, fill, date, signature and create steps all use. create sets
 * createIntent, which goHome needs. The main looper is idled after every tap, so posted work and
 * dialogs exist before the next step looks for them.
 */
package free.fakeidcardmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.Create.AadharActivityCreate;
import free.fakeidcardmaker.Create.CollegeIdCreate;
import free.fakeidcardmaker.Create.CreditCardCreate;
import free.fakeidcardmaker.Create.EmployBadgeCreate;
import free.fakeidcardmaker.Create.LicenseCreateActivity;
import free.fakeidcardmaker.Create.MovieCreateActivity;
import free.fakeidcardmaker.Create.PassportCreate;
import free.fakeidcardmaker.Create.VoterIdCreate;
import free.fakeidcardmaker.Crop.CollegeCropActivity;
import free.fakeidcardmaker.Crop.CropActivity;
import free.fakeidcardmaker.Crop.EmployCropActivity;
import free.fakeidcardmaker.Crop.LicenseCropActivity;
import free.fakeidcardmaker.Crop.PassportCropActivity;
import free.fakeidcardmaker.Crop.VoterCropActivity;
import free.fakeidcardmaker.shapes.SignaturePad;
import free.fakeidcardmaker.views.DrawSign;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each card from CardActivity through its form, photo crop and signature to the create screen,
 * then Save, Share and Home, as a user goes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardFlowTest {

    /**
     * CardActivity instance; goHome hands it the form's RESULT_OK and expects it to finish.
     */
    private Activity card;
    /**
     * Kept so drawSignature can pause and resume the form around the signature screen, as happens
     * when the user comes back from it.
     */
    private ActivityController<? extends Activity> formController;
    private Activity form;
    /**
     * The intent CardActivity started for result; goHome passes this same intent back so
     * CardActivity's result handler sees its own request.
     */
    private Intent formIntent;
    /**
     * Set by create(); goHome uses it to return the create screen's result to the form.
     */
    private Intent createIntent;

    /**
     * The crop and signature screens write these statics, and the form and create screens read
     * them. Clearing them first keeps one test's photo or signature from satisfying another test's
     * asserts.
     */
    @Before
    public void resetStatics() {
        AadharCardActivity.selectedBitmap = null;
        CollegeIdActivity.photo = null;
        EmployBadgeActivity.photo = null;
        LicenseActivity.photo = null;
        LicenseActivity.hasSignature = false;
        PassportActivity.passportPhoto = null;
        PassportActivity.hasSignature = false;
        VoterIdActivity.selectedPhoto = null;
        DrawSign.signBitmap = null;
        SignaturePad.signed = false;
    }

    @Test
    public void aadharCard() throws IOException {
        // Each test calls the steps in the order a user would; the form needs its photo before
        // Create is tapped.
        openForm(R.id.btnaadhar, AadharCardActivity.class);
        photoFromGallery(CropActivity.class);
        fill(R.id.txtname, "Asha Rao", R.id.txtadd, "7 Lake Road");
        // DatePicker months are zero-based, so month 4 is expected on the card as 5.
        pickDate(R.id.txtbdate, 1990, 4, 12);
        Activity create = create(AadharActivityCreate.class);
        // "Male" is expected although no gender was tapped, so it must be the form's default.
        assertCardShows(create, R.id.mainfrm, "Asha Rao", "12/5/1990", "Male", "7 Lake Road");
        saveShareAndGoHome(create, R.id.mainfrm, R.id.share, R.id.home);
    }

    @Test
    public void collegeId() throws IOException {
        openForm(R.id.btncollege, CollegeIdActivity.class);
        // Camera, not gallery, so photoFromCamera can also check the crop's height.
        photoFromCamera(CollegeCropActivity.class);
        fill(R.id.txtsname, "Ravi Kumar", R.id.txtsid, "S-42", R.id.txtclass, "BSc 2",
                R.id.txtadd, "3 Hill St", R.id.txtbg, "O+");
        pickDate(R.id.txtbdate, 2001, 2, 5);
        Activity create = create(CollegeIdCreate.class);
        assertCardShows(create, R.id.mainfrm, "Ravi Kumar", "5/3/2001", "S-42", "BSc 2", "3 Hill St", "O+");
        saveShareAndGoHome(create, R.id.mainfrm, R.id.share, R.id.home);
    }

    @Test
    public void creditCard() throws IOException {
        // This card has no photo and no signature step; assertCardShows skips those checks when
        // the create layout has no choose or txtsign view.
        openForm(R.id.btncredit, CreditCardActivity.class);
        fill(R.id.txtname, "Mira Shah", R.id.txtbname, "City Bank", R.id.txtaccno, "1234 5678 9012 3456");
        // Month 11 with day 31 must show as 31/12.
        pickDate(R.id.txtvalid, 2030, 11, 31);
        Activity create = create(CreditCardCreate.class);
        assertCardShows(create, R.id.mainfrm11, "Mira Shah", "City Bank", "31/12/2030", "1234 5678 9012 3456");
        // The credit card layout uses its own frame and share ids, so they are passed in rather
        // than assumed.
        saveShareAndGoHome(create, R.id.mainfrm11, R.id.share11, R.id.home);
    }

    @Test
    public void employeeBadge() throws IOException {
        openForm(R.id.btnemploy, EmployBadgeActivity.class);
        photoFromCamera(EmployCropActivity.class);
        fill(R.id.txtname, "Lena Fox", R.id.txtjobt, "Engineer", R.id.txtidno, "E-77", R.id.txtadd, "9 Mill Lane");
        // Month 0 is expected on the card as 1.
        pickDate(R.id.txtbdate, 1985, 0, 7);
        Activity create = create(EmployBadgeCreate.class);
        assertCardShows(create, R.id.mainfrm, "Lena Fox", "7/1/1985", "Engineer", "E-77", "9 Mill Lane");
        saveShareAndGoHome(create, R.id.mainfrm, R.id.share, R.id.home);
    }

    /** Save needs WRITE_EXTERNAL_STORAGE: without it Save asks for it and writes nothing. */
    @Test
    public void licence() throws IOException {
        openForm(R.id.btnlicense, LicenseActivity.class);
        photoFromGallery(LicenseCropActivity.class);
        fill(R.id.txtname, "Omar Said", R.id.txtadd, "1 Bay Rd", R.id.txtmno, "5550101", R.id.txtcountry, "India");
        pickDate(R.id.txtbdate, 1992, 6, 21);
        pickDate(R.id.txtidate, 2020, 0, 2);
        pickDate(R.id.txtedate, 2040, 0, 1);
        // The licence and passport forms are the only ones here that take a signature.
        drawSignature();
        Activity create = create(LicenseCreateActivity.class);
        assertCardShows(create, R.id.mainfrm, "Omar Said", "21/7/1992", "1 Bay Rd", "5550101", "India",
                "2/1/2020", "1/1/2040");
        // Share is refused before any Save.
        shareRefusedBeforeSave(create, R.id.share);

        // Without the permission, Save only asks for it; the next lines check that the request was
        // made and that nothing was written.
        tap(create, R.id.imgsave);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(create).getLastRequestedPermission().requestedPermissions);
        // list() returns null when the folder does not exist, so both null and an empty listing
        // mean no file was written.
        String[] written = cardFolder().list();
        assertTrue(written == null || written.length == 0);

        // Once the permission is granted, this runs the same failure, success and Home sequence as
        // saveShareAndGoHome. The steps are split here so the permission request can be checked
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveFailsWhileStorageIsUnavailable(create, R.id.share);
        saveAndShare(create, R.id.mainfrm, R.id.share);
        goHome(create, R.id.home);
    }

    @Test
    public void movieTicket() throws IOException {
        openForm(R.id.btnmovie, MovieTicketActivity.class);
        fill(R.id.txtname, "Rex Cinema", R.id.txttitle, "Big Wave", R.id.txthallno, "H3",
                R.id.txtseatno, "C12", R.id.txttprice, "250");
        // 18:45 on the picker is expected on the ticket in 12-hour form as "6:45 PM".
        pickTime(18, 45);
        pickDate(R.id.txtsdate, 2025, 9, 10);
        pickDate(R.id.txtpurchasedt, 2025, 9, 8);
        Activity create = create(MovieCreateActivity.class);
        assertCardShows(create, R.id.mainfrm123, "Rex Cinema", "Big Wave", "6:45 PM", "10/10/2025", "H3",
                "C12", "250", "8/10/2025");
        saveShareAndGoHome(create, R.id.mainfrm123, R.id.icshare, R.id.ichome);
    }

    @Test
    public void passport() throws IOException {
        openForm(R.id.btnpassport, PassportActivity.class);
        photoFromCamera(PassportCropActivity.class);
        fill(R.id.txttype, "P", R.id.txtccode, "IND", R.id.txtpno, "Z1234567", R.id.txtsurname, "Iyer",
                R.id.txtname, "Kiran", R.id.txtnationality, "Indian", R.id.txtpbirth, "Pune",
                R.id.txtpissue, "Mumbai");
        // The gender radio button; the card is expected to show "Male".
        tap(form, R.id.rmale);
        pickDate(R.id.txtdob, 1995, 7, 15);
        pickDate(R.id.txtdissue, 2021, 3, 1);
        // Month 2 with day 31 must show as 31/3.
        pickDate(R.id.txtdespi, 2031, 2, 31);
        drawSignature();
        Activity create = create(PassportCreate.class);
        assertCardShows(create, R.id.mainfrm, "P", "IND", "Z1234567", "Iyer", "Kiran", "Indian", "Male",
                "15/8/1995", "Pune", "Mumbai", "1/4/2021", "31/3/2031");
        saveShareAndGoHome(create, R.id.mainfrm, R.id.icshare, R.id.ichome);
    }

    @Test
    public void voterId() throws IOException {
        openForm(R.id.btnvoter, VoterIdActivity.class);
        photoFromCamera(VoterCropActivity.class);
        fill(R.id.txtname, "Sara Paul", R.id.txtfname, "John Paul", R.id.txtIdno, "V-900", R.id.txtadd, "4 Elm Way");
        // Picking this radio button must put a lowercase "female" on the card.
        tap(form, R.id.ffemale);
        pickDate(R.id.txtdob, 1999, 10, 30);
        Activity create = create(VoterIdCreate.class);
        assertCardShows(create, R.id.mainfrm1, "Sara Paul", "John Paul", "female", "30/11/1999", "V-900", "4 Elm Way");
        saveShareAndGoHome(create, R.id.mainfrm1, R.id.icshare, R.id.ichome);
    }

    // ---- steps ----

    private void openForm(int button, Class<? extends Activity> formClass) {
        // setup() takes the activity through create, start and resume, so its buttons are ready to
        // click.
        card = Robolectric.buildActivity(CardActivity.class, new Intent()).setup().get();
        tap(card, button);
        // The card button must start the expected form for result. Its intent is kept for goHome.
        formIntent = nextForResult(card, formClass);
        // The form is built from the exact intent CardActivity produced, so any extras it carries
        // reach the form.
        formController = Robolectric.buildActivity(formClass, formIntent).setup();
        form = formController.get();
        idle();
    }

    private void photoFromGallery(Class<? extends Activity> cropClass) {
        // Read permission is granted first, so choosing the gallery starts the picker instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Item 1 of the photo dialog is the gallery; the action check below confirms it.
        choosePhotoOption(1);
        Intent pick = nextForResult(form, null);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An arbitrary content URI; registerInputStream makes the form's content resolver return a
        // 40x20 PNG for it.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(40, 20)));
        // Delivers the picked URI as the picker's result, which must make the form start the crop
        // screen.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        cropThreeByFour(cropClass);
    }

    private void photoFromCamera(Class<? extends Activity> cropClass) {
        // Both permissions are granted so the camera option launches capture directly.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choosePhotoOption(0);
        Intent capture = nextForResult(form, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The capture result carries the picture as the "data" extra, which is where
        // ACTION_IMAGE_CAPTURE without an output URI puts its thumbnail.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        idle();
        cropThreeByFour(cropClass);
        // The widest 3:4 frame in a 40x20 picture is 15 wide by the full 20 high. A height of 20
        // therefore shows the crop came from this thumbnail.
        assertEquals("the camera's picture was not used", 20, shownBitmap(form, R.id.choose).getHeight());
    }

    private void choosePhotoOption(int item) {
        // Tapping the photo view opens the camera/gallery choice dialog.
        tap(form, R.id.choose);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Crops the photo to 3:4, so a 3:4 photo on the form shows the crop came back. */
    private void cropThreeByFour(Class<? extends Activity> cropClass) {
        // The crop intent is kept so its result can be sent back to the form under the same
        // request.
        Intent cropIntent = nextForResult(form, cropClass);
        Activity crop = Robolectric.buildActivity(cropClass, cropIntent).setup().get();
        idle();
        // Selects the 3:4 ratio before Done, so assertCroppedPhoto can recognise the crop on the
        // form.
        tap(crop, R.id.lll_3_4);
        tap(crop, R.id.buttonDone);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Forwards the crop screen's own result intent, because Robolectric does not send it back
        // to the form.
        shadowOf(form).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        idle();
        assertCroppedPhoto(form);
    }

    /** Draws a stroke on DrawSign's pad, taps Done, and returns to the form. */
    private void drawSignature() {
        tap(form, R.id.txtsign);
        // The signature screen is started with startActivity, not for result, so the form only
        // sees the signature when it resumes.
        Intent signIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(DrawSign.class.getName(), signIntent.getComponent().getClassName());
        // Pausing now lets the later resume() run the form's resume path, as it would when the
        // user returns from the signature screen.
        formController.pause();
        Activity sign = Robolectric.buildActivity(DrawSign.class, signIntent).setup().get();
        idle();
        View pad = sign.findViewById(R.id.frmsign);
        long t = SystemClock.uptimeMillis();
        // Down at (20,20), move to (120,60) and up there: one stroke spanning 100 by 40 pixels.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 60, 0));
        idle();
        tap(sign, R.id.txtdone);
        assertTrue(sign.isFinishing());
        // trimmed to the ink: the stroke spans 100 x 40 px, drawn with a 6 px pen
        assertEquals(106, DrawSign.signBitmap.getWidth(), 3);
        assertEquals(46, DrawSign.signBitmap.getHeight(), 3);
        formController.resume();
        idle();
        // assertSame: the form must show the very bitmap DrawSign left in its static field, not a
        // copy.
        assertSame(DrawSign.signBitmap, shownBitmap(form, R.id.txtsign));
    }

    private <T extends Activity> T create(Class<T> createClass) {
        // Create must start the expected card screen for result; its intent is kept for goHome.
        tap(form, R.id.llcreate);
        createIntent = nextForResult(form, createClass);
        T create = Robolectric.buildActivity(createClass, createIntent).setup().get();
        idle();
        return create;
    }

    /**
     * Share refused before Save and after a failed Save, then Save and Share, then Home up the
     * RESULT_OK chain.
     */
    private void saveShareAndGoHome(Activity create, int frameId, int shareId, int homeId) throws IOException {
        // Order matters: the failed Save must not unlock Share, and saveAndShare must run before
        // Home finishes the screen.
        shareRefusedBeforeSave(create, shareId);
        saveFailsWhileStorageIsUnavailable(create, shareId);
        saveAndShare(create, frameId, shareId);
        goHome(create, homeId);
    }

    private void shareRefusedBeforeSave(Activity create, int shareId) {
        // Clears any queued started activities, so the null check below sees only what this tap
        // started.
        shadowOf(create).clearNextStartedActivities();
        tap(create, shareId);
        // The refusal reuses the same toast text as a failed Save.
        assertEquals("Image not Saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    /**
     * A file where the card folder belongs makes the write fail: Save says so, Share stays
     * refused, and a later Save may try again.
     */
    private void saveFailsWhileStorageIsUnavailable(Activity create, int shareId) throws IOException {
        File folder = cardFolder();
        // Removes a folder left from earlier only if it is empty, freeing the path. createNewFile
        // then returns true only when it creates a plain file there.
        folder.delete();
        assertTrue(folder.createNewFile());
        tap(create, R.id.imgsave);
        assertEquals("Image not Saved", ShadowToast.getTextOfLatestToast());
        shareRefusedBeforeSave(create, shareId);
        // Removing the file lets the next Save create the folder and succeed.
        assertTrue(folder.delete());
    }

    /**
     * Save writes a JPEG of the card frame and asks the media scanner for that file; Share then
     * offers it.
     */
    private void saveAndShare(Activity create, int frameId, int shareId) throws IOException {
        tap(create, R.id.imgsave);
        assertEquals("Image is saved", ShadowToast.getTextOfLatestToast());
        tap(create, shareId);
        // Share must start a chooser wrapping an ACTION_SEND intent.
        Intent chooser = shadowOf(create).getNextStartedActivity();
        assertNotNull("Share started nothing", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI's path is read as a file path, so the checks that follow hold only when
        // it names the saved file itself.
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(cardFolder().getAbsolutePath(), file.getParentFile().getAbsolutePath());
        assertTrue(file.getName().endsWith(".jpg"));
        assertTrue(file.exists());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast must be the media-scan request for the same file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getAbsolutePath(), scan.getData().getPath());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        View frame = create.findViewById(frameId);
        // Guards against an unlaid-out frame, where both sizes would trivially be zero.
        assertTrue(frame.getWidth() > 0);
        // The saved image is the full frame at its laid-out size, not scaled.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
    }

    /** Home finishes the create screen with RESULT_OK; the form and CardActivity pass it up. */
    private void goHome(Activity create, int homeId) {
        tap(create, homeId);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Robolectric does not route a finished activity's result back, so the create screen's
        // RESULT_OK is handed to the form under createIntent, with no data.
        shadowOf(form).receiveResult(createIntent, Activity.RESULT_OK, null);
        idle();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's RESULT_OK is passed on to CardActivity the same way, and it must finish too.
        shadowOf(card).receiveResult(formIntent, Activity.RESULT_OK, null);
        assertTrue(card.isFinishing());
    }

    // ---- small helpers ----

    private static Intent nextForResult(Activity from, Class<? extends Activity> expected) {
        // Takes the oldest activity started for result since the last clear.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Dropping anything else queued means the next call sees only activities started after
        // this point.
        shadowOf(from).clearNextStartedActivities();
        // The message includes the latest toast because a form that refuses to go on reports why
        // in a toast.
        assertNotNull("nothing started; last toast: " + ShadowToast.getTextOfLatestToast(), started);
        // null skips the class check; the camera and gallery intents are checked by action
        // instead.
        if (expected != null) {
            assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        }
        return started.intent;
    }

    /**
     * Arguments alternate view id then text. An odd count throws ArrayIndexOutOfBoundsException,
     * and a view that is not an EditText throws ClassCastException.
     */
    private void fill(Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private void pickDate(int viewId, int year, int month, int day) {
        tap(form, viewId);
        // The picker is the latest dialog the tap opened; updateDate takes a zero-based month.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // Clicking the positive button fires the date-set listener, which writes the date into the
        // form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickTime(int hour, int minute) {
        // Only the movie form has a time field, so its id is fixed here.
        tap(form, R.id.txttiming);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Each expected value must equal the whole text of some TextView under the frame; partial
     * matches do not count.
     */
    private static void assertCardShows(Activity create, int frameId, String... values) {
        List<String> texts = new ArrayList<>();
        collectTexts(create.findViewById(frameId), texts);
        for (String value : values) {
            assertTrue(value + " not on the card: " + texts, texts.contains(value));
        }
        // The photo and signature checks run only when the create layout has those views, e.g. not
        // on the credit card.
        if (create.findViewById(R.id.choose) != null) {
            assertCroppedPhoto(create);
        }
        if (create.findViewById(R.id.txtsign) != null) {
            assertSame(DrawSign.signBitmap, shownBitmap(create, R.id.txtsign));
        }
    }

    /**
     * Depth-first walk. EditTexts and Buttons are TextViews, so their text is collected, and a
     * TextView's children are not visited.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void assertCroppedPhoto(Activity activity) {
        Bitmap photo = shownBitmap(activity, R.id.choose);
        // The 3:4 check uses integers: a 15x20 photo passes because 20*3 = 15*4 = 60.
        assertEquals("photo is not the 3:4 crop", photo.getHeight() * 3, photo.getWidth() * 4);
    }

    private static Bitmap shownBitmap(Activity activity, int imageViewId) {
        // Throws ClassCastException if the view holds a non-bitmap drawable, and
        // NullPointerException if it holds none.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    private static File cardFolder() {
        // The folder on external storage where Save writes; saveFailsWhileStorageIsUnavailable
        // blocks it by putting a file at this path.
        return new File(Environment.getExternalStorageDirectory(), "Fake ID Card Generator");
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid-blue bitmap compressed to PNG bytes; PNG is lossless, so the quality of 100 has
        // no effect.
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void tap(Activity activity, int id) {
        // Each tap is followed by an idle, so dialogs, toasts and posted work are ready for the
        // next assert.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
