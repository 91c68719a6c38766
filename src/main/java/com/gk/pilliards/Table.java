package com.gk.pilliards;

/**
 * the sides of the table in world units, balls bounce off them
 */
public class Table {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Table(int x, int y, int height, int width) {
		left = x;
		top = y;
		right = x + width;
		bottom = y + height;
	}
}
