/*
 * Shows a movie ticket filled only from intent extras, and saves the frame holding it as a JPEG
 * under external storage once an interstitial ad step ends. onCreate inflates the layout, Init
 * binds the views and buttons, and eight extras fill thirteen text views. In onClick, save and
 * home load an ad and act only when the listener's failed-to-load or closed callback runs, while
 * share needs both saved and saveRequested. captureView, saveImage and capture turn the frame into
 * a bitmap, a timestamped file and a toast, and saveImage leaves picpath for share.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MovieCreateActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bound to mainfrm123 in Init. Only what lies inside this frame ends up in the saved image,
     * and its size at capture time sets the bitmap size.
     */
    private FrameLayout mainfrm;
    /**
     * Built in Init. Each save or home tap reloads it and attaches a new listener, and the
     * listener attached when the result arrives decides what runs.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * True only after compress succeeds and reset only in saveImage's catch. Both save callbacks
     * check it first.
     */
    private boolean saved = false;
    private TextView vtheatre_name;
    private TextView vtheatre_name2;
    private TextView vtitle;
    private TextView vtiming;
    private TextView vtiming2;
    private TextView vsdate;
    private TextView vsdate2;
    private TextView vHallno;
    private TextView vHallno2;
    private TextView vseatno;
    private TextView vseatno2;
    private TextView vprice;
    private TextView vpdate;
    /**
     * The path of this instance's save, which share uses.
     */
    private String picpath;

    /**
     * Creates an ARGB_8888 bitmap matching the view, 4 bytes per pixel, so a 600 by 400 ticket
     * uses 960,000 bytes, and paints the view tree into it. A view not yet laid out has zero size,
     * and createBitmap throws IllegalArgumentException.
     */
    private Bitmap captureView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    /**
     * picpath is set before the write starts, so after a failed write it names a file that may not
     * exist; share avoids it by also checking saved.
     */
    private void saveImage(Bitmap finalBitmap) {
        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath()
                + "/Fake ID Card Generator");
        myDir.mkdirs();
        SimpleDateFormat newFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");

        // Gives 19 characters: 8 date digits, an underscore, 6 time digits and .jpg. With
        // one-second resolution, a second save in the same second overwrites the first.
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

            // Lets the media scanner index the file for gallery apps. This runs after the stream
            // closes, whether or not compress succeeded.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse(path)));
        } catch (Exception e) {
            // Also reached when flush, close or the broadcast throws after a good compress, so
            // saved goes false and another save tap can write again.
            saved = false;
            e.printStackTrace();
        }
    }

    private void capture() {
        saveImage(captureView(mainfrm));

        Toast.makeText(getApplicationContext(), saved ? "Image is saved" : "Image not Saved", Toast.LENGTH_SHORT)
                .show();
    }

    private AdRequest adRequest;

    /**
     * Must run after setContentView, because each findViewById looks in the inflated layout. The
     * single AdRequest is reused for every ad load.
     */
    private void Init() {
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        vtheatre_name = (TextView) findViewById(R.id.txtname);
        vtheatre_name2 = (TextView) findViewById(R.id.txtname1);
        vtitle = (TextView) findViewById(R.id.txttitle);
        vtiming = (TextView) findViewById(R.id.txttiming);
        vtiming2 = (TextView) findViewById(R.id.txttiming1);
        vsdate = (TextView) findViewById(R.id.txtsdate);
        vsdate2 = (TextView) findViewById(R.id.txtsdate1);
        vHallno = (TextView) findViewById(R.id.txthallno);
        vHallno2 = (TextView) findViewById(R.id.txthallno1);
        vseatno = (TextView) findViewById(R.id.txtseatno);
        vseatno2 = (TextView) findViewById(R.id.txtseatno1);
        vprice = (TextView) findViewById(R.id.txttprice);
        vpdate = (TextView) findViewById(R.id.txtpurchasedt);

        ImageView imgsave = (ImageView) findViewById(R.id.imgsave);
        imgsave.setOnClickListener(this);
        ImageView makenew = (ImageView) findViewById(R.id.makenew);
        makenew.setOnClickListener(this);
        // In this layout the captured frame, share, back and home buttons use ids mainfrm123,
        // icshare, back and ichome, which the onClick cases match.
        mainfrm = (FrameLayout) findViewById(R.id.mainfrm123);
        ImageView share = (ImageView) findViewById(R.id.icshare);
        share.setOnClickListener(this);
        ImageView cross = (ImageView) findViewById(R.id.back);
        cross.setOnClickListener(this);
        ImageView home = (ImageView) findViewById(R.id.ichome);
        home.setOnClickListener(this);
    }

    /**
     * After the default handling, starts CardActivity with ToHome true and finishes. The back
     * button in the layout only finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, CardActivity.class);
        intent.putExtra("ToHome", true);
        startActivity(intent);
        finish();
    }

    /**
     * Set by either save callback before capture, so it may be true while saved is false.
     */
    private boolean saveRequested = false;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.imgsave:
                // The save runs from onAdFailedToLoad or onAdClosed() below, not on the tap.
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
                // Starts CardActivity with no extras and leaves this activity open; no shared
                // bitmap needs clearing here.
                Intent intent = new Intent(this, CardActivity.class);
                startActivity(intent);
                break;

            case R.id.icshare:
                // Both flags are needed, because saveRequested turns true even when the write then
                // fails.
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
            case R.id.ichome:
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
     * The title feature has to be requested before setContentView, which otherwise throws, and
     * Init needs the inflated layout, so these calls keep this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_movie_create);
        Init();

        // Each getStringExtra returns null when the sender left that key out, and setText(null)
        // shows an empty field.
        String txttname = getIntent().getStringExtra("TheatreName");
        String txttitle = getIntent().getStringExtra("MovieName");
        String txttiming = getIntent().getStringExtra("SelectTime");
        String txtsdate = getIntent().getStringExtra("ShowDate");
        String txthallno = getIntent().getStringExtra("HallNo");
        String txtseatno = getIntent().getStringExtra("SeatNo");
        String txttprice = getIntent().getStringExtra("Price");
        String txtpurchasedt = getIntent().getStringExtra("PurchaseDate");

        // Theatre name, timing, show date, hall and seat each fill two views, 10 in all; title,
        // price and purchase date fill one each, making 13.
        vtheatre_name.setText(txttname);
        vtheatre_name2.setText(txttname);
        vtitle.setText(txttitle);
        vtiming.setText(txttiming);
        vtiming2.setText(txttiming);
        vsdate.setText(txtsdate);
        vsdate2.setText(txtsdate);
        vHallno.setText(txthallno);
        vHallno2.setText(txthallno);
        vseatno.setText(txtseatno);
        vseatno2.setText(txtseatno);
        vprice.setText(txttprice);
        vpdate.setText(txtpurchasedt);
    }
}
