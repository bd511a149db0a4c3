/*
 * Applies the kernel's one-dimensional transform down each column of a row-major matrix. Each
 * column is gathered into the kernel buffer, transformed there, and scattered back into output.
 */
package unnamed;

/**
 * Column transform. For every matrix column applies the kernel transform.
 */
public class ColumnTransform extends TransformBase
{
    boolean inverse = false;

    public ColumnTransform (TransformConfig context)
    {
        super (context);
    }

    public ColumnTransform (TransformConfig context, boolean inverse)
    {
        super (context);
        this.inverse = inverse;
    }

    @Override
    public void apply (FloatDenseMatrix input, FloatDenseMatrix output)
    {
        Copier.validate (context, size, input, output);

        int cols = input.cols;
        float[] input2 = input.data;
        float[] output2 = output.data;
        float[] buffer = kernel.acquireBuffer ();

        // transform
        for (int col = 0; col < cols; col++)
        {
            // fill the column
            int xi = col;
            // Element (i, col) sits at col + i * cols, so xi steps by cols per row while size rows
            // are read.
            for (int i = 0; i < size; i++, xi += cols)
                buffer[i] = input2[xi];

            // execute transform
            kernel.applyTo (buffer);

            // write out the column
            xi = col;
            for (int i = 0; i < size; i++, xi += cols)
                output2[xi] = buffer[i];
        }

        // In inverse mode, copyIdentity runs only after every column has been written.
        if (inverse)
            copyIdentity (input, output);
    }
}
