/*
 * Holds a credential's status as a plain bean of a status text, start and expiry dates and an
 * active flag, each set on its own.
 */
package com.fennevio.ia.scim.ftress;

import java.util.Date;

/**
 * Class representing the status of a credential.
 *
 */
public class Status
{
	//Members
	private String status;
	private Date startDate;
	private Date expiryDate;
	/**
	 * Defaults to false until setActive is called; this class does not derive it from the dates.
	 */
	private boolean active;
	
	public Date getExpiryDate()
	{
		return expiryDate;
	}
	
	public Date getStartDate()
	{
		return startDate;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	public void setExpiryDate(Date expiryDate)
	{
		this.expiryDate = expiryDate;
	}
	
	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
}
