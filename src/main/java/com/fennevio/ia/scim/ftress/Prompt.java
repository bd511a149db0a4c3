package com.fennevio.ia.scim.ftress;

/**
 * Class representing a prompt.
 *
 */
public class Prompt
{	
	//MEMBERS
	private String value;
	/**
	 * Display text, kept apart from value; both start null.
	 */
	private String display;
	
	/**
	 * Default constructor
	 */
	public Prompt()
	{
	}

	/**
	 * Get the display string
	 * @return the display
	 */
	public String getDisplay()
	{
		return display;
	}

	/**
	 * Get the prompt value
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Set the display text
	 * @param display the display to set
	 */
	public void setDisplay(String display)
	{
		this.display = display;
	}

	/**
	 * Set the prompt value
	 * @param value the value to set
	 */
	public void setValue(String value)
	{
		this.value = value;
	}
}
