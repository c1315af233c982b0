/*
 * The app_configuration answer; scoping_fields is parsed from its nested object.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.ScopingFields;

public class AppConfiguration extends AbstractResource {
	public String institution;
	public ScopingFields scoping_fields;
}
