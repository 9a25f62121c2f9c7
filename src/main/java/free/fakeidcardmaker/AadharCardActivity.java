/*
 * A concrete PhotoFormActivity for the Aadhar form. It supplies the static photo slot, the crop
 * screen, the layout and the field check, and the base class does the rest. The flow runs from
 * onCreate to setupForm, which clears the photo. The user then picks and crops a photo. Create
 * then calls validateAndCreate, which checks the fields top to bottom. When all are filled, it
 * packs them as String extras for AadharActivityCreate, started with request code CREATE.
 */
package free.fakeidcardmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.Create.AadharActivityCreate;
import free.fakeidcardmaker.Crop.CropActivity;

/**
 * Form for the Aadhar card. Collects a photo, name, birth date, gender and address, then starts
 * AadharActivityCreate. When that screen returns RESULT_OK, this screen also finishes with
 * RESULT_OK.
 */
public class AadharCardActivity extends PhotoFormActivity {
    /**
     * Static so the photo survives the round trip to CropActivity, which is started with no extras
     * and writes the cropped bitmap back here. AadharActivityCreate reads it too, and clears it.
     */
    public static Bitmap selectedBitmap;
    /**
     * Looked up only after setupForm has set the content view; before that these lookups would
     * return null.
     */
    private EditText nameField;
    private RadioButton maleButton;
    private EditText addressField;

    @Override
    Bitmap getPhoto() {
        // Both accessors go straight to the static field, so the check and the create screen see
        // whatever the crop screen wrote there last.
        return selectedBitmap;
    }

    @Override
    void setPhoto(Bitmap photo) {
        selectedBitmap = photo;
    }

    @Override
    Class<? extends Activity> getCropScreen() {
        return CropActivity.class;
    }

    /** A field holding only spaces counts as filled. */
    @Override
    void validateAndCreate() {
        // The photo is checked first, so on an empty form the toast asks for a photo before the
        // name.
        if (selectedBitmap == null) {
            Toast.makeText(getApplicationContext(), "You Have Select Any Photo", Toast.LENGTH_SHORT).show();
        } else if (nameField.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
        } else if (birthDateView.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "You Have Select Birth Date", Toast.LENGTH_SHORT).show();
        } else if (addressField.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Address", Toast.LENGTH_SHORT).show();
        } else {
            // Extra keys must match what AadharActivityCreate reads.
            Intent intent = new Intent(this, AadharActivityCreate.class);
            intent.putExtra("name", nameField.getText().toString());
            intent.putExtra("bdate", birthDateView.getText().toString());
            // Gender comes from this one radio button: any state but maleButton checked, including
            // neither checked, sends "Female".
            intent.putExtra("gender", maleButton.isChecked() ? "Male" : "Female");
            intent.putExtra("txtadd", addressField.getText().toString());
            // CREATE routes the result to PhotoFormActivity.onActivityResult, which finishes this
            // form on RESULT_OK.
            startActivityForResult(intent, CREATE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.activity_aadhar_card);
        // These ids must exist in activity_aadhar_card, or the casts below get null and the first
        // validateAndCreate throws.
        nameField = (EditText) findViewById(R.id.txtname);
        maleButton = (RadioButton) findViewById(R.id.rmale);
        addressField = (EditText) findViewById(R.id.txtadd);
    }
}
