/*
 * Reads a compressed text file of KEY:data records, one per line, and applies each record to a
 * Game model and GameUI view that the caller supplies. decode sends each record by its key to one
 * decoder method. The GAME record sets up both objects and may create the cards. Each pile record
 * (STOCK, WASTE, TABLEAU, RESERVE, DISCARD or FOUNDATION) builds one pile model and its PileUI,
 * applies the record's Name=Value settings, then appends both. Records are applied in file order,
 * so piles are added in the order they appear in the file. The inner Parm class does the key/value
 * splitting at both levels, first on ':' and then on '='.
 */
package kgd.card.player.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.zip.InflaterInputStream;

import kgd.card.player.data.Card;
import kgd.card.player.data.Discard;
import kgd.card.player.data.Foundation;
import kgd.card.player.data.Game;
import kgd.card.player.data.Reserve;
import kgd.card.player.data.Stock;
import kgd.card.player.data.Suit;
import kgd.card.player.data.Tableau;
import kgd.card.player.data.Waste;
import kgd.card.player.gui.CardUI;
import kgd.card.player.gui.GameUI;
import kgd.card.player.gui.PileUI;
import kgd.card.player.gui.Tools;

/**
 * GameCodec decodes Card Game files into Game and GameUI objects.
 * <p>
 * Configuration parameters are stored in a compressed text file - one for
 *  each card game - of KEY:data records.
 */

public final class GameCodec
{
	/**
	 * Model that every decoder adds to. It is set only in the constructor, so getGame returns the
	 * same object the caller passed in, now filled in.
	 */
	private Game ivGame = null;
	/**
	 * View that is filled in alongside ivGame. Each model added by a decoder gets a matching UI
	 * object appended here in the same call.
	 */
	private GameUI ivGameUI = null;

	/**
	 * Create a codec used to decode Card Games
	 *
	 * @param	game	Game object to update based on the card game configuration.
	 * @param	gameUI	GameUI object to update based on the card game configuration.
	 */
	public GameCodec(Game game, GameUI gameUI)
	{
		ivGame = game;
		ivGameUI = gameUI;
	}

	/**
	 * Decode Card Game data from the specified card game file.
	 *
	 * @param	file	Card game file to be decoded.
	 *
	 * @exception	Exception	Error decoding the card game file.
	 */
	public void decode(File file) throws Exception
	{
		// Declared outside the try so the catch block can still close the underlying file stream
		// when a later step throws.
		InputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			InputStream bis = new BufferedInputStream(fis);
			// InflaterInputStream with its default Inflater expects zlib-compressed data. An
			// uncompressed text file fails on the first read and ends up in the catch block below.
			InputStream iis = new InflaterInputStream(bis);

			// InputStreamReader without a charset decodes the inflated bytes using the platform
			// default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(iis));
			String record;

			// Each line is one complete record, so a record's data can never span a line break.
			while ((record = br.readLine()) != null)
			{
				// The line is split at its first colon only, so "GAME:Name=A;Decks=1" gives key
				// "GAME" and value "Name=A;Decks=1". Any later colons stay in the value.
				Parm parm = new Parm(record, ":");
				// Parm leaves the key null when the line has no colon or starts with one, such as
				// a blank line or ":x". Those lines are skipped without error.
				if (parm.ivKey == null)
				{
					continue;
				}

				// Keys are compared case-sensitively. A key that matches no branch, such as "game"
				// or "NOTES", is ignored.
				if (parm.ivKey.equals("GAME"))
				{
					decodeGame(parm.ivValue);
				}
				else if (parm.ivKey.equals("STOCK"))
				{
					// Each pile record creates a new pile, so two STOCK lines produce two separate
					// stocks rather than one merged stock.
					decodeStock(parm.ivValue);
				}
				else if (parm.ivKey.equals("WASTE"))
				{
					decodeWaste(parm.ivValue);
				}
				else if (parm.ivKey.equals("TABLEAU"))
				{
					decodeTableau(parm.ivValue);
				}
				else if (parm.ivKey.equals("RESERVE"))
				{
					decodeReserve(parm.ivValue);
				}
				else if (parm.ivKey.equals("DISCARD"))
				{
					decodeDiscard(parm.ivValue);
				}
				else if (parm.ivKey.equals("FOUNDATION"))
				{
					decodeFoundation(parm.ivValue);
				}
			}
			// Closing the outermost reader also closes the streams it wraps. These closes run only
			// when every record decoded without an exception.
			br.close();
			iis.close();
			bis.close();
			fis.close();
		}
		catch (Exception ex)
		{
			// Any failure, such as a bad number, a missing file or corrupt compressed data, lands
			// here. Widgets added from earlier records remain in ivGame and ivGameUI, and the
			// caller receives only this generic message, not the original exception.
			if (fis != null)
			{
				fis.close();
			}
			throw new Exception("Unable to decode Game file");
		}
	}

	/**
	 * Decode Card Game data from the specified card game file.  Card games are
	 *  stored in the Tools.DIR_GAMES directory.
	 *
	 * @param	filename	Name of the card game file to be decoded.
	 *
	 * @exception	Exception	Error decoding the card game file.
	 */
	public void decode(String filename) throws Exception
	{
		// The filename is appended to Tools.DIR_GAMES by plain string concatenation; no path
		// separator is inserted between them.
		decode(new File(Tools.DIR_GAMES + filename));
	}

	/**
	 * Decode data from the Discard widget information in the card game file.
	 *
	 * @param	data		Discard widget data to be decoded.
	 *
	 * @exception	Exception	Error decoding the widget data.
	 */
	private void decodeDiscard(String data) throws Exception
	{
		// Settings are separated by ';'. StringTokenizer skips empty tokens, so "Drag=1;;Row=2"
		// yields two settings and a trailing ';' is harmless.
		StringTokenizer st = new StringTokenizer(data, ";");
		Discard discard = new Discard();
		// The view is built around the model it will display before any settings are applied.
		// Settings for the model and for the view can therefore appear in any order within the
		// record.
		PileUI pileUI = new PileUI(discard);

		while (st.hasMoreTokens())
		{
			// The token is split at its first '=', so "SetupRule=a=b" gives key "SetupRule" and
			// value "a=b". A token with no '=' after its first character leaves the key null, and
			// the equals call below then throws, which decode reports as its generic failure.
			Parm parm = new Parm(st.nextToken(), "=");
			// Branches are chained with else-if and each token matches at most one key. A repeated
			// key calls its setter again, in token order, and unknown keys are ignored.
			if (parm.ivKey.equals("Drag"))
			{
				// new Integer throws NumberFormatException for text that is not a decimal integer,
				// for example "" or "x". That aborts the whole decode.
				discard.setDrag(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragSuit"))
			{
				// The Suit is built from the raw value text, with no parsing or validation done
				// here.
				discard.setDragSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragFullStack"))
			{
				// new Boolean gives true only for "true" in any letter case. Any other text, such
				// as "yes" or "1", quietly becomes false.
				discard.setDragFullStack(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragEmpty"))
			{
				discard.setDragEmpty(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("MaxCards"))
			{
				discard.setMaxCards(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Stack"))
			{
				discard.setStack(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackSuit"))
			{
				discard.setStackSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackPiles"))
			{
				// List-style settings such as StackPiles, StackCards, FillPiles, FillCards,
				// FillAutoPiles, Setup, SetupRule and BlockingPiles are passed to the model as raw
				// strings; they are not parsed here.
				discard.setStackPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackCards"))
			{
				discard.setStackCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackRank"))
			{
				discard.setStackRank(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("Fill"))
			{
				discard.setFill(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("FillPiles"))
			{
				discard.setFillPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillCards"))
			{
				discard.setFillCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillAutoPiles"))
			{
				discard.setFillAutoPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("Visibility"))
			{
				discard.setVisibility(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("BaseRank"))
			{
				discard.setBaseRank(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Setup"))
			{
				discard.setSetup(parm.ivValue);
			}
			else if (parm.ivKey.equals("SetupRule"))
			{
				discard.setSetupRule(parm.ivValue);
			}
			else if (parm.ivKey.equals("Freecell"))
			{
				discard.setFreecell(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("BlockingPiles"))
			{
				discard.setBlockingPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("Col"))
			{
				// Col, Row and Piling are layout settings and go to the PileUI, not to the model.
				// For example, "Col=3;Row=0" places the view, while "Drag=1" configures the model.
				pileUI.setCol(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Row"))
			{
				pileUI.setRow(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Piling"))
			{
				pileUI.setPiling(new Integer(parm.ivValue));
			}
		}
		// Exactly one model and one view are appended per record, after all of its settings have
		// been applied.
		ivGame.addWidget(discard);
		ivGameUI.addWidgetUI(pileUI);
		// The view is attached as the model's listener only after both have been added to their
		// containers.
		discard.setListener(pileUI);
	}

	/**
	 * Decode data from the Foundation widget information in the card game file.
	 *
	 * @param	data		Foundation widget data to be decoded.
	 *
	 * @exception	Exception	Error decoding the widget data.
	 */
	private void decodeFoundation(String data) throws Exception
	{
		// Accepts the same twenty model keys and three layout keys as decodeDiscard, with
		// identical parsing rules.
		StringTokenizer st = new StringTokenizer(data, ";");
		Foundation foundation = new Foundation();
		PileUI pileUI = new PileUI(foundation);

		while (st.hasMoreTokens())
		{
			Parm parm = new Parm(st.nextToken(), "=");
			if (parm.ivKey.equals("Drag"))
			{
				foundation.setDrag(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragSuit"))
			{
				foundation.setDragSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragFullStack"))
			{
				foundation.setDragFullStack(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragEmpty"))
			{
				foundation.setDragEmpty(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("MaxCards"))
			{
				foundation.setMaxCards(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Stack"))
			{
				foundation.setStack(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackSuit"))
			{
				foundation.setStackSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackPiles"))
			{
				foundation.setStackPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackCards"))
			{
				foundation.setStackCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackRank"))
			{
				foundation.setStackRank(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("Fill"))
			{
				foundation.setFill(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("FillPiles"))
			{
				foundation.setFillPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillCards"))
			{
				foundation.setFillCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillAutoPiles"))
			{
				foundation.setFillAutoPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("Visibility"))
			{
				foundation.setVisibility(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("BaseRank"))
			{
				foundation.setBaseRank(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Setup"))
			{
				foundation.setSetup(parm.ivValue);
			}
			else if (parm.ivKey.equals("SetupRule"))
			{
				foundation.setSetupRule(parm.ivValue);
			}
			else if (parm.ivKey.equals("Freecell"))
			{
				foundation.setFreecell(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("BlockingPiles"))
			{
				foundation.setBlockingPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("Col"))
			{
				pileUI.setCol(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Row"))
			{
				pileUI.setRow(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Piling"))
			{
				pileUI.setPiling(new Integer(parm.ivValue));
			}
		}
		// The finished foundation and its view are appended after the complete record has been
		// read, as in the other pile decoders.
		ivGame.addWidget(foundation);
		ivGameUI.addWidgetUI(pileUI);
		foundation.setListener(pileUI);
	}

	/**
	 * Decode data from the Game information in the card game file.
	 *
	 * @param	data		Game card game data to be decoded.
	 *
	 * @exception	Exception	Error decoding the widget data.
	 */
	private void decodeGame(String data) throws Exception
	{
		// Game settings are parsed locally and applied in one initialize call per object once the
		// whole record has been read.
		StringTokenizer st = new StringTokenizer(data, ";");
		// Defaults used for keys that are absent from the record: "X" for name, lockCards and
		// grid; "0" for rules; 0 for decks, synchro, osmosis, cols and rows; and -1 for victory
		// and pairs.
		String name = "X";
		int decks = 0;
		int victory = -1;
		String lockCards = "X";
		int synchro = 0;
		int osmosis = 0;
		int pairs = -1;
		String grid = "X";
		String rules = "0";
		int cols = 0;
		int rows = 0;

		while (st.hasMoreTokens())
		{
			Parm parm = new Parm(st.nextToken(), "=");

			// Unlike the pile decoders, these checks are independent ifs rather than an else-if
			// chain. The result is the same because each token has only one key, and a repeated
			// key simply overwrites the earlier value.
			if (parm.ivKey.equals("Name"))
			{
				name = parm.ivValue;
			}
			if (parm.ivKey.equals("Decks"))
			{
				// Integer.parseInt throws NumberFormatException on text such as "two". That aborts
				// decode before either object is initialized.
				decks = Integer.parseInt(parm.ivValue);
			}
			if (parm.ivKey.equals("Victory"))
			{
				victory = Integer.parseInt(parm.ivValue);
			}
			if (parm.ivKey.equals("LockCards"))
			{
				lockCards = parm.ivValue;
			}
			if (parm.ivKey.equals("Synchro"))
			{
				synchro = Integer.parseInt(parm.ivValue);
			}
			if (parm.ivKey.equals("Osmosis"))
			{
				osmosis = Integer.parseInt(parm.ivValue);
			}
			if (parm.ivKey.equals("Pairs"))
			{
				pairs = Integer.parseInt(parm.ivValue);
			}
			if (parm.ivKey.equals("Grid"))
			{
				grid = parm.ivValue;
			}
			if (parm.ivKey.equals("Rules"))
			{
				rules = parm.ivValue;
			}
			if (parm.ivKey.equals("Cols"))
			{
				cols = Integer.parseInt(parm.ivValue);
			}
			if (parm.ivKey.equals("Rows"))
			{
				rows = Integer.parseInt(parm.ivValue);
			}
		}
		// The model is initialized before the view and before any cards are created. Cards are
		// only created after both initialize calls have run.
		ivGame.initialize(name, victory, lockCards, synchro, osmosis, pairs, grid, rules);
		ivGameUI.initialize(cols, rows);
		// With a Decks value of zero or less, or with no Decks key, no cards are created.
		if (decks > 0)
		{
			generateCards(decks);
		}
	}

	/**
	 * Decode data from the Reserve widget information in the card game file.
	 *
	 * @param	data		Reserve widget data to be decoded.
	 *
	 * @exception	Exception	Error decoding the widget data.
	 */
	private void decodeReserve(String data) throws Exception
	{
		// Accepts the same key set as decodeDiscard. A RESERVE record builds a Reserve model and a
		// PileUI and appends both.
		StringTokenizer st = new StringTokenizer(data, ";");
		Reserve reserve = new Reserve();
		PileUI pileUI = new PileUI(reserve);

		while (st.hasMoreTokens())
		{
			Parm parm = new Parm(st.nextToken(), "=");
			if (parm.ivKey.equals("Drag"))
			{
				reserve.setDrag(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragSuit"))
			{
				reserve.setDragSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragFullStack"))
			{
				reserve.setDragFullStack(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragEmpty"))
			{
				reserve.setDragEmpty(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("MaxCards"))
			{
				reserve.setMaxCards(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Stack"))
			{
				reserve.setStack(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackSuit"))
			{
				reserve.setStackSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackPiles"))
			{
				reserve.setStackPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackCards"))
			{
				reserve.setStackCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackRank"))
			{
				reserve.setStackRank(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("Fill"))
			{
				reserve.setFill(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("FillPiles"))
			{
				reserve.setFillPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillCards"))
			{
				reserve.setFillCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillAutoPiles"))
			{
				reserve.setFillAutoPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("Visibility"))
			{
				reserve.setVisibility(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("BaseRank"))
			{
				reserve.setBaseRank(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Setup"))
			{
				reserve.setSetup(parm.ivValue);
			}
			else if (parm.ivKey.equals("SetupRule"))
			{
				reserve.setSetupRule(parm.ivValue);
			}
			else if (parm.ivKey.equals("Freecell"))
			{
				reserve.setFreecell(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("BlockingPiles"))
			{
				reserve.setBlockingPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("Col"))
			{
				pileUI.setCol(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Row"))
			{
				pileUI.setRow(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Piling"))
			{
				pileUI.setPiling(new Integer(parm.ivValue));
			}
		}
		ivGame.addWidget(reserve);
		ivGameUI.addWidgetUI(pileUI);
		reserve.setListener(pileUI);
	}

	/**
	 * Decode data from the Stock widget information in the card game file.
	 *
	 * @param	data		Stock widget data to be decoded.
	 *
	 * @exception	Exception	Error decoding the widget data.
	 */
	private void decodeStock(String data) throws Exception
	{
		// Accepts the shared pile keys plus five keys that only Stock handles: Mode, MaxRedeals,
		// PilesToDeal, PilesToRedeal and DealAtSetup.
		StringTokenizer st = new StringTokenizer(data, ";");
		Stock stock = new Stock();
		PileUI pileUI = new PileUI(stock);

		while (st.hasMoreTokens())
		{
			Parm parm = new Parm(st.nextToken(), "=");
			if (parm.ivKey.equals("Drag"))
			{
				stock.setDrag(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragSuit"))
			{
				stock.setDragSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragFullStack"))
			{
				stock.setDragFullStack(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragEmpty"))
			{
				stock.setDragEmpty(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("MaxCards"))
			{
				stock.setMaxCards(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Stack"))
			{
				stock.setStack(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackSuit"))
			{
				stock.setStackSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackPiles"))
			{
				stock.setStackPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackCards"))
			{
				stock.setStackCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackRank"))
			{
				stock.setStackRank(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("Fill"))
			{
				stock.setFill(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("FillPiles"))
			{
				stock.setFillPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillCards"))
			{
				stock.setFillCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillAutoPiles"))
			{
				stock.setFillAutoPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("Visibility"))
			{
				stock.setVisibility(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("BaseRank"))
			{
				stock.setBaseRank(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Setup"))
			{
				stock.setSetup(parm.ivValue);
			}
			else if (parm.ivKey.equals("SetupRule"))
			{
				stock.setSetupRule(parm.ivValue);
			}
			else if (parm.ivKey.equals("Freecell"))
			{
				stock.setFreecell(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("BlockingPiles"))
			{
				stock.setBlockingPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("Mode"))
			{
				// The Stock-only keys are checked after the shared keys. A Stock-only key appears
				// in only one branch, so the checking order has no effect on which setter is
				// called.
				stock.setMode(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("MaxRedeals"))
			{
				stock.setMaxRedeals(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("PilesToDeal"))
			{
				// PilesToDeal and PilesToRedeal are stored as raw strings, while Mode and
				// MaxRedeals are parsed as integers.
				stock.setPilesToDeal(parm.ivValue);
			}
			else if (parm.ivKey.equals("PilesToRedeal"))
			{
				stock.setPilesToRedeal(parm.ivValue);
			}
			else if (parm.ivKey.equals("DealAtSetup"))
			{
				// As with the other boolean keys, any text other than "true" in some letter case
				// gives false.
				stock.setDealAtSetup(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("Col"))
			{
				pileUI.setCol(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Row"))
			{
				pileUI.setRow(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Piling"))
			{
				pileUI.setPiling(new Integer(parm.ivValue));
			}
		}
		ivGame.addWidget(stock);
		ivGameUI.addWidgetUI(pileUI);
		stock.setListener(pileUI);
	}

	/**
	 * Decode data from the Tableau widget information in the card game file.
	 *
	 * @param	data		Tableau widget data to be decoded.
	 *
	 * @exception	Exception	Error decoding the widget data.
	 */
	private void decodeTableau(String data) throws Exception
	{
		// Accepts the same key set as decodeDiscard. A TABLEAU record builds a Tableau model and a
		// PileUI and appends both.
		StringTokenizer st = new StringTokenizer(data, ";");
		Tableau tableau = new Tableau();
		PileUI pileUI = new PileUI(tableau);

		while (st.hasMoreTokens())
		{
			Parm parm = new Parm(st.nextToken(), "=");
			if (parm.ivKey.equals("Drag"))
			{
				tableau.setDrag(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragSuit"))
			{
				tableau.setDragSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragFullStack"))
			{
				tableau.setDragFullStack(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragEmpty"))
			{
				tableau.setDragEmpty(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("MaxCards"))
			{
				tableau.setMaxCards(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Stack"))
			{
				tableau.setStack(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackSuit"))
			{
				tableau.setStackSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackPiles"))
			{
				tableau.setStackPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackCards"))
			{
				tableau.setStackCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackRank"))
			{
				tableau.setStackRank(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("Fill"))
			{
				tableau.setFill(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("FillPiles"))
			{
				tableau.setFillPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillCards"))
			{
				tableau.setFillCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillAutoPiles"))
			{
				tableau.setFillAutoPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("Visibility"))
			{
				tableau.setVisibility(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("BaseRank"))
			{
				tableau.setBaseRank(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Setup"))
			{
				tableau.setSetup(parm.ivValue);
			}
			else if (parm.ivKey.equals("SetupRule"))
			{
				tableau.setSetupRule(parm.ivValue);
			}
			else if (parm.ivKey.equals("Freecell"))
			{
				tableau.setFreecell(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("BlockingPiles"))
			{
				tableau.setBlockingPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("Col"))
			{
				pileUI.setCol(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Row"))
			{
				pileUI.setRow(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Piling"))
			{
				pileUI.setPiling(new Integer(parm.ivValue));
			}
		}
		ivGame.addWidget(tableau);
		ivGameUI.addWidgetUI(pileUI);
		tableau.setListener(pileUI);
	}

	/**
	 * Decode data from the Waste widget information in the card game file.
	 *
	 * @param	data		Waste widget data to be decoded.
	 *
	 * @exception	Exception	Error decoding the widget data.
	 */
	private void decodeWaste(String data) throws Exception
	{
		// Accepts the shared pile keys plus one Waste-only key, PushToPile.
		StringTokenizer st = new StringTokenizer(data, ";");
		Waste waste = new Waste();
		PileUI pileUI = new PileUI(waste);

		while (st.hasMoreTokens())
		{
			Parm parm = new Parm(st.nextToken(), "=");
			if (parm.ivKey.equals("Drag"))
			{
				waste.setDrag(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragSuit"))
			{
				waste.setDragSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragFullStack"))
			{
				waste.setDragFullStack(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("DragEmpty"))
			{
				waste.setDragEmpty(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("MaxCards"))
			{
				waste.setMaxCards(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Stack"))
			{
				waste.setStack(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackSuit"))
			{
				waste.setStackSuit(new Suit(parm.ivValue));
			}
			else if (parm.ivKey.equals("StackPiles"))
			{
				waste.setStackPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackCards"))
			{
				waste.setStackCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("StackRank"))
			{
				waste.setStackRank(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("Fill"))
			{
				waste.setFill(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("FillPiles"))
			{
				waste.setFillPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillCards"))
			{
				waste.setFillCards(parm.ivValue);
			}
			else if (parm.ivKey.equals("FillAutoPiles"))
			{
				waste.setFillAutoPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("Visibility"))
			{
				waste.setVisibility(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("BaseRank"))
			{
				waste.setBaseRank(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Setup"))
			{
				waste.setSetup(parm.ivValue);
			}
			else if (parm.ivKey.equals("SetupRule"))
			{
				waste.setSetupRule(parm.ivValue);
			}
			else if (parm.ivKey.equals("Freecell"))
			{
				waste.setFreecell(new Boolean(parm.ivValue));
			}
			else if (parm.ivKey.equals("BlockingPiles"))
			{
				waste.setBlockingPiles(parm.ivValue);
			}
			else if (parm.ivKey.equals("PushToPile"))
			{
				// PushToPile is stored as the raw value string.
				waste.setPushToPile(parm.ivValue);
			}
			else if (parm.ivKey.equals("Col"))
			{
				pileUI.setCol(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Row"))
			{
				pileUI.setRow(new Integer(parm.ivValue));
			}
			else if (parm.ivKey.equals("Piling"))
			{
				pileUI.setPiling(new Integer(parm.ivValue));
			}
		}
		// The waste and its view are appended after the whole record has been applied, keeping the
		// model and view containers growing together.
		ivGame.addWidget(waste);
		ivGameUI.addWidgetUI(pileUI);
		waste.setListener(pileUI);
	}

	/**
	 * Generate the decks of cards for the card game.
	 *
	 * @param	decks		Number of decks to be generated.
	 */
	private void generateCards(int decks)
	{
		// With no model there is nothing to add cards to, so no cards are created.
		if (ivGame == null)
		{
			return;
		}
		// Cards are created deck by deck, then suit 0 to 3, then rank 0 to 12. Two decks therefore
		// give 2 × 4 × 13 = 104 cards, the first being suit 0 rank 0 and the 14th being suit 1
		// rank 0.
		for (int deck = 0; deck < decks; deck++)
		{
			for (int suit = 0; suit < 4; suit++)
			{
				for (int rank = 0; rank < 13; rank++)
				{
					// Suit and rank are zero-based indexes: 4 suits (0–3) and 13 ranks (0–12) per
					// deck.
					Card card = new Card(suit, rank);
					CardUI cardUI = new CardUI(card);
					// Each card's view becomes its listener before the pair is added.
					card.setListener(cardUI);
					// Cards go into the same widget collection as the piles, after any pile
					// records that came earlier in the file.
					ivGame.addWidget(card);
					ivGameUI.addWidgetUI(cardUI);
				}
			}
		}
	}

	/**
	 * Retrieve model information for the card game.
	 *
	 * @return	Returns the Game model information.
	 */
	public Game getGame()
	{
		// Returns the object passed to the constructor, containing whatever the decoders have
		// added so far, including after a failed decode.
		return ivGame;
	}

	/**
	 * Retrieve user interface information for the card game.
	 *
	 * @return	Returns the GameUI user interface information.
	 */
	public GameUI getGameUI()
	{
		// Returns the constructor's GameUI, with whatever views and layout the decoders have added
		// to it.
		return ivGameUI;
	}

	/**
	 * Parm is the class representing a name/value token found in the
	 *  card game file.
	 *
	 * @see kgd.card.player.io.GameCodec
	 */
	private final class Parm
	{
		/**
		 * Both fields stay null unless the separator is found after the first character of the
		 * data.
		 */
		private String ivKey, ivValue;

		/**
		 * Constructor.
		 *
		 * @param	data		Name/Value data in the token.
		 * @param	separator	Separator between the name and the value.
		 */
		public Parm(String data, String separator)
		{
			int index;

			// Requiring the index to be greater than 0 rejects an empty key. Both "abc" (no
			// separator) and ":abc" (separator first) leave the key and value null.
			if ((index = data.indexOf(separator)) > 0)
			{
				ivKey = data.substring(0, index);
				// Skipping exactly one character after the index assumes a one-character
				// separator, which holds for the ':' and '=' used in this file. An input of "Key="
				// gives an empty value rather than null.
				ivValue = data.substring(index + 1);
			}
		}
	}
}
