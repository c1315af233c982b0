package com.jalladex.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.jalladex.model.listeners.ModelListenerAdapter;
import com.jalladex.studentlifemobileapi.APIClient;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The community data of the signed-in account: its pending channel invitations, the selection that
 * waits to be opened, and the community operation under way.
 */
public class CommunityModel {

	private final APIClient apiClient;
	private final List<ModelListenerAdapter> listeners;
	@Nullable private List<ChannelMembershipRequest> channelInvitations;
	@Nullable private Pair pendingSelection;
	/**
	 * volatile because it is read and written from different threads without the object lock.
	 */
	@Nullable private volatile String pendingOperation;

	CommunityModel(@NonNull APIClient apiClient, @NonNull List<ModelListenerAdapter> listeners) {
		this.apiClient = apiClient;
		this.listeners = listeners;
	}

	/**
	 * The pending invitations, loaded from the API on first use; empty when they can't be loaded.
	 */
	@WorkerThread @NonNull
	public synchronized List<ChannelMembershipRequest> getChannelInvitations() {
		if (channelInvitations == null) loadChannelInvitations();
		// Returns a copy, so callers can't change the cache. A failed load leaves the cache null,
		// so the next call tries again.
		return channelInvitations == null ? new ArrayList<>() : new ArrayList<>(channelInvitations);
	}

	@WorkerThread
	public void reloadChannelInvitations() {
		// Listeners are told even when the reload failed; reading the list then triggers another
		// load.
		loadChannelInvitations();
		for (ModelListenerAdapter listener : listeners) listener.onChannelInvitationsChanged();
	}

	@WorkerThread
	private synchronized void loadChannelInvitations() {
		GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> request = new GetRequestCallBack<>();
		apiClient.getChannelInvitations(request);
		// Blocks until the API answers, so this must never run on the main thread.
		ResourcesListResource<ChannelMembershipRequest> result = request.waitAndGetResult().getFirst();
		channelInvitations = result == null ? null : result.resourcesList;
	}

	public void setPendingSelection(@Nullable Pair selection) {
		pendingSelection = selection;
	}

	/**
	 * The membership operation under way, if any; null when none runs.
	 */
	@Nullable
	public String getPendingOperation() {
		return pendingOperation;
	}

	public void setPendingOperation(@Nullable String operation) {
		pendingOperation = operation;
	}
}
