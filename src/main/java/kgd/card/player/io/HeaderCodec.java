/*
 * Scans the games directory for ".dat" files, each a deflate-compressed text file, and builds one
 * Header per file. Within a file, the "GAME:" line fills the header's fields and every other line
 * is kept as it is in the header's line list. The scan runs in the constructor, so getHeaders is
 * ready as soon as the object exists; files that fail to read or have no Name are left out.
 * updateHeader rebuilds the GAME line from the header and rewrites the file with that line first,
 * followed by the kept lines.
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
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import kgd.card.player.gui.Header;
import kgd.card.player.gui.Tools;

public final class HeaderCodec {
	/**
	 * Filled once by the constructor, in listFiles order, which the platform does not specify.
	 */
	private List ivHeaders = new ArrayList();
	
	public HeaderCodec() {
		super();
		decode();
	}
	
	private void decode() {
		// Tools.DIR_GAMES must name a readable directory; otherwise listFiles returns null and the
		// loop throws NullPointerException out of the constructor.
		File[] lFiles = new File(Tools.DIR_GAMES).listFiles();
		for (int i=0; i < lFiles.length; i++) {
			if (lFiles[i].isFile() == false) {
				continue;
			}
			// The suffix check is case-sensitive, so "X.DAT" is skipped.
			if (lFiles[i].getAbsolutePath().endsWith(".dat") == false) {
				continue;
			}
			// Created before reading so that decodeHeader can add the kept lines to it while the
			// file is read.
			Header lHeader = new Header(lFiles[i]);
			FileInputStream lFIS		= null;
			BufferedInputStream lBIS	= null;
			InflaterInputStream lIIS	= null;
			InputStreamReader lISR	= null;
			BufferedReader 	lBR		= null;
			String lLine				= null;
			try {
				lFIS = new FileInputStream(lFiles[i]);
				lBIS = new BufferedInputStream(lFIS);
				lIIS = new InflaterInputStream(lBIS);
				lISR = new InputStreamReader(lIIS);
				lBR  = new BufferedReader(lISR);
				while ((lLine = lBR.readLine()) != null) {
					decodeHeader(lHeader, lLine);
				}
				lBR.close();
				lISR.close();
				lIIS.close();
				lBIS.close();
				lFIS.close();
			}
			catch (Exception e1) {
				// A file that can't be read whole is not listed, so it is never rewritten in part
				try {
					// lFIS is still null when opening the file failed; the NullPointerException
					// this throws is swallowed by the inner catch.
					lFIS.close();
				}
				catch (Exception e2) {
					;
				}
				continue;
			}
			// Files without a game name are not listed
			if (lHeader.getName() == null) {
				continue;
			}
			ivHeaders.add(lHeader);
		}
	}
	
	/**
	 * Parses the GAME line into the header; every other line is kept as it is.
	 */
	private void decodeHeader(Header pHeader, String pLine) {
		String SEPARATOR		= ";";
		int lIndex = 0;
		String lRest = null;
		String lKey = null;
		String lValue	= null;
		lIndex = pLine.indexOf(":");
		// A line with no ":" or with ":" first has no key and is kept as it is.
		if (lIndex <= 0) {
			pHeader.getLines().add(pLine);
			return;
		}
		lRest = pLine.substring(lIndex+1);
		lKey = pLine.substring(0, lIndex);
		if (lKey.equals("GAME") == false) {
			pHeader.getLines().add(pLine);
			return;
		}
		// Fields are ";"-separated Key=Value pairs split at the first "=": "GAME:Name=X;Decks=2"
		// sets the name to X and the decks to 2. Empty fields are skipped, unknown keys are
		// ignored, and a later GAME line overwrites fields set by an earlier one.
		StringTokenizer	lTokenizer	= new StringTokenizer(lRest, SEPARATOR);
		while (lTokenizer.hasMoreTokens()) {
			String lLine = lTokenizer.nextToken();
			// A field without "=" gives -1 here, so substring throws, and the catch in decode
			// drops the whole file.
			lIndex = lLine.indexOf("=");
			lKey = lLine.substring(0, lIndex);
			lValue	= lLine.substring(lIndex+1);
			if (lKey.equals("Name")) {
				pHeader.setName(lValue);
			}
			else if (lKey.equals("FP")) {
				pHeader.setFP(new Boolean(lValue).booleanValue());
			}
			else if (lKey.equals("KGD")) {
				pHeader.setKGD(new Boolean(lValue).booleanValue());
			}
			else if (lKey.equals("Type")) {
				pHeader.setType(lValue);
			}
			else if (lKey.equals("Decks")) {
				// A non-numeric value throws NumberFormatException, which also drops the file from
				// the list.
				pHeader.setDecks(new Integer(lValue).intValue());
			}
			else if (lKey.equals("Victory")) {
				pHeader.setVictory(new Integer(lValue).intValue());
			}
			else if (lKey.equals("Open")) {
				pHeader.setOpen(new Boolean(lValue).booleanValue());
			}
			else if (lKey.equals("Difficulty")) {
				pHeader.setDifficulty(new Integer(lValue).intValue());
			}
			else if (lKey.equals("Chance")) {
				pHeader.setChance(new Integer(lValue).intValue());
			}
			else if (lKey.equals("Skill")) {
				pHeader.setSkill(new Integer(lValue).intValue());
			}
			else if (lKey.equals("Favorite")) {
				pHeader.setFavorite(new Boolean(lValue).booleanValue());
			}
			else if (lKey.equals("LockCards")) {
				pHeader.setLockCards(lValue);
			}
			else if (lKey.equals("Synchro")) {
				pHeader.setSynchro(new Integer(lValue).intValue());
			}
			else if (lKey.equals("Osmosis")) {
				pHeader.setOsmosis(new Integer(lValue).intValue());
			}
			else if (lKey.equals("Pairs")) {
				pHeader.setPairs(new Integer(lValue).intValue());
			}
			else if (lKey.equals("Grid")) {
				pHeader.setGrid(lValue);
			}
			else if (lKey.equals("Rules")) {
				pHeader.setRules(lValue);
			}
			else if (lKey.equals("Cols")) {
				pHeader.setCols(new Integer(lValue).intValue());
			}
			else if (lKey.equals("Rows")) {
				pHeader.setRows(new Integer(lValue).intValue());
			}
		}
	}
	
	public List getHeaders()
	{
		return ivHeaders;
	}
	
	/**
	 * Values are written without escaping, so a ";" inside a name or rule splits it on the next
	 * read, and a null string field is written as the text null. An exception while writing is
	 * caught, only the file stream is closed, and the caller is not told.
	 */
	public void updateHeader(Header pHeader) {
		File lFile = pHeader.getFile();
		StringBuffer lSB = new StringBuffer();
		lSB.append("GAME:");
		lSB.append("Name="			+ pHeader.getName() 		+ ";");
		lSB.append("FP="			+ String.valueOf(pHeader.isFP()) 	+ ";");
		lSB.append("KGD="			+ String.valueOf(pHeader.isKGD())	+ ";");
		lSB.append("Type="			+ pHeader.getType()		+ ";");
		lSB.append("Decks="		+ String.valueOf(pHeader.getDecks())	+ ";");
		lSB.append("Victory="		+ String.valueOf(pHeader.getVictory()) 	+ ";");
		lSB.append("Open="			+ String.valueOf(pHeader.isOpen())		+ ";");
		lSB.append("Difficulty="	+ String.valueOf(pHeader.getDifficulty())+ ";");
		lSB.append("Chance="		+ String.valueOf(pHeader.getChance())	+ ";");
		lSB.append("Skill="		+ String.valueOf(pHeader.getSkill()) 	+ ";");
		lSB.append("Favorite="		+ String.valueOf(pHeader.isFavorite())	+ ";");
		lSB.append("LockCards="	+ pHeader.getLockCards()	+ ";");
		lSB.append("Synchro="		+ String.valueOf(pHeader.getSynchro()) 	+ ";");
		lSB.append("Osmosis="		+ String.valueOf(pHeader.getOsmosis())	+ ";");
		lSB.append("Pairs="		+ String.valueOf(pHeader.getPairs())	+ ";");
		lSB.append("Grid="			+ pHeader.getGrid()		+ ";");
		lSB.append("Rules="		+ pHeader.getRules()		+ ";");
		lSB.append("Cols="			+ String.valueOf(pHeader.getCols())	+ ";");
		lSB.append("Rows="			+ String.valueOf(pHeader.getRows()));
		FileOutputStream		lFOS	= null;
		BufferedOutputStream	lBOS	= null;
		DeflaterOutputStream	lDOS	= null;
		OutputStreamWriter	lOSW	= null;
		BufferedWriter		lBW		= null;
		try {
			lFOS	= new FileOutputStream(lFile);
			lBOS	= new BufferedOutputStream(lFOS);
			lDOS	= new DeflaterOutputStream(lBOS);
			lOSW	= new OutputStreamWriter(lDOS);
			lBW		= new BufferedWriter(lOSW);
			// The GAME line always goes first, wherever it stood in the file before.
			lBW.write(lSB.toString());
			lBW.newLine();
			// Kept lines follow in their original order, including any that came before the old
			// GAME line.
			for (int i=0; i < pHeader.getLines().size(); i++) {
				lBW.write((String)pHeader.getLines().get(i));
				lBW.newLine();
			}
			lBW.close();
			lOSW.close();
			lDOS.close();
			lBOS.close();
			lFOS.close();
		}
		catch (Exception e) {
			try {
				lFOS.close();
			}
			catch (Exception e2) {
				;
			}
		}
	}
	
}
