/*
 * Hosts a signature pad inside a frame, where 'try' clears the pad and 'done' either asks for a
 * signature or saves it. Saving captures the frame as a bitmap, crops it to the drawn ink, stores
 * it in a static field and marks both card screens as signed before closing. onCreate must run
 * setupViews before attachPad, since attachPad adds the pad to the frame that setupViews looks up.
 */
package free.fakeidcardmaker.views;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.LicenseActivity;
import free.fakeidcardmaker.PassportActivity;
import free.fakeidcardmaker.shapes.SignaturePad;

public class DrawSign extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Shared with other screens; it stays null until a signature is saved here.
	 */
	public static Bitmap signBitmap = null;
	private FrameLayout frame;
	/**
	 * onCreate sets it each time this activity is created.
	 */
	private SignaturePad pad;

	private void setupViews() {
		frame = (FrameLayout) findViewById(R.id.frmsign);
		ImageView txttry = (ImageView) findViewById(R.id.txttry);
		ImageView txtdone = (ImageView) findViewById(R.id.txtdone);
		ImageView ivbback = (ImageView) findViewById(R.id.ivbback);

		ivbback.setOnClickListener(this);

		// Swallows clicks on the drawing frame
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});


		txttry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pad.clear();
				// Resetting the shared flag keeps 'done' from accepting a cleared pad.
				SignaturePad.signed = false;
			}
		});
		txtdone.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v) {
				// Saving is gated on the pad's static signed flag, which 'try' resets.
				if (SignaturePad.signed)
					saveSignature();
				else
					Toast.makeText(DrawSign.this, "Signature Required", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void attachPad() {
		pad.prepare();
		pad.start();
		frame.addView(pad);
	}

	private void saveSignature() {
		Log.v("TAG", "saveImageInCache is called");

		LicenseActivity.hasSignature = Boolean.TRUE;
		PassportActivity.hasSignature = Boolean.TRUE;

		signBitmap=trimmedSignature();
		finish();


	}


	private Bitmap trimmedSignature() {

		frame.setDrawingCacheEnabled(true);
		signBitmap = Bitmap.createBitmap(frame.getDrawingCache());
		// setConfig needs API level 19 (KitKat), hence the guard; older devices keep the cache's
		// config.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			signBitmap.setConfig(Bitmap.Config.ARGB_8888);

		}
		frame.setDrawingCacheEnabled(false);
		int height = signBitmap.getHeight();
		int width = signBitmap.getWidth();

		// top and left start past the last pixel index and drop to the first ink row and column
		// found.
		int top = height;
		int bot = height;
		int left = width;
		// right and bot count the empty columns and rows past the ink; each starts at the full
		// size so any pixel found lowers it.
		int right = width;

		Log.i("==vb==",height+"and"+width);
		Bitmap bitmap = signBitmap;
		// Find the margins around the non-transparent pixels
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
					if (x < left)
						left = x;
					// With width 100 and ink at x 97, right becomes 2, meaning two empty columns
					// follow the ink.
					if (width - 1 - x < right)
						right = width - 1 - x;
					if (y < top)
						top = y;
					if (height - 1 - y < bot)
						bot = height - 1 - y;
				}
			}
		}
		Log.d("Trimed bitmap","left:" +left+" right:"+right+" top:"+top+" bottom:"+bot);
		// Size subtracts both margins, so for width 100, left 10 and right 2 the crop is 88 pixels
		// wide.
		bitmap = Bitmap.createBitmap(bitmap, left, top, width - left - right, height - top - bot);
		return bitmap;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener; other ids fall through.
		switch (v.getId()) {
			case R.id.ivbback:
				finish();

				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_sign);
		setupViews();
		pad = new SignaturePad(this);
		attachPad();
	}

}
