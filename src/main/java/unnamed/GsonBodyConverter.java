/*
 * Turns an OkHttp response body into a T by streaming it through a Gson type adapter, and rejects
 * bodies with anything left after the first JSON value.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

final class GsonBodyConverter<T> implements Converter2<ResponseBody, T> {
	private final Gson gson;
	private final TypeAdapter<T> adapter;

	GsonBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		T result;
		JsonReader jsonReader = this.gson.newJsonReader(value.charStream());
		try {
			result = this.adapter.read(jsonReader);
			// A second value after the first, such as another object, fails here instead of being
			// ignored.
			if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
				throw new JsonIOException("JSON document was not fully consumed.");
			}
		} finally {
			// Closes the body whether the read succeeds or throws.
			value.close();
		}
		return result;
	}
}
