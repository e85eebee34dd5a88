import javax.microedition.lcdui.TextField;

//One run of the emulator for HighScoresTest, with the record stores in files under user.home:
//"java ScoreSession NAME SCORE" saves a game's score under NAME, then every run prints what it shows
public class ScoreSession
{
	public static void main(String[] arguments)
	{
		try
		{
			// "--rms file" keeps the record stores in files under user.home, so the next run sees
			// them.
			GameMIDlet midlet = Phone.startWithoutSound("--rms", "file");
			if (arguments.length == 2)
			{
				Phone.gameOver(Integer.parseInt(arguments[1]));
				Phone.choose(0);
				Phone.shows(midlet.submitForm);
				Phone.submit(arguments[0], "okCommand");
				Phone.shows(midlet.gameView);
			}
			// Opens the local high scores, so the output shows screen 3.
			Phone.choose(1);
			System.out.println("SESSION screen " + GameMIDlet.screenState + ", best " + midlet.scoreStore.score + ", name "
			    + ((TextField) midlet.submitForm.get(0)).getString());
			for (int i = 0; i < 5; i++)
				System.out.println("SESSION " + midlet.gameView.names[i] + " " + midlet.gameView.scores[i]);
		}
		catch (Throwable error)
		{
			error.printStackTrace();
		}
		// Exits even after a failure, so the parent's read loop and waitFor end.
		System.exit(0);
	}
}
