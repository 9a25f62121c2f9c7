/*
 * Collects the details for a driving-license style card: text fields, three date pickers, a photo
 * from the camera or gallery that then goes through a crop screen, and a drawn signature. onCreate
 * wires the views through setupViews, and onClick sends each tap to the date, photo, signature or
 * create flow. The photo and signature live in static fields that the crop and signature screens
 * can reach, and onResume puts them back into the previews each time this screen returns. A create
 * tap first runs an interstitial ad. Only after the ad closes or fails to load are the fields
 * checked, and a complete form is sent to the create screen, whose OK result is passed back to
 * this activity's caller.
 */
package free.fakeidcardmaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.Create.LicenseCreateActivity;
import free.fakeidcardmaker.Crop.LicenseCropActivity;
import free.fakeidcardmaker.views.DrawSign;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LicenseActivity extends AppCompatActivity implements View.OnClickListener
{
    private TextView birthDateView;
    private TextView expiryDateView;
    private TextView issueDateView;
    private EditText nameField;
    private EditText addressField;
    private EditText mobileField;
    private EditText countryField;
    private ImageView photoView;
    private ImageView signatureView;
    /**
     * Static, so the photo outlives this instance. The crop screen is started with no extras, so
     * the bitmap is left here before it starts. A photo chosen on an earlier visit still satisfies
     * the photo check in onAdClosed().
     */
    public static Bitmap photo;
    public static Bitmap signature=null;
    /**
     * Controls onResume: the signature preview is refreshed from DrawSign.signBitmap only while
     * this is true. In this class it is only ever set to false, in the signclose branch of
     * onClick.
     */
    public static Boolean hasSignature=false;
    /**
     * Each picker method resets these to today's date just before its dialog opens. They serve
     * only as the dialog's starting values; the chosen date goes straight to the matching text
     * view.
     */
    private int day;
    private int month;
    private int year;

    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Built once in setupViews and reused for the banner and for every interstitial load.
     */
    private AdRequest adRequest;

    /**
     * Builds the ad objects, looks up every view in the activity_license layout and registers this
     * activity as their click listener. It must run after setContentView, or every findViewById
     * here would find nothing.
     */
    private void setupViews()
    {
        adRequest=new AdRequest.Builder().build();
        interstitialAd=new InterstitialAd(this);
        // The interstitial is only created here; a new load starts on every create tap in onClick.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        adView=(AdView)findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // The banner is shown when onAdLoaded() runs and removed from the layout when loading
        // fails, so no empty slot is left.
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                adView.setVisibility(View.GONE);
            }
        });

        ImageView buttonCreate=(ImageView) findViewById(R.id.llcreate);
        ImageView back=(ImageView) findViewById(R.id.icback);
        LinearLayout picLayout = (LinearLayout) findViewById(R.id.llpic);

        photoView=(ImageView) findViewById(R.id.choose);
        photoView.setBackgroundResource(R.drawable.camera);

        signatureView=(ImageView) findViewById(R.id.txtsign);
        signatureView.setOnClickListener(this);
        signatureView.setImageBitmap(DrawSign.signBitmap);

        ImageView signClose=(ImageView)findViewById(R.id.signclose);
        signClose.setOnClickListener(this);

        nameField=(EditText) findViewById(R.id.txtname);
        birthDateView=(TextView) findViewById(R.id.txtbdate);
        addressField=(EditText) findViewById(R.id.txtadd);
        mobileField=(EditText) findViewById(R.id.txtmno);
        countryField=(EditText) findViewById(R.id.txtcountry);
        issueDateView=(TextView) findViewById(R.id.txtidate);
        expiryDateView=(TextView) findViewById(R.id.txtedate);

        picLayout.setOnClickListener(this);
        buttonCreate.setOnClickListener(this);
        photoView.setOnClickListener(this);
        back.setOnClickListener(this);

        nameField.setOnClickListener(this);
        birthDateView.setOnClickListener(this);
        addressField.setOnClickListener(this);
        mobileField.setOnClickListener(this);
        countryField.setOnClickListener(this);
        issueDateView.setOnClickListener(this);
        expiryDateView.setOnClickListener(this);
        // Leaves the signature preview empty when the screen is built. onResume, which runs after
        // onCreate, shows DrawSign.signBitmap again if hasSignature is set.
        signatureView.setImageBitmap(null);
    }

    /**
     * Sends every form value as a string extra under a fixed key, and the create screen must read
     * them with the same keys. Request code 133 is the case in onActivityResult that passes the
     * outcome back.
     */
    private void openCreateScreen()
    {
        Intent createActivity = new Intent(this, LicenseCreateActivity.class);
        createActivity.putExtra("name",nameField.getText().toString());
        createActivity.putExtra("bdate",birthDateView.getText().toString());
        createActivity.putExtra("txtadd",addressField.getText().toString());
        createActivity.putExtra("txtmno",mobileField.getText().toString());
        createActivity.putExtra("txtcountry",countryField.getText().toString());
        createActivity.putExtra("txtidate",issueDateView.getText().toString());
        createActivity.putExtra("txtedate",expiryDateView.getText().toString());
        startActivityForResult(createActivity,133);
    }

    /**
     * Opens a date dialog on today's date and writes the pick into the birth date view as
     * day/month/year. pickIssueDate and pickExpiryDate repeat this with only the target view
     * changed.
     */
    @SuppressLint("WrongConstant")
    private void pickBirthDate()
    {
        // A fresh Calendar on each call, so the dialog opens on today even if a date was chosen
        // before.
        Calendar c=Calendar.getInstance();
        year=c.get(Calendar.YEAR);
        day=c.get(Calendar.DAY_OF_MONTH);
        month=c.get(Calendar.MONTH);
        DatePickerDialog dateDialog=new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
            {
                // DatePicker months are zero based, hence month + 1. Nothing is padded, so day 7 of
                // month index 0 in year 2000 shows as 7/1/2000.
                birthDateView.setText(String.valueOf(dayOfMonth) +"/"+ String.valueOf(month + 1) +"/"+ String.valueOf(year));
            }
        },year,month,day);
        dateDialog.show();
    }

    @SuppressLint("WrongConstant")
    private void pickIssueDate()
    {
        Calendar c=Calendar.getInstance();
        year=c.get(Calendar.YEAR);
        day=c.get(Calendar.DAY_OF_MONTH);
        month=c.get(Calendar.MONTH);
        DatePickerDialog dateDialog=new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
            {
                issueDateView.setText(String.valueOf(dayOfMonth) +"/"+ String.valueOf(month + 1) +"/"+ String.valueOf(year));
            }
        },year,month,day);
        dateDialog.show();
    }

    @SuppressLint("WrongConstant")
    private void pickExpiryDate()
    {
        Calendar c=Calendar.getInstance();
        year=c.get(Calendar.YEAR);
        day=c.get(Calendar.DAY_OF_MONTH);
        month=c.get(Calendar.MONTH);
        DatePickerDialog dateDialog=new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
            {
                expiryDateView.setText(String.valueOf(dayOfMonth) +"/"+ String.valueOf(month + 1) +"/"+ String.valueOf(year));
            }
        },year,month,day);
        dateDialog.show();
    }

    /**
     * Offers three choices. The handler matches them by their label text, so any change of wording
     * in items must also be made in the equals checks below.
     */
    private void showPhotoDialog()
    {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                if (items[item].equals("Take Photo"))
                {
                    // Below API 23 permissions are granted at install time, so the camera opens
                    // directly. From API 23 it opens only if checkCameraPermissions finds both
                    // permissions held; otherwise that call asks for them and this tap opens
                    // nothing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        openCamera();
                    else if (checkCameraPermissions())
                        openCamera();
                }
                else if (items[item].equals("Choose from Gallery"))
                {
                    // The gallery works the same way: on API 23 and up without
                    // READ_EXTERNAL_STORAGE, the permission is requested under code 5 and the
                    // gallery is not opened on this tap.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        openGallery();
                    else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        openGallery();
                    else if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},5);
                }
                else if (items[item].equals("Cancel"))
                    dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Request code 1 sends the camera result to the first case of onActivityResult.
     */
    private void openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 2 sends the picked image's URI to the gallery case of onActivityResult.
     */
    private void openGallery()
    {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 2);
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are already granted. Otherwise
     * it asks for just the missing ones in one request under code 4 and returns false. For
     * example, with the camera granted but storage not, the request array holds only
     * WRITE_EXTERNAL_STORAGE.
     */
    private boolean checkCameraPermissions()
    {
        boolean granted = true;
        int cameraPermission = ContextCompat.checkSelfPermission(LicenseActivity.this, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(LicenseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);

        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(LicenseActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),4);
            granted = false;
        }
        return granted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results skip every case, so backing out of the camera, gallery or
        // crop screen keeps the previous photo.
        if (resultCode == Activity.RESULT_OK)
        {
            // 1: camera, 2: gallery, 100: crop finished, 133: license created
            switch (requestCode)
            {
                case 1:
                    try
                    {
                        // With no output URI, the camera returns a small bitmap under the "data"
                        // extra. Any failure here, such as null data, is logged and toasted, and
                        // the crop screen is not started.
                        photo=(Bitmap)data.getExtras().get("data") ;
                        Intent cropIntent=new Intent(this,LicenseCropActivity.class);
                        startActivityForResult(cropIntent,100);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not Loaded", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    try {
                        // The chosen URI is decoded into a full bitmap in the shared field, and
                        // then the crop screen runs under code 100. If decoding throws an
                        // IOException, a toast is shown and cropping is skipped.
                        photo=MediaStore.Images.Media.getBitmap(getContentResolver(),data.getData());
                        Intent cropIntent=new Intent(this,LicenseCropActivity.class);
                        startActivityForResult(cropIntent,100);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not Loaded", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100:
                    // The crop screen has finished. The view is loaded from the static field, not
                    // from the result intent.
                    photoView.setImageBitmap(photo);
                    break;
                case 133:
                    // The create screen succeeded, so this form reports OK to its own caller and
                    // closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * One handler for every registered view, chosen by view id. The name, address and country
     * cases do nothing, and the mobile field has no case at all, so those fields are left to
     * normal text editing.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.icback:
                finish();
                break;
            case R.id.choose:
                showPhotoDialog();
                break;

            case R.id.txtname:
                break;
            case R.id.txtbdate:
                pickBirthDate();
                break;
            case R.id.txtadd:
                break;
            case R.id.txtcountry:
                break;
            case R.id.txtidate:
                pickIssueDate();
                break;
            case R.id.txtedate:
                pickExpiryDate();
                break;
            case R.id.txtsign:
                // The signature screen is started without asking for a result. Its drawing shows
                // up here in onResume through DrawSign.signBitmap and hasSignature.
                Intent sign=new Intent(this,DrawSign.class);
                startActivity(sign);
                break;
            case R.id.signclose:
                // Clears the preview and the signature itself, so the check in onAdClosed() asks
                // for a new one.
                signatureView.setImageBitmap(null);
                DrawSign.signBitmap = null;
                hasSignature = false;
                break;

            case R.id.llcreate:

                // Each tap loads a new interstitial and attaches a new listener. The form is
                // checked only from that listener, so nothing happens until the ad either loads
                // and closes or fails to load.
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        // Shows the ad as soon as it is ready; closing it then runs the check in
                        // onAdClosed.
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i)
                    {
                        super.onAdFailedToLoad(i);
                        // With no ad to show, the form is checked at once, as when an ad closes.
                        onAdClosed();
                    }

                    @Override
                    public void onAdClosed()
                    {
                        super.onAdClosed();
                        // The checks run in a fixed order and stop at the first problem with one
                        // toast: photo, name, birth date, address, mobile, country, issue date,
                        // expiry date, then signature. openCreateScreen runs only when all of them
                        // pass. The signature check reads DrawSign.signBitmap, not hasSignature.
                        if (photo == null)
                            Toast.makeText(getApplicationContext(), "You Have Select Any Photo", Toast.LENGTH_SHORT).show();

                        else if (nameField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "You Have Select Name", Toast.LENGTH_SHORT).show();

                        else if (birthDateView.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "You Have Select Birth Date", Toast.LENGTH_SHORT).show();

                        else if (addressField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Address Required", Toast.LENGTH_SHORT).show();

                        else if (mobileField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Mobile No Required", Toast.LENGTH_SHORT).show();

                        else if (countryField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Country Required", Toast.LENGTH_SHORT).show();

                        else if (issueDateView.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "You Have Select Issue Date", Toast.LENGTH_SHORT).show();

                        else if (expiryDateView.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "You Have Select Expire Date", Toast.LENGTH_SHORT).show();

                        else if (DrawSign.signBitmap==null)
                            Toast.makeText(getApplicationContext(), "Draw Signature", Toast.LENGTH_SHORT).show();

                        else
                            openCreateScreen();
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, and setupViews must run after
        // it, because it reads the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_license);
        setupViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs after onCreate and on each return from the camera, crop or signature screens, so
        // the preview always shows the static photo. A null photo clears the view.
        photoView.setImageBitmap(photo);

        if(hasSignature)
        {
            signatureView.setImageBitmap(DrawSign.signBitmap);
        }
    }
}
