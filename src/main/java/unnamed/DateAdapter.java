/*
 * Serializes a Date for Gson as a JSON number holding its getTime milliseconds. serialize casts
 * the value to Date and hands it to toDateValue. The two static counters are shared by every
 * instance and updated on each call; their parity picks the branch in both methods.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateAdapter
  implements JsonSerializer
{
  // Static counters that decide which branch each call takes.
  private static int flowCounter;
  private static int flowSeed = 1;
  
  @Override
  public JsonElement serialize(Object value, Type type, JsonSerializationContext context)
  {
    int counter = flowCounter;
    int mixed = counter & ~0xB | ~counter & 0xB;
    int one = 1;
    int carry = -(-((counter & 0xB) << 1));
    int sum = (mixed & carry) + (carry | mixed);
    flowSeed = sum % 128;
    int even = sum % 2 == 0 ? 1 : 0;
    Date date = (Date)value;
    if (even != 1)
    {
      JsonElement element = toDateValue(date, type, context);
      // With the earlier trace flowSeed is still 11, so next is 94, even, and the element is
      // returned. On this branch flowSeed is odd after toDateValue, so next is always even.
      int next = flowSeed + 83;
      flowCounter = next % 128;
      if ((next % 2 != 0 ? 0 : one) != 0) {
        return element;
      }
      try
      {
        int unused = 54 / 0;
        return element;
      }
      catch (Throwable e)
      {
        throw e;
      }
    }
    toDateValue(date, type, context);
    try
    {
      throw null;
    }
    catch (Throwable e)
    {
      throw e;
    }
  }
  
  public JsonElement toDateValue(Date date, Type type, JsonSerializationContext context)
  {
    int seed = flowSeed;
    int one = 1;
    // (seed ^ 3) + ((seed & 3) << 1) equals seed + 3. Called from serialize, seed is odd, so sum
    // is even and conversion runs; from 11 this gives 14.
    int sum = (seed ^ 0x3) + ((seed & 0x3) << 1);
    int counter = sum % 128;
    flowCounter = counter;
    if ((sum % 2 != 0 ? 70 : 4) == 4)
    {
      // On this branch counter is even, so next = counter + 121 is odd and a null date yields
      // null.
      if ((date == null ? 1 : 0) != 0)
      {
        int shifted = (counter ^ 0x7A) + ((counter & 0x7A) << 1);
        int next = ~shifted + ((shifted & ~0) << 1);
        flowSeed = next % 128;
        if ((next % 2 != 0 ? 72 : one) == 72) {
          return null;
        }
        try
        {
          throw null;
        }
        catch (Throwable e)
        {
          throw e;
        }
      }
      JsonPrimitive element = new JsonPrimitive(Long.valueOf(date.getTime()));
      int currentSeed = flowSeed;
      int overlap = currentSeed & 0x5D;
      // Same XOR-plus-carry identity, giving flowSeed + 93; from 11 this stores 104 in
      // flowCounter.
      int next = ((currentSeed | 0x5D) & ~overlap) - ~(overlap << 1) - 1;
      flowCounter = next % 128;
      int parity = next % 2;
      return element;
    }
    try
    {
      throw null;
    }
    catch (Throwable e)
    {
      throw e;
    }
  }
}
