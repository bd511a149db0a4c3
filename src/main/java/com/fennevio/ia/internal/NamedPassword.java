package com.fennevio.ia.internal;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A name and password pair, together with an alias and a type.
 */
public class NamedPassword implements Cloneable, Clearable,
		Serializable {

	/**
	 * Defaults for instances built without an alias or type.
	 */
	private String alias = "NONE";

	private String name = null;

	private String type = "String";

	private char[] password = null;

	/**
	 * Creates an empty NamedPassword.
	 */
	public NamedPassword() {

	}

	/**
	 * Creates a new NamedPassword with the specified name and password.
	 * 
	 * @param name
	 *            the name of the password
	 * @param pass
	 *            the password
	 */
	public NamedPassword(String name, char[] pass) {
		this.name = name;
		// Stored, not copied, so clear() zeroes the caller's array too.
		password = pass;
	}

	public NamedPassword(String alias, String name, String type, char[] pass) {
		this.name = name;
		this.alias = alias;
		this.type = type;
		this.password = pass;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final char[] getPassword() {
		return password;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final void setPassword(char[] password) {
		this.password = password;
	}

	@Override
	public final void clear() {
		// Does nothing if no password has been set.
		if (password != null) {
			Arrays.fill(password, (char) 0);
		}
	}

	/**
	 * Creates a shallow copy of this NamedPassword; the copy shares the
	 * password array.
	 * 
	 * @return a copy of this NamedPassword
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		// The clone shares the password array, so clearing either one clears both.
		Object cloned = super.clone();

		return cloned;
	}

	/**
	 * Checks whether two NamedPasswords have the same name and password.
	 * 
	 * @param obj
	 *            the object to check for equality
	 * @return true if the name and password both match
	 */
	public boolean equals(Object obj) {
		if (obj instanceof NamedPassword) {
			final NamedPassword other = (NamedPassword) obj;
			// Alias and type are ignored. Two null names are treated as equal.
			if ((other.name == null ? name == null : other.name.equals(name))
					&& Arrays.equals(other.password, password)) {
				return true;
			}
		}
		return false;
	}

	public final String getType() {
		return type;
	}

	public int hashCode() {
		// Consistent with equals, since toString depends only on name and the password's
		// characters.
		return toString().hashCode();
	}

	/**
	 * Gets the name associated with this NamedPassword.
	 * 
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	public String toString() {
		return new StringBuffer().append("\"").append(name).append("\"=\"")
				.append(password == null ? "null" : new String(password)).append("\"").toString();

	}

	public final String getAlias() {
		return alias;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}
}
