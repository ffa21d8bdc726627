package ru.zennovia.txt;

/**
 * The game's text settings: the language, and the height of one text row, which TextLoader sets
 * when it loads its font.
 */
public class TextData
{
	public int		language	= 0;
	public int		rowHeight	= 0;

	public void setLanguage( int language )
	{
		this.language = language;
	}
}
