package com.jalladex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.stubs.ApiStandIn;
import com.jalladex.view.MainView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import controller.AppController;

/**
 * Starts the API stand-in, points the app at it and launches MainActivity, as the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected ApiStandIn standIn;
	protected MainActivity activity;
	protected AppController controller;
	protected MainView mainView;

	@Before
	public void launchApp() throws Exception {
		standIn = ApiStandIn.start(0);
		System.setProperty("student_life_api_url", "http://127.0.0.1:" + standIn.getPort() + "/api/");
		System.setProperty("middleware_api_url", "http://127.0.0.1:" + standIn.getPort() + "/mw/");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		controller = AppController.getInstance(activity);
		mainView = controller.getMainView();
	}

	@After
	public void stopStandIn() {
		standIn.stop();
	}

	/**
	 * Runs the main looper until the condition holds, failing after ten seconds.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The texts of the shown text views (buttons included) under a view, in layout order.
	 */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		if (root.getVisibility() != View.VISIBLE) return texts;
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) texts.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
		}
		return texts;
	}

	/**
	 * The shown view whose text is the given one, or null.
	 */
	public static TextView findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Waits until the text shows on the main view, then clicks it (or the list row holding it).
	 */
	public void click(String text) {
		waitUntil(() -> findText(mainView, text) != null);
		View view = findText(mainView, text);
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) view = (View) view.getParent();
		if (view.getParent() instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
