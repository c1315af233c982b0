package com.jalladex.controller.service.analytics;

/**
 * The screens that analytics events are reported from.
 */
public enum AnalyticsContext {
	FIND_A_CHANNEL,
	COMMUNITY_CHANNEL,
	CHANNEL_INFO,
	CHANNEL_INVITATIONS,
	CHANNEL_MEMBERS_LIST,
	MEMBER_PROFILE,
	ENROLLMENT_SEARCH,
	ENROLLMENT_SEARCHABLE_LIST,
	ENROLLMENT_CLASSES
}
