/*
 * Carries the talk screen's arguments between Android components as a Parcelable. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them: type, name,
 * title, desc, chatSeq, seq, edit. Moving one field on only one side shifts every field after it.
 * The boolean travels as a single byte. The setters let a caller change name, title and seq after
 * construction.
 */
package kr.co.zaltavel.city.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the talk screen writes: the board (type), its target and, when editing, the post.
 */
public class TalkParam implements Parcelable {

    /** Board: 1001 region, 1002 apartment, 1003 pre-sale, 1004 redevelopment. */
    private int type;
    /** Display name of the board or target. */
    private String name;
    private String title;
    /** Text to start with. */
    private String desc;
    /** Post being edited; 0 for a new post. */
    private int chatSeq;
    /** Target key: apartment seq, pre-sale seq or redevelopment key. */
    private String seq;
    /**
     * Edit-mode flag, carried apart from chatSeq, so the caller sets both to match.
     */
    private boolean edit;

    public TalkParam(int type, String name, String title, String desc, int chatSeq, String seq, boolean edit) {
        this.type = type;
        this.name = name;
        this.title = title;
        this.desc = desc;
        this.chatSeq = chatSeq;
        this.seq = seq;
        this.edit = edit;
    }

    protected TalkParam(Parcel in) {
        type = in.readInt();
        name = in.readString();
        title = in.readString();
        desc = in.readString();
        chatSeq = in.readInt();
        seq = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        edit = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; the system uses it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<TalkParam> CREATOR = new Creator<TalkParam>() {
        @Override
        public TalkParam createFromParcel(Parcel in) {
            return new TalkParam(in);
        }

        @Override
        public TalkParam[] newArray(int size) {
            return new TalkParam[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(chatSeq);
        dest.writeString(seq);
        dest.writeByte((byte) (edit ? 1 : 0));
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChatSeq() {
        return chatSeq;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public boolean isEdit() {
        return edit;
    }
}
