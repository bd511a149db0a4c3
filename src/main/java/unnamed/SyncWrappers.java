package unnamed;

import java.util.RandomAccess;

/*
  Static factories for synchronized and unmodifiable views of the
  primitive containers, lists and maps.
*/
public class SyncWrappers {

    /**
     * The private constructor means no instances are ever made. None of the factories keep state,
     * so every call returns a new wrapper, and wrapping the same container twice gives two
     * distinct objects.
     */
    private SyncWrappers() {}

    /**
     * This factory wraps a short list for use from several threads. The wrapper class is chosen by
     * the runtime class of the argument, not by the declared type ShortStorage. A list whose class
     * implements RandomAccess therefore always gets the RandomAccess variant.
     */
    public static ShortStorage synchronizedList(ShortStorage variable) {
        // A null argument fails the instanceof test, so null goes to the SynchronizedShortList
        // constructor, not the RandomAccess one. What happens after that is up to that
        // constructor.
        return ((variable) instanceof RandomAccess?
           new SynchronizedRandomAccessList(variable) :
           new SynchronizedShortList(variable));
    }

    /**
     * The diamond carries the key type K through, so the caller gets back an ObjectToDoubleMap
     * with the same K and needs no cast. Every generic factory here works the same way, with V as
     * the value type of the ToObjectMap wrappers.
     */
    public static <K> ObjectToDoubleMap<K> synchronizedObjectToDoubleMap(ObjectToDoubleMap<K> map) {
        return new SynchronizedObjectToDoubleMap<> (map);
    }

    /**
     * The unmodifiable factories pass the container straight to the wrapper constructor. This
     * method neither checks for null nor copies entries, so both are left to that constructor.
     */
    public static CharToFloatMap unmodifiableCharToFloatMap(CharToFloatMap map) {
        return new UnmodifiableCharToFloatMap(map);
    }

    /**
     * Each set type has an unmodifiable factory and a synchronized one, built in the same way as
     * the map factories.
     */
    public static ByteUniqueContainer unmodifiableByteUniqueContainer(ByteUniqueContainer set) {
        return new UnmodifiableByteUniqueContainer(set);
    }

    /**
     * This package-private overload takes the lock object from the caller instead of leaving the
     * choice to the wrapper constructor. Its RandomAccess test must match the public overload
     * above. Otherwise the same list would get a different wrapper class depending on which
     * overload was called.
     */
    static ShortStorage synchronizedList(ShortStorage variable, Object lock) {
        return ((variable) instanceof RandomAccess?
           new SynchronizedRandomAccessList(variable, lock) :
           new SynchronizedShortList(variable, lock));
    }

    public static <K> ObjectToFloatMap<K> synchronizedObjectToFloatMap(ObjectToFloatMap<K> map) {
        return new SynchronizedObjectToFloatMap<> (map);
    }

    public static CharToIntMap unmodifiableCharToIntMap(CharToIntMap map) {
        return new UnmodifiableCharToIntMap(map);
    }

    public static CharUniqueContainer unmodifiableCharUniqueContainer(CharUniqueContainer set) {
        return new UnmodifiableCharUniqueContainer(set);
    }

    /**
     * Map wrappers come only in a one-argument form. No factory in this class lets any caller, in
     * this package or outside it, supply a lock for a map.
     */
    public static ByteToByteMap synchronizedByteToByteMap(ByteToByteMap map) {
        return new SynchronizedByteToByteMap(map);
    }

    public static <K> ObjectToIntMap<K> synchronizedObjectToIntMap(ObjectToIntMap<K> map) {
        return new SynchronizedObjectToIntMap<> (map);
    }

    public static CharToLongMap unmodifiableCharToLongMap(CharToLongMap map) {
        return new UnmodifiableCharToLongMap(map);
    }

    public static DoubleUniqueContainer unmodifiableDoubleUniqueContainer(DoubleUniqueContainer set) {
        return new UnmodifiableDoubleUniqueContainer(set);
    }

    public static ByteToCharMap synchronizedByteToCharMap(ByteToCharMap map) {
        return new SynchronizedByteToCharMap(map);
    }

    public static <K> ObjectToLongMap<K> synchronizedObjectToLongMap(ObjectToLongMap<K> map) {
        return new SynchronizedObjectToLongMap<> (map);
    }

    public static <V> CharToObjectMap<V> unmodifiableCharToObjectMap(CharToObjectMap<V> map) {
        return new UnmodifiableCharToObjectMap<> (map);
    }

    public static FloatUniqueContainer unmodifiableFloatUniqueContainer(FloatUniqueContainer set) {
        return new UnmodifiableFloatUniqueContainer(set);
    }

    public static ByteToDoubleMap synchronizedByteToDoubleMap(ByteToDoubleMap map) {
        return new SynchronizedByteToDoubleMap(map);
    }

    public static <K> ObjectToShortMap<K> synchronizedObjectToShortMap(ObjectToShortMap<K> map) {
        return new SynchronizedObjectToShortMap<> (map);
    }

    public static CharToShortMap unmodifiableCharToShortMap(CharToShortMap map) {
        return new UnmodifiableCharToShortMap(map);
    }

    public static IntUniqueContainer unmodifiableIntUniqueContainer(IntUniqueContainer set) {
        return new UnmodifiableIntUniqueContainer(set);
    }

    public static ByteToFloatMap synchronizedByteToFloatMap(ByteToFloatMap map) {
        return new SynchronizedByteToFloatMap(map);
    }

    /**
     * As with the others, the key and value primitive types must match exactly. A ShortToByteMap
     * argument only reaches the short-to-byte wrapper.
     */
    public static ShortToByteMap synchronizedShortToByteMap(ShortToByteMap map) {
        return new SynchronizedShortToByteMap(map);
    }

    public static DoubleToByteMap unmodifiableDoubleToByteMap(DoubleToByteMap map) {
        return new UnmodifiableDoubleToByteMap(map);
    }

    public static LongUniqueContainer unmodifiableLongUniqueContainer(LongUniqueContainer set) {
        return new UnmodifiableLongUniqueContainer(set);
    }

    public static ByteToIntMap synchronizedByteToIntMap(ByteToIntMap map) {
        return new SynchronizedByteToIntMap(map);
    }

    public static ShortToCharMap synchronizedShortToCharMap(ShortToCharMap map) {
        return new SynchronizedShortToCharMap(map);
    }

    public static DoubleToCharMap unmodifiableDoubleToCharMap(DoubleToCharMap map) {
        return new UnmodifiableDoubleToCharMap(map);
    }

    public static ShortUniqueContainer unmodifiableShortUniqueContainer(ShortUniqueContainer set) {
        return new UnmodifiableShortUniqueContainer(set);
    }

    public static ByteToLongMap synchronizedByteToLongMap(ByteToLongMap map) {
        return new SynchronizedByteToLongMap(map);
    }

    public static ShortToDoubleMap synchronizedShortToDoubleMap(ShortToDoubleMap map) {
        return new SynchronizedShortToDoubleMap(map);
    }

    public static DoubleToDoubleMap unmodifiableDoubleToDoubleMap(DoubleToDoubleMap map) {
        return new UnmodifiableDoubleToDoubleMap(map);
    }

    public static <V> ByteToObjectMap<V> synchronizedByteToObjectMap(ByteToObjectMap<V> map) {
        return new SynchronizedByteToObjectMap<> (map);
    }

    public static ShortToFloatMap synchronizedShortToFloatMap(ShortToFloatMap map) {
        return new SynchronizedShortToFloatMap(map);
    }

    public static DoubleToFloatMap unmodifiableDoubleToFloatMap(DoubleToFloatMap map) {
        return new UnmodifiableDoubleToFloatMap(map);
    }

    public static ByteToShortMap synchronizedByteToShortMap(ByteToShortMap map) {
        return new SynchronizedByteToShortMap(map);
    }

    public static ShortToIntMap synchronizedShortToIntMap(ShortToIntMap map) {
        return new SynchronizedShortToIntMap(map);
    }

    public static DoubleToIntMap unmodifiableDoubleToIntMap(DoubleToIntMap map) {
        return new UnmodifiableDoubleToIntMap(map);
    }

    public static CharToByteMap synchronizedCharToByteMap(CharToByteMap map) {
        return new SynchronizedCharToByteMap(map);
    }

    public static ShortToLongMap synchronizedShortToLongMap(ShortToLongMap map) {
        return new SynchronizedShortToLongMap(map);
    }

    public static DoubleToLongMap unmodifiableDoubleToLongMap(DoubleToLongMap map) {
        return new UnmodifiableDoubleToLongMap(map);
    }

    public static CharToCharMap synchronizedCharToCharMap(CharToCharMap map) {
        return new SynchronizedCharToCharMap(map);
    }

    public static <V> ShortToObjectMap<V> synchronizedShortToObjectMap(ShortToObjectMap<V> map) {
        return new SynchronizedShortToObjectMap<> (map);
    }

    public static <V> DoubleToObjectMap<V> unmodifiableDoubleToObjectMap(DoubleToObjectMap<V> map) {
        return new UnmodifiableDoubleToObjectMap<> (map);
    }

    public static CharToDoubleMap synchronizedCharToDoubleMap(CharToDoubleMap map) {
        return new SynchronizedCharToDoubleMap(map);
    }

    public static ShortToShortMap synchronizedShortToShortMap(ShortToShortMap map) {
        return new SynchronizedShortToShortMap(map);
    }

    public static DoubleToShortMap unmodifiableDoubleToShortMap(DoubleToShortMap map) {
        return new UnmodifiableDoubleToShortMap(map);
    }

    public static CharToFloatMap synchronizedCharToFloatMap(CharToFloatMap map) {
        return new SynchronizedCharToFloatMap(map);
    }

    /**
     * Sets, lists and plain containers come in two forms: a public one-argument form, and a
     * package-private form that also takes a lock. The lock forms sit next to their public
     * partners further down.
     */
    public static ByteUniqueContainer synchronizedByteUniqueContainer(ByteUniqueContainer set) {
        return new SynchronizedByteUniqueContainer(set);
    }

    public static FloatToByteMap unmodifiableFloatToByteMap(FloatToByteMap map) {
        return new UnmodifiableFloatToByteMap(map);
    }

    public static CharToIntMap synchronizedCharToIntMap(CharToIntMap map) {
        return new SynchronizedCharToIntMap(map);
    }

    /**
     * This form is not public, so only code in this package can choose the lock object. Outside
     * callers can only use the one-argument form above.
     */
    static ByteUniqueContainer synchronizedByteUniqueContainer(ByteUniqueContainer set, Object lock) {
        return new SynchronizedByteUniqueContainer(set, lock);
    }

    public static FloatToCharMap unmodifiableFloatToCharMap(FloatToCharMap map) {
        return new UnmodifiableFloatToCharMap(map);
    }

    public static CharToLongMap synchronizedCharToLongMap(CharToLongMap map) {
        return new SynchronizedCharToLongMap(map);
    }

    public static CharUniqueContainer synchronizedCharUniqueContainer(CharUniqueContainer set) {
        return new SynchronizedCharUniqueContainer(set);
    }

    public static FloatToDoubleMap unmodifiableFloatToDoubleMap(FloatToDoubleMap map) {
        return new UnmodifiableFloatToDoubleMap(map);
    }

    public static <V> CharToObjectMap<V> synchronizedCharToObjectMap(CharToObjectMap<V> map) {
        return new SynchronizedCharToObjectMap<> (map);
    }

    static CharUniqueContainer synchronizedCharUniqueContainer(CharUniqueContainer set, Object lock) {
        return new SynchronizedCharUniqueContainer(set, lock);
    }

    public static FloatToFloatMap unmodifiableFloatToFloatMap(FloatToFloatMap map) {
        return new UnmodifiableFloatToFloatMap(map);
    }

    public static CharToShortMap synchronizedCharToShortMap(CharToShortMap map) {
        return new SynchronizedCharToShortMap(map);
    }

    public static DoubleUniqueContainer synchronizedDoubleUniqueContainer(DoubleUniqueContainer set) {
        return new SynchronizedDoubleUniqueContainer(set);
    }

    public static FloatToIntMap unmodifiableFloatToIntMap(FloatToIntMap map) {
        return new UnmodifiableFloatToIntMap(map);
    }

    public static DoubleToByteMap synchronizedDoubleToByteMap(DoubleToByteMap map) {
        return new SynchronizedDoubleToByteMap(map);
    }

    static DoubleUniqueContainer synchronizedDoubleUniqueContainer(DoubleUniqueContainer set, Object lock) {
        return new SynchronizedDoubleUniqueContainer(set, lock);
    }

    public static FloatToLongMap unmodifiableFloatToLongMap(FloatToLongMap map) {
        return new UnmodifiableFloatToLongMap(map);
    }

    public static DoubleToCharMap synchronizedDoubleToCharMap(DoubleToCharMap map) {
        return new SynchronizedDoubleToCharMap(map);
    }

    public static FloatUniqueContainer synchronizedFloatUniqueContainer(FloatUniqueContainer set) {
        return new SynchronizedFloatUniqueContainer(set);
    }

    public static <V> FloatToObjectMap<V> unmodifiableFloatToObjectMap(FloatToObjectMap<V> map) {
        return new UnmodifiableFloatToObjectMap<> (map);
    }

    public static DoubleToDoubleMap synchronizedDoubleToDoubleMap(DoubleToDoubleMap map) {
        return new SynchronizedDoubleToDoubleMap(map);
    }

    static FloatUniqueContainer synchronizedFloatUniqueContainer(FloatUniqueContainer set, Object lock) {
        return new SynchronizedFloatUniqueContainer(set, lock);
    }

    public static FloatToShortMap unmodifiableFloatToShortMap(FloatToShortMap map) {
        return new UnmodifiableFloatToShortMap(map);
    }

    public static DoubleToFloatMap synchronizedDoubleToFloatMap(DoubleToFloatMap map) {
        return new SynchronizedDoubleToFloatMap(map);
    }

    public static IntUniqueContainer synchronizedIntUniqueContainer(IntUniqueContainer set) {
        return new SynchronizedIntUniqueContainer(set);
    }

    public static IntToByteMap unmodifiableIntToByteMap(IntToByteMap map) {
        return new UnmodifiableIntToByteMap(map);
    }

    public static DoubleToIntMap synchronizedDoubleToIntMap(DoubleToIntMap map) {
        return new SynchronizedDoubleToIntMap(map);
    }

    static IntUniqueContainer synchronizedIntUniqueContainer(IntUniqueContainer set, Object lock) {
        return new SynchronizedIntUniqueContainer(set, lock);
    }

    public static IntToCharMap unmodifiableIntToCharMap(IntToCharMap map) {
        return new UnmodifiableIntToCharMap(map);
    }

    public static DoubleToLongMap synchronizedDoubleToLongMap(DoubleToLongMap map) {
        return new SynchronizedDoubleToLongMap(map);
    }

    public static LongUniqueContainer synchronizedLongUniqueContainer(LongUniqueContainer set) {
        return new SynchronizedLongUniqueContainer(set);
    }

    public static IntToDoubleMap unmodifiableIntToDoubleMap(IntToDoubleMap map) {
        return new UnmodifiableIntToDoubleMap(map);
    }

    public static <V> DoubleToObjectMap<V> synchronizedDoubleToObjectMap(DoubleToObjectMap<V> map) {
        return new SynchronizedDoubleToObjectMap<> (map);
    }

    static LongUniqueContainer synchronizedLongUniqueContainer(LongUniqueContainer set, Object lock) {
        return new SynchronizedLongUniqueContainer(set, lock);
    }

    public static IntToFloatMap unmodifiableIntToFloatMap(IntToFloatMap map) {
        return new UnmodifiableIntToFloatMap(map);
    }

    public static DoubleToShortMap synchronizedDoubleToShortMap(DoubleToShortMap map) {
        return new SynchronizedDoubleToShortMap(map);
    }

    public static ShortUniqueContainer synchronizedShortUniqueContainer(ShortUniqueContainer set) {
        return new SynchronizedShortUniqueContainer(set);
    }

    public static IntToIntMap unmodifiableIntToIntMap(IntToIntMap map) {
        return new UnmodifiableIntToIntMap(map);
    }

    /**
     * The plain containers have no RandomAccess split, unlike the Storage lists. One wrapper class
     * serves every argument, whatever its runtime class.
     */
    public static ByteContainer synchronizedByteContainer(ByteContainer collection) {
        return new SynchronizedByteContainer(collection);
    }

    public static FloatToByteMap synchronizedFloatToByteMap(FloatToByteMap map) {
        return new SynchronizedFloatToByteMap(map);
    }

    static ShortUniqueContainer synchronizedShortUniqueContainer(ShortUniqueContainer set, Object lock) {
        return new SynchronizedShortUniqueContainer(set, lock);
    }

    public static IntToLongMap unmodifiableIntToLongMap(IntToLongMap map) {
        return new UnmodifiableIntToLongMap(map);
    }

    /**
     * The lock is passed through unchanged and never checked here, so any lock rules belong to the
     * SynchronizedByteContainer constructor.
     */
    static ByteContainer synchronizedByteContainer(ByteContainer collection, Object lock) {
        return new SynchronizedByteContainer(collection, lock);
    }

    public static FloatToCharMap synchronizedFloatToCharMap(FloatToCharMap map) {
        return new SynchronizedFloatToCharMap(map);
    }

    public static ByteContainer unmodifiableByteContainer(ByteContainer collection) {
        return new UnmodifiableByteContainer(collection);
    }

    public static <V> IntToObjectMap<V> unmodifiableIntToObjectMap(IntToObjectMap<V> map) {
        return new UnmodifiableIntToObjectMap<> (map);
    }

    public static CharContainer synchronizedCharContainer(CharContainer collection) {
        return new SynchronizedCharContainer(collection);
    }

    public static FloatToDoubleMap synchronizedFloatToDoubleMap(FloatToDoubleMap map) {
        return new SynchronizedFloatToDoubleMap(map);
    }

    public static CharContainer unmodifiableCharContainer(CharContainer collection) {
        return new UnmodifiableCharContainer(collection);
    }

    public static IntToShortMap unmodifiableIntToShortMap(IntToShortMap map) {
        return new UnmodifiableIntToShortMap(map);
    }

    static CharContainer synchronizedCharContainer(CharContainer collection, Object lock) {
        return new SynchronizedCharContainer(collection, lock);
    }

    public static FloatToFloatMap synchronizedFloatToFloatMap(FloatToFloatMap map) {
        return new SynchronizedFloatToFloatMap(map);
    }

    public static DoubleContainer unmodifiableDoubleContainer(DoubleContainer collection) {
        return new UnmodifiableDoubleContainer(collection);
    }

    public static LongToByteMap unmodifiableLongToByteMap(LongToByteMap map) {
        return new UnmodifiableLongToByteMap(map);
    }

    public static DoubleContainer synchronizedDoubleContainer(DoubleContainer collection) {
        return new SynchronizedDoubleContainer(collection);
    }

    public static FloatToIntMap synchronizedFloatToIntMap(FloatToIntMap map) {
        return new SynchronizedFloatToIntMap(map);
    }

    public static FloatContainer unmodifiableFloatContainer(FloatContainer collection) {
        return new UnmodifiableFloatContainer(collection);
    }

    public static LongToCharMap unmodifiableLongToCharMap(LongToCharMap map) {
        return new UnmodifiableLongToCharMap(map);
    }

    static DoubleContainer synchronizedDoubleContainer(DoubleContainer collection, Object lock) {
        return new SynchronizedDoubleContainer(collection, lock);
    }

    public static FloatToLongMap synchronizedFloatToLongMap(FloatToLongMap map) {
        return new SynchronizedFloatToLongMap(map);
    }

    public static IntContainer unmodifiableIntContainer(IntContainer collection) {
        return new UnmodifiableIntContainer(collection);
    }

    public static LongToDoubleMap unmodifiableLongToDoubleMap(LongToDoubleMap map) {
        return new UnmodifiableLongToDoubleMap(map);
    }

    public static FloatContainer synchronizedFloatContainer(FloatContainer collection) {
        return new SynchronizedFloatContainer(collection);
    }

    public static <V> FloatToObjectMap<V> synchronizedFloatToObjectMap(FloatToObjectMap<V> map) {
        return new SynchronizedFloatToObjectMap<> (map);
    }

    public static LongContainer unmodifiableLongContainer(LongContainer collection) {
        return new UnmodifiableLongContainer(collection);
    }

    public static LongToFloatMap unmodifiableLongToFloatMap(LongToFloatMap map) {
        return new UnmodifiableLongToFloatMap(map);
    }

    static FloatContainer synchronizedFloatContainer(FloatContainer collection, Object lock) {
        return new SynchronizedFloatContainer(collection, lock);
    }

    public static FloatToShortMap synchronizedFloatToShortMap(FloatToShortMap map) {
        return new SynchronizedFloatToShortMap(map);
    }

    public static ShortContainer unmodifiableShortContainer(ShortContainer collection) {
        return new UnmodifiableShortContainer(collection);
    }

    public static LongToIntMap unmodifiableLongToIntMap(LongToIntMap map) {
        return new UnmodifiableLongToIntMap(map);
    }

    public static IntContainer synchronizedIntContainer(IntContainer collection) {
        return new SynchronizedIntContainer(collection);
    }

    public static IntToByteMap synchronizedIntToByteMap(IntToByteMap map) {
        return new SynchronizedIntToByteMap(map);
    }

    /**
     * unmodifiableList is overloaded for each primitive Storage type. The compiler picks the
     * overload from the static type of the argument. An argument whose static type matches none of
     * them does not compile, and one that matches two is ambiguous.
     */
    public static ByteStorage unmodifiableList(ByteStorage list) {
        // This uses the same runtime RandomAccess test as the synchronized list factories. A
        // read-only wrapper and a synchronized wrapper of the same list therefore always fall on
        // the same side of the split.
        return ((list) instanceof RandomAccess?
           new UnmodifiableRandomAccessByteList(list) :
           new UnmodifiableByteList(list));
    }

    public static LongToLongMap unmodifiableLongToLongMap(LongToLongMap map) {
        return new UnmodifiableLongToLongMap(map);
    }

    static IntContainer synchronizedIntContainer(IntContainer collection, Object lock) {
        return new SynchronizedIntContainer(collection, lock);
    }

    public static IntToCharMap synchronizedIntToCharMap(IntToCharMap map) {
        return new SynchronizedIntToCharMap(map);
    }

    public static CharStorage unmodifiableList(CharStorage list) {
        return ((list) instanceof RandomAccess?
           new UnmodifiableRandomAccessCharList(list) :
           new UnmodifiableCharList(list));
    }

    public static <V> LongToObjectMap<V> unmodifiableLongToObjectMap(LongToObjectMap<V> map) {
        return new UnmodifiableLongToObjectMap<> (map);
    }

    public static LongContainer synchronizedLongContainer(LongContainer collection) {
        return new SynchronizedLongContainer(collection);
    }

    public static IntToDoubleMap synchronizedIntToDoubleMap(IntToDoubleMap map) {
        return new SynchronizedIntToDoubleMap(map);
    }

    public static DoubleStorage unmodifiableList(DoubleStorage list) {
        return ((list) instanceof RandomAccess?
           new UnmodifiableRandomAccessDoubleList(list) :
           new UnmodifiableDoubleList(list));
    }

    public static LongToShortMap unmodifiableLongToShortMap(LongToShortMap map) {
        return new UnmodifiableLongToShortMap(map);
    }

    static LongContainer synchronizedLongContainer(LongContainer collection, Object lock) {
        return new SynchronizedLongContainer(collection, lock);
    }

    public static IntToFloatMap synchronizedIntToFloatMap(IntToFloatMap map) {
        return new SynchronizedIntToFloatMap(map);
    }

    public static FloatStorage unmodifiableList(FloatStorage list) {
        return ((list) instanceof RandomAccess?
           new UnmodifiableRandomAccessFloatList(list) :
           new UnmodifiableFloatList(list));
    }

    public static <K> ObjectToByteMap<K> unmodifiableObjectToByteMap(ObjectToByteMap<K> map) {
        return new UnmodifiableObjectToByteMap<> (map);
    }

    public static ShortContainer synchronizedShortContainer(ShortContainer collection) {
        return new SynchronizedShortContainer(collection);
    }

    public static IntToIntMap synchronizedIntToIntMap(IntToIntMap map) {
        return new SynchronizedIntToIntMap(map);
    }

    public static IntStorage unmodifiableList(IntStorage list) {
        return ((list) instanceof RandomAccess?
           new UnmodifiableRandomAccessIntList(list) :
           new UnmodifiableIntList(list));
    }

    public static <K> ObjectToCharMap<K> unmodifiableObjectToCharMap(ObjectToCharMap<K> map) {
        return new UnmodifiableObjectToCharMap<> (map);
    }

    static ShortContainer synchronizedShortContainer(ShortContainer collection, Object lock) {
        return new SynchronizedShortContainer(collection, lock);
    }

    public static IntToLongMap synchronizedIntToLongMap(IntToLongMap map) {
        return new SynchronizedIntToLongMap(map);
    }

    public static LongStorage unmodifiableList(LongStorage list) {
        return ((list) instanceof RandomAccess?
           new UnmodifiableRandomAccessLongList(list) :
           new UnmodifiableLongList(list));
    }

    public static <K> ObjectToDoubleMap<K> unmodifiableObjectToDoubleMap(ObjectToDoubleMap<K> map) {
        return new UnmodifiableObjectToDoubleMap<> (map);
    }

    /**
     * This method and synchronizedList(ShortStorage) at the top differ only in element type and
     * parameter name. The dispatch rule is identical, and a change to one should be made to every
     * Storage overload.
     */
    public static ByteStorage synchronizedList(ByteStorage list) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessByteList(list) :
           new SynchronizedByteList(list));
    }

    public static <V> IntToObjectMap<V> synchronizedIntToObjectMap(IntToObjectMap<V> map) {
        return new SynchronizedIntToObjectMap<> (map);
    }

    public static ShortStorage unmodifiableList(ShortStorage list) {
        return ((list) instanceof RandomAccess?
           new UnmodifiableRandomAccessShortList(list) :
           new UnmodifiableShortList(list));
    }

    public static <K> ObjectToFloatMap<K> unmodifiableObjectToFloatMap(ObjectToFloatMap<K> map) {
        return new UnmodifiableObjectToFloatMap<> (map);
    }

    /**
     * Both branches pass the same two arguments, list and lock. Whichever wrapper class the
     * RandomAccess test picks must therefore accept that constructor shape.
     */
    static ByteStorage synchronizedList(ByteStorage list, Object lock) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessByteList(list, lock) :
           new SynchronizedByteList(list, lock));
    }

    public static IntToShortMap synchronizedIntToShortMap(IntToShortMap map) {
        return new SynchronizedIntToShortMap(map);
    }

    /**
     * The unmodifiable and synchronized factories for one map type sit apart in this file, but
     * they take and return the same interface. A caller can swap one for the other without
     * changing types.
     */
    public static ByteToByteMap unmodifiableByteToByteMap(ByteToByteMap map) {
        return new UnmodifiableByteToByteMap(map);
    }

    public static <K> ObjectToIntMap<K> unmodifiableObjectToIntMap(ObjectToIntMap<K> map) {
        return new UnmodifiableObjectToIntMap<> (map);
    }

    public static CharStorage synchronizedList(CharStorage list) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessCharList(list) :
           new SynchronizedCharList(list));
    }

    public static LongToByteMap synchronizedLongToByteMap(LongToByteMap map) {
        return new SynchronizedLongToByteMap(map);
    }

    public static ByteToCharMap unmodifiableByteToCharMap(ByteToCharMap map) {
        return new UnmodifiableByteToCharMap(map);
    }

    public static <K> ObjectToLongMap<K> unmodifiableObjectToLongMap(ObjectToLongMap<K> map) {
        return new UnmodifiableObjectToLongMap<> (map);
    }

    static CharStorage synchronizedList(CharStorage list, Object lock) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessCharList(list, lock) :
           new SynchronizedCharList(list, lock));
    }

    public static LongToCharMap synchronizedLongToCharMap(LongToCharMap map) {
        return new SynchronizedLongToCharMap(map);
    }

    public static ByteToDoubleMap unmodifiableByteToDoubleMap(ByteToDoubleMap map) {
        return new UnmodifiableByteToDoubleMap(map);
    }

    public static <K> ObjectToShortMap<K> unmodifiableObjectToShortMap(ObjectToShortMap<K> map) {
        return new UnmodifiableObjectToShortMap<> (map);
    }

    /**
     * Like the other list factories, a null list fails instanceof and ends up in the
     * non-RandomAccess wrapper, SynchronizedDoubleList here.
     */
    public static DoubleStorage synchronizedList(DoubleStorage list) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessDoubleList(list) :
           new SynchronizedDoubleList(list));
    }

    public static LongToDoubleMap synchronizedLongToDoubleMap(LongToDoubleMap map) {
        return new SynchronizedLongToDoubleMap(map);
    }

    public static ByteToFloatMap unmodifiableByteToFloatMap(ByteToFloatMap map) {
        return new UnmodifiableByteToFloatMap(map);
    }

    public static ShortToByteMap unmodifiableShortToByteMap(ShortToByteMap map) {
        return new UnmodifiableShortToByteMap(map);
    }

    /**
     * This keeps the same RandomAccess split as the public double overload above, so a shared lock
     * never changes which wrapper class is built.
     */
    static DoubleStorage synchronizedList(DoubleStorage list, Object lock) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessDoubleList(list, lock) :
           new SynchronizedDoubleList(list, lock));
    }

    public static LongToFloatMap synchronizedLongToFloatMap(LongToFloatMap map) {
        return new SynchronizedLongToFloatMap(map);
    }

    public static ByteToIntMap unmodifiableByteToIntMap(ByteToIntMap map) {
        return new UnmodifiableByteToIntMap(map);
    }

    public static ShortToCharMap unmodifiableShortToCharMap(ShortToCharMap map) {
        return new UnmodifiableShortToCharMap(map);
    }

    public static FloatStorage synchronizedList(FloatStorage list) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessFloatList(list) :
           new SynchronizedFloatList(list));
    }

    public static LongToIntMap synchronizedLongToIntMap(LongToIntMap map) {
        return new SynchronizedLongToIntMap(map);
    }

    public static ByteToLongMap unmodifiableByteToLongMap(ByteToLongMap map) {
        return new UnmodifiableByteToLongMap(map);
    }

    public static ShortToDoubleMap unmodifiableShortToDoubleMap(ShortToDoubleMap map) {
        return new UnmodifiableShortToDoubleMap(map);
    }

    static FloatStorage synchronizedList(FloatStorage list, Object lock) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessFloatList(list, lock) :
           new SynchronizedFloatList(list, lock));
    }

    public static LongToLongMap synchronizedLongToLongMap(LongToLongMap map) {
        return new SynchronizedLongToLongMap(map);
    }

    public static <V> ByteToObjectMap<V> unmodifiableByteToObjectMap(ByteToObjectMap<V> map) {
        return new UnmodifiableByteToObjectMap<> (map);
    }

    public static ShortToFloatMap unmodifiableShortToFloatMap(ShortToFloatMap map) {
        return new UnmodifiableShortToFloatMap(map);
    }

    public static IntStorage synchronizedList(IntStorage list) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessIntList(list) :
           new SynchronizedIntList(list));
    }

    public static <V> LongToObjectMap<V> synchronizedLongToObjectMap(LongToObjectMap<V> map) {
        return new SynchronizedLongToObjectMap<> (map);
    }

    public static ByteToShortMap unmodifiableByteToShortMap(ByteToShortMap map) {
        return new UnmodifiableByteToShortMap(map);
    }

    public static ShortToIntMap unmodifiableShortToIntMap(ShortToIntMap map) {
        return new UnmodifiableShortToIntMap(map);
    }

    static IntStorage synchronizedList(IntStorage list, Object lock) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessIntList(list, lock) :
           new SynchronizedIntList(list, lock));
    }

    public static LongToShortMap synchronizedLongToShortMap(LongToShortMap map) {
        return new SynchronizedLongToShortMap(map);
    }

    public static CharToByteMap unmodifiableCharToByteMap(CharToByteMap map) {
        return new UnmodifiableCharToByteMap(map);
    }

    public static ShortToLongMap unmodifiableShortToLongMap(ShortToLongMap map) {
        return new UnmodifiableShortToLongMap(map);
    }

    public static LongStorage synchronizedList(LongStorage list) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessLongList(list) :
           new SynchronizedLongList(list));
    }

    /**
     * A synchronized object-keyed map keeps K through the diamond, just as the unmodifiable
     * object-keyed factories do.
     */
    public static <K> ObjectToByteMap<K> synchronizedObjectToByteMap(ObjectToByteMap<K> map) {
        return new SynchronizedObjectToByteMap<> (map);
    }

    public static CharToCharMap unmodifiableCharToCharMap(CharToCharMap map) {
        return new UnmodifiableCharToCharMap(map);
    }

    public static <V> ShortToObjectMap<V> unmodifiableShortToObjectMap(ShortToObjectMap<V> map) {
        return new UnmodifiableShortToObjectMap<> (map);
    }

    static LongStorage synchronizedList(LongStorage list, Object lock) {
        return ((list) instanceof RandomAccess?
           new SynchronizedRandomAccessLongList(list, lock) :
           new SynchronizedLongList(list, lock));
    }

    public static <K> ObjectToCharMap<K> synchronizedObjectToCharMap(ObjectToCharMap<K> map) {
        return new SynchronizedObjectToCharMap<> (map);
    }

    public static CharToDoubleMap unmodifiableCharToDoubleMap(CharToDoubleMap map) {
        return new UnmodifiableCharToDoubleMap(map);
    }

    public static ShortToShortMap unmodifiableShortToShortMap(ShortToShortMap map) {
        return new UnmodifiableShortToShortMap(map);
    }
}
