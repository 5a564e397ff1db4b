package solvavia.vertrax.com.solvavia.print.util.cognitive.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import solvavia.vertrax.com.solvavia.print.util.cognitive.connection.ConnectionListener;
import solvavia.vertrax.com.solvavia.print.util.cognitive.connection.DevType;
import solvavia.vertrax.com.solvavia.print.util.cognitive.printer.io.LabelPrinterIO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Label printer reached over a Bluetooth RFCOMM (SPP) link.
 */
public class LabelPrinter {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private ConnectionListener connectionListener;
    private BluetoothSocket socket;

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * Blocks until the link is up. DevType.BLUETOOTH is the only type. On failure the listener
     * gets onError and the exception is thrown on.
     */
    public void openPrinter(DevType devType, String address) throws IOException {
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            socket.connect();
        } catch (IOException e) {
            socket.close();
            socket = null;
            connectionListener.onError(e.getMessage());
            throw e;
        }
        connectionListener.onConnected();
    }

    /**
     * Writes the whole command buffer in one write.
     */
    public void sendCommand(LabelPrinterIO command) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(command.getBuffer());
        out.flush();
    }

    public void closePrinter() throws IOException {
        socket.close();
        socket = null;
        connectionListener.onDisconnected();
    }
}
