package unnamed;

/**
 * A Gaussian scale space of an image: rows (octaves) of elements (the image blurred by growing amounts). Row r holds
 * the image at 1/2^r of its size (a negative first row doubles it); along a row the blur grows by 2^(1/n) from one
 * element to the next, n being the number of columns, so element n of a row, halved, starts the next row. Each row
 * holds n + 3 elements: the n columns are elements 1 to n, with one more below and two above them, as a search
 * for extrema across neighbouring blurs needs.
 */
public class Grid {
    public final Row[] rows;
    /** The number of the first row: row index i is row firstRow + i. */
    public final int firstRow;
    private final int numScales;
    /** The blur of each row's element 0, in that row's pixels. */
    private final double sigma0;
    private final FloatRaster temp = new FloatRaster(1, 1);

    public Grid(int firstRow, int lastRow, int numScales, double sigma0) {
        if (lastRow < firstRow)
            throw new IllegalArgumentException("lastRow must not be less than firstRow");
        this.firstRow = firstRow;
        this.numScales = numScales;
        this.sigma0 = sigma0;
        rows = new Row[lastRow - firstRow + 1];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new Row(numScales + 3);
    }

    /** Builds every row from the input image. */
    public void push(FloatRaster input) {
        FloatRaster base = rows[0].elements[0];
        if (firstRow < 0) {
            ImageScaler.upscale(input, base, 1 << -firstRow, Registry2.create(FloatRaster.class, BorderMode.EXTENDED));
        } else {
            base.copyFrom(input);
            for (int i = 0; i < firstRow; i++) {
                temp.copyFrom(base);
                ImageScaler.halve(temp, base);
            }
        }
        double k = Math.pow(2.0, 1.0 / numScales);
        for (int i = 0; i < rows.length; i++) {
            FloatRaster[] elements = rows[i].elements;
            if (i == 0) {
                temp.copyFrom(elements[0]);
                blur(temp, elements[0], sigma0);
            } else {
                ImageScaler.halve(rows[i - 1].elements[numScales], elements[0]);
            }
            // from blur s to s*k takes a blur of s*sqrt(k^2 - 1)
            double sigma = sigma0;
            for (int j = 1; j < elements.length; j++) {
                blur(elements[j - 1], elements[j], sigma * Math.sqrt(k * k - 1));
                sigma *= k;
            }
        }
    }

    /** The number of columns (blur levels) of a row. */
    public int getColumnCount() {
        return numScales;
    }

    public int getRowCount() {
        return rows.length;
    }

    /** The blur, in input pixels, of column column (element column + 1) of row row. */
    public double get(int row, int column) {
        return sigma0 * Math.pow(2.0, row + (column + 1) / (double) numScales);
    }

    /** How many input pixels one pixel of row row spans. */
    public double getRowCoordinate(int row) {
        return Math.pow(2.0, row);
    }

    /** True when the row at this index has no pixels: the image was halved below one pixel. */
    public boolean isRowEmpty(int index) {
        FloatRaster image = rows[index].elements[0];
        return image.width == 0 || image.height == 0;
    }

    /** Gaussian blur of src into dst, rows then columns; pixels outside read as the nearest border pixel. */
    private void blur(FloatRaster src, FloatRaster dst, double sigma) {
        int radius = Math.max(1, (int) Math.ceil(3 * sigma));
        GaussianKernel gaussian = new GaussianKernel((float) sigma);
        float[] weights = new float[2 * radius + 1];
        float total = 0;
        for (int i = -radius; i <= radius; i++) {
            weights[i + radius] = gaussian.weight(i * i);
            total += weights[i + radius];
        }
        for (int i = 0; i < weights.length; i++)
            weights[i] /= total;

        int width = src.width, height = src.height;
        FloatRaster rowPass = new FloatRaster(width, height);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                float sum = 0;
                for (int i = -radius; i <= radius; i++)
                    sum += weights[i + radius] * src.get(Math.max(0, Math.min(width - 1, x + i)), y);
                rowPass.set(x, y, sum);
            }
        dst.reshape(width, height);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                float sum = 0;
                for (int i = -radius; i <= radius; i++)
                    sum += weights[i + radius] * rowPass.get(x, Math.max(0, Math.min(height - 1, y + i)));
                dst.set(x, y, sum);
            }
    }

    /** One octave: its images, from the least blurred. */
    public static class Row {
        public final FloatRaster[] elements;

        Row(int count) {
            elements = new FloatRaster[count];
            for (int i = 0; i < count; i++)
                elements[i] = new FloatRaster(1, 1);
        }
    }
}
