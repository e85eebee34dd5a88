/*
 * Draws every menu screen of the game on one Canvas and turns key presses into moves between
 * screens. The static GameMIDlet.screenState picks the screen. options() gives that screen's
 * choices, and paint draws its title, its body and those choices. keyPressed keeps selectedIndex
 * within options().length, and select acts on the chosen index by setting the next screenState or
 * showing another Displayable of the midlet. parseScores fills the local table that the high score
 * screen draws.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

final class GameView extends Canvas
{
	private GameMIDlet midlet;
	/**
	 * Index into options() of the highlighted line; keyPressed sets it back to 0 before each
	 * select, so every screen opens on its first line.
	 */
	private int selectedIndex;
	private int rowHeight=14;
	
	int state=0; //0 while menus show, 2 while a game runs
	Image background;
	Image arrowUp;
	Image arrowDown;
	
	//Local high scores, slot 5 holds a new entry until it is sorted in
	int[] scores=new int[6];
	String[] names=new String[6];
	boolean onlineEnabled;
	
	//Constructor
	public GameView(GameMIDlet midlet)
	{
		this.midlet = midlet;
	}
	
	/**
	 * A failed load only prints the trace and leaves background null, so paint tries again on its
	 * next run.
	 */
	public final void loadResources()
	{
		try
		{
			background = Image.createImage("/mbg.png");
			arrowUp = Image.createImage("/arrow_up.png");
			arrowDown = Image.createImage("/arrow_down.png");
		}
		catch (IOException error)
		{
			error.printStackTrace();
		}
	}
	
	//Reads the saved record "n0@s0/n1*s1~n2^s2(n3)s3!n4#s4%n5&s5$rest"
	public final void parseScores(String data)
	{
		// Even positions end a name and odd ones end a score, both for slot i / 2. With
		// "A@50/B*40…", '@' gives names[0] = "A" and '/' gives scores[0] = 50. A missing separator
		// makes indexOf return -1, so substring throws.
		String separators = "@/*~^()!#%&$";
		int start = 0;
		for (int i = 0; i < separators.length(); i++)
		{
			int end = data.indexOf(separators.charAt(i), start);
			if (i % 2 == 0)
				names[i / 2] = data.substring(start, end);
			else
				scores[i / 2] = Integer.parseInt(data.substring(start, end));
			start = end + 1;
		}
		// Everything after the twelfth separator is kept whole, e.g. "Zed::::null::lv0" from
		// "…F&0$Zed::::null::lv0".
		midlet.savedScores = data.substring(start);
	}
	
	//The choices of the current screen
	private String[] options()
	{
		// The positions here are the choice indexes that select switches on for the same
		// screenState; any screen not listed, such as 3, offers only Back.
		switch (GameMIDlet.screenState)
		{
		case 0:
			return new String[] {"Yes", "No"};
		case 2:
			return new String[] {"New game", "High scores", "Global high scores", "Exit"};
		case 15:
			return new String[] {"Resume", "Main menu"};
		case 9999:
			return new String[] {"Save score", "Save online"};
		}
		return new String[] {"Back"};
	}
	
	public final void paint(Graphics g)
	{
		if (background == null)
			loadResources();
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		int center = midlet.screenWidth / 2;
		int y = 20;
		switch (GameMIDlet.screenState)
		{
		case 0:
			midlet.boldFont.drawString(g, "Play sound?", center, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 2:
		case 15:
			midlet.boldFont.drawString(g, "Menu", center, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 9999:
			state = 0;
			// This runs on every paint of the game-over screen, but only a score above the best
			// changes scoreStore, so later repaints leave it as it is.
			if (midlet.gameplayCanvas.score > midlet.scoreStore.score)
			{
				//A new best score
				midlet.scoreStore.score = midlet.gameplayCanvas.score;
				midlet.scoreStore.buildData();
			}
			midlet.boldFont.drawString(g, "Game over", center, y, Graphics.HCENTER | Graphics.TOP);
			midlet.regularFont.drawString(g, "Score: " + midlet.gameplayCanvas.score, center, y += rowHeight, Graphics.HCENTER | Graphics.TOP);
			midlet.regularFont.drawString(g, "Best: " + midlet.scoreStore.score, center, y += rowHeight, Graphics.HCENTER | Graphics.TOP);
			break;
		default:
			midlet.boldFont.drawString(g, "High scores", center, y, Graphics.HCENTER | Graphics.TOP);
			for (int i = 0; i < 5; i++)
			{
				y += rowHeight;
				midlet.regularFont.drawString(g, (i + 1) + "." + names[i], 14, y, Graphics.LEFT | Graphics.TOP);
				midlet.regularFont.drawString(g, "" + scores[i], midlet.screenWidth - 14, y, Graphics.RIGHT | Graphics.TOP);
			}
		}
		
		String[] options = options();
		// Choices start two rows below the last line drawn: on the main menu y is 20, so they sit
		// at 48, 62, 76 and 90.
		y += 2 * rowHeight;
		for (int i = 0; i < options.length; i++)
		{
			if (i == selectedIndex)
			{
				g.setColor(0x606080);
				g.fillRect(8, y + (i * rowHeight) - 1, midlet.screenWidth - 16, rowHeight);
				midlet.boldFont.drawString(g, options[i], center, y + (i * rowHeight), Graphics.HCENTER | Graphics.TOP);
			}
			else
			{
				midlet.regularFont.drawString(g, options[i], center, y + (i * rowHeight), Graphics.HCENTER | Graphics.TOP);
			}
		}
	}
	
	public final void keyPressed(int key)
	{
		//Raw key codes: -1 up, -2 down, -5 select
		switch (key)
		{
		case -1:
		case KEY_NUM2:
			if (selectedIndex > 0)
				selectedIndex--;
			break;
		case -2:
		case KEY_NUM8:
			if (selectedIndex < options().length - 1)
				selectedIndex++;
			break;
		case -5:
		case KEY_NUM5:
			int choice = selectedIndex;
			selectedIndex = 0;
			select(choice);
			break;
		}
		repaint();
	}
	
	private void select(int choice)
	{
		switch (GameMIDlet.screenState)
		{
		case 0:
			midlet.soundChoice = (byte) choice;
			if (choice == 0)
			{
				try
				{
					midlet.introPlayer.start();
				}
				catch (MediaException error)
				{
					// A failure to start the intro only prints the trace; the main menu still
					// follows.
					error.printStackTrace();
				}
			}
			GameMIDlet.screenState = 2;
			break;
		case 2:
			if (choice == 0)
			{
				//One enemy slot per spawn point; the loading bar loads the images before play
				midlet.gameplayCanvas.startStage(10);
				// Gameplay state 0 is its loading phase, and this view's state 2 marks a running
				// game.
				midlet.gameplayCanvas.state = 0;
				state = 2;
				midlet.display.setCurrent(midlet.gameplayCanvas);
			}
			else if (choice == 1)
			{
				GameMIDlet.screenState = 3;
			}
			else if (choice == 2)
			{
				midlet.highScoreCanvas.loadState = 1;
				GameMIDlet.screenState = 12;
				midlet.display.setCurrent(midlet.highScoreCanvas);
			}
			else
			{
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
			}
			break;
		case 15:
			if (choice == 0)
			{
				midlet.gameplayCanvas.paused = false;
				midlet.display.setCurrent(midlet.gameplayCanvas);
			}
			else
			{
				// Leaving for the main menu keeps GameView on the display, since no setCurrent is
				// made.
				state = 0;
				GameMIDlet.screenState = 2;
			}
			break;
		case 9999:
			// True only for the second choice; the same name form follows either way.
			onlineEnabled = choice == 1;
			midlet.display.setCurrent(midlet.submitForm);
			break;
		default:
			GameMIDlet.screenState = 2;
		}
	}
}
