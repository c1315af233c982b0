package tmpcheck;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalladex.AppTestSupport;
import com.jalladex.view.page.community.channel.*;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShotTest extends AppTestSupport {
	void shot(String name) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
		System.out.println("SHOT " + name + " " + texts(mainView));
	}
	@Test
	public void shots() throws Exception {
		mainView.getPageManager().openPage(new ChannelPage(mainView, 7));
		waitUntil(() -> texts(mainView).contains("Accept"));
		shot("invite");
		mainView.getPageManager().openPage(new ChannelPage(mainView, 1));
		click("Info");
		waitUntil(() -> texts(mainView).contains("See all"));
		shot("info");
		click("Sam Carter");
		waitUntil(() -> texts(mainView).contains("Sam Carter"));
		shot("profile");
	}
}
