/*
 * Robolectric tests of the start screen: the start and share buttons, the app list fetched over
 * HTTP into applist, and the exit dialog shown on back, which lists the same apps. Before each
 * test, serveList resets AppListParser's static ids and links and starts the local list server;
 * after each test, stopServer clears the proxy settings and stops that server. The list is read
 * off the UI thread, so waitForList polls the main looper until the adapter appears before any
 * test reads rows.
 */
package free.fakeidcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import fakeidcardmaker.prank.app.R;

import free.fakeidcardmaker.views.ShareMessage;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Two rows in the shape the parser reads: a Data array whose objects carry Application Name,
     * appImage and Application Link.
     */
    private static final String LIST = "{\"Data\":["
            + "{\"Application Name\":\"Alpha Notes\",\"appImage\":\"a.png\",\"Application Link\":\"https://example.org/alpha\"},"
            + "{\"Application Name\":\"Beta Maps\",\"appImage\":\"b.png\",\"Application Link\":\"https://example.org/beta\"}]}";

    private HttpServer server;

    @Before
    public void serveList() throws Exception {
        AppListParser.ids = null;
        AppListParser.links = null;
        server = serve(LIST.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Serves body as the app list on this machine, where R.string.app_list_url points, and sends
     * the rows' icon loads, whose host can't be reached, to the same server (404). StartApp uses
     * it too.
     */
    static HttpServer serve(final byte[] body) throws Exception {
        HttpServer server = bind();
        server.createContext("/app_list.json", exchange -> {
            // The length is sent in advance, so the whole body must be written before close.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // http.proxyHost and http.proxyPort apply to plain http requests only; https requests are
        // not routed here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8765");
        return server;
    }

    /** The list address is fixed; builds in other copies may hold the port for a while. */
    private static HttpServer bind() throws Exception {
        // Tries up to 101 binds with 100 ms between them, about ten seconds in all, and then
        // rethrows the last BindException.
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServer() {
        // These properties are JVM-wide, so leaving them set would route later tests' http
        // requests to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ListView waitForList(MainActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.applist);
        // Waits up to 100 times 50 ms, about five seconds, idling the looper each time so the
        // result posted back by the fetch is applied.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        // One more idle after the adapter appears lets the ListView lay out its rows before the
        // test reads its children.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String nameAt(Adapter adapter, int position, ListView parent) {
        // getView with a null convertView inflates a fresh row, so the name can be read without
        // the dialog's list having been laid out.
        return ((TextView) adapter.getView(position, null, parent).findViewById(R.id.textViewName))
                .getText().toString();
    }

    @Test
    public void startOpensCardScreen() {
        MainActivity activity = open();
        activity.findViewById(R.id.btnstart).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareOffersMessageWithAppLink() {
        MainActivity activity = open();
        activity.findViewById(R.id.btnshare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The share text starts with ShareMessage.message and also contains the package name.
        assertTrue(text.startsWith(ShareMessage.message));
        assertTrue(text.contains(activity.getPackageName()));
    }

    @Test
    public void servedListShowsNamesAndRowTapOpensLink() throws Exception {
        MainActivity activity = open();
        ListView list = waitForList(activity);

        assertTrue(list.getAdapter() instanceof AlbumAdapter);
        // getChildCount counts only rows that have been laid out, so 2 also shows both rows were
        // laid out.
        assertEquals(2, list.getChildCount());
        assertEquals("Alpha Notes", ((TextView) list.getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
        assertEquals("Beta Maps", ((TextView) list.getChildAt(1).findViewById(R.id.textViewName)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/beta"), view.getData());
    }

    @Test
    public void backShowsExitDialogWithAppsAndExitFinishes() throws Exception {
        MainActivity activity = open();
        ListView list = waitForList(activity);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Adapter apps = dialog.getListView().getAdapter();
        assertTrue(apps instanceof ExitItemAdapter);
        // The dialog's adapter holds the same two apps the server returned.
        assertEquals(2, apps.getCount());
        assertEquals("Alpha Notes", nameAt(apps, 0, list));
        assertEquals("Beta Maps", nameAt(apps, 1, list));

        // The positive button is the exit choice, and after it the activity is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
