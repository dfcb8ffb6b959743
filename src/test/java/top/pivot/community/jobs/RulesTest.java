/*
 * Checks, one rule per test, pieces the longer jobs rely on, each through the app's own screens or
 * classes. The real-name ID check refuses bad numbers without sending a request, and the socket
 * client hands gzip frame text to its listener. The k-line view computes volume MA, BIAS and CCI
 * for a straight-line series, and a bound About screen fills its views and closes. Finally, a
 * list's load-more footer leaves with its last row. Each test runs in Robolectric with the test
 * app and its server, and StartJobsTest.dropProcessStatics runs after every test.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.json.config.WSJson;
import top.pivot.community.json.kline.KlineBean;
import top.pivot.community.json.my.NotifyJson;
import top.pivot.community.socket.BHWebSocketClient;
import top.pivot.community.ui.kline.KlineAdapter;
import top.pivot.community.ui.my.MyAboutActivity;
import top.pivot.community.ui.my.MyNotifyAdapter;
import top.pivot.community.ui.my.real.RealNameIdActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.widget.klineview.view.kview.BaseKlineView;
import top.pivot.community.widget.klineview.view.kview.KLineScollView;

/** The rules the jobs rest on, each through the app's own callers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class RulesTest {

    @After
    public void endProcess() throws Exception {
        StartJobsTest.dropProcessStatics();
    }

    /** The ID-number check of the real-name screen (J07): a bad number is refused before any request. */
    @Test
    public void idNumberCheck() {
        RealNameIdActivity screen = Screens.open(RealNameIdActivity.class, new Intent());
        EditText name = screen.findViewById(R.id.et_name);
        EditText card = screen.findViewById(R.id.et_card);
        TextView next = screen.findViewById(R.id.tv_next);
        name.setText("Li Lei");
        // Four numbers the check must refuse; for each one the button stays enabled, so the
        // refusal comes from the click, and the screen stays open.
        for (String bad : new String[]{"110105194912310021", "11010519491331002X", "99010519491231002X", "1101051949123100"}) {
            card.setText(bad);
            assertTrue(next.isEnabled());
            next.performClick();
            Screens.run(100);
            // The bad number is the assertion message, so a failure names which number got
            // through.
            assertEquals(bad, "身份证号不合法", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // No body recorded for the ID-check endpoint shows that none of the refused numbers
        // reached the server.
        assertNull(TestApp.server.lastBodies.get("/api/account/check_id_card"));

        // Cleared so the refusal toast left over from the loop cannot be read as this click's
        // result.
        ShadowToast.reset();
        // The same first 17 digits as the first bad number, but ending in a lowercase x, which the
        // check must accept.
        card.setText("11010519491231002x");
        next.performClick();
        Screens.run(1000);
        assertFalse("a good number passes the check", "身份证号不合法".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J27's frames: a binary frame is gzip text that the socket client inflates for its listener. */
    @Test
    public void gzipFrameReadBySocketClient() throws Exception {
        WSJson ws = new WSJson();
        ws.url = TestApp.server.address();
        ws.hb = 30;
        // The app-wide socket config points at the test server before the client instance is
        // taken.
        AppInstances.configJson.ws = ws;
        List<String> got = new ArrayList<>();
        BHWebSocketClient client = BHWebSocketClient.instance();
        try {
            client.setOnMessageListener(got::add);
            String frame = "{\"type\":40001,\"data\":{\"xch_pair_id\":\"5001\",\"price\":\"43210.5\"}}";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(frame.getBytes(StandardCharsets.UTF_8));
            }
            // Three deliveries: the gzip bytes, the same text as raw bytes, and a text frame. The
            // listener must get exactly one message, equal to the original JSON.
            client.onMessage(ByteBuffer.wrap(out.toByteArray()));
            client.onMessage(ByteBuffer.wrap(frame.getBytes(StandardCharsets.UTF_8)));
            client.onMessage("plain text frame");
            assertEquals(1, got.size());
            assertEquals(frame, got.get(0));
        } finally {
            // The listener is cleared and the static singleton nulled by reflection, so a later
            // call to instance() builds a new client.
            client.setOnMessageListener(null);
            Field instance = BHWebSocketClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * J26's indicators for a known series (closes 11..40, high/low one above/below, volumes 100..3000),
     * through the chart's own adapter and view: MA as the k-line answer gives it, volume MA(5, 10),
     * BIAS(6, 12, 24) and CCI(14).
     */
    @Test
    public void klineIndicatorValues() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KLineScollView chart = new KLineScollView(activity);
        KlineAdapter adapter = new KlineAdapter();
        chart.setAdapter(adapter);
        List<KlineBean> rows = new ArrayList<>();
        // Thirty hourly rows: close runs 11..40, high and low sit one above and below close,
        // volume runs 100..3000, and the supplied ma5 is close minus 2.
        for (int i = 0; i < 30; i++) {
            KlineBean k = new KlineBean();
            k.time = 1735689600L + i * 3600;
            k.close = 11 + i;
            k.open = k.close - 0.5;
            k.high = k.close + 1;
            k.low = k.close - 1;
            k.volumefrom = 100 * (i + 1);
            k.ma5 = k.close - 2;
            rows.add(k);
        }
        adapter.setData(rows);

        // The ma5 supplied with the rows is what the chart observer holds: 40 - 2 = 38 for the
        // last row.
        assertEquals(38.0, top.pivot.community.widget.klineview.imp.ChartObserver.mDatas.get(29).ma5, 1e-9);
        double[] vol5 = (double[]) field(chart, "initVolumeData5");
        double[] vol10 = (double[]) field(chart, "initVolumeData10");
        // Volume MA5 starts at index 4; indexes 0..3 have fewer than five volumes and stay 0.
        assertEquals(0, vol5[3], 0);
        assertEquals(300, vol5[4], 1e-9);      // (100+..+500)/5
        assertEquals(2550, vol10[29], 1e-9);   // (2100+..+3000)/10

        // biasMap is read after selecting footer index 4, and cciMap after selecting index 5.
        chart.setTargetFooterIndex(4);
        @SuppressWarnings("unchecked")
        Map<String, double[]> bias = (Map<String, double[]>) field(chart, "biasMap");
        assertEquals(0, bias.get("bias6")[4], 0);
        // bias6 at index 5: closes 11..16 average 13.5, so (16 - 13.5) / 13.5 as a percent, stored
        // times 100 again. Index 4 has only five closes and stays 0.
        assertEquals(2.5 / 13.5 * 10000, bias.get("bias6")[5], 1e-6); // (16 - 13.5) / 13.5 in %, stored x100
        // Last row, against close 40: the twelve closes 29..40 average 34.5, and the twenty-four
        // closes 17..40 average 28.5.
        assertEquals(5.5 / 34.5 * 10000, bias.get("bias12")[29], 1e-6);
        assertEquals(11.5 / 28.5 * 10000, bias.get("bias24")[29], 1e-6);

        chart.setTargetFooterIndex(5);
        @SuppressWarnings("unchecked")
        Map<String, double[]> cci = (Map<String, double[]>) field(chart, "cciMap");
        // a straight line: TP - MA = 6.5, mean deviation 3.5, CCI = 6.5 / (0.015 * 3.5) = 123.81
        assertEquals(0, cci.get("cci")[12], 0);
        // Typical price (high+low+close)/3 equals close here. At index 13 the fourteen closes
        // 11..24 average 17.5, and 24 - 17.5 = 6.5; the absolute deviations sum to 49, and 49 / 14
        // = 3.5. Index 12 has only 13 rows and stays 0, and values are stored times 100.
        assertEquals(6.5 / (0.015 * 3.5) * 100, cci.get("cci")[13], 1e-6);
        // Every later 14-row window of a straight line gives the same 6.5 and 3.5, so index 29
        // matches index 13.
        assertEquals(6.5 / (0.015 * 3.5) * 100, cci.get("cci")[29], 1e-6);
    }

    /** A screen bound by its committed view binding: the bound views are set and its bound click handler runs. */
    @Test
    public void boundScreenOpens() {
        MyAboutActivity about = Screens.open(MyAboutActivity.class, new Intent());
        assertEquals("About", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2.0.6", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // The site line must show the test server's address.
        assertEquals(TestApp.server.address(), ((TextView) about.findViewById(R.id.tv_site)).getText().toString());
        // The back view's bound click handler must finish the screen.
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }

    /** A list's load-more footer leaves with its last row, and the list is told of both rows going. */
    @Test
    public void footerLeavesWithTheLastRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        MyNotifyAdapter adapter = new MyNotifyAdapter(activity);
        list.setAdapter(adapter);
        // With load-more on and one row, the list has two children: the row and the footer.
        adapter.setEnableLoadmore(true);
        NotifyJson row = new NotifyJson();
        row.type = 1;
        adapter.setData(new ArrayList<>(java.util.Collections.singletonList(row)));
        Screens.run(300);
        assertEquals(2, list.getChildCount());
        // remove takes an adapter position, and with no header rows 0 is the only data row. Zero
        // children afterwards shows the list was told of both the row and the footer leaving.
        adapter.remove(0);
        Screens.run(300);
        assertEquals(0, list.getChildCount());
    }

    /**
     * Reads a private field declared on BaseKlineView from the chart, which is a KLineScollView.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = BaseKlineView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
