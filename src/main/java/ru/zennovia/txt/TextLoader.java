package ru.zennovia.txt;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lays text out and draws it with the platform font. Text is a String, or bytes in the game's own
 * encoding (space 200, carriage return 210, '!'..'~' 0..93, Cyrillic letters 94..157). Rows wrap at
 * spaces to fit between a left and a right x, break at a carriage return, and lie rowHeight apart.
 */
public class TextLoader
{
	/**
	 * Characters that fit in the last layout, not counting the space or carriage return at the
	 * last break.
	 */
	public int			fittedLength;

	/**
	 * Rows used by the last layout.
	 */
	public byte			lineCount;

	/**
	 * Width of the last row laid out; the menu places its marker from it.
	 */
	public int			lineWidth;

	private TextData	data;
	private Font		font;

	public TextLoader( TextData data )
	{
		this.data = data;
		font = Font.getDefaultFont();
		data.rowHeight = font.getHeight();
	}

	public final void layoutText( byte[] text, int align, int y, byte firstLine, int left, int right, int bottom )
	{
		layout( decode( text ), null, align, y, firstLine, left, right, bottom );
	}

	public final void drawText( byte[] text, Image image, int align, int y, byte firstLine, int left, int right, int bottom )
	{
		layout( decode( text ), image.getGraphics(), align, y, firstLine, left, right, bottom );
	}

	public final void drawText( String text, Image image, int align, int y )
	{
		layout( text, image.getGraphics(), align, y, 0, 0, image.getWidth(), image.getHeight() );
	}

	/**
	 * @return true when the text did not all fit above bottom.
	 */
	public final boolean drawRegion( String text, Image image, int align, int y, byte firstLine, int left, int right, int bottom )
	{
		layout( text, image.getGraphics(), align, y, firstLine, left, right, bottom );
		return fittedLength < text.length();
	}

	public final void drawBlock( String text, Image image, int align, int y, int left )
	{
		layout( text, image.getGraphics(), align, y, 0, left, image.getWidth(), image.getHeight() );
	}

	public final byte countLines( String text, int right, int left )
	{
		layout( text, null, 0, 0, 0, left, right, Integer.MAX_VALUE );
		return lineCount;
	}

	/**
	 * Lays out the rows from firstLine on, starting at y, until one would reach past bottom; draws
	 * them when g is given. Align 1 centres each row between left and right, 0 puts it at left.
	 */
	private void layout( String text, Graphics g, int align, int y, int firstLine, int left, int right, int bottom )
	{
		int length = text.length();
		int start = 0;
		int row = 0;
		lineCount = 0;
		fittedLength = 0;
		if ( g != null )
		{
			g.setFont( font );
			g.setColor( 0 );
		}
		while ( start < length )
		{
			int end = rowEnd( text, start, right - left );
			if ( row >= firstLine )
			{
				int top = y + ( row - firstLine ) * data.rowHeight;
				if ( top + data.rowHeight > bottom )
					return;
				lineWidth = font.substringWidth( text, start, end - start );
				if ( g != null )
					g.drawSubstring( text, start, end - start, align == 1 ? left + ( right - left - lineWidth ) / 2 : left, top,
										Graphics.TOP | Graphics.LEFT );
				lineCount++;
			}
			fittedLength = end;
			row++;
			// The space or carriage return that ends a row is not drawn.
			start = end < length && ( text.charAt( end ) == ' ' || text.charAt( end ) == '\r' ) ? end + 1 : end;
		}
		fittedLength = length;
	}

	/**
	 * End of the row that starts at start: the last space at which the row still fits in width, a
	 * carriage return, or, for a word wider than the row, the last character that fits.
	 */
	private int rowEnd( String text, int start, int width )
	{
		int length = text.length();
		int end = start;
		int i = start;
		while ( true )
		{
			int next = i;
			while ( next < length && text.charAt( next ) != ' ' && text.charAt( next ) != '\r' )
				next++;
			if ( font.substringWidth( text, start, next - start ) > width )
			{
				if ( end > start )
					return end;
				next = start + 1;
				while ( next < length && font.substringWidth( text, start, next + 1 - start ) <= width )
					next++;
				return next;
			}
			end = next;
			if ( next >= length || text.charAt( next ) == '\r' )
				return end;
			i = next + 1;
		}
	}

	private static String decode( byte[] text )
	{
		char[] chars = new char[ text.length ];
		for ( int i = 0; i < text.length; i++ )
		{
			int b = text[ i ] & 0xFF;
			if ( b == 210 )
				chars[ i ] = '\r';
			else if ( b <= 93 )
				chars[ i ] = (char) ( b + 33 );
			else if ( b <= 157 )
				chars[ i ] = (char) ( '\u0410' + b - 94 );
			else
				chars[ i ] = ' ';
		}
		return new String( chars );
	}
}
