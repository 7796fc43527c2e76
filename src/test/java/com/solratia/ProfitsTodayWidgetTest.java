/*
 * Checks ProfitsTodayWidget end to end under Robolectric. Each test stores an account JSON in
 * shared preferences, places a widget, and waits for its background requests and the main-thread
 * follow-up. It then asserts which of the three panels is visible and what the labels read. A
 * local stub server, started before and stopped after every test, answers the profits summary
 * request from stubs/profits.csv.
 */
package com.solratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stubs.ProfitsServer;

@RunWith(RobolectricTestRunner.class)
public class ProfitsTodayWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the data path is relative to the working
        // directory the tests run in.
        server = ProfitsServer.start(0, Path.of("stubs/profits.csv"));
        // The base URL travels in the profits.api system property, which the malformed-reply test
        // below extends with a path.
        System.setProperty("profits.api", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so no later test keeps the address of this stopped server.
        System.clearProperty("profits.api");
    }

    static void store(String appData) {
        // commit writes synchronously, so the account is stored before the widget is placed and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("DATA", Context.MODE_PRIVATE)
                .edit().putString("appData", appData).commit();
    }

    static String account(String status, String token) {
        // Builds the stored account with fixed ids, currency and country. status selects the panel
        // the widget should show. The tests expect the stub server to answer tok-1 and refuse
        // tok-2.
        return "{\"accountId\":\"A1\",\"sellerId\":\"S1\",\"marketplace\":\"ATVPDKIKX0DER\",\"token\":\"" + token
                + "\",\"status\":\"" + status + "\",\"currency\":\"$\",\"country\":\"US\",\"period\":\"today\"}";
    }

    /** Waits for every request that the widget started, then delivers their results. */
    static void finishRequests() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch opens only after
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The finished tasks post their results to the main thread; idling runs them so the views
        // hold their final text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertOnlyPanel(View widget, int panel) {
        // Exactly one of the three panels may be visible; the other two must be GONE, not merely
        // INVISIBLE.
        for (int id : new int[] {R.id.UnauthorizedMessage, R.id.HasNotSellerAccount, R.id.AppwidgetWrapper}) {
            assertEquals(id == panel ? View.VISIBLE : View.GONE, widget.findViewById(id).getVisibility());
        }
    }

    private static TextView text(View widget, int id) {
        return widget.findViewById(id);
    }

    /**
     * Places one widget and lets its requests and their main-thread results finish before the view
     * is read.
     */
    private View place() throws InterruptedException {
        View view = widgets.getViewFor(widgets.createWidget(ProfitsTodayWidget.class, R.layout.app_widget));
        finishRequests();
        return view;
    }

    @Test
    public void nothingStoredAsksToSignIn() throws Exception {
        // With nothing stored under appData, only the sign-in panel shows.
        assertOnlyPanel(place(), R.id.UnauthorizedMessage);
    }

    @Test
    public void accountWithoutSellerAsksToConnectOne() throws Exception {
        store(account("HasNotSellerAccount", "tok-1"));
        assertOnlyPanel(place(), R.id.HasNotSellerAccount);
    }

    @Test
    public void signedInAccountShowsTodaysProfitsFromTheServer() throws Exception {
        store(account("Authorized", "tok-1"));
        View widget = place();

        assertOnlyPanel(widget, R.id.AppwidgetWrapper);
        assertEquals("US", text(widget, R.id.marketplace).getText().toString());
        assertEquals("Today", text(widget, R.id.appwidget_today).getText().toString());
        // The date label follows the device locale and today's date, so the expected text is built
        // the same way rather than fixed.
        assertEquals(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.getDefault()).format(LocalDate.now()),
                text(widget, R.id.appwidget_date).getText().toString());
        // stubs/profits.csv: today's two orders of S1 on that marketplace against yesterday's one
        String[][] expected = {
                {"$1,245", null}, {"-$54.25", "red"},
                {"310.35", null}, {"-1.65", "red"},
                {"24%", null}, {"0", "red"},
                {"7", null}, {"+2", "green"},
                {"2", null}, {"1", null}, {"1", null}};
        int[] ids = {R.id.appwidget_GrossSalesValue, R.id.appwidget_GrossSalesValueDiff,
                R.id.appwidget_NetProfitValue, R.id.appwidget_NetProfitValueDiff,
                R.id.appwidget_MarginValue, R.id.appwidget_MarginValueDiff,
                R.id.appwidget_UnitsValue, R.id.appwidget_UnitsValueDiff,
                R.id.OrdersValue, R.id.PromosValue, R.id.RefundsValue};
        // Only the difference figures are checked for colour: green for a gain, red for a loss or
        // for zero, as the margin difference of 0 shows.
        for (int i = 0; i < ids.length; i++) {
            TextView view = text(widget, ids[i]);
            assertEquals(expected[i][0], view.getText().toString());
            if (expected[i][1] != null) {
                // The colour name doubles as the assertion's failure message.
                assertEquals(expected[i][1], Color.parseColor(expected[i][1].equals("green") ? "#47c868" : "#E74F3F"),
                        view.getCurrentTextColor());
            }
        }
    }

    @Test
    public void refusedTokenShowsNothingNew() throws Exception {
        // With tok-2 the stub server refuses the call, so the widget must stay on the sign-in
        // panel and leave the marketplace label empty.
        store(account("Authorized", "tok-2"));
        View widget = place();

        assertOnlyPanel(widget, R.id.UnauthorizedMessage);
        assertEquals("", text(widget, R.id.marketplace).getText().toString());
    }

    @Test
    public void figureThatIsNotANumberShowsNothingNew() throws Exception {
        // Adds a path under /odd whose reply has a null gross. The base URL is then moved there,
        // so the summary request reaches this handler instead of the data-driven one.
        server.createContext("/odd/api/v1/profits/sales/summary",
                exchange -> ProfitsServer.reply(exchange, 200, "{\"results\":{\"gross\":null}}"));
        System.setProperty("profits.api", System.getProperty("profits.api") + "/odd");
        store(account("Authorized", "tok-1"));

        assertOnlyPanel(place(), R.id.UnauthorizedMessage);
    }

    @Test
    public void tapOpensTheApp() throws Exception {
        // Calls onEnabled, then onUpdate, directly on a fresh provider for the id just created. No
        // requests are awaited, since only the click target is checked.
        ProfitsTodayWidget provider = new ProfitsTodayWidget();
        int id = widgets.createWidget(ProfitsTodayWidget.class, R.layout.app_widget);
        provider.onEnabled(app);
        provider.onUpdate(app, AppWidgetManager.getInstance(app), new int[] {id});

        // With nothing stored, the sign-in panel is the one shown, and clicking it must start
        // MainActivity.
        widgets.getViewFor(id).findViewById(R.id.UnauthorizedMessage).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
