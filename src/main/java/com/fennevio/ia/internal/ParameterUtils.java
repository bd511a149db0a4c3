package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterUtils {
   private static final Logger logger = LoggerFactory.getLogger(ParameterUtils.class);

   public static ParameterUtils.Endpoint parseEndpoint(String endPoint) {
      ParameterUtils.Endpoint result = new ParameterUtils.Endpoint();
      if(endPoint.startsWith("http")) {
         result.url = endPoint;
      } else {
         String[] tokens = endPoint.split("/");
         StringBuilder url = new StringBuilder();
         if(!tokens[0].startsWith("http")) {
            url.append("https://");
         }

         url.append(tokens[0]);
         result.url = url.toString();
         if(tokens.length > 1) {
            result.path = tokens[1];
         }
      }

      return result;
   }

   /**
    * The id match is exact and case-sensitive, null entries are skipped, and the first match wins.
    * A missing name is logged and returns null.
    */
   public static Parameter findParameter(Parameter[] params, String paramName) {
      if(params != null) {
         for(Parameter p : params) {
            if(p != null && p.getId().equals(paramName)) {
               return p;
            }
         }
      }

      logger.warn(new StringBuilder("parameter ").append(paramName).append(" not given in array").toString());
      return null;
   }

   /**
    * Integer and Long are stored the same way, but under different type tags; toValue uses the tag
    * to rebuild the right boxed type. A char[] is tagged "String" just like a String. A null value
    * reaches getClass() and throws NullPointerException.
    */
   public static Parameter createParameter(String name, Object value) {
      if(value instanceof Integer) {
         char[] intVal1 = DataConverter.toChars(((Integer)value).longValue());
         return new Parameter("NONE", name, "Integer", intVal1);
      } else if(value instanceof Long) {
         char[] intVal = DataConverter.toChars(((Long)value).longValue());
         return new Parameter("NONE", name, "long", intVal);
      } else if(value instanceof String) {
         return new Parameter("NONE", name, "String", ((String)value).toCharArray());
      } else if(value instanceof byte[]) {
         char[] bytesAsString = DataConverter.toBase64Chars((byte[])value);
         return new Parameter("base64Binary", name, "byte[]", bytesAsString);
      } else if(value instanceof char[]) {
         return new Parameter("NONE", name, "String", (char[])value);
      } else {
         logger.error(new StringBuilder().append(name).append(" has unsupported type: ").append(value.getClass().getCanonicalName()).toString());
         throw new IllegalArgumentException(value.getClass().getCanonicalName() + " is not supported!");
      }
   }

   /**
    * An "Integer" is cast to int, so a stored long outside the int range wraps. A "byte[]" whose
    * encoding is neither hexBinary nor base64Binary gives null. Any other type returns the stored
    * value unchanged.
    */
   public static Object toValue(Parameter p) {
      if(p == null) {
         return null;
      } else if(p.getType().equals("Integer")) {
         return Integer.valueOf((int)DataConverter.toLong(p.getValue()));
      } else if(p.getType().equals("long")) {
         return Long.valueOf(DataConverter.toLong(p.getValue()));
      } else if(p.getType().equals("byte[]")) {
         if(p.getEncoding().equals("hexBinary")) {
            return DataConverter.fromHex(p.getValue());
         } else {
            return p.getEncoding().equals("base64Binary")?DataConverter.fromBase64(p.getValue()):null;
         }
      } else {
         return p.getValue();
      }
   }

   /**
    * Example: "a" (String/NONE), "b" (long/NONE) and "c" (byte[]/base64Binary) give "a, b (long),
    * c (byte[]/base64Binary)". A null entry prints "null", and a null array gives "".
    */
   public static String describe(Parameter[] params) {
      StringBuffer s = new StringBuffer();

      for(int i = 0; params != null && i < params.length; ++i) {
         String p;
         if(params[i] != null) {
            s.append(params[i].getId());
            p = null;
            if(!params[i].getType().equalsIgnoreCase("String")) {
               p = params[i].getType();
            }

            if(!params[i].getEncoding().equalsIgnoreCase("NONE")) {
               if(p != null && p.trim().length() != 0) {
                  p = p + "/" + params[i].getEncoding();
               } else {
                  p = params[i].getEncoding();
               }
            }

            if(p != null && p.trim().length() > 0) {
               p = " (" + p + ")";
               s.append(p);
            }
         } else {
            p = "null";
            s.append(p);
         }

         if(i < params.length - 1) {
            s.append(", ");
         }
      }

      return s.toString();
   }

   /**
    * When the id already exists, only its value is overwritten in place; type and encoding stay as
    * they were, and the same array comes back. Otherwise a new array one longer is returned, so
    * callers must use the return value.
    */
   public static Parameter[] addParameter(Parameter[] parameters, Parameter parameter) {
      Parameter p = null;
      if(parameters != null && parameters.length != 0) {
         if((p = findParameter(parameters, parameter.getId())) != null) {
            p.setValue(parameter.getValue());
         } else {
            Parameter[] tmp = new Parameter[parameters.length + 1];
            System.arraycopy(parameters, 0, tmp, 0, parameters.length);
            tmp[parameters.length] = parameter;
            parameters = tmp;
         }
      } else {
         parameters = new Parameter[]{parameter};
      }

      return parameters;
   }

   public static Object getValue(Collection<Parameter> lockParameters, String name) {
      Parameter p = findParameter(lockParameters, name);
      return toValue(p);
   }

   public static Parameter findParameter(Collection<Parameter> params, String paramName) {
      if(params != null) {
         for(Parameter p : params) {
            if(p != null && p.getId().equals(paramName)) {
               return p;
            }
         }
      }

      logger.warn(new StringBuilder("parameter ").append(paramName).append(" not given in array").toString());
      return null;
   }

   public static Object getValue(Parameter[] lockData, String id) {
      Parameter p = findParameter(lockData, id);
      return toValue(p);
   }

   /**
    * Each value is encrypted under the policy's protector into a WritableParam, which the store
    * keeps as it is (protect=1). A WritableParam given in is already encrypted and stays.
    */
   public static WritableParam[] encrypt(Parameter[] params, Protector protector) throws InternalErrorException {
      if(params == null) {
         return null;
      }

      ArrayList<byte[]> plain = new ArrayList<>();
      for(Parameter p : params) {
         plain.add(p instanceof WritableParam ? null : StoreDataUtils.charsToBytes(p.getValue()));
      }

      ArrayList<byte[]> encrypted;
      try {
         encrypted = protector.encryptAll(plain);
      } catch (UnsupportedDeviceException e) {
         throw new InternalErrorException(e.getMessage(), e);
      }
      WritableParam[] result = new WritableParam[params.length];
      for(int i = 0; i < params.length; ++i) {
         Parameter p = params[i];
         result[i] = p instanceof WritableParam ? (WritableParam)p : new WritableParam(p.getEncoding(), p.getId(), p.getType(), encrypted.get(i));
      }

      return result;
   }

   /**
    * The reverse of encrypt: WritableParams are decrypted back to plain parameters; the others
    * are returned as they are. A protector that is not the one they were encrypted with fails.
    * Without a protector (the two system policies, kept in plain) the parameters are returned as
    * they are.
    */
   public static Parameter[] decode(Parameter[] params, Protector protector) throws UnsupportedDeviceException, InternalErrorException, AuthenticationException {
      if(params == null || protector == null) {
         return params;
      }

      ArrayList<byte[]> encrypted = new ArrayList<>();
      for(Parameter p : params) {
         encrypted.add(p instanceof WritableParam ? ((WritableParam)p).getEncryptedValue() : null);
      }

      ArrayList<byte[]> plain = protector.decryptAll(encrypted);
      Parameter[] result = new Parameter[params.length];
      for(int i = 0; i < params.length; ++i) {
         Parameter p = params[i];
         result[i] = p instanceof WritableParam ? new Parameter(p.getEncoding(), p.getId(), p.getType(), StoreDataUtils.bytesToChars(plain.get(i))) : p;
      }

      return result;
   }

   /**
    * url is always set by parseEndpoint; path is null for endpoints given with an "http" prefix.
    */
   public static final class Endpoint {
      public String url;
      public String path;
   }
}
