/*
 * Wraps an InputStream so that single-byte reads serve a pushed-back value first, then pull from
 * the source under an optional byte budget. End of data is signalled with EOFException rather than
 * -1, and the bulk helpers build on read(), so they keep that behavior.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class PeekableInputStream extends InputStream
{
    // remaining number of bytes that may be read from the source, -1 for no limit
    private int lookahead = -1;
    private Integer pushedBack;
    private InputStream source;

    public PeekableInputStream(InputStream source)
    {
        this.source = source;
    }

    public byte readByte()
            throws IOException
    {
        // read() never returns -1 here, so the mask leaves 0 to 255 and the cast makes the value
        // signed; for example, 200 becomes -56.
        return (byte) (read() & 0xff);
    }

    @Override
    public int read()
            throws IOException
    {
        Integer pushedBack = this.pushedBack;
        int value;
        if (pushedBack != null)
        {
            value = pushedBack;
            this.pushedBack = null;
        }
        else
        {
            value = readAhead();
        }

        if (value == -1) {
            throw new EOFException();
        }

        return value;
    }

    public void readFully(byte[] buffer, int offset, int length)
            throws IOException
    {
        int remaining = length;
        while (remaining != 0) {
            // The write position advances by the bytes already read: with length 10 and 4 bytes
            // read, remaining is 6 and writing resumes at offset plus 4.
            int count = read(buffer, offset + length - remaining, remaining);
            if (count == -1) {
                throw new EOFException();
            }
            remaining -= count;
        }
    }

    @Override
    public int available()
            throws IOException
    {
        int lookahead = this.lookahead;
        // When a budget is set, it is reported in place of the source's own count.
        if (lookahead != -1)
        {
            return lookahead;
        }
        return this.source.available();
    }

    public byte[] readBytes(int length)
            throws IOException
    {
        byte[] bytes = new byte[length];
        readFully(bytes, 0, length);

        return bytes;
    }

    @Override
    public void close()
            throws IOException
    {
        this.source.close();
    }

    private int readAhead()
            throws IOException
    {
        int lookahead = this.lookahead;
        if (lookahead != -1) {
            // A spent budget reports end of data without touching the source.
            if (lookahead == 0) {
                return -1;
            }
            this.lookahead = lookahead - 1;
        }

        return this.source.read();
    }
}
