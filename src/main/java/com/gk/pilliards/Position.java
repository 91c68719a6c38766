package com.gk.pilliards;

/**
 * a point in world units, 256 units per pixel.
 * balls and the pocket stand on one.
 */
public class Position {
	public int x;
	public int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	// distance between the centres, in world units
	public int distanceTo(Ball ball) {
		long dx = ball.x - x;
		long dy = ball.y - y;
		return root(dx * dx + dy * dy);
	}

	/**
	 * square root from PilliardCanvas.rootTable, which holds the roots of
	 * (i << 13) for i below 1250. A larger value is shifted right two bits at
	 * a time, and the root doubled for each shift.
	 */
	static int root(long value) {
		int shift = 0;
		while (value >= 1250 << 13) {
			value >>= 2;
			shift++;
		}
		return PilliardCanvas.rootTable[(int) (value >> 13)] << shift;
	}
}
