/*
 * Privileged action that asks the system class loader for every resource with the stored name and
 * returns them as a URL array. run() returns null instead of an empty array when nothing is found
 * or when a SecurityException or IOException is thrown.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Vector;

final class ClassResourceEnumerator implements PrivilegedAction
{
	private final String resourceName;
	
	ClassResourceEnumerator(final String resourceName)
	{
		this.resourceName = resourceName;
	}
	
	@Override
	public Object run()
	{
		URL[] resultArr = null;
		
		try
		{
			Vector result = new Vector();
			final Enumeration systemResources
				= ClassLoader.getSystemResources(this.resourceName);
			
			while ((systemResources != null) && systemResources.hasMoreElements())
			{
				final URL resource = (URL)systemResources.nextElement();
				
				// Null URLs from the enumeration are skipped, so the array length counts only
				// non-null entries.
				if (resource != null)
				{
					result.addElement(resource);
				}
			}
			
			final int resultCount = result.size();
			
			if (resultCount > 0)
			{
				resultArr = new URL[resultCount];
				result.copyInto(resultArr);
			}
		}
		catch (final SecurityException ignore)
		{
			// returns null
		}
		catch (final IOException ignore)
		{
			// returns null
		}
		
		return resultArr;
	}
}
