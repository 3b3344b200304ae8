/*
 * Holds five immutable strings that are set together in the constructor and read back through
 * getters when the upload form is filled. Nothing is checked, so any of them may be null.
 */
package kr.co.zaltavel.bunyang.data;

/**
 * The form fields of a photo upload for a region post.
 */
public class LocalTalk {

    /** Region code. */
    private final String sido;
    /** Writer's user id. */
    private final String user;
    /** "1": sent from the app. */
    private final String gate;
    /** The saved post the photos belong to. */
    private final String seq;
    /** "0": a post, not a reply. */
    private final String reply;

    /**
     * Here the post's seq comes fourth, after user and gate, while AptDetail and BunyangDetail
     * take it second. All arguments are strings, so a swap still compiles.
     */
    public LocalTalk(String sido, String user, String gate, String seq, String reply) {
        this.sido = sido;
        this.user = user;
        this.gate = gate;
        this.seq = seq;
        this.reply = reply;
    }

    public String getUser() {
        return user;
    }

    public String getGate() {
        return gate;
    }

    public String getSido() {
        return sido;
    }

    public String getSeq() {
        return seq;
    }

    public String getReply() {
        return reply;
    }
}
