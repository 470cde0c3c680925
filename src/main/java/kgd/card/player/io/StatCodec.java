/*
 * Loads and saves per-game play statistics as deflate-compressed text, one line per Stat with
 * semicolon-separated Key=value fields, held in a map keyed by Stat id. decode replaces the map
 * from the file, encode writes every entry back, and updateStats replaces one entry and saves. The
 * file set by the last decode(File) or setFile is reused by encode(), and the string overloads
 * resolve names under Tools.DIR_USER.
 */
package kgd.card.player.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import kgd.card.player.gui.Stat;
import kgd.card.player.gui.Tools;

public final class StatCodec {
  /**
   * Maps each Stat id to its Stat.
   */
  private Map stats = new HashMap();
  private File file = null;               // LOCAL FILE
  
//**************************************************************************
// DECODE(), OVERLOADED WITHOUT THE FILENAME
//**************************************************************************
// LOAD - OPEN, DECODE AND CLOSE FILE
//**************************************************************************
public void decode() throws Exception { decode("Stats.dat"); }

//**************************************************************************
// DECODE <B.file> = <file>
//**************************************************************************
// LOAD - OPEN, DECODE AND CLOSE FILE
//**************************************************************************
public void decode(File file) throws Exception {
  // Any failure, a null file included, is rethrown as an exception with the same message and no
  // cause.
  try {
    if (file == null)
       throw new Exception("Unable to decode Stat file");
    // The file and an empty map are set before the existence check, so a missing file gives no
    // stats and a later encode() writes to that file.
    this.file = file;
    stats = new HashMap();

    if (!file.exists()) return;  // NO PROFILE TO LOAD, NOT ERROR

    FileInputStream      fis = new FileInputStream(file);
    BufferedInputStream  bis = new BufferedInputStream(fis);
    InflaterInputStream  iis = new InflaterInputStream(bis);
    InputStreamReader    isr = new InputStreamReader(iis);
    BufferedReader       r   = new BufferedReader(isr);
     
    // Each line becomes one Stat; when two lines share an id, the later one wins.
    String line; while ((line = r.readLine()) != null) decodeGame(line);

    r.close(); isr.close(); iis.close(); bis.close(); fis.close();
  } catch (Exception e) { throw new Exception("Unable to decode Stat file"); }
}

//**************************************************************************
// DECODE(), OVERLOADED WITH FILENAME
//**************************************************************************
public void decode(String filename) throws Exception {
  decode(new File(Tools.DIR_USER+filename));
}

//**************************************************************************
// DECODE - ADD GAME TO <S.stats>, CALLED BY DECODE ABOVE
//**************************************************************************
private void decodeGame(String line) throws Exception {
  StringTokenizer st = new StringTokenizer(line,";");
  Stat stat = new Stat();
  while (st.hasMoreTokens()) {
    // Parm splits at the first '=', so the value may hold more '=' characters.
    Parm parm = new Parm(st.nextToken(),"=");
    // Unknown keys are ignored; a number that cannot be parsed throws, and decode reports it as a
    // failure.
    if (parm.key.equals("Game"))     stat.setGame(parm.value);
    if (parm.key.equals("Rule"))     stat.setRule(parm.value);
    if (parm.key.equals("Played"))   stat.setPlayed(new Long(parm.value));
    if (parm.key.equals("Won"))      stat.setWon(new Long(parm.value));
    if (parm.key.equals("WonScore")) stat.setWonScore(new Long(parm.value));
    if (parm.key.equals("Lost"))     stat.setLost(new Long(parm.value));
    if (parm.key.equals("LostScore"))stat.setLostScore(new Long(parm.value));
  }
  stats.put(stat.getId(),stat);
}

//**************************************************************************
// ENCODE(), OVERLOADED WITHOUT FILENAME
//**************************************************************************
// SAVE LOCAL VALUES TO FILE
//**************************************************************************
public void encode() throws Exception {
  // Uses the file remembered from decode or setFile, or else the default name under
  // Tools.DIR_USER.
  if (file == null) encode("Stats.dat");
  else encode(file);
}
     
//**************************************************************************
// ENCODE FILE = <B.file>
//**************************************************************************
public void encode(File file) throws Exception {
  if (!file.exists()) file.createNewFile();
  
  FileOutputStream      fos = new FileOutputStream(file);
  FilterOutputStream    bos = new BufferedOutputStream(fos);
  DeflaterOutputStream  dos = new DeflaterOutputStream(bos);
  OutputStreamWriter    osw = new OutputStreamWriter(dos);
  BufferedWriter        w   = new BufferedWriter(osw);

  // HashMap order is not fixed, so lines may be written in any order.
  Iterator iterator = stats.values().iterator();
  while (iterator.hasNext()) {
    w.write(encodeGame((Stat)iterator.next()));
    w.newLine();
  }

  w.close();osw.close();dos.close();bos.close();fos.close();
}

//**************************************************************************
// ENCODE(), OVERLOADED WITH FILENAME
//**************************************************************************
public void encode(String filename) throws Exception {
  encode(new File(Tools.DIR_USER+filename));
}

//**************************************************************************
// ENCODE GAME
//**************************************************************************
private String encodeGame(Stat stat) {
  // Field names and order match what decodeGame reads back.
  return new String(
    "Game="       + stat.getGame()   + ";" +
    "Rule="       + stat.getRule()   + ";" +
    "Played="     + stat.getPlayed() + ";" +
    "Won="        + stat.getWon()    + ";" +
    "WonScore="   + stat.getWonScore()+ ";" +
    "Lost="       + stat.getLost()   + ";" +
    "LostScore="  + stat.getLostScore()
  );
}
     
//**************************************************************************
// GETTERS AND SETTERS
//**************************************************************************
public File getFile()           { return file; }
public Map getStats()           { return stats; }
public void setFile(File file)  { this.file = file; }
public void setStats(Map stats) { this.stats = stats; }

//**************************************************************************
// UPDATE STATS AND RE-ENCODE
//**************************************************************************
public void updateStats(Stat stat) throws Exception {
  // The whole map is written again after each single update.
  stats.remove(stat.getId());
  stats.put(stat.getId(),stat);
  encode();
}

private final class Parm {
  private String key;
  private String value;
  public Parm(String data,String delimiter) {
    int i = data.indexOf(delimiter);
    // A token without '=', or one that starts with '=', leaves key null, and decodeGame then fails
    // on it, so decode reports the file as undecodable.
    if (i > 0) {
      this.key = data.substring(0,i);
      this.value = data.substring(i+1);
    }
  }
}
}
