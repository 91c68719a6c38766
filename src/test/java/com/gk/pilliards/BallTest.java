package com.gk.pilliards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BallTest {
	private final Table table = new Table(0, 0, 40000, 45000);

	private static Ball ball(int x, int y, int dx, int dy) {
		Ball ball = new Ball(x, y, 2560);
		ball.velocity = new Velocity(dx, dy);
		return ball;
	}

	@Test
	public void timeToTableFindsSideAndKind() {
		int[][] cases = {
				// x, y, dx, dy, time, kind
				{ 20000, 1280 + 500, 0, -1000, 128, 1 },
				{ 20000, 40000 - 1280 - 250, 0, 1000, 64, 2 },
				{ 1280 + 1000, 20000, -1000, 0, 256, 0 },
				{ 1280 + 750, 20000, -1000, 300, 192, 3 },
				{ 45000 - 1280 - 100, 20000, 400, 0, 64, 4 },
				// at or past a side moving into it
				{ 1000, 20000, -5, 0, 0, 3 },
				// at the top and the left: the top is found first
				{ 1280, 1280, -100, -100, 0, 1 } };
		for (int[] c : cases) {
			Ball ball = ball(c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ball.timeToTable(table));
			assertEquals(c[5], ball.kind);
		}
		// moving away from the sides, or standing still
		assertTrue(ball(1280, 1280, 100, 100).timeToTable(table) >= 256);
		assertTrue(ball(20000, 20000, 0, 0).timeToTable(table) >= 256);
	}

	@Test
	public void timeToBallMeetsMissesAndParts() {
		// head on, 1000 apart closing at 2000: touch half way through the frame
		assertEquals(128, ball(10000, 0, 1000, 0).timeToBall(ball(13560, 0, -1000, 0)));
		// at an angle: centres end a diameter apart
		Ball a = ball(10000, 10000, 2000, 0), b = ball(14000, 11000, 0, 0);
		int t = a.timeToBall(b);
		assertEquals(2560, b.distanceTo(ball(10000 + 2000 * t / 256, 10000, 0, 0)), 8);
		// passing each other, apart by more than a diameter
		assertTrue(ball(10000, 0, 1000, 0).timeToBall(ball(13000, 3000, -1000, 0)) >= 256);
		// moving apart, even when overlapping
		assertTrue(ball(10000, 0, -1000, 0).timeToBall(ball(11000, 0, 1000, 0)) >= 256);
		// overlapping and still approaching: the moment has passed
		assertTrue(ball(10000, 0, 1000, 0).timeToBall(ball(12400, 0, 0, 0)) < 0);
	}

	@Test
	public void collideWithExchangesAlongLineOfCentres() {
		// hit at 45 degrees: the line part passes on, the cross part stays
		Ball a = ball(10000, 10000, 1000, 0), b = ball(10000 + 1810, 10000 + 1810, 0, 0);
		a.collideWith(b);
		assertEquals(500, a.velocity.dx, 1);
		assertEquals(-500, a.velocity.dy, 1);
		assertEquals(500, b.velocity.dx, 1);
		assertEquals(500, b.velocity.dy, 1);
		assertTrue(a.timeToBall(b) >= 256);
		// a graze: they still part
		a = ball(0, 0, 1, 0);
		b = ball(100, 2558, 0, 0);
		a.collideWith(b);
		assertTrue(a.timeToBall(b) >= 256);
	}

	@Test
	public void scaleKeepsDirection() {
		Velocity v = new Velocity(3, -4);
		v.scale(2500);
		assertEquals(1500, v.dx);
		assertEquals(-2000, v.dy);
		v = new Velocity(-3060, 510);
		v.scale(2500);
		assertEquals(-2466, v.dx, 3);
		assertEquals(411, v.dy, 3);
	}
}
