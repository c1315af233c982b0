/*
 * Search scoping settings from the app configuration: a full time range search flag and the field
 * definitions that SearchField.listFrom wraps, one search field per definition and in the same
 * order.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.util.List;

public class ScopingFields extends AbstractResource {
	public boolean enablefulltimerangesearch;
	public List<FieldDefinition> fields;

	/** visual_type 1 text, 3 spinner, 5 checkbox. */
	public static class FieldDefinition extends AbstractResource {
		public String key;
		public String displayString;
		public boolean searchablefield;
		public String value;
		public boolean is_boolean;
		public int visual_type;
		/** UI flag, not parsed. */
		public transient boolean isInitialized;
	}
}
