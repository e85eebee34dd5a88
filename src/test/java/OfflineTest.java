/*
 * Checks that Global high scores returns to the main menu when no connection can be made. HTTP is
 * sent through a port that was bound and then closed, and the test waits up to five seconds for
 * loadState to pass 1.
 */
import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class OfflineTest
{
	@Test
	public void globalHighScoresWithoutTheStandInReturnToTheMainMenu() throws Exception
	{
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		GameMIDlet midlet = Phone.startWithoutSound();

		Phone.choose(2);

		for (int i = 0; i < 250 && midlet.highScoreCanvas.loadState < 2; i++)
			Thread.sleep(20);
		Phone.shows(midlet.gameView);
		assertEquals(2, GameMIDlet.screenState);
	}
}
