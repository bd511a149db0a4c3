package com.fennevio.ia.internal;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class StreamReaderThread extends Thread {
   private static int stateCounter = 1;
   private static int seedCounter;
   private static int tableOffset = -1598602195;
   private static int lengthOffset = 28;
   private static int charOffset = -1841763540;
   private static byte[] decodeTable = {0};
   private final BufferedReader reader;
   private final StringBuilder output;

   public StreamReaderThread(InputStream stream) {
      reader = new BufferedReader(new InputStreamReader(stream));
      output = new StringBuilder();
   }

   // Decodes an obfuscated string from the table.
   private static String decode(int offset, int length, short shift, int base, byte mask) {
      StringBuilder builder = new StringBuilder();
      int lengthOffset = StreamReaderThread.lengthOffset;
      int count = length + lengthOffset;
      int adjust = 0;
      int position = 1;
      int fromTable;
      if((count == -1 ? 26 : 14) != 26) {
         fromTable = 0;
      } else {
         fromTable = 1;
      }

      if((fromTable != 0 ? 29 : 28) == 29) {
         byte[] decodeTable = StreamReaderThread.decodeTable;
         if((decodeTable != null ? 67 : 26) == 26) {
            throw null;
         }

         count = (byte)(decodeTable[tableOffset + offset] + lengthOffset);
      }

      if(count > 0) {
         int start = offset + count - 2 + tableOffset;
         if(fromTable != 0) {
            int state = seedCounter + 125;
            stateCounter = state % 128;
            int parity = state % 2;
            adjust = 1;
         }

         int index = start + adjust;
         char c = (char)(base + charOffset);
         builder.append(c);
         while((position < count ? 87 : 9) == 87) {
            byte[] decodeTable = StreamReaderThread.decodeTable;
            if((decodeTable != null ? 72 : 41) != 72) {
               throw null;
            }

            int state = stateCounter + 117;
            seedCounter = state % 128;
            int parity = state % 2;
            c += (byte)(decodeTable[index] + shift) ^ mask;
            builder.append(c);
            position++;
            index--;
         }
      }

      return builder.toString();
   }

   /**
    * Returns what run() has gathered so far; the full text is there only after run() has returned.
    */
   public final String getOutput() {
      int state = StreamReaderThread.seedCounter + 110 - 1;
      stateCounter = state % 128;
      if(state % 2 == 0) {
      }

      String result = output.toString();
      int seed = StreamReaderThread.seedCounter;
      int next = (seed ^ 0x2b) + ((seed & 0x2b) << 1);
      stateCounter = next % 128;
      int parity = next % 2;
      return result;
   }

   @Override
   public final void run() {
      // Each line read is appended with the result of decode() after it; no other separator is
      // added. At end of stream the reader is closed and the thread ends. An IOException ends the
      // thread without closing the reader.
      while(true) {
         readLine: {
            try {
               String line = reader.readLine();
               if(line != null) {
                  StringBuilder target = output;
                  StringBuilder lineBuilder = new StringBuilder().append(line);
                  int mode = -(-View.MeasureSpec.getMode(0));
                  int notFound = -TextUtils.indexOf("", '0');
                  float minVolume = AudioTrack.getMinVolume();
                  short shift = (short)(minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                  float minVolume1 = AudioTrack.getMinVolume();
                  int sign = -(minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1);
                  int indexOf = TextUtils.indexOf("", '0');
                  target.append(lineBuilder.append(decode((mode ^ 0x5f48bbd3) + ((mode & 0x5f48bbd3) << 1),
                        (notFound ^ 0xffffffe4) + ((notFound & ~0x1b) << 1), shift, (sign & 0x6dc714de) + (sign | 0x6dc714de),
                        (byte)((indexOf ^ 1) + ((indexOf & 1) << 1)))).toString());
                  break readLine;
               }

               reader.close();
            } catch (IOException e) {
               return;
            }

            int seed = StreamReaderThread.seedCounter;
            int next = ((seed | 1) << 1) - (seed ^ 1);
            StreamReaderThread.stateCounter = next % 128;
            int parity = next % 2;
            return;
         }

         int state = StreamReaderThread.stateCounter;
         int next = (state & 0x2f) + (state | 0x2f);
         StreamReaderThread.seedCounter = next % 128;
         int parity = next % 2;
      }
   }
}
