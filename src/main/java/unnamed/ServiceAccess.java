/*
 * Facade over the SyncStorage singleton: construction only through create(), and every call
 * fetches SyncStorage.getInstance() afresh rather than caching it.
 */
package unnamed;

public class ServiceAccess {
   private ServiceAccess() {
   }

   public static ServiceAccess create() {
      return new ServiceAccess();
   }

   private Storage2 resolveInstance() {
      return SyncStorage.getInstance();
   }

   public Storage2 getInstance() {
      return this.resolveInstance();
   }

   public boolean isAllowed(String name, FingerprintSource source) throws ProviderException {
      // Storage validates the name only if IdpCore is enabled or the source supports SERVICE;
      // otherwise false is returned without consulting storage.
      if (IdpCore.isEnabled() || source.supports(FingerprintSource.FingerprintSourceType.SERVICE)) {
         return SyncStorage.getInstance().isValid(name);
      } else {
         return false;
      }
   }

   public void store(String name, FingerprintSource source) throws ProviderException {
      SyncStorage.getInstance().prepare(name, source);
   }

   public boolean delete(String name) throws ProviderException {
      SyncStorage.getInstance().delete(name);
      // Always true; a failure shows only as a thrown ProviderException.
      return true;
   }
}
