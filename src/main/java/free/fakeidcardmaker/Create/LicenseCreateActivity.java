/*
 * Shows a license filled from intent extras plus a static photo and signature bitmap, and saves
 * the frame holding it as a JPEG under external storage once an interstitial ad step ends.
 * onCreate inflates the layout, Init binds the views, and the extras and bitmaps fill them. In
 * onClick, save and home load an ad and act only in the listener's failed-to-load or closed
 * callback, share needs both saved and saveRequested, and make-new clears the static bitmaps. On
 * Android M and later, a save without storage permission requests it with code 5, and
 * onRequestPermissionsResult completes the save. captureView, saveImage and capture turn the frame
 * into a bitmap, a timestamped file and a toast.
 */
package free.fakeidcardmaker.Create;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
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
import free.fakeidcardmaker.LicenseActivity;
import free.fakeidcardmaker.views.DrawSign;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseCreateActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView nameview;
    private TextView bdateview;
    private TextView addressview;
    private TextView vmobileNo;
    private TextView vcountry;
    private TextView vissuedate;
    private TextView vexpirydate;
    private FrameLayout mainfrm;
    /**
     * Created in Init. Save and home each attach a fresh listener after loadAd, and whichever
     * listener is attached when the load result arrives decides the outcome.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Turns true only when compress succeeds and back to false only in saveImage's catch.
     * onRequestPermissionsResult also checks it, so a late grant does not write a second file.
     */
    private boolean saved = false;
    private ImageView img;
    /**
     * The path of this instance's save, which share uses.
     */
    private String picpath;
    private ImageView sign;

    /**
     * Allocates an ARGB_8888 bitmap of the view's size, 4 bytes per pixel, so 600 by 400 needs
     * 960,000 bytes, and draws the view with its children into it. A zero width or height makes
     * createBitmap throw IllegalArgumentException.
     */
    private Bitmap captureView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    /**
     * picpath is assigned before the stream opens, so it holds the new name even when writing
     * fails; only saved reports success.
     */
    private void saveImage(Bitmap finalBitmap) {
        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath()
                + "/Fake ID Card Generator");
        myDir.mkdirs();
        SimpleDateFormat newFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");

        // Name is 8 date digits, an underscore and 6 time digits plus .jpg, 19 characters. Saves
        // within the same second share a name, and the later one overwrites the first.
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
                // 100 is the top of the 0..100 range. JPEG drops alpha.
                // Set only once the file is written, so a failed write can be retried; after
                // that every later save tap only shows "Image already saved".
                saved = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            // Has the media scanner index the new file so it appears in gallery apps. It is sent
            // after close, regardless of what compress returned.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse(path)));
        } catch (Exception e) {
            // Reached also when flush, close or the broadcast throws after compress succeeded, so
            // saved is cleared and share stays blocked until a later save works.
            saved = false;
            e.printStackTrace();
        }
    }

    private AdRequest adRequest;

    /**
     * Must follow setContentView, since each lookup searches the inflated layout. One AdRequest
     * serves every ad load from save and home.
     */
    private void Init() {
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        sign = (ImageView) findViewById(R.id.txtsign);
        img = (ImageView) findViewById(R.id.choose);
        nameview = (TextView) findViewById(R.id.txtname);
        addressview = (TextView) findViewById(R.id.txtadd);
        bdateview = (TextView) findViewById(R.id.txtbdate);
        vmobileNo = (TextView) findViewById(R.id.txtmno);
        vcountry = (TextView) findViewById(R.id.txtcountry);
        vissuedate = (TextView) findViewById(R.id.txtidate);
        vexpirydate = (TextView) findViewById(R.id.txtedate);
        ImageView imgsave = (ImageView) findViewById(R.id.imgsave);
        imgsave.setOnClickListener(this);
        ImageView makenew = (ImageView) findViewById(R.id.makenew);
        makenew.setOnClickListener(this);
        mainfrm = (FrameLayout) findViewById(R.id.mainfrm);
        // mainfrm also gets this listener, but onClick has no case for its id, so a tap on the
        // license itself does nothing.
        mainfrm.setOnClickListener(this);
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

    @Override
    public void onBackPressed() {
        // Only the default handling, so the static photo and signature stay set; only make-new
        // clears them.
        super.onBackPressed();
    }

    /**
     * True once either save callback has run, even when the save is still waiting on the
     * permission dialog.
     */
    private boolean saveRequested = false;

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.imgsave:
                // The save runs only from onAdFailedToLoad or onAdClosed() below, never on the tap itself.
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
                        // Set before the permission check, so it can be true while no file exists
                        // yet. Share also checks saved for this reason.
                        saveRequested = true;
                        if (saved) {
                            Toast.makeText(getApplicationContext(),
                                    "Image already saved ", Toast.LENGTH_SHORT).show();
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            // Below M, storage permission comes with the install, and
                            // checkSelfPermission exists only from M on, so capture runs directly.
                            capture();
                        } else if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            // On M and later with the permission already granted, for example from
                            // an earlier request, the save runs at once.
                            capture();
                        } else if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // This branch saves nothing itself. Request code 5 tags this request,
                            // and onRequestPermissionsResult saves once it is granted. The
                            // condition above is always true when reached.
                            requestPermissions(
                                    new String[]{permission.WRITE_EXTERNAL_STORAGE}, 5);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        saveRequested = true;
                        if (saved) {
                            Toast.makeText(getApplicationContext(),
                                    "Image already saved ", Toast.LENGTH_SHORT).show();
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            capture();
                        } else if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            capture();
                        } else if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Same request as in onAdFailedToLoad; the grant or denial arrives in
                            // onRequestPermissionsResult.
                            requestPermissions(
                                    new String[]{permission.WRITE_EXTERNAL_STORAGE}, 5);
                        }
                    }
                });
                break;
            case R.id.makenew:
                Intent intent = new Intent(this, CardActivity.class);
                // Clears both static bitmaps so the next license starts blank, then starts
                // CardActivity and finishes this activity.
                DrawSign.signBitmap = null;
                LicenseActivity.photo = null;
                startActivity(intent);
                finish();
                break;
            case R.id.share:
                // the save may still be waiting for the storage permission, so no file may exist yet
                if (saveRequested && saved) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picpath)));
                    startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                } else {
                    Toast.makeText(this, "Image not Saved", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.home:
                // Finishing with RESULT_OK waits for onAdFailedToLoad or onAdClosed().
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
     * grantResults can be empty when the request is interrupted, hence the length check. A denial
     * leaves saved false while saveRequested is true, so share shows "Image not Saved" and the
     * next save tap asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The save that asked for storage (request code 5) goes on once it is granted.
        if (requestCode == 5 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && !saved) {
            capture();
        }
    }

    /**
     * requestWindowFeature must come before setContentView, which otherwise throws, and Init needs
     * the inflated layout, so the order is fixed. Absent extras are null and show as empty text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_license_create);
        Init();
        String nametext = getIntent().getStringExtra("name");
        String bdatetext = getIntent().getStringExtra("bdate");
        String addresstext = getIntent().getStringExtra("txtadd");
        String mobileNotext = getIntent().getStringExtra("txtmno");
        String txtcountry = getIntent().getStringExtra("txtcountry");
        String issuedate = getIntent().getStringExtra("txtidate");
        String expirydate = getIntent().getStringExtra("txtedate");
        // Signature and photo are read from static fields, not from the intent; a null bitmap
        // leaves that image view empty.
        sign.setImageBitmap(DrawSign.signBitmap);
        img.setImageBitmap(LicenseActivity.photo);
        nameview.setText(nametext);
        bdateview.setText(bdatetext);
        addressview.setText(addresstext);
        vmobileNo.setText(mobileNotext);
        vcountry.setText(txtcountry);
        vissuedate.setText(issuedate);
        vexpirydate.setText(expirydate);
    }
}
