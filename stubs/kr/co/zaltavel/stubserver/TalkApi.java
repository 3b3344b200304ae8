// Part of the stand-in for the app's data server (see StubServer): the talk boards, nicknames and
// comments of DataService.
package kr.co.zaltavel.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers api/getChatInfo, getRedevelopChatInfo, getPostImage, isUserRegistered, updateNickName,
 * leaveMessage, leaveMessageApt, leaveMessageRedevelop, leaveMessageBunyang, deletePostImage,
 * deleteRedevelopPostImage and leaveComment. Posts live on four boards: a province (sido code),
 * a complex, a pre-sale or a redevelopment zone; their photos come through the upload pages
 * (UploadApi) and are listed here as URLs below photo/chat_img/ (redevelop/photo/ for zones).
 */
final class TalkApi {

    private final StubData data;
    private final StubState state;

    TalkApi(StubData data, StubState state) {
        this.data = data;
        this.state = state;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/api/getChatInfo", this::getChatInfo);
        routes.put("/api/getRedevelopChatInfo", this::getRedevelopChatInfo);
        routes.put("/api/getPostImage", this::getPostImage);
        routes.put("/api/isUserRegistered", this::isUserRegistered);
        routes.put("/api/updateNickName", this::updateNickName);
        routes.put("/api/leaveMessage", this::leaveMessage);
        routes.put("/api/leaveMessageApt", this::leaveMessageApt);
        routes.put("/api/leaveMessageRedevelop", this::leaveMessageRedevelop);
        routes.put("/api/leaveMessageBunyang", this::leaveMessageBunyang);
        routes.put("/api/deletePostImage", this::deletePostImage);
        routes.put("/api/deleteRedevelopPostImage", this::deleteRedevelopPostImage);
        routes.put("/api/leaveComment", this::leaveComment);
    }

    // ---- reading ----

    private StubReply getChatInfo(StubRequest request) {
        return StubReply.json(talkInfo(post(request.require("chatSeq")), request.baseUrl));
    }

    private StubReply getRedevelopChatInfo(StubRequest request) {
        StubState.Post post = post(request.require("chatSeq"));
        if (!post.board.equals(StubState.BOARD_REDEVELOP) || !post.target.equals(request.require("redevelopSeq"))) {
            throw StubReply.fail(404, "no post " + post.seq + " on redevelop board " + request.get("redevelopSeq"));
        }
        return StubReply.json(talkInfo(post, request.baseUrl));
    }

    private StubReply getPostImage(StubRequest request) {
        StubState.Post post = post(request.require("chatSeq"));
        return StubReply.json(StubReply.arr(state.imageUrls(request.baseUrl, post.images)));
    }

    /** title, desc, imgUrls and sido: the board's province, or the province of its complex, pre-sale or zone. */
    private JsonObject talkInfo(StubState.Post post, String baseUrl) {
        return StubReply.obj("title", post.title, "desc", post.desc,
                "imgUrls", StubReply.arr(state.imageUrls(baseUrl, post.images)), "sido", sidoOf(post));
    }

    private String sidoOf(StubState.Post post) {
        switch (post.board) {
            case StubState.BOARD_SIDO:
                return post.target;
            case StubState.BOARD_APT:
                StubData.Apt apt = data.aptBySeq.get(post.target);
                return apt == null ? "" : apt.sido();
            case StubState.BOARD_BUNYANG:
                StubData.PreSale preSale = data.preSaleBySeq.get(post.target);
                return preSale == null ? "" : preSale.dong.substring(0, 2);
            default:
                StubData.Zone zone = data.zoneByKey.get(post.target);
                return zone == null ? "" : data.regionAt("sido", zone.lat(), zone.lng()).seq;
        }
    }

    // ---- users ----

    private StubReply isUserRegistered(StubRequest request) {
        String nickname = state.nickname(request.require("user"));
        return StubReply.text(String.valueOf(nickname != null && !nickname.isEmpty()));
    }

    private StubReply updateNickName(StubRequest request) {
        String user = request.require("user");
        String nickname = request.require("nickname");
        if (nickname.length() > 20) {
            throw StubReply.fail(400, "nickname longer than 20 characters");
        }
        state.setNickname(user, nickname);
        return StubReply.text("true");
    }

    // ---- writing ----

    /** A province post, new (edit 0) or an edit of the writer's own post chatSeq (edit 1). */
    private StubReply leaveMessage(StubRequest request) {
        String sido = request.require("sido");
        StubData.Region region = data.region(sido);
        if (region == null || region.level() != 1) {
            throw StubReply.fail(400, "unknown province: " + sido);
        }
        String title = request.require("title");
        String desc = request.require("desc");
        String user = request.require("user");
        if (request.get("edit").equals("1")) {
            StubState.Post post = ownPost(request.require("chatSeq"), user, StubState.BOARD_SIDO);
            // An edit may also move the post to another province.
            state.editPost(post, sido, title, desc);
            return StubReply.text(String.valueOf(post.seq));
        }
        return StubReply.text(String.valueOf(state.addPost(StubState.BOARD_SIDO, sido, user, title, desc, 0).seq));
    }

    private StubReply leaveMessageApt(StubRequest request) {
        String apt = request.require("aptSeq");
        if (!data.aptBySeq.containsKey(apt)) {
            throw StubReply.fail(404, "unknown complex: " + apt);
        }
        String user = request.require("user");
        StubState.Post post = state.addPost(StubState.BOARD_APT, apt, user, "", request.require("desc"), 0);
        state.visit(user, false, 1, apt);
        return StubReply.text(String.valueOf(post.seq));
    }

    private StubReply leaveMessageBunyang(StubRequest request) {
        String seq = request.require("bunyangSeq");
        if (!data.preSaleBySeq.containsKey(seq)) {
            throw StubReply.fail(404, "unknown pre-sale: " + seq);
        }
        String user = request.require("user");
        StubState.Post post = state.addPost(StubState.BOARD_BUNYANG, seq, user, "", request.require("desc"), 0);
        state.visit(user, true, 2, seq);
        return StubReply.text(String.valueOf(post.seq));
    }

    /** A zone post, new (edit 0) or an edit of the writer's own post chatSeq (edit 1). */
    private StubReply leaveMessageRedevelop(StubRequest request) {
        String key = request.require("redevelopSeq");
        if (!data.zoneByKey.containsKey(key)) {
            throw StubReply.fail(404, "unknown redevelopment zone: " + key);
        }
        String title = request.require("title");
        String desc = request.require("desc");
        String user = request.require("user");
        if (request.get("edit").equals("1")) {
            StubState.Post post = ownPost(request.require("chatSeq"), user, StubState.BOARD_REDEVELOP);
            if (!post.target.equals(key)) {
                throw StubReply.fail(400, "post " + post.seq + " is not on zone " + key);
            }
            state.editPost(post, key, title, desc);
            return StubReply.text(String.valueOf(post.seq));
        }
        return StubReply.text(String.valueOf(state.addPost(StubState.BOARD_REDEVELOP, key, user, title, desc, 0).seq));
    }

    /** Removes images of a post; imgSeqs joins their seqs with '&'. The reply is how many went. */
    private StubReply deletePostImage(StubRequest request) {
        StubState.Post post = post(request.require("chatSeq"));
        return StubReply.text(String.valueOf(state.removePostImages(post, seqs(request.get("imgSeqs")))));
    }

    private StubReply deleteRedevelopPostImage(StubRequest request) {
        StubState.Post post = post(request.require("chatSeq"));
        if (!post.board.equals(StubState.BOARD_REDEVELOP) || !post.target.equals(request.require("redevelopSeq"))) {
            throw StubReply.fail(404, "no post " + post.seq + " on redevelop board " + request.get("redevelopSeq"));
        }
        return StubReply.text(String.valueOf(state.removePostImages(post, seqs(request.get("imgSeqs")))));
    }

    private StubReply leaveComment(StubRequest request) {
        state.logComment(request.require("message"));
        return StubReply.text("true");
    }

    // ---- helpers ----

    private StubState.Post post(String chatSeq) {
        StubState.Post post;
        try {
            post = state.post(Integer.parseInt(chatSeq.trim()));
        } catch (NumberFormatException e) {
            throw StubReply.fail(400, "chatSeq is not a number: " + chatSeq);
        }
        if (post == null) {
            throw StubReply.fail(404, "no such post: " + chatSeq);
        }
        return post;
    }

    private StubState.Post ownPost(String chatSeq, String user, String board) {
        StubState.Post post = post(chatSeq);
        if (!post.board.equals(board)) {
            throw StubReply.fail(400, "post " + chatSeq + " is not on the " + board + " board");
        }
        if (!post.user.equals(user)) {
            throw StubReply.fail(403, "post " + chatSeq + " belongs to another user");
        }
        return post;
    }

    private static List<Integer> seqs(String joined) {
        List<Integer> list = new ArrayList<>();
        for (String piece : joined.split("[&,]")) {
            String digits = piece.trim();
            if (!digits.isEmpty()) {
                try {
                    list.add(Integer.parseInt(digits));
                } catch (NumberFormatException e) {
                    throw StubReply.fail(400, "image seq is not a number: " + digits);
                }
            }
        }
        return list;
    }
}
