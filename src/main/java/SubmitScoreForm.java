/*
 * Asks for the player's name, then records a finished game's score in the menu view's six-slot
 * table. The score goes into slot 5, a descending bubble sort moves it to its rank, and the table
 * is encoded and stored through SaveManager. If online play is on, a background thread also sends
 * the score. The constructor pre-fills the name from savedScores, which saveScores rewrites with
 * the name given.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class SubmitScoreForm extends Form implements CommandListener
{
	private GameMIDlet midlet;
	private Command okCommand;
	private Command cancelCommand; //Session cancel

	private TextField nameField;

	private String playerName;
	private String extraData;
	private String remainingData;
	/**
	 * One slot per "::" found. "Ann::::::lv0" fills three: "Ann", "", "".
	 */
	private String[] parsedFields = new String[4];
	private int tempScore;
	private String tempName;
	String submitData;
	private int swapCount;

	SubmitScoreForm(GameMIDlet midlet)
	{
		super("Submit Your Score");
		this.midlet = midlet;
		okCommand = new Command("OK", Command.SCREEN, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);

		nameField = new TextField("*Your name:", "", 15, TextField.ANY);

		if (midlet.savedScores != null && midlet.savedScores != "")
		{
			//Parse the saved score
			int counter = 0;
			remainingData = midlet.savedScores;
			while (remainingData.indexOf("::") != -1)
			{
				parsedFields[counter] = remainingData.substring(0, remainingData.indexOf("::"));
				remainingData = remainingData.substring(remainingData.indexOf("::") + 2);
				counter++;
			}
			// First field is the name from the last save.
			nameField.setString(parsedFields[0]);
		}

		addCommand(okCommand);
		addCommand(cancelCommand);

		append(nameField);

		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable s)
	{
		if (c == okCommand)
		{

			// The alert stays until dismissed, then the form is shown again.
			if (nameField.getString().length() == 0)
			{
				Alert alert = new Alert("");
				alert.setString("Please fill the fields marked with '*'");
				alert.setType(AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				midlet.display.setCurrent(alert);
			}
			else
			{
				playerName = nameField.getString();
				//Slot 5 holds the new entry until the scores are sorted
				midlet.gameView.scores[5] = midlet.gameplayCanvas.score;
				midlet.gameView.names[5] = playerName;
				midlet.submitForm.saveScores();
				if (midlet.gameView.onlineEnabled)
				{
					// ScoreSubmission returns to the menu only while this is still 11.
					midlet.screenState = 11;
					midlet.scoreSubmission.score = midlet.gameplayCanvas.score;
					// playerName was just set by saveScores.
					midlet.scoreSubmission.name = midlet.submitForm.playerName;
					//Off the event thread, which a slow network would freeze
					new Thread()
					{
						public void run()
						{
							midlet.scoreSubmission.submitHighScore();
						}
					}.start();
				}
				else
					midlet.screenState = 2;
				// The menu shows at once; any submission finishes in the background.
				midlet.display.setCurrent(midlet.gameView);
			}
		}
		else if (c == cancelCommand)
		{
			midlet.screenState = 2;
			midlet.display.setCurrent(midlet.gameView);
		}
	}// commandAction

	//Rearrange the score array after adding the new score and save it to the record
	public final void saveScores()
	{
		playerName = nameField.getString();
		extraData = "";
		String lastScoreField = "";

		// Descending bubble sort that moves names with scores and stops after a pass with no
		// swaps. [50,40,30,20,10,45] takes four swapping passes to move 45 to index 1, and the
		// fifth pass ends it.
		for (int i = 0; i < midlet.gameView.scores.length; i++)
		{
			swapCount = 0;
			for (int j = 0; j < midlet.gameView.scores.length - i - 1; j++)
			{
				if (midlet.gameView.scores[j] < midlet.gameView.scores[j + 1])
				{
					//Swapping
					tempScore = midlet.gameView.scores[j];
					tempName = midlet.gameView.names[j];
					midlet.gameView.scores[j] = midlet.gameView.scores[j + 1];
					midlet.gameView.names[j] = midlet.gameView.names[j + 1];
					midlet.gameView.scores[j + 1] = tempScore;
					midlet.gameView.names[j + 1] = tempName;
					swapCount++;
				}
			}
			if (swapCount == 0)
			{
				//Escape, the new score is sorted
				break;
			}
		}

		//Encode
		submitData = midlet.gameView.names[0] + "@" + midlet.gameView.scores[0] + "/" + midlet.gameView.names[1] + "*" + midlet.gameView.scores[1] + "~"
		    + midlet.gameView.names[2] + "^" + midlet.gameView.scores[2] + "(" + midlet.gameView.names[3] + ")" + midlet.gameView.scores[3] + "!"
		    + midlet.gameView.names[4] + "#" + midlet.gameView.scores[4] + "%" + midlet.gameView.names[5] + "&" + midlet.gameView.scores[5];

		// extraData and lastScoreField are empty, so the name "Ann" gives "Ann::::::lv0", which
		// the constructor parses back.
		midlet.savedScores = playerName + "::" + extraData + "::" + lastScoreField + "::lv" + 0;

		submitData += "$" + midlet.savedScores;
		//Save the high score
		SaveManager.saveData(submitData);
	}
}
