/*
 * Shows the full, searchable, paged member list of one channel as image rows with round pictures.
 * Each page of members is fetched from the server with the search text and handed to the base list
 * page, which turns each resource into row params through createItemParams. Each row carries its
 * member as the associated object, so a tap reads it back and opens that member's profile through
 * a public static helper that other code can also call.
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
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.community.CommunityUtils;
import com.jalladex.view.page.list.AbstractUIBListSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

public class ChannelMembersPage extends AbstractUIBListSubPage {
	
	/**
	 * Channel whose members are listed; passed to every page request.
	 */
	private final int channelId;

	public ChannelMembersPage(@NonNull MainView mainView, int channelId) {
		// Registers the only row type this list uses.
		super(mainView, UIBImageRowItem.Params.class);
		this.channelId = channelId;
	}
	
	public static void openMemberProfile(@NonNull MainView mainView, @Nullable ChannelMember member) {
		// A null member does nothing; otherwise the member_type code picks the kind of profile
		// page and member_id picks the member.
		if (member == null) return;
		CommunityUtils.openMemberPage(mainView, CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(member.member_type), member.member_id);
	}

	@Override @NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CHANNEL_MEMBERS_LIST;
	}
	
	@Override
	public String getPageUniqueID() {
		return "ChannelMembersSubPage" + super.getPageUniqueID();
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.members;
	}
	
	//================================================================
	// Components init + UI refresh
	//================================================================

	@Override
	public void initComponents(View interfaceView) {
		super.initComponents(interfaceView);
		
		setOnParamsClickListener(new ItemClickListener<AbstractUIBParams>() {
			@Override
			public void onItemClicked(@Nullable AbstractUIBParams item, @NonNull ActionHandle actionHandle) {
				// The associated object set in createMemberRowParams is the ChannelMember, so the
				// cast holds for rows built here.
				ChannelMember member = (ChannelMember) AbstractUIBParams.getAssociatedObject(item);
				openMemberProfile(mainView, member);
				actionHandle.finish();
			}
		});
	}
	
	/**
	 * Rows are keyed by member_id.
	 */
	protected int getMemberId(@NonNull ChannelMember member) {
		return member.member_id;
	}
	
	@Override
	protected int getItemId(@NonNull AbstractResource resource) {
		return getMemberId((ChannelMember) resource);
	}
	
	/**
	 * Builds a tappable row with the member's picture and name, and attaches the member itself so
	 * the click listener can find it.
	 */
	protected AbstractUIBParams createMemberRowParams(@NonNull ChannelMember member) {
		return new UIBImageRowItem.Params(controller.getMainActivity())
				.setImage(new ImageSource(member.member_info.image_url))
				.setTitle(member.member_info.name)
				.setHasCircularImage(true)
				.setAssociatedObject(member);
	}
	
	@Override
	protected AbstractUIBParams createItemParams(@NonNull AbstractResource resource) {
		return createMemberRowParams((ChannelMember) resource);
	}
	
	@Override
	protected void loadItems(int pageNumber, int countPerPage, @NonNull String searchQuery, @NonNull final PageLoadListener parentListener) {
		// Paging and search are left to the server; the page number, size and query come from the
		// base list page.
		controller.getApiClient().getChannelMembers(channelId, pageNumber, countPerPage, searchQuery, new GetRequestCallBack<ResourcesListResource<ChannelMember>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<ChannelMember> items) {
				// The result is passed on unchanged, including null when the request fails.
				parentListener.onResultLoaded(items);
			}});
	}
	
}
