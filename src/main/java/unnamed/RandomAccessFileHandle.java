package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * A random access file opened in one of the {@link FileMode} modes.
 */
public class RandomAccessFileHandle extends RandomAccessFile {

    public RandomAccessFileHandle(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }
}
