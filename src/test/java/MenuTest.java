/*
 * Tests the splash and the main menu by pressing keys through Phone and reading the screens'
 * private int fields, such as menuIndex, screenState and subMode. Each test starts WalkMan afresh;
 * openMenu leaves the splash with a key and keeps the menu and the MIDlet for the test.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The splash, the main menu and its screens, driven with the phone's keys.
 */
public class MenuTest {

	private WalkMan midlet;
	private GameMenuCanvas menu;

	private void openMenu() throws Exception {
		menu = Phone.openMenu();
		midlet = Phone.midlet();
	}

	/**
	 * Reads a private int field declared on the object's own class.
	 */
	private static int get(Object o, String name) throws Exception {
		return ((Integer) Phone.field(o, name)).intValue();
	}

	@Test
	public void splashShowsLogoThenWelcomeThenTheMenu() throws Exception {
		midlet = Phone.start();
		SplashCanvas splash = (SplashCanvas) Phone.waitFor(SplashCanvas.class);
		// A 176 by 220 image serves as the screen, so paint can be called directly at each stage.
		Image screen = Image.createImage(176, 220);
		// Below 3 ticks the splash is in its first stage; at 3 it is still the splash, in its
		// second stage, and the menu follows at 6 ticks with state STATE_GAME.
		assertTrue(get(splash, "ticks") < 3);
		splash.paint(screen.getGraphics());
		while (get(splash, "ticks") < 3)
			Thread.sleep(20);
		assertSame(splash, Phone.current());
		splash.paint(screen.getGraphics());
		Phone.waitFor(GameMenuCanvas.class);
		assertEquals(6, get(splash, "ticks"));
		assertEquals(WalkMan.STATE_GAME, midlet.state);
	}

	@Test
	public void splashLeftWithAKeyTakesAPaintStillPending() throws Exception {
		Phone.start();
		SplashCanvas splash = (SplashCanvas) Phone.waitFor(SplashCanvas.class);
		// A key leaves the splash early, and a paint that arrives afterwards must not fail.
		Phone.press(Phone.FIRE);
		Phone.waitFor(GameMenuCanvas.class);
		splash.paint(Image.createImage(176, 220).getGraphics());
	}

	@Test
	public void menuWrapsOverItsSixEntries() throws Exception {
		openMenu();
		// The six entries wrap both ways: up from 0 gives 5, and down from 5 gives 0.
		Phone.press(Phone.UP);
		assertEquals(5, get(menu, "menuIndex"));
		Phone.press(Phone.DOWN);
		assertEquals(0, get(menu, "menuIndex"));
		Phone.press(Phone.DOWN);
		assertEquals(1, get(menu, "menuIndex"));
	}

	@Test
	public void soundCanBeTurnedOffAndOn() throws Exception {
		openMenu();
		// Entry 1 opens the sound screen, screenState 2. There, down followed by the right soft
		// key turns sound off and returns to the menu, while up followed by the right soft key
		// turns it on.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(2, get(menu, "screenState"));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SOFT_RIGHT);
		assertFalse(midlet.soundEnabled);
		assertEquals(0, get(menu, "screenState"));

		// The menu index is still 1, so FIRE reopens the sound screen.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.UP);
		Phone.press(Phone.SOFT_RIGHT);
		assertTrue(midlet.soundEnabled);
	}

	@Test
	public void helpOpensEachOfItsFourPages() throws Exception {
		openMenu();
		// Entry 2 opens the help list, screenState 3. FIRE opens the page at the list index as
		// subMode, the right soft key returns to the list with subMode 10, and down moves to the
		// next page.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(3, get(menu, "screenState"));
		Image screen = Image.createImage(176, 220);
		for (int page = 0; page < 4; page++) {
			Phone.press(Phone.FIRE);
			assertEquals(page, get(menu, "subMode"));
			menu.paint(screen.getGraphics());
			Phone.press(Phone.SOFT_RIGHT);
			assertEquals(10, get(menu, "subMode"));
			Phone.press(Phone.DOWN);
		}
		// From the list, the right soft key returns to the main menu.
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(0, get(menu, "screenState"));
	}

	@Test
	public void highScoresShowTheRecordStore() throws Exception {
		openMenu();
		// The records are written after the menu is up, so the screen reads the store when entry 3
		// opens; unused slots of the five show 0.
		RecordStore store = RecordStore.openRecordStore("HiScores", true);
		store.addRecord("900".getBytes(), 0, 3);
		store.addRecord("40".getBytes(), 0, 2);
		store.closeRecordStore();
		for (int i = 0; i < 3; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(4, get(menu, "screenState"));
		int[] scores = (int[]) Phone.field(menu, "highScores");
		assertArrayEquals(new int[] { 900, 40, 0, 0, 0 }, scores);
		// The left soft key leaves both the high scores and the credits.
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(0, get(menu, "screenState"));
	}

	@Test
	public void creditsOpenAndGoBack() throws Exception {
		openMenu();
		// Up twice from entry 0 wraps to entry 4, the credits.
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals(5, get(menu, "screenState"));
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(0, get(menu, "screenState"));
	}

	@Test
	public void quitEndsTheMidlet() throws Exception {
		openMenu();
		// Up once reaches entry 5, and FIRE there means the MIDlet is no longer the current one.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
