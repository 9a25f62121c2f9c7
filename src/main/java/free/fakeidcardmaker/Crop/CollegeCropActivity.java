/*
 * Lets the user crop the bitmap held in the static CollegeIdActivity.photo field, then writes the
 * cropped result back into that same field. onCreate loads the layout, hands the bitmap to the
 * CropImageView and then runs initViews, which binds the option views and starts in free-form
 * mode. After that, every tap goes through onClick. The option buttons move the highlight and
 * change the crop frame, the rotate buttons turn the image, and Done or Cancel close the screen.
 * The cropImageView field must be set before initViews runs, because initViews already calls
 * setCropMode on it.
 */
package free.fakeidcardmaker.Crop;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.CollegeIdActivity;

/**
 * The activity is the single click listener for every button, so all tap handling goes through the
 * id switch in onClick.
 */
public class CollegeCropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds one icon per crop option. The selected option's icon is tinted with crop_op_text, and
     * every other icon has no filter.
     */
    private ImageView
            freeIcon, ratio1x1Icon, ratio3x4Icon, ratio4x3Icon, ratio4x6Icon, ratio6x4Icon, ratio9x16Icon, ratio16x9Icon, originalIcon;
    /**
     * Labels paired one-to-one with the icons above, recolored together with them.
     */
    private TextView
            freeLabel, ratio1x1Label, ratio3x4Label, ratio4x3Label, ratio4x6Label, ratio6x4Label, ratio9x16Label, ratio16x9Label, originalLabel;

    /**
     * Assigned in onCreate before initViews runs; it holds the bitmap being cropped and produces
     * the cropped result.
     */
    private CropImageView cropImageView;

    /**
     * Wires the listeners, caches the icon and label views, and sets the starting state;
     * cropImageView must already be assigned.
     */
    private void initViews() {
        // Listeners go on the lll_ views, while the highlight is drawn on the separate ll_ icons
        // and tv_ labels looked up below.
        findViewById(R.id.lll_free).setOnClickListener(this);
        findViewById(R.id.lll_Original).setOnClickListener(this);
        findViewById(R.id.lll_1_1).setOnClickListener(this);
        findViewById(R.id.lll_3_4).setOnClickListener(this);
        findViewById(R.id.lll_4_3).setOnClickListener(this);
        findViewById(R.id.lll_4_6).setOnClickListener(this);
        findViewById(R.id.lll_6_4).setOnClickListener(this);
        findViewById(R.id.lll_9_16).setOnClickListener(this);
        findViewById(R.id.lll_16_9).setOnClickListener(this);

        freeIcon = (ImageView) findViewById(R.id.ll_free);
        originalIcon = (ImageView) findViewById(R.id.ll_Original);
        ratio1x1Icon = (ImageView) findViewById(R.id.ll_1_1);
        ratio3x4Icon = (ImageView) findViewById(R.id.ll_3_4);
        ratio4x3Icon = (ImageView) findViewById(R.id.ll_4_3);
        ratio4x6Icon = (ImageView) findViewById(R.id.ll_4_6);
        ratio6x4Icon = (ImageView) findViewById(R.id.ll_6_4);
        ratio9x16Icon = (ImageView) findViewById(R.id.ll_9_16);
        ratio16x9Icon = (ImageView) findViewById(R.id.ll_16_9);

        freeLabel = (TextView) findViewById(R.id.tv_free);
        originalLabel = (TextView) findViewById(R.id.tv_Original);
        ratio1x1Label = (TextView) findViewById(R.id.tv_1_1);
        ratio3x4Label = (TextView) findViewById(R.id.tv_3_4);
        ratio4x3Label = (TextView) findViewById(R.id.tv_4_3);
        ratio4x6Label = (TextView) findViewById(R.id.tv_4_6);
        ratio6x4Label = (TextView) findViewById(R.id.tv_6_4);
        ratio9x16Label = (TextView) findViewById(R.id.tv_9_16);
        ratio16x9Label = (TextView) findViewById(R.id.tv_16_9);

        // Clearing every highlight and then tinting only the free option makes it the one selected
        // option at startup, matching the FREE mode set next.
        resetHighlights();

        freeIcon.setColorFilter(getResources().getColor(R.color.crop_op_text));
        freeLabel.setTextColor(getResources().getColor(R.color.crop_op_text));
        cropImageView.setCropMode(CropImageView.CropMode.FREE);

        findViewById(R.id.buttonDone).setOnClickListener(this);
        findViewById(R.id.buttonCancel).setOnClickListener(this);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(this);
        findViewById(R.id.buttonRotateRight).setOnClickListener(this);
    }

    /**
     * Returns every option to its unselected look: no tint on the icons and plain text_color on
     * the labels. It is called before each new highlight so only one option shows as selected, and
     * it needs the fields filled by initViews.
     */
    private void resetHighlights() {
        freeIcon.setColorFilter(null);
        originalIcon.setColorFilter(null);
        ratio1x1Icon.setColorFilter(null);
        ratio3x4Icon.setColorFilter(null);
        ratio4x3Icon.setColorFilter(null);
        ratio4x6Icon.setColorFilter(null);
        ratio6x4Icon.setColorFilter(null);
        ratio9x16Icon.setColorFilter(null);
        ratio16x9Icon.setColorFilter(null);

        freeLabel.setTextColor(getResources().getColor(R.color.text_color));
        originalLabel.setTextColor(getResources().getColor(R.color.text_color));
        ratio1x1Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio3x4Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio4x3Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio4x6Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio6x4Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio9x16Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio16x9Label.setTextColor(getResources().getColor(R.color.text_color));
    }

    /**
     * Dispatches on the tapped view's id; an id not listed matches no case and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonDone:
                // Overwrites the same static field that onCreate read the source from, so once
                // this screen closes the caller finds the cropped image in place of the original.
                CollegeIdActivity.photo = cropImageView.getCroppedBitmap();
                Log.e("abc", "acb");
                // on below line finishing activity.
                setResult(RESULT_OK);
                finish();
                break;
            // Closes without setResult, so the caller gets the default RESULT_CANCELED and
            // CollegeIdActivity.photo keeps the uncropped bitmap.
            case R.id.buttonCancel:
                finish();
                break;
            // Left turns the image 90 degrees counter-clockwise; right turns it 90 degrees
            // clockwise.
            case R.id.buttonRotateLeft:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;

            // Each option case takes the same three steps: clear all highlights, tint this
            // option's icon and label, then set the frame shape.
            case R.id.lll_free:
                resetHighlights();
                freeIcon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                freeLabel.setTextColor(getResources().getColor(R.color.crop_op_text));

                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;

            case R.id.lll_Original:
                resetHighlights();
                originalIcon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                originalLabel.setTextColor(getResources().getColor(R.color.crop_op_text));
                // FIT_IMAGE locks the frame to the bitmap's own aspect ratio, so a 1200x800 photo
                // gets a 3:2 frame.
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);

                break;

            case R.id.lll_1_1:
                resetHighlights();
                ratio1x1Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio1x1Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;

            case R.id.lll_3_4:
                resetHighlights();
                ratio3x4Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio3x4Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;

            case R.id.lll_4_3:
                resetHighlights();
                ratio4x3Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio4x3Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;

            case R.id.lll_4_6:
                resetHighlights();
                ratio4x6Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio4x6Label.setTextColor(getResources().getColor(R.color.crop_op_text));

                // The custom ratio is width to height, so 4:6 gives a portrait frame, e.g. 400 px
                // wide by 600 px tall. The 6:4 case below is its landscape mirror.
                cropImageView.setCustomRatio(4, 6);
                break;

            case R.id.lll_6_4:
                resetHighlights();
                ratio6x4Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio6x4Label.setTextColor(getResources().getColor(R.color.crop_op_text));

                cropImageView.setCustomRatio(6, 4);
                break;

            case R.id.lll_9_16:
                resetHighlights();
                ratio9x16Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio9x16Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;

            // 16:9 is landscape, e.g. 1600 px wide by 900 px tall; the 9:16 case above is its
            // portrait version.
            case R.id.lll_16_9:
                resetHighlights();
                ratio16x9Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio16x9Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the title bar and show the activity full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature above must come before setContentView, because Android rejects
        // window feature requests once content has been added.
        setContentView(R.layout.activity_crop);
        // in below line initializing our crop image view.
        cropImageView = (CropImageView) findViewById(R.id.cropimageview);
        // on below line setting our image view bitmap.
        cropImageView.setImageBitmap(CollegeIdActivity.photo);

        // Runs last because initViews calls setCropMode on cropImageView, which is assigned only
        // just above.
        initViews();
    }

}
