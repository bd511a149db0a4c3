package unnamed;

import java.nio.ByteBuffer;

class TableParser extends AbstractSession 
{
    private static char[] charTable;
    private static long key;
    private static byte[] keyBytes;
    private static int seed2;
    // Control-flow counters; their parity selects the branch taken throughout this class.
    private static int counter1;
    private static int counter2;
    private static final int[] emptyOffsets;
    private static final int[] offsetsA;
    private static final int[] delays;
    private static final int[] offsetsB;
    private static final int[] offsetsC;
    private static final int[] offsetsD;
    private static final int[] bases;
    private static final int[] sizes;
    private static final int[] flagsA;
    private static final int[] flagsB;
    private static boolean forced;
    private Table[] rules;
    protected String label = decryptString(10, (char)2107, 0).intern();
    private int index = -1;

    static 
    {
        initKeys();
        counter1 = 0;
        counter2 = 1;
        loadTable();
        emptyOffsets = new int[] {};
        offsetsA = new int[] { 6, 8 };
        delays = new int[] { 20, 30, 60 };
        offsetsB = new int[] { 6, 8 };
        offsetsC = new int[] { 0, 4, 6, 8 };
        offsetsD = new int[] { 0, 3, 6, 10 };
        bases = new int[] { 0, 128, 256, 384 };
        sizes = new int[] { 0, 2, 4, 8 };
        flagsA = new int[] { 0, 1 };
        flagsB = new int[] { 0, 1 };
        forced = false;
        int step = counter2 + 0x13;
        counter1 = step % 128;
    }

    public TableParser() 
    {
        value = 2;
        this.initRules();
    }

    public static void enable() 
    {
       try {
          int step = counter2 + 0x55;
          counter1 = step % 128;
          forced = true;
          step = counter1 + 107;
          counter2 = step % 128;
          if (step % 2 == 0) {
             try {
                Class<Object> objectClass = Object.class;
                byte first = keyBytes[4];
                byte second = first;
                ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
             }
             catch (Throwable throwable) {
                try {
                   Throwable cause = throwable.getCause();
                   if (cause != null) {
                      throw cause;
                   }
                   throw throwable;
                }
                catch (Throwable rethrown) {
                   throw rethrown;
                }
             }
          }
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    private static String decodeString(short lengthKey, short valueKey, int offsetKey) {
       int length = 8 - lengthKey * 3;
       byte[] source = keyBytes;
       int offset = 11 - offsetKey * 7;
       int current = valueKey + 103;
       byte[] bytes = new byte[length];
       int position;
       if (source == null) {
          offset++;
          current = length + -current - 2;
          position = 0;
       }
       else {
          position = 0;
       }
       while (true) {
          bytes[position] = (byte)current;
          if (++position == length) {
             return new String(bytes, 0);
          }
          byte next = source[offset];
          offset++;
          current = current + -next - 2;
       }
    }

    private void initRules() 
    {
        Table registerTable = new Table(16, 2, decryptString(11, '\u0000', 10).intern(), 0, sizes);
        rules = new Table[] { new Table(5, 4, decryptString(4, (char)30233, 21).intern(), 0, emptyOffsets), 
                new Table(9, 1, decryptString(6, (char)46828, 25).intern(), -1, offsetsA), 
                new Table(10, 2, decryptString(6, (char)42291, 31).intern(), 1, offsetsC), 
                new Table(12, 2, decryptString(10, (char)30088, 37).intern(), 3, offsetsD),
                new Table(14, 2, decryptString(13, '\u0000', 47).intern(), 0, bases),
                registerTable, 
                new Table(18, 1, decryptString(10, (char)25876, 60).intern(), 0, flagsA), 
                new Table(19, 1, decryptString(8, '\u0000', 70).intern(), 0, flagsB),
                new Table(20, 2, decryptString(6, '\u0000', 78).intern(), 1, delays),
                new Table(20, 1, decryptString(8, (char)16857, 84).intern(), 1, offsetsB)
                };
        
        int step = counter1 + 0x2D;
        counter2 = step % 128;
    }

    public void setup() 
    {
       try {
          int step = counter2 + 0x39;
          counter1 = step % 128;
          Class<?> type;
          try {
             Class<Object> objectClass = Object.class;
             byte first = keyBytes[4];
             byte second = first;
             type = (Class<?>)objectClass.getMethod(TableParser.decodeString(first, second, (byte)(second + 1)), new Class[0]).invoke(this, new Object[0]);
          }
          catch (Throwable throwable) {
             Throwable cause = throwable.getCause();
             if (cause != null) {
                throw cause;
             }
             throw throwable;
          }
          DebugLog2.log(false, type, decryptString(7, (char)34711, 515).intern());
          step = counter2 + 103;
          counter1 = step % 128;
          int position = 0;
          while (position < this.rules.length) {
             step = counter2 + 0x77;
             counter1 = step % 128;
             if (step % 2 == 0) {
                this.rules[position].reset();
                position += 1;
                continue;
             }
             this.rules[position].reset();
             position += 0x33;
          }
          step = counter2 + 0x55;
          counter1 = step % 128;
          if (step % 2 == 0) {
             return;
          }
          throw null;
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    protected void resetLabel() 
    {
       try {
          int step = counter2 + 0x24 - 1;
          counter1 = step % 128;
          label = decryptString(10, (char)2107, 0).intern();
          step = counter2 + 123;
          counter1 = step % 128;
          if (step % 2 != 0) {
             try {
                Class<Object> objectClass = Object.class;
                byte first = keyBytes[4];
                byte second = first;
                ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
             }
             catch (Throwable throwable) {
                try {
                   Throwable cause = throwable.getCause();
                   if (cause != null) {
                      throw cause;
                   }
                   throw throwable;
                }
                catch (Throwable rethrown) {
                   throw rethrown;
                }
             }
          }
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    protected void clearLabel() 
    {
       int step = counter1 + 0x37;
       counter2 = step % 128;
       label = decryptString(10, (char)2107, 0).intern();
       step = counter2 + 0xF;
       counter1 = step % 128;
    }

    protected void clearText() 
    {
       int step = counter2 + 0x3B;
       counter1 = step % 128;
       label = decryptString(step % 2 == 0 ? 10 : 96, (char)2107, 0).intern();
       step = counter1 + 0x41;
       counter2 = step % 128;
    }

    protected void setLabel(String first, String second) 
    {
       label = new StringBuffer().append(decryptString(19, '\u0000', 455).intern()).append(first)
               .append(decryptString(4, '\u0000', 474).intern()).append(second).toString();
       int step = counter2 + 63;
       counter1 = step % 128;
    }

    public void registerAll() throws CodedException 
    {
       int step = counter2 + 0x3B;
       counter1 = step % 128;
       register(decryptString(4, (char)30233, 21).intern(), 4);
       register(decryptString(6, (char)46828, 25).intern(), 0);
       register(decryptString(8, (char)16857, 84).intern(), -1);
       register(decryptString(6, '\u0000', 78).intern(), -1);
       registerDefaults();
       setMode(4);
       index = 4;
       step = counter1 + 0x7B;
       counter2 = step % 128;
    }

    public void registerOthers() throws CodedException 
    {
       int step = counter2 + 0x75;
       counter1 = step % 128;
       register(decryptString(4, (char)30233, 21).intern(), 6);
       register(decryptString(6, (char)46828, 25).intern(), 1);
       register(decryptString(8, (char)16857, 84).intern(), 1);
       register(decryptString(6, '\u0000', 78).intern(), -1);
       registerDefaults();
       setMode(6);
       index = 4;
       step = counter1 + 3;
       counter2 = step % 128;
    }

    public void registerLast() throws CodedException 
    {
       try {
          int step = counter2 + 0x51;
          counter1 = step % 128;
          register(decryptString(4, (char)30233, 21).intern(), 5);
          register(decryptString(6, (char)46828, 25).intern(), 0);
          register(decryptString(8, (char)16857, 84).intern(), -1);
          registerDefaults();
          setMode(5);
          index = 4;
          step = counter1 + 0x25;
          counter2 = step % 128;
          if (step % 2 == 0) {
             try {
                Class<Object> objectClass = Object.class;
                byte first = keyBytes[4];
                byte second = first;
                ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
             }
             catch (Throwable throwable) {
                try {
                   Throwable cause = throwable.getCause();
                   if (cause != null) {
                      throw cause;
                   }
                   throw throwable;
                }
                catch (Throwable rethrown) {
                   throw rethrown;
                }
             }
          }
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    private void registerDefaults() throws CodedException 
    {
       int step = counter2 + 98 - 1;
       counter1 = step % 128;
       register(decryptString(6, (char)42291, 31).intern(), 1);
       register(decryptString(10, (char)30088, 37).intern(), 3);
       register(decryptString(13, '\u0000', 47).intern(), 0);
       register(decryptString(11, '\u0000', 10).intern(), 0);
       register(decryptString(10, (char)25876, 60).intern(), 0);
       register(decryptString(8, '\u0000', 70).intern(), 0);
       step = counter2 + 0x51;
       counter1 = step % 128;
    }

    private void register(String name, int code) throws CodedException 
    {
       try {
          int step = counter2 + 0x35;
          counter1 = step % 128;
          this.findRule(name).setCode(code);
          step = counter1 + 0x5F;
          counter2 = step % 128;
          if (step % 2 == 0) {
             try {
                Class<Object> objectClass = Object.class;
                byte first = keyBytes[4];
                byte second = first;
                ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
             }
             catch (Throwable throwable) {
                try {
                   Throwable cause = throwable.getCause();
                   if (cause != null) {
                      throw cause;
                   }
                   throw throwable;
                }
                catch (Throwable rethrown) {
                   throw rethrown;
                }
             }
          }
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    @Override
    public BitBuffer write(BitBuffer bitBuffer) throws CodedException 
    {
       int step = counter1 + 0x1D;
       counter2 = step % 128;
       if (step % 2 != 0) {
          int mode = readIndex();
          BitBuffer result = this.fetch(mode, bitBuffer);
          if (result == null) {
             step = counter1 + 111;
             counter2 = step % 128;
             result = this.compose(mode, bitBuffer);
             step = counter1 + 31;
             counter2 = step % 128;
          }
          step = counter2 + 77;
          counter1 = step % 128;
          if (step % 2 == 0) {
             return result;
          }
          throw null;
       }
       this.fetch(this.readIndex(), bitBuffer);
       throw null;
    }

    private BitBuffer fetch(int mode, BitBuffer bitBuffer) throws CodedException 
    {
       int start = counter1;
       int step = start + 31;
       int base = step % 128;
       counter2 = base;
       if (mode == 4) 
       {
          step = base + 0x31;
          counter1 = step % 128;
          boolean odd = step % 2 != 0;
          this.registerAll();
          if (odd) {
             bitBuffer.appendMasked(2, 2);
          }
          else {
             bitBuffer.appendMasked(4, 4);
          }
          return bitBuffer;
       }
       if (mode == 5) 
       {
          step = base + 111;
          counter1 = step % 128;
          boolean odd = step % 2 != 0;
          this.registerLast();
          if (!odd) {
             bitBuffer.appendMasked(5, 4);
          }
          else {
             bitBuffer.appendMasked(5, 5);
          }
          return bitBuffer;
       }
       if (mode == 6) 
       {
          step = base + 69;
          counter1 = step % 128;
          this.registerOthers();
          bitBuffer.appendMasked(6, 4);
          step = counter2 + 0x77;
          counter1 = step % 128;
          if (step % 2 == 0) {
             return bitBuffer;
          }
          int unused = 54 / 0;
          return bitBuffer;
       }
       step = start + 0x69;
       counter2 = step % 128;
       if (step % 2 != 0) {
          return null;
       }
       throw null;
    }

    private int readIndex() throws CodedException 
    {
       int step = counter2 + 0x75;
       counter1 = step % 128;
       Table table = this.findRule(decryptString(4, (char)30233, step % 2 == 0 ? 21 : 48).intern());
       int result = table.lookup(this.getCount(table));
       step = counter2 + 0x61;
       counter1 = step % 128;
       return result;
    }

    private BitBuffer compose(int mode, BitBuffer bitBuffer) throws CodedException 
    {
       try {
          int start = counter2;
          int step = start + 0x67;
          int base = step % 128;
          counter1 = base;
          if (mode != 0) 
          {  
             if (mode == 1) {
                step = start + 69;
                counter1 = step % 128;
                return this.buildChain(mode, bitBuffer, step % 2 != 0 ? 127 : 17);
             }
             if (mode != 2) {
                if (mode != 3) {
                   throw new CodedException(2, decryptString(70, (char)45866, 109).intern() + mode);
                }
                step = base + 0xD;
                counter2 = step % 128;
                return this.buildChain(mode, bitBuffer, step % 2 == 0 ? 52 : 18);
             }
             step = start + 0x35;
             counter1 = step % 128;
             BitBuffer result = this.buildChain(mode, bitBuffer, 16);
             step = counter2 + 0x6D;
             counter1 = step % 128;
             if (step % 2 == 0) {
                return result;
             }
             try {
                Class<Object> objectClass = Object.class;
                byte first = keyBytes[4];
                byte second = first;
                ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
             }
             catch (Throwable throwable) {
                try {
                   Throwable cause = throwable.getCause();
                   if (cause != null) {
                      throw cause;
                   }
                   throw throwable;
                }
                catch (Throwable rethrown) {
                   throw rethrown;
                }
             }
             return result;
          }
          step = base + 0x55;
          counter2 = step % 128;
          BitBuffer result = step % 2 != 0 ? this.buildChain(mode, bitBuffer, 15) : this.buildChain(mode, bitBuffer, 66);
          step = counter2 + 0x25;
          counter1 = step % 128;
          return result;
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    private void processRule(int mode, BitBuffer bitBuffer) throws CodedException 
    {
       try {
          int start = counter1;
          int step = start + 0x6D;
          int base = step % 128;
          counter2 = base;
          if (step % 2 != 0) {
             if (mode != 0) {
                if (mode == 1) {
                   step = start + 0x7D;
                   counter2 = step % 128;
                   this.writeRules(mode, bitBuffer, step % 2 == 0 ? 124 : 17);
                   step = counter1 + 0x6B;
                   counter2 = step % 128;
                   return;
                }
                if (mode != 2) {
                   if (mode != 3) {
                      throw new CodedException(2, decryptString(70, (char)45866, 109).intern() + mode);
                   }
                   step = base + 0x29;
                   counter1 = step % 128;
                   Table table;
                   int savedWidth;
                   int expected;
                   if (step % 2 == 0) {
                      table = this.findRule(decryptString(8, (char)16857, 84).intern());
                      savedWidth = table.limit;
                      table.limit = 22;
                      expected = 18;
                   }
                   else {
                      table = this.findRule(decryptString(89, (char)16857, 51).intern());
                      savedWidth = table.limit;
                      table.limit = 11;
                      expected = 127;
                   }
                   this.writeRules(mode, bitBuffer, expected);
                   table.limit = savedWidth;
                   step = counter2 + 0xF;
                   counter1 = step % 128;
                   if (step % 2 == 0) {
                      return;
                   }
                   throw null;
                }
                step = start + 0x25;
                counter2 = step % 128;
                if (step % 2 != 0) {
                   this.writeRules(mode, bitBuffer, 16);
                }
                else {
                   this.writeRules(mode, bitBuffer, 59);
                }
                step = counter1 + 53;
                counter2 = step % 128;
                if (step % 2 == 0) {
                   try {
                      Class<Object> objectClass = Object.class;
                      byte first = keyBytes[4];
                      byte second = first;
                      ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
                   }
                   catch (Throwable throwable) {
                      try {
                         Throwable cause = throwable.getCause();
                         if (cause != null) {
                            throw cause;
                         }
                         throw throwable;
                      }
                      catch (Throwable rethrown) {
                         throw rethrown;
                      }
                   }
                }
                return;
             }
             this.writeRules(mode, bitBuffer, 15);
             step = counter2 + 0x5D;
             counter1 = step % 128;
             if (step % 2 != 0) {
                int unused = 27 / 0;
             }
             return;
          }
          throw null;
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    private void writeRules(int mode, BitBuffer bitBuffer, int expected) throws CodedException 
    {
       int step = counter2 + 0x3B;
       int base = step % 128;
       counter1 = base;
       step = base + 0x27;
       counter2 = step % 128;
       int position = 0;
       int total = 0;
       while (position < this.rules.length) {
          step = counter1 + 1;
          counter2 = step % 128;
          Table table = this.rules[position];
          if (this.matches(mode, table.getLabel())) {
             step = counter1 + 0x1D;
             counter2 = step % 128;
             table.writeTo(bitBuffer);
             total += table.limit;
             step = counter2 + 115;
             counter1 = step % 128;
          }
          else {
             table.setCode(-1);
             step = counter2 + 0x2F;
             counter1 = step % 128;
          }
          ++position;
          step = counter2 + 0x5B;
          counter1 = step % 128;
       }
       this.setMode(mode);
       if (total != expected) {
          throw new CodedException(2, decryptString(81, '\u0000', 179).intern() + mode);
       }
       this.index = total;
       step = counter1 + 0x55;
       counter2 = step % 128;
    }

    private boolean matches(int mode, String name) throws CodedException
    {
       try {
          int step = counter2 + 0x33;
          int base = step % 128;
          counter1 = base;
          boolean result = false;
          if (mode != 0) 
          {
             step = base + 9;
             counter2 = step % 128;
             if (mode != 4) {
                if (mode != 1) {
                   step = base + 75;
                   counter2 = step % 128;
                   if (mode != 5) {
                      if (mode != 2) {
                         step = base + 0x2F;
                         int next = step % 128;
                         counter2 = next;
                         if (mode != 6) {
                            if (mode != 3) {
                               throw new CodedException(2, decryptString(62, '\u0000', 393).intern() + mode);
                            }
                            step = next + 0x6D;
                            next = step % 128;
                            counter1 = next;
                            step = next + 69;
                            counter2 = step % 128;
                            if (step % 2 != 0) {
                               return true;
                            }
                            try {
                               Class<Object> objectClass = Object.class;
                               byte first = keyBytes[4];
                               byte second = first;
                               ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
                            }
                            catch (Throwable throwable) {
                               try {
                                  Throwable cause = throwable.getCause();
                                  if (cause != null) {
                                     throw cause;
                                  }
                                  throw throwable;
                               }
                               catch (Throwable rethrown) {
                                  throw rethrown;
                               }
                            }
                            return true;
                         }
                      }
                      if (!name.equals(decryptString(6, '\u0000', 78).intern())) {
                         step = counter1 + 0x21;
                         int next = step % 128;
                         counter2 = next;
                         step = next + 0xD;
                         counter1 = step % 128;
                         result = true;
                      }
                      else {
                         step = counter1 + 0x45;
                         counter2 = step % 128;
                      }
                      step = counter2 + 15;
                      counter1 = step % 128;
                      return result;
                   }
                }
                boolean differs;
                if (!name.equals(decryptString(8, (char)16857, 84).intern())) {
                   step = counter1 + 0x29;
                   counter2 = step % 128;
                   differs = true;
                }
                else {
                   step = counter2 + 0xB;
                   counter1 = step % 128;
                   differs = false;
                }
                step = counter2 + 0x4F;
                counter1 = step % 128;
                if (step % 2 == 0) {
                   return differs;
                }
                int unused = 1 / 0;
                return differs;
             }
          }
          check: {
             if (!name.equals(decryptString(8, (char)16857, 84).intern())) {
                step = counter2 + 0x11;
                counter1 = step % 128;
                if (!name.equals(decryptString(6, '\u0000', 78).intern())) {
                   int current = counter1;
                   step = current + 0x37;
                   counter2 = step % 128;
                   step = current + 0x2D;
                   counter2 = step % 128;
                   result = true;
                   break check;
                }
             }
             step = counter2 + 0x6F;
             counter1 = step % 128;
          }
          step = counter1 + 0x57;
          counter2 = step % 128;
          return result;
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    private BitBuffer buildChain(int mode, BitBuffer bitBuffer, int expected) throws CodedException 
    {
       try {
          BitBuffer result = new BitBuffer();
          result.appendAll(bitBuffer);
          int step = counter2 + 0x5F;
          counter1 = step % 128;
          int position = 0;
          int total = 0;
          while (position < this.rules.length) 
          {
             step = counter2 + 0x47;
             counter1 = step % 128;
             process: {
                Table table;
                if (step % 2 != 0) {
                   table = this.rules[position];
                   boolean matched = this.matches(mode, table.getLabel());
                   try {
                      Class<Object> objectClass = Object.class;
                      byte first = keyBytes[4];
                      byte second = first;
                      ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
                   }
                   catch (Throwable throwable) {
                      try {
                         Throwable cause = throwable.getCause();
                         if (cause != null) {
                            throw cause;
                         }
                         throw throwable;
                      }
                      catch (Throwable rethrown) {
                         throw rethrown;
                      }
                   }
                   if (!matched) {
                      break process;
                   }
                }
                else {
                   table = this.rules[position];
                   if (!this.matches(mode, table.getLabel())) {
                      break process;
                   }
                }
                int count = this.getCount(table);
                if (count == -1) 
                {
                   if (!table.getLabel().equals(decryptString(6, (char)46828, 25).intern())) {
                      throw new CodedException(2, decryptString(72, (char)62386, 260).intern() + table.getLabel());
                   }
                   step = counter1 + 7;
                   counter2 = step % 128;
                   boolean even = step % 2 == 0;
                   int code = this.lookup(mode);
                   result.appendMasked(code, table.limit);
                   if (!even) {
                      total += table.limit;
                   }
                   else {
                      total -= table.limit;
                   }
                   step = counter2 + 0x15;
                } 
                else
                {
                   step = counter1 + 0xD;
                   counter2 = step % 128;
                   result.appendMasked(count, table.limit);
                   if (step % 2 != 0) {
                      total += table.limit;
                   }
                   else {
                      total /= table.limit;
                   }
                   step = counter2 + 0x47;
                }
                counter1 = step % 128;
             }
             ++position;
             step = counter2 + 0x21;
             counter1 = step % 128;
          }
          if (total != expected) {
             throw new CodedException(2, decryptString(61, '\u0000', 332).intern() + mode);
          }
          this.index = total;
          this.setMode(mode);
          step = counter1 + 9;
          counter2 = step % 128;
          if (step % 2 != 0) {
             return result;
          }
          throw null;
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    private int lookup(int mode) 
    {
       try {
          int step = counter1 + 0x69;
          counter2 = step % 128;
          if (step % 2 == 0) {
             try {
                Class<Object> objectClass = Object.class;
                byte first = keyBytes[4];
                byte second = first;
                ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
             }
             catch (Throwable throwable) {
                try {
                   Throwable cause = throwable.getCause();
                   if (cause != null) {
                      throw cause;
                   }
                   throw throwable;
                }
                catch (Throwable rethrown) {
                   throw rethrown;
                }
             }
             if (mode == 0) {
                step = counter2 + 36 - 1;
                counter1 = step % 128;
                return 0;
             }
          }
          else if (mode == 0) {
             step = counter2 + 36 - 1;
             counter1 = step % 128;
             return 0;
          }
          step = counter2 + 73;
          int base = step % 128;
          counter1 = base;
          if (mode != 4) {
             if (mode != 1) {
                step = base + 0x53;
                counter2 = step % 128;
                if (mode != 5) {
                   if (mode != 2) {
                      step = base + 0x45;
                      counter2 = step % 128;
                      if (step % 2 != 0 ? mode != 6 : mode != 88) {
                         if (mode != 3) {
                            step = base + 0x13;
                            counter2 = step % 128;
                            if (step % 2 != 0) {
                               return 0;
                            }
                            int unused = 53 / 0;
                            return 0;
                         }
                         step = base + 0x23;
                         counter2 = step % 128;
                         step = base + 0x63;
                         counter2 = step % 128;
                         if (step % 2 == 0) {
                            try {
                               Class<Object> objectClass = Object.class;
                               byte first = keyBytes[4];
                               byte second = first;
                               ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
                            }
                            catch (Throwable throwable) {
                               try {
                                  Throwable cause = throwable.getCause();
                                  if (cause != null) {
                                     throw cause;
                                  }
                                  throw throwable;
                               }
                               catch (Throwable rethrown) {
                                  throw rethrown;
                               }
                            }
                         }
                         return 1;
                      }
                   }
                   step = base + 0x19;
                   counter2 = step % 128;
                   if (step % 2 == 0) {
                      try {
                         Class<Object> objectClass = Object.class;
                         byte first = keyBytes[4];
                         byte second = first;
                         ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
                      }
                      catch (Throwable throwable) {
                         try {
                            Throwable cause = throwable.getCause();
                            if (cause != null) {
                               throw cause;
                            }
                            throw throwable;
                         }
                         catch (Throwable rethrown) {
                            throw rethrown;
                         }
                      }
                   }
                   return 1;
                }
             }
             step = base + 0x6B;
             counter2 = step % 128;
             return 0;
          }
          step = counter2 + 36 - 1;
          counter1 = step % 128;
          return 0;
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    protected int getCount(Table table) 
    {
       try {
          int step = counter1 + 0x29;
          counter2 = step % 128;
          int count = table.getCode();
          if (count == -1) {
             step = counter1 + 0x31;
             counter2 = step % 128;
             boolean even = step % 2 == 0;
             count = table.getFlags();
             if (even) {
                try {
                   Class<Object> objectClass = Object.class;
                   byte first = keyBytes[4];
                   byte second = first;
                   ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
                }
                catch (Throwable throwable) {
                   try {
                      Throwable cause = throwable.getCause();
                      if (cause != null) {
                         throw cause;
                      }
                      throw throwable;
                   }
                   catch (Throwable rethrown) {
                      throw rethrown;
                   }
                }
             }
          }
          step = counter2 + 0x5B;
          counter1 = step % 128;
          return count;
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    protected Table findRule(String name) throws CodedException
    {
       try {
          int start = counter2;
          int step = start + 0x59;
          counter1 = step % 128;
          step = start + 77;
          counter1 = step % 128;
          int position = 0;
          while (true) 
          {
             if (position >= this.rules.length) {
                throw new CodedException(2, decryptString(37, (char)17230, 478).intern());
             }
             step = counter1 + 0x1B;
             counter2 = step % 128;
             Table table = this.rules[position];
             boolean found;
             if (step % 2 == 0) {
                found = table.label.equals(name);
                try {
                   Class<Object> objectClass = Object.class;
                   byte first = keyBytes[4];
                   byte second = first;
                   ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
                }
                catch (Throwable throwable) {
                   try {
                      Throwable cause = throwable.getCause();
                      if (cause != null) {
                         throw cause;
                      }
                      throw throwable;
                   }
                   catch (Throwable rethrown) {
                      throw rethrown;
                   }
                }
             }
             else {
                found = table.label.equals(name);
             }
             if (found) {
                step = counter1 + 0x7D;
                counter2 = step % 128;
                return table;
             }
             ++position;
             step = counter1 + 0x45;
             counter2 = step % 128;
          }
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    @Override
    public int indexOf(String name) {
       int step = counter2 + 83;
       counter1 = step % 128;
       int mode;
       boolean matched;
       try {
          mode = this.readIndex();
          matched = this.matches(mode, name);
       } 
       catch (Exception exception) {
          return -1;
       }
       if (!matched) {
          step = counter1 + 0x37;
          counter2 = step % 128;
          if (step % 2 != 0) {
             return -1;
          }
          int unused = 69 / 0;
          return -1;
       }
       step = counter2 + 77;
       counter1 = step % 128;
       Table table;
       int count;
       int result = 0;
       try {
          table = this.findRule(name);
          count = this.getCount(table);
          if (count != -1) {
             result = table.lookup(count);
          }
       }
       catch (Exception exception) {
          return -1;
       }
       if (count != -1) {
          step = counter1 + 125;
          counter2 = step % 128;
          if (step % 2 == 0) {
             int unused = 82 / 0;
          }
          return result;
       }
       step = counter1 + 0x61;
       counter2 = step % 128;
       boolean labelMatches;
       try {
          labelMatches = table.getLabel().equals(decryptString(6, (char)46828, 25).intern());
       }
       catch (Exception exception) {
          return -1;
       }
       if (!labelMatches) {
          step = counter2 + 0x5D;
          counter1 = step % 128;
          return -1;
       }
       step = counter2 + 0x3B;
       counter1 = step % 128;
       try {
          result = table.lookup(this.lookup(mode));
       }
       catch (Exception exception) {
          return -1;
       }
       step = counter2 + 0x17;
       counter1 = step % 128;
       if (step % 2 != 0) {
          int unused = 32 / 0;
       }
       return result;
    }

    // Decodes an entry of the character table.
    private static String decryptString(int length, char mask, int offset) 
    {
       int step = counter1 + 53;
       counter2 = step % 128;
       char[] cArray;
       int position;
       if (step % 2 == 0) {
          cArray = new char[length];
          position = 1;
       }
       else {
          cArray = new char[length];
          position = 0;
       }
       while (position < length) 
       {
          step = counter2 + 97;
          counter1 = step % 128;
          if (step % 2 == 0) 
          {
             cArray[position] = (char)(int)(charTable[offset + position] ^ position * key ^ mask);
             position++;
             continue;
          }
          cArray[position] = (char)(int)(charTable[offset + position] & (position & key) | mask);
          position += 19;
       }
       return new String(cArray);
    }

    @Override
    protected int computeValue() 
    {
       int start = counter2;
       int step = start + 0x7B;
       counter1 = step % 128;
       int result = this.index;
       step = start + 0x59;
       counter1 = step % 128;
       return result;
    }

    @Override
    public void flush(BitBuffer bitBuffer, boolean force) throws CodedException 
    {
       int step = counter1 + 65;
       counter2 = step % 128;
       if (step % 2 != 0) {
          if (bitBuffer == null) {
             throw new CodedException(2, decryptString(17, (char)5208, 92).intern());
          }
          forced = force;
          this.prepare(bitBuffer);
          step = counter1 + 55;
          counter2 = step % 128;
          if (step % 2 != 0) {
             return;
          }
          throw null;
       }
       throw null;
    }

    @Override
    public int getValue()
    {
       int start = counter1;
       int step = start + 1;
       int base = step % 128;
       counter2 = base;
       if (step % 2 == 0) {
          int unused = 19 / 0;
       }
       if (!forced) {
          int result = value;
          step = start + 0x5D;
          counter2 = step % 128;
          return result;
       }
       step = base + 0x37;
       int next = step % 128;
       counter1 = next;
       step = next + 0x61;
       counter2 = step % 128;
       if (step % 2 != 0) {
          return 1;
       }
       int unused = 73 / 0;
       return 1;
    }

    private void prepare(BitBuffer bitBuffer) throws CodedException
    {
       try {
          int step = counter2 + 19;
          counter1 = step % 128;
          this.writeHeader(bitBuffer);
          int mode = this.readIndex();
          if (!this.checkFlag(mode)) {
             step = counter2 + 0x4F;
             counter1 = step % 128;
             boolean odd = step % 2 != 0;
             this.processRule(mode, bitBuffer);
             if (odd) {
                int unused = 92 / 0;
             }
             step = counter1 + 0x3D;
             counter2 = step % 128;
          }
          step = counter2 + 0x23;
          counter1 = step % 128;
          if (step % 2 == 0) {
             return;
          }
          try {
             Class<Object> objectClass = Object.class;
             byte first = keyBytes[4];
             byte second = first;
             ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
          }
          catch (Throwable throwable) {
             try {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                   throw cause;
                }
                throw throwable;
             }
             catch (Throwable rethrown) {
                throw rethrown;
             }
          }
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    private void writeHeader(BitBuffer bitBuffer) throws CodedException 
    {
       int step = counter2 + 92 - 1;
       counter1 = step % 128;
       this.findRule(step % 2 == 0 ? decryptString(4, (char)30233, 21).intern() : decryptString(5, (char)30233, 29).intern()).writeTo(bitBuffer);
       step = counter2 + 0x3B;
       counter1 = step % 128;
       if (step % 2 != 0) {
          int unused = 93 / 0;
       }
    }

    private boolean checkFlag(int mode) throws CodedException 
    {
       try {
          int start = counter1;
          int step = start + 109;
          int base = step % 128;
          counter2 = base;
          if (step % 2 != 0 ? mode != 4 : mode != 5) 
          {
             if (mode == 5) 
             {
                step = base + 7;
                counter1 = step % 128;
                this.registerLast();
                step = counter2 + 0x77;
                counter1 = step % 128;
                return true;
             }
             if (mode != 6) 
             {
                step = start + 57;
                counter2 = step % 128;
                if (step % 2 == 0) {
                   try {
                      Class<Object> objectClass = Object.class;
                      byte first = keyBytes[4];
                      byte second = first;
                      ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
                   }
                   catch (Throwable throwable) {
                      try {
                         Throwable cause = throwable.getCause();
                         if (cause != null) {
                            throw cause;
                         }
                         throw throwable;
                      }
                      catch (Throwable rethrown) {
                         throw rethrown;
                      }
                   }
                }
                return false;
             }
             step = base + 0x69;
             counter1 = step % 128;
             boolean result = step % 2 == 0;
             this.registerOthers();
             step = counter1 + 0x6B;
             counter2 = step % 128;
             if (step % 2 == 0) {
                try {
                   Class<Object> objectClass = Object.class;
                   byte first = keyBytes[4];
                   byte second = first;
                   ((Integer)objectClass.getMethod(TableParser.decodeString(second, (byte)(second + 1), (byte)first), new Class[0]).invoke(null, new Object[0])).intValue();
                }
                catch (Throwable throwable) {
                   try {
                      Throwable cause = throwable.getCause();
                      if (cause != null) {
                         throw cause;
                      }
                      throw throwable;
                   }
                   catch (Throwable rethrown) {
                      throw rethrown;
                   }
                }
             }
             return result;
          }
          this.registerAll();
          step = counter1 + 0x19;
          counter2 = step % 128;
          if (step % 2 == 0) {
             int unused = 49 / 0;
          }
          return true;
       }
       catch (Throwable throwable) {
          throw rethrow(throwable);
       }
    }

    @Override
    protected void setMode(int mode) throws CodedException 
    {
       int start = counter2;
       int step = start + 0x45;
       counter1 = step % 128;
       done: {
          if (mode != 2) {
             step = start + 0x57;
             int base = step % 128;
             counter1 = base;
             if (step % 2 != 0 ? mode != 53 : mode != 6) {
                if (mode != 0) {
                   step = base + 119;
                   counter2 = step % 128;
                   if (mode != 4) {
                      if (mode != 1) {
                         step = base + 67;
                         counter2 = step % 128;
                         if (mode != 5) {
                            if (mode == 3) {
                               step = base + 0x53;
                               counter2 = step % 128;
                               boolean odd = step % 2 != 0;
                               this.clearLabel();
                               if (!odd) {
                                  int unused = 31 / 0;
                               }
                               break done;
                            }
                            this.label = null;
                            step = base + 66 - 1;
                            counter2 = step % 128;
                            break done;
                         }
                      }
                      this.resetLabel();
                      step = counter1 + 0x59;
                      counter2 = step % 128;
                      break done;
                   }
                }
                this.clearText();
                step = counter2 + 0x31;
                counter1 = step % 128;
                break done;
             }
          }
          Table table = this.findRule(decryptString(6, (char)46828, 25).intern());
          int count = this.getCount(table);
          if (count == -1) {
             step = counter2 + 0x29;
             int next = step % 128;
             counter1 = next;
             step = next + 0x4D;
             counter2 = step % 128;
             count = 1;
          }
          String first = Integer.toString(table.lookup(count));
          Table other = this.findRule(decryptString(8, (char)16857, 84).intern());
          this.setLabel(first, Integer.toString(other.lookup(this.getCount(other))));
          step = counter2 + 59;
          counter1 = step % 128;
       }
       step = counter1 + 23;
       counter2 = step % 128;
    }

    private static void initKeys() 
    {
        keyBytes = new byte[0];
        seed2 = 133;
    }
    
    private static void loadTable() 
    {
        try {
            key = 7039862716147536047L;
            char[] cArray = new char[522];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(cArray, 0, 522);
            charTable = cArray;
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
