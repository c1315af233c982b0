package com.jalladex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.stubs.ApiStandIn;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import controller.AppController;

/** Starts the API stand-in, points the app at it and launches MainActivity, as the app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected ApiStandIn standIn;
	protected MainActivity activity;
	protected AppController controller;
	protected MainView mainView;

	@Before
	public void launchApp() throws Exception {
		standIn = ApiStandIn.start(0);
		String url = "http://127.0.0.1:" + standIn.getPort();
		// These are set before the activity is built, so they are in place as the app starts. Both
		// servers share one port and differ only by path prefix.
		System.setProperty("student_life_api_url", url + "/api/");
		System.setProperty("middleware_api_url", url + "/mw/");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		controller = AppController.getInstance(activity);
		mainView = controller.getMainView();
	}

	@After
	public void stopStandIn() {
		standIn.stop();
	}

	protected AbstractSubPage top() {
		return mainView.getPageManager().getTopPage();
	}

	protected <T extends AbstractSubPage> T open(T page) {
		mainView.getPageManager().openPage(page);
		return page;
	}

	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			LockSupport.parkNanos(20_000_000);
		}
	}

	public static List<String> texts(View root) {
		var texts = new ArrayList<String>();
		// Invisible or gone subtrees add nothing. Texts come in depth-first order, and empty
		// TextViews are skipped.
		if (root.getVisibility() != View.VISIBLE) return texts;
		if (root instanceof TextView view && view.length() > 0) texts.add(view.getText().toString());
		if (root instanceof ViewGroup group) for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
		return texts;
	}

	public static TextView findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof TextView view && text.contentEquals(view.getText())) return view;
		if (root instanceof ViewGroup group) for (int i = 0; i < group.getChildCount(); i++) {
			TextView found = findText(group.getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	public TextView waitForText(String text) {
		waitUntil(() -> findText(mainView, text) != null);
		return findText(mainView, text);
	}

	/** Waits until the text shows on the main view, then clicks it (or the list row holding it). */
	public void click(String text) {
		View view = waitForText(text);
		while (!view.isClickable() && view.getParent() instanceof View parent && !(parent instanceof AdapterView)) view = parent;
		// The loop above climbs from the text to its nearest clickable ancestor and stops at a
		// list row. Rows are clicked through performItemClick so that the list's item listener
		// fires.
		if (view.getParent() instanceof AdapterView<?> list) {
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else view.performClick();
		// Runs the work the click posted to the main thread before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
