package com.jalladex.middlewareapi.resource;

/** An enrollment term. */
public class Terms {
	public String TermNo;
	public String TermDescr;
	public String AcadCareer;
}
