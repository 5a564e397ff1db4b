/*
 * Classifies one HTTP exchange. setUrl derives the request type from substrings of the URL, and
 * setExceptionMessage switches the exception type to UserNotValidException when the message names
 * the org stored in SharedPrefsUtils. The is* checks only read those two enums. Because
 * setExceptionMessage can overwrite the exception type, whichever of it and setExceptionType runs
 * last decides the final classification.
 */
package solvavia.vertrax.com.solvavia.service.model;

import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;

public class HTTPResponseObjUtil
{
	public enum REQUEST_TYPE
	{
		LOGIN, DELIVERY, INVOICE, INSPECTION, LOGOUT, URL_REDIRECT, NONE
	}
	
	public enum EXCEPTION_TYPE
	{
		HttpHostConnectException, ConnectTimeoutException, SocketTimeoutException, JSONRedirectURLFileNotFoundException, OtherException, NoException,UserNotValidException
	}

	String url = "";
	REQUEST_TYPE requestType = REQUEST_TYPE.NONE;
	EXCEPTION_TYPE exceptionType = EXCEPTION_TYPE.NoException;
	String exceptionMessage="";
	
	
	public boolean isRequestLoginType()
	{
		boolean rtnFlag = false;

		// requestType starts as NONE and setUrl only assigns enum constants, so this switch never
		// sees null.
		switch (requestType)
		{
			case LOGIN:
				rtnFlag = true;
				break;

			default:
				rtnFlag = false;
				break;
		}
		
		return rtnFlag;
	}
	
	public boolean isRequestURLRedirectType()
	{
		boolean rtnFlag = false;

		switch (requestType)
		{
			case URL_REDIRECT:
				rtnFlag = true;
				break;

			default:
				rtnFlag = false;
				break;
		}
		
		return rtnFlag;
	}
	
	/**
	 * True for every exception type other than NoException, including UserNotValidException.
	 */
	public boolean isExceptionThrown()
	{
		boolean rtnFlag = true;
		
		switch (exceptionType)
		{
			case NoException:
				rtnFlag = false;
				break;
				
			default:
				rtnFlag = true;
				break;
		}
		return rtnFlag;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getExceptionMessage()
	{
		return exceptionMessage;
	}
	
	public void setExceptionMessage(String exceptionMessage)
	{
		this.exceptionMessage = exceptionMessage;
		
		// Only ever sets UserNotValidException and never clears it. For example, with org name
		// "Acme", a message containing "No user found for Acme" matches. A null message throws
		// NullPointerException from contains.
		if(exceptionMessage.contains("No user found for "+SharedPrefsUtils.BranchSettings.getOrgName()))
		{
			exceptionType = EXCEPTION_TYPE.UserNotValidException;
		}
	}
	
	public void setUrl(String url)
	{
		this.url = url;

		// Checks run in order and the first match wins. A URL matching none keeps whatever type
		// was set before, which is NONE on a new object. A null url throws NullPointerException.
		if (url.contains("loginDriverExt"))
		{
			this.requestType = REQUEST_TYPE.LOGIN;
		}
		
		else if (url.contains("deliveryDone_Mobile"))
		{
			this.requestType = REQUEST_TYPE.DELIVERY;
		}
		
		else if (url.contains("deliveryInvoice"))
		{
			this.requestType = REQUEST_TYPE.INVOICE;
		}
		
		else if (url.contains("inspectionReport"))
		{
			this.requestType = REQUEST_TYPE.INSPECTION;
		}
		
		else if (url.contains("logoutDriverExt"))
		{
			this.requestType = REQUEST_TYPE.LOGOUT;
		}
		
		else if (url.contains(ServerComAPI.URL_REDIRECT.replace("$COMP_NAME$", SharedPrefsUtils.BranchSettings.getOrgName())))
		{
			// This branch is reached when the URL contains ServerComAPI.URL_REDIRECT with its
			// $COMP_NAME$ placeholder replaced by the current org name, so only that org's
			// redirect URL matches.
			this.requestType = REQUEST_TYPE.URL_REDIRECT;
		}
	}


	public REQUEST_TYPE getRequestType()
	{
		return requestType;
	}


	public EXCEPTION_TYPE getExceptionType()
	{
		return exceptionType;
	}

	public void setExceptionType(EXCEPTION_TYPE exceptionType)
	{
		this.exceptionType = exceptionType;
	}
}
