/*
 * Empty callbacks; subclasses override only the events they need.
 */
package com.jalladex.model.listeners;

public class ModelListenerAdapter {

	public void onChannelInvitationsChanged() {
	}
}
