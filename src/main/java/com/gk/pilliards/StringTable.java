package com.gk.pilliards;

/**
 * all texts of the game. 0 to 7 are the main menu's entries in order.
 */
public class StringTable {
	public static String[] strings = {
			// 0: main menu
			"New game", "Continue", "Easy", "Hard", "Sound on", "Sound off", "Score board", "Exit",
			// 8: command back to the menu
			"Menu",
			// 9: title of the main menu
			"Pilliards",
			// 10: headline of the score board
			"Games played and won",
			// 11: left player's score, 12: computer's score and wins
			"You: ", "Phone: ",
			// 13: result headline, 14: win line, 15: loss line, 16: left player's wins
			"Game over", "You win!", "You lose!", "You: ",
			// 17: score board lines, in ScoreBoard's order
			"Easy played: ", "Easy won: ", "Hard played: ", "Hard won: " };
}
