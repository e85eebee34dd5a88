import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class ScoreSubmission
{
	int score;
	String name;
	GameMIDlet midlet;
	HttpConnection connection;

	ScoreSubmission(GameMIDlet midlet)
	{
		this.midlet=midlet;
	}// constructor
	
	public final void submitHighScore() 
	{
		
		try
		{
			// Spaces become '_' before encoding; the score goes as a plain decimal.
			connection=(HttpConnection) Connector.open("http://scores.example/backend/scoresubmission.asp?game=CombatOutpost&name=" + encodeParameter(name.replace(' ','_')) + "&score=" + score);
			
			// This call sends the request; the code itself is not checked.
			connection.getResponseCode();
			//Runs beside the UI: back to the menu only if the player still waits for it
			if (midlet.screenState==11)
			{
				midlet.screenState=2;
				midlet.display.setCurrent(midlet.gameView);
			}
		}
		catch(Exception error) 
		{
			error.printStackTrace();
		}
		finally
		{
			if (connection!=null)
			{
				try
				{
					connection.close();
				} catch (Exception error){/*ignored*/}
			}
		}
	}

	//Percent-encode characters that would change the meaning of the query string
	private static String encodeParameter(String value)
	{
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			if (ch >= 128 || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == '-' || ch == '.')
				encoded.append(ch);
			else
				encoded.append('%').append(Integer.toHexString(0x100 | ch).substring(1).toUpperCase());
		}
		return encoded.toString();
	}

}
