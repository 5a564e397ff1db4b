/*
 * Plays a Bluetooth fuel meter register under Robolectric: install bonds the address on the shadow
 * adapter and hangs a MeterStandIn on its ShadowMeterDevice, whose RFCOMM sockets each get a new
 * Link. The app's first write on a Link's output stream makes that Link current and starts its
 * thread, and each write is answered at once by answer, which picks lcr, neptune, liquip or midcom
 * by type; the reply is queued for the thread to feed into the socket's input until the socket
 * disconnects. Meter state is shared by all links and by the test's own calls, all under the
 * instance lock, and Liquip also gets unsolicited frames at start and finish, pushed to the
 * current link only. Amounts are kept in tenths, so setTotalizer(12.34) stores 123 and
 * getTotalizer then gives 12.3.
 */
package stubs.meter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the Bluetooth (SPP) fuel meter adapter: an LCR II, Neptune, Liquip or Midcom
 * register (type = meter-type spinner position 0..3) behind the Robolectric BluetoothSocket that
 * meter.BluetoothConnection opens. Tests register ShadowMeterDevice in @Config(shadows) and call
 * install; each socket opened to that address is a fresh one served from its own thread. A
 * delivery pumps its whole quantity at start; the totalizer includes it while active and keeps
 * it after the end.
 */
public class MeterStandIn {
    public static final int LCR = 0, NEPTUNE = 1, LIQUIP = 2, MIDCOM = 3;
    private static final String[] NAMES = {"LCR II", "Neptune", "Liquip", "Midcom"};
    private static final String LIQUIP_NO = "0001";

    private final int type;
    private long total = 1234560, quantity = 1000, delivered, startTotal; // tenths
    private boolean active, ended;
    private int ticketNo, headerLine, midcomStep;
    private String ticket = "";
    private volatile Link current;

    private MeterStandIn(int type) {
        this.type = type;
    }

    /** Enables the adapter, bonds a device at address and serves the sockets the app opens. */
    public static MeterStandIn install(String address, int meterType) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (!(shadowOf(device) instanceof ShadowMeterDevice)) {
            throw new IllegalStateException("needs @Config(shadows = MeterStandIn.ShadowMeterDevice.class)");
        }
        ShadowMeterDevice shadowDevice = (ShadowMeterDevice) shadowOf(device);
        shadowDevice.setName(NAMES[meterType] + " meter");
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>();
        if (adapter.getBondedDevices() != null) {
            bonded.addAll(adapter.getBondedDevices());
        }
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);
        shadowDevice.meter = new MeterStandIn(meterType);
        return shadowDevice.meter;
    }

    public synchronized double getTotalizer() {
        return totalizer() / 10.0;
    }

    public synchronized void setTotalizer(double gallons) {
        total = Math.round(gallons * 10);
    }

    /** Quantity each delivery pumps. */
    public synchronized void setDeliveryQuantity(double gallons) {
        quantity = Math.round(gallons * 10);
    }

    public synchronized boolean isDeliveryActive() {
        return active;
    }

    /** The driver starts the flow at the register (Liquip and Midcom get no start from the app). */
    public synchronized void startDelivery() {
        if (active) {
            return;
        }
        active = true;
        ended = false;
        startTotal = total;
        delivered = quantity;
        ticketNo++;
        if (type == LIQUIP) {
            push(frame("_" + LIQUIP_NO + ",F,0,0,0,0,0," + delivered + "," + delivered + ",N,0,A,0,0,0,0,"));
        }
    }

    /** The delivery ends at the register (print key); the app's end command does the same. */
    public synchronized void finishDelivery() {
        if (!active) {
            return;
        }
        active = false;
        ended = true;
        total += delivered;
        ticket = "TICKET " + ticketNo + "\nSTART " + fmt(startTotal) + "\nFINISH " + fmt(total)
                + "\nEND " + fmt(delivered) + "\n";
        if (type == LIQUIP) {
            String now = new SimpleDateFormat("MMddyy,1,HHmm").format(new Date());
            push(frame("_" + LIQUIP_NO + ",D," + now + "," + startTotal + "," + total + "," + ticketNo + ","
                    + delivered + "," + delivered + ",0,0, ,0,A,0,O,"));
        }
    }

    private long totalizer() {
        return active ? total + delivered : total;
    }

    private static String fmt(long tenths) {
        return BigDecimal.valueOf(tenths, 1).toPlainString();
    }

    private void push(byte[] frame) {
        Link link = current;
        if (link != null) {
            link.out.add(frame);
        }
    }

    private synchronized byte[] answer(byte[] q) {
        switch (type) {
            case LCR:
                return lcr(q);
            case NEPTUNE:
                return neptune(new String(q, StandardCharsets.US_ASCII).replace("\r", "").replace("\n", ""));
            case LIQUIP:
                return liquip(new String(q, 0, q.length - 3, StandardCharsets.US_ASCII));
            default:
                return midcom(q);
        }
    }

    // LCR II: 7E7E node [type len cmd..] CRC; reply 7E7E reversed-node 00 N payload CRC.
    private byte[] lcr(byte[] q) {
        byte[] cmd = Arrays.copyOfRange(q, 6, 6 + q[5]);
        byte[] payload = {0, 0};
        int c0 = cmd[0] & 0xFF, c1 = cmd.length > 1 ? cmd[1] & 0xFF : 0;
        if (c0 == 0x28) {
            payload = new byte[] {0, 0, 0, 0, 0, (byte) (active ? 0x0C : 0)};
        } else if (c0 == 0x24 && c1 == 0) {
            startDelivery();
        } else if (c0 == 0x24 && c1 == 2) {
            finishDelivery();
        } else if (c0 == 0x2C || c0 == 0x2D) {
            String[] lines = ticket.split("(?<=\n)");
            headerLine = c0 == 0x2C ? 0 : headerLine;
            payload = ticket.isEmpty() || headerLine >= lines.length ? new byte[] {0x7D}
                    : lines[headerLine++].getBytes(StandardCharsets.US_ASCII);
        } else if (c0 == 0x20 && (c1 == 0x0D || c1 == 0x0E || c1 == 0x11 || c1 == 0x12 || c1 == 0x2C || c1 == 0x2D)) {
            long v = c1 >= 0x2C ? delivered : totalizer();
            payload = new byte[] {0, (byte) c1, (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x7E);
        o.write(0x7E);
        o.write(q[3]);
        o.write(q[2]);
        o.write(0);
        o.write(payload.length);
        for (int i = 0; i < payload.length; i++) {
            lcrByte(o, payload[i] & 0xFF, i >= 2);
        }
        int crc = 0;
        for (byte b : o.toByteArray()) {
            for (int i = 7; i >= 0; i--) {
                boolean xor = (crc & 0x8000) != 0;
                crc = ((crc << 1) | ((b >> i) & 1)) & 0xFFFF;
                crc = xor ? crc ^ 0x1021 : crc;
            }
        }
        lcrByte(o, crc & 0xFF, true);
        lcrByte(o, crc >> 8, true);
        return o.toByteArray();
    }

    private static void lcrByte(ByteArrayOutputStream o, int b, boolean escape) {
        if (escape && (b == 0x1B || b == 0x7E)) {
            o.write(0x1B);
        }
        o.write(b);
    }

    // Neptune: ASCII register commands; reply "<cmd>\r<value>\r\n".
    private byte[] neptune(String cmd) {
        String value = "OK";
        if (cmd.equals("d01v01,08")) {
            value = fmt(totalizer());
        } else if (cmd.equals("d01v01,06") || cmd.equals("d01v01,07")) {
            value = fmt(delivered);
        } else if (cmd.equals("d01v19,08")) {
            value = active ? "5" : "3";
        } else if (cmd.equals("d01v03,0601")) {
            startDelivery();
        } else if (cmd.equals("d01v03,0600")) {
            finishDelivery();
        } else if (cmd.equals("d01v18,07")) {
            value = ticket;
        }
        return (cmd + "\r" + value + "\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    // Liquip: "_text" + 2-byte sum + CR both ways; "_Q?" meter number, "_Q<no>3" totals, "_S.." preset.
    private byte[] liquip(String cmd) {
        if (cmd.startsWith("_Q") && !cmd.equals("_Q?")) {
            return frame("_" + (active ? "1.0," : "0.0,") + delivered + "," + delivered + "," + totalizer() + ",0,0,0,A,");
        }
        return frame("_" + LIQUIP_NO + ",OK,");
    }

    private static byte[] frame(String text) {
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        int sum = 0;
        for (byte x : b) {
            sum += x;
        }
        int hi = sum / 256, lo = sum % 256;
        hi += hi == 0 || hi == 0x5F || hi == 0x0D ? 1 : 0;
        lo += lo == 0 || lo == 0x5F || lo == 0x0D ? 1 : 0;
        byte[] frame = Arrays.copyOf(b, b.length + 3);
        frame[b.length] = (byte) hi;
        frame[b.length + 1] = (byte) lo;
        frame[b.length + 2] = 0x0D;
        return frame;
    }

    // Midcom: silent on connect 1Fxx and disconnect FF; 7E xx answered xx 7C; 'T' = 54, '|' = 7C.
    private byte[] midcom(byte[] q) {
        int c0 = q[0] & 0xFF, c1 = q.length > 1 ? q[1] & 0xFF : 0, step = midcomStep;
        if (c0 == 0x1F || c0 == 0xFF) {
            return null;
        }
        midcomStep = 0;
        if (c0 != 0x7E) {
            return step == 0x70 ? "DIESEL|".getBytes(StandardCharsets.US_ASCII) : new byte[] {0x31, 0x7C};
        }
        if (c1 == 0x4A) {
            long v = delivered * 10;
            return new byte[] {(byte) (active ? 0x30 : ended ? 0x02 : 0), bcd(v / 1000000),
                    bcd(v / 10000), bcd(v / 100), bcd(v), 0};
        }
        if (c1 == 0x54) {
            String now = new SimpleDateFormat("MMddyyHHmm").format(new Date());
            String data = String.format("T%s\r\n%s\r\n01\r\n0\r\n0\r\n%06d\r\n%05d\r\n%05d\r\n%07d\r\n0\r\n0|",
                    now, now, ticketNo, delivered, delivered, totalizer());
            return data.getBytes(StandardCharsets.US_ASCII);
        }
        if (c1 == 0x4E) {
            finishDelivery();
        } else if (c1 == 0x58) {
            ended = false;
        } else if (c1 == 0x45 || c1 == 0x70) {
            midcomStep = c1;
            return new byte[] {(byte) c1};
        }
        return new byte[] {(byte) c1, 0x7C};
    }

    private static byte bcd(long v) {
        return (byte) ((v / 10 % 10) << 4 | v % 10);
    }

    /** One socket the app opened; replies are written from its own thread once the app writes. */
    private final class Link extends Thread {
        final BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        final BlockingQueue<byte[]> out = new LinkedBlockingQueue<>();

        Link() {
            setDaemon(true);
            shadowOf(socket).setOutputStream(new PipedOutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    serve();
                    byte[] reply = answer(Arrays.copyOfRange(b, off, off + len));
                    if (reply != null) {
                        out.add(reply);
                    }
                }

                @Override
                public void flush() {
                }
            });
        }

        synchronized void serve() {
            if (getState() == State.NEW) {
                current = this;
                start();
            }
        }

        @Override
        public void run() {
            try {
                PipedOutputStream feeder = shadowOf(socket).getInputStreamFeeder();
                while (socket.isConnected()) {
                    byte[] reply = out.poll(100, TimeUnit.MILLISECONDS);
                    if (reply != null) {
                        feeder.write(reply);
                        feeder.flush();
                    }
                }
            } catch (Exception e) {
                // the app closed its end
            }
        }
    }

    /** Hands each RFCOMM socket to the device's stand-in; register it with @Config(shadows = ...). */
    @Implements(BluetoothDevice.class)
    public static class ShadowMeterDevice extends ShadowBluetoothDevice {
        private MeterStandIn meter;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // Ignores uuid once a meter is installed and hands back the new link's socket, whereas
            // a real BluetoothDevice opens the service record named by the UUID.
            return meter == null ? super.createRfcommSocketToServiceRecord(uuid) : meter.new Link().socket;
        }
    }
}
