/*
 * Lists the value types an attribute can carry; each constant is bound to an XML name by
 * XmlEnumValue and prints that same name from toString.
 */
package com.fennevio.ia.scim.ftress;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Enumeration for the supported attribute types in the system.
 */
@XmlEnum
public enum AttributeType 
{
	@XmlEnumValue("string") STRING 
	{
		// Each constant overrides toString to give its lowercase wire name, e.g. DATETIME prints
		// dateTime, so keep it equal to the XmlEnumValue text.
		public final String toString()
		{
			return "string"; 
		}
	},
	
	@XmlEnumValue("dateTime") DATETIME 
	{
		public final String toString()
		{
			return "dateTime";
		}
	},
	
	@XmlEnumValue("integer") INTEGER 
	{
		public final String toString()
		{
			return "integer";
		}
	},
	
	@XmlEnumValue("long") LONG 
	{
		public final String toString()
		{
			return "long";
		}
	},

	@XmlEnumValue("boolean") BOOLEAN 
	{
		public final String toString()
		{
			return "boolean";
		}
	}
}
