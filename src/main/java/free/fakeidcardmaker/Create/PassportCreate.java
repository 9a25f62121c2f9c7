/*
 * Shows a passport-style card filled from twelve string extras of the launching Intent and from
 * two bitmaps held in static fields of DrawSign and PassportActivity. It lets the user save the
 * rendered card as a JPEG and share that file. onCreate must call init before filling the views,
 * because init binds every view and creates the interstitial ad. Save and home taps only start an
 * ad load; the save or finish runs later, in the listener's onAdFailedToLoad or onAdClosed
 * callback. Saving draws mainFrame into a bitmap and writes it to external storage, recording the
 * path and outcome in fields that the share button checks.
 */
package free.fakeidcardmaker.Create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.CardActivity;
import free.fakeidcardmaker.PassportActivity;
import free.fakeidcardmaker.views.DrawSign;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PassportCreate extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each field ending in Copy gets the same extra as its counterpart, so type, country code,
     * passport number and name appear twice on the card.
     */
    private TextView type, countryCode, passportNumber, surName, name, nationality, gender, dateOfBirth, passportIssuePlace, placeOfBirth, dateOfIssue, dateOfExpiry, nameCopy, typeCopy, countryCodeCopy, passportNumberCopy;
    /**
     * mainFrame is the view rendered into the saved image. It is also given this click listener,
     * but onClick has no case for its id, so a tap on it falls through the switch.
     */
    private FrameLayout mainFrame;
    /**
     * Only saveImage writes it and only the share button reads it.
     */
    private String savedImagePath;
    private ImageView choosedImage, signature;
    /**
     * Created in init; the same adRequest is reused for every load, on both save and home taps.
     */
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * Set once the file is written. Once true it is never cleared here, so later save taps in this
     * instance only show a toast.
     */
    private boolean isImageSaved = false;
    /**
     * Becomes true only once a save tap reaches onAdFailedToLoad or onAdClosed; share needs both
     * this and isImageSaved.
     */
    private boolean shareActive = false;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout and would
     * return null before it.
     */
    private void init() {
        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        ImageView imgsave, makeNew;


        choosedImage = (ImageView) findViewById(R.id.choose);
        signature = (ImageView) findViewById(R.id.txtsign);
        type = (TextView) findViewById(R.id.txttype);
        typeCopy = (TextView) findViewById(R.id.txttype1);
        countryCode = (TextView) findViewById(R.id.txtccode);
        countryCodeCopy = (TextView) findViewById(R.id.txtccode1);
        passportNumber = (TextView) findViewById(R.id.txtpno);
        passportNumberCopy = (TextView) findViewById(R.id.txtpno1);
        surName = (TextView) findViewById(R.id.txtsurname);
        name = (TextView) findViewById(R.id.txtname);
        nameCopy = (TextView) findViewById(R.id.txtname1);
        nationality = (TextView) findViewById(R.id.txtnationality);
        gender = (TextView) findViewById(R.id.txtgender);
        dateOfBirth = (TextView) findViewById(R.id.txtdob);
        passportIssuePlace = (TextView) findViewById(R.id.txtpissue);
        placeOfBirth = (TextView) findViewById(R.id.txtpbirth);
        dateOfIssue = (TextView) findViewById(R.id.txtdissue);
        dateOfExpiry = (TextView) findViewById(R.id.txtdespi);
        imgsave = (ImageView) findViewById(R.id.imgsave);
        makeNew = (ImageView) findViewById(R.id.makenew);
        imgsave.setOnClickListener(this);
        makeNew.setOnClickListener(this);
        mainFrame = findViewById(R.id.mainfrm);
        mainFrame.setOnClickListener(this);
        // Share, back and home need no fields because onClick tells them apart by id alone.
        findViewById(R.id.icshare).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ichome).setOnClickListener(this);

    }

    // create bitmap from view and returns it
    private Bitmap getViewBitmap(View view) {
        //Define a bitmap with the same size as the view

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Draw the view onto the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    // save bitmap to sdcard
    private void saveImage(Bitmap finalBitmap) {
        // mkdirs returns false when the folder already exists; its result is not checked, so an
        // existing folder is reused.
        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath() + "/Fake ID Card Generator");
        myDir.mkdirs();
        // The name is the current local time as year, month, day, an underscore, then hour, minute
        // and second on a 24-hour clock, with a .jpg suffix.
        String fname = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

        File file = new File(myDir, fname);
        file.renameTo(file);
        final String path = "file://" + root.getAbsolutePath() + "/Fake ID Card Generator/" + fname;
        // Set before the write is attempted, so it holds a path even when saving fails; share is
        // still refused then because isImageSaved stays false.
        savedImagePath = root.getAbsolutePath() + "/Fake ID Card Generator/" + fname;
        Log.e("Image", "saveImage: " + savedImagePath);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // compress returns false when encoding fails, and that result becomes
                // isImageSaved; 100 is the highest JPEG quality.
                isImageSaved = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // The finally block closes the stream even if compress or flush throws.
                out.close();
            }
            // Reached only when no exception was thrown; the broadcast asks the media scanner to
            // index the new file so gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse(path)));

        } catch (Exception e) {
            // A failed write leaves isImageSaved false, so share stays refused and save can retry.
            isImageSaved = false;
            e.printStackTrace();
        }
    }

    /**
     * The bitmap takes mainFrame's current laid-out size and content.
     */
    private void saveCard() {
        Bitmap image = getViewBitmap(mainFrame);
        saveImage(image);
        // The toast reads isImageSaved exactly as saveImage just left it.
        Toast.makeText(getApplicationContext(), isImageSaved ? "Image is saved" : "Image not Saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgsave:
                // The listener is attached right after the load call; each tap sets a new listener
                // in place of the previous one.
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // Shows the ad only when the load really finished; closing it later
                        // triggers onAdClosed, which does the save.
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // With no ad to show, the save runs at once, so the outcome matches the
                        // onAdClosed path.
                        shareActive = true;
                        Log.e("save", "onClick: imgsave");
                        // isImageSaved is never reset in this activity, so after one good save
                        // every later tap only shows this toast.
                        if (isImageSaved)
                            Toast.makeText(getApplicationContext(), "Image already saved", Toast.LENGTH_SHORT).show();
                        else {
                            Log.e("save", "Image save");
                            saveCard();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        shareActive = true;
                        Log.e("save", "onClick: imgsave");
                        if (isImageSaved)
                            Toast.makeText(getApplicationContext(), "Image already saved", Toast.LENGTH_SHORT).show();
                        else {
                            Log.e("save", "Image save");
                            saveCard();
                        }
                    }
                });
                break;

            case R.id.icshare:

                // Whenever isImageSaved is true, savedImagePath names the file just written.
                if (shareActive && isImageSaved) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
                    startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                } else
                    Toast.makeText(this, "Image not Saved", Toast.LENGTH_SHORT).show();
                break;

            // Like save, finishing is gated on the ad either failing to load or being closed.
            case R.id.ichome:
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // setResult comes before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        setResult(RESULT_OK);
                        finish();


                    }
                });
                break;
            case R.id.back:
                // finish without setResult, so the caller gets the default RESULT_CANCELED, unlike
                // the home path.
                finish();
                break;

            case R.id.makenew:
                Intent intent = new Intent(this, CardActivity.class);
                // Clears the static signature and photo so the next card starts without them; this
                // activity is not finished and stays on the back stack.
                DrawSign.signBitmap = null;
                PassportActivity.passportPhoto = null;
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which would otherwise make it
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passport_create);
        init();

        // A missing extra yields null, and setText(null) leaves that TextView empty.
        String strtype = getIntent().getStringExtra("type");
        String strcode = getIntent().getStringExtra("code");
        String strpno = getIntent().getStringExtra("pno");
        String strsurname = getIntent().getStringExtra("surname");
        String strname = getIntent().getStringExtra("name");
        String strnation = getIntent().getStringExtra("nationality");
        String strgender = getIntent().getStringExtra("gender");
        String strdob = getIntent().getStringExtra("dob");
        String strpissue = getIntent().getStringExtra("pissue");
        String strpbirth = getIntent().getStringExtra("pbirth");
        String strdissue = getIntent().getStringExtra("dissue");
        String strdespi = getIntent().getStringExtra("despi");


        // Both bitmaps come from static fields filled on earlier screens; a null bitmap leaves the
        // ImageView blank.
        signature.setImageBitmap(DrawSign.signBitmap);
        choosedImage.setImageBitmap(PassportActivity.passportPhoto);

        type.setText(strtype);
        typeCopy.setText(strtype);

        countryCode.setText(strcode);
        countryCodeCopy.setText(strcode);

        passportNumber.setText(strpno);
        passportNumberCopy.setText(strpno);

        surName.setText(strsurname);

        name.setText(strname);
        nameCopy.setText(strname);

        nationality.setText(strnation);

        gender.setText(strgender);

        dateOfBirth.setText(strdob);

        passportIssuePlace.setText(strpissue);

        placeOfBirth.setText(strpbirth);

        dateOfIssue.setText(strdissue);

        dateOfExpiry.setText(strdespi);

    }
}
