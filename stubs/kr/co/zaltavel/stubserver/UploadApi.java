// Part of the stand-in for the app's data server (see StubServer): the multipart photo uploads
// and the stored images.
package kr.co.zaltavel.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stores what the upload pages receive and serves it back:
 * <ul>
 * <li>json/addOfferImage.jsp (OfferActivity): offer photos image1..N of user, apt, sale; "true".
 * An offer for a complex adds to the offer count of its pins.</li>
 * <li>photo/upload_multy_image.jsp, upload_apt_image.jsp, upload_bunyang_image.jsp,
 * upload_redevelop_image.jsp (TalkActivity): photo1..N of a talk post; the reply is the number
 * of photos the post now has.</li>
 * <li>json/upload_redevelop_reply.jsp (DetailWebActivity, DataService.uploadRedevelopReply): a
 * reply (memo and photos) to post chat of zone key; the reply is its new chat seq.</li>
 * <li>photo/upload_image.jsp?type=blog|kakao and photo/upload_chat_user.jsp?type=asil, and any
 * other page-given upload path (PhotoUploadHelper, CameraActivity, AlbumActivity): the user's
 * photos; the reply is their URLs joined with ','.</li>
 * </ul>
 * Replies to MultipartUtility are EUC-KR text. Images are served under photo/ and
 * redevelop/photo/ as "&lt;seq&gt;.&lt;ext&gt;".
 */
final class UploadApi {

    private final StubData data;
    private final StubState state;

    UploadApi(StubData data, StubState state) {
        this.data = data;
        this.state = state;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/json/addOfferImage.jsp", this::addOfferImage);
        routes.put("/photo/upload_multy_image.jsp", request -> talkImages(request, StubState.BOARD_SIDO, "sido", "seq"));
        routes.put("/photo/upload_apt_image.jsp", request -> talkImages(request, StubState.BOARD_APT, "apt", "chatSeq"));
        routes.put("/photo/upload_bunyang_image.jsp",
                request -> talkImages(request, StubState.BOARD_BUNYANG, "bunyang", "chatSeq"));
        routes.put("/photo/upload_redevelop_image.jsp",
                request -> talkImages(request, StubState.BOARD_REDEVELOP, "redevelop", "chatSeq"));
        routes.put("/json/upload_redevelop_reply.jsp", this::redevelopReply);
        routes.put("/photo/upload_image.jsp", this::generic);
        routes.put("/photo/upload_chat_user.jsp", this::generic);
    }

    private StubReply addOfferImage(StubRequest request) {
        requirePost(request);
        List<StubRequest.Part> photos = files(request, "image");
        if (photos.isEmpty()) {
            throw StubReply.fail(400, "no image parts");
        }
        String apt = request.get("apt").trim();
        if (!apt.isEmpty() && !data.aptBySeq.containsKey(apt) && !isBuilding(apt)) {
            throw StubReply.fail(404, "unknown complex: " + apt);
        }
        StubState.Offer offer = state.addOffer(request.get("user").trim(), apt, request.get("sale").trim());
        for (StubRequest.Part part : photos) {
            state.attachToOffer(offer, state.addImage("offer", "offer:" + offer.seq, part));
        }
        return StubReply.eucKr("true");
    }

    /** Photos of a talk post; the post must be on the named board and target. */
    private StubReply talkImages(StubRequest request, String board, String targetField, String seqField) {
        requirePost(request);
        String chatSeq = request.require(seqField);
        StubState.Post post;
        try {
            post = state.post(Integer.parseInt(chatSeq));
        } catch (NumberFormatException e) {
            throw StubReply.fail(400, "not a chat seq: " + chatSeq);
        }
        if (post == null || !post.board.equals(board) || !post.target.equals(request.require(targetField))) {
            throw StubReply.fail(404, "no post " + chatSeq + " on " + board + " " + request.get(targetField));
        }
        String user = request.get("user").trim();
        if (!user.isEmpty() && !user.equals(post.user)) {
            throw StubReply.fail(403, "post " + chatSeq + " belongs to another user");
        }
        List<StubRequest.Part> photos = files(request, "photo");
        if (photos.isEmpty()) {
            throw StubReply.fail(400, "no photo parts");
        }
        String kind = board.equals(StubState.BOARD_REDEVELOP) ? "redevelop" : "chat";
        for (StubRequest.Part part : photos) {
            state.attachToPost(post, state.addImage(kind, "post:" + post.seq, part));
        }
        return StubReply.eucKr(String.valueOf(state.imageUrls("", post.images).size()));
    }

    /** A reply with photos to a post of a redevelopment zone; the reply is its chat seq. */
    private StubReply redevelopReply(StubRequest request) {
        requirePost(request);
        String key = request.require("key");
        if (!data.zoneByKey.containsKey(key)) {
            throw StubReply.fail(404, "unknown redevelopment zone: " + key);
        }
        int parent = 0;
        String chat = request.get("chat").trim();
        if (!chat.isEmpty()) {
            StubState.Post post;
            try {
                post = state.post(Integer.parseInt(chat));
            } catch (NumberFormatException e) {
                throw StubReply.fail(400, "not a chat seq: " + chat);
            }
            if (post == null || !post.board.equals(StubState.BOARD_REDEVELOP) || !post.target.equals(key)) {
                throw StubReply.fail(404, "no post " + chat + " on zone " + key);
            }
            parent = post.seq;
        }
        String memo = request.get("memo").trim();
        List<StubRequest.Part> photos = request.files;
        if (memo.isEmpty() && photos.isEmpty()) {
            throw StubReply.fail(400, "empty reply");
        }
        StubState.Post reply = state.addPost(StubState.BOARD_REDEVELOP, key, request.require("user"), "", memo, parent);
        for (StubRequest.Part part : photos) {
            state.attachToPost(reply, state.addImage("redevelop", "post:" + reply.seq, part));
        }
        return StubReply.eucKr(String.valueOf(reply.seq));
    }

    /**
     * Photos sent to a user's upload page (type from the query: blog, kakao, asil; "page" for
     * other paths); the reply is their URLs joined with ','.
     */
    StubReply generic(StubRequest request) {
        requirePost(request);
        if (request.files.isEmpty()) {
            throw StubReply.fail(400, "no file parts");
        }
        String user = request.get("user", "-1");
        String type = request.get("type", "page");
        List<Integer> seqs = new ArrayList<>();
        for (StubRequest.Part part : request.files) {
            StubState.Image image = state.addImage(type.equals("page") ? "upload" : "user", "user:" + user, part);
            state.addUserPhoto(user, type, image);
            seqs.add(image.seq);
        }
        return StubReply.eucKr(String.join(",", state.imageUrls(request.baseUrl, seqs)));
    }

    // ---- stored images ----

    boolean isImagePath(String path) {
        return path.startsWith("/photo/") || path.startsWith("/redevelop/photo/") || path.startsWith("/img/");
    }

    /**
     * GET of a stored image by the seq in its file name; an imgUrl of the data's TV items gives a
     * plain placeholder picture.
     */
    StubReply image(StubRequest request) {
        if (request.path.startsWith("/img/")) {
            for (com.google.gson.JsonObject tv : data.tv) {
                if (StubData.str(tv, "imgUrl").equals(request.path)) {
                    return StubReply.bytes("image/png", Placeholder.png(160, 90, request.path.hashCode()));
                }
            }
            throw StubReply.fail(404, "no such image: " + request.path);
        }
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        String digits = dot >= 0 ? name.substring(0, dot) : name;
        StubState.Image image = null;
        try {
            image = state.image(Integer.parseInt(digits));
        } catch (NumberFormatException e) {
            // not an image name
        }
        if (image == null || !request.path.endsWith(image.path())) {
            throw StubReply.fail(404, "no such image: " + request.path);
        }
        return StubReply.bytes(image.contentType, image.data);
    }

    // ---- helpers ----

    private static void requirePost(StubRequest request) {
        if (!request.method.equals("POST") || !request.isMultipart()) {
            throw StubReply.fail(405, "a multipart/form-data POST is expected");
        }
    }

    /** The file parts whose name starts with the prefix (photo1, photo2, ...), in order. */
    private static List<StubRequest.Part> files(StubRequest request, String prefix) {
        List<StubRequest.Part> list = new ArrayList<>();
        for (StubRequest.Part part : request.files) {
            if (part.name.startsWith(prefix)) {
                list.add(part);
            }
        }
        return list;
    }

    private boolean isBuilding(String seq) {
        for (List<com.google.gson.JsonObject> list : List.of(data.officetels, data.dasede)) {
            for (com.google.gson.JsonObject b : list) {
                if (StubData.str(b, "seq").equals(seq)) {
                    return true;
                }
            }
        }
        return false;
    }
}
