package app.dns;

import java.io.IOException;
import java.util.TimerTask;

import mdns.IncomingMessage;
import mdns.MdnsService;
import mdns.OutgoingMessage;
import mdns.Question;
import mdns.ResourceRecord;

/**
 * This class provides methods for writing question and answer records into a message.
 *
 */
public abstract class DnsTimerTask extends TimerTask {

    /**
     * Sends every message that fills up while records are being added.
     */
    private final MdnsService _cache;

    protected DnsTimerTask(MdnsService cache) {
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
    public OutgoingMessage writeMessage(OutgoingMessage in, IncomingMessage rec, ResourceRecord answer) throws IOException {
        OutgoingMessage out = in;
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

            out = new OutgoingMessage(flags, multicast, maxUDPPayload);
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
    public OutgoingMessage writeMessageAt(OutgoingMessage in, ResourceRecord rec, long now) throws IOException {
        OutgoingMessage out = in;
        // Same overflow handling as writeMessage, for a record answered as of time now.
        try {
            out.addAnswerAt(rec, now);
        } catch (IOException e) {
            int flags = in.getFlags();
            boolean multicast = in.isMulticast();
            int maxUDPPayload = in.getMaxUDPPayload();
            int id = in.getId();
            // mark the sent message as truncated
            out.setFlags(flags | 0x200);
            out.setId(id);

            this._cache.send(out);

            out = new OutgoingMessage(flags, multicast, maxUDPPayload);
            out.addAnswerAt(rec, now);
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
    public OutgoingMessage writeMessageSingle(OutgoingMessage in, ResourceRecord rec) throws IOException {
        OutgoingMessage out = in;
        try {
            // Same overflow handling as writeMessage, for a plain record.
            out.addRecord(rec);
        } catch (IOException e) {
            int flags = in.getFlags();
            boolean multicast = in.isMulticast();
            int maxUDPPayload = in.getMaxUDPPayload();
            int id = in.getId();
            // mark the sent message as truncated
            out.setFlags(flags | 0x200);
            out.setId(id);

            this._cache.send(out);

            out = new OutgoingMessage(flags, multicast, maxUDPPayload);
            out.addRecord(rec);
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
    public OutgoingMessage writeRecordSet(OutgoingMessage in, Question recs) throws IOException {
        OutgoingMessage out = in;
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

            out = new OutgoingMessage(flags, multicast, maxUDPPayload);
            out.addQuestion(recs);
        }
        return out;
    }

    public MdnsService getCache() {
        return this._cache;
    }

    public abstract String describe();

    @Override
    public String toString() {
        return this.describe();
    }

}
