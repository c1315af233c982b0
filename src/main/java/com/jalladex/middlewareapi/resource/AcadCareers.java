package com.jalladex.middlewareapi.resource;

/** An academic career offered in a term. */
public class AcadCareers {
	public String Code;
	public String Descr;
}
