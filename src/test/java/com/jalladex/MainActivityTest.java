package com.jalladex;

import static org.junit.Assert.*;

import android.graphics.*;
import android.view.View;

import com.jalladex.view.page.community.channel.*;

import org.junit.Test;
import org.robolectric.annotation.*;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start: MainActivity shows "Find a channel" filled from the API; back closes pages. Run
 * alone, it is the start command: it prints what the screen shows and saves target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest extends AppTestSupport {

	@Test
	public void startShowsFindAChannelAndBackClosesPages() throws Exception {
		// The channel names come from the API after start, so the test waits for one of them.
		waitForText("Robotics Club");
		List<String> shown = texts(mainView);
		System.out.println("The screen shows: " + String.join(" | ", shown));
		View screen = activity.getWindow().getDecorView();
		// Needs a laid-out window, because createBitmap throws on a width or height of 0.
		var bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must exist, or FileOutputStream throws.
		try (var out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(shown.containsAll(List.of("Find a channel", "Public channels", "Robotics Club")));

		click("Robotics Club");
		assertTrue(top() instanceof ChannelPage);
		activity.onBackPressed();
		assertTrue(top() instanceof FindChannelPage);
		activity.onBackPressed();
		// The second back press on the last page finishes the activity instead of closing that
		// page.
		assertTrue(activity.isFinishing());
		assertEquals(1, mainView.getChildCount());
	}
}
