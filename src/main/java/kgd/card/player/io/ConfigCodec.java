/*
 * Loads and saves the player's settings as a deflate-compressed text file of Key=Value lines in
 * the user directory. decode creates a Config for the given locale if none is held, then passes
 * each line to decodeConfig, which picks a setter by key; small helpers parse comma-separated
 * colours and rectangles and pipe-separated filter lists. encode writes the held Config back in a
 * fixed key order, using the text NULL for an absent dialog game and an empty filter list, and
 * decode turns that text back into null or an empty list. ivConfig is the state both directions
 * share, so calling encode() before any decode fails with an exception.
 */
package kgd.card.player.io;

import java.awt.Color;
import java.awt.Rectangle;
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

public final class ConfigCodec {
	/**
	 * Joined to Tools.DIR_USER by plain string concatenation, the same way for reading and for
	 * writing.
	 */
	private final static String FILENAME = "Config2.cfg";
	
	/**
	 * Stays null until decode or encode sets it; decode fills an existing Config in place rather
	 * than replacing it.
	 */
	private kgd.card.player.gui.Config ivConfig = null;
	
	/**
	 * Expects "r,g,b": "0,128,0" gives Color(0,128,0). With fewer than three tokens nextToken
	 * throws, a non-number throws NumberFormatException, and a value outside 0 to 255 makes Color
	 * throw. Extra tokens are ignored, and during decode any of these errors becomes the generic
	 * decode failure.
	 */
	private Color decodeBackground(String pValue) {
		String		SEPARATOR 	= ",";
		int			lRed		= 0;
		int			lGreen		= 0;
		int			lBlue		= 0;
		Color		lColor		= null;
		StringTokenizer	lTokenizer 	= new StringTokenizer(pValue, SEPARATOR);
		lRed	= new Integer(lTokenizer.nextToken()).intValue();
		lGreen	= new Integer(lTokenizer.nextToken()).intValue();
		lBlue	= new Integer(lTokenizer.nextToken()).intValue();
		lColor	= new Color(lRed, lGreen, lBlue);
		return lColor;
	}
	
	/**
	 * StringTokenizer treats every "=" as a delimiter and skips empty tokens, so the value is only
	 * the text up to the next "=" ("BackImage=a=b" yields "a"), and "Key=" yields "". An empty
	 * line makes nextToken throw, which aborts the whole decode. Unknown keys fall through every
	 * branch and are ignored.
	 */
	private void decodeConfig(String pLine) {
		String		SEPARATOR	= "=";
		String	lKey	= null;
		String	lValue	= null;
		StringTokenizer	lTokenizer	= new StringTokenizer(pLine, SEPARATOR);
		lKey	= lTokenizer.nextToken();
		lValue	= lTokenizer.hasMoreTokens() ? lTokenizer.nextToken() : "";
		if (lKey.equals("AutoEndGame")) {
			// Boolean from a string is true only for "true" in any letter case; any other value,
			// including "", gives false.
			ivConfig.setAutoEndGame(new Boolean(lValue).booleanValue());
		}
		else if (lKey.equals("Sounds")) {
			ivConfig.setSounds(new Boolean(lValue).booleanValue());
		}
		else if (lKey.equals("Anims")) {
			// An empty or non-numeric value throws NumberFormatException here and aborts the
			// decode.
			ivConfig.setAnims(new Integer(lValue).intValue());
		}
		else if (lKey.equals("BackColor1")) {
			ivConfig.setBackColor1(decodeBackground(lValue));
		}
		else if (lKey.equals("BackColor2")) {
			ivConfig.setBackColor2(decodeBackground(lValue));
		}
		else if (lKey.equals("BackColorOption")) {
			ivConfig.setBackColorOption(new Integer(lValue).intValue());
		}
		else if (lKey.equals("BackImage")) {
			ivConfig.setBackImage(lValue);
		}
		else if (lKey.equals("BackImageOption")) {
			ivConfig.setBackImageOption(new Integer(lValue).intValue());
		}
		else if (lKey.equals("PileSet")) {
			ivConfig.setPileSet(lValue);
		}
		else if (lKey.equals("CardSet")) {
			ivConfig.setCardSet(lValue);
		}
		else if (lKey.equals("CardBack")) {
			ivConfig.setCardBack(lValue);
		}
		else if (lKey.equals("Player")) {
			ivConfig.setPlayer(lValue);
		}
		else if (lKey.equals("Screen")) {
			ivConfig.setScreen(decodeScreen(lValue));
		}
		else if (lKey.equals("Scale")) {
			ivConfig.setScale(new Integer(lValue).intValue());
		}
		else if (lKey.equals("AITime")) {
			ivConfig.setAITime(new Integer(lValue).intValue());  
		}
		else if (lKey.equals("Browser")) {
			ivConfig.setBrowser(lValue);  
		}
		else if (lKey.equals("DlgFileGame")) {
			// The literal NULL written by encode maps back to null, so the text NULL itself cannot
			// be stored as a path.
			ivConfig.setDlgFileGame(lValue.equals("NULL") ? null : lValue);  
		}
		else if (lKey.equals("DlgFileFilters")) {
			ivConfig.setDlgFileFilters(decodeDlgFileFilters(lValue));  
		}
		else if (lKey.equals("Score")) {
			ivConfig.setScore(new Boolean(lValue).booleanValue());
		}
	}
	
	/**
	 * Expects "x,y,width,height": "10,20,800,600" gives Rectangle(10,20,800,600). The same
	 * tokenizer errors as decodeBackground apply, here with four required tokens.
	 */
	private Rectangle decodeScreen(String pValue) {
		String		SEPARATOR 	= ",";
		int			lX		= 0;
		int			lY		= 0;
		int			lWidth	= 0;
		int			lHeight	= 0;
		Rectangle		lSize		= null;
		StringTokenizer	lTokenizer 	= new StringTokenizer(pValue, SEPARATOR);
		lX		= new Integer(lTokenizer.nextToken()).intValue();
		lY		= new Integer(lTokenizer.nextToken()).intValue();
		lWidth	= new Integer(lTokenizer.nextToken()).intValue();
		lHeight	= new Integer(lTokenizer.nextToken()).intValue();
		lSize	= new Rectangle(lX, lY, lWidth, lHeight);
		return lSize;
	}
	
	/**
	 * Writes the Config left by decode; with no earlier decode ivConfig is null and the overload
	 * throws.
	 */
	public void encode() throws Exception {
		encode(ivConfig);
	}
	
	private void encode(kgd.card.player.gui.Config pConfig) throws Exception {
		if (pConfig == null) {
			throw new Exception("ERROR=Unable to encode Config file");
		}
		ivConfig = pConfig;
		File 				lConfigFile 	= null;
		FileOutputStream		lFOS			= null;
		BufferedOutputStream	lBOS			= null;
		DeflaterOutputStream	lDOS			= null;
		OutputStreamWriter	lOSW			= null;
		BufferedWriter		lBW				= null;
		lConfigFile	= new File(kgd.card.player.gui.Tools.DIR_USER + FILENAME);
		if (lConfigFile.exists() == false) {
			lConfigFile.createNewFile();
		}
		lFOS	= new FileOutputStream(lConfigFile);
		lBOS	= new BufferedOutputStream(lFOS);
		// The deflate stream matches the InflaterInputStream in decode, and both writer and reader
		// use the platform default charset.
		lDOS	= new DeflaterOutputStream(lBOS);
		lOSW	= new OutputStreamWriter(lDOS);
		lBW	= new BufferedWriter(lOSW);
		lBW.write("AutoEndGame=" + String.valueOf(ivConfig.isAutoEndGame()));
		lBW.newLine();
		lBW.write("Sounds=" + String.valueOf(ivConfig.isSounds()));
		lBW.newLine();
		lBW.write("Anims=" + String.valueOf(ivConfig.getAnims()));
		lBW.newLine();
		// Only red, green and blue are stored, so alpha is lost; both colours must be non-null or
		// this line throws.
		lBW.write("BackColor1=" + ivConfig.getBackColor1().getRed() + "," + ivConfig.getBackColor1().getGreen() + "," + ivConfig.getBackColor1().getBlue());
		lBW.newLine();
		lBW.write("BackColor2=" + ivConfig.getBackColor2().getRed() + "," + ivConfig.getBackColor2().getGreen() + "," + ivConfig.getBackColor2().getBlue());
		lBW.newLine();
		lBW.write("BackColorOption=" + String.valueOf(ivConfig.getBackColorOption()));
		lBW.newLine();
		// A null value is written as the text null and reads back as that text, not as null,
		// unlike DlgFileGame below.
		lBW.write("BackImage=" + String.valueOf(ivConfig.getBackImage()));
		lBW.newLine();
		lBW.write("BackImageOption=" + String.valueOf(ivConfig.getBackImageOption()));
		lBW.newLine();
		lBW.write("PileSet=" + String.valueOf(ivConfig.getPileSet()));
		lBW.newLine();
		lBW.write("CardSet=" + String.valueOf(ivConfig.getCardSet()));
		lBW.newLine();
		lBW.write("CardBack=" + String.valueOf(ivConfig.getCardBack()));
		lBW.newLine();
		lBW.write("Player=" + String.valueOf(ivConfig.getPlayer()));
		lBW.newLine();
		// Scale comes before Screen here, but decode dispatches by key, so the line order does not
		// matter for reading.
		lBW.write("Scale=" + String.valueOf(ivConfig.getScale()));
		lBW.newLine();
		lBW.write("Screen=" + ivConfig.getScreen().x + "," + ivConfig.getScreen().y + "," + ivConfig.getScreen().width + "," + ivConfig.getScreen().height);
		lBW.newLine();
		lBW.write("AITime=" + String.valueOf(ivConfig.getAITime()));
		lBW.newLine();
		lBW.write("Browser=" + String.valueOf(ivConfig.getBrowser()));
		lBW.newLine();
		if (ivConfig.getDlgFileGame() == null) {
			lBW.write("DlgFileGame=NULL");
		}
		else {
			lBW.write("DlgFileGame=" + String.valueOf(ivConfig.getDlgFileGame()));
		}
		lBW.newLine();
		// On reading, NULL becomes an empty list, and entries are split on "|" with empty ones
		// dropped: a filter that contains "|" comes back as several filters.
		if (ivConfig.getDlgFileFilters().size() == 0) {
			lBW.write("DlgFileFilters=NULL");
		}
		else {
			StringBuffer lSB = new StringBuffer();
			for (int i=0; i < ivConfig.getDlgFileFilters().size(); i++) {
				if (lSB.length() > 0) {
					lSB.append("|");
				}
				lSB.append(ivConfig.getDlgFileFilters().get(i));
			}
			lBW.write("DlgFileFilters=" + lSB.toString());
		}
		lBW.newLine();
		lBW.write("Score=" + String.valueOf(ivConfig.isScore()));
		lBW.newLine();
		// Closing the BufferedWriter closes the whole chain and finishes the deflate stream; the
		// later closes act on streams that are already closed.
		lBW.close();
		lOSW.close();
		lDOS.close();
		lBOS.close();
		lFOS.close();
	}
	
	public kgd.card.player.gui.Config getConfig() {
		return ivConfig;
	}
	
	/**
	 * If the file does not exist, ivConfig keeps whatever values the Config constructor gave it.
	 * Lines read before a failing line have already been applied when the exception is thrown.
	 */
	public void decode(String pLocale) throws Exception {
		if (ivConfig == null) {
			ivConfig = new kgd.card.player.gui.Config(pLocale);
		}
		File 				lConfigFile 	= null;
		FileInputStream		lFIS			= null;
		BufferedInputStream		lBIS			= null;
		InflaterInputStream		lIIS			= null;
		InputStreamReader		lISR			= null;
		BufferedReader			lBR				= null;
		String				lLine			= null;
		lConfigFile	= new File(kgd.card.player.gui.Tools.DIR_USER + FILENAME);
		if (lConfigFile.exists() == false) {
			return;
		}
		try {
			lFIS	= new FileInputStream(lConfigFile);
			lBIS	= new BufferedInputStream(lFIS);
			lIIS	= new InflaterInputStream(lBIS);
			lISR	= new InputStreamReader(lIIS);
			lBR	= new BufferedReader(lISR);
			while ((lLine = lBR.readLine()) != null) {
				decodeConfig(lLine);
			}
			lBR.close();
			lISR.close();
			lIIS.close();
			lBIS.close();
			lFIS.close();
		}
		catch (Exception e) {
			// Only the innermost stream is closed on failure; the original exception is replaced
			// by a generic one.
			if (lFIS != null) {
				lFIS.close();
			}
			throw new Exception("ERROR=Unable to decode Config file");
		}
	}
	
	private List decodeDlgFileFilters(String pValue) {
		String		SEPARATOR 	= "|";
		List			lReturn 	= new ArrayList(10);
		StringTokenizer	lTokenizer 	= null;
		// The marker written by encode for an empty list; the result is a fresh, modifiable empty
		// list.
		if (pValue.equals("NULL")) {
			return lReturn;
		}
		lTokenizer = new StringTokenizer(pValue, SEPARATOR);
		while (lTokenizer.hasMoreTokens()) {
			lReturn.add(lTokenizer.nextToken());
		}
		return lReturn;
	}
	
}
