/*
 * Loads advertising entries from the /pub/list.txt resource, one Pub per line with fields split by
 * ';'. Starts at a random index, and each nextPub call moves forward, going back to the first
 * entry after the last. The first line's Pub is also stored statically and is shared by all
 * instances.
 */
package kgd.card.player.gui;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class Pubs
{

	private static Pub					cvAbsolutePatiencePub;
	
	private List						ivPubs;
	private int							ivPubIndex;
	
	/**
	 * 
	 * @throws			Exception
	 * 
	 */
	public Pubs()
	throws Exception
	{
		
		ivPubs = new ArrayList( 20 );
		
		initialize();
		
	}

	/**
	 * 
	 * Decodes.
	 * 
	 * @throws			Exception
	 * 
	 */
	private void decode()
	throws Exception
	{
		
		String						tLine;
		InputStreamReader			tInputStreamReader;
		InputStream					tInputStream;
		BufferedReader				tBufferedReader;
		
		tInputStream = this.getClass().getResourceAsStream( "/pub/list.txt" );
		tInputStreamReader = new InputStreamReader( tInputStream );
		tBufferedReader = new BufferedReader( tInputStreamReader );
		
                while( ( tLine = tBufferedReader.readLine() ) != null )
		{
			ivPubs.add( new Pub( tLine, ";" ) );
		}
                
                // Overwritten on each construction; stays null until a Pubs is built. An empty
                // list file makes this get throw.
                cvAbsolutePatiencePub = ( Pub ) ivPubs.get( 0 );
		
		tBufferedReader.close();
		tInputStreamReader.close();
		tInputStream.close();
		
	}

	/**
	 * 
	 * Gets the Absolute Patience Pub.
	 * 
	 * @return			The Absolute Patience Pub.
	 * 
	 */
	protected static Pub getAbsolutePatiencePub()
	{

        	return cvAbsolutePatiencePub;

	}
	
        /**
	 * 
	 * Initializes.
	 * 
	 * @throws			Exception
	 * 
	 */
	private void initialize()
	throws Exception
	{
		
		decode();
		ivPubIndex = new Random().nextInt( ivPubs.size() );

	}

	/**
	 * 
	 * Gets the next Pub available.
	 * 
	 * @return			The next Pub available.
	 * 
	 */
	protected Pub nextPub()
	{
		
		// With 3 entries, index 2 wraps to 0. The random start itself is skipped on the first
		// call, because the index moves before the lookup.
		if( ivPubIndex >= ivPubs.size() - 1 )
		{
			ivPubIndex = 0;
		}
		else
		{
			ivPubIndex++;
		}
		
		return ( Pub ) ivPubs.get( ivPubIndex );
		
	}

}
