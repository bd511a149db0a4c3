/*
 * Decides which attribute names a response includes, from a query's 'attributes' or
 * 'excludedAttributes' list. Both lists are lowercased here and names are lowercased in
 * isReturned, so matching ignores case; each answer is memoised per lowercased name.
 */
package com.fennevio.ia.scim.query;

import com.fennevio.ia.internal.ScimException;
import com.fennevio.ia.scim.resources.Schema;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AttributeFilter {
	
	private Set<String> attributes;
	private Set<String> excludedAttributes;
	private Map<String, Boolean> returnedCache;

	public AttributeFilter(QueryRequest query) throws ScimException {
		if (query.getAttributes() != null && query.getExcludedAttributes() != null)
			throw new ScimException("invalidSyntax", "'attributes' and 'excludedAttributes' are mutually exclusive");

		if (query.getAttributes() != null) {
			attributes = new HashSet<String>();
			for (String attribute : query.getAttributes())
				attributes.add(attribute.toLowerCase());
		}
		if (query.getExcludedAttributes() != null) {
			excludedAttributes = new HashSet<String>();
			for (String attribute : query.getExcludedAttributes())
				excludedAttributes.add(attribute.toLowerCase());
		}
		
		this.returnedCache = new HashMap<String, Boolean>();
	}

	/**
	 * True when the set holds the name itself or any dotted prefix of it: for "name.givenname" it
	 * checks the whole name, then "name"; for "a.b.c" also "a.b", so listing a parent covers its
	 * sub-attributes.
	 */
	private static boolean matches(String name, Set<String> set) {
		if (set.contains(name))
			return true;
		
		// check subattributes
		String[] names = name.split("\\.");
		if (names.length == 0)
			return false;
		
		String fullName = names[0];
		for (int i = 1; i < names.length; i++) {
			if (set.contains(fullName))
				return true;
			
			fullName += "." + names[i];
		}
		
		return false;
	}

	public boolean isAnyReturned(Set<String> names) throws ScimException  {
		for (String name : names)
			if (isReturned(name))
				return true;

		return false;
	}

	public boolean isReturned(String name) throws ScimException {
		return isReturned(name, Schema.Attribute.Returned.DEFAULT);
	}

	/**
	 * ALWAYS and NEVER are answered before the cache is consulted; every other mode shares one
	 * cached result per name, so a name first evaluated under one such mode keeps that answer.
	 */
	public boolean isReturned(String name, Schema.Attribute.Returned returned) throws ScimException {
		if (attributes != null && excludedAttributes != null)
			throw new ScimException("invalidSyntax", "'attributes' and 'excludedAttributes' are mutually exclusive");

		if (returned == Schema.Attribute.Returned.ALWAYS)
			return true;

		if (returned == Schema.Attribute.Returned.NEVER)
			return false;

		name = name.toLowerCase();

		if (returnedCache.containsKey(name))
			return returnedCache.get(name);

		// With neither list set every name is returned; an attributes list acts as a whitelist, an
		// excludedAttributes list as a blacklist.
		boolean retval = true;

		// check names
		if (attributes != null)
			retval = AttributeFilter.matches(name, attributes);
		else if (excludedAttributes != null && AttributeFilter.matches(name, excludedAttributes))
			retval = false;

		returnedCache.put(name, retval);

		return retval;
	}

}
