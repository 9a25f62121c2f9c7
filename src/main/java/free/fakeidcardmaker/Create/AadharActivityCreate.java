/*
 * Shows a finished card filled from intent extras and lets the user save it as a JPEG, share the
 * saved file, start a new card or leave. onCreate makes the window full-screen, wires every button
 * to onClick through initViews, then fills the text views from extras and the photo from the
 * static AadharCardActivity.selectedBitmap. A save tap first requests an interstitial ad. Only
 * when that ad fails to load or is closed does saveCardImage draw the card frame into a bitmap and
 * saveBitmap write it to external storage. The imageSaved, saveRequested and savedImagePath fields
 * carry that result to the share button.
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

import free.fakeidcardmaker.AadharCardActivity;
import free.fakeidcardmaker.CardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AadharActivityCreate extends AppCompatActivity implements View.OnClickListener
{


    /**
     * The layout's card area. saveCardImage draws exactly this view, so only what sits inside it
     * appears in the saved JPEG.
     */
    private FrameLayout cardFrame;
    private ImageView chosenImage;
    private TextView nameText,  birthDateText, genderText, addressText;
    /**
     * The path of this instance's save. Sharing reads it only after this instance has saved.
     */
    private String savedImagePath;
    /**
     * Set by saveBitmap once the file is written. A second save tap on the same screen then shows
     * "Image already saved" and writes nothing; after a failed write a tap tries again.
     */
    private boolean imageSaved = false;
    /**
     * Set to true in both save-button ad callbacks just before the save is tried. With imageSaved
     * it gates sharing, so a share tap before any save attempt only shows "Image not Saved".
     */
    private boolean saveRequested = false;

    /**
     * One interstitial is shared by the home and save buttons. Each tap calls loadAd again and
     * sets a new listener, so the listener from the most recent tap decides whether the screen
     * closes or the card is saved.
     */
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * Renders the view and its children into a new bitmap of the view's current size, so it must
     * run after layout. A zero width or height makes createBitmap throw.
     */
    private Bitmap captureView(View view)
    {
        // ARGB_8888 uses four bytes per pixel, so a 1000 by 600 pixel frame needs 1000 × 600 × 4 =
        // 2,400,000 bytes.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Writes the bitmap as a JPEG into a "Fake ID Card Generator" folder at the root of external
     * storage, records the path and asks the media scanner to index the file. Success is reported
     * only through imageSaved, which saveCardImage reads right after this returns.
     */
    private void saveBitmap(Bitmap bitmap)
    {
        File externalDir = Environment.getExternalStorageDirectory();
        File folder = new File(externalDir.getAbsolutePath() + "/Fake ID Card Generator");
        folder.mkdirs();
        // Names the file after the local time to the second, in the form yyyyMMdd_HHmmss.jpg. Two
        // saves within the same second get the same name, and the later write replaces the earlier
        // file.
        String stringDateFormat = "yyyyMMdd_HHmmss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(stringDateFormat);
        Date date = new Date();
        String dateToStr = dateFormat.format(date);
        String fileName = dateToStr + ".jpg";
        File saveFile = new File(folder, fileName);
        saveFile.renameTo(saveFile);
        String uriString = ("file://" + externalDir.getAbsolutePath()
                + "/Fake ID Card Generator" + "/" + fileName);

        // Assigned before the write. After a failed write it can name a file that does not exist,
        // and imageSaved is what tells the two cases apart.
        savedImagePath = externalDir.getAbsolutePath()
                + "/Fake ID Card Generator" + "/" + fileName;

        Log.e("Image", "saveImage: " + savedImagePath);
        try
        {
            OutputStream out = new FileOutputStream(saveFile);
            try
            {
                // JPEG has no alpha channel, so transparent areas of the card are not kept as
                // transparent. compress returns false when the stream could not be written.
                imageSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally
            {
                out.close();
            }
            // Sent only when nothing threw, even if compress returned false. The file URI lets
            // gallery apps pick up the new image.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse(uriString)));
        } catch (Exception e)
        {
            imageSaved = false;
            e.printStackTrace();
        }
    }

    /**
     * Builds the ad request once and reuses it for every loadAd call, then looks up the views.
     * Every click registered here is handled in onClick by view id.
     */
    private void initViews()
    {


        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        ImageView ic_back = (ImageView) findViewById(R.id.ic_back);
        ImageView share = (ImageView) findViewById(R.id.share);
        ImageView home = (ImageView) findViewById(R.id.home);

        cardFrame = (FrameLayout) findViewById(R.id.mainfrm);
        chosenImage = (ImageView) findViewById(R.id.choose);
        nameText = (TextView) findViewById(R.id.txtname);
        birthDateText = (TextView) findViewById(R.id.txtbdate);
        genderText = (TextView) findViewById(R.id.txtgender);
        addressText = (TextView) findViewById(R.id.txtadd);

        ImageView imgsave = (ImageView) findViewById(R.id.imgsave);
        ImageView makeNew = (ImageView) findViewById(R.id.makenew);

        ic_back.setOnClickListener(this);
        share.setOnClickListener(this);
        home.setOnClickListener(this);
        cardFrame.setOnClickListener(this);

        imgsave.setOnClickListener(this);
        makeNew.setOnClickListener(this);

    }

    private void saveCardImage()
    {
        // The capture also replaces the static bitmap shared with AadharCardActivity. From here on
        // it holds the whole rendered card rather than the chosen photo; this screen's photo view
        // already has its image and is not affected.
        AadharCardActivity.selectedBitmap = captureView(cardFrame);
        saveBitmap(AadharCardActivity.selectedBitmap);

        Toast.makeText(getApplicationContext(), imageSaved ? "Image is saved" : "Image not Saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch(view.getId())
        {
            case R.id.share:
                // imageSaved is set only once the file is written, so savedImagePath names a
                // file that exists.
                if(saveRequested && imageSaved)
                {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
                    startActivity(Intent.createChooser(share, "Share Image using"));
                }
                else
                {
                    Toast.makeText(AadharActivityCreate.this, "Image not Saved", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ic_back:
                finish();
                break;
            case R.id.home:
                // The screen closes only from the callbacks below. Nothing visible happens on this
                // tap until the ad either fails to load or is shown and then closed.
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // RESULT_OK reaches the caller only if it started this screen for a
                        // result.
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
            case R.id.makenew:
                intent = new Intent(AadharActivityCreate.this, CardActivity.class);
                startActivity(intent);
                // Clears the shared photo so the next card starts without it, and without the card
                // capture that a save leaves there. This screen is not finished and stays on the
                // back stack.
                AadharCardActivity.selectedBitmap = null;
                break;
            case R.id.imgsave:
                // The card is saved only after the interstitial fails to load or is closed
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);

                        // Both callbacks run the same save path, so the save happens whether or
                        // not an ad was shown.
                        saveRequested = true;

                        Log.e("save", "onClick: imgsave");
                        if(imageSaved)
                        {
                            Toast.makeText(getApplicationContext(), "Image already saved", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Log.e("save", "Image save");

                            saveCardImage();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        saveRequested = true;

                        Log.e("save", "onClick: imgsave");
                        if(imageSaved)
                        {
                            Toast.makeText(getApplicationContext(), "Image already saved", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Log.e("save", "Image save");

                            saveCardImage();
                        }
                    }

                });

                break;
        }
    }

    /**
     * Window features must be requested before setContentView, so the title and full-screen setup
     * come first. initViews must run before the views below are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_aadhar_create);
        initViews();


        // A missing extra comes back as null, which a TextView shows as empty text.
        String gender = getIntent().getStringExtra("gender");
        String name = getIntent().getStringExtra("name");
        String bd = getIntent().getStringExtra("bdate");
        String add = getIntent().getStringExtra("txtadd");


        // The photo comes from a static field set by AadharCardActivity, not from the intent. If
        // that field is null, the image view stays empty.
        chosenImage.setImageBitmap(AadharCardActivity.selectedBitmap);
        genderText.setText(gender);
        nameText.setText(name);
        birthDateText.setText(bd);
        addressText.setText(add);


    }
}
