package com.fennevio.ia.service.beans;

import java.io.Serializable;
import java.util.Arrays;

/** Holds a parameter extracted from the client or from configuration settings. */
public class Parameter
    implements Serializable, Cloneable
{
    /**
    * The encoding result of the {@link #getValue value}.
    * <p>
    * No encoding state means that the {@link #getValue} value is encoded for the
    * transport using the default method configured on the connection.
    * </p>
    */
    public static final String ENCODING_NONE = "NONE";

    /** Default: no encoding, it is left to the default connector. */
    public static final String ENCODING_DEFAULT = ENCODING_NONE;

    /** {@link #getValue} value is hex encoding of the byte array. */
    public static final String ENCODING_HEX_BYTE_ARRAY = "hexBinary";

    /** {@link #getValue} value is base64 encoding of the byte array. */
    public static final String ENCODING_BASE64_BYTE_ARRAY = "base64Binary";

    /** {@link #getValue} is of string type. */
    public static final String TYPE_STRING = "String";

    /** Default: string type, it is left to the default connector. */
    public static final String TYPE_DEFAULT = TYPE_STRING;

    /** {@link #getValue} value is represented in the form of a long. */
    public static final String TYPE_LONG = "long";

    /** {@link #getValue} is an Integer. */
    public static final String TYPE_INTEGER = "Integer";

    /** {@link #getValue} value is of byte array type. */
    public static final String TYPE_BYTEARRAY = "byte[]";
    
    /**
     * Only id and value take part in equals, hashCode and toString. Type and encoding do not.
     */
    private String type;
    private String encoding;
    private String id;
    private char[] value;

    /** Creates an empty parameter. */
    public Parameter()
    {
        // Id and value stay null until they are set.
        this.type = TYPE_DEFAULT;
        this.encoding = ENCODING_DEFAULT;
        this.id = null;
        this.value = null;
    }

    /**
    * Creates a parameter with parameters as specified in {@link #getId},
    * {@link #getType}, {@link #getEncoding} and {@link #getValue}.
    * 
    * @param encoding
    *            The encoding of the value, as specified in {@link #getEncoding}.
    * @param id
    *            The parameter name.
    * @param type
    *            The content type, as specified in {@link #getType}.
    * @param value
    *            The text value.
    */
    public Parameter(String encoding, String id, String type, char[] value)
    {
        // All four arguments are stored as given, with no defaults applied, so any of them may be
        // null.
        this.id = id;
        this.encoding = encoding;
        this.type = type;
        this.value = value;
    }

    /**
    * Creates a string typed parameter containing the specified <tt>id</tt>
    * and <tt>value</tt>.
    * 
    * @param id
    *            The parameter name.
    * @param value
    *            The text value.
    */
    public Parameter(String id, char[] value)
    {
        this.type = TYPE_DEFAULT;
        this.encoding = ENCODING_DEFAULT;
        this.id = id;
        this.value = value;
    }

    /**
     * This is a shallow copy, so the clone shares the same value array and reset on either one
     * clears both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Parameter))
            return false;
        Parameter param = (Parameter)obj;
        // Arrays.equals compares contents, so separate arrays holding the same characters under
        // equal ids are equal.
        return (id == null ? param.id == null : id.equals(param.id)) && Arrays.equals(param.value, this.value);
    }

    /**
    * Returns encoding conversion state. When a string is returned, the
    * content is one of:
    * <ul>
    * <li>{@link #ENCODING_NONE} - No encoding state means that the
    * {@link #getValue value} is encoded for the transport using the default
    * method configured on the connection.</li>
    * <li>any other string returned from the method will be interpreted by the
    * connector to a know method one. e.g.
    * {@link #ENCODING_HEX_BYTE_ARRAY} or {@link #ENCODING_BASE64_BYTE_ARRAY}.</li>
    * </ul>
    * 
    * @return The state of the result of the value returned by the
    *         {@link #getValue() getValue} method.
    */
    public String getEncoding()
    {
        return this.encoding;
    }

    /** Returns parameter's name. */
    public String getId()
    {
        return this.id;
    }

    /**
    * Returns the Content type of the {@link #getValue value}.
    * <p>
    * When a string is returned, the content is one of:
    * </p>
    * <ul>
    * <li>{@link #TYPE_STRING} - String object.</li>
    * <li>{@link #TYPE_INTEGER} - Integer object.</li>
    * <li>{@link #TYPE_LONG} - Long value.</li>
    * <li>any other string returned from the method will be interpreted by the
    * connector to a know type, such as <code>string[]</code>.</li>
    * </ul>
    * 
    * @return Object type of the {@link #getValue value}.
    */
    public String getType()
    {
        return this.type;
    }

    /**
    * Returns parameter's value as a stream of unicode characters. The exact
    * content of the stream will depend on the values of {@link #getType} and
    * {@link #getEncoding} methods, as listed in the remarks section.
    */
    public char[] getValue()
    {
        // Returns the stored array itself, so changes made by the caller affect this parameter.
        return this.value;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals because toString uses only id and value, the same fields equals
        // compares.
        return toString().hashCode();
    }

    /** Resets the parameter instance. */
    public void reset()
    {
        // Zeroes the characters in place and keeps the array length. Every holder of the same
        // array, including clones, sees the cleared value.
        if (this.value != null)
            java.util.Arrays.fill(this.value, (char)0);
    }

    /**
    * Sets encoding conversion state - a string containing one of the
    * following items:
    * <ul>
    * <li>{@link #ENCODING_NONE}</li>
    * <li>any other string in the {@link #ENCODING_NONE} family.</li>
    * </ul>
    */
    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    /** Sets parameter's name. */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
    * Sets the value type - a string containing one of the following items:
    * <ul>
    * <li>{@link #TYPE_STRING}</li>
    * <li>any other string in the {@link #TYPE_STRING} family.</li>
    * </ul>
    */
    public void setType(String type)
    {
        this.type = type;
    }

    /** Sets parameter's value. */
    public void setValue(char[] value)
    {
        // Stores the reference without copying.
        this.value = value;
    }

    @Override
    public String toString()
    {
        StringBuffer result = new StringBuffer();

        // The value is written out in clear text. For example, id "pin" with value {'1','2'} gives
        // "pin"="12".
        result.append("\"" + id + "\"=\"");
        result.append(value == null ? "null" : new String(value));
        result.append("\"");

        return result.toString();
    }
}
