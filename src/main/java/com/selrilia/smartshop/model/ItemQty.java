/*
 * Records one quantity entry for an item, with local and remote ids, the item id, an entry type, a
 * reference id, a quantity, a date, and a modified status and date. Every field, including the
 * quantity and both dates, is kept as a String, so numeric or date handling happens in callers.
 */
package com.selrilia.smartshop.model;

public class ItemQty {

	private String id;
	private String remoteId;
	private String itemId;
	private String entryType;
	private String refId;
	private String qty;
	private String date;
	private String modifiedStatus;
	private String modifiedDate;
	
	public ItemQty() {
		
	}

	/**
	 * Takes the nine values in field order. Because all of them are Strings, swapping two
	 * arguments, such as qty and refId, compiles without error and stores each value in the wrong
	 * field.
	 */
	public ItemQty(String id, String remoteId, String itemId, String entryType, String refId, String qty, String date, String modifiedStatus, String modifiedDate) {
		this.id = id;
		this.remoteId = remoteId;
		this.itemId = itemId;
		this.entryType = entryType;
		this.refId = refId;
		this.qty = qty;
		this.date = date;
		this.modifiedStatus = modifiedStatus;
		this.modifiedDate = modifiedDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getEntryType() {
		return entryType;
	}

	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getModifiedStatus() {
		return modifiedStatus;
	}

	public void setModifiedStatus(String modifiedStatus) {
		this.modifiedStatus = modifiedStatus;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
