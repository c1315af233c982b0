package com.jalladex.model.listeners;

/**
 * Told of the model's changes; override the ones of interest.
 */
public class ModelListenerAdapter {

	public void onChannelInvitationsChanged() {
	}
}
