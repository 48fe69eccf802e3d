package com.e5e.zfyc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.e5e.Utils.GbprintUtil;
import com.e5e.widget.JsAPIbridge;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpUtils;
import com.gprinter.service.GpPrintService;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Printer search and connect, receipt and label printing, and GbprintUtil's rules. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    private static final String MAC_A = "00:11:22:33:44:55";
    private static final String MAC_B = "00:11:22:33:44:66";
    private final MainActivity activity = AppHost.start();
    private final JsAPIbridge bridge = AppHost.bridge(activity);
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private void found(String... macs) {
        for (String mac : macs) {
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            shadowOf(device).setName("P" + mac.substring(15));
            activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        AppHost.idle();
    }

    private void connected() throws InterruptedException {
        AppHost.await(() -> "javascript:cb(\"1\")".equals(AppHost.lastUrl(activity)));
        AppHost.webView(activity).loadUrl("about:blank");
    }

    @Test
    public void searchListsPrintersOnceEachAndConnects() throws Exception {
        shadowOf(adapter).setEnabled(true);
        bridge.searchbluetooth("cb");
        found(MAC_A, MAC_B, MAC_A);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_bluetooth);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        connected();
        assertTrue(bridge.isPrintState());
        assertEquals(MAC_A, bridge.getbluetoothmac());
        assertEquals(0, bridge.gpgetprintType());

        assertTrue(bridge.setbluetoothmac(MAC_B));
        bridge.searchbluetooth("cb");
        found(MAC_A, MAC_B);
        connected();
        assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(MAC_B, bridge.getbluetoothmac());

        bridge.gpclose();
        assertFalse(bridge.isPrintState());
    }

    @Test
    public void searchAsksToTurnBluetoothOnAndSaysWhenNothingIsFound() {
        bridge.searchbluetooth("cb");
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(adapter).setEnabled(true);
        bridge.searchbluetooth("cb");
        found();
        assertEquals("搜索不到蓝牙设备", ShadowToast.getTextOfLatestToast());
    }

    private String print(String data) throws Exception {
        shadowOf(adapter).setEnabled(true);
        bridge.setbluetoothmac(MAC_A);
        bridge.searchbluetooth("cb");
        found(MAC_A);
        connected();
        bridge.gpprint(data, 1);
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "printer.bin").toPath()), "ISO-8859-1");
    }

    /** Text as the printer gets it, in GB2312, read back byte for byte. */
    private static String gb(String text) throws Exception {
        return new String(text.getBytes("GB2312"), "ISO-8859-1");
    }

    @Test
    public void receiptOnEscPrinter() throws Exception {
        String out = print("[[\"2\",\"小票\",\"1\"],[[\"0\",\"商品\",\"0\"],[\"0\",\"2\",\"0\"],[\"0\",\"3.00\",\"0\"],[\"0\",\"6.00\",\"0\"]],"
                + "[\"10\"],[\"4\",\"http://app.example/q\"],[\"5\",\"123456\"]]");
        assertTrue(out.startsWith("\u001b@"));
        assertTrue(out.contains(gb("小票\n")));
        assertTrue(out.contains(gb("商品") + "\u001b$\u000c\u0000") && out.contains("2\u001b$\u0010\u0000")
                && out.contains("3.00\u001b$\u0014\u0000") && out.contains("6.00\n"));
        assertTrue(out.contains("------------------------------------------------\n"));
        String qrHeader = "\u001dv0\u0000\u0019\u0000\u00c8\u0000";
        String qrDots = out.substring(out.indexOf(qrHeader) + qrHeader.length()).substring(0, 25 * 200);
        assertTrue(qrDots.contains("\u00ff") && qrDots.contains("\u0000"));
        assertTrue(out.contains("\u001dkI\u0008{B123456"));
        assertTrue(out.endsWith("\u001dV\u0000\u001bB\u0001\u0002"));
    }

    @Test
    public void labelOnLabelPrinter() throws Exception {
        GpPrintService.commandType = 1;
        try {
            String out = print("[[\"30\",\"40*30\",\"2\",\"0*0\"],[\"31\"],[\"0\",\"品名\",\"10*10\",\"\",\"\",\"2\"],"
                    + "[\"33\",\"QR\",\"10*50\",\"4\"],[\"34\",\"123\",\"100*50\",\"60\"],[\"32\"]]");
            assertEquals(gb("SIZE 40 mm,30 mm\r\nGAP 2 mm,0 mm\r\nDIRECTION 0,0\r\nREFERENCE 0,0\r\nSET TEAR ON\r\nCLS\r\n"
                    + "TEXT 10,10,\"TSS24.BF2\",0,2,2,\"品名\"\r\nQRCODE 10,50,L,4,A,0,\"QR\"\r\n"
                    + "BARCODE 100,50,\"128\",60,1,0,2,2,\"123\"\r\nPRINT 1\r\nSOUND 2,100\r\n"), out);
        } finally {
            GpPrintService.commandType = 0;
        }
    }

    private static String esc(EscCommand cmd) {
        return new String(GpUtils.ByteTo_byte(cmd.getCommand()), Charset.forName("ISO-8859-1"));
    }

    @Test
    public void splitsByGbkBytesAndPadsTitles() throws Exception {
        assertEquals("中", GbprintUtil.subStr("中文ab", 3));
        assertEquals("", GbprintUtil.subStr(null, 3));
        assertArrayEquals(new String[]{"中文", "ab中"}, GbprintUtil.getSubedStrings("中文ab中", 4));
        assertArrayEquals(new String[]{"abcd", "ef"}, GbprintUtil.getSubedStrings("abcdef", 4));
        // pieces that end short of maxByte leave text over for one more piece
        assertArrayEquals(new String[]{"a中", "中a", "中中", "a"}, GbprintUtil.getSubedStrings("a中中a中中a", 4));
        assertNull(GbprintUtil.getSubedStrings("", 4));

        assertEquals("              中文", GbprintUtil.printTitle("中文"));
        assertEquals("              中文", GbprintUtil.printTitle("中文"));
        String wide = "0123456789012345678901234567890123";
        assertEquals(wide, GbprintUtil.printTitle(wide));
    }

    @Test
    public void alignmentAndSizeCodes() {
        assertEquals("\u001ba\u0000", esc(GbprintUtil.textalign(new EscCommand(), "")));
        assertEquals("\u001ba\u0001", esc(GbprintUtil.textalign(new EscCommand(), "1")));
        assertEquals("\u001ba\u0002", esc(GbprintUtil.textalign(new EscCommand(), "2")));
        assertEquals("", esc(GbprintUtil.textalign(new EscCommand(), "7")));

        assertEquals("\u001b!\u0000\u001d!\u0000", esc(GbprintUtil.settextSize(new EscCommand(), "")));
        assertEquals("\u001b!\u0008\u001d!\u0000", esc(GbprintUtil.settextSize(new EscCommand(), "1")));
        assertEquals("\u001b!\u0038\u001d!\u0000", esc(GbprintUtil.settextSize(new EscCommand(), "2")));
        assertEquals("\u001b!\u0038\u001d!\u0011", esc(GbprintUtil.settextSize(new EscCommand(), "3")));
        assertEquals("", esc(GbprintUtil.settextSize(new EscCommand(), "4")));
    }
}
