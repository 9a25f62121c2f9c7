/*
 * Collects a student's photo and text details for a college ID card and hands them to
 * CollegeIdCreate. The photo comes from the camera or gallery through startActivityForResult and
 * is kept in the static photo field. It then goes through CollegeCropActivity and is drawn into
 * the placeholder once the crop returns OK. Tapping create first loads an interstitial ad, and the
 * form is checked only when that ad closes or fails to load, so only a complete form starts the
 * creator. When the creator reports RESULT_OK, this screen passes RESULT_OK to its own caller and
 * finishes.
 */
package free.fakeidcardmaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.Create.CollegeIdCreate;
import free.fakeidcardmaker.Crop.CollegeCropActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CollegeIdActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so the photo survives the round trip to CollegeCropActivity, which is started with no
     * extras. Only this field carries the bitmap between the two screens. Each new form starts
     * it empty, matching the placeholder.
     */
    public static Bitmap photo;
    private EditText studentNameField;
    private TextView birthDateView;
    private EditText studentIdField;
    private EditText classField;
    private EditText addressField;
    private EditText bloodGroupField;
    private String employLabel = "Employ";
    private ImageView photoView;
    /**
     * Hold today's date as the picker's starting point and are refilled each time it opens. The
     * picked date never writes back here because the parameters of onDateSet shadow these fields.
     */
    private int year, month, dayOfMonth;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * Needs the layout already inflated, so onCreate calls it after setContentView. One AdRequest
     * is built here and reused for the banner and for every interstitial load.
     */
    private void initViews() {

        adRequest = new AdRequest.Builder().build();

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        adView = (AdView) findViewById(R.id.adView);

        adView.loadAd(adRequest);

        // GONE takes the banner out of the layout when no ad arrives, so it leaves no empty space.
        // It becomes VISIBLE only after a successful load.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });


        ImageView llcreate = (ImageView) findViewById(R.id.llcreate);
        photoView = (ImageView) findViewById(R.id.choose);
        photoView.setBackgroundResource(R.drawable.camera);
        photo = null;
        studentNameField = (EditText) findViewById(R.id.txtsname);
        birthDateView = (TextView) findViewById(R.id.txtbdate);
        studentIdField = (EditText) findViewById(R.id.txtsid);
        classField = (EditText) findViewById(R.id.txtclass);
        addressField = (EditText) findViewById(R.id.txtadd);
        bloodGroupField = (EditText) findViewById(R.id.txtbg);


        ImageView back = (ImageView) findViewById(R.id.icback);

        back.setOnClickListener(this);
        llcreate.setOnClickListener(this);
        photoView.setOnClickListener(this);
        // The text fields share this listener but have no case in onClick, so a tap on them does
        // nothing beyond the field's normal behaviour.
        studentNameField.setOnClickListener(this);
        studentIdField.setOnClickListener(this);
        birthDateView.setOnClickListener(this);
        classField.setOnClickListener(this);
        addressField.setOnClickListener(this);
        bloodGroupField.setOnClickListener(this);


    }


    /**
     * Opens a date dialog set to today and writes the pick as day/month/year without zero padding.
     * DatePicker months start at 0, hence month + 1: a pick of day 5 in month index 2 of year 2000
     * is shown as 5/3/2000.
     */
    @SuppressLint("WrongConstant")
    private void showDatePicker() {

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                birthDateView.setText(String.valueOf(day) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year));
            }
        }, year, month, dayOfMonth);
        dateDialog.show();
    }


    /**
     * Sends each value as a raw string under these keys, with no trimming. The photo is not put in
     * the intent; it travels in the static photo field. Request code 122 is matched in
     * onActivityResult.
     */
    private void startCreate() {
        Intent intent = new Intent(this, CollegeIdCreate.class);
        intent.putExtra("sname", studentNameField.getText().toString());
        intent.putExtra("bdate", birthDateView.getText().toString());
        intent.putExtra("sid", studentIdField.getText().toString());
        intent.putExtra("class", classField.getText().toString());
        intent.putExtra("txtadd", addressField.getText().toString());
        intent.putExtra("bg", bloodGroupField.getText().toString());
        startActivityForResult(intent, 122);
    }

    private boolean permissionGiven = true;

    /**
     * Each branch is chosen by comparing the tapped label with literal strings, so the labels in
     * options and these checks must change together.
     */
    private void showPhotoChooser() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // Below API 23 permissions are granted at install, so the camera starts
                    // directly. From 23 on, it starts only when requestCameraPermissions finds
                    // everything already granted.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        takePhoto();
                    } else {
                        if (requestCameraPermissions()) {
                            takePhoto();
                        }
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        pickFromGallery();
                    } else {
                        // Without read access, this tap only sends the request with code 5.
                        // Opening the picker takes another tap after access is granted.
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            pickFromGallery();
                        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                        }
                    }

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void pickFromGallery() {
        // Request code 2 routes the picked image's content URI back to onActivityResult.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 2);
    }

    private void takePhoto() {
        // Request code 1. With no output URI given, the camera app returns a small bitmap in the
        // result's data extra.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, 1);
    }

    /**
     * Returns true only when camera and storage write access are both already held. Otherwise it
     * asks only for the missing ones under code 4 and returns false, so no capture starts on this
     * tap. Example: storage granted and camera denied gives a list of one entry, CAMERA, and a
     * return of false.
     */
    private boolean requestCameraPermissions() {
        boolean permissionGranted = false;
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);

        } else {
            permissionGranted = true;
        }
        return permissionGranted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and failed loads only toasted, so a photo picked earlier
        // stays in place.
        if (resultCode == RESULT_OK) {
            // Codes 1 and 2 load a bitmap into photo and then open the crop screen under code 100;
            // code 122 is the card creator's result.
            switch (requestCode) {
                case 2:
                    try {
                        // Loads the full image behind the picked content URI. A null intent or an
                        // unreadable URI lands in the catch, and photo is not assigned.
                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        Intent cropIntent = new Intent(CollegeIdActivity.this, CollegeCropActivity.class);
                        startActivityForResult(cropIntent, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not Loaded", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    try {
                        // The camera's data extra is a thumbnail, so a photo from this source is
                        // small. Missing extras throw and are caught below.
                        photo = (Bitmap) data.getExtras().get("data");
                        Intent i = new Intent(CollegeIdActivity.this, CollegeCropActivity.class);
                        startActivityForResult(i, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not Loaded", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 122:
                    // The card screen reported success, so this form reports RESULT_OK to the
                    // screen that started it and closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 100:
                    // Shows whatever photo holds after the crop returns OK. If the crop is
                    // cancelled, photo still holds the loaded image while the placeholder stays
                    // unchanged, so the photo check on create passes.
                    photoView.setImageBitmap(photo);
                    break;

            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose:
                showPhotoChooser();
                break;
            case R.id.txtbdate:
                showDatePicker();
                break;
            case R.id.icback:
                finish();
                break;
            case R.id.llcreate:
                // The form is validated only after the interstitial closes or fails to load.
                interstitialAd.loadAd(adRequest);
                // A fresh load starts on every tap, and this setter replaces the previous
                // listener, so only the latest tap's callbacks react.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // The checks run in screen order and stop at the first problem, so only
                        // one toast is shown per attempt. A field holding only spaces counts as
                        // filled.
                        if (photo == null) {
                            Toast.makeText(getApplicationContext(), "You Have Select Any Photo", Toast.LENGTH_SHORT).show();
                        } else if (studentNameField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Student Name", Toast.LENGTH_SHORT).show();
                        } else if (birthDateView.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "You Have Select Birth Date", Toast.LENGTH_SHORT).show();
                        } else if (studentIdField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Student Id", Toast.LENGTH_SHORT).show();
                        } else if (classField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Class", Toast.LENGTH_SHORT).show();
                        } else if (addressField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Address", Toast.LENGTH_SHORT).show();
                        } else if (bloodGroupField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Blood Group", Toast.LENGTH_SHORT).show();
                        } else {
                            startCreate();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // Shows the ad only if it is ready; the form is then checked in onAdClosed
                        // after the user dismisses it.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Same checks in the same order as onAdClosed, so the outcome does not
                        // depend on whether an ad could be shown.
                        if (photo == null) {
                            Toast.makeText(getApplicationContext(), "You Have Select Any Photo", Toast.LENGTH_SHORT).show();
                        } else if (studentNameField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Student Name", Toast.LENGTH_SHORT).show();
                        } else if (birthDateView.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "You Have Select Birth Date", Toast.LENGTH_SHORT).show();
                        } else if (studentIdField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Student Id", Toast.LENGTH_SHORT).show();
                        } else if (classField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Class", Toast.LENGTH_SHORT).show();
                        } else if (addressField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Address", Toast.LENGTH_SHORT).show();
                        } else if (bloodGroupField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Blood Group", Toast.LENGTH_SHORT).show();
                        } else {
                            startCreate();
                        }
                    }
                });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView. initViews must follow
        // setContentView because it looks views up in this layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_college_id);
        initViews();
    }
}
