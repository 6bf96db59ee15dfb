/*
 * Robolectric tests for the about screen, the web pages it and the first-run privacy dialog open,
 * and the app recommendation list. Recommendation tests start a local RecommendServer and point
 * the JVM's HTTP and HTTPS proxy properties and default SSL socket factory at it, so the list
 * download made by AppRecommend reaches that server. Because those settings are process-wide,
 * tearDown restores the saved factory and clears the proxy properties after closing any progress
 * dialog. Each launch is followed by next(), which checks the started activity's class and builds
 * it from the same intent.
 */
package com.melvovex.mandala.ui;

import static com.melvovex.mandala.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.mandala.AppStart;
import com.melvovex.mandala.R;
import com.melvovex.mandala.recommend.RecommendServer;
import com.melvovex.mandala.view.CommonProgressView;
import com.melvovex.mandala.view.TwoButtonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** About screen, web pages and app recommendations; FILE_URL reaches the stand-in through the JVM's proxies. */
@RunWith(RobolectricTestRunner.class)
public class AboutRecommendTest {
    private RecommendServer server;
    /**
     * Saved at construction so tearDown can undo serve()'s replacement of the process-wide
     * default.
     */
    private final SSLSocketFactory defaultSsl = HttpsURLConnection.getDefaultSSLSocketFactory();

    @After
    public void tearDown() throws Exception {
        CommonProgressView.dismissProgressDialog();
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSsl);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static void proxy(int httpPort, int httpsPort) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpPort));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(httpsPort));
    }

    /** Starts the stand-in, points both proxies at it and trusts its certificate. */
    private void serve() throws Exception {
        // Port 0 lets the system choose free ports; the HTTPS proxy port is the server's connect
        // socket, which receives the tunnel requests HTTPS makes through a proxy.
        server = RecommendServer.start(0, 0);
        proxy(server.http.getAddress().getPort(), server.connect.getLocalPort());
        // Trust comes from the server's own SSL context, so its certificate passes the handshake.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.ssl.getSocketFactory());
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = AppStart.next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is created and resumed from the very intent the previous screen started,
        // keeping its extras.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String page(Activity from) {
        WebView web = next(from, SimpleWebView.class).findViewById(R.id.simple_web);
        // Reads back the URL the SimpleWebView loaded instead of fetching it.
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AboutusActivity about() {
        MainActivity main = AppStart.toMain();
        main.aboutus(null);
        return next(main, AboutusActivity.class);
    }

    private static AppRecommend recommend() {
        MainActivity main = AppStart.toMain();
        main.findViewById(R.id.draw_recommend_root).performClick();
        return next(main, AppRecommend.class);
    }

    /** The progress dialog that was shown (setup may already have idled it closed). */
    private static Dialog progress() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("加载中…", ((TextView) dialog.findViewById(R.id.progress_message)).getText().toString());
        return dialog;
    }

    private static void waitClosed(Dialog dialog) throws InterruptedException {
        // Polls for up to 200 × 50 ms = 10 s, idling the main looper each round so a dismiss
        // posted from the download thread can run.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        // One more idle runs anything still queued on the main looper before the caller counts
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(AppRecommend rec) {
        return ((ListView) rec.findViewById(R.id.app_recommend)).getAdapter().getCount();
    }

    @Test
    public void aboutShowsVersionAndTheSwitchSurvivesARestart() {
        AboutusActivity about = about();
        assertEquals("版本：1.0", text(about, R.id.version));
        assertEquals("关闭推荐", text(about, R.id.top_right_text));
        // The label toggles between its two texts and a toast confirms the new state.
        about.findViewById(R.id.top_right_text).performClick();
        assertEquals("开启推荐", text(about, R.id.top_right_text));
        assertEquals("已关闭个性化推荐", ShadowToast.getTextOfLatestToast());
        // A fresh activity shows the switched label, so the setting is stored rather than held by
        // the first instance.
        AboutusActivity again = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        assertEquals("开启推荐", text(again, R.id.top_right_text));
        again.findViewById(R.id.top_right_text).performClick();
        assertEquals("关闭推荐", text(again, R.id.top_right_text));
        assertEquals("已开启个性化推荐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userAndSecretOpenTheirPages() {
        AboutusActivity about = about();
        tap(about, R.string.about_user_str);
        assertEquals("http://docs.example/ql/user.html", page(about));
        tap(about, R.string.about_secret_str);
        assertEquals("http://docs.example/ql/secret.html", page(about));
    }

    @Test
    public void privacyTextLinksOpenTheirPages() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        TextView text = ((TwoButtonDialog) ShadowDialog.getLatestDialog()).textView;
        Spanned s = (Spanned) text.getText();
        // Each entry is the character offset of a bracketed title in the dialog's text, the title
        // itself and the page its span must open.
        String[][] links = {{"76", "《用户协议》", "http://docs-host.example/ql/mandala_user_huawei.html"},
                {"83", "《隐私政策》", "http://docs-host.example/ql/mandala_secret_huawei.html"}};
        for (String[] link : links) {
            int start = Integer.parseInt(link[0]);
            // Six characters from the offset cover the whole title, and exactly one clickable span
            // may overlap them.
            ClickableSpan[] spans = s.getSpans(start, start + 6, ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(link[1], s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
            // Clicking the span directly starts SimpleWebView; page() checks its class and the
            // loaded URL.
            spans[0].onClick(text);
            assertEquals(link[2], page(first));
        }
    }

    @Test
    public void recommendDownloadsFiltersAndOpensTheApp() throws Exception {
        serve();
        AppRecommend rec = recommend();
        // The server's list yields two rows once the progress dialog closes.
        waitClosed(progress());
        assertEquals(2, rows(rec));

        ListView list = rec.findViewById(R.id.app_recommend);
        list.getChildAt(0).findViewById(R.id.app_btn).performClick();
        // Row 0's button opens a web page with ACTION_VIEW.
        Intent view = AppStart.next(rec);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://apps.sample-host.example/coloring.html", view.getDataString());

        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        ShadowPackageManager pm = shadowOf(rec.getPackageManager());
        // Registering a launcher activity for a package makes row 1's button start that package's
        // launcher component.
        pm.addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(notes, launcher);
        list.getChildAt(1).findViewById(R.id.app_btn).performClick();
        assertEquals(notes, AppStart.next(rec).getComponent());
    }

    @Test
    public void theDownloadedListReachesTheAdapterOnlyOnTheUiThread() throws Exception {
        serve();
        // the list's tunnel waits at this gate until the screen is set up, as setup runs the looper
        ServerSocket gate = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        proxy(server.http.getAddress().getPort(), gate.getLocalPort());
        AppRecommend rec = recommend();
        Socket app = gate.accept();
        Socket tunnel = new Socket(InetAddress.getLoopbackAddress(), server.connect.getLocalPort());
        // The accepted socket is piped both ways to the server's connect port, so the request
        // completes, but only after setup is over.
        RecommendServer.relay(app, tunnel);
        RecommendServer.relay(tunnel, app);
        // Closing the listening socket leaves the accepted connection and both relays running.
        gate.close();
        // the worker's last step posts to the UI thread; wait for that post without running it
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        // A pending message shows the worker has posted; the loop gives up after 10 s.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals("the list changed off the UI thread", 0, rows(rec));
        // Running that post is what fills the adapter with the two rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(rec));
    }

    @Test
    public void secondVisitWithinTwelveHoursReadsTheCache() throws Exception {
        serve();
        AppRecommend rec = recommend();
        Dialog dialog = progress();
        waitClosed(dialog);
        // With the server gone, the next screen can only show rows from the cache.
        server.stop();
        server = null;

        AppRecommend again = Robolectric.buildActivity(AppRecommend.class).setup().get();
        assertSame("no download, no new dialog", dialog, ShadowDialog.getLatestDialog());
        assertEquals(2, rows(again));

        // Backdating the stored download time by half a day plus one second makes the cache stale.
        PreferenceManager.getDefaultSharedPreferences(rec).edit().putLong(AppRecommend.RECOMMEND_DOWN_TIME,
                System.currentTimeMillis() - AppRecommend.HALF_DAY - 1000).commit();
        Robolectric.buildActivity(AppRecommend.class).setup();
        assertNotSame("past 12 hours it downloads again", dialog, progress());
        // The new download cannot reach the stopped server, but the dialog must still close.
        waitClosed(progress());
    }

    @Test
    public void unreachableServerClosesTheDialogAndLeavesTheListEmpty() throws Exception {
        // Binding port 0 and closing it yields a port with no listener, so both proxies refuse
        // connections.
        ServerSocket free = new ServerSocket(0);
        proxy(free.getLocalPort(), free.getLocalPort());
        free.close();
        AppRecommend rec = recommend();
        waitClosed(progress());
        // The failure closes the dialog and adds no rows.
        assertEquals(0, rows(rec));
    }
}
