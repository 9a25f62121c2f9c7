/*
 * The card picker that sits between MainActivity and the eight forms. onCreate wires every button
 * in BUTTONS to onClick, which looks up the same index in FORMS and starts that form for a result.
 * Any RESULT_OK closes this screen. The "ToHome" extra, read once in onCreate, only changes what
 * Back does.
 */
package free.fakeidcardmaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import fakeidcardmaker.prank.app.R;

/**
 * Lists the card types, one button each, and starts the matching form for a result. A form
 * returns RESULT_OK only when its create screen's Home was pressed, so this screen then finishes
 * too and Home lands on MainActivity.
 */
public class CardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set by the create screens' Back handlers, which start this screen afresh. Back from here
     * then goes to MainActivity instead of the screen below, which may be gone.
     */
    private boolean toHome;

    /** One button per card type, and the form each opens, at the same index. */
    private static final int[] BUTTONS = {R.id.btnaadhar, R.id.btncollege, R.id.btncredit,
            R.id.btnemploy, R.id.btnlicense, R.id.btnmovie, R.id.btnpassport, R.id.btnvoter};
    /**
     * FORMS must stay the same length and order as BUTTONS: a shorter FORMS makes onClick throw
     * ArrayIndexOutOfBoundsException, and a reordered one opens the wrong form.
     */
    private static final Class<?>[] FORMS = {AadharCardActivity.class, CollegeIdActivity.class,
            CreditCardActivity.class, EmployBadgeActivity.class, LicenseActivity.class,
            MovieTicketActivity.class, PassportActivity.class, VoterIdActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        // Defaults to false, so the Start path from MainActivity, which passes no extras, keeps
        // the normal Back.
        toHome = getIntent().getBooleanExtra("ToHome", false);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Each form gets its own request code, though any RESULT_OK is handled the same way.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == BUTTONS[i]) {
                // The request code is the index plus one; for example, btncredit at index 2 gets
                // 3. onActivityResult never reads it.
                startActivityForResult(new Intent(this, FORMS[i]), i + 1);
            }
        }
    }

    /**
     * A form passes RESULT_OK up after its create screen's Home, so this screen closes as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED, as from a form's back icon or system Back, leaves the list open for
        // another choice.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * With "ToHome" set, Back opens MainActivity and closes this screen; otherwise Back behaves
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (toHome) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
