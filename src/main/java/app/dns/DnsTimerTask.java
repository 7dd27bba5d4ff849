package app.dns;

import java.io.IOException;
import java.util.TimerTask;

import javax.jmdns.impl.DNSIncoming;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.DNSOutgoing;
import javax.jmdns.impl.DNSQuestion;
import javax.jmdns.impl.DNSRecord;

/**
 * This class provides methods for writing question and answer records into a message.
 *
 */
public abstract class DnsTimerTask extends TimerTask {

    /**
     * Sends every message that fills up while records are being added.
     */
    private final JmDNSImpl _cache;

    protected DnsTimerTask(JmDNSImpl cache) {
        super();
        _cache = cache;
    }

    /**
     * Add an answer to the message. If it does not fit, the message is sent
     * marked as truncated and the answer goes into a new message.
     *
     * @return the message holding the answer
     * @throws IOException
     */
    public DNSOutgoing writeMessage(DNSOutgoing in, DNSIncoming rec, DNSRecord answer) throws IOException {
        DNSOutgoing out = in;
        // Any IOException from adding is taken to mean the message is full.
        try {
            out.addAnswer(rec, answer);
        } catch (IOException e) {
            // Read before sending so the follow-up message keeps the same flags, multicast mode
            // and size limit.
            int flags = in.getFlags();
            boolean multicast = in.isMulticast();
            int maxUDPPayload = in.getMaxUDPPayload();
            int id = in.getId();
            // mark the sent message as truncated
            out.setFlags(flags | 0x200);
            out.setId(id);

            // The full message is sent here; the caller never sees it again.
            this._cache.send(out);

            out = new DNSOutgoing(flags, multicast, maxUDPPayload);
            // Not caught: a record that fails even in an empty message propagates to the caller.
            out.addAnswer(rec, answer);
        }
        // Callers must keep adding to the returned message, which may not be the one passed in.
        return out;
    }

    /**
     * Add an answer valid at the given time to the message. If it does not fit,
     * the message is sent marked as truncated and the answer goes into a new message.
     *
     * @return the message holding the answer
     * @throws IOException
     */
    public DNSOutgoing writeMessageAt(DNSOutgoing in, DNSRecord rec, long now) throws IOException {
        DNSOutgoing out = in;
        // Same overflow handling as writeMessage, for a record answered as of time now.
        try {
            out.addAnswer(rec, now);
        } catch (IOException e) {
            int flags = in.getFlags();
            boolean multicast = in.isMulticast();
            int maxUDPPayload = in.getMaxUDPPayload();
            int id = in.getId();
            // mark the sent message as truncated
            out.setFlags(flags | 0x200);
            out.setId(id);

            this._cache.send(out);

            out = new DNSOutgoing(flags, multicast, maxUDPPayload);
            out.addAnswer(rec, now);
        }
        return out;
    }

    /**
     * Add a single record to the message. If it does not fit, the message is sent
     * marked as truncated and the record goes into a new message.
     *
     * @return the message holding the record
     * @throws IOException
     */
    public DNSOutgoing writeMessageSingle(DNSOutgoing in, DNSRecord rec) throws IOException {
        DNSOutgoing out = in;
        try {
            // Same overflow handling as writeMessage, for a plain record.
            out.addAuthorativeAnswer(rec);
        } catch (IOException e) {
            int flags = in.getFlags();
            boolean multicast = in.isMulticast();
            int maxUDPPayload = in.getMaxUDPPayload();
            int id = in.getId();
            // mark the sent message as truncated
            out.setFlags(flags | 0x200);
            out.setId(id);

            this._cache.send(out);

            out = new DNSOutgoing(flags, multicast, maxUDPPayload);
            out.addAuthorativeAnswer(rec);
        }
        return out;
    }

    /**
     * Add a question to the message. If it does not fit, the message is sent
     * marked as truncated and the question goes into a new message.
     *
     * @return the message holding the question
     * @throws IOException
     */
    public DNSOutgoing writeRecordSet(DNSOutgoing in, DNSQuestion recs) throws IOException {
        DNSOutgoing out = in;
        try {
            // Same overflow handling as writeMessage, for a question.
            out.addQuestion(recs);
        } catch (IOException e) {
            int flags = in.getFlags();
            boolean multicast = in.isMulticast();
            int maxUDPPayload = in.getMaxUDPPayload();
            int id = in.getId();
            // mark the sent message as truncated
            out.setFlags(flags | 0x200);
            out.setId(id);

            this._cache.send(out);

            out = new DNSOutgoing(flags, multicast, maxUDPPayload);
            out.addQuestion(recs);
        }
        return out;
    }

    public JmDNSImpl getCache() {
        return this._cache;
    }

    public abstract String describe();

    @Override
    public String toString() {
        return this.describe();
    }

}
