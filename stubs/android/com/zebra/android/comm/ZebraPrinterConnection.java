// Stand-in for the Zebra printer SDK's connection type (the SDK is not served): a connection to a Bluetooth printer.
package com.zebra.android.comm;

public interface ZebraPrinterConnection {
	void open() throws ZebraPrinterConnectionException;

	void write(byte[] data) throws ZebraPrinterConnectionException;

	void close() throws ZebraPrinterConnectionException;

	boolean isConnected();
}
