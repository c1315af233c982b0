/*
 * Owns the listener list and hands that same list to CommunityModel, so listeners added here are
 * the ones it notifies. The list is copy-on-write, so adding or removing during a notification
 * loop leaves that loop's iteration unchanged.
 */
package com.jalladex.model;

import androidx.annotation.NonNull;

import com.jalladex.model.listeners.ModelListenerAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import controller.AppController;

public class AppModel {

	private final List<ModelListenerAdapter> listeners = new CopyOnWriteArrayList<>();
	private final CommunityModel communityModel;

	public AppModel(@NonNull AppController controller) {
		communityModel = new CommunityModel(controller.getApiClient(), listeners);
	}

	public CommunityModel getCommunityModel() {
		return communityModel;
	}

	public void addModelListener(@NonNull ModelListenerAdapter listener) {
		listeners.add(listener);
	}

	public void removeModelListener(@NonNull ModelListenerAdapter listener) {
		listeners.remove(listener);
	}
}
