/*
 * One row of the campuses answer; fields match JSON keys.
 */
package com.jalladex.middlewareapi.resource;

public class Campuses {
	public String Campus;
	public String CampusDescr;
	public String CollegeDescr;
	public String DistrictCode;
}
