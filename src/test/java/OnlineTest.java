import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class OnlineTest
{
	private static Process scoreServer;
	private static GameMIDlet midlet;

	//Starts the score server's stand-in on a free port and points this JVM's HTTP at it, as the README does
	@BeforeClass
	public static void startTheStandInAndTheGame() throws Exception
	{
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String port = String.valueOf(free.getLocalPort());
		free.close();
		scoreServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", port).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(scoreServer.getInputStream()));
		for (String line = ""; line != null && !line.startsWith("ScoreServer listening");)
			line = output.readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		midlet = Phone.startWithoutSound();
	}

	@AfterClass
	public static void stopTheStandIn()
	{
		scoreServer.destroy();
	}

	private static String standIn(String query) throws Exception
	{
		Scanner body = new Scanner(new URL("http://scores.example/backend/" + query).openStream(), "UTF-8").useDelimiter("\\A");
		return body.hasNext() ? body.next() : "";
	}

	@Test
	public void savingOnlineSendsTheScoreAndKeepsItLocally() throws Exception
	{
		Phone.gameOver(9);
		Phone.choose(1);
		Phone.shows(midlet.submitForm);

		Phone.submit("Bob Smith", "okCommand");

		Phone.shows(midlet.gameView);
		assertEquals(2, GameMIDlet.screenState);
		assertEquals("Bob Smith", midlet.gameView.names[0]);
		assertTrue(standIn("globalhighscore.asp?game=CombatOutpost&top=10").contains("Bob_Smith,~~9~~"));
	}

	@Test
	public void globalHighScoresComeFromTheStandInBestFirstAndScroll() throws Exception
	{
		standIn("scoresubmission.asp?game=CombatOutpost&name=Di&score=300");
		standIn("scoresubmission.asp?game=CombatOutpost&name=Cy&score=500");

		Phone.choose(2);
		Phone.shows(midlet.highScoreCanvas);
		for (int i = 0; i < 250 && midlet.highScoreCanvas.loadState == 1; i++)
			Thread.sleep(20);

		String[] names = (String[]) Phone.field(midlet.highScoreCanvas, "names");
		String[][] entries = (String[][]) Phone.field(midlet.highScoreCanvas, "entries");
		assertEquals("Cy 500 Di 300", names[0] + " " + entries[0][1] + " " + names[1] + " " + entries[1][1]);
		Phone.press(midlet.highScoreCanvas, Canvas.KEY_NUM8);
		assertEquals(1, Phone.field(midlet.highScoreCanvas, "selectedIndex"));
		Phone.press(midlet.highScoreCanvas, Canvas.KEY_NUM5);
		Phone.shows(midlet.gameView);
		assertEquals(2, GameMIDlet.screenState);
	}
}
