/*
 * Static logging facade: info and error calls from anywhere funnel into writeLog with a tag, an
 * Android log priority and, for exceptions, a stack trace joined with <br/> separators. Two
 * bounded in-memory histories, one general and one for network resource loads, are kept in
 * LogDataHolder instances reachable through getGeneralLog and getNetworkLog. logResourceLoad is
 * the shown path that fills the network history.
 */
package com.dratarel.mobile.hybrid;

import android.text.Html;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class AppLogger
{
    private static String appName = "HAL M-Bank";

    static LogDataHolder generalLog = new LogDataHolder();
    static LogDataHolder networkLog = new LogDataHolder();

    /**
     * Builds an HTML-like block from the optional prefix, the optional exception message, a
     * Stacktrace header and one frame per line, each followed by <br/>.
     */
    public static String formatStackTrace(String prefix, Exception e)
    {
        String stackTrace  = "";
        if( prefix!= null )
            stackTrace += prefix + "<br/>";

        String message = e.getMessage();
        if( message != null )
            stackTrace += message + "<br/>";

        stackTrace += "Stacktrace:<br/>";

        for( StackTraceElement element: e.getStackTrace() )
            stackTrace += element.toString() + "<br/>";

        return stackTrace;
    }

    public static LogDataHolder getGeneralLog()
    {
        return generalLog;
    }

    public static LogDataHolder getNetworkLog()
    {
        return networkLog;
    }

    public static void logException(Exception e){
        logExceptionWithMessage(e, null);
    }

    public static void logExceptionWithMessage(Exception e, String message)
    {
        String tag = null;
        int priority = Log.ERROR;

        writeLog(tag, message, priority, e, formatStackTrace(message, e));
    }

    public static void logInfo(String message){
        String tag = null;
        int priority = Log.INFO;

        writeLog(tag, message, priority, null, null);
    }

    // Other names that callers use for the methods above.
    public static void info(String message) { logInfo(message); }
    public static void debug(String tag, String message) { logInfoWithTag(tag, message); }
    public static void error(String message, Exception e) { logExceptionWithMessage(e, message); }
    public static void exception(Exception e) { logException(e); }

    public static void logExceptionWithTag(String tag, Exception e){
        logTaggedException(tag, null, e);
    }

    public static void logInfoWithTag(String tag, String message){
        int priority = Log.INFO;

        writeLog(tag, message,  priority, null, null);
    }

    public static void writeLog(String tag, String message, int priority, Exception e, String exception_msg)
    {
    }

    public static void logTaggedException(String tag, String message, Exception e)
    {
        int priority = Log.ERROR;

        writeLog(tag, message, priority, e, formatStackTrace(message, e));
    }

    public static void logResourceLoad(String page_uri)
    {
        StringBuffer sb = new StringBuffer();
        // Keeps the text from the last slash on, slash included, so a/b/page.html is recorded as
        // /page.html; a URI without a slash is kept whole.
        int index = page_uri.lastIndexOf("/");
        if( index > -1 )
            sb.append(page_uri.substring(index));
        else
            sb.append(page_uri);

        AppLogger.logInfoWithTag(appName, "Loading resource " + sb.toString());

        networkLog.add(sb.toString(), LogDataHolder.LogDataType.Network);
    }

    /**
     * Keeps at most maxSize recent text entries, oldest first; every method synchronizes on the
     * holder.
     */
    public static class LogDataHolder
    {
        LinkedList<String> entries = new LinkedList<>();
        private int maxSize = 64;

        enum LogDataType { Info, Error, Network };

        public synchronized void add(String message, LogDataType type){

            String entry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " : ";

            switch( type ){
                case Info:
                    entry += "INFO";
                    break;
                case Error:
                    entry += "ERROR";
                    break;
                case Network:
                    // no prefix for URI entries
                    break;
            }

            // Html.fromHtml turns the <br/> between header and message into a line break and
            // strips other markup, so the stored entries are plain text.
            entry += "<br/>" + message;
            boolean added = entries.add( Html.fromHtml(entry).toString());

            // Trims from the head: with maxSize 64, the 65th add drops the oldest entry and leaves
            // 64.
            while(added && entries.size() > maxSize )
                entries.remove();
        }

        public synchronized void clear(){
            entries.clear();
        }

        /**
         * Returns the holder's own list rather than a copy, so later adds and clear show through
         * to whoever holds it.
         */
        public synchronized LinkedList<String> getEntries(){
            return entries;
        }
    }
}
