/*
 * Lets the user search all channels and browse the results in pages, grouped under public and
 * private section titles. Each page is fetched from the server with the search text, and every
 * channel becomes an image row carrying that channel. The section adapter reads the channel back
 * to pick its section from whether member approval is required. Tapping a row opens that channel's
 * page.
 */
package com.jalladex.view.page.community.channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.ActionHandle;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.paging.PageLoadListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.section.SectionAdapter;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.community.CommunityUtils;
import com.jalladex.view.page.list.AbstractUIBListSubPage;
import com.jalladex.view.uicomponents.UIBSectionAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

public class FindChannelPage extends AbstractUIBListSubPage {

	public FindChannelPage(@NonNull MainView mainView) {
		// Registers two row types: section titles from the adapter and channel rows from
		// createItemParams.
		super(mainView, UIBListSectionTitle.Params.class, UIBImageRowItem.Params.class);
	}

	@Override @NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.FIND_A_CHANNEL;
	}
	
	@Override
	public String getPageUniqueID() {
		return "FindChannelSubPage" + super.getPageUniqueID();
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.find_a_channel;
	}

	//================================================================
	// Components init + UI refresh
	//================================================================

	@Override
	public void initComponents(View interfaceView) {
		super.initComponents(interfaceView);
		
		setOnItemClickListener(new ItemClickListener<Channel>() {
			@Override
			public void onItemClicked(@Nullable Channel channel, @NonNull ActionHandle actionHandle) {
				// A null item opens nothing, but the handle is still finished.
				if (channel != null) openPage(new ChannelPage(mainView, channel.id));
				actionHandle.finish();
			}
		});
	}
	
	/**
	 * Rows are keyed by channel id.
	 */
	protected int getChannelId(@NonNull Channel channel) {
		return channel.id;
	}
	
	@Override
	protected int getItemId(@NonNull AbstractResource resource) {
		return getChannelId((Channel) resource);
	}
	
	/**
	 * Builds a row without an image outline and attaches the channel so the click listener and
	 * section adapter can read it back.
	 */
	protected AbstractUIBParams createChannelRowParams(@NonNull Channel channel) {
		return new UIBImageRowItem.Params(controller.getMainActivity())
				.setImage(CommunityUtils.getChannelImage(channel))
				.setHasImageOutline(false)
				.setTitle(channel.name)
				.setDescription(channel.description)
				.setAssociatedObject(channel);
	}
	
	@Override
	protected AbstractUIBParams createItemParams(@NonNull AbstractResource resource) {
		return createChannelRowParams((Channel) resource);
	}

	@Override
	protected void loadItems(int pageNumber, int countPerPage, @NonNull String _searchQuery, @NonNull final PageLoadListener listener) {
		// Search and paging happen on the server; the result, null on failure, goes straight to
		// the listener.
		controller.getApiClient().getChannels(pageNumber, countPerPage, _searchQuery, new GetRequestCallBack<ResourcesListResource<Channel>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<Channel> newChannels) {
				listener.onResultLoaded(newChannels);
			}
		});
	}
	
	@Nullable
	@Override
	protected SectionAdapter<AbstractUIBParams> createAdapter() {
		return new UIBSectionAdapter<AbstractUIBParams>(controller.getMainActivity()) {
			@Override @NonNull
			public String getSectionKey(@Nullable AbstractUIBParams item) {
				// Items with no associated channel, such as a null item, fall into the public
				// section.
				Channel channel = (Channel) AbstractUIBParams.getAssociatedObject(item);
				// Channels that need member approval are grouped as private; for example, a
				// channel with member_approval_required true goes under the private title.
				if (channel != null && channel.member_approval_required) return "private";
				return "public";
			}
			
			@Override @NonNull
			protected String getSectionTitle(@NonNull String key) {
				// Maps the two keys to localized titles; any other key gets an empty title, though
				// getSectionKey only yields these two.
				if ("public".equals(key)) {
					return controller.getMainActivity().getString(R.string.public_channels);
				} else if ("private".equals(key)) {
					return controller.getMainActivity().getString(R.string.private_channels);
				} else return "";
			}
		};
	}
}
