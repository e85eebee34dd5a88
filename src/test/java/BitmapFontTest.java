/*
 * Checks BitmapFont loading and drawing in the emulator. It covers a missing file, bottom
 * anchoring, the width of a typographic apostrophe, and a font stream that reads a few bytes at a
 * time. Every drawing goes through drawn, and results are compared pixel for pixel over the whole
 * image.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest
{
	//Images need the emulator's device
	@BeforeClass
	public static void startTheEmulator() throws Exception
	{
		Phone.start();
	}

	//The pixels of the string drawn by the font onto a black image
	private static int[] drawn(Object font, String string, int x, int y, int anchor) throws Exception
	{
		Image image = Image.createImage(120, 60);
		Graphics g = image.getGraphics();
		g.fillRect(0, 0, 120, 60);
		// Reflection lets this helper draw with a BitmapFont defined by another class loader,
		// whose class differs from the one this test compiles against.
		font.getClass().getMethod("drawString", Graphics.class, String.class, int.class, int.class, int.class).invoke(font, g, string, x, y, anchor);
		int[] pixels = new int[120 * 60];
		image.getRGB(pixels, 0, 120, 0, 0, 120, 60);
		return pixels;
	}

	@Test
	public void aMissingFontIsAnIOException()
	{
		try
		{
			BitmapFont.load("/missing.fnt", 12);
			fail();
		}
		catch (IOException expected)
		{
		}
	}

	@Test
	public void theBottomOfAStringIsOneLineHeightBelowItsTop() throws Exception
	{
		BitmapFont font = BitmapFont.load("/12_r.fnt", 20);

		int[] top = drawn(font, "Ag", 10, 20, Graphics.LEFT | Graphics.TOP);

		// A blank drawing would make the next check pass trivially, so this first proves that "Ag"
		// leaves pixels.
		assertFalse(Arrays.equals(drawn(font, "", 10, 20, Graphics.LEFT | Graphics.TOP), top));
		// A top at 20 and a bottom at 40 give the same pixels only when the line is 20 pixels
		// high, the size passed to load.
		assertArrayEquals(top, drawn(font, "Ag", 10, 40, Graphics.LEFT | Graphics.BOTTOM));
	}

	@Test
	public void aTypographicApostropheIsPlacedAsTheOneItIsDrawnAs() throws Exception
	{
		BitmapFont font = BitmapFont.load("/12_r.fnt", 12);

		// With RIGHT anchoring, the string's width sets where it starts, so U+2019 must match ' in
		// both width and look.
		assertArrayEquals(drawn(font, "it's", 100, 20, Graphics.RIGHT | Graphics.TOP), drawn(font, "it\u2019s", 100, 20, Graphics.RIGHT | Graphics.TOP));
	}

	@Test
	public void aFontThatArrivesAFewBytesAReadLoadsWhole() throws Exception
	{
		//Defines BitmapFont anew, with its resources as a phone may give them: none reported as available, seven bytes a read
		ClassLoader trickle = new ClassLoader(BitmapFontTest.class.getClassLoader())
		{
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				if (!name.equals("BitmapFont"))
					return super.loadClass(name, resolve);
				try
				{
					// The class bytes come from the parent's copy but are defined here, so
					// BitmapFont's resource lookups go through this loader.
					byte[] bytes = Files.readAllBytes(Paths.get(getParent().getResource("BitmapFont.class").toURI()));
					return defineClass(name, bytes, 0, bytes.length);
				}
				catch (Exception error)
				{
					throw new ClassNotFoundException(name, error);
				}
			}

			public InputStream getResourceAsStream(String name)
			{
				return new FilterInputStream(getParent().getResourceAsStream(name))
				{
					public int available()
					{
						// Reporting 0 available and giving at most 7 bytes per read means a loader
						// that trusts either one gets a short font.
						return 0;
					}

					public int read(byte[] buffer, int offset, int length) throws IOException
					{
						return super.read(buffer, offset, Math.min(length, 7));
					}
				};
			}
		};
		Object font = trickle.loadClass("BitmapFont").getMethod("load", String.class, int.class).invoke(null, "/12_r.fnt", 12);

		assertArrayEquals(drawn(BitmapFont.load("/12_r.fnt", 12), "Ag", 10, 20, Graphics.LEFT | Graphics.TOP), drawn(font, "Ag", 10, 20, Graphics.LEFT | Graphics.TOP));
	}
}
