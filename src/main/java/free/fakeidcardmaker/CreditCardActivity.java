/*
 * Collects a cardholder name, bank name, valid date and card number and hands them to
 * CreditCardCreate. As the number is typed, a watcher splits it into space-separated groups of
 * four. Tapping create loads an interstitial ad and checks the form only when that ad closes or
 * fails to load, starting the creator only if every field is filled. When the creator reports
 * RESULT_OK, this screen passes RESULT_OK back and finishes.
 */
package free.fakeidcardmaker;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.Create.CreditCardCreate;

import java.util.Calendar;

public class CreditCardActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText personNameField;
    private EditText accountNumberField;
    private EditText bankNameField;
    private TextView validDateView;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * Must run after setContentView. The same AdRequest serves the banner and every interstitial
     * load, and the banner is hidden if its load fails.
     */
    private void initViews() {
        adRequest = new AdRequest.Builder().build();

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        adView = (AdView) findViewById(R.id.adView);

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });


        personNameField = (EditText) findViewById(R.id.txtname);
        bankNameField = (EditText) findViewById(R.id.txtbname);
        validDateView = (TextView) findViewById(R.id.txtvalid);
        accountNumberField = (EditText) findViewById(R.id.txtaccno);
        ImageView llcreate = (ImageView) findViewById(R.id.llcreate);


        ImageView back = (ImageView) findViewById(R.id.icback);
        llcreate.setOnClickListener(this);
        // The name and bank fields share the click listener but have no case in onClick, so taps
        // on them do nothing extra.
        personNameField.setOnClickListener(this);
        bankNameField.setOnClickListener(this);
        validDateView.setOnClickListener(this);
        // The watcher edits the Editable in place, and each insert or delete calls
        // afterTextChanged again. The new length is then no longer a multiple of 5, so the
        // re-entry changes nothing.
        accountNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A length that is a multiple of 5 and ends in a space happens after a backspace,
                // so the space goes too: backspacing '1234 5' leaves '1234 ', which becomes
                // '1234'.
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    final char c = s.charAt(s.length() - 1);
                    if (' ' == c) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
                // Insert char where needed.
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    char c = s.charAt(s.length() - 1);
                    // Only if its a digit where there should be a space we insert a space
                    if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(' ')).length <= 3) {
                        s.insert(s.length() - 1, String.valueOf(' '));
                    }
                }
            }
        });
        back.setOnClickListener(this);
    }

    /**
     * Sends the values under these keys, and the card number keeps the spaces the watcher
     * inserted. Request code 12 is matched in onActivityResult.
     */
    private void startCreate() {
        Intent intent = new Intent(this, CreditCardCreate.class);
        intent.putExtra("Name", personNameField.getText().toString());
        intent.putExtra("bankName", bankNameField.getText().toString());
        intent.putExtra("Validdt", validDateView.getText().toString());
        intent.putExtra("cardno", accountNumberField.getText().toString());
        startActivityForResult(intent, 12);
    }

    /**
     * Opens at today from local variables and writes the pick as day/month/year. It adds 1 because
     * DatePicker months start at 0, so month index 11 is shown as 12.
     */
    @SuppressLint("WrongConstant")
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                validDateView.setText(String.valueOf(day) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year));
            }
        }, year, month, dayOfMonth);
        dateDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the creator's code 12 is handled. On success this screen reports RESULT_OK to its
        // caller and closes; other results and cancellations are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtvalid:
                showDatePicker();
                break;
            case R.id.icback:
                finish();
                break;
            case R.id.llcreate:
                // The form is validated only after the interstitial closes or fails to load.
                interstitialAd.loadAd(adRequest);
                // Each tap starts a new load, and this setter replaces the previous listener.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Fields are checked top to bottom, and the first empty one gets the only
                        // toast. A field holding only spaces passes.
                        if (personNameField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Person Name Required", Toast.LENGTH_SHORT).show();
                        } else if (bankNameField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Bank Name", Toast.LENGTH_SHORT).show();
                        } else if (validDateView.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Valid Date", Toast.LENGTH_SHORT).show();
                        } else if (accountNumberField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Card Number", Toast.LENGTH_SHORT).show();
                        } else {
                            startCreate();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // The ad is shown only when ready, and the form is checked once the user
                        // closes it.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Repeats the onAdClosed checks in the same order, so a failed ad still
                        // leads to the same result.
                        if (personNameField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Person Name Required", Toast.LENGTH_SHORT).show();
                        } else if (bankNameField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Bank Name", Toast.LENGTH_SHORT).show();
                        } else if (validDateView.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Valid Date", Toast.LENGTH_SHORT).show();
                        } else if (accountNumberField.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Enter Card Number", Toast.LENGTH_SHORT).show();
                        } else {
                            startCreate();
                        }
                    }
                });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and initViews needs the inflated
        // layout, so this order is fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_credit_card);
        initViews();
    }
}
