package com.jalladex.middlewareapi.resource;

/** Several codes may share one description. */
public class ClassSubjects {
	/**
	 * Pick by Subject, not SubjectDescr, since descriptions can repeat.
	 */
	public String Subject;
	public String SubjectDescr;
}
