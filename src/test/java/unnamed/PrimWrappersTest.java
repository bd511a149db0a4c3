package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

import org.junit.Test;

import gnu.trove.map.TIntIntMap;
import gnu.trove.map.hash.TIntIntHashMap;
import gnu.trove.set.TShortSet;
import gnu.trove.set.hash.TShortHashSet;

/**
 * The wrappers and Map views of the primitive collections, over collections handed in by their
 * caller (here: proxies that record what reaches them).
 */
public class PrimWrappersTest {
    /** A short list as a caller hands it in: values in an ArrayList, -1 standing for "no entry". */
    private static ShortStorage shortList(List<Short> values, Object mutex, List<String> unlocked, boolean randomAccess) {
        Class<?>[] types = randomAccess ? new Class<?>[] {ShortStorage.class, RandomAccess.class} : new Class<?>[] {ShortStorage.class};
        return (ShortStorage) Proxy.newProxyInstance(ShortStorage.class.getClassLoader(), types, (proxy, m, a) -> {
            if (!m.getName().equals("first") && !Thread.holdsLock(mutex)) {
                unlocked.add(m.getName());
            }
            switch (m.getName()) {
                case "first": return (short) -1;
                case "size": return values.size();
                case "get": return values.get((Integer) a[0]);
                case "setValue": values.add((Integer) a[0], (Short) a[1]); return null;
                case "swapValue": return values.set((Integer) a[0], (Short) a[1]);
                case "removeAt": return values.remove((int) (Integer) a[0]);
                case "addValue": values.add((Short) a[0]); return null;
                case "containsValue": return values.contains(a[0]);
                case "subList": return shortList(values.subList((Integer) a[0], (Integer) a[1]), mutex, unlocked, randomAccess);
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == a[0];
                default: throw new AssertionError("not expected: " + m.getName());
            }
        });
    }

    @Test
    public void synchronizedShortListRunsEveryCallUnderItsMutexAndSharesItWithSubLists() {
        Object mutex = new Object();
        List<String> unlocked = new ArrayList<>();
        List<Short> values = new ArrayList<>();
        SynchronizedShortList list = new SynchronizedShortList(shortList(values, mutex, unlocked, false), mutex);

        list.addValue((short) 4);
        list.addValue((short) 5);
        list.addValue((short) 6);
        assertEquals(5, list.get(1));
        assertTrue(list.containsValue((short) 6));
        ShortStorage tail = list.subList(1, 3);
        assertTrue(tail instanceof SynchronizedShortList);
        assertFalse(tail instanceof RandomAccess);
        assertEquals(2, tail.size());
        assertEquals(6, tail.get(1));
        assertTrue("called without the lock: " + unlocked, unlocked.isEmpty());

        // a RandomAccess list keeps its kind in sub-lists, under the same lock
        SynchronizedRandomAccessList random = new SynchronizedRandomAccessList(shortList(values, mutex, unlocked, true), mutex);
        ShortStorage view = random.subList(0, 2);
        assertTrue(view instanceof SynchronizedRandomAccessList);
        assertEquals(4, view.get(0));
        assertTrue("called without the lock: " + unlocked, unlocked.isEmpty());
    }

    @Test
    public void sentinelListReadsTheNoEntryValueAsNullAndWritesThrough() {
        Object mutex = new Object();
        List<Short> values = new ArrayList<>();
        SentinelShortList list = new SentinelShortList(
                new SynchronizedShortList(shortList(values, mutex, new ArrayList<>(), false), mutex));

        list.add((short) 7);
        list.add(0, (short) -1);
        list.add((short) 8);
        assertEquals(Arrays.asList((short) -1, (short) 7, (short) 8), values);
        assertEquals(Arrays.asList(null, (short) 7, (short) 8), new ArrayList<>(list));
        assertEquals(Short.valueOf((short) 8), list.set(2, (short) 9));
        assertNull(list.set(0, (short) 3));
        assertEquals(Short.valueOf((short) 7), list.remove(1));
        assertEquals(Arrays.asList((short) 3, (short) 9), values);
    }

    /** A byte list that records the calls reaching it. */
    private static ByteList byteList(List<String> calls, boolean randomAccess) {
        Class<?>[] types = randomAccess ? new Class<?>[] {ByteList.class, RandomAccess.class} : new Class<?>[] {ByteList.class};
        return (ByteList) Proxy.newProxyInstance(ByteList.class.getClassLoader(), types, (proxy, m, a) -> {
            calls.add(m.getName());
            switch (m.getName()) {
                case "size": return 2;
                case "get": return (byte) (10 + (Integer) a[0]);
                case "contains": return (Byte) a[0] == 11;
                case "subList": return byteList(calls, randomAccess);
                case "iterator": return new ByteIterator() {
                    int i;

                    @Override
                    public boolean hasNext() {
                        return i < 2;
                    }

                    @Override
                    public byte next() {
                        return (byte) (10 + i++);
                    }

                    @Override
                    public void remove() {
                        calls.add("iterator.remove");
                    }
                };
                default: return null;
            }
        });
    }

    @Test
    public void unmodifiableByteViewsReadThroughAndRefuseEveryChange() {
        List<String> calls = new ArrayList<>();
        ByteList list = byteList(calls, false);
        List<Runnable> changes = new ArrayList<>();
        UnmodifiableByteList view = new UnmodifiableByteList(list);
        changes.add(() -> view.add2((byte) 1));
        changes.add(() -> view.insertAt(0, (byte) 1));
        changes.add(() -> view.set(0, (byte) 1));
        changes.add(() -> view.removeAt(0));
        changes.add(() -> view.remove2((byte) 1));
        changes.add(() -> view.sort());
        changes.add(() -> view.clear());
        changes.add(() -> view.transformValues(v -> v));
        UnmodifiableByteSet set = new UnmodifiableByteSet((ByteSet) Proxy.newProxyInstance(ByteSet.class.getClassLoader(),
                new Class<?>[] {ByteSet.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return m.getName().equals("iterator") ? list.iterator() : null;
                }));
        changes.add(() -> set.add2((byte) 1));
        changes.add(() -> set.addArray(new byte[] {1}));
        changes.add(() -> set.retainAll(Arrays.asList((byte) 1)));
        changes.add(() -> {
            ByteIterator it = set.iterator();
            it.next();
            it.remove();
        });
        changes.add(() -> view.subList(0, 1).fill((byte) 0));
        for (Runnable change : changes) {
            try {
                change.run();
                fail("a change went through");
            } catch (UnsupportedOperationException expected) {
            }
        }
        assertTrue("a change reached the collection: " + calls,
                calls.stream().allMatch(c -> c.equals("iterator") || c.equals("subList")));

        calls.clear();
        assertEquals(11, view.get(1));
        assertTrue(view.contains((byte) 11));
        assertEquals(Arrays.asList("get", "contains"), calls);
        ByteIterator it = view.iterator();
        assertEquals(10, it.next());
        assertEquals(11, it.next());
        assertFalse(it.hasNext());

        ByteList randomView = new UnmodifiableRandomAccessByteList(byteList(calls, true)).subList(0, 1);
        assertTrue(randomView instanceof UnmodifiableRandomAccessByteList);
    }

    /** A short-to-int table as a caller hands it in: entries in a map, -1 the no-entry key and value. */
    private static ShortIntStore shortIntStore(Map<Short, Integer> entries) {
        return (ShortIntStore) Proxy.newProxyInstance(ShortIntStore.class.getClassLoader(), new Class<?>[] {ShortIntStore.class},
                (proxy, m, a) -> {
                    switch (m.getName()) {
                        case "getNoEntryKey": return (short) -1;
                        case "getNoEntryValue": return -1;
                        case "get": return entries.getOrDefault(a[0], -1);
                        case "put": { Integer old = entries.put((Short) a[0], (Integer) a[1]); return old == null ? -1 : old; }
                        case "remove": { Integer old = entries.remove(a[0]); return old == null ? -1 : old; }
                        case "containsKey": return entries.containsKey(a[0]);
                        case "containsValue": return entries.containsValue(a[0]);
                        case "size": return entries.size();
                        case "clear": entries.clear(); return null;
                        case "iterator": {
                            Iterator<Map.Entry<Short, Integer>> it = entries.entrySet().iterator();
                            return new ShortIntStoreIterator() {
                                Map.Entry<Short, Integer> current;

                                @Override
                                public boolean hasNext() {
                                    return it.hasNext();
                                }

                                @Override
                                public void advance() {
                                    current = it.next();
                                }

                                @Override
                                public short key() {
                                    return current.getKey();
                                }

                                @Override
                                public int value() {
                                    return current.getValue();
                                }

                                @Override
                                public void remove() {
                                    it.remove();
                                }
                            };
                        }
                        default: throw new AssertionError("not expected: " + m.getName());
                    }
                });
    }

    @Test
    public void mapViewBoxesEntriesAndTurnsTheNoEntryKeyAndValueIntoNull() {
        Map<Short, Integer> entries = new LinkedHashMap<>();
        ShortIntMap map = new ShortIntMap(shortIntStore(entries));

        assertNull(map.put((short) 1, 10));
        assertEquals(Integer.valueOf(10), map.put((short) 1, 11));
        assertNull(map.put(null, 20));
        map.put((short) 2, null);
        assertEquals(Integer.valueOf(20), entries.get((short) -1));
        assertEquals(Integer.valueOf(-1), entries.get((short) 2));

        assertEquals(Integer.valueOf(11), map.get((short) 1));
        assertEquals(Integer.valueOf(20), map.get(null));
        assertNull(map.get((short) 2));
        assertNull(map.get("1"));
        assertTrue(map.containsKey(null));
        assertFalse(map.containsKey(1));

        Map<Short, Integer> copy = new LinkedHashMap<>();
        for (Map.Entry<Short, Integer> e : map.entrySet()) {
            copy.put(e.getKey(), e.getValue());
        }
        Map<Short, Integer> expected = new LinkedHashMap<>();
        expected.put((short) 1, 11);
        expected.put(null, 20);
        expected.put((short) 2, null);
        assertEquals(expected, copy);

        assertEquals(Integer.valueOf(20), map.remove(null));
        assertNull(map.remove(7));
        assertArrayEquals(new Object[] {(short) 1, (short) 2}, entries.keySet().toArray());
    }

    /** An implementation of type that answers through answer and notes calls made without mutex held. */
    @SuppressWarnings("unchecked")
    private static <T> T lockChecked(Class<T> type, Object mutex, List<String> unlocked, java.util.function.BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, a) -> {
            if (!Thread.holdsLock(mutex)) {
                unlocked.add(type.getSimpleName() + "." + m.getName());
            }
            return answer.apply(m.getName(), a);
        });
    }

    @Test
    public void synchronizedObjectDoubleMapLocksEveryCallAndItsViewsOnOneMutex() {
        Object mutex = new Object();
        List<String> unlocked = new ArrayList<>();
        Map<String, Double> entries = new LinkedHashMap<>();
        java.util.Set<String> keys = lockChecked(java.util.Set.class, mutex, unlocked, (name, a) -> {
            switch (name) {
                case "size": return entries.size();
                case "contains": return entries.containsKey(a[0]);
                case "remove": return entries.remove(a[0]) != null;
                default: throw new AssertionError(name);
            }
        });
        DoubleCollection values = lockChecked(DoubleCollection.class, mutex, unlocked, (name, a) -> {
            switch (name) {
                case "contains": return entries.containsValue(a[0]);
                case "size": return entries.size();
                default: throw new AssertionError(name);
            }
        });
        ObjectDoubleMap<String> map = lockChecked(ObjectDoubleMap.class, mutex, unlocked, (name, a) -> {
            switch (name) {
                case "putValue": { Double old = entries.put((String) a[0], (Double) a[1]); return old == null ? -1.0 : old; }
                case "get": return entries.getOrDefault(a[0], -1.0);
                case "containsKey": return entries.containsKey(a[0]);
                case "size": return entries.size();
                case "keySet": return keys;
                case "entrySet": return values;
                default: throw new AssertionError(name);
            }
        });
        SynchronizedMap<String> synced = new SynchronizedMap<>(map, mutex);

        assertEquals(-1.0, synced.putValue("a", 1.5), 0);
        assertEquals(1.5, synced.putValue("a", 2.5), 0);
        synced.putValue("b", 3.0);
        assertEquals(2.5, synced.get("a"), 0);
        assertTrue(synced.containsKey("b"));
        assertEquals(2, synced.size());

        java.util.Set<String> keyView = synced.keySet();
        assertTrue(keyView.contains("a"));
        assertTrue(keyView.remove("a"));
        assertEquals(1, keyView.size());
        assertTrue(synced.entrySet().contains(3.0));
        assertEquals(1, synced.entrySet().size());
        assertTrue("called without the lock: " + unlocked, unlocked.isEmpty());
    }

    @Test
    public void synchronizedPrimitiveMapsLockEveryCallAndGiveTheirViewsTheSameMutex() {
        Object mutex = new Object();
        List<String> unlocked = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        java.util.Set<String> countKeys = lockChecked(java.util.Set.class, mutex, unlocked, (name, a) -> {
            switch (name) {
                case "contains": return counts.containsKey(a[0]);
                case "remove": return counts.remove(a[0]) != null;
                default: throw new AssertionError(name);
            }
        });
        ObjectIntMap<String> objectInt = lockChecked(ObjectIntMap.class, mutex, unlocked, (name, a) -> {
            switch (name) {
                case "put": { Integer old = counts.put((String) a[0], (Integer) a[1]); return old == null ? 0 : old; }
                case "get": return counts.getOrDefault(a[0], 0);
                case "remove": { Integer old = counts.remove(a[0]); return old == null ? 0 : old; }
                case "keySet": return countKeys;
                default: throw new AssertionError(name);
            }
        });
        SynchronizedObjectIntMap<String> syncedCounts = new SynchronizedObjectIntMap<>(objectInt, mutex);
        assertEquals(0, syncedCounts.put("x", 4));
        assertEquals(4, syncedCounts.put("x", 5));
        assertEquals(5, syncedCounts.get("x"));
        assertEquals(0, syncedCounts.get("y"));
        java.util.Set<String> keyView = syncedCounts.keySet();
        assertTrue(keyView instanceof SynchronizedSet);
        assertTrue(keyView == syncedCounts.keySet());
        assertTrue(keyView.contains("x"));
        assertTrue(keyView.remove("x"));
        assertEquals(0, syncedCounts.remove("x"));

        List<String> names = new ArrayList<>();
        java.util.Collection<String> values = lockChecked(java.util.Collection.class, mutex, unlocked, (name, a) -> {
            switch (name) {
                case "add": return names.add((String) a[0]);
                case "contains": return names.contains(a[0]);
                case "size": return names.size();
                default: throw new AssertionError(name);
            }
        });
        ByteObjectMap<String> byteObject = lockChecked(ByteObjectMap.class, mutex, unlocked, (name, a) -> {
            if (name.equals("valueCollection")) {
                return values;
            }
            throw new AssertionError(name);
        });
        java.util.Collection<String> valueView = new SynchronizedByteMap<>(byteObject, mutex).valueCollection();
        assertTrue(valueView.add("v"));
        assertTrue(valueView.contains("v"));
        assertEquals(1, valueView.size());

        Map<Integer, Short> shorts = new LinkedHashMap<>();
        IntSet intKeys = lockChecked(IntSet.class, mutex, unlocked, (name, a) -> name.equals("equals") ? a[0] == shorts : null);
        IntShortMap intShort = lockChecked(IntShortMap.class, mutex, unlocked, (name, a) -> {
            switch (name) {
                case "replace": return shorts.replace((Integer) a[0], (Short) a[1]) != null;
                case "keySet": return intKeys;
                default: throw new AssertionError(name);
            }
        });
        SynchronizedIntShortMap syncedShorts = new SynchronizedIntShortMap(intShort, mutex);
        shorts.put(1, (short) 2);
        assertTrue(syncedShorts.replace(1, (short) 3));
        assertFalse(syncedShorts.replace(2, (short) 3));
        assertEquals(Short.valueOf((short) 3), shorts.get(1));
        IntSet intKeyView = syncedShorts.keySet();
        assertTrue(intKeyView instanceof SynchronizedWrapper);
        assertTrue(intKeyView.equals(shorts));

        IntFloatMap intFloat = lockChecked(IntFloatMap.class, mutex, unlocked, (name, a) -> name.equals("keySet") ? intKeys : null);
        assertTrue(new SynchronizedFloatMap(intFloat, mutex).keySet().equals(shorts));

        List<Byte> bytes = new ArrayList<>();
        ByteCollection byteValues = lockChecked(ByteCollection.class, mutex, unlocked, (name, a) -> {
            switch (name) {
                case "add2": return bytes.add((Byte) a[0]);
                case "contains": return bytes.contains(a[0]);
                default: throw new AssertionError(name);
            }
        });
        IntByteMap intByte = lockChecked(IntByteMap.class, mutex, unlocked, (name, a) -> name.equals("entrySet") ? byteValues : null);
        ByteCollection byteView = new SynchronizedByteMap2(intByte, mutex).entrySet();
        assertTrue(byteView instanceof SynchronizedByteCollection);
        assertTrue(byteView.add2((byte) 7));
        assertTrue(byteView.contains((byte) 7));

        LongHashSet longValues = new LongHashSet(new long[] {8});
        FloatLongMap floatLong = lockChecked(FloatLongMap.class, mutex, unlocked, (name, a) -> name.equals("entrySet") ? longValues : null);
        LongCollection2 longView = new SynchronizedFloatLongMap(floatLong, mutex).entrySet();
        assertTrue(longView instanceof SynchronizedLongSet);
        assertTrue(longView.add(9));
        assertTrue(longView.containsValue(8));
        assertEquals(2, longValues.size());
        assertTrue("called without the lock: " + unlocked, unlocked.isEmpty());
    }

    @Test
    public void doubleListWrappersLockOrRefuseChangesAndKeepThatInSubLists() {
        Object mutex = new Object();
        List<String> unlocked = new ArrayList<>();
        List<Double> values = new ArrayList<>(Arrays.asList(1.0, 2.0, 4.0));
        DoubleList[] list = new DoubleList[1];
        list[0] = lockChecked(DoubleList.class, mutex, unlocked, (name, a) -> {
            switch (name) {
                case "get": return values.get((Integer) a[0]);
                case "push": values.add(0, (Double) a[0]); return null;
                case "valueAt": return values.remove((int) (Integer) a[0]);
                case "sum": return values.stream().mapToDouble(Double::doubleValue).sum();
                case "size": return values.size();
                case "removeAll2": return false;
                case "subList": return list[0];
                default: throw new AssertionError(name);
            }
        });
        SynchronizedDoubleList synced = new SynchronizedDoubleList(list[0], mutex);
        synced.push(0.5);
        assertEquals(0.5, synced.get(0), 0);
        assertEquals(4.0, synced.valueAt(3), 0);
        assertEquals(3.5, synced.sum(), 0);
        assertFalse(synced.removeAll2(null));
        DoubleList part = synced.subList(0, 2);
        assertTrue(part instanceof SynchronizedDoubleList);
        assertEquals(1.0, part.get(1), 0);
        assertTrue("called without the lock: " + unlocked, unlocked.isEmpty());

        UnmodifiableDoubleList view = new UnmodifiableDoubleList(list[0]);
        assertEquals(3, view.size());
        assertEquals(2.0, view.get(2), 0);
        List<Runnable> changes = Arrays.asList(() -> view.push(1), () -> view.valueAt(0), () -> view.add(1),
                () -> view.remove3(1), () -> view.removeAll2(null), () -> view.setFromArray(new double[1], 0, 1),
                () -> view.clear(), () -> view.subList(0, 1).push(1));
        for (Runnable change : changes) {
            try {
                change.run();
                fail("a change went through");
            } catch (UnsupportedOperationException expected) {
            }
        }
        assertEquals(Arrays.asList(0.5, 1.0, 2.0), values);
    }

    @Test
    public void synchronizedCharListSubListsShareTheListsMutex() {
        Object mutex = new Object();
        List<String> unlocked = new ArrayList<>();
        CharPrimitiveList[] chars = new CharPrimitiveList[1];
        chars[0] = lockChecked(CharPrimitiveList.class, mutex, unlocked, (name, a) -> chars[0]);
        CharPrimitiveList part = new SynchronizedList(chars[0], mutex).subList(0, 1);
        assertTrue(part instanceof SynchronizedList);
        assertTrue(part instanceof RandomAccess);
        part.subList(0, 1);
        assertTrue("called without the lock: " + unlocked, unlocked.isEmpty());
    }

    @Test
    public void syncWrappersAndUnmodifiableMapViewsReadThroughAndRefuseChanges() {
        TIntIntMap table = new TIntIntHashMap();
        table.put(1, 2);
        TIntIntMap readOnly = SyncWrappers.unmodifiableIntToIntMap(table);
        assertEquals(2, readOnly.get(1));
        try {
            readOnly.put(3, 4);
            fail("a change went through");
        } catch (UnsupportedOperationException expected) {
        }

        TShortSet keys = new TShortHashSet(new short[] {5});
        List<String> calls = new ArrayList<>();
        ShortDoubleMap map = (ShortDoubleMap) Proxy.newProxyInstance(ShortDoubleMap.class.getClassLoader(),
                new Class<?>[] {ShortDoubleMap.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    switch (m.getName()) {
                        case "keySet": return keys;
                        case "get": return (Short) a[0] == 5 ? 1.5 : 0.0;
                        case "containsAll": return true;
                        default: return null;
                    }
                });
        UnmodifiableShortDoubleMap view = new UnmodifiableShortDoubleMap(map);
        assertEquals(1.5, view.get((short) 5), 0);
        assertTrue(view.containsAll((k, v) -> true));
        assertTrue(view.keySet().contains((short) 5));
        assertSame(view.keySet(), view.keySet());
        List<Runnable> changes = Arrays.asList(() -> view.keySet().add((short) 6), () -> view.keySet().clear(),
                () -> view.removeEntry((short) 5), () -> view.put((short) 6, 1), () -> view.iterator().setValue(2),
                () -> view.retainAll((k, v) -> false), () -> view.retainKeys(k -> false));
        for (Runnable change : changes) {
            try {
                change.run();
                fail("a change went through");
            } catch (UnsupportedOperationException expected) {
            }
        }
        assertEquals(1, keys.size());
        assertEquals(Arrays.asList("get", "containsAll", "keySet", "iterator"), calls);

        LongHashSet counts = new LongHashSet(new long[] {3});
        Object2LongMap<String> longs = (Object2LongMap<String>) Proxy.newProxyInstance(Object2LongMap.class.getClassLoader(),
                new Class<?>[] {Object2LongMap.class}, (p, m, a) -> m.getName().equals("longValues") ? counts : null);
        LongCollection2 longView = new UnmodifiableObject2LongMap<>(longs).longValues();
        assertTrue(longView.containsValue(3));
        for (Runnable change : Arrays.<Runnable>asList(() -> longView.add(4), () -> longView.removeValue(3), longView::clear)) {
            try {
                change.run();
                fail("a change went through");
            } catch (UnsupportedOperationException expected) {
            }
        }
        assertEquals(1, counts.size());

        Map<Byte, Short> entries = new LinkedHashMap<>();
        entries.put((byte) 1, (short) 10);
        ByteShortMap byteShorts = (ByteShortMap) Proxy.newProxyInstance(ByteShortMap.class.getClassLoader(),
                new Class<?>[] {ByteShortMap.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "get": return entries.get(a[0]);
                        case "containsKey": return entries.containsKey(a[0]);
                        case "containsEntry": return a[1].equals(entries.get(a[0]));
                        case "remove": return entries.remove(a[0]);
                        case "removeAllKeys": return entries.keySet().removeIf(((BytePredicate) a[0])::test);
                        default: throw new AssertionError(m.getName());
                    }
                });
        UnmodifiableByteShortMap byteShortView = new UnmodifiableByteShortMap(byteShorts);
        assertEquals(10, byteShortView.get((byte) 1));
        assertTrue(byteShortView.containsKey((byte) 1) && byteShortView.containsEntry((byte) 1, (short) 10));

        Map<Character, Float> floats = new LinkedHashMap<>();
        floats.put('a', 1.5f);
        CharFloatMap charFloats = (CharFloatMap) Proxy.newProxyInstance(CharFloatMap.class.getClassLoader(),
                new Class<?>[] {CharFloatMap.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getFloat": return floats.get(a[0]);
                        case "removeEntry": return floats.remove('a') != null;
                        default: throw new AssertionError(m.getName());
                    }
                });
        UnmodifiableCharFloatMap charFloatView = new UnmodifiableCharFloatMap(charFloats);
        assertEquals(1.5f, charFloatView.getFloat('a'), 0);
        Map<Float, Byte> bytes = new LinkedHashMap<>();
        bytes.put(2.5f, (byte) 3);
        FloatByteMap floatBytes = (FloatByteMap) Proxy.newProxyInstance(FloatByteMap.class.getClassLoader(),
                new Class<?>[] {FloatByteMap.class}, (p, m, a) -> {
                    if (!m.getName().equals("retainAll")) {
                        throw new AssertionError(m.getName());
                    }
                    return bytes.entrySet().removeIf(e -> !((FloatByteTest) a[0]).accepts(e.getKey(), e.getValue()));
                });
        UnmodifiableFloatByteMap floatByteView = new UnmodifiableFloatByteMap(floatBytes);
        Map<Integer, Short> shorts = new LinkedHashMap<>();
        shorts.put(1, (short) 2);
        UnmodifiableInt2ShortMap intShortView = new UnmodifiableInt2ShortMap((IntShortMap) Proxy.newProxyInstance(
                IntShortMap.class.getClassLoader(), new Class<?>[] {IntShortMap.class}, (p, m, a) -> shorts.remove(1) != null));
        for (Runnable change : Arrays.<Runnable>asList(() -> byteShortView.remove((byte) 1),
                () -> byteShortView.removeAllKeys(key -> key == 1), () -> charFloatView.removeEntry(new CharFloatEntry() { }),
                () -> floatByteView.retainAll((key, value) -> false),
                () -> intShortView.removeAllEntries(new EntryPredicate() { }))) {
            try {
                change.run();
                fail("a change went through");
            } catch (UnsupportedOperationException expected) {
            }
        }
        assertEquals(1, entries.size());
        assertEquals(1, floats.size());
        assertEquals(1, bytes.size());
        assertEquals(1, shorts.size());
    }
}
