/*
 * List response wrapping an array of resources with paging totals, bound by JAXB through its
 * fields; schemas defaults to the list-response URN.
 */
package com.fennevio.ia.scim.query;

import com.fennevio.ia.scim.resources.Resource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class QueryResponse<T extends Resource>  {

	public static final String SCHEMA = "urn:ietf:params:scim:api:messages:2.0:ListResponse";
	
	private Long startIndex;
	private Long itemsPerPage;
	
	private String[] schemas = { SCHEMA };
	private Long totalResults;
	private T[] resources;
	
	
	/**
	 * JAXB needs a no-argument constructor; this one leaves every field except schemas null.
	 */
	public QueryResponse() { };
	
	/**
	 * Takes the total from the array length, so an array of 3 reports totalResults 3; startIndex
	 * and itemsPerPage stay null.
	 */
	public QueryResponse(T[] resources) {
		this.totalResults = (long)resources.length;
		this.resources = resources;
	}
	
	/**
	 * Lets the total differ from the array length, e.g. a page of 10 resources out of 250 matches.
	 */
	public QueryResponse(T[] resources, long totalResults ) {
		this.totalResults = totalResults;
		this.resources = resources;
	}
	
	public Long getItemsPerPage() {
		return itemsPerPage;
	}

	public T[] getResources() {
		return resources;
	}

	public String[] getSchemas() {
		return schemas;
	}

	public Long getStartIndex() {
		return startIndex;
	}

	public Long getTotalResults() {
		return totalResults;
	}

	public void setItemsPerPage(Long itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public void setResources(T[] resources) {
		this.resources = resources;
	}

	public void setSchemas(String[] schemas) {
		this.schemas = schemas;
	}

	public void setStartIndex(Long startIndex) {
		this.startIndex = startIndex;
	}

	public void setTotalResults(Long totalResults) {
		this.totalResults = totalResults;
	}
	
}
