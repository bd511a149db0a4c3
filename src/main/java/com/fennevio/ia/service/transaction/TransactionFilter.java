package com.fennevio.ia.service.transaction;

import java.util.Date;

/**
 * This class allow the App Client to setup filtering criteria for searches of Transaction related
 * information. A valid Transaction filter must set one or more filtering criteria. If multiple
 * criteria are specified they are considered in AND to qualify a Transaction object as filtered.
 * 
 * It is possible to filter the information of a transaction based on
 * <ul>
 * <li>a lower bound and an upper bound for the date of creation of the transaction</li>
 * <li>the unique transaction identifier</li>
 * <li>a transaction status</li>
 * </ul>
 * 
 */
public class TransactionFilter {

	/**
	 * The Date fields hold the caller's objects, not copies, so changing a Date after setFrom or
	 * setTo changes the filter. The setters do not check that from precedes to.
	 */
	private Date from;
	/**
	 * As a primitive int, id defaults to 0, so an unset id reads as 0 and cannot be told apart
	 * from a filter set to id 0.
	 */
	private int id;
	private String status;
	private Date to;

	/**
	 * Get the start date for the transaction's date range.
	 * 
	 * @return the start date for the transaction date range.
	 */
	public Date getFrom() {
		return this.from;
	}

	/**
	 * Get the transaction id in the filter.
	 * 
	 * @return the transaction id in the filter.
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * Get the status to be filtered for transactions.
	 * 
	 * @return the value of the transaction's status in the filter.
	 */
	public String getStatus() {
		return this.status;
	}

	/**
	 * Get the end date for the transaction's date range.
	 * 
	 * @return the end date for the transaction date range.
	 */
	public Date getTo() {
		return this.to;
	}

	/**
	 * Set the start date for the transaction's date range.
	 * 
	 * @param from
	 *            the start date for the transaction's date range.
	 */
	public void setFrom(Date from) {
		this.from = from;
	}

	/**
	 * Set the optional transaction id to use as filter for transactions.
	 * 
	 * @param id
	 *            the transaction id to be filtered.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Set the optional status to be filtered for transactions.
	 * 
	 * @param status
	 *            the value of the status to be filtered.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Set the end date for the transaction's date range.
	 * 
	 * @param to
	 *            the end date for the transaction's date range.
	 */
	public void setTo(Date to) {
		this.to = to;
	}

}
