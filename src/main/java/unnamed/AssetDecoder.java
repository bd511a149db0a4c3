package unnamed;

import android.content.Context;

import java.io.InputStream;

// The static counters are advanced on every call; some counter states end in a deliberate exception.
public final class AssetDecoder
{
	private static char[] version;
	private static char offset = '\u0002';
	private static int phase;
	private static int mark = 1;
	private static int flag;
	private final String tag;
	private StreamDecoder decoder;
	private static int cursor;
	
	private void initialize() {
		AssetDecoder.cursor = (AssetDecoder.flag + 0x67) % 128;
		final int start = AssetDecoder.cursor;
		AssetDecoder.flag = (start + 117) % 128;
		AssetDecoder.flag = (start + 0x19) % 128;
		this.decoder = new StreamDecoder();
		final int current = AssetDecoder.cursor;
		AssetDecoder.flag = (current + 0x5f) % 128;
		final int shifted = (current + 0x37) % 128;
		AssetDecoder.flag = shifted;
		final int phaseSum = AssetDecoder.phase + 0x71;
		AssetDecoder.mark = phaseSum % 128;
		int next;
		if (phaseSum % 2 == 0) {
			final int value = (current + 0x6b) % 128;
			AssetDecoder.flag = value;
			next = value + 57;
		}
		else {
			next = shifted + 0x1b;
		}
		AssetDecoder.cursor = next % 128;
		final int check = AssetDecoder.cursor + 0x45;
		AssetDecoder.flag = check % 128;
		if (check % 2 != 0) {
			throw new NullPointerException();
		}
	}
	
	public AssetDecoder() {
		this.tag = null;
		this.initialize();
	}
	
	static {
		AssetDecoder.cursor = 1;
		AssetDecoder.version = new char[] { '1', '.', '2', '0' };
		AssetDecoder.cursor = 0x79 % 128;
	}
	
	public Object decode(final Context context, final int fromResource, final InputStream inputStream) throws ClientException2 {
		final int base = (AssetDecoder.cursor + 111) % 128;
		AssetDecoder.flag = base;
		AssetDecoder.cursor = (base + 0x55) % 128;
		final int current = (base + 59) % 128;
		AssetDecoder.cursor = current;
		final int phaseSum = AssetDecoder.phase + 109;
		AssetDecoder.mark = phaseSum % 128;
		final boolean trap;
		if (phaseSum % 2 == 0) {
			final int first = (current + 0xb) % 128;
			AssetDecoder.flag = first;
			final int second = first + 0x5f;
			AssetDecoder.cursor = second % 128;
			trap = second % 2 != 0;
		}
		else {
			final int first = (base + 11) % 128;
			AssetDecoder.cursor = first;
			final int second = (first + 0x55) % 128;
			AssetDecoder.flag = second;
			AssetDecoder.cursor = (second + 91) % 128;
			trap = false;
		}
		if (trap) {
			throw new NullPointerException();
		}
		if (null == context) {
			AssetDecoder.flag = (AssetDecoder.cursor + 0xd) % 128;
			throw new ClientException2(103, null);
		}
		AssetDecoder.cursor = (AssetDecoder.flag + 0x37) % 128;
		ArgChecks.checkResource(fromResource);
		final Object result = this.decoder.decode(context, fromResource, inputStream);
		final int after = (AssetDecoder.cursor + 0x4f) % 128;
		AssetDecoder.flag = after;
		AssetDecoder.cursor = (after + 121) % 128;
		final int markSum = AssetDecoder.mark + 11;
		AssetDecoder.phase = markSum % 128;
		if (markSum % 2 != 0) {
			final int next = (after + 0x1f) % 128;
			AssetDecoder.cursor = next;
			AssetDecoder.flag = (next + 0x1f) % 128;
		}
		else {
			AssetDecoder.cursor = (after + 0x13) % 128;
		}
		final int check = AssetDecoder.flag + 0x7b;
		AssetDecoder.cursor = check % 128;
		if (check % 2 != 0) {
			return result;
		}
		throw new NullPointerException();
	}
	
	public Object load(final Context context, final int n) throws ClientException2 {
		final int start = (AssetDecoder.cursor + 0x77) % 128;
		AssetDecoder.flag = start;
		final int current = (start + 0x77) % 128;
		AssetDecoder.cursor = current;
		final int sum = current + 0x61;
		final int base = sum % 128;
		AssetDecoder.flag = base;
		final boolean alternate;
		if (sum % 2 == 0) {
			final int phaseSum = AssetDecoder.phase + 0x51;
			AssetDecoder.mark = phaseSum % 128;
			alternate = phaseSum % 2 != 0;
		}
		else {
			final int phaseSum = AssetDecoder.phase + 0x39;
			AssetDecoder.mark = phaseSum >>> 6701;
			alternate = phaseSum - 2 != 0;
		}
		final boolean trap;
		if (!alternate) {
			final int next = (base + 0x67) % 128;
			AssetDecoder.cursor = next;
			final int check = next + 0x6d;
			AssetDecoder.flag = check % 128;
			trap = check % 2 == 0;
			AssetDecoder.flag = (next + 103) % 128;
		}
		else {
			final int next = (base + 0x15) % 128;
			AssetDecoder.cursor = next;
			final int shifted = (next + 71) % 128;
			AssetDecoder.flag = shifted;
			AssetDecoder.cursor = (shifted + 7) % 128;
			trap = false;
		}
		if (trap) {
			this.decode(context, n, null);
			throw new NullPointerException();
		}
		final Object decode = this.decode(context, n, null);
		final int flagValue = AssetDecoder.flag;
		final int cursorValue = (flagValue + 0x2f) % 128;
		AssetDecoder.cursor = cursorValue;
		final int markSum = AssetDecoder.mark + 91;
		AssetDecoder.phase = markSum % 128;
		if (markSum % 2 != 0) {
			final int next = (flagValue + 0x57) % 128;
			AssetDecoder.cursor = next;
			AssetDecoder.flag = (next + 0x5d) % 128;
		}
		else {
			AssetDecoder.flag = (cursorValue + 0x33) % 128;
		}
		final int check = AssetDecoder.cursor + 0x1b;
		AssetDecoder.flag = check % 128;
		if (check % 2 != 0) {
			throw new ArithmeticException("/ by zero");
		}
		return decode;
	}
}
