import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

//Starts the real GameMIDlet in MicroEmulator's headless mode in this JVM and drives it as a player does
final class Phone
{
	static GameMIDlet midlet;
	private static Graphics screen;

	static GameMIDlet start(String... arguments) throws Exception
	{
		String[] all = new String[arguments.length + 2];
		// With the system class loader the MIDlet shares the tests' classes, so the cast below
		// works and static fields like screenState are shared.
		all[0] = "--usesystemclassloader";
		System.arraycopy(arguments, 0, all, 1, arguments.length);
		all[all.length - 1] = "GameMIDlet";
		Headless.main(all);
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		shows(midlet.gameView);
		// An off-screen 176 by 220 image that all direct paints draw into.
		screen = Image.createImage(176, 220).getGraphics();
		return midlet;
	}

	//Starts the game and answers its sound question with No
	static GameMIDlet startWithoutSound(String... arguments) throws Exception
	{
		start(arguments);
		choose(1);
		return midlet;
	}

	interface Action
	{
		void run() throws Exception;
	}

	//Runs an action on the emulator's event thread, where its own key presses and paints run
	static void run(final Action action) throws Exception
	{
		// One-element arrays carry the outcome out of the lambda.
		final Exception[] failure = new Exception[1];
		final Error[] error = new Error[1];
		final boolean[] done = new boolean[1];
		midlet.display.callSerially(() ->
		{
			try
			{
				action.run();
			}
			catch (Exception thrown)
			{
				failure[0] = thrown;
			}
			catch (Error thrown)
			{
				error[0] = thrown;
			}
			// Set even after a failure, so the test thread does not wait out the time.
			synchronized (done)
			{
				done[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done)
		{
			// Waits up to 60 s.
			for (int i = 0; i < 60 && !done[0]; i++)
				done.wait(1000);
		}
		if (!done[0])
			throw new AssertionError("the emulator's event thread is stuck");
		// Errors such as failed assertions are thrown first.
		if (error[0] != null)
			throw error[0];
		if (failure[0] != null)
			throw failure[0];
	}

	static void press(final Canvas canvas, final int key) throws Exception
	{
		run(() ->
		{
			// The game canvas also gets the release, so no key stays held.
			if (canvas instanceof GameView)
				((GameView) canvas).keyPressed(key);
			else if (canvas instanceof HighScoreCanvas)
				((HighScoreCanvas) canvas).keyPressed(key);
			else
			{
				((BattleCanvas) canvas).keyPressed(key);
				((BattleCanvas) canvas).keyReleased(key);
			}
		});
	}

	//Holds a key down while the game loop turns
	static void hold(final int key, final int count) throws Exception
	{
		run(() ->
		{
			midlet.gameplayCanvas.keyPressed(key);
			paint(midlet.gameplayCanvas, count);
			midlet.gameplayCanvas.keyReleased(key);
		});
	}

	//Turns the game loop, which runs inside BattleCanvas.paint, count times without waiting for the 100 ms repaints
	static void frames(final int count) throws Exception
	{
		run(() -> paint(midlet.gameplayCanvas, count));
	}

	static void paint(Displayable canvas, int count)
	{
		for (int i = 0; i < count; i++)
		{
			if (canvas instanceof BattleCanvas)
				((BattleCanvas) canvas).paint(screen);
			else
				((GameView) canvas).paint(screen);
		}
	}

	static void shows(Displayable displayable) throws Exception
	{
		// setCurrent takes effect later, so this polls for up to 10 s.
		for (int i = 0; i < 500 && midlet.display.getCurrent() != displayable; i++)
			Thread.sleep(20);
		if (midlet.display.getCurrent() != displayable)
			throw new AssertionError("shown: " + midlet.display.getCurrent() + ", not " + displayable);
	}

	//Picks the given line of the menu that GameView shows
	static void choose(int option) throws Exception
	{
		// Counts down from option 0, which select restores after every choice.
		for (int i = 0; i < option; i++)
			press(midlet.gameView, Canvas.KEY_NUM8);
		press(midlet.gameView, Canvas.KEY_NUM5);
	}

	//From the main menu: New game, then the loading bar until the graveyard shows
	static void newGame() throws Exception
	{
		choose(0);
		shows(midlet.gameplayCanvas);
		// state stays 0 while the loading bar runs.
		while (midlet.gameplayCanvas.state == 0)
			frames(1);
	}

	//Stands still until the zombies have used up the health bar
	static void untilGameOver() throws Exception
	{
		// Up to 10,000 turns.
		for (int i = 0; i < 100 && GameMIDlet.screenState != 9999; i++)
			frames(100);
		shows(midlet.gameView);
		// The game-over paint is what raises and saves the best score.
		run(() -> paint(midlet.gameView, 1));
	}

	//Plays a game that ends with the given score, up to the game-over screen
	static void gameOver(int score) throws Exception
	{
		newGame();
		midlet.gameplayCanvas.score = score;
		untilGameOver();
	}

	//Types a name into the score form and gives it the command okCommand or cancelCommand
	static void submit(final String name, final String command) throws Exception
	{
		run(() ->
		{
			((TextField) midlet.submitForm.get(0)).setString(name);
			// Calls the form's handler directly with its own Command field.
			midlet.submitForm.commandAction((Command) field(midlet.submitForm, command), midlet.submitForm);
		});
	}

	static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void set(Object owner, String name, int value) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.setInt(owner, value);
	}
}
