// Stand-in for the Zebra printer SDK's printer factory: the printer it gives writes through the connection, so the
// stand-in connection records each image (as its size and position), each reset and each file it stores; the files
// stored on the printer are those whose names were sent to it (in the connection's record).
package com.zebra.android.printer;

import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ZebraPrinterFactory {
	public static ZebraPrinter getInstance(PrinterLanguage language, final ZebraPrinterConnection connection) {
		return new ZebraPrinter() {
			public GraphicsUtil getGraphicsUtil() {
				return (image, x, y, width, height, insideFormat) -> connection.write(("IMAGE " + image.getWidth() + "x"
						+ image.getHeight() + " at " + x + "," + y + " size " + width + "x" + height + " insideFormat "
						+ insideFormat + "\r\n").getBytes());
			}

			public ToolsUtil getToolsUtil() {
				return () -> connection.write("RESET\r\n".getBytes());
			}

			public FileUtil getFileUtil() {
				return new FileUtil() {
					public String[] retrieveFileNames(String[] extensions) throws ZebraPrinterConnectionException {
						List<String> names = new ArrayList<String>();
						try {
							File record = BluetoothPrinterConnection.recordFile(((BluetoothPrinterConnection) connection).getMac());
							if (record.exists()) {
								for (String line : new String(Files.readAllBytes(record.toPath())).split("\r?\n")) {
									String name = null;
									if (line.startsWith("FILE ")) name = line.substring(5);
									if (line.startsWith("! U1 DELETE ")) names.remove(line.substring(12).trim());
									for (String ext : extensions) {
										if (name != null && name.toUpperCase().endsWith("." + ext.toUpperCase()) && !names.contains(name)) names.add(name);
									}
								}
							}
						} catch (java.io.IOException e) {
							throw new ZebraPrinterConnectionException(e.getMessage());
						}
						return names.toArray(new String[0]);
					}

					public void sendFileContents(String path) throws ZebraPrinterConnectionException {
						try {
							connection.write(("FILE " + new File(path).getName() + "\r\n").getBytes());
							connection.write(Files.readAllBytes(new File(path).toPath()));
							connection.write("\r\n".getBytes());
						} catch (java.io.IOException e) {
							throw new ZebraPrinterConnectionException(e.getMessage());
						}
					}
				};
			}
		};
	}
}
