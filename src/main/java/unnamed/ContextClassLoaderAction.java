/*
 * Privileged action returning the current thread's context class loader, or null when a
 * SecurityException blocks reading it.
 */
package unnamed;

import java.security.PrivilegedAction;

final class ContextClassLoaderAction
implements PrivilegedAction {

  @Override
  public Object run()
  {
    ClassLoader classLoader = null;
    try { classLoader = Thread.currentThread().getContextClassLoader();


    }
    catch (SecurityException e) {}
    
    return classLoader;
  }
}
