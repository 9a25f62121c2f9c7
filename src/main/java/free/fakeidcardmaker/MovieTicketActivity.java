/*
 * Collects the details of a movie ticket: text fields for theatre, title, hall, seat and price, a
 * time chosen in a 12-hour dialog, and show and purchase dates. Taps go through onClick, except on
 * the timing view, which has its own listener that opens the managed time dialog built in
 * onCreateDialog. A create tap loads an interstitial ad. Once the ad closes or fails to load, the
 * same ordered check runs, and a complete form goes to the create screen under request code 12,
 * whose OK result is passed up to this activity's caller. The system back key starts the card
 * screen as a fresh task instead of simply returning.
 */
package free.fakeidcardmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.Create.MovieCreateActivity;

import java.util.Calendar;

public class MovieTicketActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * hour and minute hold the last time chosen and give the time dialog its starting values when
     * it is first built. Each date picker resets day, month and year to today before its dialog
     * opens.
     */
    private int day, month, year ,hour,minute;

    private EditText theatreNameField,movieTitleField,hallNoField,seatNoField,priceField;
    private TextView timingView,showDateView,purchaseDateView;

    private AdView adView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * Turns a 24-hour time into 12-hour text with AM or PM, padding the minutes to two digits but
     * not the hours. For example, 0:05 becomes 12:05 AM, 9:45 stays 9:45 AM, 12:30 becomes 12:30
     * PM, and 13:07 becomes 1:07 PM.
     */
    @SuppressLint("SetTextI18n")
    private void updateTime(int hours, int mins) {
        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12) {
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }
        String minutes;
        if (mins < 10) {
            minutes = "0" + mins;
        } else {
            minutes = String.valueOf(mins);
        }
        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString();

        timingView.setText(aTime);
        // Logs the converted hour, so 13:07 is logged as 1 07.
        Log.e("Timing", "updateTime: " +hours+" "+minutes);
    }

    /**
     * Stores the pick in the activity fields before formatting it. The fields keep the last time
     * in 24-hour form while the view shows 12-hour text.
     */
    private final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
    {
        public void onTimeSet(TimePicker view, int hour, int minute)
        {
            MovieTicketActivity.this.hour = hour;
            MovieTicketActivity.this.minute = minute;
            updateTime(hour, minute);
        }
    };


    private void setupViews()
    {
        // One request object serves the banner here and every interstitial load in onClick.
        adRequest=new AdRequest.Builder().build();
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        adView=(AdView)findViewById(R.id.adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });

        ImageView createImage=(ImageView) findViewById(R.id.llcreate);

        theatreNameField=(EditText)findViewById(R.id.txtname);
        movieTitleField=(EditText)findViewById(R.id.txttitle);
        timingView=(TextView)findViewById(R.id.txttiming);
        showDateView=(TextView)findViewById(R.id.txtsdate);
        hallNoField=(EditText)findViewById(R.id.txthallno);
        seatNoField=(EditText)findViewById(R.id.txtseatno);
        priceField=(EditText)findViewById(R.id.txttprice);
        purchaseDateView=(TextView)findViewById(R.id.txtpurchasedt);


        ImageView back=(ImageView) findViewById(R.id.icback);
        createImage.setOnClickListener(this);

        theatreNameField.setOnClickListener(this);
        // The timing view gets its own listener instead of this activity, so a click on it opens
        // the time dialog from here.
        timingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Log.e("timing","onClick: ");
                // onCreateDialog answers id 1111 with a TimePickerDialog. The view is emptied
                // right away, so cancelling the dialog leaves no time, and the create check then
                // asks for one.
                showDialog(1111);
                timingView.setText("");
            }
        });
        movieTitleField.setOnClickListener(this);
        showDateView.setOnClickListener(this);
        hallNoField.setOnClickListener(this);
        seatNoField.setOnClickListener(this);
        priceField.setOnClickListener(this);
        purchaseDateView.setOnClickListener(this);

        back.setOnClickListener(this);
    }
    /**
     * Passes every field as a string extra under a fixed key, and the create screen must read them
     * back with the same names. Request code 12 lets onActivityResult pass its outcome on.
     */
    private void openCreateScreen()
    {
        Intent idCreate = new Intent(this, MovieCreateActivity.class);
        idCreate.putExtra("TheatreName",theatreNameField.getText().toString());
        idCreate.putExtra("MovieName",movieTitleField.getText().toString());
        idCreate.putExtra("SelectTime",timingView.getText().toString());
        idCreate.putExtra("ShowDate",showDateView.getText().toString());
        idCreate.putExtra("HallNo",hallNoField.getText().toString());
        idCreate.putExtra("SeatNo",seatNoField.getText().toString());
        idCreate.putExtra("Price",priceField.getText().toString());
        idCreate.putExtra("PurchaseDate",purchaseDateView.getText().toString());
        startActivityForResult(idCreate, 12);
    }

    /**
     * Opens a date dialog on today's date and writes the pick into the show date view.
     * pickPurchaseDate does the same for the purchase date view.
     */
    @SuppressLint("WrongConstant")
    private void pickShowDate()
    {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
            {
                // Months are zero based, hence month + 1. Day 3 of month index 11 in year 2010 shows
                // as 3/12/2010, with no padding.
                showDateView.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year));
            }
        }, year, month, day);

        dateDialog.show();
    }

    @SuppressLint("WrongConstant")
    private void pickPurchaseDate()
    {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
            {
                purchaseDateView.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year));
            }
        }, year, month, day);

        dateDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result from the create screen, request 12, closes this form and reports OK to
        // its caller. Any other result leaves the form as it was.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 12:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * super.onBackPressed finishes this activity. The card screen is then started with NEW_TASK
     * and CLEAR_TASK, which clears the current task so that screen becomes the only one, and
     * ToHome is set to true. The back icon in onClick only calls finish and does not take this
     * path.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent back = new Intent(this, CardActivity.class);
        back.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        back.putExtra("ToHome", true);
        startActivity(back);
        finish();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v)
    {
        // Chosen by view id. The text-field cases do nothing, so those fields edit normally; only
        // the back icon, the two dates and the create image act.
        switch (v.getId())
        {
            case R.id.icback:
                finish();
                break;

            case R.id.txtname:
                break;
            case R.id.txttiming:
                break;
            case R.id.txtsdate:
                pickShowDate();
                break;
            case R.id.txthallno:
                break;
            case R.id.txtseatno:
                break;
            case R.id.txttprice:
                break;
            case R.id.txtpurchasedt:
                pickPurchaseDate();
                break;

            case R.id.llcreate:
                // Every tap starts a new interstitial load and sets a new listener. The form check
                // runs only from the listener, after the ad closes or fails to load.
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i)
                    {
                        // With no ad to show, the form is checked at once. The check stops at the
                        // first empty value, in this order: theatre name, time, movie title, show
                        // date, hall, seat, price and purchase date.
                        super.onAdFailedToLoad(i);

                        if (theatreNameField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "TheatreName Required", Toast.LENGTH_SHORT).show();

                        else if (timingView.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Select Time", Toast.LENGTH_SHORT).show();

                        else if(movieTitleField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "MovieName Required", Toast.LENGTH_SHORT).show();

                        else if (showDateView.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Enter Show Date", Toast.LENGTH_SHORT).show();

                        else if (hallNoField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Enter HallNo", Toast.LENGTH_SHORT).show();

                        else if(seatNoField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Enter Seat No", Toast.LENGTH_SHORT).show();

                        else if (priceField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Enter Price", Toast.LENGTH_SHORT).show();

                        else if(purchaseDateView.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Enter Purchase Date", Toast.LENGTH_SHORT).show();

                        else
                            openCreateScreen();
                    }

                    @Override
                    public void onAdClosed()
                    {
                        // Same check and same order as in onAdFailedToLoad, so the two copies must
                        // be changed together.
                        super.onAdClosed();

                        if (theatreNameField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "TheatreName Required", Toast.LENGTH_SHORT).show();

                        else if (timingView.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Select Time", Toast.LENGTH_SHORT).show();

                        else if(movieTitleField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "MovieName Required", Toast.LENGTH_SHORT).show();

                        else if (showDateView.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Enter Show Date", Toast.LENGTH_SHORT).show();

                        else if (hallNoField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Enter HallNo", Toast.LENGTH_SHORT).show();

                        else if(seatNoField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Enter Seat No", Toast.LENGTH_SHORT).show();

                        else if (priceField.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Enter Price", Toast.LENGTH_SHORT).show();

                        else if(purchaseDateView.getText().toString().equals(""))
                            Toast.makeText(getApplicationContext(), "Enter Purchase Date", Toast.LENGTH_SHORT).show();

                        else
                            openCreateScreen();
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, and setupViews, which looks up the views, must come
        // after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_movie_ticket);
        setupViews();
    }

    /**
     * showDialog builds the dialog through this method and keeps it for reuse. With the last
     * argument false, the picker uses 12-hour mode. Before any time is set, hour and minute are
     * both 0, so the dialog first opens at 12:00 AM. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 1111:
                return new TimePickerDialog(this,timeSetListener, hour, minute,false);
        }
        return null;
    }

}
