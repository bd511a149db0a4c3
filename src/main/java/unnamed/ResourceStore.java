/*
 * Declares lookup, creation and import of ModuleEntry resources by string name or int id,
 * returning whichever ModuleEntry subtype the caller's T names. Creation can also take a
 * CountedAction and LoadOptions. The two async variants take a Callback2 and declare no checked
 * exceptions.
 */
package unnamed;

public interface ResourceStore extends Callbacks {
    <T extends ModuleEntry> T createResource(String s, CountedAction countedAction) throws StorageException, SecurityException, ParseException2, FetchException;

    <T extends ModuleEntry> T findResource(String s) throws StorageException, SecurityException, ParseException2;

    <T extends ModuleEntry> T createResourceWith(String s, CountedAction countedAction, LoadOptions loadOptions) throws StorageException, SecurityException, ParseException2, FetchException;

    <T extends ModuleEntry> T importByName(String s, byte[] data) throws StorageException, SecurityException, ParseException2;

    <T extends ModuleEntry> T importById(int id, byte[] data) throws StorageException, SecurityException, ParseException2;

    <T extends ModuleEntry> T findById(int id) throws StorageException, SecurityException, ParseException2;

    void createResourceAsync(String s, CountedAction countedAction, Callback2 callback2);

    void createResourceWithAsync(String s, CountedAction countedAction, LoadOptions loadOptions, Callback2 callback2);
}
