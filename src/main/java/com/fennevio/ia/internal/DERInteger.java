/*
 * Builds Jackson object mappers that leave out null fields, write and read enums through their
 * toString text, and use one shared date pattern. Each mapper gets two nested deserializers. One
 * turns JSON date text into a Date, rewriting a trailing "Z" as "+0000" so the pattern's numeric
 * zone accepts it. The other builds an Attribute from the fields value, type, display, primary and
 * $ref. The shared date format is locked while it parses.
 */
package com.fennevio.ia.internal;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fennevio.ia.scim.resources.Attribute;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JSON mapping utilities.
 */
public final class DERInteger {

	/**
	 * Date format.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

	/**
	 * @return A new object mapper with the date and attribute deserializers.
	 */
	public static ObjectMapper createObjectMapper() {
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		objectMapper.setDateFormat(DERInteger.DATE_FORMAT);
		objectMapper.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, true);
		objectMapper.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
		SimpleModule module = new SimpleModule();
		// Every Attribute and Date this mapper reads goes through the nested classes below instead
		// of Jackson's default handling.
		module.addDeserializer(Attribute.class, new AttributeDeserializer());
		module.addDeserializer(Date.class, new DateDeserializer());
		objectMapper.registerModule(module);
		return objectMapper;
	}

	/**
	 * Parses dates, accepting a trailing "Z" as UTC.
	 */
	static final class DateDeserializer extends JsonDeserializer<Date> {

		@Override
		public Date deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			return DateDeserializer.parseDate(parser);
		}

		private static Date parseDate(JsonParser parser) throws IOException, JsonProcessingException {

			ObjectCodec objectCodec = parser.getCodec();

			JsonNode node = objectCodec.readTree(parser);

			String date = node.asText();
			Date result = null;

			// A date ending in Z, such as 2020-01-02T03:04:05Z, becomes 2020-01-02T03:04:05+0000,
			// because the pattern's Z letter expects a numeric offset; other text is parsed
			// unchanged.
			Pattern p = Pattern.compile("(Z)$");
			Matcher m = p.matcher(date);
			String dateString = null;
			if (m.find()) {
				dateString = m.replaceFirst("+0000");
			}

			try {
				// SimpleDateFormat keeps state while parsing, so the single static instance is
				// locked for each parse and concurrent deserializations cannot interfere.
				synchronized (DERInteger.DATE_FORMAT) {
					if (dateString != null) {
						result = DERInteger.DATE_FORMAT.parse(dateString);
					} else {
						result = DERInteger.DATE_FORMAT.parse(date);
					}
				}
			} catch (ParseException e) {
				// The IOException message is the input followed by "is in incorrect format" when
				// no Z was replaced, and only the rewritten string otherwise.
				if (dateString == null) {
					date = date + " is in incorrect format";
				} else {
					date = dateString;
				}
				throw new IOException(date);
			}
			return result;
		}
	}

	/**
	 * Builds an attribute from its JSON fields.
	 */
	static final class AttributeDeserializer extends JsonDeserializer<Attribute> {

		@Override
		public Attribute deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException {

			ObjectCodec objectCodec = parser.getCodec();
			JsonNode node = objectCodec.readTree(parser);

			// value is required: node.get returns null when it is absent, and asText then throws
			// NullPointerException; absent optional fields become null.
			String value = node.get("value").asText();
			String type = node.get("type") != null ? node.get("type").asText() : null;
			String display = node.get("display") != null ? node.get("display").asText() : null;
			// primary is cast to BooleanNode, so a non-boolean value such as the string "true"
			// fails with ClassCastException.
			Boolean primary = node.get("primary") != null ? ((BooleanNode) node.get("primary")).booleanValue() : null;
			String ref = node.get("$ref") != null ? node.get("$ref").asText() : null;

			Attribute attrbute = new Attribute(value, type, display, primary, ref);
			return attrbute;
		}
	}

}
