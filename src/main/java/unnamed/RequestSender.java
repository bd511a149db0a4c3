package unnamed;

import java.io.UnsupportedEncodingException;

public final class RequestSender implements RequestService {
  // Opaque counters updated throughout the class.
  private static int opIndex = 0;

  private static int opState = 1;

  private static int[] charTable = { };

  private CacheConfig session;
  private Transport transport;

  public RequestSender(CacheConfig sessionConfig, Transport transportImpl) {
    this.session = sessionConfig;
    this.transport = transportImpl;
  }

  private void prepareRequest(byte[] bs, BundleEntry entry, int index, String s) throws CacheException {
    RequestBuilder2 builder = new RequestBuilder2(Transport.createEngine(), Endpoint.STATUS.getPath(),
        decodeString(new int[]{ }, 5).intern(), session.getSettings(), entry.getTimestamp());
    builder.setOperation(s, index);
    builder.setSignature(bs, transport.getSigner().sign(bs));
    entry.setData(builder.build());
    int op = opIndex;
    int opMask = (op ^ 35) + ((op & 35) << 1);
    opState = (opMask) % 128;
    if (opMask % 2 != 0) {
      return;
    }
    throw null;
  }

  private Responses.PageResult executeAuthorized(byte[] bs, String s, Credentials kka1) throws CacheException {
    int op = opState;
    int opMask = (op & 47) + (op | 47);
    opIndex = (opMask) % 128;
    if (opMask % 2 == 0) {
      Logger3.log(decodeString(new int[]{ }, 14).intern(), decodeString(new int[]{ }, 40).intern());
    } else {
      Logger3.log(decodeString(new int[]{ }, 13).intern(), decodeString(new int[]{ }, 25).intern());
    }
    if (!ByteUtil.isEmpty(s)) {
      if (!ByteUtil.isEmpty(bs)) {
        transport.reset();
        transport.prepare(bs);
        BundleEntry entry = new BundleEntry(Endpoint.PAGES, session, bs);
        if (kka1 != null) {
          int op3 = opIndex;
          int opMask3 = (op3 ^ 33) + ((op3 & 33) << 1);
          opState = (opMask3) % 128;
          if (opMask3 % 2 == 0) {
            entry.setEntries(transport.encodeEntries(kka1.getEntries()));
            throw null;
          }
          entry.setEntries(transport.encodeEntries(kka1.getEntries()));
        }
        attachToken(bs, entry, s);
        Responses.PageResult result = (Responses.PageResult) RemoteFetcher.fetchWithRetry(transport, entry);
        if (transport.verify(result, bs, kka1)) {
          int op2 = opState + 29;
          opIndex = op2 % 128;
          attachToken(bs, entry, s);
          result = (Responses.PageResult) RemoteFetcher.fetchWithRetry(transport, entry);
        }
        return result;
      }
    }
    throw new IllegalArgumentException(decodeString(new int[]{ }, 48).intern());
  }

  private Responses.EntryResult executeEntryAuthorized(byte[] bs, EntryInfo entryInfo, String s, String s1, Credentials kka1) throws CacheException {
    int op = opState;
    int opMask = ((op | 65) << 1) - (op ^ 65);
    opIndex = (opMask) % 128;
    Logger3.log(decodeString(new int[]{ }, 14).intern(), decodeString(new int[]{ }, 33).intern());
    if (entryInfo != null) {
      int op19 = opState + 59;
      int state19 = op19 % 128;
      opIndex = state19;
      if (op19 % 2 != 0) {
        byte[] payload = entryInfo.payload;
        throw null;
      }
      byte[] payload = entryInfo.payload;
      if (payload != null && payload.length != 0) {
        String label = entryInfo.label;
        if (label != null) {
          int opMask58 = (state19 ^ 103) + ((state19 & 103) << 1);
          opState = (opMask58) % 128;
          if (label.length() != 0) {
            int op25 = opState;
            int opMask25 = ((op25 | 73) << 1) - (op25 ^ 73);
            opIndex = (opMask25) % 128;
            if (!ByteUtil.isEmpty(bs)) {
              if (ByteUtil.isEmpty(s)) {
                int op42 = opState;
                int opMask42 = (op42 ^ 65) + ((op42 & 65) << 1);
                opIndex = (opMask42) % 128;
                if (opMask42 % 2 != 0) {
                  ByteUtil.isEmpty(s1);
                  throw null;
                }
                if (ByteUtil.isEmpty(s1)) {
                  throw new IllegalArgumentException(decodeString(new int[]{ }, 89).intern());
                }
              }
              transport.reset();
              transport.prepare(bs);
              BundleEntry entry = new BundleEntry(Endpoint.ENTRY, session, bs);
              if (kka1 != null) {
                entry.setEntries(transport.encodeEntries(kka1.getEntries()));
              }
              attachCredentials(bs, entry, s1, s, entryInfo);
              Responses.EntryResult result = (Responses.EntryResult)RemoteFetcher.fetchWithRetry(transport, entry);
              if (transport.verify(result, bs, kka1)) {
                int op35 = opIndex + 93;
                opState = (op35) % 128;
                attachCredentials(bs, entry, s1, s, entryInfo);
                result = (Responses.EntryResult)RemoteFetcher.fetchWithRetry(transport, entry);
                int op62 = opState;
                int opMask62 = (op62 & 125) + (op62 | 125);
                opIndex = (opMask62) % 128;
              }
              return result;
            }
          }
        }
      }
    }
    throw new IllegalArgumentException(decodeString(new int[]{ }, 48).intern());
  }

  private Responses.StatusResult executeSigned(byte[] bs, String s, int index, Credentials kka1) throws CacheException {
    int op = opIndex;
    int opMask = (op ^ 15) + ((op & 15) << 1);
    opState = (opMask) % 128;
    if (opMask % 2 == 0) {
      Logger3.log(decodeString(new int[]{ }, 17).intern(), decodeString(new int[]{ }, 70).intern());
    } else {
      Logger3.log(decodeString(new int[]{ }, 14).intern(), decodeString(new int[]{ }, 30).intern());
    }
    if (!ByteUtil.isEmpty(bs)) {
      transport.reset();
      transport.prepare(bs);
      BundleEntry entry = new BundleEntry(Endpoint.STATUS, session, bs);
      if (kka1 != null) {
        int op45 = opState;
        int opMask45 = (op45 ^ 17) + ((op45 & 17) << 1);
        opIndex = (opMask45) % 128;
        entry.setEntries(transport.encodeEntries(kka1.getEntries()));
        int op17 = opState;
        int opMask17 = (op17 ^ 45) + ((op17 & 45) << 1);
        opIndex = (opMask17) % 128;
      }
      prepareRequest(bs, entry, index, s);
      Responses.StatusResult result = (Responses.StatusResult) RemoteFetcher.fetchWithRetry(transport, entry);
      if (transport.verify(result, bs, kka1)) {
        int op46 = opState;
        int opMask46 = (op46 & 105) + (op46 | 105);
        opIndex = (opMask46) % 128;
        prepareRequest(bs, entry, index, s);
        result = (Responses.StatusResult) RemoteFetcher.fetchWithRetry(transport, entry);
        if (opMask46 % 2 != 0) {
          int crash = 53 / 0;
        }
      }
      int op26 = opState;
      int opMask26 = ((op26 | 15) << 1) - (op26 ^ 15);
      opIndex = (opMask26) % 128;
      if (opMask26 % 2 == 0) {
        return result;
      }
      throw null;
    }
    throw new IllegalArgumentException(decodeString(new int[]{ }, 48).intern());
  }

  // Decrypts an encoded string constant block by block.
  private static String decodeString(int[] codes, int length) {
    int op = opIndex + 23;
    opState = (op) % 128;
    char[] buffer = new char[4];
    char[] output = new char[codes.length << 1];
    int[] key = charTable.clone();
    for (int offset = 0; offset < codes.length; offset += 2) {
      int op2 = opIndex + 81;
      opState = (op2) % 128;
      int block = codes[offset];
      buffer[0] = (char) (block >> 16);
      buffer[1] = (char) block;
      block = codes[offset + 1];
      buffer[2] = (char) (block >> 16);
      buffer[3] = (char) block;
      BlockCipherCore.processBlock(buffer, key, false);
      block = offset << 1;
      output[block++] = buffer[0];
      output[block++] = buffer[1];
      output[block++] = buffer[2];
      output[block++] = buffer[3];
      int op3 = opIndex + 17;
      opState = (op3) % 128;
    }
    return new String(output, 0, length);
  }

  private void attachToken(byte[] bs, BundleEntry entry, String s) throws CacheException {
    RequestBuilder2 builder = new RequestBuilder2(Transport.createEngine(), Endpoint.PAGES.getPath(),
        decodeString(new int[]{ }, 5).intern(), session.getSettings(), entry.getTimestamp());
    builder.setSignature(bs, transport.getSigner().sign(bs));
    builder.setToken(s);
    entry.setData(builder.build());
    int op = opState;
    int opMask = (op & 7) + (op | 7);
    opIndex = (opMask) % 128;
    if (opMask % 2 == 0) {
      return;
    }
    throw null;
  }

  private void attachCredentials(byte[] bs, BundleEntry entry, String s, String s1, EntryInfo entryInfo) throws CacheException {
    RequestBuilder2 builder = new RequestBuilder2(Transport.createEngine(), Endpoint.ENTRY.getPath(),
        decodeString(new int[]{ }, 5).intern(), session.getSettings(), entry.getTimestamp());
    builder.setSignature(bs, transport.getSigner().sign(bs));
    builder.setCredentials(s, s1, entryInfo.payload, entryInfo.label);
    entry.setData(builder.build());
    int op = opState;
    int opMask = ((op | 23) << 1) - (op ^ 23);
    opIndex = (opMask) % 128;
  }

  @Override
  public Responses.PageResult fetch(byte[] bs, String s) throws CacheException {
    int op = opIndex + 105;
    opState = (op) % 128;
    Responses.PageResult ret = executeAuthorized(bs, s, null);
    int op6 = opState;
    int opMask6 = ((op6 | 1) << 1) - (op6 ^ 1);
    opIndex = (opMask6) % 128;
    return ret;
  }

  @Override
  public Responses.EntryResult fetchEntry(byte[] bs, EntryInfo entryInfo, String s, String s1) throws CacheException {
    int op = opIndex + 116 - 1;
    opState = (op) % 128;
    Responses.EntryResult result = executeEntryAuthorized(bs, entryInfo, s, s1, null);
    int op28 = opIndex + 22 - 1;
    opState = (op28) % 128;
    return result;
  }

  @Override
  public Responses.PageResult fetchAuthorized(byte[] bs, String s, Credentials kka1) throws CacheException {
    int op = opState;
    int opMask = (op ^ 43) + ((op & 43) << 1);
    opIndex = (opMask) % 128;
    Responses.PageResult result = executeAuthorized(bs, s, kka1);
    int op88 = opState + 59;
    opIndex = (op88) % 128;
    return result;
  }

  @Override
  public Responses.StatusResult fetchSigned(byte[] bs, String s, int index, Credentials kka1) throws CacheException {
    int op = opState + 21;
    opIndex = (op) % 128;
    Responses.StatusResult result = executeSigned(bs, s, index, kka1);
    int op90 = opState;
    int opMask90 = (op90 ^ 111) + ((op90 & 111) << 1);
    opIndex = (opMask90) % 128;
    return result;
  }

  @Override
  public Responses.StatusResult fetchUnsigned(byte[] bs, String s, int index) throws CacheException {
    int op = opState + 26 - 1;
    opIndex = (op) % 128;
    Responses.StatusResult result = executeSigned(bs, s, index, null);
    int op4 = opIndex;
    int opMask4 = ((op4 | 15) << 1) - (op4 ^ 15);
    opState = (opMask4) % 128;
    return result;
  }

  @Override
  public void submitAsync(byte[] bs, EntryInfo entryInfo, String s, String s1, ResultHandler handler, Credentials kka1) {
    int op = opIndex;
    int opMask = (op & 5) + (op | 5);
    opState = (opMask) % 128;
    if (handler == null) {
      throw new IllegalArgumentException(decodeString(new int[]{ }, 16).intern());
    }
    transport.getExecutor().execute(new Runnable() {
      private static byte[] decodedKey = null;
      private static int keySeed;
      private static int flagA;
      private static int flagB;
      private static long seed;

      static {
        initTables();
        flagA = 0;
        flagB = 1;
        seed = -8397045954758720154L;
      }

      private static String decodeBytes(int base, byte b1, byte b2) {
        int idx = base * 4 + 4;
        int length = b2 * 3 + 10;
        byte[] keys = decodedKey;
        int value = b1 * 2 + 103;
        byte[] bs = new byte[length];
        int i = -1;
        int last = length - 1;
        if (keys == null) {
          value = idx++ + value - 7;
        }
        while (true) {
          i++;
          bs[i] = (byte) value;
          if (i == last) {
            return new String(bs, 0);
          }
          byte b = keys[idx];
          idx++;
          value = value + b - 7;
        }
      }

      private static String decodeChars(String s) {
        char[] chars = s != null ? s.toCharArray() : null;
        char value = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
          int op2 = flagB + 31;
          flagA = (op2) % 128;
          result[i - 1] = (char) (int) (chars[i] ^ i * value ^ seed);
        }
        String decoded = new String(result);
        int op = flagB + 91;
        flagA = (op) % 128;
        return decoded;
      }

      private static void initTables() {
        decodedKey = new byte[] { };
        keySeed = 154;
      }

      @Override
      public void run() {
        try {
          int op2 = flagB;
          int opMask2 = ((op2 | 77) << 1) - (op2 ^ 77);
          flagA = (opMask2) % 128;
          try {
            Logger3.log(decodeChars("").intern(), decodeChars("")
                .intern());
            Responses.EntryResult result = executeEntryAuthorized(bs, entryInfo, s, s1, kka1);
            handler.onResult(result);
            int op21 = flagB;
            int opMask21 = (op21 ^ 21) + ((op21 & 21) << 1);
            flagA = (opMask21) % 128;
          } catch (CacheException e) {
            String msg;
            try {
              Class c = CacheException.class;
              byte b = (byte) 0;
              msg = (String) c.getMethod(decodeBytes(b, b, b), null).invoke(e, null);
            } catch (Throwable t) {
              Throwable cause = t.getCause();
              if (cause != null) {
                throw cause;
              }
              throw t;
            }
            handler.onError(new CacheException(msg, new Object[0]));
          } catch (IllegalArgumentException e) {
            String msg;
            try {
              Class c = IllegalArgumentException.class;
              byte b = (byte) 0;
              msg = (String) c.getMethod(decodeBytes(b, b, b), null).invoke(e, null);
            } catch (Throwable t) {
              Throwable cause = t.getCause();
              if (cause != null) {
                throw cause;
              }
              throw t;
            }
            handler.onError(new CacheException(msg, new Object[0]));
          }
          int op230 = flagB;
          int opMask230 = (op230 ^ 105) + ((op230 & 105) << 1);
          flagA = (opMask230) % 128;
        } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
        }
      }

      // Rethrows a checked exception without declaring it.
      private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    });
    int op1 = opIndex;
    int opMask1 = (op1 & 29) + (op1 | 29);
    opState = (opMask1) % 128;
    if (opMask1 % 2 != 0) {
      return;
    }
    throw null;
  }

  @Override
  public void postAsync(byte[] bs, String testData, int testValue, ResponseCallback handler) {
    int op = opIndex;
    int opMask = (op & 29) + (op | 29);
    opState = (opMask) % 128;
    if (opMask % 2 != 0) {
      submitAsyncSigned(bs, testData, testValue, handler, null);
      int op2 = opState;
      int opMask2 = (op2 ^ 117) + ((op2 & 117) << 1);
      opIndex = (opMask2) % 128;
      if (opMask2 % 2 == 0) {
        return;
      }
      throw null;
    }
    submitAsyncSigned(bs, testData, testValue, handler, null);
    throw null;
  }

  @Override
  public Responses.EntryResult fetchEntryAuthorized(byte[] bs, EntryInfo entryInfo, String s, String s1, Credentials kka1) throws CacheException {
    int op = opState;
    int opMask = (op & 65) + (op | 65);
    opIndex = (opMask) % 128;
    Responses.EntryResult result = executeEntryAuthorized(bs, entryInfo, s, s1, kka1);
    int op63 = opIndex + 71;
    opState = (op63) % 128;
    if (op63 % 2 != 0) {
      return result;
    }
    throw null;
  }

  @Override
  public void requestAsync(byte[] bs, String s, ResultCallback handler) {
    int op = opIndex;
    int opMask = ((op | 41) << 1) - (op ^ 41);
    opState = (opMask) % 128;
    boolean odd = opMask % 2 != 0;
    requestAsyncAuthorized(bs, s, handler, null);
    if (odd) {
      int op70 = opState;
      int opMask70 = (op70 ^ 33) + ((op70 & 33) << 1);
      opIndex = (opMask70) % 128;
      return;
    }
    throw null;
  }

  @Override
  public void submitAsyncSigned(byte[] bs, String s, int index, ResponseCallback handler, Credentials kka1) {
    int op = opIndex + 60 - 1;
    opState = (op) % 128;
    if (op % 2 != 0) {
      if (handler == null) {
        throw new IllegalArgumentException(decodeString(new int[]{ }, 16).intern());
      }
      transport.getExecutor().execute(new Runnable() {
        private static byte[] decodedBytes = null;
        private static int byteIndex;
        private static int keyIndex;
        private static int charIndex;
        private static char[] keyChars;
        private static int offset;
        private static boolean useTable;
        private static boolean invert;

        static {
          initBytes();
          keyIndex = 0;
          charIndex = 1;
          keyChars = new char[] { };
          offset = 54;
          useTable = true;
          invert = true;
        }

        private static void initBytes() {
          decodedBytes = new byte[] { };
          byteIndex = 210;
        }

        private static String decodeName(byte funType, byte b1, short b2) {
          byte[] keys = decodedBytes;
          int value = (funType * 2) + 103;
          int idx = 4 - (b1 * 2);
          int length = (b2 * 4) + 10;
          byte[] bs = new byte[length];
          int last = length - 1;
          int i;
          if (keys == null) {
            value = last + value - 7;
            idx++;
            i = 0;
          } else {
            i = 0;
          }
          while (true) {
            bs[i] = (byte) value;
            int next = i + 1;
            if (i == last) {
              return new String(bs, 0);
            }
            value = value + keys[idx] - 7;
            idx++;
            i = next;
          }
        }

        private static String decodeText(int[] hash, String s, int shift, String secret) throws UnsupportedEncodingException {
          byte[] bytes = null;
          if (secret != null) {
            int op2 = charIndex + 109;
            keyIndex = op2 % 128;
            bytes = secret.getBytes("");
            int op3 = keyIndex + 9;
            charIndex = op3 % 128;
          }
          char[] chars = null;
          if (s != null) {
            int op4 = charIndex + 91;
            keyIndex = op4 % 128;
            if (op4 % 2 != 0) {
              s.toCharArray();
              throw null;
            }
            chars = s.toCharArray();
          }
          char[] keys2 = keyChars;
          int base = offset;
          if (useTable) {
            int length = bytes.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
              result[i] = (char) (keys2[bytes[length - 1 - i] + shift] - base);
            }
            return new String(result);
          }
          if (!invert) {
            int length = hash.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
              result[i] = (char) (keys2[hash[length - 1 - i] - shift] - base);
            }
            return new String(result);
          }
          int length = chars.length;
          char[] result = new char[length];
          for (int i = 0; i < length; i++) {
            result[i] = (char) (keys2[chars[length - 1 - i] - shift] - base);
          }
          return new String(result);
        }

        @Override
        public void run() {
          try {
            int op2 = charIndex + 71;
            keyIndex = op2 % 128;
            try {
              Logger3.log(decodeText(null, null, 127,
                  "").intern(), decodeText(null, null, 127,
                  "")
                  .intern());
              Responses.StatusResult result = executeSigned(bs, s, index, kka1);
              handler.onResult(result);
              int op113 = keyIndex;
              int opMask113 = ((op113 | 87) << 1) - (op113 ^ 87);
              charIndex = opMask113 % 128;
            } catch (CacheException e) {
              String msg;
              try {
                Class c = CacheException.class;
                byte b = (byte) 0;
                msg = (String) c.getMethod(decodeName(b, b, b), null).invoke(e, null);
              } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw t;
              }
              handler.onError(new CacheException(msg, new Object[0]));
            } catch (IllegalArgumentException e) {
              String msg;
              try {
                Class c = IllegalArgumentException.class;
                byte b = (byte) 0;
                msg = (String) c.getMethod(decodeName(b, b, b), null).invoke(e, null);
              } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw t;
              }
              handler.onError(new CacheException(msg, new Object[0]));
            }
            int op231 = keyIndex;
            int opMask231 = (op231 ^ 93) + ((op231 & 93) << 1);
            charIndex = (opMask231) % 128;
          } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
          }
        }

        // Rethrows a checked exception without declaring it.
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
          throw (T) thrown;
        }
      });
      int op82 = opIndex + 66 - 1;
      opState = (op82) % 128;
      return;
    }
    throw null;
  }

  @Override
  public void requestAsyncAuthorized(byte[] bs, String s, ResultCallback handler, Credentials kka1) {
    int op = opIndex;
    int opMask = (op ^ 107) + ((op & 107) << 1);
    opState = (opMask) % 128;
    if (opMask % 2 == 0) {
      int crash = 11 / 0;
    }
    if (handler == null) {
      throw new IllegalArgumentException(decodeString(new int[]{ }, 16).intern());
    }
    transport.getExecutor().execute(new Runnable() {
      private static byte[] decodedBytes = null;
      private static int byteIndex;
      private static int opIndex;
      private static int seed;
      private static char[] keyChars;

      static {
        initTables();
        opIndex = 0;
        seed = 1;
        keyChars = new char[] { };
      }

      private static String transformChars(String input, int[] params, boolean needsReverse) throws UnsupportedEncodingException {
        byte[] bs = input != null ? input.getBytes("") : null;
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] keys2 = keyChars;
        char[] out = new char[length];
        System.arraycopy(keys2, offset, out, 0, length);
        if (bs != null) {
          int op43 = opIndex + 37;
          seed = op43 % 128;
          char[] decoded = new char[length];
          char carry = '\0';
          for (int j = 0; j < length; j++) {
            if (bs[j] == 1) {
              decoded[j] = (char) ((out[j] << 1) + 1 - carry);
            } else {
              decoded[j] = (char) ((out[j] << 1) - carry);
            }
            carry = decoded[j];
          }
          out = decoded;
        }
        if (rotation > 0) {
          char[] temp = new char[length];
          System.arraycopy(out, 0, temp, 0, length);
          int split = length - rotation;
          System.arraycopy(temp, 0, out, split, rotation);
          System.arraycopy(temp, rotation, out, 0, split);
        }
        if (needsReverse) {
          int op44 = seed + 61;
          opIndex = op44 % 128;
          char[] reversed = new char[length];
          for (int i = 0; i < length; i++) {
            reversed[i] = out[length - i - 1];
          }
          out = reversed;
        }
        if (shift > 0) {
          for (int k = 0; k < length; k++) {
            out[k] -= params[2];
          }
        }
        return new String(out);
      }

      private static void initTables() {
        decodedBytes = new byte[] { };
        byteIndex = 58;
      }

      private static String decodeKey(int i, int b1, byte b2) {
        int value = (i * 4) + 103;
        int idx = 3 - (b2 * 3);
        byte[] keys = decodedBytes;
        int length = (b1 * 2) + 10;
        byte[] bs = new byte[length];
        int pos;
        if (keys == null) {
          value = value + -length - 7;
          pos = 0;
        } else {
          pos = 0;
        }
        while (true) {
          int next = pos + 1;
          bs[pos] = (byte) value;
          idx++;
          if (next == length) {
            return new String(bs, 0);
          }
          value = value + -keys[idx] - 7;
          pos = next;
        }
      }

      @Override
      public void run() {
        try {
          int op = seed + 33;
          opIndex = op % 128;
          try {
            Logger3.log(transformChars("",
                new int[]{ }, true).intern(), transformChars("",
                new int[]{ }, false).intern());
            Responses.PageResult result = executeAuthorized(bs, s, kka1);
            handler.onResult(result);
            int op15 = seed + 15;
            opIndex = op15 % 128;
          } catch (CacheException e) {
            String msg;
            try {
              Class c = CacheException.class;
              byte b1 = (byte) 0;
              msg = (String) c.getMethod(decodeKey(b1, b1, b1), null).invoke(e, null);
            } catch (Throwable t2) {
              Throwable cause = t2.getCause();
              if (cause != null) {
                throw cause;
              }
              throw t2;
            }
            handler.onError(new CacheException(msg, new Object[0]));
          } catch (IllegalArgumentException e) {
            String msg;
            try {
              Class c = IllegalArgumentException.class;
              byte b1 = (byte) 0;
              msg = (String) c.getMethod(decodeKey(b1, b1, b1), null).invoke(e, null);
            } catch (Throwable t2) {
              Throwable cause = t2.getCause();
              if (cause != null) {
                throw cause;
              }
              throw t2;
            }
            handler.onError(new CacheException(msg, new Object[0]));
          }
          int op107 = opIndex + 121;
          seed = (op107) % 128;
          if (op107 % 2 != 0) {
            return;
          }
          throw null;
        } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
        }
      }

      // Rethrows a checked exception without declaring it.
      private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    });
    int op73 = opIndex + 65;
    opState = (op73) % 128;
  }

  @Override
  public void submitEntryAsync(byte[] bs, EntryInfo entryInfo, String s, String s1, ResultHandler handler) {
    int op = opIndex;
    int opMask = (op & 1) + (op | 1);
    opState = (opMask) % 128;
    submitAsync(bs, entryInfo, s, s1, handler, null);
    int op80 = opState + 60 - 1;
    opIndex = (op80) % 128;
  }
}
