package kgd.card.player.gui;

import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * One entry read from a delimited line: name, icon file name and URL.
 */
public final class Pub
{

	private ImageIcon			ivIcon;
	private String				ivIconName;
	private String				ivName;
	private String				ivUrlName;
	private URL					ivUrl;

	/**
	 * 
	 * @param		pLine					The line from the file.
	 * @param		pDelimiter				The delimiter.
	 * 
	 */
	public Pub( String pLine, String pDelimiter )
	throws Exception
	{
		
		StringTokenizer		tTokens;
		
		ivIcon = null;
		ivUrl = null;
		// StringTokenizer skips empty fields. Fewer than three tokens throws
		// NoSuchElementException, and any extra tokens are ignored.
		tTokens = new StringTokenizer( pLine, pDelimiter );
		ivName = tTokens.nextToken();
		ivIconName = tTokens.nextToken();
		ivUrlName = tTokens.nextToken();
		ivIcon = new ImageIcon( this.getClass().getResource( "/pub/" + ivIconName ) );
		// A malformed URL throws MalformedURLException, so the entry is never built.
		ivUrl = new URL( ivUrlName );
		
	}

	/**
	 * 
	 * Gets the ImageIcon.
	 * 
	 * @return			The ImageIcon.
	 * 
	 */
	public ImageIcon getIcon()
	{
		
		return ivIcon; 
	
	}

	/**
	 * 
	 * Gets the icon name.
	 * 
	 * @return			The icon name.
	 * 
	 */
	public String getIconName()
	{
		
		return ivIconName; 
	
	}

	/**
	 * 
	 * Gets the name.
	 * 
	 * @return			The name.
	 * 
	 */
	public String getName()
	{
		
		return ivName;
		
	}

	/**
	 * 
	 * Gets the url.
	 * 
	 * @return			The url.
	 * 
	 */
	public URL getUrl() 
	{
		
		return ivUrl;
	
	}

	/**
	 * 
	 * Gets the url name.
	 * 
	 * @return			The url name.
	 * 
	 */
	public String getUrlName() 
	{
		
		return ivUrlName;
	
	}

}
