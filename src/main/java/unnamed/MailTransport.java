/*
 * Delivers a message by grouping recipients by key and sending each group through the transport
 * the session picks for that group's first recipient. With one group, the whole recipient array
 * goes through one transport and any exception passes straight out. With several groups, failures
 * are gathered and, once every group has been tried, rethrown as one exception that carries
 * chained causes and three merged recipient lists. Listeners are kept in a lazily created Vector
 * that notifyListeners hands to postEvent.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class MailTransport extends BaseTransport {

    private volatile Vector listeners = null;

    public MailTransport(MailSession session, UrlName url) {
        super(session, url);
        return;
    }

    public static void send(Message2 message) throws DeliveryException {
        // Both send forms call prepare before delivery; this one uses the message's own recipient
        // list.
        message.prepare();
        deliver(message, message.getRecipients());
        return;
    }

    public static void send(Message2 message, AbstractValue[] recipients) throws DeliveryException {
        message.prepare();
        deliver(message, recipients);
        return;
    }

    private static void deliver(Message2 message, AbstractValue[] recipients) throws DeliveryException {
        // Null and empty arrays are both rejected before any session lookup.
        if (recipients == null || recipients.length == 0)
            throw new SolverException("No recipient addresses");

        Hashtable groupSets = new Hashtable();
        Vector inputs = new Vector();
        Vector outputs = new Vector();
        Vector gradients = new Vector();

        // Recipients with equal keys share one Vector; for example, keys a, b, a give two groups,
        // {r0, r2} and {r1}.
        for (int k = 0; k < recipients.length; ++k)
            if (groupSets.containsKey(recipients[k].getKey()))
                ((Vector) groupSets.get(recipients[k].getKey())).addElement(recipients[k]);
            else {
                Vector a = new Vector();
                a.addElement(recipients[k]);
                groupSets.put(recipients[k].getKey(), a);
            }

        int i = groupSets.size();

        if (i == 0)
            throw new SolverException("No recipient addresses");

        MailSession session = message.session;

        // A message without a session gets one built from system properties.
        if (session == null)
            session = MailSession.fromProperties(System.getProperties(), null);

        if (i == 1) {
            // A single group means all recipients share a key, so the first recipient chooses the
            // transport for all of them.
            MailTransport transport = session.transportFor(recipients[0]);

            if (transport == null)
                throw new SolverException("Sending failed", (DeliveryException) null, null, null, recipients);

            // close runs even when sending throws, and that exception leaves the method unchanged.
            try {
                transport.open();
                transport.sendMessage(message, recipients);
            } finally {
                transport.close();
            }

            return;
        }

        // Hashtable enumeration order is unspecified, so groups are not sent in recipient order.
        Enumeration an = groupSets.elements();
        boolean isAPI = false;
        DeliveryException epl = null;

        while (an.hasMoreElements()) {
            Vector vector = (Vector) an.nextElement();
            int j = vector.size();
            AbstractValue[] targets = new AbstractValue[j];
            vector.copyInto(targets);
            MailTransport transport = session.transportFor(targets[0]);

            // A group with no transport is not attempted, and its recipients join the gradients
            // list; no failure is recorded, but the non-empty list still forces the final throw.
            if (transport == null) {
                for (int l = 0; l < j; ++l) {
                    gradients.addElement(targets[l]);
                }

                continue;
            }

            try {
                transport.open();
                transport.sendMessage(message, targets);
            } catch (SolverException e) {
                isAPI = true;

                if (epl == null)
                    epl = e;
                else
                    epl.chain(e);

                AbstractValue[] bias = e.getGradients();

                if (bias != null)
                    for (int h = 0; h < bias.length; ++h)
                        gradients.addElement(bias[h]);

                AbstractValue[] activation = e.getInputs();

                if (activation != null) {
                    for (int h = 0; h < activation.length; ++h) {
                        inputs.addElement(activation[h]);
                    }
                }

                AbstractValue[] evaluated = e.getOutputs();

                if (evaluated != null)
                    for (int h = 0; h < evaluated.length; ++h)
                        outputs.addElement(evaluated[h]);
            } catch (DeliveryException e) {
                isAPI = true;

                if (epl == null)
                    epl = e;
                else
                    epl.chain(e);
            } finally {
                transport.close();
            }
        }

        // Returns quietly only if no transport threw and the gradients and outputs lists are
        // empty; the inputs list alone never forces the throw.
        if (!isAPI && gradients.size() == 0 && outputs.size() == 0)
            return;

        AbstractValue[] best;

        // Each merged list becomes an array, or null when it is empty.
        if (inputs.size() > 0) {
            best = new AbstractValue[inputs.size()];
            inputs.copyInto(best);
        } else
            best = null;

        AbstractValue[] ui;

        if (outputs.size() > 0) {
            ui = new AbstractValue[outputs.size()];
            outputs.copyInto(ui);
        } else
            ui = null;

        AbstractValue[] uv;

        if (gradients.size() > 0) {
            uv = new AbstractValue[gradients.size()];
            gradients.copyInto(uv);
        } else
            uv = null;

        throw new SolverException("Sending failed", epl, best, ui, uv);
    }

    public synchronized void addTransportListener(TransportListener listener) {
        // The Vector is created on the first add; add and remove are both synchronized on this
        // transport.
        if (listeners == null)
            listeners = new Vector();

        listeners.addElement(listener);
        return;
    }

    protected void notifyListeners(int type, AbstractValue[] validSent, AbstractValue[] validUnsent, AbstractValue[] invalidSent, Message2 message) {
        if (listeners == null)
            return;

        // Reads the volatile field once so the null check and postEvent see the same Vector.
        Vector copy = listeners;
        postEvent(new EventTask(this, type, validSent, validUnsent, invalidSent, message), copy);
        return;
    }

    public synchronized void removeTransportListener(TransportListener listener) {
        if (listeners != null)
            listeners.removeElement(listener);

        return;
    }

    public abstract void sendMessage(Message2 message, AbstractValue[] recipients)
            throws DeliveryException;

}
