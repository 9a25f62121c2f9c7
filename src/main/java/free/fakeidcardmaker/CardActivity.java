package free.fakeidcardmaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        toHome = getIntent().getBooleanExtra("ToHome", false);

        int[] buttonIds = {R.id.btnaadhar, R.id.btncollege, R.id.btncredit, R.id.btnemploy,
                R.id.btnlicense, R.id.btnmovie, R.id.btnpassport, R.id.btnvoter};
        for (int id : buttonIds) {
            Button button = (Button) findViewById(id);
            button.setOnClickListener(this);
        }
    }

    /**
     * Each form gets its own request code, though any RESULT_OK is handled the same way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnaadhar:
                startActivityForResult(new Intent(this, AadharCardActivity.class), 1);
                break;
            case R.id.btncollege:
                startActivityForResult(new Intent(this, CollegeIdActivity.class), 2);
                break;
            case R.id.btncredit:
                startActivityForResult(new Intent(this, CreditCardActivity.class), 3);
                break;
            case R.id.btnemploy:
                startActivityForResult(new Intent(this, EmployBadgeActivity.class), 4);
                break;
            case R.id.btnlicense:
                startActivityForResult(new Intent(this, LicenseActivity.class), 5);
                break;
            case R.id.btnmovie:
                startActivityForResult(new Intent(this, MovieTicketActivity.class), 6);
                break;
            case R.id.btnpassport:
                startActivityForResult(new Intent(this, PassportActivity.class), 7);
                break;
            case R.id.btnvoter:
                startActivityForResult(new Intent(this, VoterIdActivity.class), 8);
                break;
        }
    }

    /**
     * A form passes RESULT_OK up after its create screen's Home, so this screen closes as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
