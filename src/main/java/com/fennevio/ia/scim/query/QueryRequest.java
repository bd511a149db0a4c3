/*
 * Body of a search request, bound field by field through JAXB; every field is null when absent,
 * except schemas, which starts as a new set holding the search-request URN.
 */
package com.fennevio.ia.scim.query;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class QueryRequest {

	public static final String SCHEMA = "urn:ietf:params:scim:api:messages:2.0:SearchRequest";
	
	/**
	 * Attribute names to include; AttributeFilter rejects a request that sets both this and
	 * excludedAttributes.
	 */
	private Set<String> attributes;
	/**
	 * Boxed so an omitted count or startIndex stays null, distinct from zero.
	 */
	private Integer count;
	private Set<String> excludedAttributes;
	private String filter;
	/**
	 * The double-brace initialiser creates an anonymous HashSet subclass per instance; setSchemas
	 * replaces the set rather than adding to it.
	 */
	private Set<String> schemas = new HashSet<String>() {{ add(SCHEMA); }};
	private String sortBy;
	private String sortOrder;
	private Integer startIndex;

	public Set<String> getAttributes() {
		return attributes;
	}

	public Integer getCount() {
		return count;
	}

	public Set<String> getExcludedAttributes() {
		return excludedAttributes;
	}

	public String getFilter() {
		return filter;
	}

	public Set<String> getSchemas() {
		return schemas;
	}

	public String getSortBy() {
		return sortBy;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public Integer getStartIndex() {
		return startIndex;
	}

	public void setAttributes(Set<String> attributes) {
		this.attributes = attributes;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setExcludedAttributes(Set<String> excludedAttributes) {
		this.excludedAttributes = excludedAttributes;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setSchemas(Set<String> schemas) {
		this.schemas = schemas;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}
	
}
