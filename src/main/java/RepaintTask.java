/*
 * Timer task that repaints the canvas matching the game view's state, then reloads high scores on
 * screen state 12 or repaints the game view, requesting garbage collection after repaints.
 */
import java.util.TimerTask;

final class RepaintTask extends TimerTask {

	private GameMIDlet main;

	RepaintTask(GameMIDlet main) {
			this.main = main;
	}

	public final void run() {
			if (main.gameView.state == 0) {
				main.gameView.repaint();
				System.gc();
			}
			else if (main.gameView.state == 2) {
				main.gameplayCanvas.repaint();
				System.gc();
			}

			if (GameMIDlet.screenState == 12) {
				main.highScoreCanvas.loadScores();
				return;
			}
			else {
				main.gameView.repaint();
				System.gc();
			}
	}
}
