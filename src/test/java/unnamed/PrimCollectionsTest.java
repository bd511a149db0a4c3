package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.ConcurrentModificationException;

import org.junit.Test;

public class PrimCollectionsTest {
    @Test
    public void longSetAddsFindsRemovesAndGrows() {
        LongHashSet set = new LongHashSet(4);
        for (long v = -500; v < 500; v++) {
            assertTrue(set.add(v * 7919));
        }
        assertFalse(set.add(0));
        assertEquals(1000, set.size());
        for (long v = -500; v < 500; v += 2) {
            assertTrue(set.removeValue(v * 7919));
        }
        assertFalse(set.removeValue(12345));
        assertEquals(500, set.size());
        assertTrue(set.containsValue(-499L * 7919));
        assertFalse(set.containsValue(-500L * 7919));
        // removed slots are reused and the table is cleaned when it fills up
        for (long v = 0; v < 2000; v++) {
            set.add(v);
            set.removeValue(v);
        }
        assertEquals(500, set.size());
        long[] values = set.toArray();
        Arrays.sort(values);
        assertEquals(-499L * 7919, values[0]);
        assertEquals(499L * 7919, values[499]);
    }

    @Test
    public void longSetSurvivesSerializationAndComparesByContent() throws Exception {
        LongHashSet set = new LongHashSet(new long[]{3, 1, 4, 1, 5, 9, 2, 6});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(set);
        }
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(set, read);
        assertEquals(set.hashCode(), read.hashCode());
        assertEquals(7, ((LongHashSet) read).size());
    }

    @Test
    public void longSetIteratorRemovesAndFailsFastAfterOutsideChange() {
        LongHashSet set = new LongHashSet(new long[]{1, 2, 3, 4});
        LongIterator it = set.iterator();
        int seen = 0;
        while (it.hasNext()) {
            if (it.next() % 2 == 0) {
                it.remove();
            }
            seen++;
        }
        assertEquals(4, seen);
        assertEquals(2, set.size());

        LongIterator stale = set.iterator();
        stale.next();
        set.add(99);
        try {
            stale.hasNext();
            fail("iterator should fail after the set changed");
        } catch (ConcurrentModificationException expected) {
        }
    }

    @Test
    public void longSetBulkOperationsQueryRemoveAndRetainAsNamed() {
        LongHashSet set = new LongHashSet(new long[]{1, 2, 3, 4});
        long[] query = {3, 1};
        assertTrue(set.containsAllArray(query));
        assertFalse(set.containsAllArray(new long[]{1, 9}));
        assertEquals(4, set.size());
        assertArrayEquals(new long[]{3, 1}, query);
        assertTrue(set.removeAllArray(new long[]{1, 9}));
        assertTrue(set.retainAllArray(new long[]{2, 3}));
        assertEquals(new LongHashSet(new long[]{2, 3}), set);
        LongHashSet bySet = new LongHashSet(new long[]{1, 2, 3, 4});
        assertTrue(bySet.removeAllSet(new LongHashSet(new long[]{1, 9})));
        assertTrue(bySet.retainAllSet(new LongHashSet(new long[]{2, 3})));
        assertEquals(set, bySet);
    }

    @Test
    public void blockDoubleListGrowsBlockByBlockAndRemovesBySwappingTheLast() {
        BigDoubleArray list = new BigDoubleArray(2, 4, org.ddogleg.struct.BigDogGrowth.GROW_FIRST);
        for (int i = 0; i < 10; i++) {
            list.add(i * 1.5);
        }
        assertEquals(10, list.size);
        for (int i = 0; i < 10; i++) {
            assertEquals(i * 1.5, list.get(i), 0);
        }
        assertEquals(12.0, list.getFromEnd(1), 0);

        // the last value takes the removed one's place
        list.removeSwap(1);
        assertEquals(9, list.size);
        assertEquals(13.5, list.get(1), 0);
        list.setFromEnd(0, -1);
        assertEquals(-1, list.get(8), 0);

        // new values past the old size get the fill value, across a new block
        list.resizeFill(13, 7);
        assertEquals(13, list.size);
        assertEquals(-1, list.get(8), 0);
        for (int i = 9; i < 13; i++) {
            assertEquals(7, list.get(i), 0);
        }
    }

    @Test
    public void blockDoubleListRangesRunAcrossBlocksWithTheirIndexes() {
        BigDoubleArray list = new BigDoubleArray(4, 4, org.ddogleg.struct.BigDogGrowth.GROW_FIRST);
        for (int i = 0; i < 11; i++) {
            list.append(1);
        }
        list.transformRange(2, 9, (index, value) -> value * index);
        double[] copy = new double[9];
        list.copyFrom(1, copy, 1, 8);
        assertTrue(Arrays.equals(new double[] {0, 1, 2, 3, 4, 5, 6, 7, 8}, copy));

        double[] seen = new double[11];
        list.storeToRange(3, 7, (index, value) -> seen[index] = value);
        assertTrue(Arrays.equals(new double[] {0, 0, 0, 3, 4, 5, 6, 0, 0, 0, 0}, seen));
        double[] sum = new double[1];
        list.visitRange(0, 11, value -> sum[0] += value);
        assertEquals(2 + 35 + 2, sum[0], 0);

        list.fill(0, 11, 0.5);
        assertEquals(0.5, list.get(10), 0);
    }

    /** A short set as a caller builds one on HashBase: add counts through the base's insert hook, rehash re-inserts. */
    static class ShortSet extends HashBase {
        ShortSet(int capacity) {
            super(capacity);
        }

        boolean add(short key) {
            if (insert(key) < 0) {
                return false;
            }
            postInsertHook(freeSlotUsed);
            return true;
        }

        @Override
        protected void rehash(int newCapacity) {
            short[] oldKeys = keys;
            byte[] oldStates = _states;
            keys = new short[newCapacity];
            _states = new byte[newCapacity];
            for (int i = oldKeys.length; i-- > 0; ) {
                if (oldStates[i] == FULL) {
                    insert(oldKeys[i]);
                }
            }
        }

        AbstractByteSetIterator keyIterator() {
            return new AbstractByteSetIterator(this) {
            };
        }
    }

    @Test
    public void shortHashFindsKeysPastRemovedSlotsAndReusesTheFirstRemovedSlot() {
        ShortSet set = new ShortSet(10);
        int length = set.capacity();
        short a = 5;
        short b = (short) (5 + length);
        short c = (short) (5 + 2 * length);
        assertTrue(set.add(a) && set.add(b) && set.add(c));
        assertFalse(set.add(b));
        int slotOfB = set.indexOf(b);
        assertEquals(-slotOfB - 1, set.insert(b));

        set.removeAt(slotOfB);
        assertFalse(set.contains(b));
        assertEquals(0, set.keys[slotOfB]);
        // c lies past b's removed slot on the same probe sequence
        assertTrue(set.contains(c));
        assertEquals(-1, set.indexOf((short) 6));
        assertEquals(slotOfB, set.insert(b));
        assertTrue(set.contains(b));
    }

    @Test
    public void shortHashGrowsAndItsIteratorWalksSlotsDownwardFailingFastAfterAnotherRemoval() {
        ShortSet set = new ShortSet(4);
        int initial = set.capacity();
        for (short k = -60; k < 60; k += 3) {
            assertTrue(set.add(k));
        }
        assertEquals(40, set.size());
        assertTrue(set.capacity() > initial);
        for (short k = -60; k < 60; k++) {
            assertEquals(k % 3 == 0, set.contains(k));
        }

        AbstractByteSetIterator walk = set.keyIterator();
        int last = Integer.MAX_VALUE;
        int seen = 0;
        while (walk.hasNext()) {
            walk.advance();
            assertTrue(walk.cursor < last);
            assertTrue(set.contains(set.keys[walk.cursor]));
            last = walk.cursor;
            seen++;
        }
        assertEquals(40, seen);

        AbstractByteSetIterator remover = set.keyIterator();
        AbstractByteSetIterator other = set.keyIterator();
        remover.advance();
        short removed = set.keys[remover.cursor];
        remover.remove();
        assertFalse(set.contains(removed));
        assertEquals(39, set.size());
        assertTrue(remover.hasNext());
        try {
            other.hasNext();
            fail("the other iterator went on after a removal");
        } catch (ConcurrentModificationException expected) {
        }
    }
}
