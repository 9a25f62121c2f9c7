/*
 * The home screen. onCreate wires Start and Share to onClick and the list to openLink, then
 * loadAppList fetches the app list on a worker thread. showAppList hands the text to AppListParser
 * on the UI thread. The parser's static arrays are shared state: the list adapter, openLink and
 * the Back dialog all read them, and each checks ids for null first.
 */
package free.fakeidcardmaker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.views.ShareMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Home screen: Start opens CardActivity, Share sends the app's store link, and a list shows the
 * maker's other apps, read from R.string.app_list_url. Back asks before leaving.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button start = (Button) findViewById(R.id.btnstart);
        Button share = (Button) findViewById(R.id.btnshare);
        // Stays without an adapter until showAppList runs after a successful download.
        appList = (ListView) findViewById(R.id.applist);
        start.setOnClickListener(this);
        share.setOnClickListener(this);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the parser's arrays, which line up with the adapter's rows.
                openLink(position);
            }
        });

        // Runs last, after the list view and its listener exist, since the worker posts back to
        // showAppList, which sets the adapter on appList.
        loadAppList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnstart:
                startActivity(new Intent(this, CardActivity.class));
                break;
            case R.id.btnshare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The store link is built from the running package name, so it follows the
                // installed app's id.
                shareIntent.putExtra(Intent.EXTRA_TEXT, ShareMessage.message
                        + "https://play.google.com/store/apps/details?id=" + getPackageName());
                // createChooser shows the app picker every time instead of any default the user
                // set.
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;
        }
    }

    /**
     * Reads the list off the UI thread, then parses and shows it on the UI thread. On a network
     * error it only logs, and the list stays empty.
     */
    private void loadAppList() {
        final String address = getString(R.string.app_list_url);
        // Android throws NetworkOnMainThreadException for network use on the main thread, so the
        // download runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String json = download(address);
                    // Views may only be changed on the UI thread, so parsing and setting the
                    // adapter are posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAppList(json);
                        }
                    });
                } catch (IOException e) {
                    Log.e("AppList", "Could not read the app list", e);
                }
            }
        }).start();
    }

    /**
     * Returns the whole response body as a String.
     */
    private static String download(String address) throws IOException {
        // getInputStream throws an IOException for HTTP error codes such as 404; loadAppList
        // catches it and logs.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets '\n' back; a body with no final
                // newline gains one.
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The parser's static arrays stay null until a parse succeeds, so nothing is shown before
     * then.
     */
    private void showAppList(String json) {
        // The results come back through AppListParser's static fields rather than a return value.
        new AppListParser(json).parse();
        if (AppListParser.ids != null) {
            appList.setAdapter(new AlbumAdapter(this, AppListParser.ids,
                    AppListParser.names, AppListParser.imageUrls));
        }
    }

    /**
     * Opens the listed app's link.
     */
    private void openLink(int position) {
        // position indexes links directly, so links must be in the same order as the ids the
        // adapter or dialog shows.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppListParser.links[position])));
    }

    /**
     * Asks before leaving. When the list is loaded, the dialog also shows the same apps, and
     * tapping one opens its link.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit?");
        // The dialog gets either the app list or the question, never both.
        if (AppListParser.ids != null) {
            ExitItemAdapter adapter = new ExitItemAdapter(this, AppListParser.ids,
                    AppListParser.names, AppListParser.imageUrls);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row, so it indexes links the same way as the list on the
                    // home screen.
                    openLink(which);
                }
            });
        } else {
            builder.setMessage("Do you want to exit?");
        }
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only this screen is finished; Stay just closes the dialog and leaves everything
                // as it was.
                finish();
            }
        });
        builder.setNegativeButton("Stay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
