/*
 * Loads and saves high scores as a deflate-compressed text file with one line per game entry, held
 * in ivGameScores keyed by GameScore id. decode reads a file (by default Hiscores.dat in the user
 * directory) and remembers it in ivFile. encode writes the whole map back to ivFile, or to the
 * default name when ivFile is null. updateGameScores replaces one entry and rewrites the file at
 * once. A line reads "Game=..;Rule=..;Scores=s1|s2|..;", where each score has nine "+"-separated
 * fields, and player names percent-escape "%", ";", "|" and "+" so they cannot break those
 * separators.
 */
package kgd.card.player.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import kgd.card.player.data.Score;
import kgd.card.player.gui.GameScore;

public final class ScoreCodec {
	/**
	 * Replaced by a new map on every decode, so entries read earlier do not survive a second
	 * decode.
	 */
	private Map  ivGameScores = new HashMap();
	/**
	 * Null until decode or setFile; encode(File) and encode(String) do not change it.
	 */
	private File ivFile		  = null;
	
	public void decode() throws Exception {
		decode("Hiscores.dat");
	}
	
	public void decode(File pFile) throws Exception {
		if (pFile == null) {
			throw new Exception("Unable to decode Score file");
		}
		// The file is remembered and the map cleared before the existence check, so a missing file
		// leaves an empty map and a later encode() creates that file.
		ivFile = pFile;
		ivGameScores = new HashMap();
		if (ivFile.exists() == false) {
			return;
		}
		FileInputStream		lFIS		= null;
		BufferedInputStream	lBIS		= null;
		InflaterInputStream	lIIS		= null;
		InputStreamReader		lISR		= null;
		BufferedReader		lBR			= null;
		String				lLine		= null;
		try {
			lFIS	= new FileInputStream(ivFile);
			lBIS	= new BufferedInputStream(lFIS);
			lIIS	= new InflaterInputStream(lBIS);
			lISR	= new InputStreamReader(lIIS);
			lBR		= new BufferedReader(lISR);
			// If a line fails to parse, entries from earlier lines stay in the map while the
			// generic exception is thrown.
			while ((lLine = lBR.readLine()) != null) {
				decodeGame(lLine);
			}
			lBR.close();
			lISR.close();
			lIIS.close();
			lBIS.close();
			lFIS.close();
		}
		catch (Exception e) {
			if (lFIS != null) {
				lFIS.close();
			}
			throw new Exception("Unable to decode Score file");
		}
	}
	
	public void decode(String pScoreName) throws Exception {
		decode(new File(kgd.card.player.gui.Tools.DIR_USER + pScoreName));
	}
	
	/**
	 * Rule defaults to "0" when absent, while Game and Scores stay null if missing; an empty line
	 * still yields an entry. A later line with the same id replaces an earlier one.
	 */
	private void decodeGame(String pLine) throws Exception {
		String		SEPARATOR	= ";";
		StringTokenizer		lTokenizer	= new StringTokenizer(pLine, SEPARATOR);
		Parm				lParm = null;
		String			lGame			= null;
		String			lRule			= "0";
		List				lScores		= null;
		GameScore			lGameScore	= null;
		while (lTokenizer.hasMoreTokens()) {
			lParm = new Parm(lTokenizer.nextToken(), "=");
			// A field with no key, such as "=x" or "abc", leaves ivKey null, so equals throws
			// NullPointerException and the decode fails.
			if (lParm.ivKey.equals("Game")) {
				lGame = lParm.ivValue;
			}
			if (lParm.ivKey.equals("Rule")) {
				lRule = lParm.ivValue;
			}
			if (lParm.ivKey.equals("Scores")) {
				lScores = decodeScores(lParm.ivValue);
			}
		}
		lGameScore = new GameScore(lGame, lRule, lScores);
		ivGameScores.put(lGameScore.getId(), lGameScore);
	}
	
	/**
	 * Each score needs its nine fields in the order player, decks, foundation, tableau, undo, back
	 * moves, auto moves, redeals, time: "P1+1+52+0+3+0+10+2+315". Extra fields are ignored. An
	 * empty player name is skipped by the tokenizer, so "+1+52+..." takes "1" as the player, runs
	 * one field short, and throws.
	 */
	private List decodeScores(String pScores) {
		String		SEPARATOR_ACTION		= "|";
		String		SEPARATOR_PARM		= "+";
		List			lArrayScore		= new ArrayList(10);
		Score			lScore			= null;
		StringTokenizer	lTokenizer		= new StringTokenizer(pScores, SEPARATOR_ACTION);
		String			lScoreCodec		= null;
		StringTokenizer	lTokenizerCodec	= null;
		String			lItem			= null;
		while (lTokenizer.hasMoreTokens()) {
			lScoreCodec		= lTokenizer.nextToken();
			lTokenizerCodec	= new StringTokenizer(lScoreCodec, SEPARATOR_PARM);
			lScore			= new Score();
			lItem	= lTokenizerCodec.nextToken();
			// "%25" is undone last so escapes are not decoded twice: the name "a%2B" is stored as
			// "a%252B", which reads back as "a%2B"; replacing "%25" first would turn it into "a+".
			lScore.setPlayer(lItem.replace("%2B", "+").replace("%7C", "|").replace("%3B", ";").replace("%25", "%"));
			lItem	= lTokenizerCodec.nextToken();
			lScore.setDecks(Integer.parseInt(lItem));
			lItem	= lTokenizerCodec.nextToken();
			lScore.setFoundation(Integer.parseInt(lItem));
			lItem	= lTokenizerCodec.nextToken();
			lScore.setTableau(Integer.parseInt(lItem));
			lItem	= lTokenizerCodec.nextToken();
			lScore.setUndo(Integer.parseInt(lItem));
			lItem	= lTokenizerCodec.nextToken();
			lScore.setBackMove(Integer.parseInt(lItem));
			lItem	= lTokenizerCodec.nextToken();
			lScore.setAutoMove(Integer.parseInt(lItem));
			lItem	= lTokenizerCodec.nextToken();
			lScore.setRedeal(Integer.parseInt(lItem));
			lItem	= lTokenizerCodec.nextToken();
			lScore.setTime(Integer.parseInt(lItem));
			lArrayScore.add(lScore);
		}
		return lArrayScore;
	}
	
	public void encode() throws Exception {
		if (ivFile == null) {
			encode("Hiscores.dat");
		}
		else {
			encode(ivFile);
		}
	}
	
	public void encode(File pFile) throws Exception {
		// pFile must be non-null; writing to another file leaves ivFile as it was.
		if (pFile.exists() == false) {
			pFile.createNewFile();
		}
		FileOutputStream	lFOS	= null;
		BufferedOutputStream	lBOS	= null;
		DeflaterOutputStream	lDOS	= null;
		OutputStreamWriter	lOSW	= null;
		BufferedWriter		lBW		= null;
		lFOS	= new FileOutputStream(pFile);
		lBOS	= new BufferedOutputStream(lFOS);
		lDOS	= new DeflaterOutputStream(lBOS);
		lOSW	= new OutputStreamWriter(lDOS);
		lBW		= new BufferedWriter(lOSW);
		// HashMap iteration order is unspecified, so line order can change between saves; decode
		// does not depend on it.
		Iterator i = ivGameScores.values().iterator();
		while (i.hasNext()) {
			lBW.write(encodeGame((GameScore)i.next()));
			lBW.newLine();
		}
		lBW.close();
		lOSW.close();
		lDOS.close();
		lBOS.close();
		lFOS.close();
	}
	
	public void encode(String pFile) throws Exception {
		encode(new File(kgd.card.player.gui.Tools.DIR_USER + pFile));
	}
	
	private String encodeGame(GameScore pGameScore) {
		StringBuffer 	lSB		= new StringBuffer();
		Score 			lScore	= null;
		for (int i=0; i < pGameScore.getScores().size(); i++) {
			lScore = (Score)pGameScore.getScores().get(i);
			// "%" is escaped first so that the escapes added afterwards are not escaped again:
			// "a+b" becomes "a%2Bb".
			lSB.append(lScore.getPlayer().replace("%", "%25").replace(";", "%3B").replace("|", "%7C").replace("+", "%2B") + "+");
			lSB.append(lScore.getDecks() 			+ "+");
			lSB.append(lScore.getFoundation() 	+ "+");
			lSB.append(lScore.getTableau() 		+ "+");
			lSB.append(lScore.getUndo() 			+ "+");
			lSB.append(lScore.getBackMove() 		+ "+");
			lSB.append(lScore.getAutoMove() 		+ "+");
			lSB.append(lScore.getRedeal() 		+ "+");
			lSB.append(lScore.getTime()			);
			// "|" goes only between scores; an empty list gives "Scores=;", which decodes to an
			// empty list.
			if (i < pGameScore.getScores().size() - 1) {
				lSB.append("|");
			}
		}
		StringBuffer lReturn = new StringBuffer();
		// Game and rule are not escaped, so a ";" or "|" in them would split the line on reading.
		lReturn.append("Game=" 	+ pGameScore.getGame() 	+ ";");
		lReturn.append("Rule=" 	+ pGameScore.getRule() 	+ ";");
		lReturn.append("Scores=" 	+ lSB						+ ";");
		return new String(lReturn);
	}
	
	public File getFile()
	{
		return ivFile;
	}
	
	/**
	 * Returns the live map, so changes made through it are written by the next encode.
	 */
	public Map getGameScores() {
		return ivGameScores;
	}
	
	public void setFile(File pFile)
	{
		ivFile = pFile;
	}
	
	public void setGameScores(Map pScores) {
		ivGameScores = pScores;
	}

	/**
	 * The map is changed before the file is written, so if encode throws, the new entry stays in
	 * memory without being saved.
	 */
	public void updateGameScores(GameScore pGameScore) throws Exception {
		ivGameScores.remove(pGameScore.getId());
		ivGameScores.put(pGameScore.getId(), pGameScore);
		encode();
	}
	
  // Key/value pair split at the first separator; both stay null if the key would be empty
  private final class Parm {
		private String ivKey = null;
		private String ivValue = null;
		/**
		 * "Rule=3" gives key "Rule" and value "3"; "a=b=c" gives key "a" and value "b=c", because
		 * only the first separator splits.
		 */
		public Parm(String pCodec, String pSeparator) {
			int lPos = -1;
			lPos = pCodec.indexOf(pSeparator);
			if (lPos > 0) {
				ivKey = pCodec.substring(0, lPos);
				ivValue = pCodec.substring(lPos+1);
			}
		}
	}
	
}
