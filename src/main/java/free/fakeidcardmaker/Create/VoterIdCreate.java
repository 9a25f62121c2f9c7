/*
 * Shows a voter-ID card filled from six string extras of the launching Intent and a photo taken
 * from the static VoterIdActivity.selectedPhoto. It lets the user save the rendered card as a JPEG
 * and share the file. setupViews must run before the views are filled, because it binds them and
 * creates the interstitial ad. As on the passport screen, save and home taps only start an ad
 * load, and the save or finish happens in the ad listener once the ad fails or is closed. saveCard
 * stores the rendered card back into VoterIdActivity.selectedPhoto, replacing the photo this
 * screen opened with.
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
import free.fakeidcardmaker.VoterIdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoterIdCreate extends AppCompatActivity implements View.OnClickListener {

    /**
     * saveImage sets it and the share button reads it.
     */
    private String savedImagePath;
    /**
     * Set once the file is written and never cleared after, so repeat save taps only show a toast.
     */
    private boolean isImageSaved = false;
    /**
     * True only after a save tap reaches an ad callback; share needs both this and isImageSaved.
     */
    private boolean shareActive = false;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private TextView name;
    private TextView fname;
    private TextView gender;
    private TextView dob;
    private TextView idno;
    private TextView address;
    private ImageView photoView;
    /**
     * The view rendered into the saved image; unlike the passport frame it gets no click listener.
     */
    private FrameLayout mainFrame1;

    /**
     * ARGB_8888 uses four bytes per pixel, so a 1000 by 600 view allocates 2,400,000 bytes. A view
     * with zero width or height makes createBitmap throw IllegalArgumentException.
     */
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

    /**
     * Writes into the same folder as the passport screen, so files from both screens differ only
     * by timestamp.
     */
    private void saveImage(Bitmap finalBitmap) {
        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath() + "/Fake ID Card Generator");
        myDir.mkdirs();
        // Named from the current local time, down to the second, with a .jpg suffix.
        String fname = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

        File file = new File(myDir, fname);
        file.renameTo(file);
        final String path = "file://" + root.getAbsolutePath() + "/Fake ID Card Generator/" + fname;
        // Assigned before the write, so it is set even when saving fails.
        savedImagePath = root.getAbsolutePath() + "/Fake ID Card Generator/" + fname;

        // On an exception the stack trace is printed and isImageSaved stays false, so share is
        // refused and save can retry.
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // compress returns false if encoding fails, and that becomes isImageSaved; 100 is
                // the highest JPEG quality.
                isImageSaved = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws.
                out.close();
            }
            // Sent only when no exception occurred, so gallery apps can index the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse(path)));

        } catch (Exception e) {
            isImageSaved = false;
            e.printStackTrace();
        }
    }


    /**
     * The back button here has id bbbback, which onClick matches; the five buttons all share this
     * activity as listener.
     */
    private void setupViews() {

        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        photoView = (ImageView) findViewById(R.id.choose);
        ImageView imgsave = (ImageView) findViewById(R.id.imgsave);
        ImageView share = (ImageView) findViewById(R.id.icshare);
        ImageView mknew = (ImageView) findViewById(R.id.makenew);

        name = (TextView) findViewById(R.id.txtname);
        fname = (TextView) findViewById(R.id.txtfname);
        gender = (TextView) findViewById(R.id.txtgender);
        dob = (TextView) findViewById(R.id.txtdob);
        idno = (TextView) findViewById(R.id.txtIdno);
        address = (TextView) findViewById(R.id.txtadd);

        mainFrame1 = findViewById(R.id.mainfrm1);
        ImageView back = (ImageView) findViewById(R.id.bbbback);

        ImageView home = (ImageView) findViewById(R.id.ichome);

        mknew.setOnClickListener(this);
        back.setOnClickListener(this);
        home.setOnClickListener(this);
        imgsave.setOnClickListener(this);
        share.setOnClickListener(this);

    }

    /**
     * Writes the rendered card into the static selectedPhoto, so any later reader of that field
     * gets the whole card instead of the chosen photo.
     */
    private void saveCard() {
        VoterIdActivity.selectedPhoto = getViewBitmap(mainFrame1);
        saveImage(VoterIdActivity.selectedPhoto);
        Toast.makeText(this, isImageSaved ? "Image is saved" : "Image not Saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgsave:
                interstitialAd.loadAd(adRequest);
                // Each tap sets a new listener on the shared ad in place of the previous one.
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // If no ad can load, the save runs straight away, the same as after an ad
                        // is closed.
                        shareActive = true;
                        Log.e("save", "onClick: imgsave");
                        // isImageSaved is never cleared here, so after one good save later taps
                        // only show this toast.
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
                // Both flags are needed; shareActive alone is set even when the save failed.
                if (shareActive && isImageSaved) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // savedImagePath names a written file whenever isImageSaved is true.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
                    startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
                } else
                    Toast.makeText(this, "Image not Saved", Toast.LENGTH_SHORT).show();

                break;

            case R.id.makenew:
                // Starts a fresh card flow and clears the static photo; this activity stays on the
                // back stack.
                Intent i = new Intent(this, CardActivity.class);
                startActivity(i);
                VoterIdActivity.selectedPhoto = null;
                break;

            case R.id.bbbback:
                // finish without setResult, so the caller sees the default RESULT_CANCELED.
                finish();
                break;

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
                        // setResult precedes finish so the caller receives RESULT_OK.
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

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_voter_id_create);

        setupViews();

        String strname = getIntent().getStringExtra("name");
        String strfname = getIntent().getStringExtra("fname");
        String strdob = getIntent().getStringExtra("dob");
        // Extra keys are case-sensitive, so "Idno" and "txtadd" must match the sender exactly; a
        // missing key gives null and an empty TextView.
        String strid = getIntent().getStringExtra("Idno");
        String straddress = getIntent().getStringExtra("txtadd");
        String strgender = getIntent().getStringExtra("gender");

        // A null selectedPhoto leaves the photo area blank.
        photoView.setImageBitmap(VoterIdActivity.selectedPhoto);
        name.setText(strname);
        fname.setText(strfname);
        dob.setText(strdob);
        idno.setText(strid);
        address.setText(straddress);
        gender.setText(strgender);

    }
}
