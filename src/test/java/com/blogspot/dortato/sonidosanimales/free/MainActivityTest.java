package com.blogspot.dortato.sonidosanimales.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {


	@Test
	public void startShowsCategoryOneWithNames() {
		startApp();

		assertTrue(Globales.soundsLoaded);
		assertFalse(MainActivity.mProgressDialog.isShowing());
		ImageView matriz = (ImageView) activity.findViewById(R.id.matrizImageView);
		assertTrue(((BitmapDrawable) matriz.getDrawable()).getBitmap() == Favorites.emptyBitmap);
		// Category 1 is sounds 1 and 2: the sprite sheet's first two cells, packed from the top left.
		String drawn = shadowOf(Favorites.emptyBitmap).getDescription();
		assertTrue(drawn.contains("drawable/matriz at (0,0) with width 100 and height 100\n"));
		assertTrue(drawn.contains("drawable/matriz at (100,0) with width 100 and height 100 at (100,0)"));
		assertEquals(2, drawn.split("drawable/matriz").length - 1);
		assertEquals(List.of("Dog@0,0", "Cat@1,0"), overGrid());
		ImageView viewMode = (ImageView) activity.findViewById(R.id.viewModeImageView);
		assertEquals(R.drawable.pets, shadowOf(viewMode.getDrawable()).getCreatedFromResId());
		// The ad banner loads nothing, so it takes no room: the grid shows below the bars.
		Rect shown = new Rect();
		assertTrue(matriz.getGlobalVisibleRect(shown));
		assertTrue(shown.height() > 0);
	}

	@Test
	public void recreatedActivityShowsNamesAndStarsAndLetsTheOldOneGo() throws Exception {
		startApp();
		longPress(1, 0);
		choose("Add favorite");

		controller.recreate();
		activity = controller.get();
		idle();
		assertEquals(List.of("Dog@0,0", "Cat@1,0", "star@1,0"), overGrid());
		// The crash handler passes on to the handler from before the app, not to the old activity's.
		Field passOn = MainActivity.class.getDeclaredField("defaultUEH");
		passOn.setAccessible(true);
		assertTrue(passOn.get(activity) == previousHandler);
	}
}
