/*
 * Loads a sprite sheet from a PNG resource and a frame table from a matching .img resource. It
 * draws one frame at a time by clipping to that frame's size and shifting the whole sheet so the
 * frame's source rectangle falls inside the clip. Drawing does nothing unless the image and at
 * least one frame loaded.
 */
package ru.zennovia.magic;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
	private Image			image	= null;
	private byte[][]		frames	= null;

	public boolean			loaded	= false;

	public Sprite( String filename ) {
		load( filename );
	}

	/**
	 * Each frame record holds four bytes: source x, source y, width and height. An index past the
	 * last frame gives -1.
	 */
	public final int getFrameWidth( int index )
	{
		if ( index < frames.length )
			return decodeByte( frames[ index ][ 2 ] );
		return -1;
	}

	public final int getFrameHeight( int index )
	{
		if ( index < frames.length )
			return decodeByte( frames[ index ][ 3 ] );
		return -1;
	}

	/**
	 * Draw sprite frame
	 * @param graphics
	 * @param index
	 * @param x
	 * @param y
	 */
	public final void draw( Graphics graphics, int index, int x, int y )
	{
		// Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y mark the frame's top-left corner.
		drawAligned( graphics, index, x, y, 20 );
	}

	private void drawAligned( Graphics graphics, int index, int x, int y, int anchor )
	{
		if ( !loaded ) return;

		// The caller's clip is saved here and restored at the end, since drawing a frame narrows
		// the clip.
		int cx = graphics.getClipX();
		int cy = graphics.getClipY();
		int cw = graphics.getClipWidth();
		int ch = graphics.getClipHeight();

		switch ( anchor )
		{
			case 17:
				graphics.setClip( x - ( getFrameWidth( index ) >> 1 ), y, getFrameWidth( index ), getFrameHeight( index ) );
				graphics.drawImage( image, x - ( getFrameWidth( index ) >> 1 ) - decodeByte( frames[ index ][ 0 ] ), y
						- decodeByte( frames[ index ][ 1 ] ), 20 );
				break;

			// Example: a frame at source (32, 16) with width 8, drawn at (100, 50), clips to (100,
			// 50, 8, h) and draws the sheet at (68, 34), so source pixel (32, 16) appears at (100,
			// 50).
			case 20:
				graphics.setClip( x, y, getFrameWidth( index ), getFrameHeight( index ) );
				graphics.drawImage( image, x - decodeByte( frames[ index ][ 0 ] ), y - decodeByte( frames[ index ][ 1 ] ), 20 );
				break;

			case 3:
				graphics.setClip( x - ( getFrameWidth( index ) >> 1 ), y - ( getFrameHeight( index ) >> 1 ), getFrameWidth( index ),
									getFrameHeight( index ) );
				graphics.drawImage( image, x - ( getFrameWidth( index ) >> 1 ) - decodeByte( frames[ index ][ 0 ] ), y
						- ( getFrameHeight( index ) >> 1 ) - decodeByte( frames[ index ][ 1 ] ), 20 );
				break;

			default:
				break;
		}

		graphics.setClip( cx, cy, cw, ch );
	}

	private int getFrameCount()
	{
		if ( frames == null )
			return 0;
		return frames.length;
	}

	private void load( String filename )
	{
		try
		{
			image = Image.createImage( "/" + filename + ".png" );
		}
		catch ( IOException e )
		{
			image = null;
		}
		loadFrames( filename );
		loaded = ( image != null && getFrameCount() > 0 );
	}

	private void loadFrames( String filename )
	{
		InputStream is;
		try
		{
			is = getClass().getResourceAsStream( "/" + filename + ".img" );
		}
		catch ( NullPointerException npe )
		{
			// no frame data available
			return;
		}
		if ( is == null ) return;
		DataInputStream dis = new DataInputStream( is );

		try
		{
			// The first byte is the frame count read as unsigned, so a file holds at most 255
			// frames, each followed by its four record bytes.
			byte lb = dis.readByte();
			int l = decodeByte( lb );

			frames = new byte[ l ][ 4 ];
			for ( int i = 0; i < l; i++ )
				for ( int k = 0; k < 4; k++ )
					frames[ i ][ k ] = dis.readByte();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				dis.close();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Masking both nibbles equals bt & 0xFF, which turns a signed byte into 0..255; for example,
	 * byte -56 gives 200.
	 */
	private static int decodeByte( byte bt )
	{
		return ( bt & 0xF0 ) | ( bt & 0x0F );
	}
}
