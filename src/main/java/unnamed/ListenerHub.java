/*
 * Keeps three optional static callbacks and forwards calls to whichever one is set. Each dispatch
 * method reports whether a callback ran to completion. The class registers itself with
 * HookRegistry when it is first initialized.
 */
package unnamed;

/**
 * Holds optional static callbacks and dispatches calls to them.
 */
public class ListenerHub extends HookBase
{

	
	public interface ListenerA
	{
		void handle( CallbackSource chart, ImageBase x, ImageBase y, ImageListener toolTip );
	}

	public static boolean dispatchA( CallbackSource chart, ImageBase xx, ImageBase y, ImageListener toolTip )
	{
		// Reads the field once into a local, so a concurrent reassignment to null between the
		// check and the call cannot cause a NullPointerException.
		final ListenerA instance = listenerA;
		if ( null != instance )
		{
			try
			{
				instance.handle( chart, xx, y, toolTip );
				return true;
			}
			catch ( RuntimeException ex )
			{
				// A RuntimeException from the handler is swallowed and reported only as false, the
				// same result as having no listener; Errors still propagate.
				return false;
			}
		}
		return false;
	}


	@Nullable2
	public static ListenerA listenerA;


	public interface ListenerB
	{
		void handle( DoubleSeriesBase source, ImageBase x0, ImageBase y0, ImageListener toolTip );
	}

	public static boolean dispatchB( DoubleSeriesBase source, ImageBase x0, ImageBase y0, ImageListener toolTip )
	{
		final ListenerB instance = listenerB;
		if ( null != instance )
		{
			try
			{
				instance.handle( source, x0, y0, toolTip );
				return true;
			}
			catch ( RuntimeException ex )
			{
				return false;
			}
		}
		return false;
	}


	@Nullable2
	public static ListenerB listenerB;


	public interface ListenerC
	{
		void handle( DoubleSeriesBase source, ImageBase x0, ImageBase y0, ImageListener toolTip );
	}

	public static boolean dispatchC( DoubleSeriesBase source, ImageBase x0, ImageBase y0, ImageListener toolTip )
	{
		final ListenerC instance = listenerC;
		if ( null != instance )
		{
			try
			{
				instance.handle( source, x0, y0, toolTip );
				return true;
			}
			catch ( RuntimeException ex )
			{
				return false;
			}
		}
		return false;
	}


	@Nullable2
	public static ListenerC listenerC;


	/**
	 * Runs once at class initialization, so registration happens the first time any member of this
	 * class is used.
	 */
	static
	{
		HookRegistry.register( ListenerHub.class );
	}

}
