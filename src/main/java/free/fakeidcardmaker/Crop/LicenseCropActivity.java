/*
 * Lets the user crop the photo held in the static field LicenseActivity.photo, and writes the
 * result back to that same field. onCreate loads the bitmap into the CropImageView. initViews then
 * looks up the option views, routes every button to this activity and starts in free-form mode.
 * Each tap lands in onClick, which switches the crop frame and moves the highlight to the tapped
 * option, rotates the image, or ends the activity. Done replaces LicenseActivity.photo with the
 * cropped bitmap and returns RESULT_OK. Cancel finishes without a result, so the caller sees
 * RESULT_CANCELED and this activity leaves the field unchanged.
 */
package free.fakeidcardmaker.Crop;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.LicenseActivity;

/**
 * Acts as the click listener for all nine crop-option containers and the four action buttons, so
 * every tap goes through the single switch in onClick.
 */
public class LicenseCropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Crop widget showing LicenseActivity.photo. It is assigned in onCreate before initViews runs,
     * because initViews already calls setCropMode on it.
     */
    private CropImageView cropImageView;
    /**
     * Icons for the nine crop options. Each is tinted with crop_op_text when its option is chosen
     * and untinted by resetOptionColors. They use the ll_ ids, while clicks are registered on the
     * lll_ containers, so a tap is caught by the container rather than the icon.
     */
    private ImageView freeIcon;
    private ImageView originalIcon;
    private ImageView square1x1Icon;
    private ImageView ratio3x4Icon;
    private ImageView ratio4x3Icon;
    private ImageView ratio4x6Icon;
    private ImageView ratio6x4Icon;
    private ImageView ratio9x16Icon;
    private ImageView ratio16x9Icon;

    /**
     * Text labels paired one-to-one with the icons above. The selected label turns crop_op_text
     * and the rest revert to text_color.
     */
    private TextView freeLabel;
    private TextView originalLabel;
    private TextView square1x1Label;
    private TextView ratio3x4Label;
    private TextView ratio4x3Label;
    private TextView ratio4x6Label;
    private TextView ratio6x4Label;
    private TextView ratio9x16Label;
    private TextView ratio16x9Label;

    /**
     * Binds views from the current layout, so setContentView must already have run. If
     * activity_crop lacks any id used here, findViewById returns null and the next call on it
     * throws a NullPointerException.
     */
    private void initViews() {
        LinearLayout cropMode_Free = (LinearLayout)findViewById(R.id.lll_free);
        cropMode_Free.setOnClickListener(this);

        LinearLayout cropMode_Original = (LinearLayout)findViewById(R.id.lll_Original);
        cropMode_Original.setOnClickListener(this);

        LinearLayout cropMode_1_1 = (LinearLayout)findViewById(R.id.lll_1_1);
        cropMode_1_1.setOnClickListener(this);

        LinearLayout cropMode_3_4 = (LinearLayout)findViewById(R.id.lll_3_4);
        cropMode_3_4.setOnClickListener(this);

        LinearLayout cropMode_4_3 = (LinearLayout)findViewById(R.id.lll_4_3);
        cropMode_4_3.setOnClickListener(this);

        LinearLayout cropMode_4_6 = (LinearLayout)findViewById(R.id.lll_4_6);
        cropMode_4_6.setOnClickListener(this);

        LinearLayout cropMode_6_4 = (LinearLayout)findViewById(R.id.lll_6_4);
        cropMode_6_4.setOnClickListener(this);

        LinearLayout cropMode_9_16 = (LinearLayout)findViewById(R.id.lll_9_16);
        cropMode_9_16.setOnClickListener(this);

        LinearLayout cropMode_16_9 = (LinearLayout)findViewById(R.id.lll_16_9);
        cropMode_16_9.setOnClickListener(this);

        // All eighteen icon and label fields are filled before resetOptionColors is called below,
        // since that method dereferences every one of them.
        freeIcon       = (ImageView)findViewById(R.id.ll_free);
        originalIcon   = (ImageView)findViewById(R.id.ll_Original);
        square1x1Icon  = (ImageView)findViewById(R.id.ll_1_1);
        ratio3x4Icon   = (ImageView)findViewById(R.id.ll_3_4);
        ratio4x3Icon   = (ImageView)findViewById(R.id.ll_4_3);
        ratio4x6Icon   = (ImageView)findViewById(R.id.ll_4_6);
        ratio6x4Icon   = (ImageView)findViewById(R.id.ll_6_4);
        ratio9x16Icon  = (ImageView)findViewById(R.id.ll_9_16);
        ratio16x9Icon  = (ImageView)findViewById(R.id.ll_16_9);
        freeLabel      = (TextView)findViewById(R.id.tv_free);
        originalLabel  = (TextView)findViewById(R.id.tv_Original);
        square1x1Label = (TextView)findViewById(R.id.tv_1_1);
        ratio3x4Label  = (TextView)findViewById(R.id.tv_3_4);
        ratio4x3Label  = (TextView)findViewById(R.id.tv_4_3);
        ratio4x6Label  = (TextView)findViewById(R.id.tv_4_6);
        ratio6x4Label  = (TextView)findViewById(R.id.tv_6_4);
        ratio9x16Label = (TextView)findViewById(R.id.tv_9_16);
        ratio16x9Label = (TextView)findViewById(R.id.tv_16_9);

        // Opens in the same state a tap on the free option produces: highlights cleared, free icon
        // and label tinted, and the frame set to FREE. This keeps the highlighted option and the
        // real crop mode in agreement from the start.
        resetOptionColors();
        freeIcon.setColorFilter(getResources().getColor(R.color.crop_op_text));
        freeLabel.setTextColor(getResources().getColor(R.color.crop_op_text));
        cropImageView.setCropMode(CropImageView.CropMode.FREE);

        // Done, Cancel and both rotate buttons share this listener; the last four cases in onClick
        // handle their ids.
        ImageView done = (ImageView) findViewById(R.id.buttonDone);
        done.setOnClickListener(this);

        ImageView cancel = (ImageView) findViewById(R.id.buttonCancel);
        cancel.setOnClickListener(this);

        ImageView rotateLeft = (ImageView) findViewById(R.id.buttonRotateLeft);
        rotateLeft.setOnClickListener(this);

        ImageView rotateRight = (ImageView) findViewById(R.id.buttonRotateRight);
        rotateRight.setOnClickListener(this);
    }

    /**
     * Returns all nine options to the unselected look by removing every icon's tint and setting
     * every label to text_color. Each option case calls it first, so after any tap exactly one
     * option is highlighted; without it, the previous choice would stay highlighted as well.
     */
    private void resetOptionColors(){
        freeIcon.setColorFilter(null);
        originalIcon.setColorFilter(null);
        square1x1Icon.setColorFilter(null);
        ratio3x4Icon.setColorFilter(null);
        ratio4x3Icon.setColorFilter(null);
        ratio4x6Icon.setColorFilter(null);
        ratio6x4Icon.setColorFilter(null);
        ratio9x16Icon.setColorFilter(null);
        ratio16x9Icon.setColorFilter(null);
        freeLabel.setTextColor(getResources().getColor(R.color.text_color));
        originalLabel.setTextColor(getResources().getColor(R.color.text_color));
        square1x1Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio3x4Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio4x3Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio4x6Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio6x4Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio9x16Label.setTextColor(getResources().getColor(R.color.text_color));
        ratio16x9Label.setTextColor(getResources().getColor(R.color.text_color));
    }

    @Override
    public void onClick(View view) {
        // Every option case follows the same three steps: clear the highlights, tint the tapped
        // pair, then change the crop frame. Tapping the option that is already selected simply
        // runs those steps again.
        switch (view.getId()){

            case R.id.lll_free:
                resetOptionColors();
                freeIcon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                freeLabel.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;

            case R.id.lll_Original:
                resetOptionColors();
                originalIcon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                originalLabel.setTextColor(getResources().getColor(R.color.crop_op_text));
                // The option labelled Original maps to FIT_IMAGE, which sizes the frame to the
                // image's own aspect ratio instead of a fixed one.
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;

            case R.id.lll_1_1:
                resetOptionColors();
                square1x1Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                square1x1Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;

            case R.id.lll_3_4:
                resetOptionColors();
                ratio3x4Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio3x4Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;

            case R.id.lll_4_3:
                resetOptionColors();
                ratio4x3Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio4x3Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;

            case R.id.lll_4_6:
                resetOptionColors();
                ratio4x6Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio4x6Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                // 4:6 is passed as a custom width-to-height pair, giving a frame 4 units wide for
                // every 6 tall, a portrait shape. The 6_4 case below swaps the arguments to get
                // landscape.
                cropImageView.setCustomRatio(4,6);
                break;

            case R.id.lll_6_4:
                resetOptionColors();
                ratio6x4Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio6x4Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCustomRatio(6,4);
                break;

            case R.id.lll_9_16:
                resetOptionColors();
                ratio9x16Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio9x16Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;

            case R.id.lll_16_9:
                resetOptionColors();
                ratio16x9Icon.setColorFilter(getResources().getColor(R.color.crop_op_text));
                ratio16x9Label.setTextColor(getResources().getColor(R.color.crop_op_text));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;

            case R.id.buttonCancel:
                // Finishing without setResult leaves the result at RESULT_CANCELED, and
                // LicenseActivity.photo is not touched.
                finish();
                break;

            case R.id.buttonDone:
                // The crop returns through the static field rather than the Intent: it overwrites
                // the photo that onCreate loaded, and RESULT_OK tells the caller to read it.
                LicenseActivity.photo = cropImageView.getCroppedBitmap();
                Log.e("abc","acb");
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.buttonRotateLeft:
                // ROTATE_M90D turns the image 90 degrees the opposite way from ROTATE_90D. Neither
                // rotation changes the crop mode or the highlighted option.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;

            case R.id.buttonRotateRight:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework requires requestWindowFeature before setContentView. Together with
        // FLAG_FULLSCREEN, this hides both the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        cropImageView = (CropImageView) findViewById(R.id.cropimageview);
        // The image is read from the static LicenseActivity.photo, so the caller must set that
        // field before starting this activity. initViews runs last because it needs both the
        // inflated layout and cropImageView.
        cropImageView.setImageBitmap(LicenseActivity.photo);

        initViews();
    }
}
