/*
 * Plays the game through the emulated phone. Phone.play buys and starts a game, and the tests then
 * hold or press keys, set Nono's position directly to skip long walks, and read private fields by
 * reflection to follow score, level and pause.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The game, behind the purchase check, driven with the phone's keys.
 */
public class GameTest {

	/** Waits until the game's field has reached at least the value. */
	private static void waitUntil(GameScreen game, String field, int value) throws Exception {
		// Polls a private int field for up to 2.5 seconds, in 100 tries of 25 ms.
		for (int i = 0; i < 100 && ((Integer) Phone.field(game, field)).intValue() < value; i++)
			Thread.sleep(25);
		assertTrue(field + " reached " + value, ((Integer) Phone.field(game, field)).intValue() >= value);
		// lets the step that got there finish
		Thread.sleep(200);
	}

	@Test
	public void nonoWalksTakesAnItemWinsTheLevelsAndTheEndSavesTheScore() throws Exception {
		GameScreen game = Phone.play();
		int x = game.hero.getX();
		// From the start cell, walking right reaches the 'j' item two cells on, worth 100 points.
		Phone.hold(Phone.RIGHT);
		waitUntil(game, "score", 100);
		Phone.release(Phone.RIGHT);
		assertTrue(game.hero.getX() > x);

		// next to the open end of the country road
		game.hero.setPosition(596, 120);
		// One step of 4 brings x to 600, the map width less two cells, which wins level 1.
		Phone.press(Phone.RIGHT);
		waitUntil(game, "level", 2);
		// under the key in the desert
		game.hero.setPosition(500, 100);
		// The key sits at (500, 80); stepping up to y 96 makes the cells overlap, since edges that
		// only touch do not collide.
		Phone.press(Phone.UP);
		waitUntil(game, "level", 3);
		// beside Momo in the town
		game.hero.setPosition(540, 100);
		// Momo sits at (560, 100); one step right to x 544 overlaps him and ends the last level.
		Phone.press(Phone.RIGHT);
		GameMenuCanvas menu = (GameMenuCanvas) Phone.waitFor(GameMenuCanvas.class);
		assertEquals(WalkMan.STATE_GAME, Phone.midlet().state);

		// Three steps down from Start and FIRE open the high scores, which read the store that
		// endGame wrote.
		for (int i = 0; i < 3; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		int[] scores = (int[]) Phone.field(menu, "highScores");
		// 100 points for the item plus 200 for each of the three levels.
		assertTrue(game.score >= 700);
		assertEquals(game.score, scores[0]);
	}

	@Test
	public void gameMenuResumesTheSameGameOrDropsIt() throws Exception {
		GameScreen game = Phone.play();
		// The right soft key shows the menu with STATE_DEMO, and pressing it there returns to the
		// same GameScreen with its loop running again.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(GameMenuCanvas.class);
		assertEquals(WalkMan.STATE_DEMO, Phone.midlet().state);
		Phone.press(Phone.SOFT_RIGHT);
		assertSame(game, Phone.waitFor(GameScreen.class));
		int x = game.hero.getX();
		Phone.hold(Phone.RIGHT);
		Thread.sleep(300);
		Phone.release(Phone.RIGHT);
		assertTrue(game.hero.getX() > x);

		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(GameMenuCanvas.class);
		// Four steps down and FIRE leave the game with STATE_GAME; going back up and pressing FIRE
		// then gives a new GameScreen.
		for (int i = 0; i < 4; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(WalkMan.STATE_GAME, Phone.midlet().state);
		for (int i = 0; i < 4; i++)
			Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertNotSame(game, Phone.waitFor(GameScreen.class));
	}

	@Test
	public void phonePauseStopsTheGameUntilAKeyAfterResume() throws Exception {
		GameScreen game = Phone.play();
		MIDletAccess phone = MIDletBridge.getMIDletAccess();
		// Pausing and restarting the MIDlet leaves the game paused, and Nono stays put for 300 ms.
		phone.pauseApp();
		phone.startApp();
		int x = game.hero.getX();
		Thread.sleep(300);
		assertEquals(Boolean.TRUE, Phone.field(game, "paused"));
		assertEquals(x, game.hero.getX());

		// Any key ends the pause, and FIRE with no shots in stock does nothing else.
		Phone.press(Phone.FIRE);
		Thread.sleep(200);
		assertEquals(Boolean.FALSE, Phone.field(game, "paused"));
		Phone.hold(Phone.RIGHT);
		Thread.sleep(300);
		Phone.release(Phone.RIGHT);
		assertTrue(game.hero.getX() > x);
	}
}
