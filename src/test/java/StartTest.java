/*
 * Starts the game fresh and checks that it opens on the sound question. Answering Yes with 5 must
 * bring the main menu, set soundChoice to 0 and start the intro.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest
{
	@Test
	public void soundQuestionThenMainMenuWithTheIntroPlaying() throws Exception
	{
		GameMIDlet midlet = Phone.start();
		assertEquals(0, GameMIDlet.screenState);

		Phone.press(midlet.gameView, Canvas.KEY_NUM5);

		assertEquals(2, GameMIDlet.screenState);
		assertEquals(0, midlet.soundChoice);
		assertEquals(Player.STARTED, midlet.introPlayer.getState());
	}
}
