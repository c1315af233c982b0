package com.jalladex.middlewareapi.resource;

/** A campus and its college. */
public class Campuses {
	public String Campus;
	public String CampusDescr;
	public String CollegeDescr;
	public String DistrictCode;
}
