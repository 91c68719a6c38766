package com.gk.pilliards;

/**
 * games played and won at each difficulty while the program runs
 */
public class ScoreBoard {
	public static final int easyPlays = 0;
	public static final int easyWins = 1;
	public static final int hardPlays = 2;
	public static final int hardWins = 3;
	public static int[] counts = new int[4];
}
