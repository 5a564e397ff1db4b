/*
 * Contract for saving a downloaded file stream, reporting progress to an optional listener and
 * returning whether it succeeded.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;

import solvavia.vertrax.com.solvavia.service.listenerinterface.PricingDownloadListenerInterface;

import java.io.InputStream;

public interface DownloadFileInterface {
	boolean downLoadFile(InputStream downloadingToStream,
			Context ctx, PricingDownloadListenerInterface listener, int sizeOfFile);
}
