/*
 * Reads bytes from a file opened read-only, passing each seek, read and close straight to a
 * RandomAccessFile handle.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileReader extends InputSource {
    private RandomAccessFile file;

    public RandomAccessFileReader(File source) throws IOException {
        // FileMode.READ supplies the mode string "r", so the handle is opened for reading only.
        this.file = new RandomAccessFileHandle(source, FileMode.READ.getValue());
    }

    @Override
    public void seek(FilePointer position) throws IOException {
        this.file.seek(position.getOffset());
    }

    @Override
    public void close() throws IOException {
        if (this.file != null)
            this.file.close();
    }

    @Override
    public int read() throws IOException {
        return this.file.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Reads into the whole buffer from index 0; a null buffer fails here on buffer.length.
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return this.file.read(buffer, offset, length);
    }
}
