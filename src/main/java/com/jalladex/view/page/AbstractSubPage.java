/*
 * Base class for pages in the main view's page stack. PageNavigator calls createView, which
 * inflates the shared frame, wires the back and info buttons, inflates the subclass layout and
 * then calls initComponents. After that PageNavigator calls viewAdded and viewDisplayed, and on
 * removal viewRemoved, which unregisters the model listeners added through addModelListener.
 * refreshUI, setWaitViewVisible and closeSubPage go through the main activity's runOnUiThread, so
 * background code can call them. Subclasses supply the layout, an optional title and the analytics
 * context, and override refreshUIImpl or refreshUIRun to load content.
 */
package com.jalladex.view.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.ActionHandle;
import com.jalladex.androidutils.view.listeners.ClickCallback;
import com.jalladex.androidutils.view.listeners.TrackedClickListener;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.model.listeners.ModelListenerAdapter;
import com.jalladex.view.MainView;

import java.util.ArrayList;
import java.util.List;

import analytics.UIAction;
import controller.AppController;
import util.AndroidUtils;

/**
 * A page of the main view's page stack: a title bar (shown once the page has a title) with a back
 * and an info button, the page's own layout, and a wait view over it.
 */
public abstract class AbstractSubPage {

	/**
	 * Shared by all pages and incremented once per constructed page, so ids follow creation order
	 * starting at 1.
	 */
	private static int lastPageId;

	protected final MainView mainView;
	protected final AppController controller;
	protected final Context context;

	/**
	 * The first page built gets 1 and the next gets 2; getPageUniqueID returns this number as a
	 * string.
	 */
	private final int pageId = ++lastPageId;
	/**
	 * Listeners this page registered on the model; viewRemoved unregisters and clears them, so a
	 * removed page stops receiving model events.
	 */
	private final List<ModelListenerAdapter> modelListeners = new ArrayList<>();
	/**
	 * All null until createView runs, so the title, wait view and info button methods need
	 * createView to have been called first.
	 */
	private View rootView, titleBar, infoButton, waitView;
	private TextView titleTextView;

	public AbstractSubPage(@NonNull MainView mainView) {
		this.mainView = mainView;
		this.controller = AppController.getInstance(mainView.getContext());
		this.context = mainView.getContext();
	}

	protected abstract int getLayoutID();

	/**
	 * Zero means createView sets no title, and the title bar keeps its layout state until
	 * setTitleComponentText is called.
	 */
	protected int getTitleStringResId() {
		return 0;
	}

	@NonNull
	public abstract AnalyticsContext getAnalyticsCurrentContext();

	public String getPageUniqueID() {
		return String.valueOf(pageId);
	}

	/**
	 * The frame is inflated without attaching because PageNavigator adds it; hasBackButton is true
	 * when the page opens above another page.
	 */
	@NonNull
	public View createView(boolean hasBackButton) {
		rootView = LayoutInflater.from(context).inflate(R.layout.subpage_frame, mainView, false);
		titleBar = rootView.findViewById(R.id.subpage_title_bar);
		titleTextView = rootView.findViewById(R.id.subpage_title_textview);
		waitView = rootView.findViewById(R.id.subpage_wait_view);
		infoButton = rootView.findViewById(R.id.subpage_info_button);
		// The info button stays disabled until the action's handle finishes, so repeated taps
		// cannot start a second action while one is running.
		infoButton.setOnClickListener(new TrackedClickListener(UIAction.INFO_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickCallback callback) {
				infoButton.setEnabled(false);
				actionInfoButton(() -> {
					infoButton.setEnabled(true);
					callback.done();
				});
			}
		});
		View backButton = rootView.findViewById(R.id.subpage_back_button);
		backButton.setVisibility(hasBackButton ? View.VISIBLE : View.GONE);
		backButton.setOnClickListener(new TrackedClickListener(UIAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickCallback callback) {
				closeSubPage();
				callback.done();
			}
		});
		ViewGroup content = rootView.findViewById(R.id.subpage_content);
		// With attachToRoot set, inflate puts the subclass layout inside the content container and
		// returns that container, which initComponents receives.
		View interfaceView = LayoutInflater.from(context).inflate(getLayoutID(), content, true);
		// The title is set before initComponents, so a subclass can still change it there.
		if (getTitleStringResId() != 0) setTitleComponentText(getTitleStringResId());
		initComponents(interfaceView);
		return rootView;
	}

	public View getView() {
		return rootView;
	}

	protected void initComponents(View interfaceView) {
	}

	public void viewAdded() {
	}

	/**
	 * Called when the page becomes the top page: first when opened, again when the page above closes.
	 */
	public void viewDisplayed(boolean isFirstDisplay) {
	}

	public void viewRemoved() {
		for (ModelListenerAdapter listener : modelListeners) controller.getModel().removeModelListener(listener);
		modelListeners.clear();
	}

	/**
	 * Refreshes the page on the UI thread; may be called from any thread.
	 */
	public void refreshUI() {
		// Runs refreshUIImpl through the activity's runOnUiThread with a no-op success action.
		controller.getMainActivity().runOnUiThread(() -> refreshUIImpl(() -> {}));
	}

	/**
	 * The default refresh is synchronous: refreshUIRun, then the success action. Subclasses that
	 * load data override this and run the action once loading succeeds.
	 */
	protected void refreshUIImpl(@NonNull Runnable altRunOnSuccess) {
		refreshUIRun();
		altRunOnSuccess.run();
	}

	protected void refreshUIRun() {
	}

	protected void setTitleComponentText(int resId) {
		setTitleComponentText(context.getString(resId));
	}

	protected void setTitleComponentText(String title) {
		titleTextView.setText(title);
		titleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the right padding changes: dip is converted to pixels and rounded, and the other three
	 * paddings are kept.
	 */
	protected void setTitleViewPaddingRightDipRun(int dip) {
		titleTextView.setPadding(titleTextView.getPaddingLeft(), titleTextView.getPaddingTop(), Math.round(AndroidUtils.dipToPixels(context, dip)), titleTextView.getPaddingBottom());
	}

	/**
	 * May be called from any thread.
	 */
	public void setWaitViewVisible(final boolean visible) {
		// waitView is read when the posted action runs, so createView must have run by then.
		controller.getMainActivity().runOnUiThread(() -> waitView.setVisibility(visible ? View.VISIBLE : View.GONE));
	}

	protected void setInfoButtonVisible(boolean visible) {
		infoButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The default finishes at once, which re-enables the info button; an override must call
	 * finish, or the button stays disabled.
	 */
	protected void actionInfoButton(@NonNull ActionHandle actionHandle) {
		actionHandle.finish();
	}

	protected void openPage(@NonNull AbstractSubPage page) {
		mainView.getPageManager().openPage(page);
	}

	/**
	 * Removes this page from the stack; may be called from any thread.
	 */
	public void closeSubPage() {
		// Posted to the UI thread, where PageNavigator works; removePage ignores a page that is no
		// longer in the stack.
		controller.getMainActivity().runOnUiThread(() -> mainView.getPageManager().removePage(this));
	}

	protected void closeSubPageAsAutomaticAction() {
		closeSubPage();
	}

	/**
	 * The error for the HTTP code is shown before the page is closed.
	 */
	protected void closeSubPageWithHttpErrorCode(int httpCode) {
		controller.showRequestError(httpCode);
		closeSubPageAsAutomaticAction();
	}

	/**
	 * Registering through this method ties the listener to the page's lifetime, because
	 * viewRemoved removes it.
	 */
	protected void addModelListener(@NonNull ModelListenerAdapter listener) {
		modelListeners.add(listener);
		controller.getModel().addModelListener(listener);
	}
}
