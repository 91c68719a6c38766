package com.gk.pilliards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends HostTest {
	@Test
	public void startShowsMenuAndExitEndsMidlet() throws Exception {
		// startHost waited for the menu to show
		assertEquals(8, midlet.menu.size());
		assertEquals(StringTable.strings[0], midlet.menu.getString(0));
		newGameStopped();
		select(7);
		assertNull(read(canvas, "leftBat"));
		// the host goes back to its launcher
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
