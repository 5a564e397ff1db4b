/*
 * Callback contract for a download: acknowledgement by id, an update with path and version,
 * progress as a percent or a message, and errors.
 */
package solvavia.vertrax.com.solvavia.service.listenerinterface;

public interface PricingDownloadListenerInterface
{
	void ackDownload(String referneceId);
	void update(String newApkFTPPath, String version);
	void progressUpdate(int percent);
	void handleError(Exception ex);
	void progressUpdate(String message);
}
