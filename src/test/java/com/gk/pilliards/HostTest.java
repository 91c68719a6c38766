/*
 * Starts PilliardMIDlet once per test class in a headless MicroEmulator and gives the tests ways
 * to act as the user and to look inside the game. select and press call the MIDlet's and canvas's
 * handlers directly, read gets private fields reflectively, and place sets a ball's state. waitFor
 * polls every 10 ms and fails with "timed out" after 10 seconds, so a state the game never reaches
 * fails the test.
 */
package com.gk.pilliards;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * starts PilliardMIDlet the way the host does, with no display, and drives it
 * through its menu and the canvas's keys
 */
abstract class HostTest {
	static PilliardMIDlet midlet;
	static PilliardCanvas canvas;
	static Display display;

	@BeforeClass
	public static void startHost() throws Exception {
		// The system class loader loads the MIDlet with the tests' own classes, so the cast below
		// works and static state such as ScoreBoard.counts is shared.
		Headless.main(new String[] { "--appclassloader", "system", PilliardMIDlet.class.getName() });
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof PilliardMIDlet);
		midlet = (PilliardMIDlet) MIDletBridge.getCurrentMIDlet();
		// The canvas is made in startApp, which may run after the MIDlet becomes current.
		waitFor(() -> read(midlet, "canvas") != null);
		canvas = (PilliardCanvas) read(midlet, "canvas");
		display = Display.getDisplay(midlet);
		waitFor(() -> display.getCurrent() == midlet.menu);
	}

	static Object read(Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared by the object's own class, not inherited
			// ones; any failure becomes an AssertionError that fails the test.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	// choose an entry of the main menu as the user does
	static void select(int entry) {
		// Selects the entry, then sends the implicit List's select command, as choosing it on the
		// device does.
		midlet.menu.setSelectedIndex(entry, true);
		midlet.commandAction(List.SELECT_COMMAND, midlet.menu);
	}

	static void press(int gameAction) {
		// The game action is turned into this device's key code before the canvas handles it.
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	static boolean looping() {
		// null before the loop has first started; a dead thread means the loop has ended.
		Thread thread = (Thread) read(canvas, "gameThread");
		return thread != null && thread.isAlive();
	}

	static void showing(Displayable screen) {
		// isShown is also checked because setCurrent takes effect later.
		waitFor(() -> display.getCurrent() == screen && screen.isShown());
	}

	// a new game from the menu, then the game screen's menu command: the loop has ended
	static void newGameStopped() {
		select(0);
		showing(canvas);
		canvas.commandAction(canvas.menuCommand, canvas);
		waitFor(() -> !looping());
		showing(midlet.menu);
	}

	static Ball ball(String name) {
		return (Ball) read(canvas, name);
	}

	static Bat bat(String name) {
		return (Bat) read(canvas, name);
	}

	static int number(String name) {
		return ((Integer) read(canvas, name)).intValue();
	}

	static boolean flag(String name) {
		return ((Boolean) read(canvas, name)).booleanValue();
	}

	/**
	 * The fields of the canvas's own Ball and Velocity objects are changed in place, so the game
	 * sees the new values at once.
	 */
	static void place(Ball ball, int x, int y, int dx, int dy) {
		ball.x = x;
		ball.y = y;
		ball.velocity.dx = dx;
		ball.velocity.dy = dy;
	}
}
