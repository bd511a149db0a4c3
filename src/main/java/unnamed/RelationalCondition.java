/*
 * Compares a candidate integer against a stored value using an operator code held in the inherited
 * operator field; the comparison is exposed to subclasses through the protected test method.
 * Equality and hashing combine the value with Condition's own equals and hashCode.
 */
package unnamed;

public abstract class RelationalCondition extends Condition {
   private static final long serialVersionUID = -6963571240154302484L;
   protected int value;

   protected RelationalCondition(int operator, int value) {
      this.operator = operator;
      this.value = value;
   }

   public int getOperator() {
      return this.operator;
   }

   public int getValue() {
      return this.value;
   }

   // Operators: 1 <=, 2 <, 3 ==, 4 !=, 5 >, 6 >=.
   protected boolean test(int candidate) {
      boolean matches;
      // With operator 5 and value 10, test(11) is true and test(10) false.
      switch(this.operator) {
      case 1:
         if(candidate <= this.value) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      case 2:
         if(candidate < this.value) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      case 3:
         if(candidate == this.value) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      case 4:
         if(candidate != this.value) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      case 5:
         if(candidate > this.value) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      case 6:
         if(candidate >= this.value) {
            matches = true;
         } else {
            matches = false;
         }
         break;
      // Any other code matches nothing, so an unrecognised operator makes every test fail.
      default:
         matches = false;
      }

      boolean result = matches;

      return result;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(!(other instanceof RelationalCondition)) {
         result = false;
      } else if(((RelationalCondition)other).value == this.value && super.equals(other)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Adds value to the inherited hash, so equal conditions share a hash as long as Condition's
      // equals and hashCode agree.
      return this.value + super.hashCode();
   }
}
