/*
 * Plays to game over with sound off, picks Save score and checks the name form. An empty name
 * brings an alert, while a real name sorts the score into the table and the record store and stays
 * in the form. Cancel saves nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveScoreTest
{
	private static GameMIDlet midlet;

	@BeforeClass
	public static void startWithoutSound() throws Exception
	{
		midlet = Phone.startWithoutSound();
	}

	@Test
	public void theNameFormSortsTheScoreIntoTheTableAndTheRecordStore() throws Exception
	{
		Phone.gameOver(7);
		Phone.choose(0);
		Phone.shows(midlet.submitForm);

		Phone.submit("", "okCommand");
		// The alert is awaited as a display change, for up to five seconds.
		for (int i = 0; i < 250 && !(midlet.display.getCurrent() instanceof Alert); i++)
			Thread.sleep(20);
		assertEquals("Please fill the fields marked with '*'", ((Alert) midlet.display.getCurrent()).getString());

		Phone.submit("Ann", "okCommand");
		Phone.shows(midlet.gameView);
		assertEquals(2, GameMIDlet.screenState);
		assertEquals("Ann", midlet.gameView.names[0]);
		assertEquals(7, midlet.gameView.scores[0]);
		// Ann with 7 leads the record, the initial A to E follow with 0, and Ann also follows $.
		assertTrue(SaveManager.loadData().startsWith("Ann@7/A*0~B^0(C)0!D#0%E&0$Ann::"));
		assertEquals("Ann", ((TextField) midlet.submitForm.get(0)).getString());

		// High scores opens screen 3, whose only line, Back, returns to screen 2.
		Phone.choose(1);
		assertEquals(3, GameMIDlet.screenState);
		Phone.choose(0);
		assertEquals(2, GameMIDlet.screenState);
	}

	@Test
	public void cancelReturnsToTheMainMenuAndSavesNothing() throws Exception
	{
		String saved = SaveManager.loadData();
		Phone.gameOver(9);
		Phone.choose(0);
		Phone.shows(midlet.submitForm);

		Phone.submit("Cid", "cancelCommand");

		Phone.shows(midlet.gameView);
		assertEquals(2, GameMIDlet.screenState);
		// The saved data must match, as a whole, its value from before the game.
		assertEquals(saved, SaveManager.loadData());
	}
}
