/*
 * Checks that Exit, the fourth line of the main menu reached after answering the sound question,
 * ends the MIDlet within about five seconds.
 */
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void exitEndsTheMIDlet() throws Exception
	{
		GameMIDlet midlet = Phone.start();
		Phone.press(midlet.gameView, Canvas.KEY_NUM5);

		Phone.choose(3);

		for (int i = 0; i < 250 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
			Thread.sleep(20);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
