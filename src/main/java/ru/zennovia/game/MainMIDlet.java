/*
 * Entry point of the application: on first start it keeps itself in the static instance, gets the
 * display, prepares text data for language 0 with a loader over it, and shows the splash canvas.
 */
package ru.zennovia.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import ru.zennovia.txt.TextData;
import ru.zennovia.txt.TextLoader;

public class MainMIDlet extends MIDlet implements Runnable
{
	public Display		display;
	public static MainMIDlet instance = null;
	public MainCanvas	game;
	public TextData		textData;
	public TextLoader	textLoader;

	public void startApp()
	{
		// The null check makes repeated startApp calls, such as after a pause, skip setup.
		if ( instance == null )
		{
			instance = this;
			display = Display.getDisplay( this );



			textData = new TextData();
			//Установка языка
				textData.setLanguage(0);
			//Загрузка языка
				textLoader = new TextLoader(textData);



			splash = new SplashCanvas();
			display.setCurrent( splash );
		}
	}

	public void pauseApp()
	{
	}

	public void destroyApp( boolean unconditional )
	{
	}

	public final void exitApp()
	{
		try
		{
			instance.destroyApp( true );
			instance.notifyDestroyed();
			instance = null;
		}
		catch ( Exception e )
		{
		}
	}

	public SplashCanvas	splash	= null;

	
	public void run()
	{

	}

}
