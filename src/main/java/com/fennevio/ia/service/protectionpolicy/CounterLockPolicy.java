/*
 * Lock policy of type "LOCK" that holds a maximum attempt count.
 */
package com.fennevio.ia.service.protectionpolicy;

public class CounterLockPolicy extends LockPolicy{
    private final int maxCounterValue;

    public CounterLockPolicy(int maxCounterValue){
        super(LockType.LOCK.name());
        // Zero and negative counts are both stored as 0, so passing -3 gives getMaxCounterValue()
        // of 0.
        if(maxCounterValue > 0){
            this.maxCounterValue = maxCounterValue;
        }else{
            this.maxCounterValue = 0;
        }
    }

    public int getMaxCounterValue(){
        return maxCounterValue;
    }

    @Override
    public String toString(){
        // For example, a limit of 5 gives "CounterLockPolicy (5 attempts allowed)".
        return new StringBuilder().append("CounterLockPolicy (").append(getMaxCounterValue()).append(" attempts allowed)").toString();
    }
}
