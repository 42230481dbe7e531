/*
 * Keeps one unlock flag per level in an RMS record store named by the Platform store name, as
 * record 1 with each int written as four big-endian bytes. The first getInstance opens the store.
 * It writes the default flags if the store is empty, otherwise reads them back, and then closes
 * the store. unlockLevel sets a flag in memory and rewrites record 1, and save reopens the store
 * for that.
 */
package com.valroto.pig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Platform;

public final class SaveData {
    private static SaveData instance=null;
    private String storeName;
    private RecordStore store;
    /**
     * A flag of 1 marks index i as unlocked; only index 0 starts unlocked, and Stage level 0 maps
     * to it.
     */
    private int[] unlockedLevels = {1,0,0,0, 0,0,0,0,0};
    public static SaveData getInstance(){
        if(instance==null){
            SaveData d=new SaveData();
            // The instance is set before loading, and any exception is swallowed, so a failed read
            // still returns an instance holding the default flags.
            instance=d;
            d.openStore();
            try{
                 if (d.getStore().getNumRecords() == 0) {
                         d.save(true);
                }else{
                        d.unlockedLevels = decodeLevels(d.getStore().getRecord(1));
                }
            }catch(Exception any){

            }finally{
                d.closeStore();
            }
        }
        return instance;
    }
    private static int[] decodeLevels(byte[] data) {
    // Bytes that do not fill a whole int are dropped, so a 38-byte record still gives 38 / 4 = 9
    // values.
    int[] result = new int[data.length / 4];
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    DataInputStream dis = new DataInputStream(bais);
    try {
        for (int i = 0; i < result.length; i++) {
            result[i] = dis.readInt();
        }
    } catch (IOException ex) {
        ex.printStackTrace();
    }
    return result;
}
/**
 * With newStore true the record is appended, and in an empty store it becomes record 1; with
 * false, record 1 is overwritten.
 */
private void save(boolean newStore) throws RecordStoreException{
     openStore();
         byte[] record;
         if(newStore){
             record=encodeLevels(unlockedLevels);
             store.addRecord(record, 0, record.length);
         }else{
            record=encodeLevels(unlockedLevels);
            store.setRecord(1, record, 0, record.length);
         }
}
    private static byte[] encodeLevels(int[] levels) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    // Nine flags give a 36-byte array, each int written high byte first.
    for (int i = 0; i < levels.length; i++) {
        try {
            dos.writeInt(levels[i]);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    return baos.toByteArray();
}
    private SaveData(){
        storeName=Platform.getInstance().getStoreName();
        store=null;
        storeName=Platform.getInstance().getStoreName();
    }
    private void openStore(){
     // The name is checked before the early return, so a bad name throws on every call; open
     // failures are only printed and leave store null.
     if (storeName == null || storeName.length() < 2) {
      throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
     }
     try {
      if (store!= null) {
       return;
      }

      store = RecordStore.openRecordStore(storeName, true);
     } catch (RecordStoreNotOpenException rnoe) {
      rnoe.printStackTrace();
     } catch (RecordStoreException rse) {
      rse.printStackTrace();
     }
    }
    private void closeStore() {
     if (store != null) {
      try {
       store.closeRecordStore();
      } catch (RecordStoreNotOpenException rnoe) {
       rnoe.printStackTrace();
      } catch (RecordStoreException rse) {
       rse.printStackTrace();
      }
      // The field is cleared even if closing failed, so the next openStore opens the store again.
      store = null;
     }
    }
    /**
     * Opens the RecordStore if needed and returns it.
     */
    private RecordStore getStore(){
        if (store == null) {
                     openStore();
            }
        return store;
    }
    public final int[] getUnlockedLevels(){
        return unlockedLevels;
    }
    public final void unlockLevel(int index){
        // Indexes at or past the length are ignored: Stage passes level+1, so finishing level 8 or
        // 9 gives 9 or 10, and nothing is unlocked.
        if(index<unlockedLevels.length){
            unlockedLevels[index]=1;
            try{
                  // A failed write is only printed, and the flag stays set in memory for this run.
                  save(false);
            }catch(RecordStoreException re){
                re.printStackTrace();
            }

        }
    }
}
