import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps one string, "score@level/name*rest", in record 1 of a record store, with a static copy in
 * cachedData.
 */
public final class ScoreStore
{

	private static RecordStore recordStore;

	/**
	 * The record is read or created once per run; later calls only reopen the store.
	 */
	private static boolean opened = false;
	
	private static String cachedData;
	
	private String playerName;
	
	private String lastField;
	
	private int level;
	
	int score;
	
	String encodedData;
	
	public ScoreStore(GameMIDlet midlet)
	{}

	private static void openStore()
	{
		try
		{
			recordStore = RecordStore.openRecordStore("Enranpture", true);
			//If the actual data is already opened, we can leave here
			if (!opened)
			{
				//Was this even opened?
				if (recordStore.getNumRecords() == 0)
				{
					//Never been opened, so initialize data
					ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
					DataOutputStream dOut = new DataOutputStream(byteOutput);
					try
					{
						byte[] data;
						try
						{
							// Parses as score 0, level 0, name "0", last field "0".
							cachedData = "0@0/0*0";
							//Initialization
							dOut.writeUTF("0@0/0*0");
							data = byteOutput.toByteArray();
							dOut.close();
						}
						catch (IOException error2)
						{
							//Treat as a store failure
							throw new RecordStoreException();
						}
						recordStore.addRecord(data, 0, data.length);
					}
					catch (RecordStoreException error2)
					{
						//nothing to save
						closeStore();
					}
				}
				else
				{
					//We must get the data
					byte[] data = null;
					if ((data = recordStore.getRecord(1)) != null)
					{
						try
						{
							ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
							DataInputStream dis = new DataInputStream(byteInput);
							cachedData = dis.readUTF();
							dis.close();
							//Just to be sure
							if (cachedData.equals("")) {
								cachedData = "0@0/0*0";
								saveRecord("0@0/0*0");
							}
						}
						catch (IOException error)
						{
							//Leave it empty
						}
					}
				}
				// Also set when writing or decoding the record failed, so it is not retried this
				// run.
				opened = true;
			}
		}
		catch (RecordStoreException error4)
		{
			//Opening did not work
		}
	}

	private static void closeStore()
	{
		if (recordStore != null)
		{
			try
			{
				recordStore.closeRecordStore();
			}
			catch (RecordStoreException error2)
			{
				//cannot be closed
			}
			recordStore = null;
		}//if
	}//closeStore

	private static void saveRecord(String text)
	{
		//Save record
		try
		{
			byte[] data = null;
			try
			{
				ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
				DataOutputStream dOut = new DataOutputStream(byteOutput);
				dOut.writeUTF(text);
				data = byteOutput.toByteArray();
				dOut.close();
			}
			catch (IOException error2)
			{
				//Treat as a store failure
				throw new RecordStoreException();
			}
			//Data written to byte array, now write to record
			if (recordStore == null)
			{
				//Records closed
				openStore();
				recordStore.setRecord(1, data, 0, data.length);
				closeStore();
			}
			else
			{
				recordStore.setRecord(1, data, 0, data.length);
			}
		}
		catch (RecordStoreException error)
		{}
		//Save data into the RAM, in case RMS is not available
		cachedData=text;
	}// saveRecord

	static String loadData()
	{
		if (! opened)
		{
			openStore();
			closeStore();
		}
		//Return the cached data. Preferrably, it is from the recordstore
		return cachedData;
	}//loadData

	final void parseData(String input)
	{
		// Needs '@', '/' and '*' in that order and numbers before the first two: "120@3/abc*x"
		// gives score 120, level 3, name "abc", last field "x". A missing separator makes
		// substring throw.
		score = Integer.parseInt(input.substring(0, input.indexOf('@')));
		level = Integer.parseInt(input.substring(input.indexOf('@') + 1, input.indexOf('/')));
		playerName = input.substring(input.indexOf('/') + 1, input.indexOf('*'));
		lastField = input.substring(input.indexOf('*') + 1, input.length());
	}
	
	final void buildData()
	{
		// A name holding '*' would split at that character when parsed back.
		encodedData = score + "@" + level + "/" + playerName + "*" + lastField;
		ScoreStore.saveRecord(encodedData);
	}
	
}
