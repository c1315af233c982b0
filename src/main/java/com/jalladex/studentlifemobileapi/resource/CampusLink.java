package com.jalladex.studentlifemobileapi.resource;

public class CampusLink extends AbstractResource {
	public static final String LINK_TYPE_WEB = "web";
	public static final String LINK_TYPE_NOOP = "noop";

	public String name;
	public String description;
	public String link_type;
	public String url;

	/** True for a "noop" link, or a web link without url. */
	public boolean isNoop() {
		// trim makes a url of only spaces count as noop too.
		return LINK_TYPE_NOOP.equals(link_type) || url == null || url.trim().isEmpty();
	}
}
