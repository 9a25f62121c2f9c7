/*
 * Shows an employee badge filled from intent extras and a static photo, and saves the frame
 * holding it as a JPEG under external storage once an interstitial ad step ends. onCreate inflates
 * the layout, Init binds the views and buttons, and the extras fill the text fields. Save and home
 * first load an ad and act only in the listener's failed-to-load or closed callback. Share depends
 * on the saved and saveRequested flags and on picpath, which a save leaves behind. captureView
 * draws the frame into a bitmap, saveImage writes it under a timestamped name, and capture joins
 * them and reports the result in a toast.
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
import free.fakeidcardmaker.EmployBadgeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EmployBadgeCreate extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built once in Init. Save and home each call setAdListener right after loadAd, so whichever
     * listener is set when a load result arrives decides what happens.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Becomes true only when compress reports success, and goes back to false only in saveImage's
     * catch, so it spans the life of this activity.
     */
    private boolean saved = false;
    private FrameLayout mainfrm;
    private ImageView img;
    /**
     * The path of this instance's save, which share uses.
     */
    private String picpath;
    private TextView txtname;
    private TextView txtbdate;
    private TextView txtjobt;
    private TextView txtidno;
    private TextView txtadd;

    /**
     * Makes an ARGB_8888 bitmap the size of the view, four bytes a pixel, so a 600 by 400 frame
     * takes 960,000 bytes, then paints the view and its children into it. createBitmap throws
     * IllegalArgumentException when either size is zero, as it is before layout.
     */
    private Bitmap captureView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    /**
     * Stores the chosen path in picpath before any writing, so picpath changes even when the write
     * then fails; saved is what tells whether it worked.
     */
    private void saveImage(Bitmap finalBitmap) {
        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath()
                + "/Fake ID Card Generator");
        // mkdirs returns false both when the folder exists and when it cannot be made. A folder
        // that could not be made shows up later as an exception from FileOutputStream.
        myDir.mkdirs();
        SimpleDateFormat newFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");

        // The pattern gives 8 date digits, an underscore and 6 time digits, which with .jpg makes
        // 19 characters. At one-second resolution, two saves in the same second get the same name,
        // and the later one overwrites the earlier.
        String fname = newFormat.format(new Date()) + ".jpg";
        File file = new File(myDir, fname);
        file.renameTo(file);
        String path = "file://" + root.getAbsolutePath()
                + "/Fake ID Card Generator/" + fname;
        picpath = root.getAbsolutePath() + "/Fake ID Card Generator/"
                + fname;
        Log.e("Image", "saveImage: " + picpath);

        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // 100 is the top of the 0..100 quality range. JPEG has no alpha, so transparent
                // pixels lose their transparency.
                // Set only once the file is written, so a failed write can be retried; after
                // that every later save tap only shows "Image already saved".
                saved = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            // Asks the media scanner to index the file so gallery apps can list it. It is sent
            // after the stream closes, whatever compress returned.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse(path)));
        } catch (Exception e) {
            // An exception after a successful compress, from flush, close or the broadcast, also
            // clears saved, so share stays blocked and a later save tap writes again.
            saved = false;
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because every findViewById here looks in the inflated layout.
     * The one AdRequest built here is reused by every ad load.
     */
    private void Init() {
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        img = (ImageView) findViewById(R.id.choose);
        txtname = (TextView) findViewById(R.id.txtname);
        txtbdate = (TextView) findViewById(R.id.txtbdate);
        txtjobt = (TextView) findViewById(R.id.txtjobt);
        txtidno = (TextView) findViewById(R.id.txtidno);
        txtadd = (TextView) findViewById(R.id.txtadd);
        ImageView imgsave = (ImageView) findViewById(R.id.imgsave);
        imgsave.setOnClickListener(this);
        ImageView makenew = (ImageView) findViewById(R.id.makenew);
        makenew.setOnClickListener(this);
        mainfrm = (FrameLayout) findViewById(R.id.mainfrm);
        ImageView share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        ImageView cross = (ImageView) findViewById(R.id.ic_back);
        cross.setOnClickListener(this);
        ImageView home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(this);
    }

    private void capture() {
        saveImage(captureView(mainfrm));
        Toast.makeText(getApplicationContext(), saved ? "Image is saved" : "Image not Saved", Toast.LENGTH_SHORT)
                .show();
    }

    private AdRequest adRequest;

    /**
     * Clears the static photo so the next badge starts without it, then starts CardActivity with
     * ToHome true and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EmployBadgeActivity.photo = null;
        Intent intent = new Intent(this, CardActivity.class);
        intent.putExtra("ToHome", true);
        startActivity(intent);
        finish();
    }

    /**
     * Set by either save callback before capture runs, so it can be true while saved is false;
     * share requires both.
     */
    private boolean saveRequested = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.imgsave:
                // The save runs from onAdFailedToLoad or from onAdClosed() in this listener, so it happens
                // only when one of them is called.
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);

                        saveRequested = true;
                        Log.e("save", "onClick: imgsave");
                        if (saved) {
                            Toast.makeText(getApplicationContext(),
                                    "Image already saved", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e("save", "Image save");
                            capture();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        saveRequested = true;
                        Log.e("save", "onClick: imgsave");
                        if (saved) {
                            Toast.makeText(getApplicationContext(),
                                    "Image already saved", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Log.e("save", "Image save");
                            capture();
                        }
                    }
                });
                break;
            case R.id.makenew:
                // Starts CardActivity without the ToHome extra and without finishing this
                // activity, after clearing the static photo.
                Intent intent = new Intent(this, CardActivity.class);
                EmployBadgeActivity.photo = null;
                startActivity(intent);
                break;

            case R.id.share:
                // saveRequested alone is not enough, since it is set before capture, so a failed
                // write leaves it true while saved is false.
                if (saveRequested && saved) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
                            picpath)));

                    startActivity(Intent.createChooser(shareIntent,
                            "Share Image using"));
                } else {
                    Toast.makeText(this, "Image not Saved", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.home:
                // Finishing with RESULT_OK also waits for onAdFailedToLoad or onAdClosed().
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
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

    /**
     * The title feature must be requested before setContentView, which otherwise throws, and Init
     * needs the inflated layout, so these steps keep this order. A missing extra gives null, which
     * setText shows as an empty field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_employ_badge_create);
        Init();
        String name = getIntent().getStringExtra("name");
        String birthDate = getIntent().getStringExtra("bdate");
        String jobTitle = getIntent().getStringExtra("txtjobt");
        String idNumber = getIntent().getStringExtra("txtidno");
        String address = getIntent().getStringExtra("txtadd");
        img.setImageBitmap(EmployBadgeActivity.photo);
        txtname.setText(name);
        txtbdate.setText(birthDate);
        txtjobt.setText(jobTitle);
        txtidno.setText(idNumber);
        txtadd.setText(address);

    }
}
