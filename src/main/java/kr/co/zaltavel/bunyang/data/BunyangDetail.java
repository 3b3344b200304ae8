/*
 * Holds five immutable strings that are set together in the constructor and read back through
 * getters when the upload form is filled. Nothing is checked, so any of them may be null.
 */
package kr.co.zaltavel.bunyang.data;

/**
 * The form fields of a photo upload for a pre-sale post.
 */
public class BunyangDetail {

    /** Pre-sale seq. */
    private final String bunyangSeq;
    /** The saved post the photos belong to. */
    private final String chatSeq;
    /** Writer's user id. */
    private final String user;
    /** "1": sent from the app. */
    private final String gate;
    /** "0": a post, not a reply. */
    private final String reply;

    /**
     * Same argument order as AptDetail, with the pre-sale seq first and the post's seq second.
     */
    public BunyangDetail(String bunyangSeq, String chatSeq, String user, String gate, String reply) {
        this.bunyangSeq = bunyangSeq;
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

    public String getBunyangSeq() {
        return bunyangSeq;
    }

    public String getChatSeq() {
        return chatSeq;
    }

    public String getReply() {
        return reply;
    }
}
