/*
 * A concrete PhotoFormActivity for the employee badge form. It fills in the photo slot, crop
 * screen, layout and check that the base class calls. After setupForm clears the photo, the user
 * picks and crops one. Create runs validateAndCreate, which toasts the first empty field in screen
 * order: photo, name, birth date, job title, id number, address. Once all six are filled, it
 * starts EmployBadgeCreate with the text fields as String extras under request code CREATE.
 */
package free.fakeidcardmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.Create.EmployBadgeCreate;
import free.fakeidcardmaker.Crop.EmployCropActivity;

/**
 * Form for the employee badge. Collects a photo, name, birth date, job title, id number and
 * address, then starts EmployBadgeCreate. When that screen returns RESULT_OK, this screen also
 * finishes with RESULT_OK.
 */
public class EmployBadgeActivity extends PhotoFormActivity {
    /**
     * Static so the photo survives the round trip to EmployCropActivity, which is started with no
     * extras and writes the cropped bitmap back here. EmployBadgeCreate reads it too, and clears it.
     */
    public static Bitmap photo;
    /**
     * Looked up in onCreate after setupForm has set the content view; validateAndCreate reads them
     * only after that.
     */
    private EditText nameField;
    private EditText jobTitleField;
    private EditText idNumberField;
    private EditText addressField;

    @Override
    Bitmap getPhoto() {
        // The check and the create screen both read this static slot, so they see the bitmap
        // EmployCropActivity wrote last.
        return photo;
    }

    @Override
    void setPhoto(Bitmap photo) {
        // The parameter shadows the static field, so the class name is needed: a bare photo =
        // photo would assign the parameter to itself and leave the field unchanged.
        EmployBadgeActivity.photo = photo;
    }

    @Override
    Class<? extends Activity> getCropScreen() {
        return EmployCropActivity.class;
    }

    /** A field holding only spaces counts as filled. */
    @Override
    void validateAndCreate() {
        // The photo is checked first, so an untouched form asks for a photo before anything else.
        if (photo == null) {
            Toast.makeText(getApplicationContext(), "You Have Select Any Photo", Toast.LENGTH_SHORT).show();
        } else if (nameField.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
        } else if (birthDateView.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "You Have Select Birth Date", Toast.LENGTH_SHORT).show();
        } else if (jobTitleField.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Job Title", Toast.LENGTH_SHORT).show();
        } else if (idNumberField.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Id Number", Toast.LENGTH_SHORT).show();
        } else if (addressField.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Address", Toast.LENGTH_SHORT).show();
        } else {
            // Extra keys must match what EmployBadgeCreate reads.
            Intent intent = new Intent(this, EmployBadgeCreate.class);
            intent.putExtra("name", nameField.getText().toString());
            intent.putExtra("bdate", birthDateView.getText().toString());
            // Key names differ from the view ids only where EmployBadgeCreate expects them to;
            // name and bdate match the Aadhar form's keys.
            intent.putExtra("txtjobt", jobTitleField.getText().toString());
            intent.putExtra("txtidno", idNumberField.getText().toString());
            intent.putExtra("txtadd", addressField.getText().toString());
            // CREATE sends the result to PhotoFormActivity.onActivityResult, which finishes this
            // form with RESULT_OK when the create screen returns RESULT_OK.
            startActivityForResult(intent, CREATE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.activity_employ_badge);
        // These ids must exist in activity_employ_badge; a missing one leaves its field null and
        // validateAndCreate throws on reaching it.
        nameField = (EditText) findViewById(R.id.txtname);
        jobTitleField = (EditText) findViewById(R.id.txtjobt);
        idNumberField = (EditText) findViewById(R.id.txtidno);
        addressField = (EditText) findViewById(R.id.txtadd);
    }
}
