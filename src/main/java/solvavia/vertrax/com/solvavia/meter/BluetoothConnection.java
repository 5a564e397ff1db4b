/*
 * Opens an RFCOMM socket to a device by address and sends it command bytes. It gathers the replies
 * for the Meter. write stores a flag and empties the reply buffer before sending. On each read the
 * listener thread appends the chunk and passes the whole reply so far, with that flag, to
 * Meter.parse. The buffer and flag are shared between threads and guarded by locking mResponse.
 * ConnectAndListen must succeed before write, and the listener thread can be started once per
 * object, since a Java Thread cannot be restarted.
 */
package solvavia.vertrax.com.solvavia.meter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial (SPP) link to the meter adapter. Senders wait on mListenerThread; the listener hands the
 * bytes received since the last write or clearResponse to the meter's parse, with the flag of the
 * last write.
 */
public class BluetoothConnection {
    /**
     * The standard serial port profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Static, so it is shared by every connection.
     */
    public static boolean socketConnected = false;
    /**
     * Status text, set by connect, a failed connect and close.
     */
    public String currentBlueThStatus = "";
    public final ListenerThread mListenerThread = new ListenerThread();

    private final Meter mMeter;
    private BluetoothSocket mSocket;
    private OutputStream mOutStream;
    /**
     * Accumulates bytes read since the last write or clearResponse.
     */
    private final ByteArrayOutputStream mResponse = new ByteArrayOutputStream();
    /**
     * Flag of the last write, handed to parse with each reply.
     */
    private int mFlag = 0;

    public BluetoothConnection(Meter meter) {
        mMeter = meter;
    }

    public void ConnectAndListen(String address, boolean listen) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A running discovery slows a connect, so it is cancelled first.
            adapter.cancelDiscovery();
            mSocket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until the link is up or throws, which lands in the catch below.
            mSocket.connect();
            mOutStream = mSocket.getOutputStream();
            socketConnected = true;
            currentBlueThStatus = "Connected to " + address;
            if (listen) {
                mListenerThread.start();
            }
        } catch (Exception e) {
            socketConnected = false;
            currentBlueThStatus = "Unable to connect to " + address;
            // Closes a socket that was created but failed to connect.
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (Exception ignored) {
                }
            }
            Log.e("DDPro-Meter", "BluetoothConnection.ConnectAndListen", e);
        }
    }

    public boolean write(byte[] bytes, int flag) {
        try {
            // Resetting before sending makes bytes read after this point belong to this command.
            // The lock keeps the flag and reset together against the listener.
            synchronized (mResponse) {
                mFlag = flag;
                mResponse.reset();
            }
            // Before a successful connect mOutStream is null; the exception is caught and false
            // returned.
            mOutStream.write(bytes);
            mOutStream.flush();
            return true;
        } catch (Exception e) {
            Log.e("DDPro-Meter", "BluetoothConnection.write", e);
            return false;
        }
    }

    public void clearResponse() {
        synchronized (mResponse) {
            mResponse.reset();
        }
    }

    public void Close() {
        socketConnected = false;
        currentBlueThStatus = "Closed";
        // Interrupting alone does not unblock a pending read; closing the socket below makes the
        // read throw and ends the loop.
        mListenerThread.interrupt();
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Exception e) {
            Log.e("DDPro-Meter", "BluetoothConnection.Close", e);
        }
    }

    public class ListenerThread extends Thread {
        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            try {
                InputStream in = mSocket.getInputStream();
                int count;
                // Stops on interrupt, on end of stream (-1), or when the socket closes and read
                // throws.
                while (!isInterrupted() && (count = in.read(buffer)) > 0) {
                    byte[] response;
                    int flag;
                    synchronized (mResponse) {
                        mResponse.write(buffer, 0, count);
                        // Snapshot under the lock, parse outside it. If a reply arrives as "AB"
                        // then "CD", parse first gets "AB", then "ABCD".
                        response = mResponse.toByteArray();
                        flag = mFlag;
                    }
                    mMeter.parse(response, flag);
                }
            } catch (Exception e) {
                Log.e("DDPro-Meter", "BluetoothConnection.ListenerThread", e);
            }
        }
    }
}
