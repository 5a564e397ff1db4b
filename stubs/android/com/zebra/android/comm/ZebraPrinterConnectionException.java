// Stand-in for the Zebra printer SDK's connection error.
package com.zebra.android.comm;

public class ZebraPrinterConnectionException extends Exception {
	public ZebraPrinterConnectionException(String message) {
		super(message);
	}
}
