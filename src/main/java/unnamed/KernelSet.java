package unnamed;

/**
 * A kernel made of weighted boxes, for convolution over an integral image: box i covers the pixels from
 * (x0 + 1, y0 + 1) to (x1, y1) around the centre and counts weights[i] times.
 */
public class KernelSet {
    public Box[] kernels;
    public int[] weights;

    public KernelSet(int count) {
        setSize(count);
    }

    /** Makes room for count boxes, keeping the boxes already there. */
    public void setSize(int count) {
        Box[] boxes = new Box[count];
        int kept = kernels == null ? 0 : Math.min(count, kernels.length);
        for (int i = 0; i < count; i++) {
            boxes[i] = i < kept ? kernels[i] : new Box();
        }
        kernels = boxes;
        weights = new int[count];
    }

    /** A box, its corners relative to the kernel's centre. */
    public static class Box {
        public int x0;
        public int y0;
        public int x1;
        public int y1;

        public void set(int x0, int y0, int x1, int y1) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
        }
    }
}
