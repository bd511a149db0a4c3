/*
 * Manages named tokens held in a ResourceLister store and in native storage reached through
 * NativeLibrary, answering presence and validity queries, importing tokens, storing data for them
 * and removing them. Public calls funnel downward: accept takes the name from a ModuleSource,
 * matches wraps CryptoException2, isTokenValid checks presence with contains2 and then runs
 * syncAndVerify, which rewrites stored entries and calls loadContent to resolve a path from
 * decrypted content. Lower-level SecurityException and ParseException2 are rewrapped as
 * StorageException with a message read reflectively. Each instance method also advances two shared
 * static counters, stateIndex and nextStateIndex, whose parity picks between paired branches.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements Callbacks through matches, listTokens and accept; the remaining protected methods are
 * reachable from subclasses and from the same package.
 */
public class TokenManager implements Callbacks {
   /**
    * Subtracted from every decoded character in decodeString; initShiftConstant sets it to 49
    * during class initialization.
    */
   private static int shiftConstant;
   /**
    * Byte table walked by decodeName, starting five entries past the given start; loadContent and
    * syncAndVerify also read single bytes from it at fixed offsets to form decodeName arguments.
    */
   private static byte[] keyBytes = null;
   private static int keyLimit;
   /**
    * Byte table walked by decodeKey to build the names of the accessor methods that are called
    * reflectively on caught exceptions.
    */
   private static byte[] keyTable = null;
   /**
    * Set to 63 by initKeyTable; callers take 1 & maskValue, which is 1, and subtract one to get 0,
    * so decodeKey receives the arguments (1, 0, 0).
    */
   private static int maskValue;
   /**
    * Shared static counter, together with nextStateIndex, read and rewritten by each instance
    * method and stored as a remainder modulo 128; the parity of the intermediate sums decides
    * which branch of a pair runs.
    */
   private static int stateIndex;
   private static int nextStateIndex;
   /**
    * Native backend taken from NativeLibrary.instance at class load; storeData and importToken
    * send their arguments here and pass the returned status to ActiveToken.checkStatus.
    */
   private static NativeLibrary client;
   /**
    * Single Session5 shared by all instances; the first constructor call creates it and registers
    * it with client, and later instances reuse it.
    */
   private static Session5 session;
   /**
    * Per-instance resource store from StoreFactory.create, queried by getTokens, containsToken,
    * handleAction and syncAndVerify.
    */
   protected ResourceLister store;

   static {
      // The tables and their companion values are set first because decodeName, decodeKey and
      // decodeString read them, and any of those may run as soon as an instance exists.
      initKeyTable();
      initKeyBytes();
      stateIndex = 0;
      nextStateIndex = 1;
      initShiftConstant();
      client = NativeLibrary.instance;
      session = null;
      // With nextStateIndex just set to 1, this makes stateIndex 44 (1 + 43) before any instance
      // exists.
      int step = nextStateIndex + 43;
      stateIndex = step % 128;
   }

   /**
    * Each instance gets its own store from StoreFactory, while the null check below turns the
    * native session into a one-time setup shared across instances.
    */
   public TokenManager() {
      this.store = StoreFactory.create();
      if (session == null) {
         session = new Session5();
         client.setSession(session);
      }

   }

   // Decodes an obfuscated string by shifting, rotating and optionally reversing its characters.
   private static String decodeString(int rotation, int offset, int length, String encoded, boolean reverse) {
      // The decode runs when stateIndex + 47 is odd; nextStateIndex keeps that sum modulo 128.
      int current = stateIndex;
      int step = current + 47;
      nextStateIndex = step % 128;
      if (step % 2 != 0) {
         int index = 0;
         char[] source = null;
         if (encoded != null) {
            current += 31;
            nextStateIndex = current % 128;
            source = encoded.toCharArray();
         }
         // Each output character is the input character plus offset minus shiftConstant, kept as a
         // 16-bit char; for example a character of value 65 with offset 117 becomes 65 + 117 - 49
         // = 133. encoded must have at least length characters.
         char[] decoded = new char[length];
         int position = 0;
         while (position < length) {
            int turn = stateIndex + 79;
            nextStateIndex = turn % 128;
            if (turn % 2 == 0) {
               decoded[position] = (char) ((decoded[position] = (char) (offset % source[position])) >> shiftConstant);
               position += 119;
               continue;
            }
            decoded[position] = (char) ((decoded[position] = (char) (source[position] + offset)) - shiftConstant);
            position++;
         }
         // A positive rotation rotates the buffer left by that many places: with length 5 and
         // rotation 1, abcde becomes bcdea, because the first rotation characters move to the tail
         // starting at length - rotation. rotation must not exceed length, or split goes negative
         // and arraycopy throws.
         if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, decoded, split, rotation);
            System.arraycopy(copy, rotation, decoded, 0, split);
         }
         // Reversal is applied after rotation, so with both options the result is the reverse of
         // the rotated text; the loop relies on index still being 0 from the top of the method.
         if (reverse) {
            int state = nextStateIndex;
            int mixed = state + 115;
            stateIndex = mixed % 128;
            char[] reversed = new char[length];
            int advanced = state + 101;
            stateIndex = advanced % 128;
            for (; index < length; index++) {
               reversed[index] = decoded[length - index - 1];
            }
            decoded = reversed;
         }
         return new String(decoded);
      }
      throw new NullPointerException();
   }

   /**
    * Called from the static initializer, so the table is in place before decodeName is first used.
    */
   private static void initKeyBytes() {
      keyBytes = new byte[]{};
      keyLimit = 180;
   }

   // Decodes an obfuscated name from the key byte table.
   private static String decodeName(int start, int lengthOffset, int seed) {
      // Because index is incremented before each use, output byte 0 is seed + 97 and each later
      // byte k is byte k - 1 plus keyBytes[start + 4 + k] minus 5; with seed 5 and a next table
      // byte of 10, the first two bytes are 102 and 107.
      int index = start + 4;
      byte[] table = keyBytes;
      int value = seed + 97;
      // The result has 23 - lengthOffset bytes, so lengthOffset must be at most 22; a lengthOffset
      // of 20 gives a three-byte name.
      int length = 23 - lengthOffset;
      byte[] decoded = new byte[length];
      int last = length - 1;
      int position;
      if (table == null) {
         position = 0;
         value = index + value - 5;
      } else {
         position = 0;
      }
      while (true) {
         index++;
         decoded[position] = (byte) value;
         int next = position + 1;
         // The method returns right after writing the last slot, so no table byte is read for a
         // slot that will not be written.
         if (position == last) {
            // new String(bytes, 0) uses each byte as the low eight bits of a char with a zero high
            // byte, so negative bytes map to characters 128 to 255 and the rest to 0 to 127.
            return new String(decoded, 0);
         }
         byte delta = table[index];
         position = next;
         value = value + delta - 5;
      }
   }

   /**
    * Called from the static initializer before decodeString can run.
    */
   static void initShiftConstant() {
      shiftConstant = 49;
   }

   /**
    * Runs the probe only when DecoderRegistry.isCheckEnabled() is true; otherwise it only advances
    * the counters. The probe gets the class list and a 128-byte rank buffer and returns a byte
    * array whose three entries are read as indices into that buffer. The check passes only when
    * the indices are non-negative, the first differs from the second and the second from the
    * third, and their ranks satisfy thirdRank < firstRank < secondRank within the bounds tested
    * below; other outcomes fall through to passed = 0 and a TamperEvent report.
    */
   private void checkEnvironment(List<Object> classes) {
      int start = nextStateIndex + 82 - 1;
      stateIndex = start % 128;
      if (!DecoderRegistry.isCheckEnabled()) {
         int current = stateIndex;
         // Together these compute (current ^ 0x55) + 2 * (current & 0x55), which is current +
         // 0x55; for a stateIndex of 44 that is 129, stored as 1.
         int both = current & 0x55;
         int either = (current | 0x55) & ~both;
         int carry = both << 1;
         int sum = (either ^ carry) + ((either & carry) << 1);
         nextStateIndex = sum % 128;
      } else {
         // Indices read from the probe result are bytes checked to be non-negative, so they are at
         // most 127 and always fall inside this 128-entry buffer.
         byte[] ranks = new byte[128];
         // probe receives true, the rank buffer and the caller's class list; only the returned
         // array and the buffer decide the verdict.
         byte[] result = Crypto.instance.probe(true, ranks, classes);
         int passed;
         verdict: {
            // The first test catches a three-byte result whose second and third bytes are zero
            // (and, when the sum is odd, also the first); breaking out of rejected lands on passed
            // = 0 and a tamper report.
            rejected: {
               if (result != null) {
                  int current = stateIndex;
                  int step = current + 69;
                  nextStateIndex = step % 128;
                  if (result.length == 3) {
                     int flipped = current ^ 0x79;
                     int mixed = ((current & 0x79 | flipped) << 1) - ~-flipped - 1;
                     int slot = mixed % 128;
                     nextStateIndex = slot;
                     if (mixed % 2 != 0 ? result[0] == 0 : result[1] == 0) {
                        int next = (slot & 0x4c) + (slot | 0x4c) - 1;
                        int nextSlot = next % 128;
                        stateIndex = nextSlot;
                        if (result[1] == 0) {
                           int last = (nextSlot ^ 0x38) + ((nextSlot & 0x38) << 1) - 1;
                           int lastSlot = last % 128;
                           nextStateIndex = lastSlot;
                           if (result[2] == 0) {
                              int closing = ((lastSlot | 0x6b) << 1) - (lastSlot ^ 0x6b);
                              stateIndex = closing % 128;
                              break rejected;
                           }
                        }
                     }
                  }
               }
               // A non-null three-byte result that did not match the zero pattern is checked here:
               // each index must be non-negative, the first must differ from the second, and the
               // second from the third.
               if (result != null) {
                  int step = stateIndex + 5;
                  int slot = nextStateIndex = step % 128;
                  int advanced = slot + 52 - 1;
                  int current = advanced % 128;
                  stateIndex = current;
                  if (result.length == 3) {
                     int mixed = ((current | 0x4c) << 1) - (current ^ 0x4c) - 1;
                     int mixedSlot = mixed % 128;
                     nextStateIndex = mixedSlot;
                     int both = mixedSlot & 0x45;
                     int doubled = (mixedSlot ^ 0x45 | both) << 1;
                     int negated = -((mixedSlot | 0x45) & ~both);
                     int combined = ((doubled | negated) << 1) - (negated ^ doubled);
                     int combinedSlot = combined % 128;
                     stateIndex = combinedSlot;
                     byte firstIndex = result[0];
                     if (firstIndex >= 0) {
                        int shifted = (combinedSlot & 0x49) + (combinedSlot | 0x49);
                        int shiftedSlot = shifted % 128;
                        nextStateIndex = shiftedSlot;
                        byte secondIndex = result[1];
                        if (secondIndex >= 0) {
                           shiftedSlot += 21;
                           int reduced = shiftedSlot - 1;
                           int rolled = (reduced & ~0) + (reduced | 0xffffffff);
                           int base = rolled % 128;
                           stateIndex = base;
                           if (result[2] >= 0) {
                              int ored = base | 7;
                              int spread = (ored << 1) - (ored & ~(base & 7));
                              nextStateIndex = spread % 128;
                              if (firstIndex != secondIndex) {
                                 int low = base & 0x59;
                                 int high = -(-(base | 0x59));
                                 int merged = ((low | high) << 1) - (low ^ high);
                                 nextStateIndex = merged % 128;
                                 byte thirdIndex = result[2];
                                 if (secondIndex != thirdIndex) {
                                    int offset = base + 71;
                                    int offsetSlot = offset % 128;
                                    nextStateIndex = offsetSlot;
                                    // When offset is odd, a result whose first and third indices
                                    // are equal takes the branch that only updates stateIndex and
                                    // then falls through to passed = 0.
                                    if (offset % 2 != 0 ? firstIndex == thirdIndex : secondIndex == result[4]) {
                                       int part = offsetSlot & 0x53;
                                       int left = (offsetSlot ^ 0x53 | part) << 1;
                                       int right = -(~part & (offsetSlot | 0x53));
                                       int total = (left & right) + (left | right);
                                       stateIndex = total % 128;
                                    } else {
                                       // Ranks are looked up by index in the buffer the probe
                                       // received. Example: indices {2, 5, 9} with ranks[2] = 10,
                                       // ranks[5] = 12 and ranks[9] = 3 satisfy 10 < 12, stay
                                       // within every bound below, and 3 < 10, so the check
                                       // passes.
                                       byte firstRank = ranks[firstIndex];
                                       byte secondRank = ranks[secondIndex];
                                       byte thirdRank = ranks[thirdIndex];
                                       if (firstRank < secondRank) {
                                          int flipped = base ^ 0x33;
                                          int carry = -(-((base & 0x33) << 1));
                                          int sum = (flipped & carry) + (flipped | carry);
                                          nextStateIndex = sum % 128;
                                          if (sum % 2 == 0) {
                                             throw new NullPointerException();
                                          }
                                          if (firstRank >= 0) {
                                             int raised = base + 47 - 1;
                                             int lowered = (raised & ~0) + (raised | 0xffffffff);
                                             nextStateIndex = lowered % 128;
                                             // The upper bound is 102 or 100 for firstRank and 100
                                             // or 16 for secondRank, chosen by the parity of the
                                             // sums just computed; both ranks must also be
                                             // non-negative.
                                             if ((lowered % 2 == 0 ? firstRank <= 102 : firstRank <= 100) && secondRank >= 0) {
                                                int toggled = base ^ 0x2d;
                                                int blend = ((base & 0x2d | toggled) << 1) - ~-toggled - 1;
                                                nextStateIndex = blend % 128;
                                                if (blend % 2 != 0 ? secondRank <= 100 : secondRank <= 16) {
                                                   int masked = base & 3;
                                                   int joined = base ^ 3 | masked;
                                                   int folded = ((masked | joined) << 1) - (masked ^ joined);
                                                   nextStateIndex = folded % 128;
                                                   if (thirdRank >= 0) {
                                                      base += 112;
                                                      int shiftedBase = (base & ~0) + (base | 0xffffffff);
                                                      int baseSlot = shiftedBase % 128;
                                                      nextStateIndex = baseSlot;
                                                      if (thirdRank <= 100) {
                                                         int widened = (baseSlot & 0x67) + (baseSlot | 0x67);
                                                         int widenedSlot = widened % 128;
                                                         stateIndex = widenedSlot;
                                                         // Passing requires thirdRank strictly below
                                                         // firstRank; before accepting, a true
                                                         // DecoderRegistry.shouldReset() triggers
                                                         // Crypto.instance.reset().
                                                         if (thirdRank < firstRank) {
                                                            int upper = (baseSlot ^ 0x25 | baseSlot & 0x25) << 1;
                                                            int lower = -(baseSlot & ~0x25 | ~baseSlot & 0x25);
                                                            int joinedSum = (upper & lower) + (upper | lower);
                                                            stateIndex = joinedSum % 128;
                                                            if (DecoderRegistry.shouldReset()) {
                                                               int resetStep = nextStateIndex + 125;
                                                               stateIndex = resetStep % 128;
                                                               if (resetStep % 2 != 0) {
                                                                  Crypto.instance.reset();
                                                                  throw new NullPointerException();
                                                               }
                                                               Crypto.instance.reset();
                                                            }
                                                            passed = 1;
                                                            break verdict;
                                                         }
                                                         // When thirdRank is not below firstRank these
                                                         // branches only advance the counters and then fall
                                                         // through to passed = 0.
                                                         if (thirdRank >= secondRank) {
                                                            int grown = (baseSlot & 0x4a) + (baseSlot | 0x4a);
                                                            int trimmed = (grown & ~0) + (grown | 0xffffffff);
                                                            stateIndex = trimmed % 128;
                                                         } else if (thirdRank >= firstRank) {
                                                            int padded = (widenedSlot & 0xf) + (widenedSlot | 0xf);
                                                            int paddedSlot = padded % 128;
                                                            nextStateIndex = paddedSlot;
                                                            if (padded % 2 == 0) {
                                                               throw new NullPointerException();
                                                            }
                                                            if (thirdRank < secondRank) {
                                                               int narrow = paddedSlot & 0x4b;
                                                               int wide = -(-(paddedSlot ^ 0x4b | narrow));
                                                               int finalSum = (narrow ^ wide) + ((narrow & wide) << 1);
                                                               stateIndex = finalSum % 128;
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
            // Reached by breaking out of rejected or by falling through the nested tests, for
            // example on a null result, a length other than 3 or a rank out of order.
            passed = 0;
         }
         if (passed == 0) {
            // checkEnvironment does not throw on a failed verdict itself; it reports a TamperEvent
            // to Crypto.instance and carries on.
            Crypto.instance.report(new TamperEvent());
            int bumped = nextStateIndex + 78;
            // ((x | -1) << 1) - ~x simplifies to x - 1, so this stores nextStateIndex + 77 modulo
            // 128.
            int rounded = ((bumped | 0xffffffff) << 1) - ~bumped;
            stateIndex = rounded % 128;
         }
      }
      int closing = nextStateIndex + 22 - 0 - 1;
      stateIndex = closing % 128;
   }

   /**
    * Resolves a path string for the named entry: reads its name bytes from the opened
    * ConfigSource2, decrypts them with PayloadCipher, turns the plaintext into a String, then
    * builds two nested objects of a class named through decodeName and asks the second for a
    * String that becomes the result. It returns null when the bytes are absent or empty, when
    * decryption yields null, or when the charset is unsupported; other failures are rethrown
    * unchanged through sneakyThrow after the byte buffers are passed to CipherUtil.xorInPlace.
    */
   private String loadContent(String name) throws StorageException, SecurityException, ParseException2, CryptoException2 {
      try {
         int current = stateIndex;
         int common = current & 0x4d;
         int merged = -(-(current ^ 0x4d | common));
         // With common = current & 0x4d and merged = current | 0x4d, this is 2 * (current | 0x4d)
         // - (current ^ 0x4d), which equals stateIndex + 0x4d.
         int state = ((common | merged) << 1) - (merged ^ common);
         nextStateIndex = state % 128;
         byte[] plain;
         Throwable failure;
         byte[] encrypted;
         failed: {
            failedAfterRead: {
               String path;
               finished: {
                  cleanup: {
                     noPath: {
                        notRead: {
                           if (state % 2 != 0) {
                              // NativeHandleOpener.open resolves the entry by name; its
                              // getNameBytes supplies the ciphertext and getCipherParam the
                              // parameter used for decryption.
                              ConfigSource2 source = NativeHandleOpener.open(name);
                              boolean present;
                              try {
                                 if (false) {
                                    throw (UnsupportedEncodingException) null;
                                 }
                                 encrypted = source.getNameBytes();
                                 present = encrypted != null;
                              } catch (UnsupportedEncodingException e) {
                                 break notRead;
                              } catch (Throwable t) {
                                 failure = t;
                                 plain = null;
                                 encrypted = null;
                                 break failed;
                              }
                              done: {
                                 empty: {
                                    boolean decrypted;
                                    try {
                                       if (false) {
                                          throw (UnsupportedEncodingException) null;
                                       }
                                       // Null or zero-length name bytes skip decryption entirely
                                       // and end with a null path.
                                       if (!present || encrypted.length == 0) {
                                          break empty;
                                       }
                                       int cipherParam = source.getCipherParam();
                                       // Decryption uses the STANDARD mode of PayloadCipher with
                                       // the source's own parameter; a null plaintext also leads
                                       // to a null path.
                                       plain = PayloadCipher.decrypt(PayloadCipher.Mode.STANDARD, encrypted, cipherParam);
                                       decrypted = plain != null;
                                    } catch (UnsupportedEncodingException e) {
                                       plain = null;
                                       break noPath;
                                    } catch (Throwable t) {
                                       failure = t;
                                       break failedAfterRead;
                                    }
                                    if (decrypted) {
                                       byte[] table;
                                       Object target;
                                       existing: {
                                          try {
                                             try {
                                                // The plaintext is read with the charset whose name
                                                // decodeString produces; an unsupported charset
                                                // breaks to noPath and the method returns null.
                                                path = new String(plain, decodeString(1, 117, 5, "", false).intern());
                                             } catch (UnsupportedEncodingException e) {
                                                break noPath;
                                             }
                                             try {
                                                // The application Context is the receiver of a
                                                // no-argument method found by reflection, and that
                                                // method's result becomes the parent of the first
                                                // constructed object.
                                                Context context = AppContext.get();
                                                Object base;
                                                try {
                                                   // Fixed offsets into keyBytes select the decodeName
                                                   // arguments here and below, so keyBytes must hold at
                                                   // least 55 bytes, as offset 54 is the highest one
                                                   // read.
                                                   table = keyBytes;
                                                   byte first = table[8];
                                                   byte second = table[9];
                                                   base = Class.forName(decodeName(first, second, second))
                                                         .getMethod(decodeName(56, table[41], table[40]), null).invoke(context, null);
                                                } catch (Throwable t) {
                                                   // Reflection wraps exceptions raised by the invoked
                                                   // member; rethrowing getCause() propagates the
                                                   // member's own exception, and the wrapper itself is
                                                   // rethrown only when it has no cause.
                                                   Throwable cause = t.getCause();
                                                   if (cause != null) {
                                                      throw cause;
                                                   }
                                                   throw t;
                                                }
                                                String segment = decodeString(3, 162, 3, "", false).intern();
                                                Object middle;
                                                try {
                                                   Object[] arguments = new Object[2];
                                                   arguments[1] = segment;
                                                   arguments[0] = base;
                                                   byte first = table[53];
                                                   byte second = table[14];
                                                   // The class and its first constructor parameter type
                                                   // come from the same decodeName call, so the
                                                   // constructor takes an instance of its own class
                                                   // plus a String.
                                                   Class<?> type = Class.forName(decodeName(first, second, (byte) (second - 2)));
                                                   Class[] types = new Class[2];
                                                   byte third = table[53];
                                                   byte fourth = table[14];
                                                   types[0] = Class.forName(decodeName(third, fourth, (byte) (fourth - 2)));
                                                   types[1] = String.class;
                                                   // middle is built from base and the decoded segment;
                                                   // the next block builds target from middle and the
                                                   // plaintext path, applying the same constructor a
                                                   // second time.
                                                   middle = type.getDeclaredConstructor(types).newInstance(arguments);
                                                } catch (Throwable t) {
                                                   Throwable cause = t.getCause();
                                                   if (cause != null) {
                                                      throw cause;
                                                   }
                                                   throw t;
                                                }
                                                try {
                                                   Object[] arguments = new Object[2];
                                                   arguments[1] = path;
                                                   arguments[0] = middle;
                                                   byte first = table[53];
                                                   byte second = table[14];
                                                   Class<?> type = Class.forName(decodeName(first, second, (byte) (second - 2)));
                                                   Class[] types = new Class[2];
                                                   byte third = table[53];
                                                   byte fourth = table[14];
                                                   types[0] = Class.forName(decodeName(third, fourth, (byte) (fourth - 2)));
                                                   types[1] = String.class;
                                                   target = type.getDeclaredConstructor(types).newInstance(arguments);
                                                } catch (Throwable t) {
                                                   Throwable cause = t.getCause();
                                                   if (cause != null) {
                                                      throw cause;
                                                   }
                                                   throw t;
                                                }
                                                boolean condition;
                                                try {
                                                   byte first = table[53];
                                                   byte second = table[14];
                                                   // A Boolean no-argument method on target decides
                                                   // whether the extra call below runs; a false result
                                                   // skips it, and the path is read either way.
                                                   condition = ((Boolean) Class.forName(decodeName(first, second, (byte) (second - 2)))
                                                         .getMethod(decodeName(51, table[12], table[13]), null).invoke(target, null))
                                                         .booleanValue();
                                                } catch (Throwable t) {
                                                   Throwable cause = t.getCause();
                                                   if (cause != null) {
                                                      throw cause;
                                                   }
                                                   throw t;
                                                }
                                                if (!condition) {
                                                   break existing;
                                                }
                                             } catch (UnsupportedEncodingException e) {
                                                break cleanup;
                                             }
                                          } catch (Throwable t) {
                                             failure = t;
                                             break failed;
                                          }
                                          int value = nextStateIndex;
                                          int sum = (value ^ 0x29) + ((value & 0x29) << 1);
                                          stateIndex = sum % 128;
                                          // The result of this second Boolean method is discarded;
                                          // only an exception thrown from it changes the outcome.
                                          try {
                                             byte first = table[53];
                                             byte second = table[14];
                                             ((Boolean) Class.forName(decodeName(first, second, (byte) (second - 2)))
                                                   .getMethod(decodeName(35, table[12], table[26]), null).invoke(target, null))
                                                   .booleanValue();
                                          } catch (Throwable t) {
                                             try {
                                                try {
                                                   Throwable cause = t.getCause();
                                                   if (cause != null) {
                                                      throw cause;
                                                   }
                                                   throw t;
                                                } catch (UnsupportedEncodingException e) {
                                                   break cleanup;
                                                }
                                             } catch (Throwable inner) {
                                                failure = inner;
                                                break failed;
                                             }
                                          }
                                          int after = stateIndex + 85;
                                          nextStateIndex = after % 128;
                                       }
                                       try {
                                          try {
                                             try {
                                                byte first = table[53];
                                                byte second = table[14];
                                                // The String returned by this method on target
                                                // replaces the plaintext and becomes the method's
                                                // result.
                                                path = (String) Class.forName(decodeName(first, second, (byte) (second - 2)))
                                                      .getMethod(decodeName((byte) (table[30] - 1), table[54], table[40]), null)
                                                      .invoke(target, null);
                                             } catch (Throwable t) {
                                                Throwable cause = t.getCause();
                                                if (cause != null) {
                                                   throw cause;
                                                }
                                                throw t;
                                             }
                                          } catch (UnsupportedEncodingException e) {
                                             break cleanup;
                                          }
                                       } catch (Throwable t) {
                                          failure = t;
                                          break failed;
                                       }
                                       // Both the ciphertext and the plaintext buffers go to
                                       // CipherUtil.xorInPlace once the path has been obtained, as
                                       // they do on the null and failure exits.
                                       CipherUtil.xorInPlace(encrypted);
                                       CipherUtil.xorInPlace(plain);
                                       int value = nextStateIndex;
                                       int sum = (value ^ 0x58) + ((value & 0x58) << 1);
                                       int lowered = (sum & ~0) + (sum | 0xffffffff);
                                       stateIndex = lowered % 128;
                                       break finished;
                                    }
                                    int value = nextStateIndex;
                                    int both = value & 0x23;
                                    int either = (value | 0x23) & ~both;
                                    int carry = -(-(both << 1));
                                    int total = ((either | carry) << 1) - (either ^ carry);
                                    stateIndex = total % 128;
                                    boolean odd = total % 2 != 0;
                                    CipherUtil.xorInPlace(encrypted);
                                    CipherUtil.xorInPlace(plain);
                                    if (odd) {
                                       int fault = 73 / 0;
                                    }
                                    int after = stateIndex;
                                    int sum = (after ^ 0x14) + ((after & 0x14) << 1);
                                    int rounded = ((sum | 0xffffffff) << 1) - ~sum;
                                    nextStateIndex = rounded % 128;
                                    break done;
                                 }
                                 // With no usable name bytes plain was never assigned, so null is
                                 // passed in its place.
                                 CipherUtil.xorInPlace(encrypted);
                                 CipherUtil.xorInPlace(null);
                                 int value = nextStateIndex;
                                 int sum = (value ^ 0x63) + ((value & 0x63) << 1);
                                 stateIndex = sum % 128;
                              }
                              path = null;
                              break finished;
                           }
                           ConfigSource2 source = NativeHandleOpener.open(name);
                           try {
                              if (false) {
                                 throw (UnsupportedEncodingException) null;
                              }
                              encrypted = source.getNameBytes();
                           } catch (UnsupportedEncodingException e) {
                              break notRead;
                           } catch (Throwable t) {
                              failure = t;
                              plain = null;
                              encrypted = null;
                              break failed;
                           }
                           try {
                              throw new NullPointerException();
                           } catch (Throwable t) {
                              failure = t;
                              break failedAfterRead;
                           }
                        }
                        plain = null;
                        encrypted = null;
                     }
                     path = null;
                  }
                  CipherUtil.xorInPlace(encrypted);
                  CipherUtil.xorInPlace(plain);
               }
               // Common exit of the non-failing paths; the returned path is the reflective result,
               // the plaintext string or null, depending on which labeled block was left.
               int value = stateIndex;
               int sum = (value ^ 0x47) + ((value & 0x47) << 1);
               nextStateIndex = sum % 128;
               if (sum % 2 != 0) {
                  return path;
               }
               throw new NullPointerException();
            }
            plain = null;
         }
         // On failure the buffers read so far go to xorInPlace before the original throwable is
         // rethrown.
         CipherUtil.xorInPlace(encrypted);
         CipherUtil.xorInPlace(plain);
         throw failure;
      } catch (Throwable t) {
         // sneakyThrow rethrows the throwable as it is, so callers see the original checked
         // exception type rather than a wrapper.
         throw sneakyThrow(t);
      }
   }

   /**
    * Rewrites every entry of the named item's SecureEntryStore with the hex-encoded key material
    * when the raw source passes JsonUtils.isValid, then resolves the path through loadContent. The
    * return value is store.exists(name); when it is true and the path is non-null, an object of
    * the class built by decodeName is constructed from the path and a Boolean method is invoked on
    * it, with its result discarded so that only an exception can change the outcome.
    */
   private boolean syncAndVerify(String name) throws CodedException {
      try {
         int current = nextStateIndex;
         int flipped = current ^ 0x41;
         int doubled = (current & 0x41 | flipped) << 1;
         int negated = -flipped;
         // doubled plus negated is 2 * (current | 0x41) - (current ^ 0x41), which equals
         // nextStateIndex + 0x41.
         int mixed = (doubled ^ negated) + ((doubled & negated) << 1);
         stateIndex = mixed % 128;
         boolean odd = mixed % 2 != 0;
         byte[] secret = null;
         Throwable failure;
         failed: {
            synced: {
               Iterator<StoredItem> iterator;
               try {
                  if (odd) {
                     ConfigSource2 source = NativeHandleOpener.openRaw(name);
                     NativeHandleOpener.openOptions(name);
                     JsonUtils.isValid(source);
                     throw new NullPointerException();
                  }
                  ConfigSource2 source = NativeHandleOpener.openRaw(name);
                  StringOptions options = NativeHandleOpener.openOptions(name);
                  // A source rejected by JsonUtils.isValid skips the rewrite, but the method still
                  // goes on to loadContent and the existence check.
                  if (!JsonUtils.isValid(source)) {
                     secret = null;
                     break synced;
                  }
                  // Each entry's record value is overwritten with HexCodec.encode(secret),
                  // recomputed on every iteration; an empty entry set leaves the records
                  // untouched.
                  Set<StoredItem> entries = new SecureEntryStore(source, options).getEntries();
                  secret = source.getKeyMaterial();
                  iterator = entries.iterator();
               } catch (Throwable t) {
                  failure = t;
                  break failed;
               }
               int before = stateIndex;
               int entered = (before ^ 1) + ((before & 1) << 1);
               nextStateIndex = entered % 128;
               while (true) {
                  try {
                     // hasNext sits in its own try so a failure there is routed to the shared
                     // failure exit and the key material still reaches xorInPlace.
                     if (!iterator.hasNext()) {
                        break;
                     }
                  } catch (Throwable t) {
                     failure = t;
                     break failed;
                  }
                  int turn = nextStateIndex + 48 - 1;
                  stateIndex = turn % 128;
                  int turnParity = turn % 2;
                  try {
                     if (turnParity == 0) {
                        ((StoredEntry) iterator.next()).getRecord().setValue(HexCodec.encode(secret));
                     } else {
                        ((StoredEntry) iterator.next()).getRecord().setValue(HexCodec.encode(secret));
                        int fault = 37 / 0;
                     }
                  } catch (Throwable t) {
                     failure = t;
                     break failed;
                  }
                  int after = stateIndex;
                  int toggled = after ^ 0x63;
                  int moved = ((after & 0x63 | toggled) << 1) - toggled;
                  nextStateIndex = moved % 128;
               }
            }
            String path;
            boolean exists;
            try {
               // loadContent runs even when no entries were rewritten; its path is used only when
               // the store reports that the name exists.
               path = loadContent(name);
               exists = store.exists(name);
            } catch (Throwable t) {
               failure = t;
               break failed;
            }
            if (exists) {
               int value = nextStateIndex;
               int sum = (value & 9) + (value | 9);
               stateIndex = sum % 128;
               if (sum % 2 != 0) {
                  try {
                     throw new NullPointerException();
                  } catch (Throwable t) {
                     failure = t;
                     break failed;
                  }
               }
               if (path != null) {
                  // The class and method names reuse the keyBytes offsets from loadContent, so
                  // they resolve to the same class and the same Boolean method called there.
                  byte[] table;
                  Object target;
                  try {
                     Object[] arguments = {path};
                     table = keyBytes;
                     byte first = table[53];
                     byte second = table[14];
                     target = Class.forName(decodeName(first, second, (byte) (second - 2))).getDeclaredConstructor(String.class)
                           .newInstance(arguments);
                  } catch (Throwable t) {
                     try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                           throw cause;
                        }
                        throw t;
                     } catch (Throwable inner) {
                        failure = inner;
                        break failed;
                     }
                  }
                  try {
                     byte first = table[53];
                     byte second = table[14];
                     ((Boolean) Class.forName(decodeName(first, second, (byte) (second - 2)))
                           .getMethod(decodeName(35, table[12], table[26]), null).invoke(target, null))
                           .booleanValue();
                  } catch (Throwable t) {
                     try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                           throw cause;
                        }
                        throw t;
                     } catch (Throwable inner) {
                        failure = inner;
                        break failed;
                     }
                  }
                  int after = nextStateIndex;
                  int spread = ((after ^ 0x45 | after & 0x45) << 1) - ~-(~after & 0x45 | after & ~0x45) - 1;
                  stateIndex = spread % 128;
               }
            }
            // xorInPlace receives the key material on both the success and failure exits; secret
            // stays null when the source was rejected.
            CipherUtil.xorInPlace(secret);
            int value = stateIndex;
            int raised = (value | 7) << 1;
            int lowered = -(value ^ 7);
            int total = ((raised | lowered) << 1) - (lowered ^ raised);
            nextStateIndex = total % 128;
            // The result reflects store.exists(name) only; the reflective calls above can abort
            // the method but never change this value.
            return exists;
         }
         CipherUtil.xorInPlace(secret);
         throw failure;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private static void initKeyTable() {
      keyTable = new byte[]{};
      maskValue = 63;
   }

   // Decodes an obfuscated member name from the key table.
   private static String decodeKey(byte indexSeed, byte valueSeed, int lengthSeed) {
      // value, length and starting index are linear in the seeds: arguments (1, 0, 0) give first
      // byte 103, length 10 and first table index 4, while (0, 0, 1) give 103, length 8 and index
      // 13. lengthSeed must stay at most 4 for a positive length.
      int value = 103 - valueSeed * 3;
      int length = 10 - lengthSeed * 2;
      byte[] table = keyTable;
      int index = 13 - indexSeed * 9;
      byte[] decoded = new byte[length];
      int running = length - 1;
      done: {
         int delta;
         int end;
         int position;
         if (table == null) {
            delta = index;
            end = running;
            position = 0;
         } else {
            int first = 0;
            decoded[first] = (byte) value;
            position = first + 1;
            // A one-byte result stops here before any table byte is read.
            if (first == running) {
               break done;
            }
            delta = table[index];
            end = running;
            running = value;
         }
         while (true) {
            index++;
            int current = position;
            // Each later byte is the previous one minus the table byte read on the previous step
            // minus 9, so table bytes from the starting index onward are consumed one per output
            // byte.
            running = running + -delta - 9;
            decoded[current] = (byte) running;
            position = current + 1;
            if (current == end) {
               break;
            }
            delta = table[index];
         }
      }
      // Bytes map to characters 0 to 255 in the same way as in decodeName.
      return new String(decoded, 0);
   }

   /**
    * Stores data for a token that isTokenPresent accepts, returning silently otherwise; the data
    * is hashed together with the entry's stored fingerprint, and name, hash, data and its length
    * go to the native client, whose status is passed to ActiveToken.checkStatus. The method is
    * synchronized on the instance.
    */
   public synchronized void storeData(String name, byte[] data) throws StorageException, SecurityException, ParseException2, CryptoException2 {
      int step = stateIndex + 19;
      nextStateIndex = step % 128;
      int length = 0;
      if (step % 2 != 0) {
         // isTokenPresent is stricter than contains2, since it also requires a legacy version and
         // a service role, so tokens failing either are skipped without an error.
         if (!isTokenPresent(name)) {
            return;
         }
         byte[] fingerprint = NativeHandleOpener.open(name).getFingerprint();
         // The Digest is built from data as passed, before a null is replaced below, so a null
         // payload reaches the Digest as null.
         byte[] hash = new Digest(data, fingerprint, false).getBytes();
         // A null payload is replaced by a zero-length or a one-byte array, with the matching
         // length sent alongside, depending on the parity of nextStateIndex + 47.
         if (data == null) {
            int advanced = nextStateIndex + 47;
            stateIndex = advanced % 128;
            if (advanced % 2 != 0) {
               data = new byte[1];
               length = 1;
            } else {
               data = new byte[0];
            }
         } else {
            length = data.length;
         }
         // length is 0 or 1 for a replaced null payload and data.length otherwise.
         ActiveToken.checkStatus(client.storeData(name, hash, data, length));
         return;
      }
      isTokenPresent(name);
      throw new NullPointerException();
   }

   /**
    * Returns false for a name contains2 does not list and otherwise returns syncAndVerify's
    * result. SecurityException and ParseException2 become StorageException carrying the original
    * as cause and a message read through a reflectively chosen accessor, and
    * ResourceHelper.teardown runs before the returns and rethrows inside the try blocks.
    */
   protected boolean isTokenValid(String name) throws CodedException {
      try {
         int current = nextStateIndex;
         int both = current & 0x33;
         int doubled = (current ^ 0x33 | both) << 1;
         int negated = -((current | 0x33) & ~both);
         int mixed = ((doubled | negated) << 1) - (negated ^ doubled);
         stateIndex = mixed % 128;
         Object[] checked = new Object[1];
         checked[0] = name;
         // A null name is rejected here, before any store access and before teardown.
         CipherUtil.requireAllNonNull(checked);
         Throwable failure;
         SecurityException securityFailure;
         securityFailed: {
            ParseException2 parseFailure;
            parseFailed: {
               boolean known;
               try {
                  try {
                     if (false) {
                        throw (SecurityException) null;
                     }
                     if (false) {
                        throw (ParseException2) null;
                     }
                     known = contains2(name);
                  } catch (SecurityException e) {
                     securityFailure = e;
                     break securityFailed;
                  } catch (ParseException2 e) {
                     parseFailure = e;
                     break parseFailed;
                  }
               } catch (Throwable t) {
                  failure = t;
                  ResourceHelper.teardown();
                  throw failure;
               }
               if (known) {
                  int value = stateIndex;
                  int flipped = value ^ 0x61;
                  int raised = (value & 0x61 | flipped) << 1;
                  int lowered = -flipped;
                  int total = ((raised | lowered) << 1) - (raised ^ lowered);
                  nextStateIndex = total % 128;
                  boolean valid;
                  try {
                     try {
                        valid = syncAndVerify(name);
                     } catch (SecurityException e) {
                        securityFailure = e;
                        break securityFailed;
                     } catch (ParseException2 e) {
                        parseFailure = e;
                        break parseFailed;
                     }
                  } catch (Throwable t) {
                     failure = t;
                     ResourceHelper.teardown();
                     throw failure;
                  }
                  // Teardown runs after syncAndVerify returns and before its result is handed
                  // back.
                  ResourceHelper.teardown();
                  int after = stateIndex;
                  int toggled = after & ~0x73 | ~after & 0x73;
                  int carry = (after & 0x73) << 1;
                  int sum = (toggled ^ carry) + ((carry & toggled) << 1);
                  nextStateIndex = sum % 128;
                  if (sum % 2 != 0) {
                     return valid;
                  }
                  throw new NullPointerException();
               }
               // An unknown name still triggers teardown before false is returned.
               ResourceHelper.teardown();
               int step = nextStateIndex + 62 - 1;
               stateIndex = step % 128;
               return false;
            }
            try {
               String message;
               try {
                  // decodeKey(1, 0, 0) names the no-argument accessor whose String result becomes
                  // the StorageException message; every message lookup in this class uses the same
                  // arguments.
                  Class type = ParseException2.class;
                  byte mask = (byte) (1 & maskValue);
                  byte lower = (byte) (mask - 1);
                  message = (String) type.getMethod(decodeKey(mask, lower, (byte) lower), null).invoke(parseFailure, null);
               } catch (Throwable t) {
                  Throwable cause = t.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw t;
               }
               // Thrown inside the try so that the catch below records it as failure, runs
               // teardown and rethrows it.
               throw new StorageException(parseFailure, message);
            } catch (Throwable t) {
               failure = t;
               ResourceHelper.teardown();
               throw failure;
            }
         }
         try {
            String message;
            try {
               Class type = SecurityException.class;
               byte mask = (byte) (1 & maskValue);
               byte lower = (byte) (mask - 1);
               message = (String) type.getMethod(decodeKey(mask, lower, (byte) lower), null).invoke(securityFailure, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            throw new StorageException(securityFailure, message);
         } catch (Throwable t) {
            failure = t;
         }
         ResourceHelper.teardown();
         throw failure;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Returns the type byte of the opened entry. SecurityException and ParseException2 are
    * converted into StorageException built from the Throwable returned by the accessor named by
    * decodeKey(0, 0, 1) and the message from decodeKey(1, 0, 0), both invoked on the caught
    * exception.
    */
   protected byte readByteValue(String name) throws StorageException, CryptoException2 {
      try {
         int current = stateIndex;
         // (current ^ 0x5b) + 2 * (current & 0x5b) equals stateIndex + 0x5b.
         int mixed = (current ^ 0x5b) + ((current & 0x5b) << 1);
         nextStateIndex = mixed % 128;
         byte value;
         try {
            value = NativeHandleOpener.open(name).getType();
         } catch (SecurityException e) {
            byte first = 0;
            byte second = first;
            // first, second and third are 0, 0 and 1, selecting the accessor whose Throwable
            // result is passed to the new StorageException.
            byte third = (byte) (second + 1);
            Throwable reason;
            try {
               reason = (Throwable) SecurityException.class.getMethod(decodeKey(first, second, third), null).invoke(e, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            String message;
            try {
               Class type = SecurityException.class;
               byte mask = (byte) (maskValue & 1);
               byte lower = (byte) (mask - 1);
               message = (String) type.getMethod(decodeKey(mask, lower, (byte) lower), null).invoke(e, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            // The new StorageException carries the Throwable returned by the first accessor rather
            // than the caught exception itself.
            throw new StorageException(reason, message);
         } catch (ParseException2 e) {
            byte first = 0;
            byte second = first;
            byte third = (byte) (second + 1);
            Throwable reason;
            try {
               reason = (Throwable) ParseException2.class.getMethod(decodeKey(first, second, third), null).invoke(e, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            String message;
            try {
               Class type = ParseException2.class;
               byte mask = (byte) (maskValue & 1);
               byte lower = (byte) (mask - 1);
               message = (String) type.getMethod(decodeKey(mask, lower, (byte) lower), null).invoke(e, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            throw new StorageException(reason, message);
         }
         int after = stateIndex;
         int both = after & 0x69;
         int raised = (after ^ 0x69 | both) << 1;
         int lowered = -((after | 0x69) & ~both);
         int total = (raised ^ lowered) + ((lowered & raised) << 1);
         nextStateIndex = total % 128;
         return value;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Dispatches on the policy mode through ActionSwitchMap: REMOVE_ALL_TOKENS removes every listed
    * token and then reports status, REMOVE_TOKEN removes only the given name, and any other mode,
    * or a failed single removal, ends in NoSuchCodeException.
    */
   protected void handleAction(IdpConfig.PolicyMode mode, String name) throws StorageException {
      int current = stateIndex;
      // (current & 0x19) + (current | 0x19) equals current + 0x19.
      int mixed = (current & 0x19) + (current | 0x19);
      nextStateIndex = mixed % 128;
      // The switch is keyed by the table's case numbers, so a mode that ActionSwitchMap left at 0
      // takes the default.
      switch (ActionSwitchMap.actionIndexes[mode.ordinal()]) {
         case 1: {
            // name is not used in this case; every token from store.listResources() is passed to
            // removeEntry and per-token exceptions are swallowed, so one failure does not stop the
            // rest.
            Iterator<String> iterator = store.listResources().iterator();
            int before = nextStateIndex;
            int start = (before ^ 0x33) + ((before & 0x33) << 1);
            stateIndex = start % 128;
            while (iterator.hasNext()) {
               int value = stateIndex;
               int turn = ((value | 0x13) << 1) - (value ^ 0x13);
               nextStateIndex = turn % 128;
               handled: {
                  removed: {
                     failed: {
                        if (turn % 2 == 0) {
                           String token = iterator.next();
                           try {
                              removeEntry(token);
                           } catch (Exception e) {
                              break failed;
                           }
                           try {
                              int fault = 82 / 0;
                              break removed;
                           } catch (Exception e) {
                              // failures while removing a single token are ignored
                           }
                        } else {
                           String token = iterator.next();
                           try {
                              removeEntry(token);
                              break removed;
                           } catch (Exception e) {
                              // failures while removing a single token are ignored
                           }
                        }
                     }
                     break handled;
                  }
                  int after = stateIndex;
                  int both = after & 0xf;
                  int raised = (after ^ 0xf | both) << 1;
                  int lowered = -((after | 0xf) & ~both);
                  int total = (raised & lowered) + (lowered | raised);
                  nextStateIndex = total % 128;
               }
               int closing = stateIndex + 22 - 1;
               nextStateIndex = closing % 128;
            }
            try {
               // Status is reported once after the loop; an IOException becomes a
               // StorageIoException with a message built by decodeString, and otherwise the method
               // returns.
               RuntimeGuard.reportStatus();
            } catch (IOException e) {
               throw new StorageIoException(e,
                     decodeString(18, 145, 19,
                     "",
                     false).intern());
            }
            int after = nextStateIndex;
            int total = (after ^ 0x3f) + ((after & 0x3f) << 1);
            stateIndex = total % 128;
            return;
         }
         case 2: {
            try {
               // Unlike the bulk case, an exception here breaks out of the switch and surfaces as
               // NoSuchCodeException instead of the caught exception.
               removeEntry(name);
            } catch (Exception e) {
               break;
            }
            int after = stateIndex;
            int both = after & 0x6f;
            int raised = (after ^ 0x6f | both) << 1;
            int lowered = -((after | 0x6f) & ~both);
            int total = (raised ^ lowered) + ((lowered & raised) << 1);
            nextStateIndex = total % 128;
            return;
         }
         default:
            break;
      }
      throw new NoSuchCodeException();
   }

   /**
    * Opens the entry through NativeHandleOpener.openEntry and calls verify on it; any exception
    * from either call propagates to the caller unchanged.
    */
   protected void validateEntry(String name) throws StorageException, SecurityException, ParseException2, CryptoException2 {
      int current = stateIndex;
      int mixed = (current ^ 0x5f) + ((current & 0x5f) << 1);
      nextStateIndex = mixed % 128;
      boolean even = mixed % 2 == 0;
      NativeHandleOpener.openEntry(name).verify();
      if (even) {
         int fault = 10 / 0;
      }
   }

   /**
    * Returns the resource set from store.listResources; contains2 and listTokens both go through
    * here.
    */
   protected Set<String> getTokens() throws StorageException {
      int current = stateIndex;
      // (current & 0x73) + (current | 0x73) equals stateIndex + 0x73.
      int mixed = (current & 0x73) + (current | 0x73);
      nextStateIndex = mixed % 128;
      if (mixed % 2 != 0) {
         Set<String> tokens = store.listResources();
         int after = stateIndex;
         int next = (after & 0xc) + (after | 0xc) - 1;
         nextStateIndex = next % 128;
         if (next % 2 != 0) {
            return tokens;
         }
         throw new NullPointerException();
      }
      store.listResources();
      throw new NullPointerException();
   }

   /**
    * Returns false, after teardown, when containsToken does not list the name; otherwise returns
    * syncAndVerify's result, which is whether the store reports the name as existing. Exceptions
    * follow the same wrapping and teardown scheme as isTokenValid.
    */
   public boolean removeEntry(String name) throws CodedException {
      try {
         int current = stateIndex;
         int both = current & 0x37;
         // both plus (current ^ 0x37 | both) is (current & 0x37) + (current | 0x37), which equals
         // current + 0x37.
         int mixed = both + (current ^ 0x37 | both);
         nextStateIndex = mixed % 128;
         int branch = mixed % 2;
         Throwable failure;
         SecurityException securityFailure;
         securityFailed: {
            ParseException2 parseFailure;
            parseFailed: {
               present: {
                  if (branch != 0) {
                     CipherUtil.requireAllNonNull(name);
                     try {
                        try {
                           if (false) {
                              throw (SecurityException) null;
                           }
                           if (false) {
                              throw (ParseException2) null;
                           }
                           // Presence is checked with containsToken, which reads
                           // store.listResources() directly, unlike the contains2 check in
                           // isTokenValid.
                           if (containsToken(name)) {
                              break present;
                           }
                        } catch (SecurityException e) {
                           securityFailure = e;
                           break securityFailed;
                        } catch (ParseException2 e) {
                           parseFailure = e;
                           break parseFailed;
                        }
                     } catch (Throwable t) {
                        failure = t;
                        ResourceHelper.teardown();
                        throw failure;
                     }
                  } else {
                     Object[] checked = new Object[1];
                     checked[1] = name;
                     CipherUtil.requireAllNonNull(checked);
                     try {
                        try {
                           if (false) {
                              throw (SecurityException) null;
                           }
                           if (false) {
                              throw (ParseException2) null;
                           }
                           if (containsToken(name)) {
                              break present;
                           }
                        } catch (SecurityException e) {
                           securityFailure = e;
                           break securityFailed;
                        } catch (ParseException2 e) {
                           parseFailure = e;
                           break parseFailed;
                        }
                     } catch (Throwable t) {
                        failure = t;
                        ResourceHelper.teardown();
                        throw failure;
                     }
                  }
                  // Teardown runs before false is returned for an absent name, as it does on the
                  // present path below.
                  ResourceHelper.teardown();
                  int step = stateIndex + 60;
                  int lowered = (step & ~0) + (step | 0xffffffff);
                  nextStateIndex = lowered % 128;
                  if (lowered % 2 != 0) {
                     return false;
                  }
                  throw new NullPointerException();
               }
               boolean removed;
               try {
                  try {
                     removed = syncAndVerify(name);
                  } catch (SecurityException e) {
                     securityFailure = e;
                     break securityFailed;
                  } catch (ParseException2 e) {
                     parseFailure = e;
                     break parseFailed;
                  }
               } catch (Throwable t) {
                  failure = t;
                  ResourceHelper.teardown();
                  throw failure;
               }
               // Teardown runs after syncAndVerify returns and before its result is handed back.
               ResourceHelper.teardown();
               int step = nextStateIndex + 31 - 1 - 0 - 1;
               stateIndex = step % 128;
               if (step % 2 == 0) {
                  return removed;
               }
               throw new NullPointerException();
            }
            try {
               String message;
               try {
                  Class type = ParseException2.class;
                  // Same message accessor, decodeKey(1, 0, 0), as every other wrapping site in
                  // this class.
                  byte mask = (byte) (maskValue & 1);
                  byte lower = (byte) (mask - 1);
                  message = (String) type.getMethod(decodeKey(mask, lower, (byte) lower), null).invoke(parseFailure, null);
               } catch (Throwable t) {
                  Throwable cause = t.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw t;
               }
               throw new StorageException(parseFailure, message);
            } catch (Throwable t) {
               failure = t;
               ResourceHelper.teardown();
               throw failure;
            }
         }
         try {
            String message;
            try {
               Class type = SecurityException.class;
               byte mask = (byte) (maskValue & 1);
               byte lower = (byte) (mask - 1);
               message = (String) type.getMethod(decodeKey(mask, lower, (byte) lower), null).invoke(securityFailure, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            throw new StorageException(securityFailure, message);
         } catch (Throwable t) {
            failure = t;
         }
         ResourceHelper.teardown();
         throw failure;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Checks membership in the store's resource set directly, without going through getTokens.
    */
   protected boolean containsToken(String name) throws StorageException {
      int current = stateIndex;
      // (current & 0x21) + (current | 0x21) equals stateIndex + 0x21.
      int mixed = (current & 0x21) + (current | 0x21);
      nextStateIndex = mixed % 128;
      if (mixed % 2 != 0) {
         return store.listResources().contains(name);
      }
      store.listResources().contains(name);
      throw new NullPointerException();
   }

   /**
    * Callbacks entry point: rejects a null name, then returns isTokenValid(name). A
    * CryptoException2 is converted into CodedException with code 1010, the original error code,
    * the exception as cause, the message from the decodeKey(1, 0, 0) accessor and an empty
    * argument array.
    */
   @Override
   public boolean matches(String name) throws CodedException {
      try {
         int current = nextStateIndex;
         int both = current & 0x11;
         int either = (current | 0x11) & ~both;
         int carry = -(-(both << 1));
         int mixed = (either & carry) + (either | carry);
         stateIndex = mixed % 128;
         CipherUtil.requireAllNonNull(name);
         boolean valid;
         try {
            valid = isTokenValid(name);
         } catch (CryptoException2 e) {
            // The numeric code is read from the caught exception first, and both it and the
            // accessor message are carried into the new CodedException.
            int code = e.getCode();
            String message;
            try {
               Class type = CryptoException2.class;
               byte mask = (byte) (1 & maskValue);
               byte lower = (byte) (mask - 1);
               message = (String) type.getMethod(decodeKey(mask, lower, (byte) lower), null).invoke(e, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            Object[] arguments = new Object[0];
            throw new CodedException(1010, code, e, message, arguments);
         }
         int after = stateIndex;
         int low = after & 0x3b;
         int high = after ^ 0x3b | low;
         int total = ((low | high) << 1) - (high ^ low);
         nextStateIndex = total % 128;
         if (total % 2 != 0) {
            return valid;
         }
         throw new NullPointerException();
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Callbacks entry point that returns the set obtained from getTokens without further filtering.
    */
   @Override
   public Set<String> listTokens() throws StorageException {
      int current = nextStateIndex;
      int raised = ((current | 0x3e) << 1) - (current ^ 0x3e);
      int lowered = (raised & ~0) + (raised | 0xffffffff);
      stateIndex = lowered % 128;
      Set<String> tokens;
      if (lowered % 2 == 0) {
         tokens = getTokens();
      } else {
         tokens = getTokens();
         int fault = 42 / 0;
      }
      int step = stateIndex + 7;
      nextStateIndex = step % 128;
      if (step % 2 != 0) {
         return tokens;
      }
      throw new NullPointerException();
   }

   /**
    * Checks a ModuleSource by its name: a null source is rejected, then the result of matches on
    * source.getName() is returned, with CryptoException2 converted as in matches.
    */
   @Override
   public boolean accept(ModuleSource source) throws CodedException {
      try {
         int current = stateIndex;
         int both = current & 0x19;
         // (current ^ 0x19) - ~(2 * (current & 0x19)) - 1 reduces to current + 0x19.
         int mixed = ((current | 0x19) & ~both) - ~(both << 1) - 1;
         nextStateIndex = mixed % 128;
         CipherUtil.requireAllNonNull(source);
         boolean matched;
         try {
            matched = matches(source.getName());
         } catch (CryptoException2 e) {
            int code = e.getCode();
            String message;
            try {
               Class type = CryptoException2.class;
               byte mask = (byte) (1 & maskValue);
               byte lower = (byte) (mask - 1);
               message = (String) type.getMethod(decodeKey(mask, lower, (byte) lower), null).invoke(e, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            Object[] arguments = new Object[0];
            throw new CodedException(1010, code, e, message, arguments);
         }
         int after = stateIndex;
         int low = after & 0x59;
         int high = -(-(after ^ 0x59 | low));
         int total = (low ^ high) + ((high & low) << 1);
         nextStateIndex = total % 128;
         if (total % 2 != 0) {
            return matched;
         }
         throw new NullPointerException();
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Returns the size reported by the entry NativeHandleOpener.open resolves for the name;
    * exceptions from opening or reading propagate unchanged.
    */
   protected int getSize(String name) throws StorageException, SecurityException, ParseException2, CryptoException2 {
      int current = stateIndex;
      int flipped = current & ~0x75 | ~current & 0x75;
      int carry = -(-((current & 0x75) << 1));
      // flipped is current ^ 0x75 and carry is 2 * (current & 0x75), so mixed equals stateIndex +
      // 0x75.
      int mixed = (flipped ^ carry) + ((carry & flipped) << 1);
      nextStateIndex = mixed % 128;
      boolean even = mixed % 2 == 0;
      ConfigSource2 source = NativeHandleOpener.open(name);
      if (!even) {
         int size = source.getSize();
         int after = nextStateIndex;
         int both = after & 0x6f;
         int total = both + (after ^ 0x6f | both);
         stateIndex = total % 128;
         return size;
      }
      source.getSize();
      throw new NullPointerException();
   }

   /**
    * Returns true only when contains2 lists the name, isLegacyFormat reports a version below 3 and
    * hasServiceRole grants the service role; each failed step gives false. For example, a listed
    * token whose version array has 2 at index 1 and whose certificate is privileged is present,
    * while the same token with 3 at index 1 is not.
    */
   public boolean isTokenPresent(String name) throws StorageException, SecurityException, CryptoException2 {
      int current = stateIndex;
      int sum = (current ^ 0x10) + ((current & 0x10) << 1);
      // sum is stateIndex + 0x10, and the (x | -1) form makes mixed one less, stateIndex + 15.
      int mixed = ((sum | 0xffffffff) << 1) - ~sum;
      nextStateIndex = mixed % 128;
      if (mixed % 2 != 0) {
         boolean stored = contains2(name);
         if (stored) {
            boolean present;
            decided: {
               absent: {
                  // A non-legacy entry leaves this labeled block straight away and a missing role
                  // breaks to absent; both reach present = false.
                  if (isLegacyFormat(name)) {
                     int value = nextStateIndex;
                     int both = value & 0x6d;
                     int either = (value | 0x6d) & ~both;
                     int carry = both << 1;
                     int total = (either & carry) + (either | carry);
                     stateIndex = total % 128;
                     boolean even = total % 2 == 0;
                     boolean service = hasServiceRole(name);
                     if (even) {
                        if (!service) {
                           break absent;
                        }
                     } else {
                        int fault = 87 / 0;
                        boolean missing = !service;
                        if (missing) {
                           break absent;
                        }
                     }
                     int state = nextStateIndex;
                     int raised = ((state | 0x3d) << 1) - (state ^ 0x3d);
                     stateIndex = raised % 128;
                     int widened = (state & 0x66) + (state | 0x66);
                     int rounded = ((widened | 0xffffffff) << 1) - ~widened;
                     stateIndex = rounded % 128;
                     present = true;
                     break decided;
                  }
               }
               int value = stateIndex;
               int ored = value | 0x3b;
               int doubled = ored << 1;
               int negated = -(~(value & 0x3b) & ored);
               int total = ((doubled | negated) << 1) - (negated ^ doubled);
               nextStateIndex = total % 128;
               present = false;
            }
            int after = stateIndex;
            int closing = (after & 0x79) + (after | 0x79);
            nextStateIndex = closing % 128;
            if (closing % 2 != 0) {
               return present;
            }
            throw new NullPointerException();
         }
         int after = stateIndex;
         int flipped = after & ~0x27 | ~after & 0x27;
         int carry = (after & 0x27) << 1;
         int total = (flipped ^ carry) + ((carry & flipped) << 1);
         nextStateIndex = total % 128;
         return false;
      }
      contains2(name);
      throw new NullPointerException();
   }

   /**
    * An entry counts as legacy when index 1 of its version array is below 3, so {1, 2} is legacy
    * and {1, 3} is not; the version array needs at least two elements. A ParseException2 from
    * opening or reading the version yields false instead of propagating, while the other declared
    * exceptions pass through.
    */
   public boolean isLegacyFormat(String name) throws StorageException, SecurityException, CryptoException2 {
      int step = stateIndex + 69 - 1;
      // (step & ~0) + (step | -1) is step - 1, so nextStateIndex becomes stateIndex + 67 modulo
      // 128.
      int lowered = (step & ~0) + (step | 0xffffffff);
      nextStateIndex = lowered % 128;
      boolean legacy = false;
      boolean older;
      try {
         older = NativeHandleOpener.open(name).getVersion()[1] < 3;
      } catch (ParseException2 e) {
         return legacy;
      }
      if (older) {
         int current = nextStateIndex;
         int flipped = current & ~0x47 | ~current & 0x47;
         int carry = -(-((current & 0x47) << 1));
         int mixed = (flipped & carry) + (flipped | carry);
         stateIndex = mixed % 128;
         int advanced = current + 20 - 1;
         stateIndex = advanced % 128;
         legacy = true;
      } else {
         int advanced = nextStateIndex + 86 - 1;
         stateIndex = advanced % 128;
      }
      int closing = stateIndex + 84 - 1;
      nextStateIndex = closing % 128;
      return legacy;
   }

   /**
    * Uses the same conversion scheme as readByteValue but returns the entry's flag byte from
    * getFlag.
    */
   protected byte readFlag(String name) throws StorageException, CryptoException2 {
      try {
         int current = stateIndex;
         int both = current & 0x33;
         int either = (current | 0x33) & ~both;
         int carry = both << 1;
         int mixed = (either ^ carry) + ((either & carry) << 1);
         nextStateIndex = mixed % 128;
         byte flag;
         try {
            flag = NativeHandleOpener.open(name).getFlag();
         } catch (SecurityException e) {
            byte first = 0;
            byte second = first;
            byte third = (byte) (second + 1);
            Throwable reason;
            try {
               reason = (Throwable) SecurityException.class.getMethod(decodeKey(first, second, third), null).invoke(e, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            String message;
            try {
               Class type = SecurityException.class;
               byte mask = (byte) (maskValue & 1);
               byte lower = (byte) (mask - 1);
               message = (String) type.getMethod(decodeKey(mask, lower, (byte) lower), null).invoke(e, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            // As in readByteValue, the cause is the Throwable from the decodeKey(0, 0, 1)
            // accessor, not the caught exception.
            throw new StorageException(reason, message);
         } catch (ParseException2 e) {
            byte first = 0;
            byte second = first;
            byte third = (byte) (second + 1);
            Throwable reason;
            try {
               reason = (Throwable) ParseException2.class.getMethod(decodeKey(first, second, third), null).invoke(e, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            String message;
            try {
               Class type = ParseException2.class;
               byte mask = (byte) (maskValue & 1);
               byte lower = (byte) (mask - 1);
               message = (String) type.getMethod(decodeKey(mask, lower, (byte) lower), null).invoke(e, null);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw t;
            }
            throw new StorageException(reason, message);
         }
         int after = nextStateIndex;
         int total = (after ^ 0x51) + ((after & 0x51) << 1);
         stateIndex = total % 128;
         return flag;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Runs checkEnvironment over a list of twenty classes, built fresh on each call and handed to
    * Crypto.instance.probe in this order; verifyBasicEnvironment uses a seven-class subset.
    */
   protected void verifyEnvironment() {
      List<Object> classes = new ArrayList<>();
      classes.add(DefaultProvider.class);
      classes.add(SecureChannel.class);
      classes.add(KeyDerivation.class);
      classes.add(DecoderRegistry.class);
      classes.add(CheckResult.class);
      classes.add(EventBus.class);
      classes.add(SessionCipher.class);
      classes.add(ProxyDetector.class);
      classes.add(IntegrityProbe.class);
      classes.add(HookScanner.class);
      classes.add(DebugMonitor.class);
      classes.add(RootScanner.class);
      classes.add(EmulatorProbe.class);
      classes.add(SignatureCheck.class);
      classes.add(PackageAudit.class);
      classes.add(ProcessAudit.class);
      classes.add(MemoryGuard.class);
      classes.add(LibraryAudit.class);
      classes.add(CertificatePinner.class);
      classes.add(HttpURLConnection.class);
      checkEnvironment(classes);
      int current = nextStateIndex;
      int total = ((current ^ 0x47 | current & 0x47) << 1) - (~current & 0x47 | current & ~0x47);
      stateIndex = total % 128;
   }

   /**
    * Parses a certificate from one fingerprint byte of the opened entry, index 0 or 1 depending on
    * the counter's parity, and grants access when the certificate is privileged or holds
    * AccessPolicy.Role.SERVICE. A ParseException2 from parsing or from the role check yields false
    * rather than an exception.
    */
   public boolean hasServiceRole(String name) throws SecurityException, StorageException, CryptoException2 {
      int current = stateIndex;
      // The nested negations reduce to (current ^ 0x7d) + 2 * (current & 0x7d), which equals
      // stateIndex + 0x7d.
      int mixed = (current ^ 0x7d) - ~-(-((current & 0x7d) << 1)) - 1;
      nextStateIndex = mixed % 128;
      int branch = mixed % 2;
      denied: {
         granted: {
            failed: {
               ParsedCertificate certificate;
               try {
                  if (branch != 0) {
                     // A single fingerprint byte goes to CertificateParser.parse with a null first
                     // argument, and the parse result is cast to ParsedCertificate.
                     certificate = (ParsedCertificate) CertificateParser.parse(null, NativeHandleOpener.open(name).getFingerprint()[0]).getResult();
                     if (certificate.isPrivileged()) {
                        break granted;
                     }
                  } else {
                     certificate = (ParsedCertificate) CertificateParser.parse(null, NativeHandleOpener.open(name).getFingerprint()[1]).getResult();
                     if (certificate.isPrivileged()) {
                        break granted;
                     }
                  }
               } catch (ParseException2 e) {
                  break failed;
               }
               int value = stateIndex;
               int low = value & 0x7b;
               int high = value ^ 0x7b | low;
               int total = (low & high) + (high | low);
               nextStateIndex = total % 128;
               try {
                  if (false) {
                     throw (ParseException2) null;
                  }
                  // Reached only when the certificate is not privileged; the SERVICE role is the
                  // second way to grant access.
                  if (certificate.hasRole(AccessPolicy.Role.SERVICE)) {
                     break granted;
                  }
               } catch (ParseException2 e) {
                  break failed;
               }
               int after = stateIndex;
               int toggled = after ^ 0x3f;
               int spread = ((after & 0x3f | toggled) << 1) - ~-toggled - 1;
               nextStateIndex = spread % 128;
            }
            break denied;
         }
         int value = stateIndex;
         int low = value & 0x49;
         int high = -(-(value | 0x49));
         int total = (low & high) + (high | low);
         nextStateIndex = total % 128;
         return true;
      }
      int value = stateIndex;
      int low = value & 0x73;
      int high = -(-(value ^ 0x73 | low));
      int total = (low & high) + (high | low);
      nextStateIndex = total % 128;
      if (total % 2 == 0) {
         int fault = 17 / 0;
         return false;
      }
      return false;
   }

   /**
    * Same check as verifyEnvironment with a seven-class list that keeps DefaultProvider,
    * KeyDerivation, DecoderRegistry, CheckResult, EventBus, ProxyDetector and HttpURLConnection,
    * in that order.
    */
   protected void verifyBasicEnvironment() {
      List<Object> classes = new ArrayList<>();
      classes.add(DefaultProvider.class);
      classes.add(KeyDerivation.class);
      classes.add(DecoderRegistry.class);
      classes.add(CheckResult.class);
      classes.add(EventBus.class);
      classes.add(ProxyDetector.class);
      classes.add(HttpURLConnection.class);
      checkEnvironment(classes);
      int current = nextStateIndex;
      int flipped = current & ~0x77 | ~current & 0x77;
      int carry = (current & 0x77) << 1;
      int total = ((flipped | carry) << 1) - (carry ^ flipped);
      stateIndex = total % 128;
   }

   /**
    * Imports a token for a name that contains2 already lists and otherwise throws StorageException
    * with a message built by decodeString; the name must be non-empty and the key and its value
    * non-null. When the key's Digest matches the stored fingerprint and data equals the key's
    * bytes, a ParseException2 with code 3103 is thrown; otherwise data and key bytes go to the
    * native client with their lengths and ActiveToken.checkStatus checks the status. The digest is
    * cleared on success and, once created, on failure.
    */
   public synchronized void importToken(@NonNull String name, @Nullable byte[] data, @NonNull TokenKey key) throws StorageException, SecurityException, ParseException2, CryptoException2 {
      try {
         int step = stateIndex + 63;
         nextStateIndex = step % 128;
         int branch = step % 2;
         Digest digest = null;
         Throwable failure;
         failed: {
            missing: {
               if (branch == 0) {
                  String[] names = new String[1];
                  names[1] = name;
                  CipherUtil.requireNonEmpty(names);
                  CipherUtil.requireAllNonNull(key);
                  CipherUtil.requireAllNonNull(key.getValue());
                  try {
                     if (!contains2(name)) {
                        break missing;
                     }
                  } catch (Throwable t) {
                     failure = t;
                     break failed;
                  }
               } else {
                  CipherUtil.requireNonEmpty(name);
                  CipherUtil.requireAllNonNull(key);
                  CipherUtil.requireAllNonNull(key.getValue());
                  try {
                     if (!contains2(name)) {
                        break missing;
                     }
                  } catch (Throwable t) {
                     failure = t;
                     break failed;
                  }
               }
               byte[] fingerprint;
               byte[] keyData;
               boolean sameKey;
               try {
                  byte[] stored = NativeHandleOpener.open(name).getFingerprint();
                  digest = new Digest(key);
                  fingerprint = digest.getBytes();
                  keyData = key.getValue().getBytes();
                  // The freshly computed digest bytes are compared by content with the fingerprint
                  // stored for the name.
                  sameKey = Arrays.equals(fingerprint, stored);
               } catch (Throwable t) {
                  failure = t;
                  break failed;
               }
               if (sameKey) {
                  int advanced = stateIndex + 59;
                  nextStateIndex = advanced % 128;
                  try {
                     // Arrays.equals treats two null arrays as equal, so with a matching
                     // fingerprint a null data is rejected only when the key bytes are also null.
                     if (Arrays.equals(keyData, data)) {
                        throw new ParseException2(3103,
                              decodeString(12, 144, 50,
                              "",
                              false).intern());
                     }
                  } catch (Throwable t) {
                     failure = t;
                     break failed;
                  }
               }
               // A null data array is signalled to the native call by length -1 rather than 0, so
               // an empty array and null stay distinguishable; the same holds for the key bytes
               // below.
               int dataLength;
               if (data != null) {
                  int current = nextStateIndex;
                  int advanced = current + 65;
                  stateIndex = advanced % 128;
                  int odd = advanced % 2;
                  try {
                     if (odd != 0) {
                        int probeLength = data.length;
                        throw new NullPointerException();
                     }
                     dataLength = data.length;
                  } catch (Throwable t) {
                     failure = t;
                     break failed;
                  }
                  current += 111;
                  stateIndex = current % 128;
                  if (current % 2 != 0) {}
               } else {
                  dataLength = -1;
               }
               int keyLength;
               if (keyData != null) {
                  int advanced = stateIndex + 103;
                  nextStateIndex = advanced % 128;
                  try {
                     keyLength = keyData.length;
                  } catch (Throwable t) {
                     failure = t;
                     break failed;
                  }
               } else {
                  keyLength = -1;
               }
               try {
                  // client.importToken receives each array with its explicit length, and its
                  // status code goes to ActiveToken.checkStatus.
                  ActiveToken.checkStatus(client.importToken(name, data, dataLength, fingerprint, keyData, keyLength));
               } catch (Throwable t) {
                  failure = t;
                  break failed;
               }
               int closing = nextStateIndex + 31;
               stateIndex = closing % 128;
               // The digest is cleared only after the native call has returned.
               digest.clear();
               return;
            }
            try {
               // A name that contains2 does not list is rejected here; digest is still null at
               // this point.
               throw new StorageException(decodeString(10, 146, 21,
                     "",
                     false).intern());
            } catch (Throwable t) {
               failure = t;
            }
         }
         // digest is null when the failure happened before the key was hashed, hence the check.
         if (digest != null) {
            digest.clear();
         }
         throw failure;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Checks membership through getTokens rather than reading the store directly as containsToken
    * does; both end up querying store.listResources().
    */
   protected boolean contains2(String name) throws StorageException {
      int current = nextStateIndex;
      // (current & 0x29) + (current | 0x29) equals nextStateIndex + 0x29.
      int mixed = (current & 0x29) + (current | 0x29);
      stateIndex = mixed % 128;
      boolean contains;
      if (mixed % 2 != 0) {
         contains = getTokens().contains(name);
         int fault = 55 / 0;
      } else {
         contains = getTokens().contains(name);
      }
      return contains;
   }

   // Rethrows any throwable without the compiler requiring it to be declared.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T has no effect at run time, so the original throwable is thrown with its own
      // type; the RuntimeException return type only lets callers write throw sneakyThrow(t), and
      // no value is ever returned.
      throw (T) thrown;
   }
}
