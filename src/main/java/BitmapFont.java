/*
 * Turns a string into a row of glyphs cut from image sheets and draws it. layout finds each
 * character's sheet and column, sums the pixel width, and stores a packed index per character, so
 * drawText and drawAligned only set clips and draw images. Two fontsets share the static tables.
 * Each fontset has four sheets, loaded on first use into a static cache that every instance
 * shares. Spaces and characters found on no sheet take spaceWidths and draw nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
	/**
	 * One row per fontset and one string per sheet; a character resolves to the first sheet and
	 * first position where indexOf finds it, so a repeated character always uses its first column.
	 */
	private static final String[][] charsets = {
				{ "ABCDEFGHIJKLMNOPQRSTUVWXYZ", 
				  "abcdefghijklmnopqrstuvwxyz", 
				  ".,:;!?()<>+-0123456789'",
				  "ÄÀÁÂÇËÈÉÊÎÏÌÍÑÔÓÙÛÜßŸäàáâçëèéêîïìíñôóùûüßÿÚúÖö" },
				{ "ABCDEFGHIJKLMNOPQRSTUVWXYZ", 
				  "abcdefghijklmnopqrstuvwxyz", 
				  "0123456789.,!?:;/\"()+-*#@'", 
				  "ÄÀÁÂÇËÈÉÊÎÏÌÍÑÔÓÙÛÜßŸäàáâçëèéêîïìíñôóùûüßÿÚúÖö" } };
						
	private static Image[][] glyphImages = { 
		{ null, null, null, null }, 
		{ null, null, null, null } };
        
        /**
         * Sheet i of a fontset passes entries 2i and 2i+1 as the first two loadImage arguments.
         */
        private static int[][] sheetRanges = { 
            { 2798, 3767, 6565, 3410, 9975, 3444, 13419, 4855 }, 
            { 296, 604, 900, 491, 1391, 550, 1941, 857 } };
        
        public static final int[] spacings = { 0, 2 };
	public static final int[] spaceWidths = { 14, 10 };
	public static final int[] lineHeights = { 42, 25 };
        
	/**
	 * Start column of each glyph in its sheet; glyph k is offsets[k+1] - offsets[k] pixels wide,
	 * e.g. fontset 1 'A' is 16 - 0 = 16.
	 */
	private static final short[][][] glyphOffsets = 
	{
		{
			{ 0, 29, 51, 73, 98, 118, 137, 164, 189, 199, 215, 240, 259, 292,
			318, 349, 370, 402, 426, 448, 471, 495, 521, 557, 583, 609, 635 },
			{ 0, 20, 44, 64, 88, 110, 127, 149, 168, 179, 193, 215, 224, 253, 
			272, 296, 320, 344, 359, 377, 395, 414, 435, 465, 487, 510, 530 },
			{ 0, 12, 22, 34, 49, 60, 79, 93, 107, 129, 150, 172, 187, 210, 225, 
			248, 269, 292, 314, 336, 358, 380, 402, 412, 412 },
			{ 0, 26, 52, 78, 104, 127, 146, 165, 184, 203, 217, 233, 245, 257,
			280, 307, 334, 358, 382, 406, 428, 452, 472, 492, 512, 532, 550,
			571, 592, 613, 634, 648, 664, 677, 689, 710, 732, 754, 775, 796,
			817, 839, 862, 886, 907, 934, 956 } },
		{
			{ 0, 16, 29, 43, 58, 70, 82, 98, 112, 122, 132, 147, 159, 176, 191,
			207, 220, 236, 252, 265, 279, 293, 309, 334, 350, 366, 379 },
			{ 0, 12, 24, 35, 48, 60, 70, 83, 95, 99, 107, 119, 123, 143, 155,
			168, 180, 193, 201, 212, 222, 234, 248, 269, 284, 298, 309 },
			{ 0, 13, 25, 38, 51, 64, 77, 90, 103, 116, 129, 133, 140, 144, 156,
			160, 167, 177, 188, 197, 206, 221, 229, 241, 259, 278, 284 },
			{ 0, 16, 32, 48, 64, 78, 90, 102, 114, 126, 136, 146, 156, 166, 181,
			197, 213, 227, 241, 255, 268, 284, 296, 308, 320, 332, 343, 355,
			367, 379, 391, 399, 407, 413, 419, 431, 444, 457, 469, 481, 493,
			506, 520, 534, 546, 562, 576 } } };

	private String text;
	/**
	 * Holds -1 for a space or unknown character; otherwise the glyph index is in the low 16 bits
	 * and the sheet index starts at bit 24, so a drawable entry is never negative.
	 */
	private int[] glyphIndices;
	private int textWidth;
	public int fontId;

	public BitmapFont(String fntText, int fontset) {
		layout(fntText, fontset);
	}

	/**
	 * Only null slots are loaded, so later layouts with the same fontset load nothing.
	 */
	private static void loadGlyphs(int fontset) {
		for (int i = 0; i < (charsets[fontset]).length; i++) {
			if (glyphImages[fontset][i] == null) {
				glyphImages[fontset][i] = FishingCanvas.loadImage(
					sheetRanges[fontset][i * 2], 
					sheetRanges[fontset][i * 2 + 1], 0);
			}
		}
	}

	public static final int lineHeight(int fontset){
            return lineHeights[fontset];
        }
        
	public final int lineHeight() {
		return lineHeights[fontId];
	}
        
	public final int width() {
		return textWidth;
	}
        
	public final int length() {
		if (this.text != null) {
			return this.text.length();
		}
		return 0;
	}

	public final String toString() {
		return this.text;
	}

	public final void setText(String t) {
		layout(t, fontId);
	}

	public final void clear() {
		this.text = null;
		this.glyphIndices = null;
		this.textWidth = 0;
	}

	/**
	 * A null string leaves the object cleared and keeps the previous fontId.
	 */
	private void layout(String fntText, int fontset) {
		clear();
		if (fntText == null) {
			return;
		}
		this.fontId = fontset;

		loadGlyphs(fontset);

		this.text = fntText;
		int spacing = spacings[fontset];
		this.glyphIndices = new int[this.text.length()];
		// Starting at minus the spacing gives n characters n-1 gaps; with fontset 1, "Ab" gives
		// -2+2+16+2+12 = 30.
		this.textWidth = (-spacing);
		for (int i = 0; i < this.glyphIndices.length; i++) {
			this.textWidth += spacing;

			char c;
			if ((c = this.text.charAt(i)) == ' ') {
				this.glyphIndices[i] = -1;
				this.textWidth += spaceWidths[fontset];
			} else {
				int j;
				// On a match, j is left on that sheet for the width lookup and the packing below.
				for (j = 0; j < (charsets[fontset]).length; j++) {
					this.glyphIndices[i] = charsets[fontset][j].indexOf(c);
					if (this.glyphIndices[i] >= 0) {
						break;
					}
				}
				if (this.glyphIndices[i] < 0) {
					this.glyphIndices[i] = -1;
					this.textWidth += spaceWidths[fontset];
				} else {
					// After packing, 'b' in fontset 1 (sheet 1, index 1) is stored as 0x01000001.
					this.textWidth += 
						glyphOffsets[fontset][j][(this.glyphIndices[i] + 1)]
						- glyphOffsets[fontset][j][this.glyphIndices[i]];

					// charset index goes into the high bits, glyph index stays in the low 16 bits
					this.glyphIndices[i] |= j << 24;
				}
			}
		}
	}

	/**
	 * Draws only character ndx, placed as if it stood alone at x. Only the TOP, HCENTER and RIGHT
	 * bits of align are read; otherwise y is the line bottom. The clip is left at the full screen,
	 * not restored.
	 */
	public final void drawAligned(Graphics g, int ndx, int x, int y, int align) {
		if ((this.text == null) || (ndx >= this.text.length())) {
			return;
		}
		int startX = x;
		int startY = y;
		int lineHeight = lineHeights[this.fontId];
		if ((align & Graphics.TOP) != 0) {
			startY += lineHeight;
		}
		Image img = null;
		// Masking -1 keeps the sign bit, so spaces and unknown characters skip drawing.
		if ((this.glyphIndices[ndx] & 0xFF000000) >= 0) {
			int fontSetId = (this.glyphIndices[ndx] & 0xFFF0000) >> 24;
			img = glyphImages[this.fontId][fontSetId];
			
			short glyphStart = glyphOffsets[fontId][fontSetId][(this.glyphIndices[ndx] & 0xFFFF)];
			
			int glyphWidth = glyphOffsets[fontId][fontSetId][((this.glyphIndices[ndx] & 0xFFFF) + 1)] - glyphStart;
			
			if ((align & Graphics.HCENTER) != 0) {
				startX -= glyphWidth >> 1;
			}
			else if ((align & Graphics.RIGHT) != 0) {
				startX -= glyphWidth;
			}

			g.setClip(startX, startY - lineHeight, glyphWidth, lineHeight);
			if (img != null) {
				// Shifting the sheet left by glyphStart puts the glyph's column at startX; anchor
				// 36 is BOTTOM|LEFT, and the clip hides the neighbouring glyphs.
				g.drawImage(img, startX - glyphStart, startY, 36);
			}
		}
		g.setClip(0, 0, FishingCanvas.screenWidth, FishingCanvas.screenHeight);
	}

        /**
         * Alignment shifts by the cached width, e.g. HCENTER at x = 120 with width 30 starts at
         * 105.
         */
        public final void drawText(Graphics g, int x, int y, int align) {
		if (this.text == null) {
			return;
		}
		// The clip saved below, and restored at the end, is the caller's clip narrowed to the
		// screen.
		g.clipRect(0, 0, FishingCanvas.screenWidth, FishingCanvas.screenHeight);

		int clip_x = g.getClipX();
		int clip_y = g.getClipY();
		int clip_w = g.getClipWidth();
		int clip_h = g.getClipHeight();

		Image img = null;
		int offset_x = x;
		int offset_y = y;
		int height = lineHeights[this.fontId];
		int spacing = spacings[this.fontId];

		if ((align & Graphics.TOP) != 0) {
			offset_y += height;
		}

		if ((align & Graphics.HCENTER) != 0) {
			offset_x -= this.textWidth >> 1;
		}
		else if ((align & Graphics.RIGHT) != 0) {
			offset_x -= this.textWidth;
		}

		for (int i = 0; i < this.glyphIndices.length; i++) {
			if ((this.glyphIndices[i] & 0xFF000000) < 0) {
				offset_x += spaceWidths[this.fontId] + spacing;
			} else {
				int fontset_id = (this.glyphIndices[i] & 0xFFF0000) >> 24;
				img = glyphImages[this.fontId][fontset_id];
				short glyph_start = glyphOffsets[this.fontId][fontset_id][(this.glyphIndices[i] & 0xFFFF)];
				
				int glyph_width = glyphOffsets[this.fontId][fontset_id][((this.glyphIndices[i] & 0xFFFF) + 1)]
				- glyph_start;

				g.setClip(offset_x, offset_y - height, glyph_width, height);
				if (img != null) {
					g.drawImage(img, offset_x - glyph_start, offset_y, 36);
				}
				offset_x += glyph_width + spacing;
			}
		}

		g.setClip(clip_x, clip_y, clip_w, clip_h);
	}

	/**
	 * Advance including trailing spacing: 'A' in fontset 1 is 16 + 2 = 18, a space or unknown
	 * character 10 + 2 = 12.
	 */
	public static final int charAdvance(char c, int fontset) {
		if (c != ' ') {
			for (int j = 0; j < (charsets[fontset]).length; j++) {
				int index;
                                
				if ((index = charsets[fontset][j].indexOf(c)) >= 0) {
					return glyphOffsets[fontset][j][(index + 1)]
							- glyphOffsets[fontset][j][index]
							+ spacings[fontset];
				}
			}
		}
		return spaceWidths[fontset] + spacings[fontset];
	}

	/**
	 * Walks A-Z, then the digits, then '.', wrapping '.' back to 'A'; characters outside that
	 * cycle also give 'A'.
	 */
	static char nextChar(char fntChar) {
		String fntAllChars = charsets[0][0] + "0123456789.";
		int index;
		if (((index = fntAllChars.indexOf(fntChar)) < 0) || 
                        (index >= fntAllChars.length() -1)){
			return fntAllChars.charAt(0);
		}
		return fntAllChars.charAt(index + 1);
	}

	/**
	 * Walks the same cycle backward; 'A' and characters outside it give '.'.
	 */
	static char previousChar(char fntChar) {
		String fntAllChars = charsets[0][0] + "0123456789.";
		int index;
		if ((index = fntAllChars.indexOf(fntChar)) < 1) {
			return fntAllChars.charAt(fntAllChars.length() - 1);
		}
		return fntAllChars.charAt(index - 1);
	}
}
