/*
 * Collects passport details, a photo and a signature, then hands the text fields to
 * PassportCreate. Photo selection goes from the camera or gallery into a crop screen, chained
 * through onActivityResult with request codes 1, 2 and 100. The bitmap travels in the static
 * passportPhoto field, not in intents. The signature is read from DrawSign.signBitmap and shown
 * again in onResume while hasSignature is true. Pressing create loads an interstitial ad, and the
 * form is validated only after that ad closes or fails to load; a successful PassportCreate result
 * (code 14) closes this screen as well.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.Create.PassportCreate;
import free.fakeidcardmaker.Crop.PassportCropActivity;
import free.fakeidcardmaker.views.DrawSign;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PassportActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity instance. initViews clears it, so a photo chosen on an
     * earlier visit does not pass the null check at submit time.
     */
    public static Bitmap passportPhoto;
    /**
     * Static flag that onResume reads: while it is true, the preview shows DrawSign.signBitmap.
     * Within this class it is only ever set back to false, in the signclose case of onClick.
     */
    public static Boolean hasSignature = false;

    /**
     * Filled only by the three date pickers, as day/month/year without zero padding (for example
     * 5/3/2020). Validation treats empty text as a missing date.
     */
    private TextView expiryDateView, issueDateView, birthDateView;
    /**
     * Free-text fields. Each must be non-empty to pass validation, and each is sent as a string
     * extra by startCreate.
     */
    private EditText surnameInput, codeInput, nationalityInput, issuePlaceInput, birthPlaceInput, typeInput, passportNoInput, nameInput;
    private ImageView photoView, signatureView;

    /**
     * startCreate only asks whether maleButton is checked. Any other state, including nothing
     * checked, is sent as Female.
     */
    private RadioButton maleButton, femaleButton;
    private RadioGroup genderGroup;

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * Each picker method sets these to today's date and passes them as the dialog's starting date.
     * The onDateSet callbacks have parameters with the same names, which shadow these fields, so a
     * chosen date never changes them.
     */
    private int year, day, month;

    private AdView adView;

    /**
     * Must run after setContentView, because every view here comes from findViewById on the
     * inflated layout. It starts the banner load, prepares the interstitial without loading it,
     * binds the fields and routes clicks to onClick.
     */
    private void initViews() {

        // This single request object is used for the banner here and again for every interstitial
        // load in the llcreate case.
        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(PassportActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);

        // The banner is hidden when a load fails and made visible once an ad arrives.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {

                adView.setVisibility(View.VISIBLE);
            }
        });

        ImageView llcreate = findViewById(R.id.llcreate);

        photoView = findViewById(R.id.choose);
        passportPhoto = null;
        signatureView = findViewById(R.id.txtsign);
        signatureView.setOnClickListener(this);
        typeInput = findViewById(R.id.txttype);
        codeInput = findViewById(R.id.txtccode);
        passportNoInput = findViewById(R.id.txtpno);
        surnameInput = findViewById(R.id.txtsurname);
        nameInput = findViewById(R.id.txtname);
        nationalityInput = findViewById(R.id.txtnationality);
        birthDateView = findViewById(R.id.txtdob);
        birthPlaceInput = findViewById(R.id.txtpbirth);
        issuePlaceInput = findViewById(R.id.txtpissue);
        issueDateView = findViewById(R.id.txtdissue);
        expiryDateView = findViewById(R.id.txtdespi);

        ImageView icback = findViewById(R.id.icback);

        ImageView signclose = findViewById(R.id.signclose);
        signclose.setOnClickListener(this);

        // The activity is the click listener for each of these views. onClick decides which ones
        // actually do something.
        icback.setOnClickListener(this);
        llcreate.setOnClickListener(this);
        photoView.setOnClickListener(this);
        typeInput.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        passportNoInput.setOnClickListener(this);
        surnameInput.setOnClickListener(this);
        nameInput.setOnClickListener(this);
        nationalityInput.setOnClickListener(this);
        birthDateView.setOnClickListener(this);
        birthPlaceInput.setOnClickListener(this);
        issuePlaceInput.setOnClickListener(this);
        issueDateView.setOnClickListener(this);
        expiryDateView.setOnClickListener(this);

        maleButton = findViewById(R.id.rmale);
        femaleButton = findViewById(R.id.ffemale);

        genderGroup = findViewById(R.id.radiogen);

        // The signature preview starts empty. onResume fills it when hasSignature is true.
        signatureView.setImageBitmap(null);

        // After a tap, the field is reset to the group's checked button. That is the tapped button
        // itself, so the field keeps pointing at the same view.
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maleButton = findViewById(genderGroup.getCheckedRadioButtonId());
            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                femaleButton = findViewById(genderGroup.getCheckedRadioButtonId());
            }
        });
    }

    /**
     * Opens a date dialog preset to today and writes the chosen date into birthDateView.
     */
    @SuppressLint("WrongConstant")
    private void showBirthDatePicker() {
        final Calendar cldr = Calendar.getInstance();
        year = cldr.get(Calendar.YEAR);
        day = cldr.get(Calendar.DAY_OF_MONTH);
        month = cldr.get(Calendar.MONTH);
        DatePickerDialog picker = new DatePickerDialog(PassportActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. Picking 14 February 1990
                        // delivers 1, and the text becomes 14/2/1990.
                        birthDateView.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year));
                    }
                }, year, month, day);
        picker.show();
    }

    /**
     * Same as the birth date picker, but writes into issueDateView.
     */
    @SuppressLint("WrongConstant")
    private void showIssueDatePicker() {
        final Calendar cldr = Calendar.getInstance();
        year = cldr.get(Calendar.YEAR);
        day = cldr.get(Calendar.DAY_OF_MONTH);
        month = cldr.get(Calendar.MONTH);
        DatePickerDialog picker = new DatePickerDialog(PassportActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        issueDateView.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year));
                    }
                }, year, month, day);
        picker.show();
    }

    /**
     * Same as the birth date picker, but writes into expiryDateView.
     */
    @SuppressLint("WrongConstant")
    private void showExpiryDatePicker() {
        final Calendar cldr = Calendar.getInstance();
        year = cldr.get(Calendar.YEAR);
        day = cldr.get(Calendar.DAY_OF_MONTH);
        month = cldr.get(Calendar.MONTH);
        DatePickerDialog picker = new DatePickerDialog(PassportActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        expiryDateView.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year));
                    }
                }, year, month, day);
        picker.show();
    }

    /**
     * Below Android 6 (M) there are no runtime permissions, so camera and gallery start at once.
     * From M on, permission is checked first, and if it is missing the tap only requests it and
     * launches nothing.
     */
    private void showPhotoDialog() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        takePhoto();
                    }
                    else {
                        // Returns false after requesting any missing permission with code 4. In
                        // that case the camera is not started on this tap.
                        if (checkCameraPermissions()) {
                            takePhoto();
                        }
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        pickFromGallery();
                    }
                    else {
                        // When READ_EXTERNAL_STORAGE is not granted, it is requested with code 5
                        // and the gallery is not opened on this tap.
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            pickFromGallery();
                        }
                        else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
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

    /**
     * Request code 2. onActivityResult loads the full image from the returned content URI.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Request code 1. No output URI is supplied, so the camera returns only a thumbnail, in the
     * "data" extra that case 1 reads.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 1);
    }


    // Requests any missing camera/storage permission; true only when both are already granted
    private boolean checkCameraPermissions() {
        // Both the camera and write-storage permissions must be granted. For example, with the
        // camera granted and storage not, the list holds only WRITE_EXTERNAL_STORAGE, it is
        // requested with code 4, and the method returns false.
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> list = new ArrayList<>();
        if (storage != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.CAMERA);
        }
        if (!list.isEmpty()) {
            ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 4);
            return false;
        }
        return true;
    }

    /**
     * Packs the form into string extras under short keys (type, code, pno, surname, name,
     * nationality, dob, pbirth, pissue, dissue, despi, plus gender). The photo and signature are
     * not put in the intent; they stay in the static fields. Request code 14 lets onActivityResult
     * close this form when the create screen returns RESULT_OK.
     */
    private void startCreate() {
        Intent intent = new Intent(this, PassportCreate.class);
        if (maleButton.isChecked()) {
            intent.putExtra("gender", "Male");
        } else {
            intent.putExtra("gender", "Female");
        }
        intent.putExtra("type", typeInput.getText().toString());
        intent.putExtra("code", codeInput.getText().toString());
        intent.putExtra("pno", passportNoInput.getText().toString());
        intent.putExtra("surname", surnameInput.getText().toString());
        intent.putExtra("name", nameInput.getText().toString());
        intent.putExtra("nationality", nationalityInput.getText().toString());
        intent.putExtra("dob", birthDateView.getText().toString());
        intent.putExtra("pbirth", birthPlaceInput.getText().toString());
        intent.putExtra("pissue", issuePlaceInput.getText().toString());
        intent.putExtra("dissue", issueDateView.getText().toString());
        intent.putExtra("despi", expiryDateView.getText().toString());

        startActivityForResult(intent, 14);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code. Backing out of camera,
        // gallery, crop or create leaves the form and passportPhoto as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {


                case 1:

                    try {
                        // The bitmap goes into the static field before cropping starts. If loading
                        // throws, the exception is printed and toasted, passportPhoto keeps its
                        // previous value and the crop screen is not opened.
                        passportPhoto = (Bitmap) data.getExtras().get("data");
                        Intent i = new Intent(PassportActivity.this, PassportCropActivity.class);
                        startActivityForResult(i, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not Loaded", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 2:

                    try {
                        // Reads the full-size bitmap behind the picked URI. Any loading failure is
                        // handled the same way as in case 1: it is printed and toasted, and
                        // cropping is not started.
                        passportPhoto = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        Intent i = new Intent(PassportActivity.this, PassportCropActivity.class);
                        startActivityForResult(i, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not Loaded", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Passes RESULT_OK to whichever screen started this one, then closes this form
                // too.
                case 14:

                    setResult(RESULT_OK);
                    finish();
                    break;

                // Shows whatever passportPhoto holds once the crop screen returns RESULT_OK.
                case 100:

                    photoView.setImageBitmap(passportPhoto);
                    break;
            }
        }

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Ids without a case here, such as the text inputs, do nothing.
        switch (v.getId()) {
            case R.id.choose:
                showPhotoDialog();
                break;

            case R.id.txtsign:
                // Started without a request code. The signature is later read from
                // DrawSign.signBitmap, by onResume for the preview and by the submit checks.
                startActivity(new Intent(PassportActivity.this, DrawSign.class));
                break;

            case R.id.signclose:
                // Clears the preview and the signature itself, so the submit check asks for a new
                // one and onResume does not bring it back.
                signatureView.setImageBitmap(null);
                DrawSign.signBitmap = null;
                hasSignature = false;
                break;

            case R.id.txtdespi:
                showExpiryDatePicker();
                break;

            case R.id.txtdissue:
                showIssueDatePicker();
                break;

            case R.id.txtdob:
                showBirthDatePicker();
                break;

            case R.id.llcreate:
                // Each press starts a new interstitial load, and the listener set below replaces
                // the previous one, so only the latest listener reacts.
                interstitialAd.loadAd(adRequest);
                // The form is validated and submitted once the interstitial is done (or failed to load)
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // The checks run in a fixed order and stop at the first failure, showing
                        // one toast: photo first, then each field in the order of this chain, then
                        // the signature. startCreate runs only when every check passes. A field
                        // counts as empty only when its text is exactly "", so text made only of
                        // spaces passes.
                        if (passportPhoto == null) {
                            Toast.makeText(getApplicationContext(), "You Have Select Any Photo", Toast.LENGTH_SHORT).show();
                        } else if (typeInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Type", Toast.LENGTH_SHORT).show();
                        } else if (codeInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Code", Toast.LENGTH_SHORT).show();
                        } else if (passportNoInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Passport No", Toast.LENGTH_SHORT).show();
                        } else if (surnameInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Surname", Toast.LENGTH_SHORT).show();
                        } else if (nameInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
                        } else if (nationalityInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Nationality", Toast.LENGTH_SHORT).show();
                        } else if (birthDateView.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "You Have Select Birth Date", Toast.LENGTH_SHORT).show();
                        } else if (birthPlaceInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Place of Birth", Toast.LENGTH_SHORT).show();
                        } else if (issuePlaceInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Place of Issue", Toast.LENGTH_SHORT).show();
                        } else if (issueDateView.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Date of Issue", Toast.LENGTH_SHORT).show();
                        } else if (expiryDateView.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Date of Expiry", Toast.LENGTH_SHORT).show();
                        } else if (DrawSign.signBitmap == null) {
                            Toast.makeText(getApplicationContext(), "Draw Signature", Toast.LENGTH_SHORT).show();
                        } else {
                            startCreate();
                        }
                    }

                    // Repeats the onAdClosed checks, so a failed ad load does not block
                    // submission.
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (passportPhoto == null) {
                            Toast.makeText(getApplicationContext(), "You Have Select Any Photo", Toast.LENGTH_SHORT).show();
                        } else if (typeInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Type", Toast.LENGTH_SHORT).show();
                        } else if (codeInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Code", Toast.LENGTH_SHORT).show();
                        } else if (passportNoInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Passport No", Toast.LENGTH_SHORT).show();
                        } else if (surnameInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Surname", Toast.LENGTH_SHORT).show();
                        } else if (nameInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
                        } else if (nationalityInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Nationality", Toast.LENGTH_SHORT).show();
                        } else if (birthDateView.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "You Have Select Birth Date", Toast.LENGTH_SHORT).show();
                        } else if (birthPlaceInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Place of Birth", Toast.LENGTH_SHORT).show();
                        } else if (issuePlaceInput.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Place of Issue", Toast.LENGTH_SHORT).show();
                        } else if (issueDateView.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Date of Issue", Toast.LENGTH_SHORT).show();
                        } else if (expiryDateView.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Date of Expiry", Toast.LENGTH_SHORT).show();
                        } else if (DrawSign.signBitmap == null) {
                            Toast.makeText(getApplicationContext(), "Draw Signature", Toast.LENGTH_SHORT).show();
                        } else {
                            startCreate();
                        }
                    }

                    @Override
                    public void onAdLoaded() {

                        // Shows the ad as soon as it arrives. Closing it fires onAdClosed, which
                        // runs the checks.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                });
                break;

            case R.id.icback:
                finish();
                break;
        }
    }

    /**
     * The title and fullscreen window settings are applied before setContentView. initViews comes
     * after it because it needs the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passport);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSignature) {
            signatureView.setImageBitmap(DrawSign.signBitmap);
        }
    }
}
