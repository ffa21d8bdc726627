package ru.zennovia.gcanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * GameCanvas
 */
public class GameCanvas extends Canvas
{
	/**
	 * Enable onResize callback.
	 */
	public boolean resizeEnabled = false;

	/**
	 * Default left softkey code.
	 */
	public static int softKeyLeft = -1;

	/**
	 * Default right softkey code.
	 */
	public static int softKeyRight = -4;

	/**
	 * GuiAction: Left softkey.
	 */
	protected static final int _ACTION_LSK = 11000;

	/**
	 * GuiAction: Right softkey.
	 */
	protected static final int _ACTION_RSK = 12000;

	/**
	 * GuiAction: UP.
	 */
	protected static final int _ACTION_UP = 100;

	/**
	 * GuiAction: DOWN.
	 */
	protected static final int _ACTION_DOWN = 200;
	
	/**
	 * GuiAction: LEFT.
	 */
	protected static final int _ACTION_LEFT = 300;

	/**
	 * GuiAction: RIGHT.
	 */
	protected static final int _ACTION_RIGHT = 400;

	/**
	 * GuiAction: CENTER.
	 */
	protected static final int _ACTION_CENTER = 10000;

	/**
	 * GuiAction: 0.
	 */
	protected static final int _ACTION_0 = 10;

	/**
	 * GuiAction: 1.
	 */
	protected static final int _ACTION_1 = 1011;

	/**
	 * GuiAction: 2.
	 */
	protected static final int _ACTION_2 = 112;

	/**
	 * GuiAction: 3.
	 */
	protected static final int _ACTION_3 = 2013;

	/**
	 * GuiAction: 4.
	 */
	protected static final int _ACTION_4 = 314;

	/**
	 * GuiAction: 5.
	 */
	protected static final int _ACTION_5 = 10015;

	/**
	 * GuiAction: 6.
	 */
	protected static final int _ACTION_6 = 416;

	/**
	 * GuiAction: 7.
	 */
	protected static final int _ACTION_7 = 17;

	/**
	 * GuiAction: 8.
	 */
	protected static final int _ACTION_8 = 218;

	/**
	 * GuiAction: 9.
	 */
	protected static final int _ACTION_9 = 19;

	/**
	 * GuiAction: *.
	 */
	protected static final int _ACTION_STAR = 20;

	/**
	 * GuiAction: #.
	 */
	protected static final int _ACTION_HASH = 21;


	/**
	 * Application width.
	 */
	public int width;

	/**
	 * Application height.
	 */
	public int height;

	/**
	 * Switches to full-screen mode and stores the initial size.
	 */
	public GameCanvas()
	{
		// Full-screen mode is set first so that the size read below is the full-screen size, not
		// the smaller size with title and softkey bars.
		setFullScreenMode( true );

		height = getHeight();
		width = getWidth();
	}

	/**
	 * Application Paint.
	 * Override it to do the paint.
	 * @param graphics javax.microedition.lcdui.Graphics
	 */
	protected void paint( Graphics graphics )
	{
		// draw your game
	}

	/**
	 * Called, when canvas size is changed.
	 */
	protected void sizeChanged( int w, int h )
	{
		// The new size is stored before onResize runs, so the callback already sees the updated
		// width and height.
		width = w;
		height = h;

		if ( resizeEnabled )
			onResize();
	}

	/**
	 * Override this method to handle resize.
	 */
	public void onResize()
	{
	}

	/**
	 * Convert KeyCode to KeyAction.
	 * @return Action Code
	 **/
	public final int keyToAction( int keyCode )
	{
		// Get Game action
		int retval = 0;
		int ga = 0;

		// The sign is ignored, so a key code of 1 or -1 both count as the left softkey. Softkeys
		// are checked before digits and game actions, so they take priority.
		if ( Math.abs( keyCode ) == Math.abs( softKeyLeft ) ) return _ACTION_LSK;
		if ( Math.abs( keyCode ) == Math.abs( softKeyRight ) ) return _ACTION_RSK;

		// Try to get number
		if ( keyCode == Canvas.KEY_NUM0 )
			retval = _ACTION_0;
		else
			if ( keyCode == Canvas.KEY_NUM1 )
				retval = _ACTION_1;
		else
			if ( keyCode == Canvas.KEY_NUM2 )
				retval = _ACTION_2;
		else
			if ( keyCode == Canvas.KEY_NUM3 )
				retval = _ACTION_3;
		else
			if ( keyCode == Canvas.KEY_NUM4 )
				retval = _ACTION_4;
		else
			if ( keyCode == Canvas.KEY_NUM5 )
				retval = _ACTION_5;
		else
			if ( keyCode == Canvas.KEY_NUM6 )
				retval = _ACTION_6;
		else
			if ( keyCode == Canvas.KEY_NUM7 )
				retval = _ACTION_7;
		else
			if ( keyCode == Canvas.KEY_NUM8 )
				retval = _ACTION_8;
		else
			if ( keyCode == Canvas.KEY_NUM9 )
				retval = _ACTION_9;
		else
			if ( keyCode == Canvas.KEY_STAR )
				retval = _ACTION_STAR;
		else
			if ( keyCode == Canvas.KEY_POUND )
				retval = _ACTION_HASH;
		else
		{
			// Try game action
			ga = getGameAction( keyCode );

			// Parse return code
			// Action
			if ( ga == Canvas.FIRE ) retval = _ACTION_CENTER;
			else
				// Handle UP
				if ( ga == Canvas.UP ) retval = _ACTION_UP;
			else
				// Handle DOWN
				if ( ga == Canvas.DOWN ) retval = _ACTION_DOWN;
			else
				// Handle LEFT
				if ( ga == Canvas.LEFT ) retval = _ACTION_LEFT;
			else
				// Handle RIGHT
				if ( ga == Canvas.RIGHT ) retval = _ACTION_RIGHT;
			else
				retval = ga;
		}
		// Game actions without their own code, such as GAME_A, are returned raw. A key with no
		// game action gives 0.
		return retval;
	}

	/**
	 * Check action code.
	 * @param keyCode
	 * @param action
	 * @return Action is pressed or not.
	 */
	public static boolean keyMatches( int keyCode, int action )
	{
		// Action codes pack groups into decimal digits. The ten-thousands digit marks center, the
		// thousands digit a softkey, the hundreds digit a direction, and the last two digits hold
		// the key number plus 10. For example, _ACTION_5 (10015) matches _ACTION_CENTER because
		// 10015 / 1000 == 10000 / 1000, while _ACTION_LSK (11000) does not, and _ACTION_2 (112)
		// matches _ACTION_UP because (112 / 100) % 10 == 1.
		if ( action >= _ACTION_CENTER )
			return ( (keyCode / 1000) == (action / 1000) );
		if ( action >= 1000 )
			return ( (keyCode / 1000) % 10 == (action / 1000) );
		if ( action >= _ACTION_UP )
			return ( (keyCode / _ACTION_UP) % 10 == (action / _ACTION_UP) );
		// The last two digits run from 10 to 21: digits 0 to 9, then 20 for * and 21 for #.
		if ( action >= _ACTION_0 )
			return ( (keyCode % 100) == action );
		// An action below 10, including 0, never matches.
		return false;
	}

}
