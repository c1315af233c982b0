/*
 * Shows one community member's picture and name. Once the view is added, refreshUI runs
 * refreshUIImpl, which shows the wait view and loads the profile on a background thread by
 * blocking on a GetRequestCallBack. If the profile is missing, the HTTP error is shown and the
 * page closes. Otherwise the image and name are set on the UI thread, the wait view is hidden and
 * the success action runs.
 */
package com.jalladex.view.page.community;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.image.ImageSource;
import com.jalladex.androidutils.image.RemoteImageView;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface.CommunityMemberType;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.CommunityMemberInfo;
import com.jalladex.utils.tuple.Triple;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

public class MemberProfilePage extends AbstractSubPage {

	private final CommunityMemberType memberType;
	private final int memberId;
	private RemoteImageView imageView;
	private TextView nameTextView;

	public MemberProfilePage(@NonNull MainView mainView, @NonNull CommunityMemberType memberType, int memberId) {
		super(mainView);
		this.memberType = memberType;
		this.memberId = memberId;
	}

	@Override @NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MEMBER_PROFILE;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_member_profile;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.member_profile;
	}

	@Override
	protected void initComponents(View interfaceView) {
		imageView = interfaceView.findViewById(R.id.subpage_member_profile_image);
		nameTextView = interfaceView.findViewById(R.id.subpage_member_profile_name_textview);
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// The first load starts here, after initComponents has found the views that the load
		// fills.
		refreshUI();
	}

	@Override
	protected void refreshUIImpl(@NonNull Runnable altRunOnSuccess) {
		setWaitViewVisible(true);
		controller.runInBackground(() -> {
			GetRequestCallBack<CommunityMemberInfo> request = new GetRequestCallBack<>();
			// waitAndGetResult blocks until the callback completes, which is why this runs inside
			// runInBackground and not on the UI thread.
			controller.getApiClient().getMemberProfile(memberType.getCode(), memberId, request);
			Triple<CommunityMemberInfo, Integer, String> result = request.waitAndGetResult();
			final CommunityMemberInfo member = result.getFirst();
			// Null covers every failure, including an interrupted wait, which reports HTTP code 0.
			if (member == null) {
				closeSubPageWithHttpErrorCode(result.getSecond());
				return;
			}
			// Views may only be changed on the UI thread, so the image and name are set in a
			// posted action.
			controller.getMainActivity().runOnUiThread(() -> {
				imageView.setImage(new ImageSource(member.image_url), true);
				nameTextView.setText(member.name);
			});
			setWaitViewVisible(false);
			altRunOnSuccess.run();
		});
	}
}
