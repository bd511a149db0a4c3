/*
 * Builds a lookup table from IdpConfig.PolicyMode ordinals to small case numbers, so a switch
 * elsewhere can branch on REMOVE_ALL_TOKENS (1) and REMOVE_TOKEN (2) by ordinal, with every other
 * mode left at 0. The static initializer fills it once on class load and also updates two private
 * counters that only this initializer touches.
 */
package unnamed;

class ActionSwitchMap {
   static final int[] actionIndexes;
   private static int lastResult;
   private static int stateCounter;

   static {
      stateCounter = 1;
      actionIndexes = new int[IdpConfig.PolicyMode.values().length];
      removeAll: {
         try {
            actionIndexes[IdpConfig.PolicyMode.REMOVE_ALL_TOKENS.ordinal()] = 1;
         } catch (NoSuchFieldError e) {
            break removeAll;
         }
         int current = stateCounter;
         int both = current & 0x3f;
         int mixed = ((current ^ 0x3f | both) << 1) - ~-((current | 0x3f) & ~both) - 1;
         lastResult = mixed % 128;
      }
      removeOne: {
         try {
            actionIndexes[IdpConfig.PolicyMode.REMOVE_TOKEN.ordinal()] = 2;
         } catch (NoSuchFieldError e) {
            break removeOne;
         }
         int current = lastResult;
         int sum = (current ^ 0x1e) + ((current & 0x1e) << 1);
         int lowered = (sum & ~0) + (sum | 0xffffffff);
         stateCounter = lowered % 128;
      }
      int current = lastResult;
      int both = current & 0x19;
      int merged = -(-(current ^ 0x19 | both));
      int total = (both ^ merged) + ((merged & both) << 1);
      stateCounter = total % 128;
   }
}
