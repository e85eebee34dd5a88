/*
 * Tests online score saving and the global table against a ScoreServer process started in another
 * JVM. This JVM's HTTP proxy settings point at that process, so the game's URLs stay unchanged.
 * One midlet, started with sound off, serves every test. Two tests switch the proxy port to a
 * socket they answer by hand, to produce a slow reply and a body sent in parts, and @After points
 * it back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class OnlineTest
{
	private static Process scoreServer;
	private static GameMIDlet midlet;
	private static String standInPort;

	//Starts the score server's stand-in on a free port and points this JVM's HTTP at it, as the README does
	@BeforeClass
	public static void startTheStandInAndTheGame() throws Exception
	{
		// Binding port 0 and closing the socket yields a free port for the server process to take.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String port = standInPort = String.valueOf(free.getLocalPort());
		free.close();
		scoreServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", port).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(scoreServer.getInputStream()));
		// This blocks until the server prints its ready line or its output ends.
		for (String line = ""; line != null && !line.startsWith("ScoreServer listening");)
			line = output.readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		midlet = Phone.startWithoutSound();
	}

	//Points the game back at the stand-in after a test that pointed it at a socket of its own
	@After
	public void backToTheStandIn()
	{
		System.setProperty("http.proxyPort", standInPort);
	}

	@AfterClass
	public static void stopTheStandIn()
	{
		scoreServer.destroy();
	}

	private static String standIn(String query) throws Exception
	{
		// The request also goes through the proxy, so it reaches the same server process that the
		// game uses.
		Scanner body = new Scanner(new URL("http://scores.example/backend/" + query).openStream(), "UTF-8").useDelimiter("\\A");
		// With \\A as the delimiter, the whole body is read as one token; an empty body gives "".
		return body.hasNext() ? body.next() : "";
	}

	//Answers the one request that waits at the socket with a 200 whose body comes in the given parts, a moment apart; returns the request line
	private static String answer(ServerSocket server, String... parts) throws Exception
	{
		try (Socket request = server.accept())
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
			String line = in.readLine();
			// Skips the headers up to the blank line; the request line is kept for the caller.
			for (String header = line; !header.isEmpty();)
				header = in.readLine();
			OutputStream out = request.getOutputStream();
			// Content-Length gives the whole body up front, so the client keeps reading across the
			// 300 ms gaps; character count equals byte count for the ASCII bodies used here.
			out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + String.join("", parts).length() + "\r\n\r\n").getBytes());
			for (String part : parts)
			{
				out.write(part.getBytes());
				out.flush();
				Thread.sleep(300);
			}
			return line;
		}
	}

	private static void untilTheMainMenu() throws Exception
	{
		for (int i = 0; i < 250 && GameMIDlet.screenState != 2; i++)
			Thread.sleep(20);
		assertEquals(2, GameMIDlet.screenState);
	}

	@Test
	public void savingOnlineSendsTheScoreAndKeepsItLocally() throws Exception
	{
		// Ends a game with 9 points, then picks the second choice, Save online.
		Phone.gameOver(9);
		Phone.choose(1);
		Phone.shows(midlet.submitForm);

		Phone.submit("Bob Smith", "okCommand");

		Phone.shows(midlet.gameView);
		untilTheMainMenu();
		assertEquals("Bob Smith", midlet.gameView.names[0]);
		// The space in the typed name arrives at the server as an underscore.
		assertTrue(standIn("globalhighscore.asp?game=CombatOutpost&top=10").contains("Bob_Smith,~~9~~"));
	}

	@Test
	public void globalHighScoresComeFromTheStandInBestFirstAndScroll() throws Exception
	{
		// Two scores are submitted straight to the server, which must list Cy's 500 before Di's
		// 300.
		standIn("scoresubmission.asp?game=CombatOutpost&name=Di&score=300");
		standIn("scoresubmission.asp?game=CombatOutpost&name=Cy&score=500");

		Phone.choose(2);
		Phone.shows(midlet.highScoreCanvas);
		for (int i = 0; i < 250 && midlet.highScoreCanvas.loadState == 1; i++)
			Thread.sleep(20);

		String[] names = (String[]) Phone.field(midlet.highScoreCanvas, "names");
		String[][] entries = (String[][]) Phone.field(midlet.highScoreCanvas, "entries");
		assertEquals("Cy 500 Di 300", names[0] + " " + entries[0][1] + " " + names[1] + " " + entries[1][1]);
		// 8 moves to the second row, and 5 then leaves for the main menu.
		Phone.press(midlet.highScoreCanvas, Canvas.KEY_NUM8);
		assertEquals(1, Phone.field(midlet.highScoreCanvas, "selectedIndex"));
		Phone.press(midlet.highScoreCanvas, Canvas.KEY_NUM5);
		Phone.shows(midlet.gameView);
		assertEquals(2, GameMIDlet.screenState);
	}

	@Test
	public void savingOnlineLeavesTheNameFormWhileASlowServerAnswers() throws Exception
	{
		Phone.gameOver(5);
		Phone.choose(1);
		Phone.shows(midlet.submitForm);
		// With a backlog of 1 and no accept yet, the game's request connects and waits, and the
		// name form must already have closed.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));

			//The request waits unanswered in the socket's queue
			Phone.submit("Eve", "okCommand");
			Phone.shows(midlet.gameView);

			// Only now is the request read and answered; its query must carry the typed name and
			// score 5.
			assertTrue(answer(slow, "OK").contains("name=Eve&score=5"));
		}
		untilTheMainMenu();
	}

	@Test
	public void globalHighScoresThatArriveInPartsAreReadWhole() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
			Phone.choose(2);
			// The body arrives as two writes, split inside the second row and 300 ms apart.
			answer(server, "Al,~~70~~Bo,", "~~60~~");
		}
		for (int i = 0; i < 250 && midlet.highScoreCanvas.loadState == 1; i++)
			Thread.sleep(20);

		String[] names = (String[]) Phone.field(midlet.highScoreCanvas, "names");
		String[][] entries = (String[][]) Phone.field(midlet.highScoreCanvas, "entries");
		assertEquals("Al 70 Bo 60", names[0] + " " + entries[0][1] + " " + names[1] + " " + entries[1][1]);
		Phone.press(midlet.highScoreCanvas, Canvas.KEY_NUM5);
		untilTheMainMenu();
	}
}
