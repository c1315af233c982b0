package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.ScopingFields;

/** The app's configuration: the institution and the enrollment search fields. */
public class AppConfiguration extends AbstractResource {
	public String institution;
	public ScopingFields scoping_fields;
}
