/*
 * Fetches the global top-ten table over HTTP, parses it into names and scores, and draws it as a
 * scrollable list over the menu background. loadScores fetches only while loadState is 1, and
 * parseScores resets it to 0. The response splits on "~~" into rows of two columns, with the name
 * taken before the first comma. Up and down keys move selectedIndex, which shifts every row.
 * Select or soft keys return to the menu with screenState 2.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class HighScoreCanvas extends Canvas
{
	private GameMIDlet midlet;
	private String[] names;
	private String[][] entries;
	private String responseBody;
	private int selectedIndex;
	private int rowHeight=14;
	
	private HttpConnection connection;
	int loadState=0;
	
	//Constructor
	public HighScoreCanvas(GameMIDlet midlet)
	{
		super.setFullScreenMode(true);
		this.midlet = midlet;
	}
	
	public final void loadScores()
	{
		if (loadState==1) //Loading not complete
		{
			DataInputStream inputStream=null;
			try
			{
				// Eleven rows because the delimiter after the tenth score advances currentRow to
				// 10 before the text ends.
				entries=new String[11][2];
				// Ten empty names let paint draw ten rows even when parsing stops early.
				names=new String[] {"","","","","","","","","",""};
				responseBody="";
				
				connection=(HttpConnection) Connector.open("http://scores.example/backend/globalhighscore.asp?game=CombatOutpost&top=10");
				
				inputStream=connection.openDataInputStream();
				// getLength gives -1 when the server sends no length, so the else branch reads
				// byte by byte until -1.
				int length = (int) connection.getLength();
				if (connection.getResponseCode()!=HttpConnection.HTTP_OK) throw new IOException("HTTP "+connection.getResponseCode());
				if (length > 0) {
					byte[] responseData=new byte[length];
					inputStream.readFully(responseData);
					
					for (int i=0; i<responseData.length; i++) 
					{
						// Each byte becomes one char as is, with no charset decoding.
						responseBody+=(char)responseData[i];
					}// read the file char by char
				} 
				else 
				{
					int ch;
					while((ch = inputStream.read()) != -1) 
					{
						responseBody+=(char)ch;
					}
				}//else
				
				parseScores();
				
			}//try
			catch (Exception error)
			{
				// On any failure, the menu is shown again in state 2.
				midlet.screenState=2;
				midlet.display.setCurrent(midlet.gameView);
				error.printStackTrace();
			} finally
			{
				if (inputStream!=null) 
				{
					try
					{
						inputStream.close();
					} catch (Exception error){/*ignored*/}
				}
				if (connection!=null) 
				{
					try
					{
						connection.close();
					} catch (Exception error){/*ignored*/}
				}	
				
			}//finally
		}// loadState==1
		// After a successful load parseScores has set 0, so nothing changes. If the load failed, 1
		// becomes 2, and later calls count upward without fetching again.
		if (loadState>0) loadState++;
		repaint();
		
	}// loadScores()
	
	private void parseScores() 
	{
		try
		{			
			//Fields are separated by "~~"
			int currentRow=0;
			int currentColumn=0;
			entries[0][0]="";
			for (int i=0; i<responseBody.length(); i++) 
			{
				// Two '~' end a field, and i++ skips the second. The first moves column 0 to 1,
				// the next moves to column 0 of the next row.
				if (responseBody.charAt(i)=='~' && responseBody.charAt(i+1)=='~') 
				{
					if (currentColumn==1) 
					{
						currentRow++;
						currentColumn=0;
					}//column 1
					else 
					{
						currentColumn++;
					}
					entries[currentRow][currentColumn]="";
					i++;
				}// this is a delimiter
				else 
				{
					entries[currentRow][currentColumn]+=responseBody.charAt(i);
				}// append char to the string
			}// parse rankings
			for (int i=0;i<names.length;i++) 
			{
				// The name is column 0 up to its first comma, for example "Ann,x" gives "Ann".
				names[i]=entries[i][0].substring(0,entries[i][0].indexOf(","));	
			}// fill names strings
		}// try
		catch (Exception err){
			err.printStackTrace();
		}
		// Zero keeps loadScores from incrementing or fetching again.
		loadState=0;
	}// parseScores
	
	public final void paint(Graphics g)
	{
		g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
		
		//Background
		if (midlet.gameView.background == null)
		{
			try
			{
				// Cached in gameView's field, so the menu and this canvas share one image.
				midlet.gameView.background = Image.createImage("/mbg.png");
			}
			catch (IOException error)
			{
				error.printStackTrace();
			}
		}
		
		g.drawImage(midlet.gameView.background, 0, 0, Graphics.TOP | Graphics.LEFT);

		midlet.boldFont.drawString(g,"Name", 20, 45, Graphics.LEFT|Graphics.TOP);
		midlet.boldFont.drawString(g,"Score", (midlet.screenWidth / 2) + 10, 45, Graphics.LEFT|Graphics.TOP);
		g.setColor(0);
		
		if (names!=null) {
			// Names are clipped to the left half so they never overlap scores. The list runs from
			// y=60 to 15 px above the bottom. Row y is 60+(i-selectedIndex)*14, so with
			// selectedIndex 3, row 3 sits at 60 and row 0 at 18 is clipped.
			g.setClip(0,60,midlet.screenWidth/2, midlet.screenHeight-60-15); 
			for (int i=0;i<names.length;i++) 
			{
				midlet.regularFont.drawString(g,(i+1)+"."+names[i], 14, 60+((i-selectedIndex)*rowHeight), Graphics.LEFT|Graphics.TOP);
			}// display names
			
			// Widened so separator lines and scores in the right half show.
			g.setClip(0, 60, midlet.screenWidth, midlet.screenHeight-60-15);
			for (int i=0;i<names.length;i++) 
			{
				g.drawLine(10, 60+((i-selectedIndex)*rowHeight), midlet.screenWidth-10, 60+((i-selectedIndex)*rowHeight));
				midlet.regularFont.drawString(g,entries[i][1], (midlet.screenWidth/2)+15, 60+((i-selectedIndex)*rowHeight), Graphics.LEFT|Graphics.TOP);
			}// display scores
			
			// Full clip again so the arrows below the list are drawn.
			g.setClip(0,0,midlet.screenWidth,midlet.screenHeight);
			//Navigation indicators
			if (selectedIndex == 0)
			{
				// At the top only a down arrow shows, at the last row only an up arrow, otherwise
				// both.
				g.drawImage(midlet.gameView.arrowDown, midlet.screenWidth / 2, midlet.screenHeight - 10, Graphics.TOP | Graphics.HCENTER);
			}
			else if (selectedIndex == names.length - 1)
			{
				//Last object in the list
				g.drawImage(midlet.gameView.arrowUp, midlet.screenWidth / 2, midlet.screenHeight - 15, Graphics.TOP | Graphics.HCENTER);
			}
			else
			{
				//Up+down
				g.drawImage(midlet.gameView.arrowUp, midlet.screenWidth / 2, midlet.screenHeight - 15, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(midlet.gameView.arrowDown, midlet.screenWidth / 2, midlet.screenHeight - 10, Graphics.TOP | Graphics.HCENTER);
			}
		}// if screen initialized
	}

	public final void keyPressed(int key)
	{			
		//Raw key codes: -1 up, -2 down, -5 select, -6 left soft key
		switch (key)
		{
		case -1:
		case KEY_NUM2:
			if (selectedIndex > 0)
				selectedIndex--;
			break;
		case -2:
		case KEY_NUM8:
			if (selectedIndex < names.length - 1)
				selectedIndex++;
			break;
		case -6:
		case -5:
		case KEY_NUM5:
		case KEY_STAR:
			try
			{
				// Every exception here is swallowed.
				connection.close();
				System.gc();
				midlet.screenState = 2;
				// Reset so the next visit starts at the first row.
				selectedIndex = 0;
				midlet.display.setCurrent(midlet.gameView);
			}
			catch (Exception error){
			
			}// try
			break;
		}

	}//keyPressed

}// class HighScoreCanvas
