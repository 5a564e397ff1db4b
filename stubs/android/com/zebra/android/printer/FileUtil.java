// Stand-in for the Zebra printer SDK's printer file store.
package com.zebra.android.printer;

import com.zebra.android.comm.ZebraPrinterConnectionException;

public interface FileUtil {
	String[] retrieveFileNames(String[] extensions) throws ZebraPrinterConnectionException;

	void sendFileContents(String path) throws ZebraPrinterConnectionException;
}
