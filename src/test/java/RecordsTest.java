/*
 * Checks how submitted scores are sorted into the local table and the saved record, and that a
 * lower game-over score keeps the best score.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordsTest
{
	private static GameMIDlet midlet;

	@BeforeClass
	public static void startWithoutSound() throws Exception
	{
		midlet = Phone.startWithoutSound();
	}

	@Test
	public void aTieOrALowerScoreLeavesTheFiveBestInPlace() throws Exception
	{
		Phone.run(() -> midlet.gameView.parseScores("A@50/B*40~C^30(D)20!E#10%F&0$Zed::::null::lv0"));
		assertEquals("Zed::::null::lv0", midlet.savedScores);

		midlet.gameplayCanvas.score = 30;
		Phone.submit("Tie", "okCommand");
		midlet.gameplayCanvas.score = 5;
		Phone.submit("Low", "okCommand");

		// A tie goes below the equal score already in the table, and a score lower than all five
		// stays in slot 5.
		assertArrayEquals(new String[] {"A", "B", "C", "Tie", "D", "Low"}, midlet.gameView.names);
		assertArrayEquals(new int[] {50, 40, 30, 30, 20, 5}, midlet.gameView.scores);
		// The name after $ becomes the one submitted last.
		assertEquals("A@50/B*40~C^30(Tie)30!D#20%Low&5$Low::::::lv0", SaveManager.loadData());
	}

	@Test
	public void aLowerScoreKeepsTheBest() throws Exception
	{
		midlet.scoreStore.score = 40;

		Phone.gameOver(12);

		assertEquals(40, midlet.scoreStore.score);
	}
}
