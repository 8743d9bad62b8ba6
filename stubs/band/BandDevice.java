// Stand-in for the fitness band itself (a Bluetooth LE device, not to be had here): it advertises to the
// app's scan and answers over Robolectric's simulated GATT in the packet format BluetoothLeService describes.
package band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The band: reports only the records whoever runs it hands it (each record is reported once), and
 * keeps what reached it for reading. Its answers come on the main looper, as a device's would come later.
 */
public class BandDevice {
    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),
            WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"),
            NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"),
            CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** out of range: a connection attempt gets no answer; busy: bound elsewhere, it refuses the link */
    public boolean inRange = true, busy;

    // what reached the band
    /** the phone's clock when it set the band's time (ms, 0 = never) */
    public long time;
    public int findCount;
    public String pm, temperature, location;
    /** alarms as {id, hour, minute, on 1/0, weekday bits (bit 0 = Sunday)} */
    public final List<int[]> alarms = new ArrayList<>();
    /** reminder switches by Constans' _NO code (0x3c call, 0x3e message, 0x40 sedentary, 0x42 WeChat) */
    public final Map<Integer, Boolean> reminders = new HashMap<>();
    /** sedentary reminder {interval minutes, start hour, start minute, end hour, end minute, weekday bits} */
    public int[] sedentary;
    public final List<String> calls = new ArrayList<>(), messages = new ArrayList<>(), wechats = new ArrayList<>();

    private final List<byte[]> steps = new ArrayList<>(), sleep = new ArrayList<>(), tds = new ArrayList<>();
    private int battery, tdsNow;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private boolean notifying;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BandDevice(String mac, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
    }

    /** One advertisement to every LE scan running now. */
    public void advertise() {
        byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
        byte[] record = ByteBuffer.allocate(name.length + 2).put((byte) (name.length + 1)).put((byte) 0x09).put(name).array();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
            scan.onLeScan(device, -60, record);
    }

    /** One quarter hour from time (ms): distance in 10 m, calories in 0.01 kcal. */
    public void addSteps(long time, int count, int distance, int calorie) {
        steps.add(record(3, time, 11).putShort((short) count).putShort((short) distance).putShort((short) calorie).array());
    }

    /** One quarter hour of sleep: eight strengths (10 or less deep, up to 20 light, more awake). */
    public void addSleep(long time, int... strengths) {
        ByteBuffer b = record(4, time, 13);
        for (int s : strengths) b.put((byte) s);
        sleep.add(b.array());
    }

    public void addTds(long time, int value) {
        tds.add(record(6, time, 7).putShort((short) value).array());
    }

    /** The live TDS reading. */
    public void setTds(int value) {
        tdsNow = value;
    }

    public void setBattery(int percent) {
        battery = percent;
    }

    /** The band's "find my phone" button. */
    public void findPhone() {
        answer(new byte[]{14});
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private static ByteBuffer record(int cmd, long time, int size) {
        return ByteBuffer.allocate(size).put((byte) cmd).putInt((int) (time / 1000));
    }

    private void attach(BluetoothGatt g) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        ShadowBluetoothGatt sg = shadowOf(g);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        gatt = g;
        app = sg.getGattCallback();
        notifying = false;
        sg.setGattCallback(new BluetoothGattCallback() { // sees what the app writes, hands the rest on
            @Override
            public void onConnectionStateChange(BluetoothGatt gt, int status, int state) {
                app.onConnectionStateChange(gt, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gt, int status) {
                app.onServicesDiscovered(gt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gt, BluetoothGattDescriptor d, int status) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(gt, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gt, BluetoothGattCharacteristic c, int status) {
                byte[] v = c.getValue();
                main.post(() -> receive(v));
                app.onCharacteristicWrite(gt, c, status);
            }
        });
        if (inRange) main.post(() -> {
            if (busy) sg.getGattCallback().onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED);
            else sg.notifyConnection(device.getAddress());
        });
    }

    private void answer(byte[] v) {
        if (!notifying) return;
        notify.setValue(v);
        app.onCharacteristicChanged(gatt, notify);
    }

    private void report(List<byte[]> records, int cmd) {
        for (byte[] r : records) answer(r);
        records.clear();
        answer(new byte[]{(byte) cmd});
    }

    private void receive(byte[] v) {
        ByteBuffer b = ByteBuffer.wrap(v, 1, v.length - 1);
        String text = new String(v, 1, v.length - 1, StandardCharsets.UTF_8);
        int cmd = v[0];
        switch (cmd) {
            case 1 -> {
                time = (b.getInt() & 0xffffffffL) * 1000;
                answer(new byte[]{1});
            }
            case 2 -> answer(new byte[]{2, (byte) battery});
            case 3 -> report(steps, 3);
            case 4 -> report(sleep, 4);
            case 5 -> answer(ByteBuffer.allocate(3).put((byte) 5).putShort((short) tdsNow).array());
            case 6 -> report(tds, 6);
            case 7 -> {
                ByteBuffer a = ByteBuffer.allocate(1 + 5 * alarms.size()).put((byte) 7);
                for (int[] alarm : alarms) for (int x : alarm) a.put((byte) x);
                answer(a.array());
            }
            case 8 -> {
                alarms.clear();
                while (b.remaining() >= 5) alarms.add(new int[]{b.get(), b.get(), b.get(), b.get(), b.get()});
            }
            case 10 -> calls.add(text);
            case 11 -> messages.add(text);
            case 12 -> wechats.add(text);
            case 13 -> findCount++;
            case 0x10 -> pm = text;
            case 0x11 -> temperature = text;
            case 0x12 -> location = text;
            default -> {
                if (cmd < 0x3c || cmd > 0x43) return;
                reminders.put(cmd & ~1, (cmd & 1) == 0);
                if (cmd == 0x40) sedentary = new int[]{b.get() & 0xff, b.get(), b.get(), b.get(), b.get(), b.get()};
                if (cmd == 0x41) sedentary = null;
            }
        }
    }
}
