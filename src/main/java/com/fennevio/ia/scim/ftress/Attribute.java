package com.fennevio.ia.scim.ftress;

/**
 * Represents an attribute with its value, type and whether it is read-only
 */
public class Attribute
{
	//MEMBERS
	private String name;
	private String value;
	private boolean readOnly;
	/**
	 * Left null by the default constructor, where readOnly also starts false.
	 */
	private AttributeType type;
	
	/**
	 * Default constructor
	 */
	public Attribute()
	{
	}

	/**
	 * Constructor
	 * @param name attribute name
	 * @param value value string 
	 */
	public Attribute(String name, String value)
	{
		// Defaults to a writable STRING attribute, so callers only supply a name and value.
		this(name, value, AttributeType.STRING, false);
	}
	
	/**
	 * Constructor
	 * @param name attribute name
	 * @param value value string
	 * @param type attribute type
	 * @param readOnly read or write
	 */
	public Attribute(String name, String value, AttributeType type, boolean readOnly)
	{
		// Nothing is checked, so a null name, value or type is stored as given.
		this.name = name;
		this.value = value;
		this.type = type;
		this.readOnly = readOnly;
	}
	
	//ACCESSORS
	/**
	 * Get the attribute name
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Get the attribute type
	 * @return the type
	 */
	public AttributeType getType()
	{
		return type;
	}

	/**
	 * Get the attribute value
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * isReadOnly flag
	 * @return the readOnly
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}

	//MUTATORS
	/**
	 * Set the name
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Set the readOnly flag
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	/**
	 * Set the type
	 * @param type the type to set
	 */
	public void setType(AttributeType type)
	{
		this.type = type;
	}

	/**
	 * Set the value
	 * @param value the value to set
	 */
	public void setValue(String value)
	{
		this.value = value;
	}
}
