package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.MDC;

public class SdkLoggingTest {

    private final LoggerContext context = (LoggerContext) org.slf4j.LoggerFactory.getILoggerFactory();
    private final ListAppender<ILoggingEvent> appender = new ListAppender<>();
    private ch.qos.logback.classic.Logger backend;

    @Before
    public void attach() {
        backend = context.getLogger(SdkLoggingTest.class);
        backend.setLevel(Level.INFO);
        backend.setAdditive(false);
        appender.setContext(context);
        appender.start();
        backend.addAppender(appender);
    }

    @After
    public void detach() {
        backend.detachAppender(appender);
        context.resetTurboFilterList();
        MDC.clear();
    }

    @Test
    public void sdkLoggerWritesAtItsLevelAndNotBelow() {
        org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(SdkLoggingTest.class);
        assertFalse(log.isDebugEnabled());
        assertTrue(log.isInfoEnabled());

        log.debug("debug line");
        log.info("info line");
        IllegalStateException failure = new IllegalStateException("broken");
        log.error("error line", failure);
        LoggerFactory.getLogger(SdkLoggingTest.class).warn("warn {}", 7);

        assertEquals(3, appender.list.size());
        assertEquals(Level.INFO, appender.list.get(0).getLevel());
        assertEquals("info line", appender.list.get(0).getFormattedMessage());
        assertEquals(Level.ERROR, appender.list.get(1).getLevel());
        assertEquals("broken", appender.list.get(1).getThrowableProxy().getMessage());
        assertEquals("warn 7", appender.list.get(2).getFormattedMessage());
        assertEquals(SdkLoggingTest.class.getName(), appender.list.get(2).getLoggerName());
    }

    @Test
    public void levelFilterDropsEventsBelowItsLevel() {
        MarkerFilter filter = new MarkerFilter();
        filter.setMarkerName("WARN");
        filter.start();
        appender.addFilter(filter);
        org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(SdkLoggingTest.class);

        log.info("info line");
        log.warn("warn line");
        log.error("error line");

        assertEquals(2, appender.list.size());
        assertEquals("warn line", appender.list.get(0).getFormattedMessage());
    }

    @Test
    public void levelFilterWithoutAKnownLevelStaysStoppedAndPassesAll() {
        MarkerFilter filter = new MarkerFilter();
        filter.setMarkerName("LOUD");
        filter.start();
        appender.addFilter(filter);

        org.slf4j.LoggerFactory.getLogger(SdkLoggingTest.class).info("info line");

        assertFalse(filter.isStarted());
        assertEquals(1, appender.list.size());
    }

    @Test
    public void mdcFilterAcceptsOrDeniesByTheMdcValue() {
        KeyValueFilter filter = new KeyValueFilter();
        filter.setMdcKey("user");
        filter.setMdcValue("alice");
        filter.setOnMatch("ACCEPT");
        filter.setOnMismatch("DENY");
        filter.start();
        context.addTurboFilter(filter);
        org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(SdkLoggingTest.class);

        MDC.put("user", "bob");
        log.error("denied");
        MDC.put("user", "alice");
        log.debug("accepted below the level");

        assertEquals(1, appender.list.size());
        assertEquals("accepted below the level", appender.list.get(0).getFormattedMessage());
    }

    @Test
    public void rootCauseComesFirstInTheStackTrace() {
        StackTraceFormatter converter = new StackTraceFormatter();
        converter.setContext(context);
        converter.start();
        org.slf4j.LoggerFactory.getLogger(SdkLoggingTest.class).error("wrapped", new RuntimeException("outer", new IllegalArgumentException("inner")));

        String text = converter.convert(appender.list.get(0));

        int inner = text.indexOf("java.lang.IllegalArgumentException: inner");
        int outer = text.indexOf("java.lang.RuntimeException: outer");
        assertTrue(inner >= 0 && outer > inner);
    }

    @Test
    public void asyncAppenderKeepsWarningsAndDropsInfoWhenItsQueueRunsShort() {
        AsyncLoggingAppender async = new AsyncLoggingAppender();
        async.setContext(context);
        async.setQueueSize(4);
        async.setDiscardingThreshold(5);
        async.addAppender(appender);
        async.start();
        backend.detachAppender(appender);
        backend.addAppender(async);
        org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(SdkLoggingTest.class);

        log.info("info line");
        log.warn("warn line");
        log.error("error line");
        async.stop();
        backend.detachAppender(async);

        assertEquals(2, appender.list.size());
        assertEquals("warn line", appender.list.get(0).getFormattedMessage());
        assertEquals("error line", appender.list.get(1).getFormattedMessage());
    }

    @Test
    public void markerFactoryKeepsOneMarkerPerNameAndDetachedOnesApart() {
        org.slf4j.Marker audit = LoggerFactory2.getMarker("AUDIT");

        assertTrue(audit == LoggerFactory2.getMarker("AUDIT"));
        assertTrue(LoggerFactory2.getMarkerFactory().exists("AUDIT"));
        assertFalse(audit == LoggerFactory2.getDetachedMarker("AUDIT"));
        assertFalse(LoggerFactory2.getMarkerFactory().exists("OTHER"));
    }
}
