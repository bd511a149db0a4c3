package unnamed;

import java.security.PrivilegedAction;

final class ContextClassLoaderAction
implements PrivilegedAction {

  @Override
  public Object run()
  {
    ClassLoader localClassLoader = null;
    try { localClassLoader = Thread.currentThread().getContextClassLoader();


    }
    catch (SecurityException localSecurityException) {}
    
    return localClassLoader;
  }
}
