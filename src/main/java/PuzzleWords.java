/*
 * Loads a dictionary of three- to six-letter words and a list of puzzle words from text resources,
 * and hands out puzzles while avoiding recent repeats. The recently used puzzles live in a Vector
 * that is read from the "puzzlewords" record store on construction and written back after each
 * nextPuzzle call. Dictionary words are bucketed by length, so isDictionaryWord only searches
 * words of the queried length; all words are stored in upper case.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Dictionary and puzzle word lists, with the recently used puzzles kept in RMS
 *
 */
public final class PuzzleWords {
        
    public Vector recentPuzzles;
    /**
     * Index is word length minus 3, so the four buckets hold lengths 3 to 6.
     */
    private Vector[] wordsByLength = new Vector[4];
    private Vector puzzleList;
    public int currentLength;
    
    public PuzzleWords() {
        wordsByLength[0] = new Vector();
        wordsByLength[1] = new Vector();
        wordsByLength[2] = new Vector();
        wordsByLength[3] = new Vector();
        
        loadRecentPuzzles();
        
        puzzleList = new Vector();
        try {
            loadDictionary();
        } catch (Exception e) {
            
        }

    }

    private void loadDictionary() {
        try {

            InputStream bis = this.getClass().getResourceAsStream("/res/wordlist/norepeat.txt");
            InputStreamReader isr = new InputStreamReader(bis, "UTF-8");
            int salida = 0;
            salida = isr.read();
            StringBuffer line = new StringBuffer();
            // Reads one character at a time and ends a word at each '\n'; text after the last
            // newline is never added.
            while (salida != -1) {
                if (salida == '\n') { //word end
                    String a = line.toString().trim();
                    // A trimmed line outside 3–6 characters, a blank one included, throws here and
                    // stops loading at that line, since the catch below ends the method.
                    wordsByLength[a.length() - 3].addElement(a.toUpperCase());
                    line.delete(0, line.length());
                } else {
                    line.append((char)salida);
                }
                salida = isr.read();
            }
            isr.close();
            isr = null;
            System.out.println("dictionary loaded");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void loadPuzzleList() {
        try {
            puzzleList.removeAllElements();
            InputStream bis = this.getClass().getResourceAsStream("/res/wordlist/puzzle1.txt");
            InputStreamReader isr = new InputStreamReader(bis, "UTF-8");          
            int salida = 0;
            salida = isr.read();
            StringBuffer line = new StringBuffer();
            while (salida != -1) {
                if (salida == '\n') { //word end

                    String a = line.toString().trim();
                    puzzleList.addElement(a.toUpperCase());
                    line.delete(0, line.length());

                } else {
                    line.append((char)salida);
                }
                salida = isr.read();
            }
            isr.close();
           
            isr = null;
           
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }
    
    public final char[] nextPuzzle(int wordLength) {
        // The list is read again from puzzle1.txt when it is empty or when currentLength differs
        // from wordLength; currentLength is not changed here.
        if(puzzleList.size()==0 || currentLength != wordLength) {
            loadPuzzleList();
        }
        String puzzle;
        int pos;
        do {
            // The index is the current time in milliseconds modulo the list size, e.g. 1234567 ms
            // with 40 puzzles gives 7; it picks again while the choice is among the recent
            // puzzles.
            pos = (int)(System.currentTimeMillis() % puzzleList.size());
            puzzle = (String)puzzleList.elementAt(pos);
        } while (recentPuzzles.contains(puzzle));
        recentPuzzles.addElement(puzzle);
        
        // Keeps only the 25 most recent puzzles, dropping the oldest from the front.
        while (recentPuzzles.size() > 25) {
            recentPuzzles.removeElementAt(0);
        }
        saveRecentPuzzles();
        return puzzle.toCharArray();
    }

    
    private void saveRecentPuzzles() {
         try {
             
             
            RecordStore store;
            store = RecordStore.openRecordStore("puzzlewords", true);
            
             byte[] data2 = null;
            ByteArrayOutputStream out2 = new ByteArrayOutputStream(60);
            DataOutputStream dos2 = new DataOutputStream(out2);

            // Each puzzle is written with writeUTF, a two-byte length followed by the characters,
            // which loadRecentPuzzles reads back in the same order.
            for (int i=0; i<recentPuzzles.size(); i++)
                dos2.writeUTF((String)(recentPuzzles.elementAt(i)));
            
            data2 = out2.toByteArray();
            System.out.println("rms stored byte length "+data2.length);
            dos2.close();
            dos2 = null;
            
            
            
             // The whole list lives in record 1; it is replaced when present and created on the
             // first save.
             if(store.getNumRecords() >0 )
                store.setRecord(1, data2, 0, data2.length);
             else
                store.addRecord(data2, 0, data2.length);
             
            store.closeRecordStore();
            
            
            for (int i=0; i<recentPuzzles.size(); i++)
                System.out.println(""+recentPuzzles.elementAt(i));
        }
         catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRecentPuzzles() {
        try {
            // Created before the store is opened, so the list exists, empty, even if loading
            // fails.
            recentPuzzles = new Vector();
            
            RecordStore store;
            store = RecordStore.openRecordStore("puzzlewords", true);
            byte[] data;
            if(store.getNumRecords()>0) {
                
                        data = store.getRecord(1);
                        
                        DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
                        
                        // Reads strings until the record's bytes run out, matching the writeUTF
                        // format used when saving.
                        while (is.available() > 0){
                            //input add to vector
                            recentPuzzles.addElement(is.readUTF());
                        }
                        
                        
                        is.close();
                        is = null;
                        
                                        
            } 
            else {
                System.out.println("no puzzles saved");
            }
             
            
            store.closeRecordStore();
            store = null;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final boolean isDictionaryWord(String queriedWord) {
        int queriedLength = queriedWord.length();
        
        // The match is exact and case-sensitive against upper-case entries; a length outside 3–6
        // throws an out-of-range index.
        if(wordsByLength[queriedLength-3].contains(queriedWord)) {
               return true;
            
        }
        
        return false;
    }
    
    
    
}
