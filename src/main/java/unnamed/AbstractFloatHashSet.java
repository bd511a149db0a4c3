/*
 * Keeps a set of float values in an open-addressed table with double hashing: values holds the
 * entries, and the inherited _states array marks each slot as 0 for free, 1 for full or 2 for
 * removed. Lookups and inserts hash the value to a home slot, then step backwards by a
 * hash-derived stride, wrapping at zero, until they reach a match or a free slot. setUp sizes
 * values to match the table, and removeAt resets a slot's value before the base class updates its
 * state. Empty slots hold noEntryValue.
 */
package unnamed;

import gnu.trove.impl.Constants;

import java.util.Arrays;

public abstract class AbstractFloatHashSet extends HashBase2 {
   static final long serialVersionUID = 1L;
   public transient float[] values;
   protected float noEntryValue;
   protected boolean insertedFlag;

   public AbstractFloatHashSet() {
      this.noEntryValue = Constants.DEFAULT_FLOAT_NO_ENTRY_VALUE;
      // New float arrays already hold 0.0F, so the fill is only needed when the no-entry value is
      // nonzero.
      if (this.noEntryValue != 0.0F) {
         Arrays.fill(this.values, this.noEntryValue);
      }

   }

   public AbstractFloatHashSet(int capacity) {
      super(capacity);
      this.noEntryValue = Constants.DEFAULT_FLOAT_NO_ENTRY_VALUE;
      if (this.noEntryValue != 0.0F) {
         Arrays.fill(this.values, this.noEntryValue);
      }

   }

   public AbstractFloatHashSet(int capacity, float loadFactor) {
      super(capacity, loadFactor);
      this.noEntryValue = Constants.DEFAULT_FLOAT_NO_ENTRY_VALUE;
      if (this.noEntryValue != 0.0F) {
         Arrays.fill(this.values, this.noEntryValue);
      }

   }

   public AbstractFloatHashSet(int capacity, float loadFactor, float noEntryValue) {
      super(capacity, loadFactor);
      this.noEntryValue = noEntryValue;
      if (noEntryValue != 0.0F) {
         Arrays.fill(this.values, noEntryValue);
      }

   }

   public float getNoEntryValue() {
      return this.noEntryValue;
   }

   /**
    * Scans slots from last to first and tests only full ones, returning false at the first
    * rejected value, so an empty set yields true.
    */
   public boolean allMatch(FloatPredicate predicate) {
      byte[] states = this._states;
      float[] values = this.values;
      int index = values.length;

      do {
         if (index-- <= 0) {
            return true;
         }
      } while(states[index] != 1 || predicate.test(values[index]));

      return false;
   }

   public boolean contains(float value) {
      return this.indexOf(value) >= 0;
   }

   @Override
   protected void removeAt(int index) {
      this.values[index] = this.noEntryValue;
      super.removeAt(index);
   }

   @Override
   protected int setUp(int capacity) {
      int size = super.setUp(capacity);
      this.values = new float[size];
      return size;
   }

   protected int indexOf(float value) {
      byte[] states = this._states;
      float[] values = this.values;
      int length = states.length;
      // Clearing the sign bit keeps the remainder non-negative; for example, hash 25 in a table of
      // length 11 gives home slot 3.
      int hash = HashUtil.hashFloat(value) & 2147483647;
      int index = hash % length;
      byte state = states[index];
      if (state == 0) {
         return -1;
      } else if (state == 1 && values[index] == value) {
         return index;
      } else {
         return this.probeIndex(value, index, hash, state);
      }
   }

   /**
    * The stride is hash % (length - 2) + 1, so it ranges from 1 to length - 2 and needs a length
    * above 2; with hash 25 and length 11 it is 8, visiting 3, 6, 9, 1 and so on. A free slot ends
    * the search, removed slots are passed over, and coming back to the start slot means the value
    * is absent.
    */
   int probeIndex(float value, int index, int hash, byte state) {
      int length = this.values.length;
      int step = hash % (length - 2) + 1;

      int slot = index;
      byte slotState;
      do {
         slot -= step;
         if (slot < 0) {
            slot += length;
         }

         slotState = this._states[slot];
         if (slotState == 0) {
            return -1;
         }

         if (value == this.values[slot] && slotState != 2) {
            return slot;
         }
      } while(slot != index);

      return -1;
   }

   /**
    * Returns the slot where the value was placed, or -index - 1 when it is already present, so
    * callers can tell the two cases apart by sign; insertedFlag is set only when a free slot is
    * consumed.
    */
   protected int insertKey(float value) {
      int hash = HashUtil.hashFloat(value) & 2147483647;
      byte[] states = this._states;
      int index = hash % states.length;
      byte state = states[index];
      this.insertedFlag = false;
      if (state == 0) {
         this.insertedFlag = true;
         this.setSlot(index, value);
         return index;
      } else {
         return state == 1 && this.values[index] == value ? -index - 1 : this.insertProbe(value, index, hash, state);
      }
   }

   void setSlot(int index, float value) {
      this.values[index] = value;
      this._states[index] = 1;
   }

   /**
    * Tracks the first removed slot seen and places the value there once a free slot proves the
    * value absent; insertedFlag then stays false. If the probe wraps back to its start and has met
    * neither a free nor a removed slot, an exception is thrown.
    */
   int insertProbe(float value, int index, int hash, byte state) {
      int length = this.values.length;
      int step = hash % (length - 2) + 1;
      int slot = index;
      int removedSlot = -1;

      do {
         // Remember the first removed slot so it can be reused
         if (state == 2 && removedSlot == -1) {
            removedSlot = slot;
         }

         slot -= step;
         if (slot < 0) {
            slot += length;
         }

         state = this._states[slot];
         if (state == 0) {
            if (removedSlot != -1) {
               this.setSlot(removedSlot, value);
               return removedSlot;
            }

            this.insertedFlag = true;
            this.setSlot(slot, value);
            return slot;
         }

         if (state == 1 && this.values[slot] == value) {
            return -slot - 1;
         }
      } while(slot != index);

      if (removedSlot == -1) {
         throw new IllegalStateException("No free or removed slots available. Key set full?!!");
      } else {
         this.setSlot(removedSlot, value);
         return removedSlot;
      }
   }
}
