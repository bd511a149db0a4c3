/*
 * Lock policy of type "DELAY" that holds a maximum counter value and an initial delay, each stored
 * as 0 when given zero or less.
 */
package com.fennevio.ia.service.protectionpolicy;

public class DelayLockPolicy extends LockPolicy {
    private final int initialDelay;
    private final int maxCounterValue;

    public DelayLockPolicy(int maxCounterValue, int initialDelay){
        super(LockType.DELAY.name());
        if(maxCounterValue > 0){
            this.maxCounterValue = maxCounterValue;
        }else{
            this.maxCounterValue = 0;
        }

        if(initialDelay > 0){
            this.initialDelay = initialDelay;
        }else{
            this.initialDelay = 0;
        }
    }

    public int getInitialDelay(){
        return initialDelay;
    }

    public int getMaxCounterValue(){
        return maxCounterValue;
    }

    @Override
    public String toString(){
        // Prints the initial delay first even though the constructor takes it second:
        // DelayLockPolicy(3, 30) prints "DelayLockPolicy (30 seconds and 3 max delay)".
        return new StringBuilder().append("DelayLockPolicy (").append(getInitialDelay()).append(" seconds and ").append(getMaxCounterValue()).append(" max delay)").toString();
    }
}
