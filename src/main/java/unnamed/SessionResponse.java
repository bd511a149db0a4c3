/*
 * Holds a session response parsed from JSON bytes. parse first reads the annotated fields through
 * ObjectStore, then reparses the same text as a generic map to build the two unannotated
 * Credentials blocks. The getters expose the parsed values, with the string fields also available
 * as bytes. toPrimaryResult and toSecondaryResult turn a Credentials block into an EntryInfo by
 * decoding its encodedValue with ByteCodec3. clear nulls the three session strings but leaves the
 * status fields and credentials in place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SessionResponse {
    private static long decodeKey = 4302400665988665071L;
	@JsonField(value = "statusDescription")
    private String statusDescription;
	/**
	 * Starts at -1, and formatStatusCode at 0, until parsing assigns them.
	 */
	@JsonField(value = "statusCode")
    private int statusCode = -1;
	@JsonField(value = "formatStatusCode")
    private int formatStatusCode = 0;
	@JsonField(value = "formatStatusDescription")
    private String formatStatusDescription = decode("").intern();
	@JsonField(value = "notificationProfiles")
    private ProfileList notificationProfiles;
    /**
     * These two blocks carry no JsonField annotation. Only the map pass in parse fills them, and
     * each stays null if its key is absent.
     */
    private Credentials primaryCredentials;
    private Credentials secondaryCredentials;
    @JsonField(value = "clientId")
    private String clientId;
    @JsonField(value = "authToken")
    private String authToken;
    @JsonField(value = "sessionCredentials")
    private String sessionCredentials;
    @JsonField(value = "messagesPending")
    private boolean messagesPending;

    public static SessionResponse parse(byte[] data) throws JsonReadException {
        // new String(data) uses the platform default charset, both here and in the second read.
        SessionResponse response = new ObjectStore().readValue(new String(data), SessionResponse.class);
        // The credential blocks are read separately from the raw JSON map
        Map<String, Object> fields = (Map<String, Object>) new ObjectStore().readGeneric(new String(data),
                new JsonTypeHolder<Map<String, Object>>() {}.getType());
        Iterator<Map.Entry<String, Object>> iterator = fields.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            // The two key checks are independent, so each entry is tested against both keys.
            if (key.equals(decode("").intern())) {
                response.secondaryCredentials = parseCredentials(entry);
            }
            if (key.equals(decode("").intern())) {
                response.primaryCredentials = parseCredentials(entry);
            }
        }
        return response;
    }

    // The first char is the key; the rest are XOR-masked with their position and decodeKey
    private static String decode(String s) {
        char[] encoded = s.toCharArray();
        char key = encoded[0];
        char[] decoded = new char[encoded.length - 1];
        for (int i = 1; i < encoded.length; i++) {
            // The long decodeKey widens the XOR, and the char cast then keeps only its low 16
            // bits. The result is one char shorter than the input.
            decoded[i - 1] = (char) (int) (encoded[i] ^ i * key ^ decodeKey);
        }
        return new String(decoded);
    }

    /**
     * The entry value must be a Map or the cast throws. Each field is assigned only when its key
     * is present. A present key holding the wrong type throws ClassCastException.
     */
    private static Credentials parseCredentials(Map.Entry<String, Object> entry) {
        Credentials credentials = new Credentials();
        Map value = (Map) entry.getValue();
        if (value.containsKey(decode("").intern())) {
            credentials.id = (String) value.get(decode("").intern());
        }
        if (value.containsKey(decode("").intern())) {
            credentials.type = (String) value.get(decode("").intern());
        }
        if (value.containsKey(decode("").intern())) {
            credentials.enabled = (Boolean) value.get(decode("").intern());
        }
        if (value.containsKey(decode("").intern())) {
            credentials.encodedValue = (String) value.get(decode("").intern());
        }
        if (value.containsKey(decode("").intern())) {
            credentials.label = (String) value.get(decode("").intern());
        }
        if (value.containsKey(decode("").intern())) {
            // The generic map holds this number as a Double. longValue truncates it toward zero to
            // give the long timestamp.
            credentials.timestamp = Double.valueOf(((Double) value.get(decode("").intern())).doubleValue()).longValue();
        }
        return credentials;
    }

    public byte[] getAuthTokenBytes() {
        
        if (this.authToken != null) {
        	
        	// getBytes uses the platform default charset, and null comes back when the token is
        	// unset. The two getters below follow the same rule.
        	return this.authToken.getBytes();
        	
        } else {
        	
        	return null;
        }
        
    }
    
    public byte[] getSessionCredentialsBytes() {
        
        if (this.sessionCredentials != null) {
        	
        	return this.sessionCredentials.getBytes();
        	
        } else {
        	
        	return null;
        }
        
    }
    
    public byte[] getClientIdBytes() {
        
        if (this.clientId != null) {
        	
        	return this.clientId.getBytes();
        	
        } else {
        	
        	return null;
        }
        
    }
    
    public Credentials getSecondaryCredentials() {
        
        return this.secondaryCredentials;
        
    }
    
    public Credentials getPrimaryCredentials() {
        
        return this.primaryCredentials;
        
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public int getFormatStatusCode() {
        return this.formatStatusCode;
    }

    public String getStatusDescription() {
        return this.statusDescription;
    }

    public String getFormatStatusDescription() {
        return this.formatStatusDescription;
    }
    
    /**
     * Both the bytes and the label fall back to null when the block is missing. The bytes also
     * fall back to null when encodedValue is absent, so the builder may receive null for either
     * argument.
     */
    public EntryInfo toPrimaryResult() {
        byte[] byteEncodingType;
        String label_str;
        if ((null != this.primaryCredentials) && (this.primaryCredentials.encodedValue != null)) {
        	
        	byteEncodingType = ByteCodec3.decode(this.primaryCredentials.encodedValue);
            
        }
        else {
            byteEncodingType = null;
        }
        
        if (this.primaryCredentials != null) {
        	
        	if (null == this.primaryCredentials.label) {
        		label_str = null;
        	} else {
        		label_str = this.primaryCredentials.label;
        	}
        	
        } else {
        	label_str = null;
        }
        
        
        return new EntryInfo.Builder(byteEncodingType, label_str).build();
    }
    
    public EntryInfo toSecondaryResult() {
        byte[] byteEncodingType;
        String label_str;
        if ((null != this.secondaryCredentials) && (this.secondaryCredentials.encodedValue != null)) {
        	
        	byteEncodingType = ByteCodec3.decode(this.secondaryCredentials.encodedValue);
            
        }
        else {
            byteEncodingType = null;
        }
        
        if (this.secondaryCredentials != null) {
        	
        	if (null == this.secondaryCredentials.label) {
        		label_str = null;
        	} else {
        		label_str = this.secondaryCredentials.label;
        	}
        	
        } else {
        	label_str = null;
        }
        
        
        return new EntryInfo.Builder(byteEncodingType, label_str).build();
    }
    
    /**
     * Only the three session strings are dropped. The credential blocks stay set, so
     * toPrimaryResult still works after clear.
     */
    public void clear() {
        
        this.authToken = null;
        this.clientId = null;
        this.sessionCredentials = null;
    }
    
    public boolean isMessagesPending() {
        return this.messagesPending;
    }
    
    /**
     * Returns null rather than an empty list when no profiles were parsed. Otherwise it builds a
     * new list each call, in profile order.
     */
    public List<String> getNotificationProfileNames() {
        if ((this.notificationProfiles) != null) {
            List<String> gNumber = new ArrayList<String>();
            for (int j = 0; j < this.notificationProfiles.size(); j++) {
                gNumber.add(this.notificationProfiles.get(j).getName());
            }
            return gNumber;
        } else {
            return null;
        }
    }
	
}
