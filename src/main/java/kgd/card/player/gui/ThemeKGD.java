/*
 * Supplies a Swing Metal theme whose palette comes from one dark base colour, picked at random
 * when the theme is built. The constructor darkens the base for the secondary colours and
 * brightens it for the primary ones, then wraps each in a ColorUIResource and resolves one bold
 * font. The overriding getters only return these fields, so every text role shares that font and
 * the colours stay fixed for the life of the instance.
 */
package kgd.card.player.gui;

import java.awt.Color;
import java.awt.Font;
import java.util.Random;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal-theme voor de game, met een willekeurig gekozen basiskleur.
 */
public final class ThemeKGD extends DefaultMetalTheme
{


	// Kleuren die bij deze look&feel horen
	private final Color secondaryColor3;
	private final Color secondaryColor2;
	private final Color secondaryColor1;

	// Donkerste primaire kleur
	private final Color primaryColor1;

	private final Color primaryColor2;

	// Lichtste kleur: de highlightColor
	private final Color primaryColor3;

	private final Color brighterColor;
	private final Color darkerColor;

	private final ColorUIResource secondary1;
	private final ColorUIResource secondary2;
	private final ColorUIResource secondary3;

	private final ColorUIResource primary1;
	private final ColorUIResource primary2;
	private final ColorUIResource primary3;

	private final ColorUIResource black;
	private final ColorUIResource white;

	// Lettertype bepalen
	private FontUIResource allFont;




	/**
	 * Kiest willekeurig een van drie basiskleuren en leidt de overige kleuren
	 * daarvan af.
	 */
	public ThemeKGD()
	{
		// nextInt(3) yields 0 to 2, so i is 1, 2 or 3 and each of the three base colours is
		// equally likely.
		int i = new Random().nextInt(3) + 1;
		if (i == 1)
			secondaryColor3 = new Color(40, 80, 50);
		else if (i == 2)
			secondaryColor3 = new Color(40, 50, 90);
		else
			secondaryColor3 = new Color(64, 40, 90);

		// Color.darker multiplies each component by 0.7 and truncates, so the base (40, 80, 50)
		// becomes (28, 56, 35) here and (19, 39, 24) for secondaryColor1.
		secondaryColor2 = secondaryColor3.darker();
		secondaryColor1 = secondaryColor2.darker();
		// Each brighter call divides the components by 0.7, capped at 255; one step turns (40, 80,
		// 50) into (57, 114, 71). primaryColor1, 2 and 3 lie two, four and six steps above the
		// base.
		primaryColor1 = secondaryColor3.brighter().brighter();
		primaryColor2 = primaryColor1.brighter().brighter();
		primaryColor3 = primaryColor2.brighter().brighter();
		brighterColor = secondaryColor3.brighter();
		darkerColor = secondaryColor1.darker().darker();

		secondary1 = new ColorUIResource(secondaryColor1);
		secondary2 = new ColorUIResource(secondaryColor2);
		secondary3 = new ColorUIResource(secondaryColor3);

		primary1 = new ColorUIResource(primaryColor1);
		primary2 = new ColorUIResource(primaryColor2);
		primary3 = new ColorUIResource(primaryColor3);

		// The fields named black and white hold the extra-dark and one-step-brighter variants, not
		// true black and white; black is returned only as the user text colour.
		black = new ColorUIResource(darkerColor);
		white = new ColorUIResource(brighterColor);

		try
		{
			// Font.getFont reads the font named by that system property and uses bold Arial 12
			// when the property is unset; if the lookup throws, bold Dialog 12 is used instead.
			allFont = new FontUIResource(Font.getFont("swing.plaf.metal.controlFont", new Font(
					"Arial", Font.BOLD, 12)));
		}
		catch (Exception e)
		{
			allFont = new FontUIResource("Dialog", Font.BOLD, 12);
		}
	}




	/**
	 * Geeft de donkerste primaire kleur in plaats van zwart.
	 */
	protected ColorUIResource getBlack()
	{
		return primary1;
	}




	public ColorUIResource getControlTextColor()
	{
		return primary3;
	}




	/**
	 * Eigen lettertype, dat voor de hele theme gebruikt wordt.
	 */
	public FontUIResource getControlTextFont()
	{
		return allFont;
	}




	/**
	 * Dit is de highlighted-text-color, die gebruikt wordt
	 *  op geselecteerde componenten.
	 */
	public ColorUIResource getHighlightedTextColor()
	{
		return primary3;
	}




	public ColorUIResource getInactiveControlTextColor()
	{
		return secondary2;
	}




	public ColorUIResource getInactiveSystemTextColor()
	{
		return secondary2;
	}




	/**
	 * Lettertype voor menu's en menu-items.
	 */
	public FontUIResource getMenuTextFont()
	{
		return allFont;
	}




	public String getName()
	{
		return "Ocean";
	}




	protected ColorUIResource getPrimary1()
	{
		return primary1;
	}




	protected ColorUIResource getPrimary2()
	{
		return primary2;
	}




	protected ColorUIResource getPrimary3()
	{
		return primary3;
	}




	protected ColorUIResource getSecondary1()
	{
		return secondary1;
	}




	protected ColorUIResource getSecondary2()
	{
		return secondary2;
	}




	protected ColorUIResource getSecondary3()
	{
		return secondary3;
	}




	public FontUIResource getSubTextFont()
	{
		return allFont;
	}




	public ColorUIResource getSystemTextColor()
	{
		return primary3;
	}




	public FontUIResource getSystemTextFont()
	{
		return allFont;
	}




	/**
	 * Achtergrondkleur van geselecteerde tekst.
	 */
	public ColorUIResource getTextHighlightColor()
	{
		// Selected text gets a mid-dark secondary background, while getHighlightedTextColor draws
		// the text in the lightest primary colour.
		return secondary2;
	}




	public ColorUIResource getUserTextColor()
	{
		return black;
	}




	public FontUIResource getUserTextFont()
	{
		return allFont;
	}




	public ColorUIResource getWhite()
	{
		return white;
	}




	public FontUIResource getWindowTitleFont()
	{
		return allFont;
	}
}
