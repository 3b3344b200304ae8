/*
 * Holds five immutable strings that are set together in the constructor and read back through
 * getters when the upload form is filled. Nothing is checked, so any of them may be null.
 */
package kr.co.zaltavel.bunyang.data;

/**
 * The form fields of a photo upload for an apartment (or redevelopment) post.
 */
public class AptDetail {

    /** Apartment seq, or the redevelopment key. */
    private final String aptSeq;
    /** The saved post the photos belong to. */
    private final String chatSeq;
    /** Writer's user id. */
    private final String user;
    /** "1": sent from the app. */
    private final String gate;
    /** "0": a post, not a reply. */
    private final String reply;

    /**
     * All five arguments are strings, so swapping two compiles silently; note that the order
     * differs from LocalTalk's.
     */
    public AptDetail(String aptSeq, String chatSeq, String user, String gate, String reply) {
        this.aptSeq = aptSeq;
        this.chatSeq = chatSeq;
        this.user = user;
        this.gate = gate;
        this.reply = reply;
    }

    public String getUser() {
        return user;
    }

    public String getGate() {
        return gate;
    }

    public String getAptSeq() {
        return aptSeq;
    }

    public String getChatSeq() {
        return chatSeq;
    }

    public String getReply() {
        return reply;
    }
}
