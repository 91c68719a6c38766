package com.gk.pilliards;

/**
 * a ball on the table. times are in 1/256 of a frame, in time t a ball
 * moves velocity * t >> 8 world units.
 */
public class Ball extends Position {
	public int radius;
	public int diameter;
	public Velocity velocity = new Velocity(0, 0);
	/**
	 * side of the table met last by timeToTable: 1 top, 2 bottom, 3 left, 4 right
	 */
	public int kind;

	public Ball(int x, int y, int size) {
		super(x, y);
		diameter = size;
		radius = size >> 1;
	}

	/**
	 * time until the edge of the ball meets a side of the table, and kind set
	 * to that side. a ball at or past a side and moving into it meets it at
	 * 0; a ball that meets no side gets a whole frame, 256.
	 */
	public int timeToTable(Table table) {
		int time = 256;
		if (velocity.dy < 0)
			time = sideTime(y - radius - table.top, -velocity.dy, time, 1);
		else if (velocity.dy > 0)
			time = sideTime(table.bottom - y - radius, velocity.dy, time, 2);
		if (velocity.dx < 0)
			time = sideTime(x - radius - table.left, -velocity.dx, time, 3);
		else if (velocity.dx > 0)
			time = sideTime(table.right - x - radius, velocity.dx, time, 4);
		return time;
	}

	// time to cover gap at speed, kept where it is earlier than time
	private int sideTime(int gap, int speed, int time, int side) {
		int t = gap <= 0 ? 0 : (gap << 8) / speed;
		if (t < time) {
			time = t;
			kind = side;
		}
		return time;
	}

	/**
	 * time until the two balls touch while they approach each other, negative
	 * when that moment has passed and they still approach. balls that move
	 * apart or pass each other get a whole frame, 256.
	 */
	public int timeToBall(Ball ball) {
		long dx = ball.x - x, dy = ball.y - y;
		long vx = ball.velocity.dx - velocity.dx, vy = ball.velocity.dy - velocity.dy;
		// b < 0 while the centres come closer
		long b = dx * vx + dy * vy;
		if (b >= 0)
			return 256;
		long a = vx * vx + vy * vy;
		long touch = radius + ball.radius;
		long c = dx * dx + dy * dy - touch * touch;
		// solve |d + v t| = touch for the first t
		long disc = b * b - a * c;
		if (disc < 0)
			return 256;
		long t = ((-b - Position.root(disc)) << 8) / a;
		return t > 256 ? 256 : (int) t;
	}

	/**
	 * elastic hit of two equal balls: the parts of their velocities along the
	 * line of centres are exchanged, the rest is kept
	 */
	public void collideWith(Ball ball) {
		long dx = ball.x - x, dy = ball.y - y;
		long d2 = dx * dx + dy * dy;
		// relative motion along the line of centres, times its length
		long b = dx * (ball.velocity.dx - velocity.dx) + dy * (ball.velocity.dy - velocity.dy);
		// rounded away from zero so that the pair always moves apart after it
		int jx = (int) away(b * dx, d2);
		int jy = (int) away(b * dy, d2);
		velocity.dx += jx;
		velocity.dy += jy;
		ball.velocity.dx -= jx;
		ball.velocity.dy -= jy;
	}

	private static long away(long n, long d) {
		return (n + (n < 0 ? 1 - d : d - 1)) / d;
	}
}
