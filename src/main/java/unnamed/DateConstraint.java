package unnamed;

import java.util.Date;

public abstract class DateConstraint extends Constraint
{
   private static final long serialVersionUID = 4818873430063720043L;

   protected Date date;

   /**
    * Initializes a date constraint.
    * @param type the comparison type
    * @param date the date
    */
   protected DateConstraint(int type, Date date)
   {
      this.type = type;
      this.date = date;
   }

   /**
    * Gets the type of this constraint.
    * @return the comparison type
    */
   public int getType()
   {
      return type;
   }

   /**
    * Gets the date value.
    * @return the date
    */
   public Date getDate()
   {
      return new Date(date.getTime());
   }

   /**
    * Compares the given date with the date data member according to the
    * given type. 
    * @param aDate the date to compare
    * @return the result of comparing <code>aDate</code> to the date data
    * member using the type specified in the constructor
    */
   protected boolean compareDate(Date aDate)
   {
      
      switch (this.type)
      {
         case 3 : return aDate.equals(date);
         case 5 : return aDate.after(date);
         case 6 : return aDate.equals(date) || aDate.after(date);
         case 2 : return aDate.before(date);
         case 1 : return aDate.equals(date) || aDate.before(date);
         case 4 : return !aDate.equals(date);
         default : return false;
      }
   }

   /**
    * Checks for equality with the given object.
    * @param obj the reference object with which to compare.
    * @return <code>true</code> if this object is the same as the obj 
    * argument; <code>false</code> otherwise.
    */
   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof DateConstraint))
         return false;
      
      return ((DateConstraint)obj).date.equals(date)
         && super.equals(obj);
   }

   /**
    * Computes the hash code.
    * @return the hash code.
    */
   @Override
   public int hashCode()
   {
      return date.hashCode() + super.hashCode();
   }

}
