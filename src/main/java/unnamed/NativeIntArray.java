package unnamed;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;

public class NativeIntArray
{
    private static char keyOne;
    private static char keyTwo;
    private static char keyThree;
    private static char keyFour;
    private static int branchSeed = 1;
    public static String label;
    private static final int seedA = 129;
    private static final int baseOffset = 88;
    private static final int sizeFactor = 0x67;
    private static final int intBias = 86;
    private static final int mask = 97;
    private static final int pointerBias = 70;
    private static int branchState;

    private int count = 0;
    private TrackedMemory data = null;
    private TrackedMemory header = null;
    private TrackedMemory view = null;
    private int length = 0;
    private TrackedMemory intBuffer = null;
    private TrackedMemory refBuffer = null;
    private TrackedMemory mirror = null;
    private TrackedMemory slot = null;
    private TrackedMemory holder = null;
    private TrackedMemory mapping = null;

    static
    {
        initKeys();
        label = new String(decryptString("").intern());
        int next = branchSeed + 0x6f;
        branchState = next % 128;
    }

    static void initKeys()
    {
        keyFour = 38840;
        keyTwo = 7124;
        keyOne = 28348;
        keyThree = 52317;
    }

    private static String decryptString(String s)
    {
        int next = branchSeed + 121;
        branchState = next % 128;
        if (next % 2 == 0)
        {
            char[] encoded = null;
            if (s != null)
            {
                encoded = s.toCharArray();
                branchState = (branchSeed + 57) % 128;
            }
            char[] decoded = new char[encoded.length];
            char[] block = new char[2];
            for (int index = 0; index < encoded.length; index += 2)
            {
                block[0] = encoded[index];
                block[1] = encoded[index + 1];
                CharBlockMixer.mixBlock(block, keyOne, keyTwo, keyThree, keyFour);
                decoded[index] = block[0];
                decoded[index + 1] = block[1];
            }
            // the first decoded char holds the length of the text
            return new String(decoded, 1, decoded[0]);
        }
        throw null;
    }

    private TrackedMemory allocLongMemory(long value)
    {
        try
        {
            Class<Long> longClass = long.class;
            TrackedMemory memory = new TrackedMemory(Native.getNativeSize(longClass) * 1);
            long masked = value ^ 0x954a0fbL;
            try
            {
                TrackedMemory.class.getMethod("setLong", longClass, longClass).invoke(memory, new Object[] {0L, masked});
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            int next = branchSeed + 0x2b;
            branchState = next % 128;
            if (next % 2 == 0)
            {
                return memory;
            }
            throw null;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    // Stores the value after masking its bytes with a rolling key
    private TrackedMemory allocScrambledLongMemory(long value)
    {
        try
        {
            Class<Long> longClass = long.class;
            TrackedMemory memory = new TrackedMemory(Native.getNativeSize(longClass) * 1);
            byte[] bytes = new byte[Native.getNativeSize(longClass) / Native.getNativeSize(byte.class)];
            branchState = (branchSeed + 0x73) % 128;
            int index = 0;
            while (index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class))
            {
                int seed = branchSeed;
                branchState = (seed + 0x43) % 128;
                int shift = index * 8;
                bytes[index] = (byte) (int) ((255L << shift & value) >> shift);
                index = index + 1;
                branchState = (seed + 0x4f) % 128;
            }
            branchSeed = (branchState + 0x35) % 128;
            int key = 228276348;
            int position = 0;
            while (position < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class))
            {
                branchSeed = (branchState + 0x43) % 128;
                byte current = bytes[position];
                int unsigned = current & 0xff;
                bytes[position] = (byte) (current ^ (byte) (key & 0xff));
                int bits = Native.getNativeSize(int.class) * 8;
                int rotated = (key << (position % bits)) | (key >>> (bits - 1 - position % bits));
                key = rotated * ~unsigned;
                position = position + 1;
                branchSeed = (branchState + 0x43) % 128;
            }
            branchState = (branchSeed + 0x3b) % 128;
            int offset = 0;
            long packed = 0L;
            while (true)
            {
                Class<Long> sizeClass = long.class;
                if (offset >= Native.getNativeSize(sizeClass) / Native.getNativeSize(byte.class))
                {
                    try
                    {
                        TrackedMemory.class.getMethod("setLong", sizeClass, sizeClass).invoke(memory, new Object[] {0L, packed});
                    }
                    catch (Throwable e)
                    {
                        Throwable cause = e.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw e;
                    }
                    branchState = (branchSeed + 0x51) % 128;
                    return memory;
                }
                int step = branchSeed + 0x3d;
                branchState = step % 128;
                if (step % 2 == 0)
                {
                    packed |= (long) (bytes[offset] & 0xff) << offset * 8;
                    offset = offset + 1;
                    continue;
                }
                byte current = bytes[offset];
                packed |= (long) (current ^ 0x738c) >> (offset << 113);
                offset = offset + 0x51;
            }
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    private TrackedMemory allocLongMemoryAlt(long value)
    {
        try
        {
            Class<Long> longClass = long.class;
            TrackedMemory memory = new TrackedMemory(Native.getNativeSize(longClass) * 1);
            long masked = value ^ 0x3b8c8bd0L;
            try
            {
                TrackedMemory.class.getMethod("setLong", longClass, longClass).invoke(memory, new Object[] {0L, masked});
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            int next = branchSeed + 0x1f;
            branchState = next % 128;
            if (next % 2 == 0)
            {
                return memory;
            }
            throw null;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    public void free()
    {
        branchSeed = (branchState + 0x6d) % 128;
        freeBlocks();
        freeRefs();
        freeTables();
        int next = branchSeed + 0x0b;
        branchState = next % 128;
        if (next % 2 == 0)
        {
            return;
        }
        throw null;
    }

    protected void freeTables()
    {
        branchSeed = (branchState + 0x19) % 128;
        try
        {
            if (slot != null)
            {
                slot.close();
            }
        }
        finally
        {
            slot = null;
        }
        branchSeed = (branchState + 0x21) % 128;
        try
        {
            if (holder != null)
            {
                holder.close();
            }
        }
        finally
        {
            holder = null;
        }
        int state = branchState;
        branchSeed = (state + 0x59) % 128;
        branchSeed = (state + 0x7d) % 128;
        try
        {
            if (mapping != null)
            {
                mapping.close();
            }
        }
        finally
        {
            mapping = null;
        }
        int seed = branchSeed;
        branchState = (seed + 0x13) % 128;
        int next = seed + 0x25;
        branchState = next % 128;
        if (next % 2 == 0)
        {
            return;
        }
        int trap = 3 / 0;
    }

    public void writeInts(int[] values) throws IOException
    {
        try
        {
            int next = branchSeed + 0x15;
            branchState = next % 128;
            Class<int[]> intArrayClass = int[].class;
            if (next % 2 == 0)
            {
                allocateIntBuffer(values.length);
                TrackedMemory buffer = this.intBuffer;
                long offset = intBias;
                int total = values.length;
                try
                {
                    TrackedMemory.class.getMethod("write", long.class, intArrayClass, int.class, int.class)
                            .invoke(buffer, new Object[] {offset, values, 0, total});
                }
                catch (Throwable e)
                {
                    Throwable cause = e.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw e;
                }
            }
            else
            {
                allocateIntBuffer(values.length);
                TrackedMemory buffer = this.intBuffer;
                long offset = 0 >> intBias;
                int total = values.length;
                try
                {
                    TrackedMemory.class.getMethod("write", long.class, intArrayClass, int.class, int.class)
                            .invoke(buffer, new Object[] {offset, values, 0, total});
                }
                catch (Throwable e)
                {
                    Throwable cause = e.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw e;
                }
            }
            branchSeed = (branchState + 0x71) % 128;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    public void allocate(int size)
    {
        try
        {
            int seed = branchSeed;
            branchState = (seed + 0x63) % 128;
            count = size;
            TrackedMemory oldData = this.data;
            if (oldData != null)
            {
                int step = seed + 0x51;
                branchState = step % 128;
                boolean even = step % 2 == 0;
                try
                {
                    oldData.close();
                }
                finally
                {
                    this.data = null;
                }
                if (!even)
                {
                    throw null;
                }
                branchSeed = (branchState + 0x73) % 128;
            }
            this.data = new TrackedMemory(Native.getNativeSize(byte.class) * size + seedA);
            TrackedMemory oldHeader = this.header;
            if (oldHeader != null)
            {
                int step = branchSeed + 0x0b;
                branchState = step % 128;
                boolean even = step % 2 == 0;
                try
                {
                    oldHeader.close();
                }
                finally
                {
                    this.header = null;
                }
                if (!even)
                {
                    throw null;
                }
            }
            Class<Long> longClass = long.class;
            TrackedMemory newHeader = this.header = new TrackedMemory(Native.getNativeSize(longClass) * 1);
            TrackedMemory currentData = this.data;
            long dataAddress;
            try
            {
                dataAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {currentData});
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            long address = dataAddress + baseOffset;
            Object pointer;
            try
            {
                pointer = Class.forName("").getDeclaredConstructor(longClass).newInstance(new Object[] {address});
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            try
            {
                TrackedMemory.class.getMethod("setPointer", longClass, Class.forName(""))
                        .invoke(newHeader, new Object[] {0L, pointer});
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            TrackedMemory oldView = this.view;
            if (oldView != null)
            {
                branchState = (branchSeed + 0x3d) % 128;
                try
                {
                    oldView.close();
                }
                finally
                {
                    this.view = null;
                }
                branchState = (branchSeed + 0x0f) % 128;
            }
            TrackedMemory currentHeader = this.header;
            long headerAddress;
            try
            {
                headerAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {currentHeader});
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            this.view = allocScrambledLongMemory(headerAddress);
            int last = branchSeed + 0x3b;
            branchState = last % 128;
            if (last % 2 == 0)
            {
                return;
            }
            throw null;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void finalize()
    {
        int next = branchState + 5;
        branchSeed = next % 128;
        boolean even = next % 2 == 0;
        free();
        if (!even)
        {
            return;
        }
        throw null;
    }

    public int[] readInts() throws IOException
    {
        try
        {
            int next = branchSeed + 0x29;
            branchState = next % 128;
            if (next % 2 == 0)
            {
                TrackedMemory buffer = this.intBuffer;
                if (buffer == null)
                {
                    throw new IOException(decryptString("").intern());
                }
                int total = this.length;
                int[] values = new int[total];
                long offset = intBias;
                try
                {
                    TrackedMemory.class.getMethod("read", long.class, int[].class, int.class, int.class)
                            .invoke(buffer, new Object[] {offset, values, 0, total});
                }
                catch (Throwable e)
                {
                    Throwable cause = e.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw e;
                }
                branchState = (branchSeed + 0x2f) % 128;
                return values;
            }
            throw null;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    public int readInt() throws IOException
    {
        try
        {
            int seed = branchSeed;
            branchState = (seed + 0x4d) % 128;
            if (view != null)
            {
                int stepped = (seed + 0x6f) % 128;
                branchState = stepped;
                if (mirror != null)
                {
                    int shifted = (stepped + 0x4b) % 128;
                    branchSeed = shifted;
                    int next = shifted + 0x67;
                    branchState = next % 128;
                    if (next % 2 == 0)
                    {
                        TrackedMemory oldSlot = this.slot;
                        if (oldSlot != null)
                        {
                            try
                            {
                                oldSlot.close();
                            }
                            finally
                            {
                                this.slot = null;
                            }
                            branchSeed = (branchState + 0x57) % 128;
                        }
                        this.slot = new TrackedMemory(Native.getNativeSize(int.class) * 1 + mask);
                        TrackedMemory oldHolder = this.holder;
                        if (oldHolder != null)
                        {
                            int step = branchState + 0x3b;
                            branchSeed = step % 128;
                            boolean even = step % 2 == 0;
                            try
                            {
                                oldHolder.close();
                            }
                            finally
                            {
                                this.holder = null;
                            }
                            if (even)
                            {
                                int trap = 60 / 0;
                            }
                            branchState = (branchSeed + 7) % 128;
                        }
                        Class<Long> longClass = long.class;
                        TrackedMemory newHolder = this.holder = new TrackedMemory(Native.getNativeSize(longClass) * 1);
                        TrackedMemory currentSlot = this.slot;
                        long slotAddress;
                        try
                        {
                            slotAddress = (Long) Class.forName("")
                                    .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {currentSlot});
                        }
                        catch (Throwable e)
                        {
                            Throwable cause = e.getCause();
                            if (cause != null)
                            {
                                throw cause;
                            }
                            throw e;
                        }
                        long address = slotAddress + pointerBias;
                        Object pointer;
                        try
                        {
                            pointer = Class.forName("").getDeclaredConstructor(longClass).newInstance(new Object[] {address});
                        }
                        catch (Throwable e)
                        {
                            Throwable cause = e.getCause();
                            if (cause != null)
                            {
                                throw cause;
                            }
                            throw e;
                        }
                        try
                        {
                            TrackedMemory.class.getMethod("setPointer", longClass, Class.forName(""))
                                    .invoke(newHolder, new Object[] {0L, pointer});
                        }
                        catch (Throwable e)
                        {
                            Throwable cause = e.getCause();
                            if (cause != null)
                            {
                                throw cause;
                            }
                            throw e;
                        }
                        TrackedMemory oldMapping = this.mapping;
                        if (oldMapping != null)
                        {
                            branchSeed = (branchState + 0x39) % 128;
                            try
                            {
                                oldMapping.close();
                            }
                            finally
                            {
                                this.mapping = null;
                            }
                            branchSeed = (branchState + 9) % 128;
                        }
                        TrackedMemory currentHolder = this.holder;
                        long holderAddress;
                        try
                        {
                            holderAddress = (Long) Class.forName("")
                                    .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {currentHolder});
                        }
                        catch (Throwable e)
                        {
                            Throwable cause = e.getCause();
                            if (cause != null)
                            {
                                throw cause;
                            }
                            throw e;
                        }
                        TrackedMemory newMapping = this.mapping = allocLongMemory(holderAddress);
                        MemoryLinker.instance.link(newMapping, view, mirror);
                        TrackedMemory resultSlot = this.slot;
                        long offset = pointerBias;
                        int result;
                        try
                        {
                            result = (Integer) TrackedMemory.class.getMethod("getInt", longClass)
                                    .invoke(resultSlot, new Object[] {offset});
                        }
                        catch (Throwable e)
                        {
                            Throwable cause = e.getCause();
                            if (cause != null)
                            {
                                throw cause;
                            }
                            throw e;
                        }
                        int last = branchSeed + 31;
                        branchState = last % 128;
                        if (last % 2 == 0)
                        {
                            return result;
                        }
                        throw null;
                    }
                    throw null;
                }
            }
            throw new IOException(decryptString("").intern());
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    public void setHeaderPointer(Pointer pointer)
    {
        try
        {
            branchState = (branchSeed + 0x43) % 128;
            allocate(Native.o);
            TrackedMemory target = this.header;
            try
            {
                TrackedMemory.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(target, new Object[] {0L, pointer});
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            branchState = (branchSeed + 0x29) % 128;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    protected void freeRefs()
    {
        int next = branchSeed + 0x4b;
        branchState = next % 128;
        boolean even = next % 2 == 0;
        try
        {
            if (intBuffer != null)
            {
                intBuffer.close();
            }
        }
        finally
        {
            intBuffer = null;
        }
        if (!even)
        {
            throw null;
        }
        int seed = branchSeed;
        branchState = (seed + 0x61) % 128;
        branchState = (seed + 0x51) % 128;
        try
        {
            if (refBuffer != null)
            {
                refBuffer.close();
            }
        }
        finally
        {
            refBuffer = null;
        }
        int state = branchState;
        branchSeed = (state + 0x77) % 128;
        branchSeed = (state + 0x39) % 128;
        try
        {
            if (mirror != null)
            {
                mirror.close();
            }
        }
        finally
        {
            mirror = null;
        }
        int stepped = (branchState + 0x1f) % 128;
        branchSeed = stepped;
        int last = stepped + 0x4f;
        branchState = last % 128;
        if (last % 2 == 0)
        {
            return;
        }
        throw null;
    }

    protected void freeBlocks()
    {
        branchState = (branchSeed + 0x29) % 128;
        try
        {
            if (data != null)
            {
                data.close();
            }
        }
        finally
        {
            data = null;
        }
        int stepped = (branchSeed + 0x77) % 128;
        branchState = stepped;
        branchSeed = (stepped + 0x4b) % 128;
        try
        {
            if (header != null)
            {
                header.close();
            }
        }
        finally
        {
            header = null;
        }
        int shifted = (branchSeed + 23) % 128;
        branchState = shifted;
        int next = shifted + 0x39;
        branchSeed = next % 128;
        boolean odd = next % 2 != 0;
        try
        {
            if (view != null)
            {
                view.close();
            }
        }
        finally
        {
            view = null;
        }
        if (!odd)
        {
            throw null;
        }
        branchSeed = (branchState + 9) % 128;
    }

    public void allocateIntBuffer(int len)
    {
        try
        {
            int next = branchSeed + 101;
            branchState = next % 128;
            boolean odd = next % 2 != 0;
            this.length = len;
            boolean occupied;
            if (odd)
            {
                TrackedMemory current = this.intBuffer;
                int trap = 96 / 0;
                occupied = current != null;
            }
            else
            {
                occupied = this.intBuffer != null;
            }
            if (occupied)
            {
                try
                {
                    this.intBuffer.close();
                }
                finally
                {
                    this.intBuffer = null;
                }
                branchState = (branchSeed + 0x49) % 128;
            }
            this.intBuffer = new TrackedMemory(Native.getNativeSize(int.class) * len + sizeFactor);
            TrackedMemory oldRef = this.refBuffer;
            if (oldRef != null)
            {
                int step = branchState + 0x1f;
                branchSeed = step % 128;
                boolean stepOdd = step % 2 != 0;
                try
                {
                    oldRef.close();
                }
                finally
                {
                    this.refBuffer = null;
                }
                if (!stepOdd)
                {
                    throw null;
                }
                branchState = (branchSeed + 27) % 128;
            }
            Class<Long> longClass = long.class;
            TrackedMemory newRef = this.refBuffer = new TrackedMemory(Native.getNativeSize(longClass) * 1);
            TrackedMemory currentBuffer = this.intBuffer;
            long bufferAddress;
            try
            {
                bufferAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {currentBuffer});
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            long address = bufferAddress + intBias;
            Object pointer;
            try
            {
                pointer = Class.forName("").getDeclaredConstructor(longClass).newInstance(new Object[] {address});
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            try
            {
                TrackedMemory.class.getMethod("setPointer", longClass, Class.forName(""))
                        .invoke(newRef, new Object[] {0L, pointer});
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            TrackedMemory oldMirror = this.mirror;
            if (oldMirror != null)
            {
                branchState = (branchSeed + 0x1d) % 128;
                try
                {
                    oldMirror.close();
                }
                finally
                {
                    this.mirror = null;
                }
                branchState = (branchSeed + 0x15) % 128;
            }
            TrackedMemory currentRef = this.refBuffer;
            long refAddress;
            try
            {
                refAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {currentRef});
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            this.mirror = allocLongMemoryAlt(refAddress);
            branchState = (branchSeed + 121) % 128;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    class TrackedMemory extends Memory
    {
        private static int disposeSeed;
        private static int disposeState = 1;

        public TrackedMemory(long size)
        {
            super(size);
        }

        @Override
        public void close()
        {
            int next = disposeSeed + 0x23;
            disposeState = next % 128;
            boolean odd = next % 2 != 0;
            super.close();
            if (!odd)
            {
                int trap = 48 / 0;
            }
        }
    }
}
