/*
 * The base class for the photo forms; subclasses supply the static photo slot, the crop screen and
 * the field check. The call order is fixed: a subclass's onCreate calls setupForm, which sets the
 * layout, clears the photo and wires four views to onClick. Camera (request 1) or gallery (2)
 * loads a bitmap into the slot and starts the crop screen (100). The crop screen's RESULT_OK shows
 * the cropped slot in the photo view. The create screen's RESULT_OK under CREATE finishes the form
 * with RESULT_OK.
 */
package free.fakeidcardmaker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fakeidcardmaker.prank.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What the Aadhar and employee badge forms share, after CollegeIdActivity: the "Add Photo!"
 * chooser with its permission checks, camera or gallery then the crop screen for a result, the
 * d/m/yyyy birth date picker, the back icon, and the create screen started for a result whose
 * RESULT_OK finishes the form with RESULT_OK.
 */
abstract class PhotoFormActivity extends AppCompatActivity implements View.OnClickListener {
    /** Request code of the create screen. */
    static final int CREATE = 122;

    /**
     * Set in setupForm; onActivityResult uses it for request code 100, so setupForm must run
     * before any photo comes back.
     */
    private ImageView photoView;
    /**
     * Package-private so subclasses can read the picked date text in validateAndCreate.
     */
    TextView birthDateView;

    /** The static field that carries the photo to the crop and create screens. */
    abstract Bitmap getPhoto();

    abstract void setPhoto(Bitmap photo);

    /** The crop screen that reads and writes that field. */
    abstract Class<? extends Activity> getCropScreen();

    /** Checks the fields in screen order, toasts the first empty one, else starts the create screen. */
    abstract void validateAndCreate();

    /**
     * Sets the layout, which holds choose, txtbdate, icback and llcreate. Window features must be
     * requested before the content is set.
     */
    void setupForm(int layout) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar; passing it as both value and mask changes only
        // that flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(layout);
        photoView = (ImageView) findViewById(R.id.choose);
        // Placeholder until a cropped photo arrives; request code 100 sets the image on top of it.
        photoView.setBackgroundResource(R.drawable.camera);
        // A photo from an earlier visit is not shown, so it must not pass the check either.
        setPhoto(null);
        birthDateView = (TextView) findViewById(R.id.txtbdate);
        findViewById(R.id.icback).setOnClickListener(this);
        findViewById(R.id.llcreate).setOnClickListener(this);
        photoView.setOnClickListener(this);
        birthDateView.setOnClickListener(this);
    }

    /** Opens on today's date each time and writes the picked date as d/m/yyyy, unpadded. */
    private void showDatePicker() {
        // Read once for the dialog's starting date; the listener uses only the values the picker
        // hands back.
        final Calendar c = Calendar.getInstance();
        // For example, picking 5 March 2001 arrives as year 2001, month 2, day 5 and is written as
        // 5/3/2001.
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months start at 0, hence the +1.
                birthDateView.setText(day + "/" + (month + 1) + "/" + year);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dateDialog.show();
    }

    /** Each option is matched by its label text, so renaming one needs its equals() check changed. */
    private void showPhotoChooser() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // Below API 23, permissions are granted at install.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || requestCameraPermissions()) {
                        // When requestCameraPermissions has just asked, nothing launches now; the
                        // capture starts on a later tap once both are granted.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    // The short-circuit matters: Activity.checkSelfPermission exists only from API
                    // 23, so it is reached only on M and above.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // ACTION_PICK on the images content URI returns the chosen image as a URI
                        // in data.getData(), which case 2 reads.
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                    } else {
                        // Only asks; the user picks the option again once access is granted.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns true only when CAMERA and WRITE_EXTERNAL_STORAGE are both already granted. Otherwise
     * it requests the missing ones with request code 4 and returns false.
     */
    private boolean requestCameraPermissions() {
        // Both permissions are checked so one request covers whatever is missing; for example,
        // with only CAMERA granted, it requests just WRITE_EXTERNAL_STORAGE.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The outcome of this request is seen by the next tap's checks, not by this method.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and failed loads only toasted, so a photo picked earlier
        // stays in place.
        if (resultCode == RESULT_OK) {
            // 1 is the camera, 2 the gallery, 100 the crop screen and CREATE the create screen;
            // any other code with RESULT_OK does nothing.
            switch (requestCode) {
                case 1:
                case 2:
                    try {
                        // 1: without EXTRA_OUTPUT the camera returns only a thumbnail in "data".
                        // 2: a null Intent or unreadable URI throws here and skips the crop step.
                        setPhoto(requestCode == 1 ? (Bitmap) data.getExtras().get("data")
                                : MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
                        // setPhoto must come before this start, since the crop screen gets no
                        // extras and works on the bitmap in the static field.
                        startActivityForResult(new Intent(this, getCropScreen()), 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not Loaded", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CREATE:
                    // The create screen's Home: pass RESULT_OK up.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 100:
                    // The crop screen wrote the cropped bitmap back into the static field.
                    photoView.setImageBitmap(getPhoto());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four ids wired in setupForm reach here; any other view falls through with no
        // action.
        switch (v.getId()) {
            case R.id.choose:
                showPhotoChooser();
                break;
            case R.id.txtbdate:
                showDatePicker();
                break;
            case R.id.icback:
                // finish with no setResult returns RESULT_CANCELED, so CardActivity stays open.
                finish();
                break;
            case R.id.llcreate:
                validateAndCreate();
                break;
        }
    }
}
