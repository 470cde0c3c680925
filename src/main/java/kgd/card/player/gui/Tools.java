/*
 * Loads and serves the GUI's shared resources: it builds directory paths from system properties,
 * reads card, pile and back images out of archive files in the images directory, plays sound clips
 * from the sounds directory, looks up translated strings, and writes debug and error logs in the
 * user directory. loadImages drives image loading: loadPiles, then loadCards, then initBacks on
 * the first call only, with the pile and card class loaders and preview lists built the first time
 * they are needed. The image getters only read maps that loadImages fills, so they need it to have
 * run first. All state lives in static fields that every caller shares.
 */
package kgd.card.player.gui;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Image;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.ImageIcon;

/**
 * <b>Tools</b> has only static declarations and methods to help objects manipulation
 */
public final class Tools
{
	/** Platform dependant file separator [<code>"\\"</code> under Windows / <code>"/"</code> under Unix] */
	public static final String					FILE_SEPARATOR	= System.getProperty("file.separator");
	/** User's home directory */
	public static final String					DIR_HOME		= (new StringBuffer()).append(System.getProperty("user.home")).append(FILE_SEPARATOR).toString();
	/** User's current directry */
	public static final String					DIR_USER		= (new StringBuffer()).append(System.getProperty("user.dir")).append(FILE_SEPARATOR).toString();
	/** Root directory for games */
	public static final String					DIR_GAMES		= (new StringBuffer()).append(DIR_USER).append("games").append(FILE_SEPARATOR).toString();
	/** Root directory for images */
	public static final String					DIR_IMAGES		= (new StringBuffer()).append(DIR_USER).append("images").append(FILE_SEPARATOR).toString();
	/** URL directory for sounds */
	public static final String					DIR_SOUNDS		= (new StringBuffer()).append("file:").append(DIR_USER).append("sounds").append(FILE_SEPARATOR).toString();
	/** Root directory for icons */
	public static final String					DIR_ICONS		= (new StringBuffer()).append(DIR_USER).append("icons").append(FILE_SEPARATOR).toString();
	/** Root directory for doc */
	public static final String					DIR_DOC			= (new StringBuffer()).append(DIR_USER).append("doc").append(FILE_SEPARATOR).append(Locale.getDefault().getLanguage()).append(FILE_SEPARATOR).toString();
	//
	public static final int						NOT_REGISTERED			= -1;
	public static final int						UNKNOWN_REGISTERED		= 0;
	public static final int						ANONYMOUS_REGISTERED	= 1;
	public static final int						PRIVATE_REGISTERED		= 2;
	private static int							cvRegistrationStatus	= UNKNOWN_REGISTERED;
	//
	/** Application's title [ <code>"Card Player"</code>] */
	public static final String					PROGRAM_TITLE		= "Card Player";
	/** Application's version [ <code>"1.0"</code>] */
	public static final String					PROGRAM_VERSION		= "1.0";
	/** Application's copyright */
	public static final String					PROGRAM_COPYRIGHT	= "(C) 2000 - Example Games";
	/** Application's author */
	public static final String					PROGRAM_AUTHOR		= "Alex Sample";
	//
	public static final Color					COLOR_GOLD			= new Color(255, 255, 192);
	public static final Color					COLOR_SILVER		= new Color(224, 224, 224);
	//
	private static Color[]						cvBackgroundColors;
	/**
	 * Stays null until getBackgroundColor first runs, which then sets it to the first palette
	 * entry.
	 */
	private static Color						cvBackgroundColor					= null;
	private static ImageIcon					cvDragOverImage;
	/**
	 * Maps a clip name without its extension, such as "Wrong1", to its AudioClip; only loadSounds
	 * fills it, and the play methods quietly skip names that are absent.
	 */
	private static Map							cvSounds							= new HashMap(20);
	/**
	 * Keys are the archive entry name without its "Back-" prefix and ".gif" suffix, so they carry
	 * the position suffix that getBackImage adds back.
	 */
	private static Map							cvBacks;
	private static List							cvBacksPreviews;
	private static String						cvBrowser;
	/**
	 * A new map replaces this one on each loadCards call, so it only ever holds the images of the
	 * last deck and position count loaded.
	 */
	private static Map							cvCards;
	private static List							cvCardsPreviews;
	private static boolean						cvDebuging							= false;
	/**
	 * Every debug line since the first debug call, kept in memory because each debug(String) call
	 * rewrites Debug.txt in full from this list.
	 */
	private static List							cvDebugs;
	private static Map							cvDrags;
	private static Map							cvPiles;
	private static List							cvPilesPreviews;
	private static boolean						cvPlayingSounds						= true;
	private static ResourceBundle				cvResStrings;
	/**
	 * A null loader means its archives have not been scanned yet; the load methods test this to
	 * run the matching init method only once.
	 */
	private static URLClassLoader				cvUCLBacks;
	private static URLClassLoader				cvUCLCards;
	private static URLClassLoader				cvUCLDrags;
	private static URLClassLoader				cvUCLPiles;
	//
	public static final String					DIR_DOCIMAGES		= (new StringBuffer()).append(DIR_USER).append("doc").append(FILE_SEPARATOR).append("images").append(FILE_SEPARATOR).toString();
	public static final String					DIR_TEXTURES		= (new StringBuffer()).append(DIR_IMAGES).append("textures").append(FILE_SEPARATOR).toString();
// Methods
	public static Color getBackgroundColor() {
		if (cvBackgroundColor == null)
			cvBackgroundColor = getBackgroundColors()[0];
		return cvBackgroundColor;
	}
	/**
	 * Builds the palette on first use. The array returned is the stored field itself, so a caller
	 * that writes into it changes the palette for everyone.
	 */
	public static Color[] getBackgroundColors() {
		if (cvBackgroundColors == null) {
			cvBackgroundColors = new Color[3];
			cvBackgroundColors[0] = new Color(10, 40, 70);
			cvBackgroundColors[1] = new Color(10, 70, 40);
			cvBackgroundColors[2] = new Color(40, 40, 40);
		}
		return cvBackgroundColors;
	}
	public static String getBrowser() {
		return cvBrowser;
	}
	/**
	 * cvDragOverImage is only set by loadImages, so this call needs loadImages to have run first.
	 */
	public static Image getDragOverImage() {
		return cvDragOverImage.getImage();
	}
	public static ImageIcon getIcon(String iconName) {
		return new ImageIcon((new StringBuffer()).append(DIR_ICONS).append(iconName).toString());
	}
	public static Image getProgramIconImage() {
		ImageIcon lvIcon = getIcon("ProgramIcon.gif");
		if (lvIcon != null)
			return lvIcon.getImage();
		return null;
	}
	public static boolean isPlayingSounds() {
		return cvPlayingSounds;
	}
	/**
	 * Piles are loaded first, then cards, then backs, which are scanned only once. The drag-over
	 * path uses the same position count, so intPositions 2 gives images/DragOver-2.gif. Any
	 * exception from opening an archive reaches the caller.
	 */
	public static void loadImages(String popupName, String fileName, int intPositions) throws Exception {
		loadPiles(popupName, intPositions);
		loadCards(fileName, intPositions);
		if (cvUCLBacks == null)
			initBacks();
		cvDragOverImage = new ImageIcon((new StringBuffer()).append(DIR_IMAGES).append("DragOver").append("-").append(intPositions).append(".gif").toString());
	}
	/**
	 * Each clip is put into cvSounds as soon as it loads. An exception stops the sequence, but the
	 * clips already stored stay usable. The catch prints to System.err, which goes to ErrorLog.txt
	 * once logError() has redirected it.
	 */
	public static void loadSounds() {
		debug("Starting loadSounds declarations");
		try {
			debug("Starting loadSounds codeBase");
			// DIR_SOUNDS starts with "file:" and ends with the separator, so each clip name below
			// resolves as a file inside the sounds directory.
			URL lvCodeBase = new URL(DIR_SOUNDS);
			//
			debug("Starting loadSounds drag.wav");
			AudioClip lvAudioClipDrag = Applet.newAudioClip(new URL(lvCodeBase, "Drag.wav"));
			cvSounds.put("Drag", lvAudioClipDrag);
			debug("Starting loadSounds fast.wav");
			AudioClip lvAudioClipFast = Applet.newAudioClip(new URL(lvCodeBase, "Fast.wav"));
			cvSounds.put("Fast", lvAudioClipFast);
			debug("Starting loadSounds abort1.wav");
			AudioClip lvAudioClipAbort1 = Applet.newAudioClip(new URL(lvCodeBase, "Abort1.wav"));
			cvSounds.put("Abort1", lvAudioClipAbort1);
			debug("Starting loadSounds abort2.wav");
			AudioClip lvAudioClipAbort2 = Applet.newAudioClip(new URL(lvCodeBase, "Abort2.wav"));
			cvSounds.put("Abort2", lvAudioClipAbort2);
			debug("Starting loadSounds undo1.wav");
			AudioClip lvAudioClipUndo1 = Applet.newAudioClip(new URL(lvCodeBase, "Undo1.wav"));
			cvSounds.put("Undo1", lvAudioClipUndo1);
			debug("Starting loadSounds undo2.wav");
			AudioClip lvAudioClipUndo2 = Applet.newAudioClip(new URL(lvCodeBase, "Undo2.wav"));
			cvSounds.put("Undo2", lvAudioClipUndo2);
			debug("Starting loadSounds wrong1.wav");
			AudioClip lvAudioClipWrong1 = Applet.newAudioClip(new URL(lvCodeBase, "Wrong1.wav"));
			cvSounds.put("Wrong1", lvAudioClipWrong1);
			debug("Starting loadSounds wrong2.wav");
			AudioClip lvAudioClipWrong2 = Applet.newAudioClip(new URL(lvCodeBase, "Wrong2.wav"));
			cvSounds.put("Wrong2", lvAudioClipWrong2);
			debug("Starting loadSounds fill.wav");
			AudioClip lvAudioClipFill = Applet.newAudioClip(new URL(lvCodeBase, "Fill.wav"));
			cvSounds.put("Fill", lvAudioClipFill);
			debug("Starting loadSounds filldeal.wav");
			AudioClip lvAudioClipFillDeal = Applet.newAudioClip(new URL(lvCodeBase, "FillDeal.wav"));
			cvSounds.put("FillDeal", lvAudioClipFillDeal);
			debug("Starting loadSounds deal1.wav");
			AudioClip lvAudioClipDeal1 = Applet.newAudioClip(new URL(lvCodeBase, "Deal1.wav"));
			cvSounds.put("Deal1", lvAudioClipDeal1);
			debug("Starting loadSounds deal2.wav");
			AudioClip lvAudioClipDeal2 = Applet.newAudioClip(new URL(lvCodeBase, "Deal2.wav"));
			cvSounds.put("Deal2", lvAudioClipDeal2);
			debug("Starting loadSounds deal3.wav");
			AudioClip lvAudioClipDeal3 = Applet.newAudioClip(new URL(lvCodeBase, "Deal3.wav"));
			cvSounds.put("Deal3", lvAudioClipDeal3);
			debug("Starting loadSounds deal9.wav");
			AudioClip lvAudioClipDeal9 = Applet.newAudioClip(new URL(lvCodeBase, "Deal9.wav"));
			cvSounds.put("Deal9", lvAudioClipDeal9);
			debug("Starting loadSounds deal27.wav");
			AudioClip lvAudioClipDeal27 = Applet.newAudioClip(new URL(lvCodeBase, "Deal27.wav"));
			cvSounds.put("Deal27", lvAudioClipDeal27);
			debug("Starting loadSounds setup52.wav");
			AudioClip lvAudioClipSetup52 = Applet.newAudioClip(new URL(lvCodeBase, "Setup52.wav"));
			cvSounds.put("Setup52", lvAudioClipSetup52);
			debug("Starting loadSounds setup104.wav");
			AudioClip lvAudioClipSetup104 = Applet.newAudioClip(new URL(lvCodeBase, "Setup104.wav"));
			cvSounds.put("Setup104", lvAudioClipSetup104);
			debug("Starting loadSounds shuffle.wav");
			AudioClip lvAudioClipShuffle = Applet.newAudioClip(new URL(lvCodeBase, "Shuffle.wav"));
			cvSounds.put("Shuffle", lvAudioClipShuffle);
			// Victory.mid is loaded only while debugging is off, so in debug mode
			// playSound("Victory") does nothing.
			if (!isDebuging()) {
				debug("Starting loadSounds victory.mid");
				AudioClip lvAudioClipVictory = Applet.newAudioClip(new URL(lvCodeBase, "Victory.mid"));
				cvSounds.put("Victory", lvAudioClipVictory);
			}
		} catch (Exception e) {
			debug("Starting loadSounds system.err");
			System.err.println(e);
		}
	}
	public static void playSound(String soundName) {
		if (!cvPlayingSounds)
			return;

		// The three base names each have two variants. nextInt(2)+1 gives 1 or 2, so "Wrong"
		// becomes "Wrong1" or "Wrong2" at random. soundName must not be null.
		if (soundName.equals("Abort") || soundName.equals("Undo") || soundName.equals("Wrong"))
			soundName = (new StringBuffer()).append(soundName).append((new Random()).nextInt(2)+1).toString();
		// Names that were never loaded, for example after loadSounds stopped early, are silently
		// ignored.
		if (cvSounds.containsKey(soundName))
			((AudioClip)cvSounds.get(soundName)).play();
	}
	/**
	 * The literal text "NULL" stands for no browser and is stored as null. browser itself must not
	 * be null, because equals is called on it.
	 */
	public static void setBrowser(String browser) {
		if (browser.equals("NULL"))
			browser = null;
		cvBrowser = browser;
	}
	public static void setPlayingSounds(boolean playingSounds) {
		cvPlayingSounds = playingSounds;
	}
	/**
	 * Like the other sound methods, this does nothing while sounds are off. loop() repeats the
	 * clip until stopSoundLoop stops it.
	 */
	public static void startSoundLoop(String soundName) {
		if (!cvPlayingSounds)
			return;

		if (cvSounds.containsKey(soundName))
			((AudioClip)cvSounds.get(soundName)).loop();
	}
	/**
	 * While sounds are off this returns early as well, so calls made during that time do not reach
	 * the clip's stop().
	 */
	public static void stopSoundLoop(String soundName) {
		if (!cvPlayingSounds)
			return;

		if (cvSounds.containsKey(soundName))
			((AudioClip)cvSounds.get(soundName)).stop();
	}
	/**
	 * Loads the "i18n/Strings" bundle for the default locale once, on the first call. A
	 * MissingResourceException from getBundle is thrown outside the try and reaches the caller.
	 * Only a missing key is caught: it is reported on standard output and "???" is returned.
	 */
	public static String translate(String key) {
		if (cvResStrings == null) {
			cvResStrings = ResourceBundle.getBundle("i18n/Strings");
		}

		try {
			return cvResStrings.getString(key);
		}
		catch (MissingResourceException mre) {
			System.out.println("Missing translation " + key + "\n" + mre);
			return "???";
		}
	}
	/**
	 * Starts a fresh in-memory log holding a dump of all system properties and creates Debug.txt
	 * if it is absent. Any earlier lines are discarded. debug(String) calls it when the list is
	 * still null.
	 */
	public static void debug() {
		if (!isDebuging())
			return;

		try {
			File lvDebug = new File((new StringBuffer()).append(DIR_USER).append("Debug.txt").toString());
			lvDebug.createNewFile();
			cvDebugs = new ArrayList();
			cvDebugs.add(">> Begin Properties");
			Hashtable lvProperties = System.getProperties();
			Enumeration lvListProperties = lvProperties.keys();
			String key;
			while(lvListProperties.hasMoreElements()) {
				// Keys and values are cast to String, so a property object that is not a String
				// ends the dump through the catch.
				key = (String)lvListProperties.nextElement();
				String lvPropertie = (String)lvProperties.get(key);
				cvDebugs.add(key+" = "+lvPropertie);
			}
			cvDebugs.add(">> End Properties");
		} catch (Throwable t) {
			logError(t);
		}
	}
	/**
	 * Each call appends info to the list and rewrites Debug.txt from the start, since FileWriter
	 * here does not append. The file therefore always mirrors the whole list, and each write costs
	 * more as the list grows.
	 */
	public static void debug(String info) {
		if (!isDebuging())
			return;

		if (cvDebugs == null)
			debug();
		try {
			File lvDebug = new File((new StringBuffer()).append(DIR_USER).append("Debug.txt").toString());
			cvDebugs.add(info);
			OutputStreamWriter lvFW = new FileWriter(lvDebug);
			BufferedWriter lvBW = new BufferedWriter(lvFW);
			for (int i = 0; i < cvDebugs.size(); i++) {
				lvBW.write((String)cvDebugs.get(i));
				lvBW.newLine();
			}
			lvBW.close();
			lvFW.close();
		} catch (Throwable t) {
			logError(t);
		}
	}
	/**
	 * Rebuilds the key initBacks stored: backName "Blue" with intPositions 1 looks up "Blue-1". An
	 * unknown key returns null.
	 */
	public static Image getBackImage(String backName, int intPositions) {
		ImageIcon image = (ImageIcon)cvBacks.get((new StringBuffer()).append(backName).append("-").append(intPositions).toString());
		if (image != null)
			return image.getImage();
		return null;
	}
	public static List getBacksPreviews() {
		return cvBacksPreviews;
	}
	/**
	 * cardName is a key as derived in loadCards, that is the entry name without its archive prefix
	 * and without its last 6 characters.
	 */
	public static Image getCardImage(String cardName) {
		ImageIcon image = (ImageIcon)cvCards.get(cardName);
		if (image != null)
			return image.getImage();
		return null;
	}
	public static List getCardsPreviews() {
		return cvCardsPreviews;
	}
	public static Image getPileImage(String pileName) {
		ImageIcon image = (ImageIcon)cvPiles.get(pileName);
		if (image != null)
			return image.getImage();
		return null;
	}
	public static List getPilesPreviews() {
		return cvPilesPreviews;
	}
	/**
	 * Needs the images directory to exist and to contain a file named Backs.dat. Without it,
	 * listFiles or lvURLs[0] is null and the JarFile line fails with an exception.
	 */
	private static void initBacks() throws Exception {
		File lvFileDir = new File(DIR_IMAGES);
		File files[] = lvFileDir.listFiles();
		File lvJar;
		URL[] lvURLs = new URL[1];
		for (int i = 0; i < files.length; i++) {
			lvJar = files[i];
			if (lvJar.isFile() && lvJar.getName().equals("Backs.dat")) {
				lvURLs[0] = new URL((new StringBuffer()).append("file:").append(lvJar.getAbsolutePath()).toString());
				break;
			}
		}
		cvUCLBacks = new URLClassLoader(lvURLs);

		cvBacks = new HashMap(10);
		cvBacksPreviews = new ArrayList(10);
		String lvFileName;
		JarFile lvFile;
		Enumeration lvFiles;
		JarEntry lvEntryFile;
		URL lvURL;
		ImageIcon lvImage;
		String lvImageName;
		String lvName;
		lvFile = new JarFile(lvURLs[0].getFile());
		lvFiles = lvFile.entries();
		// The prefix is 5 characters and the suffix 6. For "Back-Blue-1.gif" (15 characters),
		// lvName is characters 5 to 10, "Blue-1", and lvImageName is characters 5 to 8, "Blue".
		final int lgBeginLen = "Back-".length();
		final int lgEndLen = "-1.gif".length();
		while (lvFiles.hasMoreElements()) {
			lvEntryFile = (JarEntry)lvFiles.nextElement();
			if (!lvEntryFile.isDirectory()) {
				lvFileName = lvEntryFile.getName();
				if (lvFileName.endsWith(".gif")) {
					lvURL = cvUCLBacks.findResource(lvFileName);
					lvName = lvFileName.substring(lgBeginLen, lvFileName.length() - 4);
					lvImageName = lvFileName.substring(lgBeginLen, lvFileName.length() - lgEndLen);
					lvImage = new ImageIcon(lvURL, lvImageName);
					cvBacks.put(lvName, lvImage);
					// Only entries whose name ends in "1.gif" become previews, and each preview's
					// description is the bare back name.
					if (lvFileName.endsWith("1.gif"))
						cvBacksPreviews.add(lvImage);
				}
			}
		}
		lvFile.close();
	}
	/**
	 * Puts every Cards-*.dat file in the images directory into one class loader. Their order
	 * follows listFiles, which is not guaranteed to be sorted.
	 */
	private static void initCards() throws Exception {
		File lvFileDir = new File(DIR_IMAGES);
		File files[] = lvFileDir.listFiles();
		File lvJar;
		List lvListURLs = new ArrayList(10);
		for (int i = 0; i < files.length; i++) {
			lvJar = files[i];
			String lvFileName;
			if (lvJar.isFile()) {
				lvFileName = lvJar.getName();
				if (lvFileName.startsWith("Cards-") && lvFileName.endsWith(".dat"))
					lvListURLs.add(new URL((new StringBuffer()).append("file:").append(lvJar.getAbsolutePath()).toString()));
			}
		}
		URL[] lvURLs = new URL[lvListURLs.size()];
		for (int i = 0; i < lvListURLs.size(); i++)
			lvURLs[i] = (URL)lvListURLs.get(i);
		cvUCLCards = new URLClassLoader(lvURLs);

		initCardsPreviews();
	}
	/**
	 * Opens each card archive in turn and takes the entries ending in "0-12-1.gif" as previews,
	 * one per deck. Each preview's description is "S*" or "R*" followed by the deck name.
	 */
	private static void initCardsPreviews() throws Exception {
		String lvFileName;
		URL lvURL;
		URL[] lvURLs = cvUCLCards.getURLs();
		ImageIcon lvImage;
		String lvImageName;
		JarFile lvFile;
		Enumeration lvFiles;
		JarEntry lvEntryFile;
		cvCardsPreviews = new ArrayList(lvURLs.length);
		for (int i = 0; i < lvURLs.length; i++) {
			lvFile = new JarFile(lvURLs[i].getFile());
			lvFiles = lvFile.entries();
			while (lvFiles.hasMoreElements()) {
				lvEntryFile = (JarEntry)lvFiles.nextElement();
				if (!lvEntryFile.isDirectory()) {
					lvFileName = lvEntryFile.getName();
					final int lgBeginLen = 5;
					final int lgLen = "XX-YY-Z.gif".length();
					// One image per deck is used as its preview
					if (lvFileName.endsWith("0-12-1.gif")) {
						lvURL = cvUCLCards.findResource(lvFileName);
						// The deck name drops the first 5 and the last 11 characters. For example,
						// "abcdeRoyal00-12-1.gif" (21 characters) gives characters 5 to 9,
						// "Royal". Only the four listed decks get the "S*" prefix.
						String deckName = lvFileName.substring(lgBeginLen, lvFileName.length() - lgLen);
						if (deckName.equals("Classic") || deckName.equals("Versailles") || deckName.equals("Bleus") || deckName.equals("Vendee"))
							lvImageName = "S*"+deckName;
						else
							lvImageName = "R*"+deckName;
						lvImage = new ImageIcon(lvURL, lvImageName);
						cvCardsPreviews.add(lvImage);
					}
				}
			}
			lvFile.close();
		}
	}
	/**
	 * Same scan as initCards, but for Piles-*.dat files; their order again follows listFiles.
	 */
	private static void initPiles() throws Exception {
		File lvFileDir = new File(DIR_IMAGES);
		File files[] = lvFileDir.listFiles();
		File lvJar;
		List lvListURLs = new ArrayList(3);
		for (int i = 0; i < files.length; i++) {
			lvJar = files[i];
			String lvFileName;
			if (lvJar.isFile()) {
				lvFileName = lvJar.getName();
				if (lvFileName.startsWith("Piles-") && lvFileName.endsWith(".dat"))
					lvListURLs.add(new URL((new StringBuffer()).append("file:").append(lvJar.getAbsolutePath()).toString()));
			}
		}
		URL[] lvURLs = new URL[lvListURLs.size()];
		for (int i = 0; i < lvListURLs.size(); i++)
			lvURLs[i] = (URL)lvListURLs.get(i);
		cvUCLPiles = new URLClassLoader(lvURLs);

		initPilesPreviews();
	}
	private static void initPilesPreviews() throws Exception {
		String lvFileName;
		URL lvURL;
		URL[] lvURLs = cvUCLPiles.getURLs();
		ImageIcon lvImage;
		String lvImageName;
		JarFile lvFile;
		Enumeration lvFiles;
		JarEntry lvEntryFile;
		cvPilesPreviews = new ArrayList(lvURLs.length);
		for (int i = 0; i < lvURLs.length; i++) {
			lvFile = new JarFile(lvURLs[i].getFile());
			lvFiles = lvFile.entries();
			while (lvFiles.hasMoreElements()) {
				lvEntryFile = (JarEntry)lvFiles.nextElement();
				if (!lvEntryFile.isDirectory()) {
					lvFileName = lvEntryFile.getName();
					final int lgBeginLen = 5;
					// The 14-character template removes one more character than the 13-character
					// "Active0-1.gif" match. For example, "abcdeGoldXActive0-1.gif" (23
					// characters) gives characters 5 to 8, "Gold".
					final int lgLen = "XXActiveYZ.gif".length();
					if (lvFileName.endsWith("Active0-1.gif")) {
						lvURL = cvUCLPiles.findResource(lvFileName);
						String deckName = lvFileName.substring(lgBeginLen, lvFileName.length() - lgLen);
						// Only Silver and Black get the "S*" prefix; every other pile style gets
						// "R*".
						if (deckName.equals("Silver") || deckName.equals("Black"))
							lvImageName = "S*"+deckName;
						else
							lvImageName = "R*"+deckName;
						lvImage = new ImageIcon(lvURL, lvImageName);
						cvPilesPreviews.add(lvImage);
					}
				}
			}
			lvFile.close();
		}
	}
	public static boolean isDebuging() {
		return cvDebuging;
	}
	/**
	 * Redirects System.err to ErrorLog.txt first. The first two characters of fileName are
	 * dropped, so "R*Classic" becomes "Classic", the form of a card preview's description. If no
	 * archive path ends in "Cards-Classic.dat", the method returns with cvCards already replaced
	 * by an empty map.
	 */
	public static void loadCards(String fileName, int intPositions) throws Exception {
		logError();
		final String lvDat = ".dat";
		if (cvUCLCards == null)
			initCards();
		String cardsName = fileName.substring(2);
		// Sized for a 52-card deck.
		cvCards = new HashMap(52, (float)1.0);
		String lvFileName;
		ImageIcon lvImage;
		URL lvURL;
		JarFile lvFile = null;
		Enumeration lvFiles;
		JarEntry lvEntryFile;
		final int lgBeginLen = "Cards-".length()+cardsName.length();
		URL[] lvURLs = cvUCLCards.getURLs();
		for (int j = 0; j < lvURLs.length; j++)
			if (lvURLs[j].getFile().endsWith((new StringBuffer()).append("Cards-").append(cardsName).append(lvDat).toString())) {
				lvFile = new JarFile(lvURLs[j].getFile());
				break;
			}
		if (lvFile == null)
			return;
		lvFiles = lvFile.entries();
		String lvImageName;
		while (lvFiles.hasMoreElements()) {
			lvEntryFile = (JarEntry)lvFiles.nextElement();
			if (!lvEntryFile.isDirectory()) {
				lvFileName = lvEntryFile.getName();
				// Keeps only entries whose name ends with the position count plus ".gif". The key
				// drops the prefix and the last 6 characters: "Cards-Classic" (13 characters)
				// followed by "0-12-1.gif" is stored as "0-12".
				if (lvFileName.endsWith((new StringBuffer()).append(intPositions).append(".gif").toString())) {
					lvURL = cvUCLCards.findResource(lvFileName);
					lvImageName = lvFileName.substring(lgBeginLen, lvFileName.length() - 6);
					lvImage = new ImageIcon(lvURL);
					cvCards.put(lvImageName, lvImage);
				}
			}
		}
		lvFile.close();
	}
	/**
	 * Works like loadCards with Piles- archives, so "S*Silver" selects Piles-Silver.dat. The pile
	 * map is replaced even when no archive matches. Unlike loadCards, it does not redirect
	 * System.err.
	 */
	public static void loadPiles(String popupName, int intPositions) throws Exception {
		final String lvDat = ".dat";
		if (cvUCLPiles == null)
			initPiles();
		String pilesName = popupName.substring(2);
		cvPiles = new HashMap(32, (float)1.0);
		String lvFileName;
		ImageIcon lvImage;
		URL lvURL;
		JarFile lvFile = null;
		Enumeration lvFiles;
		JarEntry lvEntryFile;
		final int lgBeginLen = "Piles-".length()+pilesName.length();
		URL[] lvURLs = cvUCLPiles.getURLs();
		for (int j = 0; j < lvURLs.length; j++)
			if (lvURLs[j].getFile().endsWith((new StringBuffer()).append("Piles-").append(pilesName).append(lvDat).toString())) {
				lvFile = new JarFile(lvURLs[j].getFile());
				break;
			}
		if (lvFile == null)
			return;
		lvFiles = lvFile.entries();
		String lvImageName;
		while (lvFiles.hasMoreElements()) {
			lvEntryFile = (JarEntry)lvFiles.nextElement();
			if (!lvEntryFile.isDirectory()) {
				lvFileName = lvEntryFile.getName();
				if (lvFileName.endsWith((new StringBuffer()).append(intPositions).append(".gif").toString())) {
					lvURL = cvUCLPiles.findResource(lvFileName);
					lvImageName = lvFileName.substring(lgBeginLen, lvFileName.length() - 6);
					lvImage = new ImageIcon(lvURL);
					cvPiles.put(lvImageName, lvImage);
				}
			}
		}
		lvFile.close();
	}
	/**
	 * Each call opens ErrorLog.txt in append mode and makes it the new System.err. Printing to
	 * System.err after this adds to the file instead of the console.
	 */
	public static void logError() {
		try {
			File lvDebug = new File((new StringBuffer()).append(DIR_USER).append("ErrorLog.txt").toString());
			if (!lvDebug.exists())
				lvDebug.createNewFile();
			FileOutputStream lvFile = new FileOutputStream(lvDebug, true);
			System.setErr(new PrintStream(lvFile));
		} catch (Exception e) {
			System.out.println("Can't log error !!!");
		}
	}
	/**
	 * Appends the stack trace to ErrorLog.txt. The finally block also prints it to standard
	 * output, whether or not the file write worked. This method does not call debug, so a debug
	 * failure that lands here cannot loop back.
	 */
	public static void logError(Throwable t) {
		try {
			File lvDebug = new File((new StringBuffer()).append(DIR_USER).append("ErrorLog.txt").toString());
			if (!lvDebug.exists())
				lvDebug.createNewFile();
			FileOutputStream lvFile = new FileOutputStream(lvDebug, true);
			PrintStream lvPrintStream = new PrintStream(lvFile);
			t.printStackTrace(lvPrintStream);
			lvPrintStream.close();
			lvFile.close();
		} catch (Exception e) {
			System.out.println("Can't log error !!!");
		} finally {
			t.printStackTrace(System.out);
		}
	}
	/**
	 * Has to be set before loadSounds for the Victory clip to be skipped, and before any debug
	 * call for that call to record anything.
	 */
	public static void setDebuging(boolean enabled) {
		cvDebuging = enabled;
	}
}
