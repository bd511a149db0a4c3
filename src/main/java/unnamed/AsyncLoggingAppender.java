/*
 * Queues Logback events for another thread and marks TRACE, DEBUG and INFO events (level value
 * 20000 or less) as droppable. Before queuing, each event has its deferred data fixed, plus its
 * caller data when that is enabled.
 */
package unnamed;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AsyncAppenderBase;

public class AsyncLoggingAppender extends AsyncAppenderBase<ILoggingEvent> {
   boolean callerData = false;

   public boolean getCallerData() {
      return this.callerData;
   }

   // Events at level 20000 or below are discardable.
   @Override
   protected boolean isDiscardable(ILoggingEvent eventObject) {
      return eventObject.getLevel().toInt() <= 20000;
   }

   @Override
   protected void preprocess(ILoggingEvent eventObject) {
      eventObject.prepareForDeferredProcessing();
      if (this.callerData) {
         // This is called only for its side effect: caller data must be captured on the logging
         // thread while the caller's stack still exists.
         eventObject.getCallerData();
      }

   }

   public void setCallerData(boolean callerData) {
      this.callerData = callerData;
   }
}
