/*
 * Collects a photo and the details for a voter card, then starts VoterIdCreate with the typed text
 * as extras. The photo dialog starts the camera (request 3) or the gallery (request 1). The
 * returned bitmap goes into the static selectedPhoto, and VoterCropActivity is started with
 * request 210; when that returns OK, the preview shows selectedPhoto. The create button starts an
 * interstitial load, and the form is checked only once the ad fails to load or is closed. When
 * VoterIdCreate returns OK (request 110), this activity returns OK to its own caller and finishes.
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
import android.net.Uri;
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

import free.fakeidcardmaker.Create.VoterIdCreate;
import free.fakeidcardmaker.Crop.VoterCropActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VoterIdActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this instance. It is set from the gallery or camera result before the
     * crop screen starts, and shown in chooseImage when request 210 returns OK. Null means no
     * photo yet, which blocks the create step; each new form starts with none.
     */
    public static Bitmap selectedPhoto;
    private ImageView chooseImage;
    private TextView nameText, fatherNameText, dobText, idNumberText, addressText;
    private RadioGroup genderGroup;
    private RadioButton maleButton, femaleButton;

    private AdView adView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException; the no-title and fullscreen settings are therefore applied
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_voter_id);
        setupViews();
    }

    private void setupViews() {

        // One AdRequest is built here and reused for the banner and for every interstitial load
        // started from the create button.
        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(VoterIdActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // The banner is shown only after a successful load; on failure it is set GONE, so it takes
        // no layout space.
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

        chooseImage = (ImageView) findViewById(R.id.choose);
        selectedPhoto = null;

        nameText = (TextView) findViewById(R.id.txtname);
        fatherNameText = (TextView) findViewById(R.id.txtfname);
        genderGroup = (RadioGroup) findViewById(R.id.radiogen);
        maleButton = (RadioButton) findViewById(R.id.rmale);
        femaleButton = (RadioButton) findViewById(R.id.ffemale);
        dobText = (TextView) findViewById(R.id.txtdob);
        idNumberText = (TextView) findViewById(R.id.txtIdno);
        // The address view is cast to EditText while held as a TextView, and it is checked for
        // empty text like the others.
        addressText = (EditText) findViewById(R.id.txtadd);

        ImageView createButton = (ImageView) findViewById(R.id.llcreate);
        ImageView backButton = (ImageView) findViewById(R.id.icback);

        chooseImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        fatherNameText.setOnClickListener(this);
        dobText.setOnClickListener(this);
        idNumberText.setOnClickListener(this);
        // The four text fields get this listener too, but onClick has no branch for their ids, so
        // clicks on them do nothing here.
        addressText.setOnClickListener(this);
        createButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // By the time this listener runs, the click has already checked the button, so the group
        // reports this same button and maleButton still refers to it. launchCreate reads
        // maleButton.isChecked() to choose the gender.
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = genderGroup.getCheckedRadioButtonId();
                maleButton = (RadioButton) findViewById(selectedId);
            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = genderGroup.getCheckedRadioButtonId();
                femaleButton = (RadioButton) findViewById(selectedId);
            }
        });

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Only the photo, birth date, create and back views
        // have branches.
        int id = view.getId();

        if (id == R.id.choose) {
            showPhotoDialog();

        } else if (id == R.id.txtdob) {
            showDatePicker();

        } else if (id == R.id.llcreate) {

            // The form is validated once the interstitial has failed to load or has been closed
            interstitialAd.loadAd(adRequest);
            // Each create click starts a new load and replaces the listener. The form is checked
            // from onAdFailedToLoad or onAdClosed, so nothing happens until the ad outcome is
            // known.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A loaded ad is shown, and the form is checked only after it is closed.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Checks run in a fixed order: photo, name, father name, birth date, id
                    // number, address. The first empty one shows a toast and stops; only a
                    // complete form reaches launchCreate.
                    if (selectedPhoto == null) {
                        Toast.makeText(getApplicationContext(), "You Have Select Any Photo", Toast.LENGTH_LONG).show();

                    } else if (nameText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Your Name", Toast.LENGTH_SHORT).show();

                    } else if (fatherNameText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Father Name", Toast.LENGTH_LONG).show();

                    } else if (dobText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Choose Your Birth Date", Toast.LENGTH_SHORT).show();

                    } else if (idNumberText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Id Number", Toast.LENGTH_LONG).show();

                    } else if (addressText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Address", Toast.LENGTH_SHORT).show();

                    } else {
                        launchCreate();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Same check chain as the failure path; both must stay in step so the outcome
                    // does not depend on whether an ad appeared.
                    if (selectedPhoto == null) {
                        Toast.makeText(getApplicationContext(), "You Have Select Any Photo", Toast.LENGTH_LONG).show();

                    } else if (nameText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Your Name", Toast.LENGTH_SHORT).show();

                    } else if (fatherNameText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Father Name", Toast.LENGTH_LONG).show();

                    } else if (dobText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Choose Your Birth Date", Toast.LENGTH_SHORT).show();

                    } else if (idNumberText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Id Number", Toast.LENGTH_LONG).show();

                    } else if (addressText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Address", Toast.LENGTH_SHORT).show();

                    } else {
                        launchCreate();
                    }
                }
            });
        } else if (id == R.id.icback) {
            // Back runs the normal back handling and then finish(), so this screen closes either
            // way.
            onBackPressed();
            finish();
        }
    }

    /**
     * Sends the form values as string extras under the keys "gender", "name", "fname", "dob",
     * "Idno" and "txtadd", then waits for request 110.
     */
    private void launchCreate() {
        Intent intent = new Intent(VoterIdActivity.this, VoterIdCreate.class);
        // Any state other than male checked, including neither button checked, sends "female".
        if (maleButton.isChecked()) {
            intent.putExtra("gender", "Male");
        } else {
            intent.putExtra("gender", "female");
        }
        intent.putExtra("name", nameText.getText().toString());
        intent.putExtra("fname", fatherNameText.getText().toString());
        intent.putExtra("dob", dobText.getText().toString());
        intent.putExtra("Idno", idNumberText.getText().toString());
        intent.putExtra("txtadd", addressText.getText().toString());
        startActivityForResult(intent, 110);
    }

    @SuppressLint("WrongConstant")
    private void showDatePicker() {
        int mYear, mMonth, mDay;

        // The dialog opens on today's date, read from the default Calendar.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mMonth = c.get(Calendar.MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // DatePicker months start at 0, hence the +1. For example, picking 5 March
                        // 2001 gives monthOfYear 2 and the text "5/3/2001", with no zero padding.
                        dobText.setText(String.valueOf(dayOfMonth) + "/"
                                + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year));

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private void openCamera() {
        // Without EXTRA_OUTPUT the camera app returns a small bitmap under the "data" extra, which
        // request 3 reads in onActivityResult.
        Intent cameraPhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraPhotoIntent, 3);
    }

    private void showPhotoDialog() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(VoterIdActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int item) {

                // Options are matched by their label text, so renaming an entry means changing
                // both the array and these comparisons.
                if (options[item].equals("Take Photo")) {
                    // Below Android M, permissions are granted at install time, so the camera
                    // opens without a runtime check.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        openCamera();
                    } else {
                        if (requestCameraPermissions()) {
                            openCamera();
                        }
                    }

                } else if (options[item].equals("Choose from Gallery")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        openGallery();
                    } else {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Request code 5 asks for read access, and the gallery is not opened
                            // in this branch; the user picks the option again once access is
                            // granted.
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
     * Returns true only when both storage-write and camera are already granted. Otherwise it
     * requests just the missing ones with code 4 and returns false, so the camera does not open on
     * this tap. For example, with camera granted and storage not, the request holds only
     * WRITE_EXTERNAL_STORAGE.
     */
    private boolean requestCameraPermissions() {
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> permissions = new ArrayList<>();

        if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 4);
            return false;
        }
        return true;
    }

    private void openGallery() {
        // Picks from external-storage images; the chosen item's URI comes back as data.getData()
        // under request 1.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 1);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Cancelled or failed results match no case, so selectedPhoto and the preview stay as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri pickedImage = data.getData();
                    try {
                        // Any failure decoding the picked URI is caught, logged and toasted. Then
                        // the crop screen does not start and selectedPhoto keeps its old value.
                        selectedPhoto = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedImage);
                        Intent intent = new Intent(VoterIdActivity.this, VoterCropActivity.class);
                        startActivityForResult(intent, 210);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not Loaded", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 3:
                    try {
                        // A missing extras bundle throws inside the try, and is caught and toasted
                        // like a decode failure.
                        selectedPhoto = (Bitmap) data.getExtras().get("data");
                        Intent intent = new Intent(VoterIdActivity.this, VoterCropActivity.class);
                        startActivityForResult(intent, 210);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not Loaded", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 110:
                    // Passes the successful create back to whoever started this screen, then
                    // closes it.
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 210:
                    // Shows whatever selectedPhoto holds when the crop screen returns OK.
                    chooseImage.setImageBitmap(selectedPhoto);
                    break;

            }

        }
    }
}
