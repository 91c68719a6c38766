package com.gk.pilliards;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * screen for the result of a game and the score board: lines of text
 * and an optional image, drawn from the top down in the order they were added.
 */
public class MessagePanel extends Canvas {
	// text of each line
	private Vector texts = new Vector();
	// colour, horizontal anchor, font style and font size of each line
	private Vector formats = new Vector();
	private Image image;
	// the image stands before this line
	private int imageLine;
	// space above the image in pixels
	private int imageTop;
	private int imageAnchor;

	public MessagePanel() {
		// command back to the menu
		addCommand(new Command(StringTable.strings[8], Command.BACK, 1));
	}

	public void clear() {
		texts.removeAllElements();
		formats.removeAllElements();
		image = null;
	}

	/**
	 * adds text, a "\n" in it starts a new line. style and size are those of
	 * Font, so 0 is a plain medium font; anchor is a horizontal Graphics anchor.
	 */
	public void addLine(String text, int color, int anchor, int style, int size) {
		int start = 0, end;
		do {
			end = text.indexOf('\n', start);
			texts.addElement(text.substring(start, end < 0 ? text.length() : end));
			formats.addElement(new int[] { color, anchor, style, size });
			start = end + 1;
		} while (end >= 0);
	}

	// the image is drawn after the lines added so far, top pixels below them
	public void setImage(Image image, int top, int anchor) {
		this.image = image;
		imageLine = texts.size();
		imageTop = top;
		imageAnchor = anchor;
	}

	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		int y = 0;
		for (int i = 0; i <= texts.size(); i++) {
			if (image != null && i == imageLine) {
				y += imageTop;
				g.drawImage(image, anchorX(imageAnchor), y, imageAnchor | Graphics.TOP);
				y += image.getHeight();
			}
			if (i == texts.size())
				break;
			int[] format = (int[]) formats.elementAt(i);
			Font font = Font.getFont(Font.FACE_SYSTEM, format[2], format[3]);
			g.setFont(font);
			g.setColor(format[0]);
			g.drawString((String) texts.elementAt(i), anchorX(format[1]), y, format[1] | Graphics.TOP);
			y += font.getHeight();
		}
	}

	// x of a horizontal anchor on this screen
	private int anchorX(int anchor) {
		if ((anchor & Graphics.HCENTER) != 0)
			return getWidth() >> 1;
		return (anchor & Graphics.RIGHT) != 0 ? getWidth() : 0;
	}
}
