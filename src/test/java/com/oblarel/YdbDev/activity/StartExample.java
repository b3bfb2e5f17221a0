package com.oblarel.YdbDev.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: ZitianNewsActivity started as the launcher in Robolectric, its host here,
 * and what its main screen shows. Run with mvn test -Dtest=StartExample (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		ZitianNewsActivity activity = Host.start().get();
		System.out.println("menu:   " + String.join(" | ", Host.menu(activity)));
		System.out.println("page:   " + Host.page(activity));
		// Prints null when no dialog or toast was shown.
		System.out.println("dialog: " + Host.dialog());
		System.out.println("toast:  " + ShadowToast.getTextOfLatestToast());
	}
}
