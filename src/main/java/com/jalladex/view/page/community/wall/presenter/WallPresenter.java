/*
 * Shows a channel's wall inside a given content view. The constructor inflates the wall layout and
 * adds it to that view. setChannelId must be called before refreshWall, which on a background
 * thread requests the channel and the first page of posts, waits for both and, if both succeed,
 * rebuilds the list on the UI thread. Each post is followed by its comments, indented, and any
 * item with auto response data gets an auto response block right under its row.
 */
package com.jalladex.view.page.community.wall.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.dub.app.wcuprod.R;
import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.Triple;
import com.jalladex.view.MainView;
import com.jalladex.view.page.community.wall.WallIdProvider;
import com.jalladex.view.uicomponents.uiblock.UIBChannelPostAutoResponse;

import java.util.List;

import controller.AppController;
import util.AndroidUtils;

/**
 * The wall provider is not asked: its only implementation, ChannelPage, gives null and sets the
 * channel id.
 */
public class WallPresenter {

	/**
	 * Size of the single page requested; later pages are never fetched here.
	 */
	private static final int POSTS_PER_PAGE = 50;
	/**
	 * Extra left indent for comment rows, in dip, converted to pixels for each row.
	 */
	private static final int COMMENT_INDENT_DIP = 24;

	private final AppController controller;
	private final MainView mainView;
	private final View wallView;
	private final LinearLayout postsLayout;
	private final TextView emptyTextView;
	/**
	 * Zero until setChannelId is called; refreshWall reads it on a background thread.
	 */
	private int channelId;

	public WallPresenter(@NonNull AppController controller, @NonNull MainView mainView, @NonNull WallIdProvider wallIdProvider, @NonNull View wallContentView) {
		this.controller = controller;
		this.mainView = mainView;
		// Inflated without attaching and then added explicitly, so the wall becomes the content
		// view's last child.
		wallView = AndroidUtils.getLayoutInflater(mainView.getContext()).inflate(R.layout.community_wall, (ViewGroup) wallContentView, false);
		((ViewGroup) wallContentView).addView(wallView);
		postsLayout = wallView.findViewById(R.id.community_wall_posts_layout);
		emptyTextView = wallView.findViewById(R.id.community_wall_empty_textview);
	}

	public void setTopOffsetDip(int dip) {
		// Replaces all padding: the top gets the converted offset, and left, right and bottom
		// become 0.
		wallView.setPadding(0, Math.round(AndroidUtils.dipToPixels(mainView.getContext(), dip)), 0, 0);
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * The channel gives the removal permission.
	 */
	public void refreshWall() {
		controller.runInBackground(() -> {
			GetRequestCallBack<Channel> channelRequest = new GetRequestCallBack<>();
			GetRequestCallBack<ResourcesListResource<ChannelPost>> postsRequest = new GetRequestCallBack<>();
			// Both requests are issued before waiting on either result.
			controller.getApiClient().getChannel(channelId, channelRequest);
			controller.getApiClient().getChannelPosts(channelId, 1, POSTS_PER_PAGE, postsRequest);
			Triple<Channel, Integer, String> channelResult = channelRequest.waitAndGetResult();
			Triple<ResourcesListResource<ChannelPost>, Integer, String> postsResult = postsRequest.waitAndGetResult();
			// Either failure stops the refresh and leaves the current rows on screen; when both
			// fail, the channel's HTTP code is the one shown.
			if (channelResult.getFirst() == null || postsResult.getFirst() == null) {
				controller.showRequestError(channelResult.getFirst() == null ? channelResult.getSecond() : postsResult.getSecond());
				return;
			}
			// Read once off the UI thread and passed to every row, posts and comments alike.
			final boolean canRemove = channelResult.getFirst().membership_data.permission_data.can_remove_auto_response;
			final List<ChannelPost> postList = postsResult.getFirst().resourcesList;
			// showPosts changes views, so it is posted to the UI thread.
			controller.getMainActivity().runOnUiThread(() -> showPosts(postList, canRemove));
		});
	}

	@UiThread
	private void showPosts(@NonNull List<ChannelPost> posts, boolean canRemoveAutoResponse) {
		// Every refresh clears and rebuilds all rows, so no rows from the previous channel or load
		// remain.
		postsLayout.removeAllViews();
		for (ChannelPost post : posts) {
			addPost(post, 0, canRemoveAutoResponse);
			// Comments come directly after their post, in list order, each indented by
			// COMMENT_INDENT_DIP; a post with null comments adds only its own row.
			if (post.comments != null)
				for (ChannelComment comment : post.comments)
					addPost(comment, COMMENT_INDENT_DIP, canRemoveAutoResponse);
		}
		// Only the post count decides the empty text, so one post with no comments still hides it.
		emptyTextView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The auto response block hides itself unless the auto response is active and has a link.
	 */
	@UiThread
	private void addPost(@NonNull AbstractChannelPost post, int indentDip, boolean canRemoveAutoResponse) {
		// Posts pass 0, which gives no extra indent; comments pass COMMENT_INDENT_DIP.
		int indent = Math.round(AndroidUtils.dipToPixels(mainView.getContext(), indentDip));
		View row = AndroidUtils.getLayoutInflater(mainView.getContext()).inflate(R.layout.community_wall_post, postsLayout, false);
		// The indent is added to the row's own left padding, not used in its place.
		row.setPadding(row.getPaddingLeft() + indent, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
		((TextView) row.findViewById(R.id.community_wall_post_author_textview)).setText(post.author == null ? null : post.author.name);
		((TextView) row.findViewById(R.id.community_wall_post_message_textview)).setText(post.message);
		postsLayout.addView(row);
		// The auto response block is added only for items that carry auto response data.
		if (post.auto_response_data == null)
			return;
		UIBChannelPostAutoResponse.Params params = new UIBChannelPostAutoResponse.Params(mainView.getContext())
				.setAutoResponseInfo(post, canRemoveAutoResponse, true);
		UIBChannelPostAutoResponse autoResponseView = params.createUIB(mainView.getContext());
		autoResponseView.setParams(params);
		// The block gets the same left indent as its row, so it lines up under a comment.
		autoResponseView.setPadding(indent, 0, 0, 0);
		postsLayout.addView(autoResponseView);
	}
}
