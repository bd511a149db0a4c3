/*
 * Keeps up to capacity doubles in a circular array, where head is the slot of the oldest element
 * and size is the count, so logical index i lives at (head + i) % length. Adding to a full buffer
 * overwrites the oldest value and advances head, so the newest capacity values are kept. Elements
 * leave from either end by moving head or shrinking size, without clearing storage.
 */
package unnamed;

/**
 * Implementation of the double ring buffer.
 *
 */
public class DoubleRingBuffer {
    public double[] data;
    public int head, size;

    public void add(double value) {
        // With capacity 3 holding 1,2,3 and head 0, add(4) writes data[0]=4 and sets head to 1, so
        // get(0) is 2 and get(2) is 4.
        if (size >= data.length) {
            data[head] = value;
            head = (head + 1) % data.length;
        } else {
            data[(head + size) % data.length] = value;
            size++;
        }
    }

    public DoubleRingBuffer copy() {
        DoubleRingBuffer ringBuffer = new DoubleRingBuffer();
        ringBuffer.copyFrom(this);
        return ringBuffer;
    }

    public DoubleRingBuffer() {
        this(10);
    }

    public DoubleRingBuffer(int size) {
        data = new double[size];
    }

    public double get(int index) {
        return data[(head + index) % data.length];
    }

    public double peekFirst() {
        return data[head];
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean isFull() {
        return size == data.length;
    }

    public double removeFirst() {
        double val = data[head];
        dropFirst();
        return val;
    }

    public double removeLast() {
        double val = peekLast();
        dropLast();
        return val;
    }

    public int capacity() {
        return data.length;
    }

    public void dropFirst() {
        head = (head + 1) % data.length;
        size--;
    }

    public void dropLast() {
        // Only the count shrinks; the old value stays in the array until a later add overwrites
        // it.
        size--;
    }

    public void clear() {
        size = 0;
        head = 0;
    }

    public void setCapacity(int size) {
        if (data.length != size) {
            data = new double[size];
        }
    }

    public void copyFrom(DoubleRingBuffer ringBuffer) {
        if (data.length != ringBuffer.data.length) {
            data = new double[ringBuffer.data.length];
        }
        // The whole backing array is copied, not just live elements, so the copied head and size
        // index the same positions.
        System.arraycopy(ringBuffer.data, 0, data, 0, data.length);
        size = ringBuffer.size;
        head = ringBuffer.head;
    }

    public int size() {
        return size;
    }

    public double peekLast() {
        return data[(head + size - 1) % data.length];
    }
}
