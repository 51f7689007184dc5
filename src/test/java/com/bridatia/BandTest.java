/*
 * Drives the main screen's Bluetooth link end to end against one shadow band. pick() clicks
 * connect, taps the band in the device list and hands the list's result back to the main screen;
 * connect() then waits until the button reads "断开". The tests play the band by writing replies
 * into the socket's input with send() and by reading the app's commands from its output with
 * received(). Each test starts from bondedBand(), which gives the adapter one enabled, bonded
 * device. Each ends with dropLink(), which interrupts the app's reading thread.
 */
package com.bridatia;

import static com.bridatia.MainActivityTest.launch;
import static com.bridatia.MainActivityTest.stored;
import static com.bridatia.MainActivityTest.text;
import static com.bridatia.MainActivityTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bridatia.core.StepCache;
import com.bridatia.db.DBManager;
import com.bridatia.device.DeviceListActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** The band is played through Robolectric's Bluetooth shadows: its socket's two pipes. */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

    /**
     * Seventeen characters, the length DeviceListActivity cuts from the end of a row, so a tap on
     * the band's row returns exactly this address.
     */
    private static final String ADDRESS = "00:11:22:33:AA:BB";

    private BluetoothAdapter adapter;

    private BluetoothSocket socket;

    @Before
    public void bondedBand() throws IOException {
        adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice band = adapter.getRemoteDevice(ADDRESS);
        shadowOf(band).setName("Band");
        // With only one bonded device, the band is row 0 of the paired list, which is the row
        // pick() taps.
        shadowOf(adapter).setBondedDevices(Collections.singleton(band));
        // On already, as the app turns it on at start, so that the band's socket can be made.
        shadowOf(adapter).setEnabled(true);
        // The shadow device hands every caller the same socket.
        socket = band.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /**
     * The shadow socket's close() leaves its pipe open, so the app's blocked read is made to fail
     * with an IOException, as a real socket's read does once the link is down.
     */
    @After
    public void dropLink() {
        // Walks every live thread and interrupts those named ReadThread.
        // connectButtonWhileLinkedDisconnects also calls this in the middle of the test to end the
        // link.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("ReadThread")) {
                thread.interrupt();
            }
        }
    }

    private void send(String reply) throws IOException {
        // Bytes written to the feeder are what the app reads from the socket's input stream, as if
        // the band had sent them.
        shadowOf(socket).getInputStreamFeeder().write(reply.getBytes(StandardCharsets.US_ASCII));
    }

    /** Waits until the app has sent the band something, and returns all that it sent. */
    private String received() throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        Idle.until(() -> {
            try {
                return sink.available() > 0;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // Takes everything available at that moment in one read. Two commands written close
        // together therefore come back as one string, and bytes that arrive later stay for the
        // next call.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /** Hands the device list's result back to the main screen, as the system would. */
    private static void returnResult(MainActivity main, Intent request, Activity list) {
        ShadowActivity shadowList = shadowOf(list);
        assertTrue(list.isFinishing());
        // Delivers the list's result code and intent to the main screen's onActivityResult, as the
        // system does when the list finishes.
        shadowOf(main).receiveResult(request, shadowList.getResultCode(), shadowList.getResultIntent());
    }

    /** Picks the bonded band through the connect button and a tap in the device list. */
    private MainActivity pick() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.id_bt_connect).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), request.getComponent().getClassName());

        // Built from the very intent the main screen started. No address is saved yet, so the list
        // shows instead of returning at once.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
        ListView paired = (ListView) list.findViewById(R.id.paired_devices);
        // populateItems lays out the rows, so performItemClick finds at position 0 the TextView
        // that deviceClick reads the address from.
        shadowOf(paired).populateItems();
        shadowOf(paired).performItemClick(0);
        returnResult(main, request, list);
        return main;
    }

    /** Picks the band and waits until the link is up. */
    private MainActivity connect() throws Exception {
        MainActivity main = pick();
        Idle.until(() -> "断开".equals(text(main, R.id.id_bt_connect)));
        return main;
    }

    @Test
    public void connectLinksTheBandAndSetsItsClock() throws Exception {
        MainActivity main = connect();
        assertEquals("连接Band成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("断开", text(main, R.id.id_bt_connect));
        // Saved under "addr" in hbaConfig; this is the address the auto-opened list returns on the
        // next start.
        assertEquals(ADDRESS, main.getSharedPreferences("hbaConfig", Context.MODE_PRIVATE).getString("addr", null));
        // The first command after connecting opens with "[A0@" and carries today's yyyyMMdd date
        // between '@' signs.
        String command = received();
        assertTrue(command, command.startsWith("[A0@"));
        assertTrue(command, command.contains("@" + today() + "@"));
    }

    @Test
    public void connectWaitsForTheBandOffTheUiThread() throws Exception {
        // connect() on the socket now waits until unblockConnect, so pick() returns while the app
        // is still connecting.
        shadowOf(socket).blockConnect();
        // Lets the band answer later, so a connect that blocks the UI thread fails the checks
        // below instead of hanging.
        Thread band = new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Answers at once.
            }
            shadowOf(socket).unblockConnect();
        });
        band.start();
        MainActivity main = pick();
        // In the middle of connecting, the button still reads "连接手环" and is disabled, so it cannot
        // be clicked a second time.
        assertEquals("连接手环", text(main, R.id.id_bt_connect));
        assertFalse(main.findViewById(R.id.id_bt_connect).isEnabled());
        // Interrupting the sleep makes the band unblock at once instead of waiting out the 2 s.
        band.interrupt();
        Idle.until(() -> "断开".equals(text(main, R.id.id_bt_connect)));
        assertTrue(main.findViewById(R.id.id_bt_connect).isEnabled());
    }

    @Test
    @Config(shadows = PlatformDevice.class)
    public void aSocketRefusedWhileBluetoothIsOffReportsTheFailure() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.id_bt_connect).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // Bluetooth is turned off after the list was requested but before its result arrives, so
        // PlatformDevice refuses the socket the app then asks for.
        shadowOf(adapter).setEnabled(false);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS));
        Idle.until(() -> "连接失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.findViewById(R.id.id_bt_connect).isEnabled());

        // No socket is kept, so the next click opens the device list again.
        shadowOf(adapter).setEnabled(true);
        main.findViewById(R.id.id_bt_connect).performClick();
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Refuses a socket while Bluetooth is off, as the platform's device does. */
    @Implements(BluetoothDevice.class)
    public static class PlatformDevice extends ShadowBluetoothDevice {
        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                throw new IOException("Bluetooth is off");
            }
            return super.createRfcommSocketToServiceRecord(uuid);
        }
    }

    @Test
    public void syncAddsTheRiseInSwingDividedByTheRatio() throws Exception {
        // Today's row holds 250 swings and 125 steps, the total holds 1000, and the ratio is 2.0
        // swings per step.
        MainActivityTest.store(today(), 250, 125, 1000, 2.0);
        MainActivity main = connect();
        // Drains the clock command sent on connecting, so the next received() sees only the reply
        // to "[A1]".
        received();

        send("[A1]");
        assertEquals("[B0@0]", received());

        // A reply for another day asks for the day before.
        send("[B0@0@20140101@0,0,7,8@]");
        assertEquals("[B0@1]", received());

        // The first reply for today, read up to its '@', is the baseline; the second adds its
        // rise of 150 swings.
        send("[B0@0@" + today() + "@0,0,100,50@9,9,9,9]");
        // Waits on the cached swing rather than on the screen, because the baseline leaves today's
        // 125 unchanged.
        Idle.until(() -> StepCache.getSwing() == 150);
        assertEquals("125", text(main, R.id.id_today_walk));
        // The rise of 150 swings over the ratio 2.0 is 75 steps. Today goes from 125 to 200, the
        // total shown goes from 1000 to 1200, and the stored swing goes from 250 to 400.
        send("[B0@0@" + today() + "@0,0,200,100@]");
        Idle.until(() -> "200".equals(text(main, R.id.id_today_walk)));
        assertEquals("1200", text(main, R.id.id_his_total));
        assertEquals(400, stored(DBManager.STEP).getSwing());
        assertEquals(200, stored(DBManager.STEP).getCount());
    }

    @Test
    public void connectButtonWhileLinkedDisconnects() throws Exception {
        MainActivity main = connect();
        // While linked, the button disconnects: the socket is already closed when performClick
        // returns, before the looper runs anything.
        main.findViewById(R.id.id_bt_connect).performClick();
        assertFalse(socket.isConnected());
        // The shadow close does not end the app's read, so dropLink makes it fail, after which the
        // button returns to "连接手环".
        dropLink();
        Idle.until(() -> "连接手环".equals(text(main, R.id.id_bt_connect)));
    }

    @Test
    public void autoOpenedListReturnsTheLastBand() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("hbaConfig", Context.MODE_PRIVATE).edit()
                .putString("addr", ADDRESS).commit();
        // With an address saved, the screen's own start opens the list with isAuto set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.until(() -> main.findViewById(R.id.id_bt_connect).isEnabled());
        Intent request = shadowOf(main).getNextStartedActivity();

        // create() alone is enough here: with isAuto and a saved address, the list returns the
        // address and finishes before it sets its layout.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).create().get();
        returnResult(main, request, list);
        Idle.until(() -> "断开".equals(text(main, R.id.id_bt_connect)));

        // With no band saved, the auto-opened list shows the bonded devices.
        main.getSharedPreferences("hbaConfig", Context.MODE_PRIVATE).edit().clear().commit();
        // The same isAuto request now finds no saved address, so setup() shows the list and the
        // list stays open.
        DeviceListActivity shown = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
        assertFalse(shown.isFinishing());
        ListView paired = (ListView) shown.findViewById(R.id.paired_devices);
        assertEquals("Band\n" + ADDRESS, paired.getAdapter().getItem(0));
    }

    @Test
    public void scanListsAFoundDeviceAndATapReturnsIt() {
        // Started without extras, so isAuto is false and the list shows.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        list.findViewById(R.id.button_scan).performClick();
        assertTrue(adapter.isDiscovering());
        assertTrue(list.findViewById(R.id.title_new_devices).isShown());

        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:CC:DD");
        shadowOf(found).setName("Other");
        // The broadcast reaches the registered receiver only when the main looper runs. The found
        // device is not bonded, so it joins the new-device list.
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();
        ListView newDevices = (ListView) list.findViewById(R.id.new_devices);
        shadowOf(newDevices).populateItems();
        shadowOf(newDevices).performItemClick(0);

        assertFalse(adapter.isDiscovering());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("00:11:22:33:CC:DD",
                shadowOf(list).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void connectWithBluetoothOffOpensNothing() throws Exception {
        MainActivity main = launch();
        shadowOf(adapter).setEnabled(false);
        main.findViewById(R.id.id_bt_connect).performClick();
        assertEquals("蓝牙未打开，请重新打开蓝牙", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
