package unnamed;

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
}
