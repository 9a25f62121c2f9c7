package free.fakeidcardmaker;

import android.Manifest;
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
import android.widget.TextView;
import android.widget.Toast;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.Create.AadharActivityCreate;
import free.fakeidcardmaker.Crop.CropActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Form for the Aadhar card. Collects a photo, name, birth date, gender and address, then starts
 * AadharActivityCreate. When that screen returns RESULT_OK, this screen also finishes with
 * RESULT_OK.
 */
public class AadharCardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so the photo survives the round trip to CropActivity, which is started with no extras
     * and writes the cropped bitmap back here. AadharActivityCreate reads it too, and clears it.
     */
    public static Bitmap selectedBitmap;
    private ImageView photoView;
    private EditText nameField;
    private TextView birthDateView;
    private RadioButton maleButton;
    private EditText addressField;

    /** Call only after setContentView, because every findViewById here needs the inflated layout. */
    private void initViews() {
        photoView = (ImageView) findViewById(R.id.choose);
        // Placeholder until a cropped photo arrives; request code 100 sets the image on top of it.
        photoView.setBackgroundResource(R.drawable.camera);
        nameField = (EditText) findViewById(R.id.txtname);
        birthDateView = (TextView) findViewById(R.id.txtbdate);
        maleButton = (RadioButton) findViewById(R.id.rmale);
        addressField = (EditText) findViewById(R.id.txtadd);

        findViewById(R.id.icback).setOnClickListener(this);
        findViewById(R.id.llcreate).setOnClickListener(this);
        photoView.setOnClickListener(this);
        birthDateView.setOnClickListener(this);
    }

    /** Opens on today's date each time and writes the picked date as d/m/yyyy, unpadded. */
    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months start at 0, hence the +1.
                birthDateView.setText(day + "/" + (month + 1) + "/" + year);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dateDialog.show();
    }

    /**
     * Checks the fields in screen order and toasts only the first problem. A field holding only
     * spaces counts as filled.
     */
    private void validateAndCreate() {
        if (selectedBitmap == null) {
            Toast.makeText(getApplicationContext(), "You Have Select Any Photo", Toast.LENGTH_SHORT).show();
        } else if (nameField.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
        } else if (birthDateView.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "You Have Select Birth Date", Toast.LENGTH_SHORT).show();
        } else if (addressField.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Address", Toast.LENGTH_SHORT).show();
        } else {
            startCreate();
        }
    }

    /**
     * Extra keys must match what AadharActivityCreate reads. Request code 122 is handled in
     * onActivityResult to close this screen as well.
     */
    private void startCreate() {
        Intent intent = new Intent(this, AadharActivityCreate.class);
        intent.putExtra("name", nameField.getText().toString());
        intent.putExtra("bdate", birthDateView.getText().toString());
        intent.putExtra("gender", maleButton.isChecked() ? "Male" : "Female");
        intent.putExtra("txtadd", addressField.getText().toString());
        startActivityForResult(intent, 122);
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
                    if (Build.VERSION.SDK_INT < 23 || requestCameraPermissions()) {
                        takePhoto();
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    if (Build.VERSION.SDK_INT < 23) {
                        pickFromGallery();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        pickFromGallery();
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

    private void pickFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 2);
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, 1);
    }

    /**
     * Returns true only when CAMERA and WRITE_EXTERNAL_STORAGE are both already granted. Otherwise
     * it requests the missing ones with request code 4 and returns false.
     */
    private boolean requestCameraPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a photo picked earlier stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    try {
                        // A null Intent or unreadable URI throws here and skips the crop step.
                        selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        startActivityForResult(new Intent(AadharCardActivity.this, CropActivity.class), 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        // Without EXTRA_OUTPUT the camera returns only a thumbnail in "data".
                        selectedBitmap = (Bitmap) data.getExtras().get("data");
                        startActivityForResult(new Intent(AadharCardActivity.this, CropActivity.class), 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 122:
                    // AadharActivityCreate finished successfully, so pass RESULT_OK up.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 100:
                    // CropActivity wrote the cropped bitmap back into selectedBitmap.
                    photoView.setImageBitmap(selectedBitmap);
                    break;
            }
        }
    }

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
                validateAndCreate();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_aadhar_card);
        initViews();
    }
}
