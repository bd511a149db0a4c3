/*
 * Static factories that each build a new wrapper object around the given primitive list, set,
 * collection or map and return it typed as the argument's own interface. The wrapper classes come
 * from the Trove sync and unmodifiable packages or from this package. List factories test the
 * argument for RandomAccess at run time and pick between two wrapper classes. Package-private
 * overloads take an extra lock object and pass it to the same wrapper constructor as the
 * one-argument form. No factory checks its argument, so a null goes straight into the wrapper
 * constructor.
 */
package unnamed;

import java.util.RandomAccess;

import gnu.trove.*;
import gnu.trove.impl.sync.*;
import gnu.trove.impl.unmodifiable.*;
import gnu.trove.list.*;
import gnu.trove.map.*;
import gnu.trove.set.*;

/*
  Static factories for synchronized and unmodifiable views of the
  primitive containers, lists and maps.
*/
public class SyncWrappers {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private SyncWrappers() {}

    /**
     * An argument implementing RandomAccess gets SynchronizedRandomAccessList. Anything else gets
     * SynchronizedShortList, and so does null, because instanceof is false for null.
     */
    public static ShortStorage synchronizedList(ShortStorage variable) {
        return ((variable) instanceof RandomAccess?
           new SynchronizedRandomAccessList(variable) :
           new SynchronizedShortList(variable));
    }

    /**
     * The diamond infers K from the return type, so the result keeps the caller's key type.
     */
    public static <K> ObjectDoubleMap<K> synchronizedObjectToDoubleMap(ObjectDoubleMap<K> map) {
        return new SynchronizedMap<> (map);
    }

    /**
     * Every call uses new, so wrapping one map twice gives two distinct wrappers, and wrapping a
     * wrapper adds another layer.
     */
    public static TCharFloatMap unmodifiableCharToFloatMap(TCharFloatMap map) {
        return new TUnmodifiableCharFloatMap(map);
    }

    /**
     * The parameter and the result share the ByteSet type, so callers can swap in the view without
     * changing declarations.
     */
    public static ByteSet unmodifiableByteUniqueContainer(ByteSet set) {
        return new UnmodifiableByteSet(set);
    }

    /**
     * Package-private twin of the ShortStorage factory above: it makes the same RandomAccess
     * choice and also hands the caller's lock to the chosen constructor.
     */
    static ShortStorage synchronizedList(ShortStorage variable, Object lock) {
        return ((variable) instanceof RandomAccess?
           new SynchronizedRandomAccessList(variable, lock) :
           new SynchronizedShortList(variable, lock));
    }

    /**
     * K is inferred from the argument, and the map is passed through unchanged into
     * TSynchronizedObjectFloatMap.
     */
    public static <K> TObjectFloatMap<K> synchronizedObjectToFloatMap(TObjectFloatMap<K> map) {
        return new TSynchronizedObjectFloatMap<> (map);
    }

    public static TCharIntMap unmodifiableCharToIntMap(TCharIntMap map) {
        return new TUnmodifiableCharIntMap(map);
    }

    /**
     * Takes and returns CharSet; the wrapper class is UnmodifiableCharUniqueContainer.
     */
    public static CharSet unmodifiableCharUniqueContainer(CharSet set) {
        return new UnmodifiableCharUniqueContainer(set);
    }

    /**
     * The first of the byte-keyed synchronized map factories; each wraps in the matching
     * TSynchronized class with no lock argument.
     */
    public static TByteByteMap synchronizedByteToByteMap(TByteByteMap map) {
        return new TSynchronizedByteByteMap(map);
    }

    public static <K> ObjectIntMap<K> synchronizedObjectToIntMap(ObjectIntMap<K> map) {
        return new SynchronizedObjectIntMap<> (map);
    }

    public static TCharLongMap unmodifiableCharToLongMap(TCharLongMap map) {
        return new TUnmodifiableCharLongMap(map);
    }

    public static TDoubleSet unmodifiableDoubleUniqueContainer(TDoubleSet set) {
        return new TUnmodifiableDoubleSet(set);
    }

    public static TByteCharMap synchronizedByteToCharMap(TByteCharMap map) {
        return new TSynchronizedByteCharMap(map);
    }

    public static <K> TObjectLongMap<K> synchronizedObjectToLongMap(TObjectLongMap<K> map) {
        return new TSynchronizedObjectLongMap<> (map);
    }

    /**
     * V is inferred by the diamond, so the view keeps the value type of the given map.
     */
    public static <V> TCharObjectMap<V> unmodifiableCharToObjectMap(TCharObjectMap<V> map) {
        return new TUnmodifiableCharObjectMap<> (map);
    }

    /**
     * Returns a SerializableWrapper, not a class named after the container kind, and callers see
     * it only as a FloatSet.
     */
    public static FloatSet unmodifiableFloatUniqueContainer(FloatSet set) {
        return new SerializableWrapper(set);
    }

    /**
     * Takes ByteDoubleMap rather than a T-prefixed map type, and wraps it in
     * SynchronizedByteDoubleMap.
     */
    public static ByteDoubleMap synchronizedByteToDoubleMap(ByteDoubleMap map) {
        return new SynchronizedByteDoubleMap(map);
    }

    public static <K> TObjectShortMap<K> synchronizedObjectToShortMap(TObjectShortMap<K> map) {
        return new TSynchronizedObjectShortMap<> (map);
    }

    public static TCharShortMap unmodifiableCharToShortMap(TCharShortMap map) {
        return new TUnmodifiableCharShortMap(map);
    }

    /**
     * Takes and returns IntSet; synchronizedIntUniqueContainer further down accepts the same type
     * but wraps it in SynchronizedWrapper.
     */
    public static IntSet unmodifiableIntUniqueContainer(IntSet set) {
        return new UnmodifiableIntUniqueContainer(set);
    }

    public static TByteFloatMap synchronizedByteToFloatMap(TByteFloatMap map) {
        return new TSynchronizedByteFloatMap(map);
    }

    public static TShortByteMap synchronizedShortToByteMap(TShortByteMap map) {
        return new TSynchronizedShortByteMap(map);
    }

    public static TDoubleByteMap unmodifiableDoubleToByteMap(TDoubleByteMap map) {
        return new TUnmodifiableDoubleByteMap(map);
    }

    public static TLongSet unmodifiableLongUniqueContainer(TLongSet set) {
        return new TUnmodifiableLongSet(set);
    }

    public static TByteIntMap synchronizedByteToIntMap(TByteIntMap map) {
        return new TSynchronizedByteIntMap(map);
    }

    public static TShortCharMap synchronizedShortToCharMap(TShortCharMap map) {
        return new TSynchronizedShortCharMap(map);
    }

    public static TDoubleCharMap unmodifiableDoubleToCharMap(TDoubleCharMap map) {
        return new TUnmodifiableDoubleCharMap(map);
    }

    public static TShortSet unmodifiableShortUniqueContainer(TShortSet set) {
        return new TUnmodifiableShortSet(set);
    }

    public static TByteLongMap synchronizedByteToLongMap(TByteLongMap map) {
        return new TSynchronizedByteLongMap(map);
    }

    public static TShortDoubleMap synchronizedShortToDoubleMap(TShortDoubleMap map) {
        return new TSynchronizedShortDoubleMap(map);
    }

    public static TDoubleDoubleMap unmodifiableDoubleToDoubleMap(TDoubleDoubleMap map) {
        return new TUnmodifiableDoubleDoubleMap(map);
    }

    /**
     * Takes ByteObjectMap and wraps it in SynchronizedByteMap, with V inferred from the argument.
     */
    public static <V> ByteObjectMap<V> synchronizedByteToObjectMap(ByteObjectMap<V> map) {
        return new SynchronizedByteMap<> (map);
    }

    public static TShortFloatMap synchronizedShortToFloatMap(TShortFloatMap map) {
        return new TSynchronizedShortFloatMap(map);
    }

    public static TDoubleFloatMap unmodifiableDoubleToFloatMap(TDoubleFloatMap map) {
        return new TUnmodifiableDoubleFloatMap(map);
    }

    public static TByteShortMap synchronizedByteToShortMap(TByteShortMap map) {
        return new TSynchronizedByteShortMap(map);
    }

    public static TShortIntMap synchronizedShortToIntMap(TShortIntMap map) {
        return new TSynchronizedShortIntMap(map);
    }

    public static TDoubleIntMap unmodifiableDoubleToIntMap(TDoubleIntMap map) {
        return new TUnmodifiableDoubleIntMap(map);
    }

    public static TCharByteMap synchronizedCharToByteMap(TCharByteMap map) {
        return new TSynchronizedCharByteMap(map);
    }

    public static TShortLongMap synchronizedShortToLongMap(TShortLongMap map) {
        return new TSynchronizedShortLongMap(map);
    }

    public static TDoubleLongMap unmodifiableDoubleToLongMap(TDoubleLongMap map) {
        return new TUnmodifiableDoubleLongMap(map);
    }

    public static TCharCharMap synchronizedCharToCharMap(TCharCharMap map) {
        return new TSynchronizedCharCharMap(map);
    }

    public static <V> TShortObjectMap<V> synchronizedShortToObjectMap(TShortObjectMap<V> map) {
        return new TSynchronizedShortObjectMap<> (map);
    }

    public static <V> TDoubleObjectMap<V> unmodifiableDoubleToObjectMap(TDoubleObjectMap<V> map) {
        return new TUnmodifiableDoubleObjectMap<> (map);
    }

    public static TCharDoubleMap synchronizedCharToDoubleMap(TCharDoubleMap map) {
        return new TSynchronizedCharDoubleMap(map);
    }

    public static TShortShortMap synchronizedShortToShortMap(TShortShortMap map) {
        return new TSynchronizedShortShortMap(map);
    }

    public static TDoubleShortMap unmodifiableDoubleToShortMap(TDoubleShortMap map) {
        return new TUnmodifiableDoubleShortMap(map);
    }

    /**
     * TCharFloatMap can be wrapped either way: here in TSynchronizedCharFloatMap, and earlier in
     * TUnmodifiableCharFloatMap.
     */
    public static TCharFloatMap synchronizedCharToFloatMap(TCharFloatMap map) {
        return new TSynchronizedCharFloatMap(map);
    }

    /**
     * One-argument form; the overload below differs only in passing a caller-chosen lock to
     * TSynchronizedByteSet.
     */
    public static TByteSet synchronizedByteUniqueContainer(TByteSet set) {
        return new TSynchronizedByteSet(set);
    }

    public static TFloatByteMap unmodifiableFloatToByteMap(TFloatByteMap map) {
        return new TUnmodifiableFloatByteMap(map);
    }

    public static TCharIntMap synchronizedCharToIntMap(TCharIntMap map) {
        return new TSynchronizedCharIntMap(map);
    }

    /**
     * Package-private, so only code in this package can hand one lock object to several wrappers
     * it builds.
     */
    static TByteSet synchronizedByteUniqueContainer(TByteSet set, Object lock) {
        return new TSynchronizedByteSet(set, lock);
    }

    public static TFloatCharMap unmodifiableFloatToCharMap(TFloatCharMap map) {
        return new TUnmodifiableFloatCharMap(map);
    }

    public static TCharLongMap synchronizedCharToLongMap(TCharLongMap map) {
        return new TSynchronizedCharLongMap(map);
    }

    /**
     * TCharSet goes to TSynchronizedCharSet; the lock overload follows after the next map factory.
     */
    public static TCharSet synchronizedCharUniqueContainer(TCharSet set) {
        return new TSynchronizedCharSet(set);
    }

    public static TFloatDoubleMap unmodifiableFloatToDoubleMap(TFloatDoubleMap map) {
        return new TUnmodifiableFloatDoubleMap(map);
    }

    public static <V> TCharObjectMap<V> synchronizedCharToObjectMap(TCharObjectMap<V> map) {
        return new TSynchronizedCharObjectMap<> (map);
    }

    /**
     * Same wrapper as the public TCharSet factory, plus the lock argument.
     */
    static TCharSet synchronizedCharUniqueContainer(TCharSet set, Object lock) {
        return new TSynchronizedCharSet(set, lock);
    }

    public static TFloatFloatMap unmodifiableFloatToFloatMap(TFloatFloatMap map) {
        return new TUnmodifiableFloatFloatMap(map);
    }

    public static TCharShortMap synchronizedCharToShortMap(TCharShortMap map) {
        return new TSynchronizedCharShortMap(map);
    }

    /**
     * Takes and returns KeySet and wraps it in SynchronizedKeySet. The overload below adds a lock.
     */
    public static KeySet synchronizedDoubleUniqueContainer(KeySet set) {
        return new SynchronizedKeySet(set);
    }

    public static TFloatIntMap unmodifiableFloatToIntMap(TFloatIntMap map) {
        return new TUnmodifiableFloatIntMap(map);
    }

    public static TDoubleByteMap synchronizedDoubleToByteMap(TDoubleByteMap map) {
        return new TSynchronizedDoubleByteMap(map);
    }

    /**
     * Package-private lock variant for KeySet; the lock is forwarded unchanged.
     */
    static KeySet synchronizedDoubleUniqueContainer(KeySet set, Object lock) {
        return new SynchronizedKeySet(set, lock);
    }

    public static TFloatLongMap unmodifiableFloatToLongMap(TFloatLongMap map) {
        return new TUnmodifiableFloatLongMap(map);
    }

    public static TDoubleCharMap synchronizedDoubleToCharMap(TDoubleCharMap map) {
        return new TSynchronizedDoubleCharMap(map);
    }

    /**
     * TFloatSet goes to TSynchronizedFloatSet; its lock variant sits two methods below.
     */
    public static TFloatSet synchronizedFloatUniqueContainer(TFloatSet set) {
        return new TSynchronizedFloatSet(set);
    }

    public static <V> TFloatObjectMap<V> unmodifiableFloatToObjectMap(TFloatObjectMap<V> map) {
        return new TUnmodifiableFloatObjectMap<> (map);
    }

    public static TDoubleDoubleMap synchronizedDoubleToDoubleMap(TDoubleDoubleMap map) {
        return new TSynchronizedDoubleDoubleMap(map);
    }

    /**
     * Lock-taking form of the TFloatSet factory, with the same wrapper class.
     */
    static TFloatSet synchronizedFloatUniqueContainer(TFloatSet set, Object lock) {
        return new TSynchronizedFloatSet(set, lock);
    }

    public static TFloatShortMap unmodifiableFloatToShortMap(TFloatShortMap map) {
        return new TUnmodifiableFloatShortMap(map);
    }

    public static TDoubleFloatMap synchronizedDoubleToFloatMap(TDoubleFloatMap map) {
        return new TSynchronizedDoubleFloatMap(map);
    }

    /**
     * Wraps IntSet in SynchronizedWrapper, so the same IntSet type gets a different wrapper class
     * here than in the unmodifiable factory.
     */
    public static IntSet synchronizedIntUniqueContainer(IntSet set) {
        return new SynchronizedWrapper(set);
    }

    public static TIntByteMap unmodifiableIntToByteMap(TIntByteMap map) {
        return new TUnmodifiableIntByteMap(map);
    }

    public static TDoubleIntMap synchronizedDoubleToIntMap(TDoubleIntMap map) {
        return new TSynchronizedDoubleIntMap(map);
    }

    /**
     * Lock variant of the IntSet factory; it forwards the lock to SynchronizedWrapper.
     */
    static IntSet synchronizedIntUniqueContainer(IntSet set, Object lock) {
        return new SynchronizedWrapper(set, lock);
    }

    public static TIntCharMap unmodifiableIntToCharMap(TIntCharMap map) {
        return new TUnmodifiableIntCharMap(map);
    }

    public static TDoubleLongMap synchronizedDoubleToLongMap(TDoubleLongMap map) {
        return new TSynchronizedDoubleLongMap(map);
    }

    /**
     * Takes and returns LongCollection2 and wraps it in SynchronizedLongSet. The lock form appears
     * a few methods below.
     */
    public static LongCollection2 synchronizedLongUniqueContainer(LongCollection2 set) {
        return new SynchronizedLongSet(set);
    }

    public static TIntDoubleMap unmodifiableIntToDoubleMap(TIntDoubleMap map) {
        return new TUnmodifiableIntDoubleMap(map);
    }

    public static <V> TDoubleObjectMap<V> synchronizedDoubleToObjectMap(TDoubleObjectMap<V> map) {
        return new TSynchronizedDoubleObjectMap<> (map);
    }

    /**
     * Package-private LongCollection2 overload with a caller-supplied lock.
     */
    static LongCollection2 synchronizedLongUniqueContainer(LongCollection2 set, Object lock) {
        return new SynchronizedLongSet(set, lock);
    }

    public static TIntFloatMap unmodifiableIntToFloatMap(TIntFloatMap map) {
        return new TUnmodifiableIntFloatMap(map);
    }

    public static TDoubleShortMap synchronizedDoubleToShortMap(TDoubleShortMap map) {
        return new TSynchronizedDoubleShortMap(map);
    }

    /**
     * TShortSet goes to TSynchronizedShortSet; its lock variant follows the next two methods.
     */
    public static TShortSet synchronizedShortUniqueContainer(TShortSet set) {
        return new TSynchronizedShortSet(set);
    }

    public static TIntIntMap unmodifiableIntToIntMap(TIntIntMap map) {
        return new TUnmodifiableIntIntMap(map);
    }

    /**
     * ByteCollection goes to SynchronizedByteCollection. The same type also has a lock overload
     * and an unmodifiable factory below.
     */
    public static ByteCollection synchronizedByteContainer(ByteCollection collection) {
        return new SynchronizedByteCollection(collection);
    }

    public static TFloatByteMap synchronizedFloatToByteMap(TFloatByteMap map) {
        return new TSynchronizedFloatByteMap(map);
    }

    /**
     * Lock form of the TShortSet factory.
     */
    static TShortSet synchronizedShortUniqueContainer(TShortSet set, Object lock) {
        return new TSynchronizedShortSet(set, lock);
    }

    public static TIntLongMap unmodifiableIntToLongMap(TIntLongMap map) {
        return new TUnmodifiableIntLongMap(map);
    }

    /**
     * Lock form of the ByteCollection factory, with the same wrapper class.
     */
    static ByteCollection synchronizedByteContainer(ByteCollection collection, Object lock) {
        return new SynchronizedByteCollection(collection, lock);
    }

    public static TFloatCharMap synchronizedFloatToCharMap(TFloatCharMap map) {
        return new TSynchronizedFloatCharMap(map);
    }

    /**
     * ByteCollection also has an unmodifiable factory, which wraps it in
     * UnmodifiableByteCollection.
     */
    public static ByteCollection unmodifiableByteContainer(ByteCollection collection) {
        return new UnmodifiableByteCollection(collection);
    }

    public static <V> TIntObjectMap<V> unmodifiableIntToObjectMap(TIntObjectMap<V> map) {
        return new TUnmodifiableIntObjectMap<> (map);
    }

    /**
     * Takes and returns CharPrimitiveList, and wraps it in SynchronizedCollection.
     */
    public static CharPrimitiveList synchronizedCharContainer(CharPrimitiveList collection) {
        return new SynchronizedCollection(collection);
    }

    public static TFloatDoubleMap synchronizedFloatToDoubleMap(TFloatDoubleMap map) {
        return new TSynchronizedFloatDoubleMap(map);
    }

    /**
     * Takes and returns CharSet2, and wraps it in UnmodifiableCharContainer.
     */
    public static CharSet2 unmodifiableCharContainer(CharSet2 collection) {
        return new UnmodifiableCharContainer(collection);
    }

    public static TIntShortMap unmodifiableIntToShortMap(TIntShortMap map) {
        return new TUnmodifiableIntShortMap(map);
    }

    /**
     * Package-private lock variant for CharPrimitiveList.
     */
    static CharPrimitiveList synchronizedCharContainer(CharPrimitiveList collection, Object lock) {
        return new SynchronizedCollection(collection, lock);
    }

    public static TFloatFloatMap synchronizedFloatToFloatMap(TFloatFloatMap map) {
        return new TSynchronizedFloatFloatMap(map);
    }

    /**
     * DoubleCollection has both an unmodifiable factory here and a synchronized one two methods
     * down.
     */
    public static DoubleCollection unmodifiableDoubleContainer(DoubleCollection collection) {
        return new UnmodifiableDoubleCollection(collection);
    }

    public static TLongByteMap unmodifiableLongToByteMap(TLongByteMap map) {
        return new TUnmodifiableLongByteMap(map);
    }

    public static DoubleCollection synchronizedDoubleContainer(DoubleCollection collection) {
        return new SynchronizedDoubleCollection(collection);
    }

    public static TFloatIntMap synchronizedFloatToIntMap(TFloatIntMap map) {
        return new TSynchronizedFloatIntMap(map);
    }

    /**
     * Takes and returns FloatEntrySet, and wraps it in UnmodifiableFloatContainer.
     */
    public static FloatEntrySet unmodifiableFloatContainer(FloatEntrySet collection) {
        return new UnmodifiableFloatContainer(collection);
    }

    public static TLongCharMap unmodifiableLongToCharMap(TLongCharMap map) {
        return new TUnmodifiableLongCharMap(map);
    }

    /**
     * Lock variant of the synchronized DoubleCollection factory.
     */
    static DoubleCollection synchronizedDoubleContainer(DoubleCollection collection, Object lock) {
        return new SynchronizedDoubleCollection(collection, lock);
    }

    public static TFloatLongMap synchronizedFloatToLongMap(TFloatLongMap map) {
        return new TSynchronizedFloatLongMap(map);
    }

    /**
     * Takes and returns HashStrategy, and wraps it in UnmodifiableIntContainer.
     */
    public static HashStrategy unmodifiableIntContainer(HashStrategy collection) {
        return new UnmodifiableIntContainer(collection);
    }

    public static TLongDoubleMap unmodifiableLongToDoubleMap(TLongDoubleMap map) {
        return new TUnmodifiableLongDoubleMap(map);
    }

    /**
     * TFloatCollection goes to TSynchronizedFloatCollection; the lock form follows later.
     */
    public static TFloatCollection synchronizedFloatContainer(TFloatCollection collection) {
        return new TSynchronizedFloatCollection(collection);
    }

    public static <V> TFloatObjectMap<V> synchronizedFloatToObjectMap(TFloatObjectMap<V> map) {
        return new TSynchronizedFloatObjectMap<> (map);
    }

    /**
     * LongCollection2 is wrapped here in UnmodifiableLongContainer, and above in
     * SynchronizedLongSet.
     */
    public static LongCollection2 unmodifiableLongContainer(LongCollection2 collection) {
        return new UnmodifiableLongContainer(collection);
    }

    public static TLongFloatMap unmodifiableLongToFloatMap(TLongFloatMap map) {
        return new TUnmodifiableLongFloatMap(map);
    }

    /**
     * Lock form of the TFloatCollection factory.
     */
    static TFloatCollection synchronizedFloatContainer(TFloatCollection collection, Object lock) {
        return new TSynchronizedFloatCollection(collection, lock);
    }

    public static TFloatShortMap synchronizedFloatToShortMap(TFloatShortMap map) {
        return new TSynchronizedFloatShortMap(map);
    }

    /**
     * Takes and returns HashingStrategy, and wraps it in UnmodifiableShortContainer.
     * synchronizedShortContainer accepts the same type.
     */
    public static HashingStrategy unmodifiableShortContainer(HashingStrategy collection) {
        return new UnmodifiableShortContainer(collection);
    }

    public static TLongIntMap unmodifiableLongToIntMap(TLongIntMap map) {
        return new TUnmodifiableLongIntMap(map);
    }

    /**
     * Takes and returns IntCollection, and wraps it in SynchronizedCollectionBase.
     */
    public static IntCollection synchronizedIntContainer(IntCollection collection) {
        return new SynchronizedCollectionBase(collection);
    }

    /**
     * Takes IntByteMap rather than a T-prefixed map type, and wraps it in SynchronizedByteMap2.
     */
    public static IntByteMap synchronizedIntToByteMap(IntByteMap map) {
        return new SynchronizedByteMap2(map);
    }

    /**
     * The overload is picked at compile time by the argument's declared type, and the wrapper
     * class at run time by RandomAccess. A null or a non-RandomAccess ByteList gets
     * UnmodifiableByteList.
     */
    public static ByteList unmodifiableList(ByteList list) {
        return ((list) instanceof RandomAccess?
           new UnmodifiableRandomAccessByteList(list) :
           new UnmodifiableByteList(list));
    }

    public static TLongLongMap unmodifiableLongToLongMap(TLongLongMap map) {
        return new TUnmodifiableLongLongMap(map);
    }

    /**
     * Lock variant of the IntCollection factory.
     */
    static IntCollection synchronizedIntContainer(IntCollection collection, Object lock) {
        return new SynchronizedCollectionBase(collection, lock);
    }

    public static TIntCharMap synchronizedIntToCharMap(TIntCharMap map) {
        return new TSynchronizedIntCharMap(map);
    }

    /**
     * A TCharList implementing RandomAccess gets TUnmodifiableRandomAccessCharList. Any other
     * TCharList, or null, gets TUnmodifiableCharList.
     */
    public static TCharList unmodifiableList(TCharList list) {
        return ((list) instanceof RandomAccess?
           new TUnmodifiableRandomAccessCharList(list) :
           new TUnmodifiableCharList(list));
    }

    public static <V> TLongObjectMap<V> unmodifiableLongToObjectMap(TLongObjectMap<V> map) {
        return new TUnmodifiableLongObjectMap<> (map);
    }

    public static TLongCollection synchronizedLongContainer(TLongCollection collection) {
        return new TSynchronizedLongCollection(collection);
    }

    public static TIntDoubleMap synchronizedIntToDoubleMap(TIntDoubleMap map) {
        return new TSynchronizedIntDoubleMap(map);
    }

    /**
     * The same RandomAccess test applies for DoubleList, choosing between the two
     * UnmodifiableDoubleList classes.
     */
    public static DoubleList unmodifiableList(DoubleList list) {
        return ((list) instanceof RandomAccess?
           new UnmodifiableRandomAccessDoubleList(list) :
           new UnmodifiableDoubleList(list));
    }

    public static TLongShortMap unmodifiableLongToShortMap(TLongShortMap map) {
        return new TUnmodifiableLongShortMap(map);
    }

    static TLongCollection synchronizedLongContainer(TLongCollection collection, Object lock) {
        return new TSynchronizedLongCollection(collection, lock);
    }

    /**
     * Takes IntFloatMap and wraps it in SynchronizedFloatMap.
     */
    public static IntFloatMap synchronizedIntToFloatMap(IntFloatMap map) {
        return new SynchronizedFloatMap(map);
    }

    /**
     * Non-RandomAccess TFloatList arguments, and null, fall to TUnmodifiableFloatList.
     */
    public static TFloatList unmodifiableList(TFloatList list) {
        return ((list) instanceof RandomAccess?
           new TUnmodifiableRandomAccessFloatList(list) :
           new TUnmodifiableFloatList(list));
    }

    public static <K> TObjectByteMap<K> unmodifiableObjectToByteMap(TObjectByteMap<K> map) {
        return new TUnmodifiableObjectByteMap<> (map);
    }

    /**
     * Wraps HashingStrategy in SynchronizedShortCollection, a different class from the
     * unmodifiable factory for the same type.
     */
    public static HashingStrategy synchronizedShortContainer(HashingStrategy collection) {
        return new SynchronizedShortCollection(collection);
    }

    public static TIntIntMap synchronizedIntToIntMap(TIntIntMap map) {
        return new TSynchronizedIntIntMap(map);
    }

    /**
     * The RandomAccess test picks between the two TUnmodifiable int list classes.
     */
    public static TIntList unmodifiableList(TIntList list) {
        return ((list) instanceof RandomAccess?
           new TUnmodifiableRandomAccessIntList(list) :
           new TUnmodifiableIntList(list));
    }

    public static <K> TObjectCharMap<K> unmodifiableObjectToCharMap(TObjectCharMap<K> map) {
        return new TUnmodifiableObjectCharMap<> (map);
    }

    /**
     * Lock form of the HashingStrategy synchronized factory.
     */
    static HashingStrategy synchronizedShortContainer(HashingStrategy collection, Object lock) {
        return new SynchronizedShortCollection(collection, lock);
    }

    public static TIntLongMap synchronizedIntToLongMap(TIntLongMap map) {
        return new TSynchronizedIntLongMap(map);
    }

    /**
     * The RandomAccess test picks between the two TUnmodifiable long list classes; null takes the
     * second branch.
     */
    public static TLongList unmodifiableList(TLongList list) {
        return ((list) instanceof RandomAccess?
           new TUnmodifiableRandomAccessLongList(list) :
           new TUnmodifiableLongList(list));
    }

    public static <K> TObjectDoubleMap<K> unmodifiableObjectToDoubleMap(TObjectDoubleMap<K> map) {
        return new TUnmodifiableObjectDoubleMap<> (map);
    }

    /**
     * A TByteList implementing RandomAccess gets TSynchronizedRandomAccessByteList; anything else
     * gets TSynchronizedByteList.
     */
    public static TByteList synchronizedList(TByteList list) {
        return ((list) instanceof RandomAccess?
           new TSynchronizedRandomAccessByteList(list) :
           new TSynchronizedByteList(list));
    }

    public static <V> TIntObjectMap<V> synchronizedIntToObjectMap(TIntObjectMap<V> map) {
        return new TSynchronizedIntObjectMap<> (map);
    }

    /**
     * The RandomAccess test picks between the two TUnmodifiable short list classes.
     */
    public static TShortList unmodifiableList(TShortList list) {
        return ((list) instanceof RandomAccess?
           new TUnmodifiableRandomAccessShortList(list) :
           new TUnmodifiableShortList(list));
    }

    public static <K> TObjectFloatMap<K> unmodifiableObjectToFloatMap(TObjectFloatMap<K> map) {
        return new TUnmodifiableObjectFloatMap<> (map);
    }

    /**
     * Package-private; it makes the same RandomAccess choice as the public TByteList factory and
     * passes the lock to whichever constructor runs.
     */
    static TByteList synchronizedList(TByteList list, Object lock) {
        return ((list) instanceof RandomAccess?
           new TSynchronizedRandomAccessByteList(list, lock) :
           new TSynchronizedByteList(list, lock));
    }

    /**
     * Takes IntShortMap and wraps it in SynchronizedIntShortMap.
     */
    public static IntShortMap synchronizedIntToShortMap(IntShortMap map) {
        return new SynchronizedIntShortMap(map);
    }

    public static TByteByteMap unmodifiableByteToByteMap(TByteByteMap map) {
        return new TUnmodifiableByteByteMap(map);
    }

    public static <K> TObjectIntMap<K> unmodifiableObjectToIntMap(TObjectIntMap<K> map) {
        return new TUnmodifiableObjectIntMap<> (map);
    }

    /**
     * The RandomAccess test decides between the two TSynchronized char list classes.
     */
    public static TCharList synchronizedList(TCharList list) {
        return ((list) instanceof RandomAccess?
           new TSynchronizedRandomAccessCharList(list) :
           new TSynchronizedCharList(list));
    }

    public static TLongByteMap synchronizedLongToByteMap(TLongByteMap map) {
        return new TSynchronizedLongByteMap(map);
    }

    public static TByteCharMap unmodifiableByteToCharMap(TByteCharMap map) {
        return new TUnmodifiableByteCharMap(map);
    }

    public static <K> TObjectLongMap<K> unmodifiableObjectToLongMap(TObjectLongMap<K> map) {
        return new TUnmodifiableObjectLongMap<> (map);
    }

    /**
     * Lock variant of the TCharList synchronized factory; the lock reaches both branches.
     */
    static TCharList synchronizedList(TCharList list, Object lock) {
        return ((list) instanceof RandomAccess?
           new TSynchronizedRandomAccessCharList(list, lock) :
           new TSynchronizedCharList(list, lock));
    }

    public static TLongCharMap synchronizedLongToCharMap(TLongCharMap map) {
        return new TSynchronizedLongCharMap(map);
    }

    public static TByteDoubleMap unmodifiableByteToDoubleMap(TByteDoubleMap map) {
        return new TUnmodifiableByteDoubleMap(map);
    }

    public static <K> TObjectShortMap<K> unmodifiableObjectToShortMap(TObjectShortMap<K> map) {
        return new TUnmodifiableObjectShortMap<> (map);
    }

    /**
     * DoubleList has both synchronized and unmodifiable factories, and each one tests
     * RandomAccess.
     */
    public static DoubleList synchronizedList(DoubleList list) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessDoubleList(list) :
           new SynchronizedDoubleList(list));
    }

    public static TLongDoubleMap synchronizedLongToDoubleMap(TLongDoubleMap map) {
        return new TSynchronizedLongDoubleMap(map);
    }

    public static TByteFloatMap unmodifiableByteToFloatMap(TByteFloatMap map) {
        return new TUnmodifiableByteFloatMap(map);
    }

    public static TShortByteMap unmodifiableShortToByteMap(TShortByteMap map) {
        return new TUnmodifiableShortByteMap(map);
    }

    /**
     * Package-private DoubleList overload that forwards the lock to either wrapper.
     */
    static DoubleList synchronizedList(DoubleList list, Object lock) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessDoubleList(list, lock) :
           new SynchronizedDoubleList(list, lock));
    }

    public static TLongFloatMap synchronizedLongToFloatMap(TLongFloatMap map) {
        return new TSynchronizedLongFloatMap(map);
    }

    public static TByteIntMap unmodifiableByteToIntMap(TByteIntMap map) {
        return new TUnmodifiableByteIntMap(map);
    }

    public static TShortCharMap unmodifiableShortToCharMap(TShortCharMap map) {
        return new TUnmodifiableShortCharMap(map);
    }

    /**
     * A TFloatList implementing RandomAccess gets TSynchronizedRandomAccessFloatList; anything
     * else gets TSynchronizedFloatList.
     */
    public static TFloatList synchronizedList(TFloatList list) {
        return ((list) instanceof RandomAccess?
           new TSynchronizedRandomAccessFloatList(list) :
           new TSynchronizedFloatList(list));
    }

    public static TLongIntMap synchronizedLongToIntMap(TLongIntMap map) {
        return new TSynchronizedLongIntMap(map);
    }

    public static TByteLongMap unmodifiableByteToLongMap(TByteLongMap map) {
        return new TUnmodifiableByteLongMap(map);
    }

    public static TShortDoubleMap unmodifiableShortToDoubleMap(TShortDoubleMap map) {
        return new TUnmodifiableShortDoubleMap(map);
    }

    /**
     * Lock form of the TFloatList factory, with the same branch choice.
     */
    static TFloatList synchronizedList(TFloatList list, Object lock) {
        return ((list) instanceof RandomAccess?
           new TSynchronizedRandomAccessFloatList(list, lock) :
           new TSynchronizedFloatList(list, lock));
    }

    public static TLongLongMap synchronizedLongToLongMap(TLongLongMap map) {
        return new TSynchronizedLongLongMap(map);
    }

    public static <V> TByteObjectMap<V> unmodifiableByteToObjectMap(TByteObjectMap<V> map) {
        return new TUnmodifiableByteObjectMap<> (map);
    }

    public static TShortFloatMap unmodifiableShortToFloatMap(TShortFloatMap map) {
        return new TUnmodifiableShortFloatMap(map);
    }

    /**
     * The RandomAccess test picks between the two TSynchronized int list classes.
     */
    public static TIntList synchronizedList(TIntList list) {
        return ((list) instanceof RandomAccess?
           new TSynchronizedRandomAccessIntList(list) :
           new TSynchronizedIntList(list));
    }

    public static <V> TLongObjectMap<V> synchronizedLongToObjectMap(TLongObjectMap<V> map) {
        return new TSynchronizedLongObjectMap<> (map);
    }

    public static TByteShortMap unmodifiableByteToShortMap(TByteShortMap map) {
        return new TUnmodifiableByteShortMap(map);
    }

    public static TShortIntMap unmodifiableShortToIntMap(TShortIntMap map) {
        return new TUnmodifiableShortIntMap(map);
    }

    /**
     * Lock variant of the TIntList factory.
     */
    static TIntList synchronizedList(TIntList list, Object lock) {
        return ((list) instanceof RandomAccess?
           new TSynchronizedRandomAccessIntList(list, lock) :
           new TSynchronizedIntList(list, lock));
    }

    public static TLongShortMap synchronizedLongToShortMap(TLongShortMap map) {
        return new TSynchronizedLongShortMap(map);
    }

    public static TCharByteMap unmodifiableCharToByteMap(TCharByteMap map) {
        return new TUnmodifiableCharByteMap(map);
    }

    public static TShortLongMap unmodifiableShortToLongMap(TShortLongMap map) {
        return new TUnmodifiableShortLongMap(map);
    }

    /**
     * A null or non-RandomAccess TLongList gets TSynchronizedLongList.
     */
    public static TLongList synchronizedList(TLongList list) {
        return ((list) instanceof RandomAccess?
           new TSynchronizedRandomAccessLongList(list) :
           new TSynchronizedLongList(list));
    }

    /**
     * Takes ObjectByteMap and wraps it in SynchronizedObjectByteMap, with K inferred by the
     * diamond.
     */
    public static <K> ObjectByteMap<K> synchronizedObjectToByteMap(ObjectByteMap<K> map) {
        return new SynchronizedObjectByteMap<> (map);
    }

    public static TCharCharMap unmodifiableCharToCharMap(TCharCharMap map) {
        return new TUnmodifiableCharCharMap(map);
    }

    public static <V> TShortObjectMap<V> unmodifiableShortToObjectMap(TShortObjectMap<V> map) {
        return new TUnmodifiableShortObjectMap<> (map);
    }

    /**
     * Lock form of the TLongList factory; it forwards the same lock on both branches.
     */
    static TLongList synchronizedList(TLongList list, Object lock) {
        return ((list) instanceof RandomAccess?
           new TSynchronizedRandomAccessLongList(list, lock) :
           new TSynchronizedLongList(list, lock));
    }

    public static <K> TObjectCharMap<K> synchronizedObjectToCharMap(TObjectCharMap<K> map) {
        return new TSynchronizedObjectCharMap<> (map);
    }

    public static TCharDoubleMap unmodifiableCharToDoubleMap(TCharDoubleMap map) {
        return new TUnmodifiableCharDoubleMap(map);
    }

    /**
     * The last factory; like the other map factories it makes one new wrapper per call and does no
     * checks.
     */
    public static TShortShortMap unmodifiableShortToShortMap(TShortShortMap map) {
        return new TUnmodifiableShortShortMap(map);
    }
}
