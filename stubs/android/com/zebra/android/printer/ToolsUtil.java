// Stand-in for the Zebra printer SDK's printer tools.
package com.zebra.android.printer;

import com.zebra.android.comm.ZebraPrinterConnectionException;

public interface ToolsUtil {
	void reset() throws ZebraPrinterConnectionException;
}
