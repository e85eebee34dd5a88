/*
 * Checks that the five best scores, the last name and the best score survive a restart. One JVM
 * saves Ann with 30, and a second one prints what it finds, both keeping their record stores in
 * files under a fresh temporary home.
 */
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HighScoresTest
{
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	//Runs the emulator in a JVM of its own, as a player starts it, and returns what ScoreSession printed
	private static String session(File home, String... arguments) throws Exception
	{
		// The child JVM runs headless on this JVM's class path, with its own user.home.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
		    "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), "ScoreSession"));
		command.addAll(Arrays.asList(arguments));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		StringBuilder shown = new StringBuilder();
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		for (String line; (line = output.readLine()) != null;)
		{
			// Only lines starting with "SESSION " are kept, minus that prefix, so the emulator's
			// other output is ignored.
			if (line.startsWith("SESSION "))
				shown.append(line.substring(8)).append('\n');
		}
		process.waitFor();
		return shown.toString();
	}

	@Test
	public void theFiveBestTheLastNameAndTheBestScoreSurviveARestart() throws Exception
	{
		session(home.getRoot(), "Ann", "30");

		assertEquals("screen 3, best 30, name Ann\nAnn 30\nA 0\nB 0\nC 0\nD 0\n", session(home.getRoot()));
	}
}
