/*
 * One row of the acad_careers answer; fields match JSON keys.
 */
package com.jalladex.middlewareapi.resource;

public class AcadCareers {
	public String Code;
	public String Descr;
}
