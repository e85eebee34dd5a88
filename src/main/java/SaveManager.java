/*
 * Persists one save string as a UTF-encoded record in a record store and caches it in a static
 * field. loadData opens and closes the store once to fill the cache, seeding a default string when
 * the store is empty or holds an empty string. saveData encodes the string, writes it to record 1,
 * opening and closing the store itself when none is open, then updates the cache.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SaveManager {

  private static RecordStore	store;
  /**
   * Set after the first read or seed; later openStore calls only open the store and return.
   */
  private static boolean		loaded = false;
  private static String			data;
    
  private SaveManager() {}

  private static void openStore() {
      try {
          store = RecordStore.openRecordStore("ZombieAttack_N60", true);

          if(loaded) {
              return;
          }

          // An empty store gets the default string as its first record, which the record store
          // numbers 1, the id that getRecord and setRecord use.
          if(store.getNumRecords() == 0) {
              ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
              DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);

              try {
                  byte record[] ;

                  try {
                      String firstData = "A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";
                      data  = firstData;

                      dataoutputstream.writeUTF(firstData);
                      record = bytearrayoutputstream.toByteArray();
                      dataoutputstream.close();
                  }
                  catch(IOException e) {
                      System.out.println(e);
                      // An encoding failure is turned into a RecordStoreException so the handler
                      // below closes the store.
                      throw new RecordStoreException();
                  }

                  store.addRecord(record, 0, record.length);
              }
              catch(RecordStoreException e) {
                  closeStore();
                  System.out.println(e);
              }
                } else {

                  byte record[] = store.getRecord(1);

                  if(record != null) {

                      try {
                          ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(record);
                          DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                          data = datainputstream.readUTF();
                          datainputstream.close(); 

                          // An empty stored string is replaced by the default and written back;
                          // the store is open here, so saveData writes without reopening it.
                          if(data.equals("")) {
                              data = "A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";
                              saveData("A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0");
                          }
                      }
                      catch(IOException e) {}
                  }
              }

              loaded = true;

      } catch(RecordStoreException e) {
          System.out.println(e);
      }
  }

  private static void closeStore() {
      if(store != null) {
          try {
              store.closeRecordStore();
          } catch(RecordStoreException e) {}
          store = null;
      }
  }


  static void saveData(String data) {

      try {

          byte bytes[] ;

          try { 
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeUTF(data);
            bytes = bytearrayoutputstream.toByteArray();
            dataoutputstream.close();

          } catch(IOException e) {
              throw new RecordStoreException();
          }

          // With no store open, openStore also performs the first-load read if it has not run yet,
          // and the store is closed again after the write.
          if(store == null) {
              openStore();
              store.setRecord(1, bytes, 0, bytes.length);
              closeStore();
          }else {
              store.setRecord(1, bytes, 0, bytes.length);
          }
      }
      catch(RecordStoreException e) {}

      // The cache takes the new string even when the write failed, because record store errors are
      // swallowed above.
      SaveManager.data = data;
  }


  static String loadData() {

      if(!loaded) {
          openStore();
          // Closing right away leaves store null, so later saveData calls open and close the store
          // themselves.
          closeStore();
      }


      return data;
  }

}
