/*
 * Builds JSON codecs for Map types. The factory declines types that are not Maps, resolves the key
 * and value codecs and a map instance factory, and hands them to the inner MapAdapter. Reading
 * accepts either a JSON object of name/value pairs or an array of [key, value] arrays, and rejects
 * repeated keys. Writing emits a plain object unless complex-key mode is on and some key
 * serializes to an array or object, in which case it emits the array-of-pairs form.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MapTypeAdapterFactory implements OperatorFactory {
   private final ConstructorProvider constructorConstructor;
   /**
    * When false, every key is written as a property name through String.valueOf. When true, keys
    * are serialized first, so array or object keys can switch the output to the pair-array form.
    */
   private final boolean complexMapKeys;

   public MapTypeAdapterFactory(ConstructorProvider constructorConstructor, boolean complexMapKeys) {
      this.constructorConstructor = constructorConstructor;
      this.complexMapKeys = complexMapKeys;
   }

   /**
    * Boolean keys, primitive or boxed, use the shared BOOLEAN_AS_STRING codec. Every other key
    * type is looked up from the store.
    */
   private Codec2<?> getKeyAdapter(ObjectStore gson, Type keyType) {
      return keyType != Boolean.TYPE && keyType != Boolean.class?gson.getCodec(TypeRef.of(keyType)):BuiltinCodecs.BOOLEAN_AS_STRING;
   }

   /**
    * Returns null when the raw type is not a Map, meaning this factory does not handle it.
    */
   public <T> Codec2<T> create(ObjectStore gson, TypeRef<T> type) {
      Type type1 = type.getType();
      if(!Map.class.isAssignableFrom(type.getRawType())) {
         return null;
      } else {
         // Element 0 is the key type and element 1 is the value type, both resolved from the
         // declared Map type.
         Type[] keyType = TypeUtils.mapKeyAndValueTypes(type1, TypeUtils.rawTypeOf(type1));
         Codec2 keyAdapter = this.getKeyAdapter(gson, keyType[0]);
         Codec2 valueAdapter = gson.getCodec(TypeRef.of(keyType[1]));
         InstanceFactory constructor = this.constructorConstructor.get(type);
         return new MapAdapter<>(gson, keyType[0], keyAdapter, keyType[1], valueAdapter, constructor);
      }
   }

   /**
    * Holds the codecs for one key/value type pairing, each wrapped in a RuntimeTypeCodec. Each
    * read takes a new map from mapConstructor.
    */
   final class MapAdapter<K, V> extends Codec2 {
      private final Codec2<K> keyAdapter;
      private final Codec2<V> valueAdapter;
      private final InstanceFactory<? extends Map<K, V>> mapConstructor;
      private static char[] charTable = new char[]{};

      public MapAdapter(ObjectStore context, Type keyType, Codec2<K> keyTypeAdapter, Type valueType, Codec2<V> valueTypeAdapter, InstanceFactory<? extends Map<K, V>> mapConstructor) {
         this.keyAdapter = new RuntimeTypeCodec<>(context, keyTypeAdapter, keyType);
         this.valueAdapter = new RuntimeTypeCodec<>(context, valueTypeAdapter, valueType);
         this.mapConstructor = mapConstructor;
      }

      /**
       * Turns an already-serialized key back into a property name. Numbers go through
       * String.valueOf, booleans become true or false, and strings are used as they are. writeMap
       * calls it only when no key is an array or object.
       */
      private String keyToString(JsonReader keyElement) throws UnsupportedEncodingException {

         if(keyElement.isPrimitive()) {
            JsonPrimitiveValue primitive = keyElement.getAsPrimitive();
            if(primitive.isNumber()) {
               return String.valueOf(primitive.getAsNumber());
            } else if(primitive.isBoolean()) {
               return Boolean.toString(primitive.getAsBoolean());
            } else if(primitive.isString()) {
               return primitive.getAsString();
            } else {
               throw new AssertionError();
            }
         } else if(keyElement.isNull()) {
            return unpackChars(false, "", new int[]{}).intern();
         } else {
            throw new AssertionError();
         }
      }

      // Decodes a string from a slice of the shared char table
      private static String unpackChars(boolean L, String string, int[] params) throws UnsupportedEncodingException {
         char[] charsOriginal = charTable;
         byte[] flipModeTable = string != null? string.getBytes(""):null;
         int offset = params[0];
         int length = params[1];
         int endOfRange = params[2];
         int rotationStep = params[3];
         char[] returnValues = new char[length];
         // Copies length chars, starting at params[0], out of the shared table. The table must
         // hold at least offset + length chars.
         System.arraycopy(charsOriginal,  offset, returnValues, 0, length);
         char localPrevious = 0;

         // With a flag string, each output char is twice the source char, plus one where the flag
         // byte is 1, minus the previous output char. Each char therefore depends on the one
         // before it.
         if(flipModeTable != null) {
            char[] returnValues2 = new char[length];
            for(int cursor = 0; cursor < length; cursor++) {
               if (flipModeTable[cursor] == 1) {
                  returnValues2[cursor] = (char)((returnValues[cursor] << 1) + 1 - localPrevious);
               } else {
                  returnValues2[cursor] =(char) ((returnValues[cursor]<<1)-localPrevious);
               }
               localPrevious = returnValues2[cursor];
            }
            returnValues = returnValues2;
         }

         // Rotates left by rotationStep: with length 5 and step 2, abcde becomes cdeab.
         if(rotationStep > 0) {
            char[] returnValues2 = new char[length];
            System.arraycopy(returnValues,0,returnValues2,0,length);
            System.arraycopy(returnValues2,0,returnValues,length - rotationStep,rotationStep);
            System.arraycopy(returnValues2,rotationStep,returnValues,0,length - rotationStep);
         }

         if(L) {
            char[] returnValues2 = new char[length];
            for (int cursor = 0; cursor < length; cursor++) {
               returnValues2[cursor] = returnValues[length - cursor - 1];
            }
            returnValues = returnValues2;
         }

         // A positive params[2] is subtracted from every char as the last step.
         if (!(endOfRange <= 0)) {
            for (int cursor = 0; cursor < length; cursor++) {
               returnValues[cursor] -= params[2];
            }
         }

         String completedString = new String(returnValues);

         return completedString;
      }

      public void writeTo(JsonTokenWriter out, Object value) throws IOException {
         this.writeMap(out, (Map)value);
      }

      public Object readFrom(JsonTokenReader in) throws IOException {
         return this.readMap(in);
      }

      /**
       * A JSON null token yields null without building a map. Otherwise the map comes from
       * mapConstructor and is filled from whichever of the two layouts the next token starts.
       */
      public Map<K, V> readMap(JsonTokenReader in) throws IOException {
         JsonTokenKind token = in.peek();
         if(token == JsonTokenKind.NULL) {
            in.nextNull();
            return null;
         }

         Map map = this.mapConstructor.construct();
         // Array layout: each entry is a nested array holding the key first, then the value.
         if(token == JsonTokenKind.BEGIN_ARRAY) {
            in.beginArray();

            while(in.hasNext()) {
               in.beginArray();
               Object key = this.keyAdapter.readFrom(in);
               // A non-null result from put means the key was already present, and that is
               // rejected as a syntax error naming the key.
               if(map.put(key, this.valueAdapter.readFrom(in)) != null) {
                  throw new JsonSyntaxError(unpackChars(true, "",
                        new int[]{}).intern() + key);
               }

               in.endArray();
            }

            in.endArray();
         } else {
            in.beginObject();

            while(in.hasNext()) {
               // Runs before each key read so that the key codec consumes the property name as its
               // input.
               ReaderAccess.INSTANCE.promoteNameToValue(in);
               Object key = this.keyAdapter.readFrom(in);
               if(map.put(key, this.valueAdapter.readFrom(in)) != null) {
                  throw new JsonSyntaxError(unpackChars(true, "",
                        new int[]{}).intern() + key);
               }
            }

            in.endObject();
         }

         return map;
      }

      public void writeMap(JsonTokenWriter out, Map<K, V> map) throws IOException {
         if(map != null) {
            // Simple mode never serializes keys. Each key becomes its String.valueOf text, so a
            // null key becomes the text null.
            if(!MapTypeAdapterFactory.this.complexMapKeys) {
               out.beginObject();
               Iterator<Map.Entry<K, V>> entries = map.entrySet().iterator();

               while(entries.hasNext()) {
                  Map.Entry<K, V> entry = entries.next();
                  out.name(String.valueOf(entry.getKey()));
                  this.valueAdapter.writeTo(out, entry.getValue());
               }

               out.endObject();
            } else {
               // Complex mode must see every key before choosing a layout. Serialized keys and raw
               // values are therefore buffered in parallel lists, where index i pairs keys.get(i)
               // with values.get(i).
               List keys = new ArrayList<>(map.size());
               List values = new ArrayList<>(map.size());
               boolean hasComplexKeys = false;
               Iterator<Map.Entry<K, V>> entries = map.entrySet().iterator();

               while(entries.hasNext()) {
                  Map.Entry<K, V> entry = entries.next();
                  JsonReader keyElement = this.keyAdapter.serialize(entry.getKey());
                  keys.add(keyElement);
                  values.add(entry.getValue());
                  // A single array or object key is enough to force the pair-array form for the
                  // whole map.
                  hasComplexKeys |= keyElement.isArray() || keyElement.isObject();
               }

               if(hasComplexKeys) {
                  out.beginArray();

                  for(int i = 0; i < keys.size(); ++i) {
                     out.beginArray();
                     // The key is written from its serialized element, while the value goes
                     // through the value codec.
                     JsonElementWriter.write((JsonReader)keys.get(i), out);
                     this.valueAdapter.writeTo(out, (V) values.get(i));
                     out.endArray();
                  }

                  out.endArray();
               } else {
                  out.beginObject();

                  for(int i = 0; i < keys.size(); ++i) {
                     out.name(this.keyToString((JsonReader)keys.get(i)));
                     this.valueAdapter.writeTo(out, (V) values.get(i));
                  }

                  out.endObject();
               }

            }
         } else {
            // A null map is written as JSON null rather than as an empty object.
            out.nullValue();
         }

      }
   }
}
