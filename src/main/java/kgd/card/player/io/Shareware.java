/*
 * Reads game settings from a compressed bundled resource, then keeps a per-user compressed file
 * with the registration code, key, trial start date, last check date and last seen version, and
 * works out trial and registration state from them. The constructor runs initialize, which reads
 * the resource, creates or decodes the user file, then calls checkDate before checkRegistration;
 * both rewrite the file through encode. A failure in these steps goes to handleException, which
 * ends the process. The getters and is-methods expose the results, and updateData tries a new code
 * and key and saves them.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import kgd.card.player.gui.Tools;

public final class Shareware {
  
	private String title;				// GAME TITLE
	private String version;				// GAME VERSION
	private String code = null;			// REGISTRATION CODE
	private String key = null;			// REGISTRATION KEY
	private boolean registered = false;	// REGISTERED
	private Date date = null;			// START DATE
	private int elapsedDays = 0;		// DAYS SINCE STARTED
	private int maxDays = 0;			// DAYS FREE TO CONSIDER SHAREWARE DATE EXPIRED
	private boolean outOfDate = false;	// SHAREWARE NO LONGER FREE
  
	private File securityFile = null;	// FILE WITH SETTINGS
	/**
	 * Time of the last trial check; a current time earlier than this marks the trial as expired.
	 */
	private Date checkDate = null;		// CHECK DATE
	private String checkVersion;		// CHECK VERSION
  
	/**
	 * Multiplier and suffix used to build the expected registration key.
	 */
	private int idKey;		// KEY STORED ON AND RETRIEVED FROM GAME.DAT
	private String language;
	private String os;		// OS TAKEN FROM GAME.DAT
	private String status;	// R: REGISTERED, C: COMMERCIAL
  
  /** CONSTRUCTOR */
	public Shareware() {
		try {
			initialize();
		} catch(Exception e) {
			handleException(e);
		}
	}
	/* CHECK DATE HAS NOT BEEN TAMPERED WITH */
	private void checkDate() {
		// A version change moves the trial start to maxDays-3 days ago, so with maxDays 30 the
		// start is set 27 days back and about three days remain. checkDate is set equal to it so
		// that no earlier span is counted.
		if(!checkVersion.equals(version)) {
			Calendar calendar = new GregorianCalendar();
			calendar.add(Calendar.DATE,-(maxDays-3));
			date.setTime(calendar.getTime().getTime());
			checkDate = new Date(date.getTime());
			try {
				encode();
			} catch(Exception e) {
				handleException(e);
			}
		}
		Date now = new Date();
		// elapsedTime is the span already recorded up to the last check, and sinceLastCheck is the
		// span since then.
		long elapsedTime = checkDate.getTime()-date.getTime();
		long sinceLastCheck = now.getTime()-checkDate.getTime();
		// A negative value means the clock now reads earlier than the last check; the trial counts
		// as expired and the check date is neither moved nor saved.
		if(sinceLastCheck < 0) {
			elapsedDays = maxDays+1;
			outOfDate = true;
		} else {
			// Milliseconds are cut down to whole days, so 3.5 days gives 3; the trial expires only
			// when the count is strictly greater than maxDays.
			elapsedDays = (int)((elapsedTime+sinceLastCheck)/1000L/60L/60L/24L);
			outOfDate = elapsedDays > maxDays;
			// Moves the check date to now and saves it, so the next run measures from here.
			checkDate = new Date(now.getTime());
			try {
				encode();
			} catch(Exception e) {
				handleException(e);
			}
		}
	}
  /* CHECK REGISTRATION */
	private void checkRegistration() {
		// On a version change whose first character differs, such as "2.3" to "3.0", code and key
		// are reset to placeholders; a change such as "2.1" to "2.3" keeps them. The new version
		// is then saved.
		if(!checkVersion.equals(version)) {
			if(!checkVersion.substring(0,1).equals(version.substring(0,1))) {
				generateData();
			}
			checkVersion = new String(version);
			try {
				encode();
			} catch(Exception e) {
				handleException(e);
			}
		}
		// This one title is registered whatever its code and key.
		if(title.equals("30+ Free Patience")) {
			registered = true;
		} else {
			String lowerCode = code.toLowerCase();
			// These names, compared case-insensitively, are replaced by a fixed string before the
			// key is computed.
			if(lowerCode.equals("john sample")
			|| lowerCode.equals("jane example")
			|| lowerCode.equals("alex q. placeholder")) {
				code = "BURNED";
			}
			// At most the first five characters of the code are used; a shorter code uses all of
			// its characters.
			int son = 5;
			if (son>code.length()) son=code.length();
			String soc = code.substring(0,son).toUpperCase();
			long vok = 1;

			// Each letter multiplies the product by its place in the alphabet and any other
			// character by 27; the code "CAB" gives 3*1*2 = 6.
			for(int ix = 0;ix < son;ix++) {
				char c = (char)soc.charAt(ix);
				switch(c) {
					case 'A': vok *=  1; break;
					case 'B': vok *=  2; break;
					case 'C': vok *=  3; break;
					case 'D': vok *=  4; break;
					case 'E': vok *=  5; break;
					case 'F': vok *=  6; break;
					case 'G': vok *=  7; break;
					case 'H': vok *=  8; break;
					case 'I': vok *=  9; break;
					case 'J': vok *= 10; break;
					case 'K': vok *= 11; break;
					case 'L': vok *= 12; break;
					case 'M': vok *= 13; break;
					case 'N': vok *= 14; break;
					case 'O': vok *= 15; break;
					case 'P': vok *= 16; break;
					case 'Q': vok *= 17; break;
					case 'R': vok *= 18; break;
					case 'S': vok *= 19; break;
					case 'T': vok *= 20; break;
					case 'U': vok *= 21; break;
					case 'V': vok *= 22; break;
					case 'W': vok *= 23; break;
					case 'X': vok *= 24; break;
					case 'Y': vok *= 25; break;
					case 'Z': vok *= 26; break;
					default : vok *= 27; break;
				}
			}
			// The expected key is the product times idKey, a hyphen, then idKey; with product 6
			// and idKey 7 it is "42-7". Registration needs an exact string match.
			String keycheck = ((Long)(vok*idKey)).toString()+"-"+idKey;
			registered = keycheck.equals(key);
		}
	}
  /* DECODE SAVED INFORMATION */
	private void decode() throws Exception {
		// The file is deflate-compressed text whose lines are, in order, title, code, key, start
		// millis, check millis and version, as written by encode.
		FileInputStream stream = new FileInputStream(securityFile);
		BufferedInputStream reader1 = new BufferedInputStream(stream);
		InflaterInputStream reader2 = new InflaterInputStream(reader1);
		InputStreamReader reader3 = new InputStreamReader(reader2);
		BufferedReader reader4 = new BufferedReader(reader3);
		Tools.debug("Shareware security opened for decode");
		// A first line that does not match the game title raises an exception, which through the
		// constructor ends the program.
		if(!reader4.readLine().equals(title)) {
			throw new Exception("Game corrupted");
		}
		code = reader4.readLine();
		key = reader4.readLine();
		date = new Date((new Long(reader4.readLine())).longValue());
		String es = reader4.readLine();
		// When the check date line is missing, the check date falls back to the start date.
		if(es == null) {
			checkDate = new Date(date.getTime());
		} else {
			checkDate = new Date((new Long(es)).longValue());
		}
		checkVersion = reader4.readLine();
		// When the version line is missing, a default version is picked by title.
		if(checkVersion == null) {
			if(title.equals("30+ Free Patience")) {
				checkVersion = "1.0";
			} else {
				checkVersion = "2.0";
			}
		}
		reader4.close();
		reader3.close();
		reader2.close();
		reader1.close();
		stream.close();
		Tools.debug("Shareware security closed for decode");
	}
  /* ENCODE SHAREWARE DATA TO DISK */
	private void encode() throws Exception {
		// Writes the same six-line layout that decode reads; the version line has no trailing
		// newline.
		FileOutputStream stream = new FileOutputStream(securityFile);
		FilterOutputStream writer1 = new BufferedOutputStream(stream);
		DeflaterOutputStream writer2 = new DeflaterOutputStream(writer1);
		OutputStreamWriter writer3 = new OutputStreamWriter(writer2);
		BufferedWriter writer4 = new BufferedWriter(writer3);
		Tools.debug("Shareware security opened for encode");
		writer4.write(title);
		writer4.newLine();
		writer4.write(code);
		writer4.newLine();
		writer4.write(key);
		writer4.newLine();
		writer4.write(String.valueOf(date.getTime()));
		writer4.newLine();
		writer4.write(String.valueOf(checkDate.getTime()));
		writer4.newLine();
		writer4.write(checkVersion);
		// Closing the outermost writer first flushes the text through the deflater before the file
		// is closed.
		writer4.close();
		writer3.close();
		writer2.close();
		writer1.close();
		stream.close();
		Tools.debug("Shareware security closed for encode");
		// After writing, the file's modification time is set to one month before now.
		Calendar calendar = new GregorianCalendar();
		calendar.add(Calendar.MONTH,-1);
		securityFile.setLastModified(calendar.getTime().getTime());
		Tools.debug("Shareware security timestamped");
	}
  /* GENERATE SETTINGS  */
	private void generateData() {
		// These placeholders never equal a computed key, which contains only digits and hyphens.
		code = "???";
		key = "?-?";
	}
  /* GENERATE FILE WITH INFORMATION NEEDED */
	private void generateFile() throws Exception {
		// First run: the trial starts now, the running version is recorded, and the file is
		// written.
		Tools.debug("Shareware create security");
		securityFile.createNewFile();
		generateData();
		date = new Date();
		checkDate = new Date(date.getTime());
		checkVersion = new String(version);
		encode();
	}
  /* GETTERS */
	public Date getCheckDate() { return checkDate; }
	public String getCheckVersion() { return checkVersion; }
  	public String getCode() {return code; }
  	public Date getDate() { return date; }
  	public int getElapsedDays() { return elapsedDays; }
  	public String getKey() { return key; }
  	public int getMaxDays() { return maxDays; }
  	public String getOS() { return os; }
  	public String getStatus() { return status; }
  	public String getTitle() { return title; }
  	public String getVersion() { return version; }
  /**
   * Prints the error and stack trace, then exits with status -1, so callers never continue after a
   * failure.
   */
  private void handleException(Throwable t) {
    System.out.println("--------- UNCAUGHT EXCEPTION ---------");
    System.out.println(t);
    System.out.println("--------- UNCAUGHT EXCEPTION ---------");
    t.printStackTrace(System.err);
    System.exit(-1); // REALLY EXIT
  }
  /* INITIALIZE */
	private void initialize() throws Exception {
		// The resource lines are read in a fixed order: title, version, os, language, status,
		// security file name, idKey, maxDays.
		InputStream is = getClass().getResourceAsStream("/Game.dat");
  		BufferedInputStream reader1 = new BufferedInputStream(is);
  		InflaterInputStream reader2 = new InflaterInputStream(reader1);
  		InputStreamReader reader3 = new InputStreamReader(reader2);
  		BufferedReader reader4 = new BufferedReader(reader3);
  		Tools.debug("Shareware game opened");
  		title = reader4.readLine();
  		version = reader4.readLine();
  		os = reader4.readLine();
  		language = reader4.readLine();
  		status = reader4.readLine();
  		String secureFile = reader4.readLine();
  		idKey = (new Integer(reader4.readLine())).intValue();
  		maxDays = (new Integer(reader4.readLine())).intValue();
  		reader4.close();
  		reader3.close();
  		reader2.close();
  		reader1.close();
  		is.close();
  		Tools.debug("Shareware game closed");
  		// The security file name from the resource is resolved under Tools.DIR_HOME.
  		securityFile = new File(Tools.DIR_HOME+secureFile);
  		if(!securityFile.exists()) {
  			Tools.debug("Shareware starting generateFile");
  			generateFile();
  		} else {
  			Tools.debug("Shareware starting decode");
  			decode();
  		}
  		Tools.debug("Shareware starting checkDate");
  		// Runs before checkRegistration, so a version change resets the trial start before
  		// checkVersion is updated.
  		checkDate();
  		Tools.debug("Shareware starting checkRegistration");
  		checkRegistration();
  	}
  /* IS COMMERCIAL VERSION? */
	public boolean isCommercial() {
		return status.equals("C");
	}
  /* IS TIME TO PURCHASE? */
	public boolean isOutOfDate() { 
		// A registered copy is never out of date.
		return (isRegistered())?false:outOfDate;
	}
  /* IS REGISTERED? */
	public boolean isRegistered() {
		// Status "R" or "C" counts as registered whatever the key.
		return (status.equals("R") || status.equals("C"))?true:registered;
	}
  /* UPDATE INFORMATION */
	public boolean updateData(String code,String key) {
		// A null, empty or unchanged pair returns the current flag without checking again or
		// writing.
		if((code == null || key == null)
		|| (code.equals("") || key.equals(""))
		|| (code.equals(this.code) && key.equals(this.key))) {
			return registered;
		}
		this.code = code;
		this.key = key;
		// checkVersion already matches the version here, so this only recomputes the flag; the
		// pair is saved even when it does not register.
		checkRegistration();
		try {
			encode();
		} catch(Exception e) {
			handleException(e);
		}
		return registered;
	}
}
