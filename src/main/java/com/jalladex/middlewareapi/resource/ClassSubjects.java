package com.jalladex.middlewareapi.resource;

/** A class subject; several codes may share one description. */
public class ClassSubjects {
	public String Subject;
	public String SubjectDescr;
}
