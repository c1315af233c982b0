/*
 * One row of the terms answer; fields match JSON keys.
 */
package com.jalladex.middlewareapi.resource;

public class Terms {
	public String TermNo;
	public String TermDescr;
	public String AcadCareer;
}
