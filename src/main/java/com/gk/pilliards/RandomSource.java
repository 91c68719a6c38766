package com.gk.pilliards;

import java.util.Random;

/**
 * random numbers for the computer's shot
 */
public class RandomSource extends Random {
	// a random int of the given number of bits
	public int next(int bits) {
		return super.next(bits);
	}
}
