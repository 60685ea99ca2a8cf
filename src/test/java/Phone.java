/*
 * Boots WalkMan in MicroEmulator's headless mode inside the test JVM and drives it as a user
 * would. Key codes go through the display's keyPressed and keyReleased, commands through
 * commandAction, and waits poll the current Displayable. These calls run beside the phone's event
 * thread, so press and command sleep briefly and waitFor polls. Private state is read by
 * reflection.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import billing.auth.http.AuthClient;

/**
 * Starts WalkMan in MicroEmulator inside the test JVM, as the phone loads it, and drives it with
 * the phone's keys and soft-key commands.
 */
class Phone {

	/**
	 * Key codes the emulated device reports for its soft keys, fire and arrows.
	 */
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;
	static final int FIRE = -5;
	static final int UP = -1;
	static final int DOWN = -2;
	static final int RIGHT = -4;

	static WalkMan start() {
		// With the system class loader, WalkMan's classes are the ones on the test class path, so
		// the casts here work and the AuthClient settings the tests make reach the running app.
		Headless.main(new String[] { "--appclassloader", "system", "WalkMan" });
		return midlet();
	}

	static WalkMan midlet() {
		return (WalkMan) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts WalkMan and leaves the splash for the main menu with a key. */
	static GameMenuCanvas openMenu() throws Exception {
		start();
		waitFor(SplashCanvas.class);
		press(FIRE);
		return (GameMenuCanvas) waitFor(GameMenuCanvas.class);
	}

	/** In the verify menu, enters a purchase code and sends it. */
	static void sendCode(String code) throws Exception {
		List menu = (List) waitFor(List.class);
		// Entry 1 is the code entry; selecting an entry does not fire the command, so
		// SELECT_COMMAND is sent explicitly.
		menu.setSelectedIndex(1, true);
		display().commandAction(List.SELECT_COMMAND, menu);
		Form form = (Form) waitFor(Form.class);
		((TextField) form.get(0)).setString(code);
		command("确定");
	}

	/** Starts WalkMan, buys it with a code the billing stand-in is told to accept, and starts the game. */
	static GameScreen play() throws Exception {
		openMenu();
		// With answer 0 the check accepts the code; the finally restores -2 even when a step
		// fails, so the acceptance does not reach later tests.
		AuthClient.answerForTests(0);
		try {
			// Start asks for a purchase, 确定 leads to the verify menu, and the accepted code
			// returns to the main menu.
			press(FIRE);
			waitFor(Form.class);
			command("确定");
			sendCode("123456");
			waitFor(GameMenuCanvas.class);
		} finally {
			AuthClient.answerForTests(-2);
		}
		// Once registered, Start goes straight into the game.
		press(FIRE);
		return (GameScreen) waitFor(GameScreen.class);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** Waits until the current screen is of the given class; returns it. */
	static Displayable waitFor(Class type) throws Exception {
		// Up to 200 tries 25 ms apart, which is 5 seconds.
		for (int i = 0; i < 200; i++) {
			Displayable d = current();
			if (type.isInstance(d))
				return d;
			Thread.sleep(25);
		}
		throw new AssertionError("no " + type.getName() + " shown; current: " + current());
	}

	static void press(int key) throws Exception {
		display().keyPressed(key);
		// Press and release arrive together; the game still sees the key because keys stay latched
		// until polled.
		display().keyReleased(key);
		settle();
	}

	/**
	 * hold and release do not settle, so callers sleep themselves.
	 */
	static void hold(int key) {
		display().keyPressed(key);
	}

	static void release(int key) {
		display().keyReleased(key);
	}

	/** Lets the phone's event thread handle what was sent. */
	static void settle() throws Exception {
		Thread.sleep(50);
	}

	/** Presses the soft key bound to the command with this label on the current screen. */
	static void command(String label) throws Exception {
		Displayable d = current();
		// getCommands is not public MIDP API, so it is reached on the emulator's Displayable by
		// reflection.
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				display().commandAction(c, d);
				settle();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** Reads a private field, such as a screen's state. */
	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so fields declared in a
		// superclass are not found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
