/*
 * Keeps a single string in app-private storage under a file named FILE_NAME_PREFIX plus the
 * runtime id read at construction. saveHidId writes it through writeFile, readHidId reads it back
 * through readFile, and deleteFile or reset removes it. All of them use the same file name, which
 * stays fixed for the life of the helper.
 */
package com.dratarel.mobile.hybrid.otp.approve;

import android.content.Context;

import com.dratarel.mobile.hybrid.HalApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HIDStorageHelper
{

    public static final String FILE_NAME_PREFIX = "device.hidid";

    HalApplication application;
    String hidId;

    public HIDStorageHelper(HalApplication application)
    {
        this.application = application;
        // Read once here, so every file name this helper builds uses the id that was current at
        // construction.
        hidId = application.getRunTime().getId();
    }

    private byte[] readFile(String fileName)
    {
        byte[] content;
        FileInputStream fis = null;

        try
        {
            File file = new File(application.getFilesDir(), fileName);
            fis = application.openFileInput(fileName);
            // The buffer is sized from the file's length and filled by a single read call; a
            // missing file makes openFileInput throw, and the method then returns null.
            content = new byte[(int) file.length()];
            fis.read(content);
        }
        catch (IOException ex)
        {
            return null;
        }
        finally
        {
            try
            {
                if (fis != null)
                    fis.close();
            }
            catch (IOException ex)
            {
            }

        }
        return content;
    }

    public void deleteFile()
    {
        File file = new File(application.getFilesDir(), FILE_NAME_PREFIX +hidId);
        file.delete();
    }

    protected void reset()
    {
        deleteFile();
    }

    public String readHidId()
    {
        byte byteValue[] = readFile(FILE_NAME_PREFIX +hidId);

        if (byteValue != null)
            return new String(byteValue);

        return null;
    }

    protected void saveHidId(String hidId) throws IOException
    {
        // The file name comes from the field this.hidId, while the content written is the hidId
        // parameter.
        String fileName =FILE_NAME_PREFIX +this.hidId;
        writeFile(hidId.getBytes(), fileName);
    }

    protected void writeFile(byte[] array, String fileName) throws IOException
    {
        // MODE_PRIVATE replaces any existing content; closing the buffered stream flushes it
        // before the outer stream closes.
        try (FileOutputStream outputStream = application.openFileOutput(fileName, Context.MODE_PRIVATE))
        {
            try (BufferedOutputStream bos = new BufferedOutputStream(outputStream))
            {
                bos.write(array);
            }
        }
        catch (IOException exception)
        {
            throw exception;
        }
    }
}
