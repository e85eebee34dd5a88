/*
 * Application entry point that builds every screen and shared resource once, then hands control to
 * the menu view. The constructor fixes a 128x160 layout, creates the screens, loads two bitmap
 * fonts and prepares four MIDI players. startApp loads saved scores into the menu view and the
 * ScoreStore, starts a 100 ms repaint timer and shows the menu. Other classes read these fields
 * and switch screens through the static screenState. Pausing ends the application, and destroyApp
 * cancels the timer and closes the players.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{

	Display display;
	GameView gameView;
	BattleCanvas gameplayCanvas;
	SubmitScoreForm submitForm;
	HighScoreCanvas highScoreCanvas;
	ScoreSubmission scoreSubmission;
	
	BitmapFont boldFont;
	BitmapFont regularFont;
	
	//Timer object for managing the screen updates
	private RepaintTask refreshTask;
	private Timer timer;
	ScoreStore scoreStore;
	
	/**
	 * Static and shared by every screen. startApp sets 0, screens that return to gameView set 2,
	 * and 11 marks an online submission the player is waiting for.
	 */
	public static int screenState;
	
	/**
	 * Fixed to 128x160 in the constructor; HighScoreCanvas clips and lays out with these values,
	 * not the canvas size.
	 */
	public int screenWidth;
	public int screenHeight; 
	
	Font font =Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   
	//Score saving and retrieving
	String savedScores;
	
	//Answer to "Play sound?": 0 yes, 1 no
	byte soundChoice=0;
	
	public Player introPlayer; // intro music player
	public Player shotgunPlayer; // shotgun sound player
	public Player machinegunPlayer; // machinegun sound player
	public Player grenadePlayer; // grenade launch sound player
	
	private InputStream introStream;
	private InputStream shotgunStream;
	private InputStream machinegunStream;
	private InputStream grenadeStream;
	
	VolumeControl introVolume;
	VolumeControl shotgunVolume;
	private VolumeControl machinegunVolume;
	private VolumeControl grenadeVolume;
	
	/**
	 * Each player gets volumeLevel*20, so 5 gives 100, the top of VolumeControl's 0-100 range.
	 */
	int volumeLevel=5;


	public GameMIDlet()
	{
		//Request the remaining system fonts
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
		// Set before SubmitScoreForm is built below, because its constructor splits this on "::".
		// These six colons give three empty fields, so the name box starts empty.
		savedScores = "::::::";
		screenWidth = 128;
		screenHeight = 160;
		submitForm = new SubmitScoreForm(this);
		display = Display.getDisplay(this);
		gameView = new GameView(this);
		gameView.setFullScreenMode(true);
		gameplayCanvas = new BattleCanvas(this);
		gameplayCanvas.setFullScreenMode(true);
		highScoreCanvas = new HighScoreCanvas(this);
		scoreSubmission = new ScoreSubmission(this);
		refreshTask = new RepaintTask(this);
		scoreStore = new ScoreStore(this);
		try
		{
			boldFont = BitmapFont.load("/12_b.fnt", 12);
			regularFont = BitmapFont.load("/12_r.fnt", 12);
		}
		catch (IOException error)
		{
			error.printStackTrace();
		}
		try{
			// Each sound loads in its own try, so one failure leaves only that player null;
			// destroyApp skips null players.
			introStream=getClass().getResourceAsStream("/sound/intro.mid");
			introPlayer=Manager.createPlayer(introStream,"audio/midi");
			// realize comes before getControl because controls are only available from a realized
			// player.
			introPlayer.realize();
			// control the volume
			introVolume = (VolumeControl)introPlayer.getControl("VolumeControl");
			introVolume.setLevel(volumeLevel*20);
			introStream=null; // wipe it
		}	catch(IOException error2){
			System.out.println(error2);
		}catch(MediaException ee){
			ee.printStackTrace();
		}//try
		try{
			shotgunStream=getClass().getResourceAsStream("/sound/shotgun.mid");
			shotgunPlayer=Manager.createPlayer(shotgunStream,"audio/midi");
			shotgunPlayer.realize();
			// control the volume
			shotgunVolume = (VolumeControl)shotgunPlayer.getControl("VolumeControl");
			shotgunVolume.setLevel(volumeLevel*20);
			shotgunStream=null; // wipe it
		}	catch(IOException error2){
			System.out.println(error2);
		}catch(MediaException ee){
			ee.printStackTrace();
		}//try			
		

		try{
			machinegunStream=getClass().getResourceAsStream("/sound/machinegun.mid");
			machinegunPlayer=Manager.createPlayer(machinegunStream,"audio/midi");
			machinegunPlayer.realize();
			// control the volume
			machinegunVolume = (VolumeControl)machinegunPlayer.getControl("VolumeControl");
			machinegunVolume.setLevel(volumeLevel*20);
			machinegunStream=null; // wipe it
		}	catch(IOException error2){
			System.out.println(error2);
		}catch(MediaException ee){
			ee.printStackTrace();
		}//try			
		
		
		try{
			grenadeStream=getClass().getResourceAsStream("/sound/grenade.mid");
			grenadePlayer=Manager.createPlayer(grenadeStream,"audio/midi");
			grenadePlayer.realize();
			// control the volume
			grenadeVolume = (VolumeControl)grenadePlayer.getControl("VolumeControl");
			grenadeVolume.setLevel(volumeLevel*20);
			grenadeStream=null; // wipe it
		}	catch(IOException error2){
			System.out.println(error2);
		}catch(MediaException ee){
			ee.printStackTrace();
		}//try		
		
	}

	protected void startApp()
	{
		try
		{
			// Loads saved scores before the form is rebuilt below, so the new form reads the
			// current data.
			screenState = 0;
			submitForm.submitData = SaveManager.loadData();
			gameView.parseScores(submitForm.submitData);
			scoreStore.encodedData = ScoreStore.loadData();
			scoreStore.parseData(scoreStore.encodedData);
			submitForm = new SubmitScoreForm(this);
			
			timer = new Timer();
			// No initial delay, then a repaint task every 100 ms, ten per second.
			timer.schedule(refreshTask, 0, 100);
			display.setCurrent(gameView);
		}
		catch (Exception error)
		{
			error.printStackTrace();
		}
	}

	/**
	 * Pausing ends the application: resources are released first, then the platform is told it is
	 * destroyed.
	 */
	protected void pauseApp()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	protected void destroyApp(boolean unconditional)
	{
		if (timer != null)
			timer.cancel();
		// Closing each Player releases its audio resources.
		Player[] players = {introPlayer, shotgunPlayer, machinegunPlayer, grenadePlayer};
		for (int i = 0; i < players.length; i++)
			if (players[i] != null)
				players[i].close();
		gameView = null;
		gameplayCanvas = null;
	}

}
