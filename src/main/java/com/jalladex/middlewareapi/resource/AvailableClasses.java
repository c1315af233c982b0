package com.jalladex.middlewareapi.resource;

/** A class found by the class search; Days like "MoWe", times like "09:00 AM". */
public class AvailableClasses {
	/**
	 * These capitalized names must equal the middleware's JSON keys for reflective parsing.
	 */
	public String Subject;
	public String CatalogNbr;
	public String Descr;
	public String Days;
	public String StartTime;
	public String EndTime;
}
