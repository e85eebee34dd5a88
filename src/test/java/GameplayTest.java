/*
 * Plays the game on one midlet started with sound off, beginning each test with a new game from
 * the main menu. It checks walking, pickups, scoring kills, taking damage up to game over, pausing
 * and the in-game menu. Fields are read and set by reflection through Phone, and game turns are
 * run by painting BattleCanvas on the event thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameplayTest
{
	private static GameMIDlet midlet;
	private static BattleCanvas game;

	@BeforeClass
	public static void startWithoutSound() throws Exception
	{
		midlet = Phone.startWithoutSound();
		game = midlet.gameplayCanvas;
	}

	@Before
	public void newGameFromTheMainMenu() throws Exception
	{
		Phone.run(() ->
		{
			//Where the in-game menu and the score form leave the player
			GameMIDlet.screenState = 2;
			midlet.display.setCurrent(midlet.gameView);
		});
		// Waits for the menu to be current before choosing New game from it.
		Phone.shows(midlet.gameView);
		Phone.newGame();
	}

	private static int[] ints(String name) throws Exception
	{
		return (int[]) Phone.field(game, name);
	}

	//Fires at the zombie in the given slot, held in line below the player while the others are kept far off
	private static void shoot(final int slot, final int shots) throws Exception
	{
		Phone.run(() ->
		{
			int[] x = ints("enemyX");
			int[] y = ints("enemyY");
			int[] phase = ints("enemyPhase");
			for (int shot = 0; shot < shots; shot++)
			{
				for (int i = 0; i < x.length; i++)
				{
					x[i] = 40;
					y[i] = 10;
				}
				x[slot] = (Integer) Phone.field(game, "playerX");
				y[slot] = (Integer) Phone.field(game, "playerY") + 40;
				if (phase[slot] == 5)
					phase[slot] = 2;
				// Pressing, running one turn and releasing make each shot a separate key press.
				game.keyPressed(Canvas.KEY_NUM5);
				Phone.paint(game, 1);
				game.keyReleased(Canvas.KEY_NUM5);
			}
			//The next turn counts the kill
			Phone.paint(game, 1);
		});
	}

	@Test
	public void loadingBarThenTheGraveyardWhereThePlayerWalks() throws Exception
	{
		assertNotNull(game.bgImage);
		assertNotNull(game.enemyUpFrames[0]);
		int x = (Integer) Phone.field(game, "playerX");

		// Four turns with 6 held must move the player to a larger x.
		Phone.hold(Canvas.KEY_NUM6, 4);

		assertTrue((Integer) Phone.field(game, "playerX") > x);
	}

	@Test
	public void walkingOntoAPickupArmsAWeaponAndAddsAmmo() throws Exception
	{
		Sprite pickups = (Sprite) Phone.field(game, "pickups");
		// This waits up to 300 turns, in steps of 10, for the first pickup to appear.
		for (int i = 0; i < 30 && pickups.state[0] == 0; i++)
			Phone.frames(10);
		int kind = pickups.kind[0];
		int ammo = game.weaponCharges[kind - 1];

		Phone.run(() ->
		{
			//An unarmed player steps onto this pickup, the other one is put away
			game.attackLevel = 0;
			pickups.state[1] = 0;
			Phone.set(game, "playerX", pickups.x[0] + 8);
			Phone.set(game, "playerY", pickups.y[0] + 10);
			Phone.paint(game, 1);
		});

		assertEquals(kind, game.attackLevel);
		// The ammo added by pickup kinds 1 to 4 is 50, 50, 10 and 3.
		assertEquals(ammo + new int[] {50, 50, 10, 3}[kind - 1], game.weaponCharges[kind - 1]);
	}

	@Test
	public void shotsKillZombiesAndTheBossForScoreWithoutSoundWhenItIsOff() throws Exception
	{
		// The zombie in slot 1 falls to 11 shots for killScoreValue; slot 0 needs 21 and adds
		// bossScoreValue.
		shoot(1, 11);
		assertEquals(game.killScoreValue, game.score);

		shoot(0, 21);
		assertEquals(game.killScoreValue + game.bossScoreValue, game.score);
		// With sound declined, neither the shotgun player nor the intro player may be started.
		assertNotEquals(Player.STARTED, midlet.shotgunPlayer.getState());
		assertNotEquals(Player.STARTED, midlet.introPlayer.getState());
	}

	@Test
	public void zombiesHurtUntilTheGameOverScreenShowsTheScoreAndTheBest() throws Exception
	{
		game.score = 12;
		for (int i = 0; i < 100 && (Integer) Phone.field(game, "damage") == 0; i++)
			Phone.frames(10);
		assertTrue((Integer) Phone.field(game, "damage") > 0);

		Phone.untilGameOver();

		// The game's score of 12 must end up as the best score and lead the saved data.
		assertEquals(12, midlet.scoreStore.score);
		assertTrue(ScoreStore.loadData().startsWith("12@"));
	}

	@Test
	public void hashPausesTheGraveyardAndAgainGoesOn() throws Exception
	{
		Phone.press(game, Canvas.KEY_POUND);
		// Paused turns leave frameCount unchanged; after a second #, 20 turns must add at least
		// 20.
		int frame = (Integer) Phone.field(game, "frameCount");
		Phone.frames(20);
		assertEquals(frame, Phone.field(game, "frameCount"));

		Phone.press(game, Canvas.KEY_POUND);
		Phone.frames(20);
		assertTrue((Integer) Phone.field(game, "frameCount") >= frame + 20);
	}

	@Test
	public void inGameMenuResumesOrLeavesForANewGameThatScoresFromZero() throws Exception
	{
		Phone.press(game, Canvas.KEY_STAR);
		Phone.shows(midlet.gameView);
		assertEquals(15, GameMIDlet.screenState);
		Phone.choose(0);
		Phone.shows(game);
		assertEquals(false, game.paused);

		// After a kill, Main menu followed by a new game must reset the score to 0 and count the
		// next kill from there.
		shoot(1, 11);
		Phone.press(game, Canvas.KEY_STAR);
		Phone.shows(midlet.gameView);
		Phone.choose(1);
		assertEquals(2, GameMIDlet.screenState);
		Phone.newGame();
		assertEquals(0, game.score);
		shoot(1, 11);
		assertEquals(game.killScoreValue, game.score);
	}
}
