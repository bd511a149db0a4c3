/*
 * Adds to Policy one minDiffChars setting, stored as a string like the rest.
 */
package com.fennevio.ia.scim.ftress.policy;

public class UsernamePolicy extends Policy {
	
	private String minDiffChars;

	public String getMinDiffChars() {
		return minDiffChars;
	}

	public void setMinDiffChars(String minDiffChars) {
		this.minDiffChars = minDiffChars;
	}
	
}
