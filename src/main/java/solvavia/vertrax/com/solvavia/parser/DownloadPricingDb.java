/*
 * Saves a downloaded pricing database zip to a fixed path, then unpacks and installs it. Bytes are
 * copied in 1 KB chunks while the listener gets the bytes still remaining; only a byte count equal
 * to the expected size leads to Decompress unzipping to a backup file and copying from it. The
 * finally block always reports the bytes received to the listener.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.database.Decompress;
import solvavia.vertrax.com.solvavia.database.PricingDB;
import solvavia.vertrax.com.solvavia.service.listenerinterface.PricingDownloadListenerInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadPricingDb implements DownloadFileInterface {

	/**
	 * Returns true only when the full size arrived and both decompress steps succeeded; an
	 * IOException is logged and gives false.
	 */
	public boolean downLoadFile(InputStream downloadingToStream, Context ctx,
			PricingDownloadListenerInterface l, int sizeOfFile) {
		Log.i("DDPro-Service", "DownloadPricingDb:downloadFile");

		boolean rtnStatus = false;
		FileOutputStream fos = null;
		int dBsize = 0;
		// Now, we need to create the folders
		Log.i("DDPro-Service", "DownloadPricingDb:downloadFile - Getting paths");
		File customDir = new File(PricingDB.FOLDER_PATH);
		// Creates the target folders before the zip file is opened, so the FileOutputStream has a
		// directory to write into.
		customDir.mkdirs();

		// Now grab the zip file path
		File downloadedFile = new File(PricingDB.ZIP_DB_PATH);
		try {
			try {
				fos = new FileOutputStream(downloadedFile);
				Log.i("DDPro-Service",
						"DownloadPricingDb:downloadFile - Opened HTTP OutputStream ");
				byte buf[] = new byte[1024];
				int len1 = 0;
				Log.i("DDPro-Service",
						"DownloadPricingDb:downloadFile - Started reading");
				while ((len1 = downloadingToStream.read(buf)) != -1) {
					fos.write(buf, 0, len1);
					dBsize += len1;
					// The argument is the bytes still expected: for sizeOfFile 4096, the first
					// 1024-byte chunk reports 3072.
					if (l != null)
						l.progressUpdate(sizeOfFile - dBsize);
				}
				Log.i("DDPro-Service",
						"DownloadPricingDb:downloadFile - Finished reading from HTTP OutputStream");
				Log.i("DDPro-Service", "DownloadPricingDb.downLoadFile - DBsize: " + dBsize);
				fos.flush();
				fos.close();
				downloadingToStream.close();
				Log.i("DDPro-Service",
						"DownloadPricingDb:downloadFile - Closed all streams");
				// Check if the download was successful
				if (sizeOfFile == dBsize) {
					// Unzip to the backup file, then copy from it
					if (l != null) {
						l.progressUpdate("Unzipping");
					}
					Log.i("DDPro-Service",
							"DownloadPricingDb.downLoadFile - Initiating Decompress");
					Decompress d = new Decompress();
					// The && short-circuits, so the copy runs only if unzipping to the backup
					// succeeded.
					if (d.unzipToBackupFile() && d.copyFromBackup()) {
						Log.i("DDPro-Service",
								"DownloadPricingDb.downLoadFile - Decompress Complete");
						if (l != null) {
							l.progressUpdate("Unzipping Complete");
						}
						rtnStatus = true;
					} else {
						rtnStatus = false;
					}
				} else {

					Log.e("DDPro-Service",
							"DownloadPricingDb.downLoadFile - File length doesnt match downloaded size");
					rtnStatus = false;
				}
			} finally {
				// Closing again here covers the paths where an exception skipped the closes above.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.e("DDPro-Service", e.getMessage(), e);
					}
				}
				if (downloadingToStream != null) {
					try {
						downloadingToStream.close();
					} catch (IOException e) {
						Log.e("DDPro-Service", e.getMessage(), e);
					}
				}
				if (l != null)
					l.ackDownload(Integer.toString(dBsize));
			}
		} catch (IOException e1) {
			Log.e("DDPro-Service", e1.getMessage(), e1);
		}
		return rtnStatus;
	}

}
