/*
 * Drives the running game through HostTest's helpers, reading the canvas's private fields by name
 * and checking positions, velocities, scores, sounds and the screen shown. All tests share one
 * MIDlet and canvas, started once for the class, and ScoreBoard's counts are static, so each test
 * first starts a game with select(0) or newGameStopped. Most then stop the loop and call
 * updatePhysics themselves, one frame per call, so the game thread cannot move a ball between a
 * placement and its check. World units are 256 per pixel, so pixel checks shift coordinates right
 * by 8.
 */
package com.gk.pilliards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest extends HostTest {
	/**
	 * Reads one pixel and drops the alpha byte, so the result can be compared with art's colours
	 * and with 0 for black.
	 */
	private static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xffffff;
	}

	/**
	 * The colour of an image's top-left pixel, which the test expects to find at a point where
	 * that image is drawn.
	 */
	private static int art(String name) throws Exception {
		return rgb(Image.createImage(name), 0, 0);
	}

	@Test
	public void newGameDrawsTableAndSwingsAim() throws Exception {
		select(0);
		showing(canvas);
		assertTrue(looping());
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		// Paints into an off-screen image so its pixels can be read back.
		canvas.paint(screen.getGraphics());
		Ball cue = ball("cueBall"), top = ball("ballTop"), bottom = ball("ballBottom");
		Bat left = bat("leftBat"), right = bat("rightBat");
		assertEquals(art("/ball1.png"), rgb(screen, cue.x >> 8, (cue.y >> 8) + 3));
		assertEquals(art("/ball2.png"), rgb(screen, top.x >> 8, top.y >> 8));
		assertEquals(art("/ball3.png"), rgb(screen, bottom.x >> 8, bottom.y >> 8));
		assertEquals(art("/bat01.png"), rgb(screen, left.x >> 8, (left.y >> 8) + 11));
		assertEquals(art("/bat02.png"), rgb(screen, right.x >> 8, (right.y >> 8) + 11));
		assertEquals(art("/wall.png"), rgb(screen, 50, 1));
		// The row midway between the two balls: their y values summed, halved and divided by 256,
		// so 12000 and 30000 give 42000 >> 9 = 82.
		assertEquals(art("/background.png"), rgb(screen, 88, top.y + bottom.y >> 9));
		// the score row is written in black under the table
		boolean text = false;
		// Any pure black pixel in the left 40 columns below the playing area counts, since rgb
		// gives 0 only for black.
		for (int x = 0; x < 40; x++)
			for (int y = number("playHeight"); y < canvas.getHeight(); y++)
				text |= rgb(screen, x, y) == 0;
		assertTrue(text);
		// No key is pressed, so a change of aimAngle shows that the loop itself swings the aim.
		int angle = number("aimAngle");
		waitFor(() -> number("aimAngle") != angle);
	}

	@Test
	public void keysMoveLeftBatAndWaitingBall() throws Exception {
		newGameStopped();
		Bat bat = bat("leftBat");
		Ball cue = ball("cueBall");
		// gap must stay the same throughout, because the waiting ball moves with the left bat.
		int y = bat.y, gap = cue.y - bat.y;
		press(Canvas.UP);
		// One UP press moves the bat 7 pixels, 7 << 8 = 1792 world units; DOWN then undoes it
		// while RIGHT and LEFT leave y alone.
		assertEquals(y - (7 << 8), bat.y);
		press(Canvas.RIGHT);
		press(Canvas.DOWN);
		press(Canvas.LEFT);
		assertEquals(y, bat.y);
		assertEquals(gap, cue.y - bat.y);
		// held, the key repeats every frame up to the top of the table
		select(1);
		// With the loop running after Continue, one press keeps moving the bat each frame; 300 ms
		// after it is within 8 pixels of the top it must still be at least a pixel down.
		press(Canvas.UP);
		waitFor(() -> bat.y < 8 << 8);
		Thread.sleep(300);
		assertTrue(bat.y >= 1 << 8);
		assertEquals(gap, cue.y - bat.y);
		// released, it stops
		press(Canvas.DOWN);
		waitFor(() -> bat.y > 14 << 8);
		// After the release and 150 ms for the last frame to end, y must hold still for the next
		// 300 ms.
		canvas.keyReleased(canvas.getKeyCode(Canvas.DOWN));
		Thread.sleep(150);
		int held = bat.y;
		Thread.sleep(300);
		assertEquals(held, bat.y);
	}

	@Test
	public void fireShootsAlongAimLine() {
		newGameStopped();
		Ball cue = ball("cueBall");
		Position aim = (Position) read(canvas, "aimPoint");
		long toAimX = aim.x - cue.x, toAimY = aim.y - cue.y;
		int x = cue.x, y = cue.y;
		press(Canvas.FIRE);
		assertFalse(flag("readyToShoot"));
		Velocity v = cue.velocity;
		// The shot speed is 2500 world units per frame, within 25.
		assertEquals(2500, Math.sqrt((double) v.dx * v.dx + (double) v.dy * v.dy), 25);
		canvas.updatePhysics();
		// Nothing is near the cue, so one frame moves it by exactly its velocity.
		assertEquals(x + v.dx, cue.x);
		assertEquals(y + v.dy, cue.y);
		// it moved towards the end of the aim line
		assertTrue(toAimX * v.dx + toAimY * v.dy > 0);
		assertEquals(0, (toAimX * v.dy - toAimY * v.dx) / 2500 / 256);
	}

	@Test
	public void ballsBounceOffWallsAndBatsAndHitEachOther() {
		newGameStopped();
		Ball cue = ball("cueBall"), top = ball("ballTop"), bottom = ball("ballBottom");
		Bat left = bat("leftBat"), right = bat("rightBat");
		int r = cue.radius, height = number("worldHeight"), width = number("worldWidth");
		// The other two balls are parked away from every path the cue takes below.
		place(top, 22528, 12000, 0, 0);
		place(bottom, 22528, 30000, 0, 0);
		// top wall, half a frame away
		place(cue, 10000, r + 500, 0, -1000);
		canvas.updatePhysics();
		assertEquals(1000, cue.velocity.dy);
		assertEquals(r + 500, cue.y);
		// bottom wall
		place(cue, 10000, height - r - 500, 0, 1000);
		canvas.updatePhysics();
		assertEquals(-1000, cue.velocity.dy);
		// left bat and right bat
		place(cue, r + 500, left.y + left.length / 2, -1000, 0);
		canvas.updatePhysics();
		assertEquals(1000, cue.velocity.dx);
		place(cue, width - r - 500, right.y + right.length / 2, 1000, 0);
		canvas.updatePhysics();
		assertEquals(-1000, cue.velocity.dx);
		assertEquals(0, left.score + right.score);
		// head on, contact half way through the frame: the motion passes on
		place(cue, 10000, 20000, 2000, 0);
		place(top, 10000 + cue.diameter + 1000, 20000, 0, 0);
		canvas.updatePhysics();
		assertEquals(0, cue.velocity.dx, 1);
		assertEquals(2000, top.velocity.dx, 1);
		assertEquals(11000, cue.x, 2);
		assertEquals(10000 + cue.diameter + 2000, top.x, 2);
	}

	// a left miss scores for the computer; the missed ball returns to the left and the others are cleared
	@Test
	public void leftMissScoresAndNextRoundClearsBalls() {
		newGameStopped();
		Ball cue = ball("cueBall"), top = ball("ballTop"), bottom = ball("ballBottom");
		Bat right = bat("rightBat");
		int score = right.score, r = cue.radius;
		// The cue passes above the left bat; the other two balls overlap, 500 apart, so the next
		// round must separate them.
		place(cue, r + 500, r + 100, -1000, 300);
		place(top, 3000, 25000, 0, 0);
		place(bottom, 3500, 25000, 0, 0);
		canvas.updatePhysics();
		assertEquals(score + 1, right.score);
		assertEquals(1, number("roundState"));
		assertEquals(0, cue.velocity.dx | cue.velocity.dy);
		select(1);
		waitFor(() -> number("roundState") == 0);
		// The missed ball is put back 8 pixels plus a radius from the left, half way down.
		assertEquals(2048 + r, cue.x);
		assertEquals(number("worldHeight") >> 1, cue.y);
		assertTrue(flag("playerTurn") && flag("readyToShoot"));
		assertTrue(top.distanceTo(bottom) > top.diameter);
		for (Ball ball : new Ball[] { top, bottom })
			assertTrue(ball.x >= 22 << 8 && ball.x <= canvas.getWidth() - 22 << 8);
	}

	// a right miss scores for the player, then the computer aims around zero and fires leftwards
	@Test
	public void rightMissScoresAndComputerShoots() {
		newGameStopped();
		Ball cue = ball("cueBall");
		Bat left = bat("leftBat");
		int score = left.score;
		// Moving right near the top, the cue passes the right bat and the point goes to the
		// player.
		place(cue, number("worldWidth") - cue.radius - 500, cue.radius + 100, 1000, 0);
		canvas.updatePhysics();
		assertEquals(score + 1, left.score);
		select(1);
		waitFor(() -> number("roundState") == 0);
		assertFalse(flag("playerTurn"));
		// Checked at each poll until the computer fires: the aim angle stays in the two bands the
		// test allows on either side of zero.
		waitFor(() -> {
			int angle = number("aimAngle");
			assertTrue(angle <= 402 || angle >= 1206);
			return !flag("readyToShoot");
		});
		assertTrue(cue.velocity.dx <= -10);
	}

	@Test
	public void computerBatFollowsRightmostBallAtDifficultySpeed() {
		newGameStopped();
		// FIRE leaves the aiming state, as fireShootsAlongAimLine shows.
		press(Canvas.FIRE);
		Ball cue = ball("cueBall"), top = ball("ballTop"), bottom = ball("ballBottom");
		Bat right = bat("rightBat");
		int y = right.y;
		// The cue, below the bat and moving right, is the rightmost ball moving right; the top
		// ball is further right but moving left.
		place(cue, 20000, y + right.length + 5000, 100, 0);
		place(top, 30000, 3000, -100, 0);
		place(bottom, 10000, 3000, 100, 0);
		select(2);
		canvas.updatePhysics();
		// Easy moves the right bat 1024 units, 4 pixels, in one frame towards that ball, and hard
		// 1536, 6 pixels.
		assertEquals(y + 1024, right.y);
		select(3);
		canvas.updatePhysics();
		assertEquals(y + 1024 + 1536, right.y);
		// With no ball moving right the bat holds still.
		cue.velocity.dx = bottom.velocity.dx = 0;
		canvas.updatePhysics();
		assertEquals(y + 1024 + 1536, right.y);
	}

	// the computer wins on hard, then the player on easy; each next game can be played
	@Test
	public void gameEndsAtFivePoints() {
		newGameStopped();
		select(3);
		Ball cue = ball("cueBall");
		Bat left = bat("leftBat"), right = bat("rightBat");
		// Copied because the counts are static and other tests may already have changed them.
		int[] counts = ScoreBoard.counts.clone();
		int rightWins = right.wins, leftWins = left.wins;
		MessagePanel panel = (MessagePanel) read(midlet, "messagePanel");
		right.score = 4;
		place(cue, cue.radius + 500, cue.radius + 100, -1000, 0);
		// The left miss takes the computer's score from 4 to 5, and Continue then leads to the
		// result panel with the loss line.
		canvas.updatePhysics();
		select(1);
		showing(panel);
		waitFor(() -> !looping());
		assertTrue(read(panel, "texts").toString().contains(StringTable.strings[15]));
		assertEquals(counts[ScoreBoard.hardPlays] + 1, ScoreBoard.counts[ScoreBoard.hardPlays]);
		assertEquals(counts[ScoreBoard.hardWins], ScoreBoard.counts[ScoreBoard.hardWins]);
		assertEquals(rightWins + 1, right.wins);
		assertEquals(0, left.score + right.score);
		assertFalse(flag("playerTurn"));
		// back to the menu, and Continue plays the next game: the computer shoots first
		midlet.commandAction(null, panel);
		showing(midlet.menu);
		select(1);
		showing(canvas);
		waitFor(() -> !flag("readyToShoot"));
		// Stops the loop so the second game's miss can be stepped by hand.
		canvas.commandAction(canvas.menuCommand, canvas);
		waitFor(() -> !looping());

		select(2);
		left.score = 4;
		place(cue, number("worldWidth") - cue.radius - 500, cue.radius + 100, 1000, 0);
		// The computer's shot moved these balls, so they are parked out of the cue's path again.
		place(ball("ballTop"), 22528, 12000, 0, 0);
		place(ball("ballBottom"), 22528, 30000, 0, 0);
		canvas.updatePhysics();
		select(1);
		showing(panel);
		assertTrue(read(panel, "texts").toString().contains(StringTable.strings[14]));
		assertEquals(counts[ScoreBoard.easyPlays] + 1, ScoreBoard.counts[ScoreBoard.easyPlays]);
		assertEquals(counts[ScoreBoard.easyWins] + 1, ScoreBoard.counts[ScoreBoard.easyWins]);
		assertEquals(leftWins + 1, left.wins);
		// As with the computer above, the side that won the last game starts the next one.
		assertTrue(flag("playerTurn"));
	}

	@Test
	public void soundPlaysTonesOnlyWhenOn() {
		newGameStopped();
		Ball cue = ball("cueBall");
		// sound keeps the tone data last given to it, so its data field tells which tone was
		// played last.
		Object sound = read(canvas, "sound");
		select(4);
		place(cue, 10000, cue.radius + 500, 0, -1000);
		canvas.updatePhysics();
		assertSame(read(canvas, "soundBounce"), read(sound, "data"));
		assertTrue((Boolean) read(sound, "playing"));
		place(cue, cue.radius + 500, cue.radius + 100, -1000, 0);
		canvas.updatePhysics();
		assertSame(read(canvas, "soundMissLeft"), read(sound, "data"));
		select(5);
		place(cue, 10000, cue.radius + 500, 0, -1000);
		canvas.updatePhysics();
		// With sound off, the bounce loads no tone, so data still holds the miss tone.
		assertSame(read(canvas, "soundMissLeft"), read(sound, "data"));
	}

	@Test
	public void menuCommandStopsLoopAndContinueGoesOn() {
		select(0);
		showing(canvas);
		press(Canvas.FIRE);
		Ball cue = ball("cueBall");
		// The menu command arrives while the shot is moving, so Continue must carry on from the
		// same ball position.
		canvas.commandAction(canvas.menuCommand, canvas);
		showing(midlet.menu);
		waitFor(() -> !looping());
		assertFalse(midlet.isPaused());
		int x = cue.x;
		select(1);
		showing(canvas);
		assertTrue(looping());
		waitFor(() -> cue.x != x);
	}

	@Test
	public void hiddenGamePausesAndResumesWhenShown() {
		select(0);
		showing(canvas);
		// Another screen takes the display; the test then waits for the canvas to be current again
		// and expects the game unpaused, the loop running and the aim swinging.
		display.setCurrent(new Form(""));
		showing(canvas);
		assertFalse(midlet.isPaused());
		waitFor(() -> flag("running"));
		int angle = number("aimAngle");
		waitFor(() -> number("aimAngle") != angle);
		assertTrue(looping());
	}

	@Test
	public void scoreBoardShowsCounts() {
		MessagePanel panel = (MessagePanel) read(midlet, "messagePanel");
		select(6);
		showing(panel);
		String lines = read(panel, "texts").toString();
		for (int i = 0; i < 4; i++)
			assertTrue(lines.contains(StringTable.strings[17 + i] + ScoreBoard.counts[i]));
	}
}
