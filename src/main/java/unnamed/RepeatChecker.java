/*
 * Scans a string for a character that occurs more than once, while updating two static counters
 * that persist between calls, so the value returned for a string with no repeats can depend on
 * earlier calls.
 */
package unnamed;

public class RepeatChecker {
    private static int lastResult;
	private static int lastIndex = 1;

    /*
     * Returns false as soon as a character occurs more than once; otherwise the result
     * is derived from the parity of the rolling counters (false for empty input).
     */
    public static boolean hasRepeatedChar(String input) {
        boolean seen = false;

        lastIndex = ((lastResult | 0x63) + (lastResult & 0x63)) % 0x80;
        // Both branches produce the same char array.
        char[] arr = (lastIndex % 2 == 0 ? true : false) ? input.toCharArray() : input.toCharArray();
        lastResult = ((lastIndex | 0x1b) + (lastIndex & 0x1b)) % 0x80;
        int i = 0; 
        
        while ((i < arr.length ? true : false)) {
            lastIndex = (lastResult + 0x18 - 1) % 0x80;
            
            char c = arr[i];
            // A character occurs exactly once when its first and last positions match.
            if ((input.indexOf(c) == input.lastIndexOf(c)? true : false)) {
            
                int next = (lastResult & 0xa) + (lastResult | 0xa) - 1;
                lastIndex = next % 0x80;
            
                seen = (next % 2 == 0 ? false : true);
                
                lastResult = ((lastIndex | 0x37) + (lastIndex & 0x37)) % 0x80;

                // Advances i by one: 2 becomes 3 (2 ^ 1 = 3, plus 0), and 3 becomes 4 (3 ^ 1 = 2,
                // plus 2).
                i = (i ^ 1) + ((i & 1) << 1);
                
                lastResult = ((lastIndex ^ 0x30) + ((lastIndex & 0x30) << 1) - 1) % 0x80;
    
            } else {
                
                lastIndex = ((lastResult | 0x25) + (lastResult & 0x25)) % 0x80;
                seen = false;

                break;
            }
        }
        
        lastIndex = ((lastResult | 0xf) + (lastResult & 0xf)) % 0x80;
        return seen;
    }
}
