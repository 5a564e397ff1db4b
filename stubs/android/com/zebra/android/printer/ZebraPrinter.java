// Stand-in for the Zebra printer SDK's printer.
package com.zebra.android.printer;

public interface ZebraPrinter {
	GraphicsUtil getGraphicsUtil();

	ToolsUtil getToolsUtil();

	FileUtil getFileUtil();
}
