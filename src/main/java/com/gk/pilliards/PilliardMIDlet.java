package com.gk.pilliards;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * the start of the game: main menu, game canvas and message panel
 */
public class PilliardMIDlet extends MIDlet implements CommandListener {
	// if true the canvas plays its tones
	boolean soundEnabled;
	// main menu, its entries are StringTable.strings[0] to [7]
	List menu;
	private Display display;
	private PilliardCanvas canvas;
	private MessagePanel messagePanel;
	// set while the game is hidden by another screen
	private boolean paused;

	protected void startApp() {
		// the host calls this again after pauseApp, the screens are made once
		if (canvas != null)
			return;
		display = Display.getDisplay(this);
		menu = new List(StringTable.strings[9], List.IMPLICIT);
		for (int i = 0; i < 8; i++)
			menu.append(StringTable.strings[i], null);
		menu.setCommandListener(this);
		canvas = new PilliardCanvas(this);
		messagePanel = new MessagePanel();
		messagePanel.setCommandListener(this);
		canvas.setMessagePanel(messagePanel);
		canvas.setDisplay(display);
		// the canvas's own bat speed is that of level 2
		canvas.setDifficulty(2);
		display.setCurrent(menu);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		canvas.stopGame();
		canvas.release();
	}

	public void commandAction(Command command, Displayable displayable) {
		// the message panel's only command leads back to the menu
		if (displayable != menu) {
			display.setCurrent(menu);
			return;
		}
		switch (menu.getSelectedIndex()) {
		case 0:
			// new game
			canvas.resetGame();
			canvas.startRound();
			showCanvas(canvas);
			canvas.startThread();
			break;
		case 1:
			// continue the game, or start the next one
			showCanvas(canvas);
			canvas.startThread();
			break;
		case 2:
			// easy
			canvas.setDifficulty(1);
			break;
		case 3:
			// hard
			canvas.setDifficulty(2);
			break;
		case 4:
			soundEnabled = true;
			break;
		case 5:
			soundEnabled = false;
			break;
		case 6:
			// score board
			messagePanel.clear();
			messagePanel.addLine(StringTable.strings[10] + "\n", 0, Graphics.HCENTER, 0, 0);
			for (int i = 0; i < 4; i++)
				messagePanel.addLine(StringTable.strings[17 + i] + ScoreBoard.counts[i], 0, Graphics.HCENTER, 0, 0);
			showMessagePanel(messagePanel);
			break;
		case 7:
			// exit
			destroyApp(true);
			notifyDestroyed();
			break;
		default:
			break;
		}
	}

	public boolean isPaused() {
		return paused;
	}

	// stop the game loop while another screen hides the game
	public void pauseGame() {
		canvas.stopGame();
		paused = true;
	}

	public void resumeGame() {
		paused = false;
		canvas.startThread();
	}

	public void showCanvas(PilliardCanvas canvas) {
		display.setCurrent(canvas);
	}

	public void showMessagePanel(MessagePanel panel) {
		display.setCurrent(panel);
	}

	// the game screen's command back to the menu, after the loop is stopped
	public void showMenu() {
		display.setCurrent(menu);
	}
}
