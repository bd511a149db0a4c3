/*
 * Reports how much this app's UID has received and sent since the last reset. Each value is the
 * difference between the current TrafficStats counter and the baseline that the constructor and
 * reset record.
 */
package com.dratarel.mobile.hybrid;

import android.net.TrafficStats;

public class AppNetworkStat
{
    long lastRxBytes = 0;
    long lastTxBytes = 0;

    public AppNetworkStat(){
        reset();
    }

    private String formatBytes(long bytes)
    {
        String formatted = "";

        // Division happens in long arithmetic before the float cast, so fractions are dropped:
        // 12,345,678 bytes gives 12.0 MB and 7,800 gives 7.0 KB, while 5,000 or less stays in
        // bytes.
        if( bytes > 10000000 )
            formatted = String.valueOf( (float)(bytes / 1000000)) + " MB";
        else if( bytes > 5000 )
            formatted = String.valueOf( (float)(bytes / 1000)) + " KB";
        else
            formatted = String.valueOf(bytes) +  " B";

        return formatted;
    }

    public String getReceivedText(){
        long rxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid()) - lastRxBytes;

        return formatBytes(rxBytes);
    }

    public String getSentText(){
        long txBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid()) - lastTxBytes;

        return formatBytes(txBytes);
    }

    public void reset(){
        lastRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        lastTxBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());
    }
}
