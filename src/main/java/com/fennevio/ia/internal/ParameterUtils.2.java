/*
 * Static helpers for arrays of ParamValue, whose values are char arrays tagged with an encoding
 * and a Java type name. createParam and toObject convert between Java objects and that form,
 * findParam and addParam look up and merge entries by name, and formatParams renders names and
 * types for logs. encodeParams, decodeParams and decodeAllParams send the values through a
 * ValueCodec in one batch. They pair the codec's output with the inputs by position, so the codec
 * must return one entry per input, in order.
 */
package com.fennevio.ia.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class ParameterUtils
{
	private static final Logger2 logger = LoggerFactory.getLogger(ParameterUtils.class);

	/**
	 * Merges by name: an existing entry gets the new value in place and the same array is
	 * returned. Otherwise a copy one longer is returned with the new entry last, and a null or
	 * empty array yields a one-element array.
	 */
	public static ParamValue[] addParam(ParamValue params[], ParamValue param)
	{
		if (params == null || params.length == 0)
		{
			params = (new ParamValue[] { param });
		}
		else
		{
			// findParam logs a warning whenever the name is absent, so adding a new name also logs
			// one.
			ParamValue o = findParam(params, param.getName());
			if (o != null)
			{
				o.setValue(param.getValue());
			}
			else
			{
				ParamValue newParams[] = new ParamValue[params.length + 1];
				System.arraycopy(params, 0, newParams, 0, params.length);
				newParams[params.length] = param;
				params = newParams;
			}
		}
		return params;
	}

	public static ParamValue createParam(String name, Object value)
	{
		if (value == null)
		{
			String msg = "Cannot create parameter " + name + " with null value";
			throw new IllegalArgumentException(msg);
		}
		else if (value instanceof Integer)
		{
			// The Integer is widened to long so that both numeric types share longToChars;
			// toObject narrows it back for type "Integer".
			long intValue = ((Integer) value).longValue();
			char chars[] = ValueConverter.longToChars(intValue);
			return new ParamValue("NONE", name, "Integer", chars);
		}
		else if (value instanceof Long)
		{
			long longValue = ((Long) value).longValue();
			char chars[] = ValueConverter.longToChars(longValue);
			return new ParamValue("NONE", name, "long", chars);
		}
		else if (value instanceof String)
		{
			char chars[] = ((String) value).toCharArray();
			return new ParamValue("NONE", name, "String", chars);
		}
		else if (value instanceof byte[])
		{
			char chars[] = ValueConverter.encodeBase64((byte[]) value);
			return new ParamValue("base64Binary", name, "byte[]", chars);
		}
		else if (value instanceof char[])
		{
			// The caller's array becomes the value as is, stored with type "String".
			char chars[] = (char[]) value;
			return new ParamValue("NONE", name, "String", chars);
		}
		else
		{
			logger.error(name + " has unsupported type: " + value.getClass().getCanonicalName());
			throw new IllegalArgumentException(value.getClass().getCanonicalName() + " is not supported!");
		}
	}

	public static Object getParamValue(ParamValue params[], String name)
	{
		ParamValue param = findParam(params, name);
		return toObject(param);
	}

	/**
	 * Pending entries come first in the result, unchanged, followed by the newly encoded entries
	 * in input order; null entries and entries with a null value produce no output.
	 */
	public static PendingParamValue[] encodeParams(ParamValue params[], ValueCodec codec) throws InternalErrorException
	{
		List<byte[]> list = new ArrayList<byte[]>();
		List<byte[]> encoded = new ArrayList<byte[]>();
		List<PendingParamValue> result = new Vector<PendingParamValue>(params != null ? params.length : 0);
		
		// already pending values are passed through, all others are queued for encoding
		for (int i = 0; params != null && i < params.length; i++)
		{
			ParamValue param = params[i];
			if (param != null)
			{
				byte buffer[] = null;
				if (param instanceof PendingParamValue)
				{
					result.add((PendingParamValue) param);
				}
				else if (param.getValue() != null)
				{
					buffer = ValueConverter.toBytes(param.getValue());
				}
				// Adds one slot per non-null entry, null for pending or valueless ones, so
				// positions line up with the second loop. Example: [A, P pending, B] gives [a,
				// null, b]; A then takes encoded[0] and B takes encoded[2].
				list.add(buffer);
			}
		}

		try
		{
			if (!list.isEmpty()) {
				encoded = codec.encode(list);
			}
			int j = 0;
			
			for (int i = 0; params != null && i < params.length; i++)
			{
				ParamValue param = params[i];
				if (param != null && !(param instanceof PendingParamValue) && param.getValue() != null)
				{
					byte buffer[] = (byte[]) encoded.get(j);
					result.add(new PendingParamValue(param.getEncoding(), param.getName(), param.getJavaType(), buffer));
				}
				// j advances for every non-null entry, matching how the first loop filled the
				// list.
				if (param != null) {
					j++;
				}
			}

		}
		catch (AlgorithmException e)
		{
			logger.errorWithCause("<-- InternalErrorException: Unsupported Device", e);
			throw new InternalErrorException(e.getMessage());
		}

		return result.toArray(new PendingParamValue[result.size()]);
	}

	/**
	 * The first entry with a matching name wins, and null entries are skipped. Returns null, after
	 * a warning, when the array is null or has no match.
	 */
	public static ParamValue findParam(ParamValue params[], String name)
	{
		if (params != null) {
			for (ParamValue param : params)
			{
				if (param != null && param.getName().equals(name)) {
					return param;
				}
			}
		}
		logger.warn("parameter " + name + " not given in array");
		return null;
	}

	/**
	 * Example: an Integer "pin" with encoding NONE renders as "pin (Integer)", a base64 byte[]
	 * "data" as "data (byte[]/base64Binary)", and a String with NONE as just its name. Null
	 * entries render as "null".
	 */
	public static String formatParams(ParamValue params[])
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; params != null && i < params.length; i++)
		{
			ParamValue param = params[i];
			if (param == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(param.getName());
				String type = null;
				if (!param.getJavaType().equalsIgnoreCase("String")) {
					type = param.getJavaType();
				}
				if (!param.getEncoding().equalsIgnoreCase("NONE")) {
					if (type != null && type.trim().length() != 0) {
						type += "/" + param.getEncoding();
					} else {
						type = param.getEncoding();
					}
				}
				if (type != null && type.trim().length() > 0) {
					type = " (" + type + ")";
					sb.append(type);
				}
			}
			if (i < params.length - 1) {
				sb.append(", ");
			}
		}

		return sb.toString();
	}

	/**
	 * The result lists the non-pending entries that have values first, then one entry per pending
	 * input whose decoded data is non-null, in input order. Non-pending entries without a value
	 * are dropped.
	 */
	public static ParamValue[] decodeParams(ParamValue params[], ValueCodec codec) throws InternalErrorException, AuthenticationException, AlgorithmException
	{
		List<ParamValue> result = new Vector<ParamValue>(params != null ? params.length : 0);
		
		List<byte[]> list = new ArrayList<byte[]>();
		List<byte[]> decoded = new ArrayList<byte[]>();

		for (int i = 0; params != null && i < params.length; i++)
		{
			ParamValue param = params[i];
			if (param != null) {
				if (param instanceof PendingParamValue)
				{
					PendingParamValue pending = (PendingParamValue) param;
					list.add(pending.getData());
				}
				else if (param.getValue() != null)
				{
					result.add(param);
				}
			}
		}

		if (!list.isEmpty()) {
			decoded = codec.decode(list);
		}
		int j = 0;
		
		for (int i = 0; params != null && i < params.length; i++)
		{
			ParamValue param = params[i];
			if (param != null && param instanceof PendingParamValue)
			{
				// Only pending entries went into the batch, so j advances only on them.
				byte data[] = (byte[]) decoded.get(j++);
				if (data != null)
				{
					char chars[] = ValueConverter.encodeBytes(data);
					ParamValue val = new ParamValue(param.getEncoding(), param.getName(), param.getJavaType(), chars);
					result.add(val);
				}
			}
		}

		return result.toArray(new ParamValue[result.size()]);
	}

	/**
	 * Type "Integer" is narrowed from long, and "long" returns charsToLong's result directly.
	 * "byte[]" is decoded by its hex or base64 encoding, giving null for any other encoding. Every
	 * other type returns the stored value unchanged.
	 */
	public static Object toObject(ParamValue param)
	{
		if (param == null) {
			return null;
		}
		if (param.getJavaType().equals("Integer")) {
			return (int) ValueConverter.charsToLong(param.getValue());
		} else if (param.getJavaType().equals("long")) {
			return ValueConverter.charsToLong(param.getValue());
		} else if (param.getJavaType().equals("byte[]")) {
			if (param.getEncoding().equals("hexBinary")) {
				return ValueConverter.decodeHex(param.getValue());
			} else if (param.getEncoding().equals("base64Binary")) {
				return ValueConverter.decodeBase64(param.getValue());
			} else {
				return null;
			}
		} else {
			return param.getValue();
		}
	}

	/**
	 * Uses the same pairing as decodeParams, but the batch goes through the codec's decodeAll.
	 */
	public static ParamValue[] decodeAllParams(ParamValue params[], ValueCodec codec) throws InternalErrorException, AuthenticationException, AlgorithmException
	{
		List<ParamValue> result = new Vector<ParamValue>(params != null ? params.length : 0);
		List<byte[]> enc = new ArrayList<byte[]>();
		List<byte[]> dec = new ArrayList<byte[]>();
		
		for (int i = 0; params != null && i < params.length; i++)
		{
			ParamValue param = params[i];
			if (param != null) {
				if (param instanceof PendingParamValue)
				{
					PendingParamValue pendingParam = (PendingParamValue) param;
					enc.add(pendingParam.getData());
				}
				else if (param.getValue() != null)
				{
					result.add(param);
				}
			}
		}

		if (!enc.isEmpty()) {
			dec = codec.decodeAll(enc);
		}
		int j = 0;
		
		for (int i = 0; params != null && i < params.length; i++)
		{
			ParamValue param = params[i];
			if (param != null && param instanceof PendingParamValue)
			{
				byte data[] = (byte[]) dec.get(j++);
				if (data != null)
				{
					char chars[] = ValueConverter.encodeBytes(data);
					ParamValue val = new ParamValue(param.getEncoding(), param.getName(), param.getJavaType(), chars);
					result.add(val);
				}
			}
		}

		return result.toArray(new ParamValue[result.size()]);
	}
}
