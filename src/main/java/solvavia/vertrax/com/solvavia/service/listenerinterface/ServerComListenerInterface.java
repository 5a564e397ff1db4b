/*
 * Callback contract for server calls: update receives two message strings, and handleError
 * receives the exception with its classified response details.
 */
package solvavia.vertrax.com.solvavia.service.listenerinterface;

import solvavia.vertrax.com.solvavia.service.model.HTTPResponseObjUtil;

public interface ServerComListenerInterface
{
	void update(String normalErrorMessage, String responseMessage);
	void handleError(Exception ex, HTTPResponseObjUtil httpResponseObj);
}
