/*
 * Renders text with a bitmap font resource that stores per-character glyph records ahead of a PNG
 * sprite sheet. load parses the records into a table indexed by character code and decodes the
 * trailing image. drawString turns the anchor into an offset using measureWidth and the fixed line
 * height. drawGlyphs then draws each glyph by clipping to its rectangle and drawing the whole
 * sheet shifted so that glyph lands at the pen position, saving and restoring the caller's clip.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

	private Image		image;
	/**
	 * Indexed by character code 0 to 255; each entry holds sheet x, sheet y, width, height and y
	 * offset, and stays null for codes the resource does not define.
	 */
	private int[][]		glyphs;
	private int			spacing = 1;
	private int			lineHeight;

	private BitmapFont(String resource, int lineHeight) throws IOException {
			this.lineHeight = lineHeight;

			InputStream inputstream = this.getClass().getResourceAsStream(resource);
			if (inputstream == null) throw new IOException();

			// Read to the end: a stream may report fewer bytes as available, or return fewer in one read
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
					byte chunk[] = new byte[1024];
					for (int count; (count = inputstream.read(chunk)) != -1;) bytes.write(chunk, 0, count);
			}
			catch (IOException ioexception) {
					// A read failure is only printed; parsing goes on with whatever bytes were
					// read.
					ioexception.printStackTrace();
			}

			byte buffer[] = bytes.toByteArray();
			int length = buffer.length;

			try {
					if (inputstream != null) {
							inputstream.close();
					}
			}
			catch (IOException ioexception) {
					ioexception.printStackTrace();
			}

			// Six-byte glyph records (char, x, y, width, height, y offset) precede the embedded PNG
			glyphs = new int[256][];
			int loc = 0;
			// Records are consumed six bytes at a time until the four-byte PNG signature is
			// reached; a later record for the same code replaces the earlier one.
			while (!(
				((buffer[loc] & 0xFF) == 137) &&
				((buffer[loc + 1] & 0xFF) == 80) &&
				((buffer[loc + 2] & 0xFF) == 78) &&
				((buffer[loc + 3] & 0xFF) == 71))) {
					int id = buffer[loc] & 0xFF;
					glyphs[id] = new int[5];

					glyphs[id][0] = buffer[loc + 1] & 0xFF;
					glyphs[id][1] = buffer[loc + 2] & 0xFF;
					glyphs[id][2] = buffer[loc + 3] & 0xFF;
					glyphs[id][3] = buffer[loc + 4] & 0xFF;
					glyphs[id][4] = buffer[loc + 5] & 0xFF;
					loc += 6;
			}

			// Everything from the signature to the end is the image data handed to the platform
			// decoder.
			byte[] b2 = new byte[length - loc];
			System.arraycopy(buffer, loc, b2, 0, length - loc);
			image = Image.createImage(b2, 0, b2.length);
	}

	public static BitmapFont load(String resource, int lineHeight) throws IOException { return new BitmapFont(resource, lineHeight); }

	public final void drawString(Graphics g, String string, int x, int y, int anchor) {
		try {
			// Exactly one horizontal flag and one vertical flag must be set; a combination or a
			// missing flag falls to default and throws, and the outer catch swallows it, so
			// nothing is drawn.
			switch (anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) {
			case Graphics.HCENTER:
			case Graphics.LEFT:
			case Graphics.RIGHT:
				switch (anchor & (Graphics.BOTTOM | Graphics.TOP | Graphics.VCENTER)) {
				case Graphics.VCENTER:
				case Graphics.TOP:
				case Graphics.BOTTOM:
					int width = measureWidth(string);
					int dx = 0;
					// With width 41, HCENTER at x 88 gives dx -20, so drawing starts at 68.
					if ((anchor & Graphics.RIGHT) != 0)
						dx = -width;
					else if ((anchor & Graphics.HCENTER) != 0)
						dx = -(width >> 1);
					int dy = 0;
					// Vertical alignment uses the fixed lineHeight, not glyph heights: BOTTOM
					// shifts up by the full height and VCENTER by half.
					if ((anchor & Graphics.BOTTOM) != 0)
						dy = -this.lineHeight;
					else if ((anchor & Graphics.VCENTER) != 0) dy = -(this.lineHeight >> 1);
					drawGlyphs(g, string, x + dx, y + dy, spacing);
					break;

				default:
					throw new IllegalArgumentException();
				}
				break;

			default:
				throw new IllegalArgumentException();
			}
		}
		catch(IllegalArgumentException e) {}
		catch(NullPointerException e) {}
	}

	private void drawGlyphs(Graphics g, String string, int x, int y, int gap) {
			int clip[] = new int[4];
			clip[0] = g.getClipX();
			clip[1] = g.getClipY();
			clip[2] = g.getClipWidth();
			clip[3] = g.getClipHeight();
			int offset = 0;
			for (int i = 0; i < string.length(); i++) {
				int ch = string.charAt(i);
				try {
						if (ch > 255) {
								if (ch == 8217)
										ch = '\'';
								else if (ch == 8211)
										ch = '-';
								else if (ch == 8220)
										ch = '"';
								else if (ch == 8221)
										ch = '"';
								else
										continue;
						}
						int dx = clip[0];
						int dy = clip[1];
						int clpw = clip[2];
						int clph = clip[3];
						// chry is where this glyph's top lands: the given y shifted by the glyph's
						// stored y offset.
						int chry = y + glyphs[ch][4];
						int chrw = glyphs[ch][2];
						int chrh = glyphs[ch][3];
						int ret[] = new int[4];
						// The clip becomes the intersection of the caller's clip and the glyph
						// rectangle; a clip at x 0 with width 176 and a 5-pixel glyph at 10 gives
						// x 10 and width min(176, 15) - 10 = 5.
						ret[0] = dx > x + offset ? dx : x + offset;
						ret[1] = dy > chry ? dy : chry;
						int x2a = dx + clpw;
						int x2b = (x + offset) + chrw;
						ret[2] = (x2a < x2b ? x2a : x2b) - ret[0];
						int y2a = dy + clph;
						int y2b = chry + chrh;
						ret[3] = (y2a < y2b ? y2a : y2b) - ret[1];

						g.setClip(ret[0], ret[1], ret[2], ret[3]);
						// Shifting the sheet by the glyph's sheet coordinates puts that glyph's
						// top-left at (x + offset, chry), and the clip hides the rest of the
						// sheet.
						g.drawImage(image, (x + offset) - glyphs[ch][0], (y - glyphs[ch][1]) + glyphs[ch][4], Graphics.TOP | Graphics.LEFT);
						offset += glyphs[ch][2] + gap;
						// A space advances by its glyph width, the gap and three extra pixels.
						if (ch == ' ') offset += 3;
				}
				catch (NullPointerException nullpointerexception) {
						// A character without a record leaves glyphs[ch] null, so the lookup
						// throws, the message is printed and the pen does not advance.
						System.out.println("'" + string.charAt(i) + "'" + "(" + i + ")" + " cannot be found in the font.");
				}
			}

			g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	private int measureWidth(String string) {
		int w = 0;
		for (int i = 0; i < string.length(); i++) {
			try {
				// Measure as drawGlyphs draws: typographic quotes and dash as their ASCII glyphs, other characters past 255 not at all
				int ch = string.charAt(i);
				if (ch > 255) {
					ch = ch == 8217 ? '\'' : ch == 8211 ? '-' : ch == 8220 || ch == 8221 ? '"' : -1;
					if (ch < 0) continue;
				}

				if (ch == ' ') {
					w += 3 + spacing;
				}
				else w += glyphs[ch][2] + spacing;
			}
			catch (NullPointerException ex) {}
		}
		// Spacing is added after every character, so the last one is taken off; "AB" with widths 5
		// and 6 and spacing 1 measures 6 + 7 - 1 = 12.
		w -= spacing;
		return w;
	}
}
