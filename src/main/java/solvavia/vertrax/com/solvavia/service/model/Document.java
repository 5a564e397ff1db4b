/*
 * Mutable holder for one document record: request and order ids, a document type, a date, blob
 * content and size, file type and path, driver and shift ids, and a last attempt date. It has only
 * plain getters and setters. No value is validated, parsed or copied, so callers must supply
 * consistent data.
 */
package solvavia.vertrax.com.solvavia.service.model;

import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil;

public class Document
{
	/**
	 * Every String field starts as an empty string, so its getter returns "" rather than null
	 * until a setter stores something else; setters store null unchanged.
	 */
	private String docRequestId="";
	private String orderId="";
	/**
	 * No default, so getDocType returns null until setDocType is called.
	 */
	private DocumentTypeUtil.DocumentType docType;

	private String docDate="";
	/**
	 * Starts at -1 rather than 0, so a size of zero can be told apart from a size that was never
	 * set.
	 */
	private double blobSize=-1;
	private String docBlob="";
	private String fileType="";
	private String driverId="";
	private String shiftId="";
	private String filePath="";
	/**
	 * Kept as text; nothing here parses it or checks its format.
	 */
	private String lastAttemptDate="";
	
	public String getDocRequestId() {
		return docRequestId;
	}
	public void setDocRequestId(String docRequestId) {
		this.docRequestId = docRequestId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public DocumentTypeUtil.DocumentType getDocType() {
		return docType;
	}
	public void setDocType(DocumentTypeUtil.DocumentType docType) {
		this.docType = docType;
	}
	public String getDocDate() {
		return docDate;
	}
	public void setDocDate(String docDate) {
		this.docDate = docDate;
	}
	public double getBlobSize() {
		return blobSize;
	}
	public void setBlobSize(double blobSize) {
		this.blobSize = blobSize;
	}
	public String getDocBlob() {
		return docBlob;
	}
	public void setDocBlob(String docBlob) {
		this.docBlob = docBlob;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getDriverId() {
		return driverId;
	}
	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}
	public String getShiftId() {
		return shiftId;
	}
	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getLastAttemptDate() {
		return lastAttemptDate;
	}
	public void setLastAttemptDate(String lastAttemptDate) {
		this.lastAttemptDate = lastAttemptDate;
	}
	
}
