/*
 * Mutable holder for one transaction record: request and message text, transaction and order ids,
 * a last attempt date, and a type from TransactionTypeUtil. It has plain accessors and no
 * validation.
 */
package solvavia.vertrax.com.solvavia.service.model;

import solvavia.vertrax.com.solvavia.utility.type.TransactionTypeUtil;

public class Transaction
{
	/**
	 * String fields start empty, so getters return "" until set. type has no default and stays
	 * null until setType.
	 */
	private String request="";
	private String lastAttemptDate="";
	private String transactionId="";
	private String messageData="";
	private String orderId="";
	/**
	 * Package-private, unlike the other fields, so classes in this package can read and write it
	 * without going through the accessors.
	 */
	TransactionTypeUtil.TransactionType type;

	public String getRequest()
	{
		return request;
	}

	public void setRequest(String request)
	{
		this.request = request;
	}

	public String getLastAttemptDate()
	{
		return lastAttemptDate;
	}

	public void setLastAttemptDate(String lastAttemptDate)
	{
		this.lastAttemptDate = lastAttemptDate;
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}

	public String getMessageData()
	{
		return messageData;
	}

	public void setMessageData(String messageData)
	{
		this.messageData = messageData;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public TransactionTypeUtil.TransactionType getType()
	{
		return type;
	}

	public void setType(TransactionTypeUtil.TransactionType type)
	{
		this.type = type;
	}
}
