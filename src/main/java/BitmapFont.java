/*
 * Draws text from bitmap glyph atlases, one image per font index, by clipping the graphics context
 * to one glyph cell at a time and drawing the whole atlas offset so that only that glyph shows.
 * loadImages must run before any drawing call. drawText draws a single line, and drawWrappedText
 * measures and breaks lines before drawing each one. Both read the shared width and cell-size
 * tables and the static underlined flag.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
	public static Font defaultFont;
	
	public static boolean underlined;
	/**
	 * Line color for underlines, indexed by the font number passed to the draw methods.
	 */
	public static final int[] underlineColors = { 0x3B7000, 0x008FCB,
			0x3B7000, 0x3B7000, 0x008FCB,
			0xFFFFFF, 0xFFFFFF };

	/**
	 * Pairs per font: index font*2 is the glyph cell width and font*2+1 the cell height, so only
	 * fonts 0 and 1 have entries.
	 */
	public static final byte[] cellSizes = {
		10, 11, 10, 11
	};

	/**
	 * Advance width per glyph, indexed by character code minus 33, so entry 0 is '!' and the 95th
	 * entry is code 127.
	 */
	public static final byte[][] charWidths = {
		{ 2, 4, 6, 6, 8, 8, 2, 4, 4, 4, 6, 2, 3, 2, 4, 6, 4, 6, 6, 7, 6, 6, 6, 6, 6, 2, 2, 5, 6, 5, 7, 10, 8, 6,
								6, 6, 6, 5, 7, 6, 2, 5, 7, 6, 8, 6, 7, 6, 7, 6, 6, 6, 6, 8, 10, 8, 8, 7, 3, 4, 3, 6, 7, 3, 5,
								5, 5, 5, 5, 4, 5, 5, 2, 3, 5, 2, 8, 5, 5, 5, 5, 3, 5, 4, 5, 6, 8, 6, 6, 6, 4, 2, 4, 6, 4, 0 },
		{ 2, 4, 6, 6, 8, 8, 2, 4, 4, 4, 6, 2, 3, 2, 4, 6, 4, 6, 6, 7, 6, 6, 6, 6, 6, 2, 2, 5, 6, 5, 7, 10, 8, 6,
								6, 6, 6, 5, 7, 6, 2, 5, 7, 6, 8, 6, 7, 6, 7, 6, 6, 6, 6, 8, 10, 8, 8, 7, 3, 4, 3, 6, 7, 3, 5,
								5, 5, 5, 5, 4, 5, 5, 2, 3, 5, 2, 8, 5, 5, 5, 5, 3, 5, 4, 5, 6, 8, 6, 6, 6, 4, 2, 4, 6, 4, 0 } };
	public static Image[] fontImages;

	static {
		defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	/**
	 * Fills only slot 0 of the eight-slot atlas array; a load failure is printed and leaves that
	 * slot null.
	 */
	public static void loadImages() {
		try {
			fontImages = new Image[8];
			fontImages[0] = Image.createImage("/res/fntcontent2.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * align 0 starts each line at x, 1 centers it within maxWidth, and any other value makes the
	 * line end at x. Each line advances y by the cell height plus 2.
	 */
	public static void drawWrappedText(String text, Graphics g, int x, int y, int font, int maxWidth, int align) {
		char[] chars = text.toCharArray();
		int prevLineEnd = 0;
		int size = 0;
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		// set when a single word is wider than the line and has to be broken
		byte hyphenate = 0;
		for (int i = 0; i < chars.length; i++) {
			int j;
			size = j = 0;
			// Grows a candidate line one character at a time. j holds the width of the current
			// word (a space resets it to 3) and size the committed width. Stopping on overflow
			// leaves prevLineEnd at the last space, so the word that did not fit moves to the next
			// line.
			for (int k = i; size + j <= maxWidth; k++) {
				if (k == chars.length || chars[k] == 10) {
					size += j;
					prevLineEnd = k;
					break;
				}
				if (chars[k] == 32) {
					size += j;
					prevLineEnd = k;
					j = 3;
				} else if ((chars[k] > 32) && (chars[k] <= 127)) {
					j += charWidths[font][chars[k] - 33];
					// A single word wider than maxWidth is cut at the character that overflows.
					if ((size == 0) && (j > maxWidth)) {
						size += j;
						prevLineEnd = k;
						hyphenate = 1;
						break;
					}
				}
			}
			// With x=10, maxWidth=100 and size=40, centering starts the line at 10 + (60 >> 1) =
			// 40.
			j = align == 0 ? x : align == 1 ? x + (maxWidth - size >> 1) : x - size;
			int a;
			for (int k = i; k < prevLineEnd; k++) {
				int nextChar = chars[k] - 33;
				if (chars[k] <= 32)
					j += 3;
				else if (chars[k] <= 127) {
					g.clipRect(j, y, charWidths[font][nextChar] + 1, cellSizes[font * 2 + 1]);
					// Atlas glyphs run 16 per column. 'A' (65) gives index 32, which is column 2,
					// row 0, so for font 0 the atlas is drawn at j-20, y.
					g.drawImage(fontImages[font], j - (nextChar >> 4) * cellSizes[font * 2], y - (nextChar & 0xF)
							* cellSizes[font * 2 + 1], 20);
					j += charWidths[font][nextChar];
				}
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			}
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			if (underlined) {
				a = g.getColor();
				g.setColor(underlineColors[font]);
				// j now sits at the end of the drawn line, so the underline runs back by the
				// measured width.
				g.drawLine(j, y + cellSizes[font * 2 + 1] - 1, j - size, y + cellSizes[font * 2 + 1] - 1);
				g.setColor(a);
			}
			y += cellSizes[font * 2 + 1] + 2;
			// The loop's i++ then skips the space or newline at prevLineEnd. After a forced word
			// cut, the one-step back makes the cut character begin the next line.
			i = prevLineEnd - (hyphenate == 1 ? 1 : 0);
			hyphenate = 0;
		}
	}

	/**
	 * Draws text on one line with no wrapping. Codes up to 32 advance 3 pixels, and codes above
	 * 127 are skipped without moving x.
	 */
	public static void drawText(String text, Graphics g, int x, int y, int font) {
		int startX = x;
		int a;
		char[] chars = text.toCharArray();
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		for (int j = 0; j < chars.length; j++) {
			a = chars[j];
			a -= 33;
			if (chars[j] <= 32)
				x += 3;
			else if (chars[j] <= 127) {
				g.clipRect(x, y, charWidths[font][a] + 1, cellSizes[font * 2 + 1]);
				g.drawImage(fontImages[font], x - (a >> 4) * cellSizes[font * 2], y - (a & 0xF)
						* cellSizes[font * 2 + 1], 20);
				x += charWidths[font][a];
			}
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		if (underlined) {
			int k = g.getColor();
			g.setColor(underlineColors[font]);
			// The underline spans from the start x to the pen position after the last glyph.
			g.drawLine(startX, y + cellSizes[font * 2 + 1] - 1, x, y + cellSizes[font * 2 + 1] - 1);
			g.setColor(k);
		}
	}
}
