package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class MailTransportTest {
    /** What the transports of the test session were asked to do. */
    static final List<String> sent = new ArrayList<>();

    public static class RecordingTransport extends MailTransport {
        public RecordingTransport(MailSession session, UrlName url) {
            super(session, url);
        }

        @Override
        public void sendMessage(Message2 message, AbstractValue[] recipients) {
            StringBuilder line = new StringBuilder(getUrl() + " " + isConnected() + ":");
            for (AbstractValue recipient : recipients) {
                line.append(' ').append(recipient);
            }
            sent.add(line.toString());
        }
    }

    static final class Address extends AbstractValue {
        final String type;
        final String text;

        Address(String type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public String getKey() {
            return type;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Address && ((Address) obj).text.equals(text);
        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }

        @Override
        public String toString() {
            return text;
        }
    }

    static final class Letter extends Message2 {
        final AbstractValue[] to;
        boolean prepared;

        Letter(MailSession session, AbstractValue... to) {
            super(session);
            this.to = to;
        }

        @Override
        public AbstractValue[] getSymbols() {
            return new AbstractValue[] {new Address("rfc822", "me@bank.test")};
        }

        @Override
        public AbstractValue[] getRecipients() {
            return to;
        }

        @Override
        public int getSize() {
            return 12;
        }

        @Override
        public void prepare() {
            prepared = true;
        }
    }

    private MailSession session;

    @Before
    public void setUp() throws Exception {
        sent.clear();
        session = MailSession.fromProperties(new Properties(), null);
        String settings = "mail.transport.protocol=smtp\nmail.smtp.class=" + RecordingTransport.class.getName()
                + "\nmail.smtp.host=mail.bank.test\n";
        new PropertiesStreamLoader(session).load(new ByteArrayInputStream(settings.getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void sendPreparesTheMessageAndHandsItToTheTransportOfItsRecipients() throws Exception {
        assertEquals("mail.bank.test", session.properties.getProperty("mail.smtp.host"));
        Letter letter = new Letter(session, new Address("rfc822", "a@x.test"), new Address("rfc822", "b@x.test"));
        MailTransport.send(letter);
        assertTrue(letter.prepared);
        assertEquals(1, sent.size());
        assertEquals("smtp://mail.bank.test true: a@x.test b@x.test", sent.get(0));
    }

    @Test
    public void recipientsWithoutTransportAreReportedUnsent() throws Exception {
        try {
            MailTransport.send(new Letter(session));
            fail();
        } catch (SolverException e) {
            assertEquals("No recipient addresses", e.getMessage());
        }
        session.properties.setProperty("mail.transport.protocol.news", "nntp");
        Address news = new Address("news", "comp.lang");
        try {
            MailTransport.send(new Letter(session, new Address("rfc822", "a@x.test"), news));
            fail();
        } catch (SolverException e) {
            assertEquals(1, sent.size());
            assertArrayEquals(new AbstractValue[] {news}, e.getGradients());
        }
        // all recipients of one kind that has no transport
        try {
            MailTransport.send(new Letter(session, news));
            fail();
        } catch (SolverException e) {
            assertArrayEquals(new AbstractValue[] {news}, e.getGradients());
        }
    }

    @Test
    public void filtersPickMessagesBySizeAndSender() {
        Letter letter = new Letter(session);
        assertTrue(new SizeRangeFilter(6, 12).matches(letter));
        assertTrue(!new SizeRangeFilter(5, 12).matches(letter));
        MessageFilter either = new CompositeFilter(new SizeRangeFilter(2, 1),
                new AnyMatchFilter(new Address("rfc822", "me@bank.test")));
        assertTrue(either.matches(letter));
    }
}
