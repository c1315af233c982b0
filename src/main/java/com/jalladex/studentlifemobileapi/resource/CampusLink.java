package com.jalladex.studentlifemobileapi.resource;

/** A link to a campus resource: link_type "web" (opens url) or "noop" (nothing to open). */
public class CampusLink extends AbstractResource {
	public static final String LINK_TYPE_WEB = "web";
	public static final String LINK_TYPE_NOOP = "noop";

	public String name;
	public String description;
	public String link_type;
	public String url;

	/** True when tapping the link opens nothing: a "noop" link, or a web link without url. */
	public boolean isNoop() {
		return LINK_TYPE_NOOP.equals(link_type) || url == null || url.trim().isEmpty();
	}
}
