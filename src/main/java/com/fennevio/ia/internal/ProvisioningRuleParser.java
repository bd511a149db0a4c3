/*
 * Builds AccessRule objects from the "provisioning" array of a JSON map, one per entry that has a
 * "phonestates" array. Each phone state whose "os" is absent or equals "Android" (ignoring case)
 * becomes an OsRulesChecker condition on that rule, and other phone states are skipped.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonArray;
import unnamed.JsonMap;

/**
 * The parser to parse the provisioning rule from JSON.
 */
public final class ProvisioningRuleParser {
	private Context context;

	/**
	 * Constructor with the application context.
	 * 
	 * @param context Application context.
	 */
	public ProvisioningRuleParser(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Main function to iterate the JSON and set all parsed values in the object model.
	 * 
	 * @param jsonObject JSON to be parsed.
	 * @return The object model.
	 */
	public final List<AccessRule> parse(JsonMap jsonObject) {
		List<AccessRule> values = new ArrayList<AccessRule>();

		// A missing "provisioning" key gives an empty list. The casts here and below throw
		// ClassCastException if the JSON holds a different type.
		JsonArray provisioning = (JsonArray) jsonObject.get("provisioning");
		if (provisioning != null) {
			for (int i = 0; i < provisioning.size(); i++) {
				JsonMap provisioningObject = (JsonMap) provisioning.get(i);
				JsonArray phoneStates = (JsonArray) provisioningObject.get("phonestates");
				if (phoneStates != null) {
					AccessRule rule = new AccessRule();
					String outcome = (String) provisioningObject.get("outcome");
					String message = (String) provisioningObject.get("message");
					// The cast needs "ruleid" to be a Long or absent.
					Long ruleId = (Long) provisioningObject.get("ruleid");
					rule.setAction(outcome);
					rule.setName(message);
					rule.setId(ruleId);
					for (int j = 0; j < phoneStates.size(); j++) {
						JsonMap phoneStateObject = (JsonMap) phoneStates.get(j);
						String os = (String) phoneStateObject.get("os");
						if (os == null || os.equalsIgnoreCase("Android")) {
							boolean hasKeystore = phoneStateObject.containsKey("keystore");
							boolean hasOSVersion = phoneStateObject.containsKey("osversion");
							boolean hasMinVersion = phoneStateObject.containsKey("minosversion");
							boolean hasMaxVersion = phoneStateObject.containsKey("maxosversion");
							boolean rootedKey = phoneStateObject.containsKey("isRooted");
							// Each phone state gets its own checker. Only keys that are present
							// are set, so absent ones keep the checker's defaults.
							OsRulesChecker condition = new OsRulesChecker(context);
							if (hasKeystore) {
								condition.setKeystore((String) phoneStateObject.get("keystore"));
							}
							if (hasOSVersion) {
								// Versions are stored as strings and parsed, so "28" gives 28. A
								// non-numeric string throws NumberFormatException.
								condition.setOsVersion(Integer.valueOf((String) phoneStateObject.get("osversion")).intValue());
							}
							if (hasMinVersion) {
								condition.setMinOsVersion(Integer.valueOf((String) phoneStateObject.get("minosversion")).intValue());
							}
							if (hasMaxVersion) {
								condition.setMaxOsVersion(Integer.valueOf((String) phoneStateObject.get("maxosversion")).intValue());
							}
							if (rootedKey) {
								condition.setRooted((String) phoneStateObject.get("isRooted"));
							}
							rule.addCondition(condition);
						}
					}
					// Drops rules whose phone states all named another OS, such as an entry that
					// lists only "iOS".
					if (rule.getConditionCount() > 0) {
						values.add(rule);
					}
				}

			}
		}

		return values;
	}
}
