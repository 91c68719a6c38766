package com.gk.pilliards;

/**
 * the centre pocket, one of the places a ball is put back on
 */
public class Pocket extends Position {
	public int radius;

	public Pocket(int x, int y, int radius) {
		super(x, y);
		this.radius = radius;
	}
}
