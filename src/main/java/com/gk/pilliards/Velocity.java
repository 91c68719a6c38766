package com.gk.pilliards;

/**
 * motion of a ball in world units per frame
 */
public class Velocity {
	public int dx;
	public int dy;

	public Velocity(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	public Velocity copy() {
		return new Velocity(dx, dy);
	}

	// set the length of the vector to length, keeping its direction
	public void scale(int length) {
		// the old length in 1/256 units, so that a short vector keeps its direction too
		long old = Position.root(((long) dx * dx + (long) dy * dy) << 16);
		dx = (int) (((long) dx * length << 8) / old);
		dy = (int) (((long) dy * length << 8) / old);
	}
}
