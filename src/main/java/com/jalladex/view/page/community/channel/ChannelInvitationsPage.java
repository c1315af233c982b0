/*
 * Lists the user's channel invitations as a paged list without search, taking them from the
 * community model instead of the server. Paging is done in memory by slicing the model's list. An
 * empty list removes the page: it closes directly when on top, otherwise it is removed from the
 * page stack on the UI thread. A model listener refreshes the list whenever the invitations
 * change, and tapping an invitation opens that channel's page. Each typed getter casts the generic
 * resource to a membership request and reads one field, giving subclasses a typed hook to
 * override.
 */
package com.jalladex.view.page.community.channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.image.ImageSource;
import com.jalladex.androidutils.view.listeners.ActionHandle;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.paging.PageLoadListener;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.model.listeners.ModelListenerAdapter;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.view.MainView;
import com.jalladex.view.page.community.CommunityUtils;
import com.jalladex.view.page.list.AbstractResourceListSubPage;

import java.util.ArrayList;
import java.util.List;

public class ChannelInvitationsPage extends AbstractResourceListSubPage {

	public ChannelInvitationsPage(MainView mainView) {
		super(mainView);
	}

	@Override @NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CHANNEL_INVITATIONS;
	}
	
	@Override
	public String getPageUniqueID() {
		return "ChannelInvitationsSubPage" + super.getPageUniqueID();
	}
	
	@Override
	protected boolean isSearchEnabled() {
		return false;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.channel_invitations;
	}

	//================================================================
	// Components init + UI refresh
	//================================================================
	
	@Override
	public void initComponents(View interfaceView) {
		super.initComponents(interfaceView);
		
		// Search is disabled through isSearchEnabled, so its button is hidden as well.
		setSearchButtonVisible(false);
		
		// Keeps the shown list in step with the invitations held by the model.
		addModelListener(new ModelListenerAdapter() {
			@Override
			public void onChannelInvitationsChanged() {
				refreshUI();
			}
		});
		
		setOnItemClickListener(new ItemClickListener<ChannelMembershipRequest>() {
			@Override
			public void onItemClicked(@Nullable ChannelMembershipRequest item, @NonNull ActionHandle actionHandle) {
				if (item == null) return;
				// Opens the invited channel through the request's channel_id, not the request's
				// own id.
				openPage(new ChannelPage(mainView, item.channel_id));
				actionHandle.finish();
			}
		});
	}
	
	/**
	 * List items are keyed by the membership request's own id rather than by its channel id.
	 */
	protected int getRequestId(@NonNull ChannelMembershipRequest item) {
		return item.id;
	}
	
	@Override
	protected int getItemId(@NonNull AbstractResource resource) {
		return getRequestId((ChannelMembershipRequest) resource);
	}
	
	protected ImageSource getChannelImage(@NonNull ChannelMembershipRequest item) {
		return CommunityUtils.createChannelImage(item.channel_image);
	}
	
	@Override
	protected ImageSource getItemImage(@NonNull AbstractResource resource) {
		return getChannelImage((ChannelMembershipRequest) resource);
	}
	
	protected String getChannelName(@NonNull ChannelMembershipRequest item) {
		return item.channel_name;
	}
	
	@Override
	protected String getItemTitle(@NonNull AbstractResource resource) {
		return getChannelName((ChannelMembershipRequest) resource);
	}
	
	protected String getChannelDescription(@NonNull ChannelMembershipRequest item) {
		return item.channel_description;
	}
	
	@Override
	protected String getItemDescription(@NonNull AbstractResource resource) {
		return getChannelDescription((ChannelMembershipRequest) resource);
	}
	
	//================================================================
	// Private methods
	//================================================================
	
	@Override
	protected void loadItems(int pageNumber, int countPerPage, @NonNull String searchText, @NonNull PageLoadListener listener) {
		// Reads the whole list held by the model; no network call is made here.
		List<ChannelMembershipRequest> fullItemsForCurrentAccount = controller.getModel().getCommunityModel().getChannelInvitations();
		// When the list is empty the page closes and the listener is not called.
		if (closeIfEmpty(fullItemsForCurrentAccount)) return;

		List<ChannelMembershipRequest> items = new ArrayList<>();
		int start = (pageNumber - 1) * countPerPage; //Convert the 1-based page to the list index of its first item
		int i = start;
		// Last index of the page; for example, page 2 with 20 per page gives start 20 and max 39.
		int max = start + countPerPage - 1;
		// The loop is bounded by i through the break, not by start; it copies indexes
		// start up to start+countPerPage-1 and stops early at the list's end.
		while (start <= max) {
			// i < 0 catches a page number below 1, and i >= size stops a part-filled last page:
			// with 25 items, page 2 of 20 copies indexes 20 to 24.
			if (i > max || i < 0 || i >= fullItemsForCurrentAccount.size()) {
				break;
			}
			items.add(fullItemsForCurrentAccount.get(i));
			i++;
		}
		
		// A page past the end is still reported, as an empty list.
		listener.onItemsLoaded(items);
	}
	
	private boolean closeIfEmpty(@NonNull List<ChannelMembershipRequest> requests) {
		if (requests.isEmpty() == false) return false;
		
		// On top, the page closes as an automatic action; otherwise it is removed from the page
		// stack through a task posted to the UI thread.
		if (mainView.getPageManager().getTopPage() == this) {
			closeSubPageAsAutomaticAction();
		} else {
			controller.getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainView.getPageManager().removePage(ChannelInvitationsPage.this);
				}});
		}
		return true;
	}
}
