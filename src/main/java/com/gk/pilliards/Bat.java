package com.gk.pilliards;

/**
 * a bat at one side of the table, with the side's score and wins
 */
public class Bat {
	public int x;
	public int y;
	public int width;
	public int length;
	// points in the current game
	public int score;
	// games won while the program runs
	public int wins;
	// where the bat starts each game
	private final int startY;

	public Bat(int x, int y, int width, int length) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.length = length;
		startY = y;
	}

	public void scorePoint() {
		score++;
	}

	public void resetScore() {
		score = 0;
	}

	// ready the bat for the next game
	public void reset() {
		y = startY;
		score = 0;
	}
}
