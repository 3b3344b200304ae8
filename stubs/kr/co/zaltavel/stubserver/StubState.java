// Part of the stand-in for the app's data server (see StubServer): what the app writes, kept in
// memory while the server runs.
package kr.co.zaltavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Talk posts and their images, offer photos, other uploads, search histories, favourites,
 * nicknames and the logs (banner clicks, ideas, comments). All methods are synchronized: the
 * server answers requests on several threads.
 */
final class StubState {

    static final String BOARD_SIDO = "sido";
    static final String BOARD_APT = "apt";
    static final String BOARD_BUNYANG = "bunyang";
    static final String BOARD_REDEVELOP = "redevelop";

    /** History rows: a search-row type (1 apartment, 2 pre-sale, 5 building) and a seq. */
    static final class Visit {
        final int type;
        final String seq;

        Visit(int type, String seq) {
            this.type = type;
            this.seq = seq;
        }
    }

    static final class Post {
        final int seq;
        final String board;
        String target;
        final String user;
        String title;
        String desc;
        /** The post this one answers (redevelop replies), else 0. */
        final int parent;
        final List<Integer> images = new ArrayList<>();
        final long time;

        Post(int seq, String board, String target, String user, String title, String desc, int parent) {
            this.seq = seq;
            this.board = board;
            this.target = target;
            this.user = user;
            this.title = title;
            this.desc = desc;
            this.parent = parent;
            this.time = System.currentTimeMillis();
        }
    }

    static final class Image {
        final int seq;
        /** "chat", "redevelop", "offer", "user" or "upload": the folder of its URL. */
        final String kind;
        final String owner;
        final String filename;
        final String contentType;
        final byte[] data;

        Image(int seq, String kind, String owner, String filename, String contentType, byte[] data) {
            this.seq = seq;
            this.kind = kind;
            this.owner = owner;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        String path() {
            String folder;
            switch (kind) {
                case "chat":
                    folder = "photo/chat_img/";
                    break;
                case "redevelop":
                    folder = "redevelop/photo/";
                    break;
                case "offer":
                    folder = "photo/offer/";
                    break;
                case "user":
                    folder = "photo/user/";
                    break;
                default:
                    folder = "photo/upload/";
                    break;
            }
            String name = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
            int dot = name.lastIndexOf('.');
            String extension = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : ".jpg";
            return folder + seq + extension;
        }
    }

    static final class Offer {
        final int seq;
        final String user;
        final String apt;
        final String sale;
        final List<Integer> images = new ArrayList<>();

        Offer(int seq, String user, String apt, String sale) {
            this.seq = seq;
            this.user = user;
            this.apt = apt;
            this.sale = sale;
        }
    }

    private final StubData data;
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Image> images = new LinkedHashMap<>();
    private final List<Offer> offers = new ArrayList<>();
    private final Map<String, LinkedList<Visit>> aptHistory = new LinkedHashMap<>();
    private final Map<String, LinkedList<Visit>> preSaleHistory = new LinkedHashMap<>();
    /** user -> apartment seq -> push setting ("price=t&week=0"). */
    private final Map<String, Map<String, String>> aptFavourites = new LinkedHashMap<>();
    private final Map<String, Set<String>> preSaleFavourites = new LinkedHashMap<>();
    private final Map<String, String> nicknames = new LinkedHashMap<>();
    /** user -> upload type (blog, kakao, asil, page) -> image seqs. */
    private final Map<String, Map<String, List<Integer>>> userPhotos = new LinkedHashMap<>();
    private final List<JsonObject> bannerClicks = new ArrayList<>();
    private final List<JsonObject> ideas = new ArrayList<>();
    private final List<String> comments = new ArrayList<>();
    private int nextPost = 1;
    private int nextImage = 1;
    private int nextOffer = 1;
    private int nextUser = 5001;

    StubState(StubData data) {
        this.data = data;
        nicknames.putAll(data.nicknames);
        for (JsonObject o : data.posts) {
            addPost(StubData.str(o, "board"), StubData.str(o, "target"), StubData.str(o, "user"),
                    StubData.str(o, "title"), StubData.str(o, "desc"), 0);
        }
    }

    // ---- talk posts ----

    synchronized Post addPost(String board, String target, String user, String title, String desc, int parent) {
        Post post = new Post(nextPost++, board, target, user, title, desc, parent);
        posts.put(post.seq, post);
        return post;
    }

    synchronized Post post(int seq) {
        return posts.get(seq);
    }

    synchronized void editPost(Post post, String target, String title, String desc) {
        post.target = target;
        post.title = title;
        post.desc = desc;
    }

    synchronized List<Post> postsBy(String user) {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.user.equals(user)) {
                list.add(post);
            }
        }
        return list;
    }

    /** Removes the listed images of a post; returns how many were removed. */
    synchronized int removePostImages(Post post, List<Integer> seqs) {
        int removed = 0;
        for (Integer seq : seqs) {
            if (post.images.remove(seq)) {
                images.remove(seq);
                removed++;
            }
        }
        return removed;
    }

    synchronized List<String> imageUrls(String baseUrl, List<Integer> seqs) {
        List<String> urls = new ArrayList<>();
        for (Integer seq : seqs) {
            Image image = images.get(seq);
            if (image != null) {
                urls.add(baseUrl + image.path());
            }
        }
        return urls;
    }

    // ---- images ----

    synchronized Image addImage(String kind, String owner, StubRequest.Part part) {
        String type = part.contentType == null || part.contentType.isEmpty() ? "image/jpeg" : part.contentType;
        Image image = new Image(nextImage++, kind, owner, part.filename, type, part.data);
        images.put(image.seq, image);
        return image;
    }

    synchronized void attachToPost(Post post, Image image) {
        post.images.add(image.seq);
    }

    synchronized Image image(int seq) {
        return images.get(seq);
    }

    // ---- offers ----

    synchronized Offer addOffer(String user, String apt, String sale) {
        Offer offer = new Offer(nextOffer++, user, apt, sale);
        offers.add(offer);
        return offer;
    }

    synchronized void attachToOffer(Offer offer, Image image) {
        offer.images.add(image.seq);
    }

    /**
     * Offers registered through the app for a complex: one per sale id (uploads without a sale
     * id count one each).
     */
    synchronized int offerCount(String apt) {
        Set<String> ids = new LinkedHashSet<>();
        for (Offer offer : offers) {
            if (offer.apt.equals(apt)) {
                ids.add(offer.sale.isEmpty() ? "#" + offer.seq : offer.sale);
            }
        }
        return ids.size();
    }

    // ---- user photos (confirmation photos and page uploads) ----

    synchronized void addUserPhoto(String user, String type, Image image) {
        userPhotos.computeIfAbsent(user, key -> new LinkedHashMap<>())
                .computeIfAbsent(type, key -> new ArrayList<>()).add(image.seq);
    }

    synchronized List<Integer> userPhotos(String user, String type) {
        Map<String, List<Integer>> byType = userPhotos.get(user);
        List<Integer> list = byType == null ? null : byType.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    // ---- histories ----

    /** Puts a row at the front of the user's history (apartments, or pre-sales when preSale). */
    synchronized void visit(String user, boolean preSale, int type, String seq) {
        LinkedList<Visit> list = (preSale ? preSaleHistory : aptHistory).computeIfAbsent(user, key -> new LinkedList<>());
        list.removeIf(visit -> visit.seq.equals(seq));
        list.addFirst(new Visit(type, seq));
        while (list.size() > 20) {
            list.removeLast();
        }
    }

    /** Removes a row; true when it was there. */
    synchronized boolean forget(String user, boolean preSale, String seq) {
        LinkedList<Visit> list = (preSale ? preSaleHistory : aptHistory).get(user);
        return list != null && list.removeIf(visit -> visit.seq.equals(seq));
    }

    synchronized List<Visit> history(String user, boolean preSale) {
        LinkedList<Visit> list = (preSale ? preSaleHistory : aptHistory).get(user);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    // ---- favourites ----

    synchronized void addAptFavourite(String user, String apt, String setting) {
        aptFavourites.computeIfAbsent(user, key -> new LinkedHashMap<>()).put(apt, setting);
    }

    synchronized boolean removeAptFavourite(String user, String apt) {
        Map<String, String> map = aptFavourites.get(user);
        return map != null && map.remove(apt) != null;
    }

    synchronized void setPreSaleFavourite(String user, String seq, boolean favourite) {
        Set<String> set = preSaleFavourites.computeIfAbsent(user, key -> new LinkedHashSet<>());
        if (favourite) {
            set.add(seq);
        } else {
            set.remove(seq);
        }
    }

    /** The user's favourites: complexes and pre-sales. */
    synchronized int favouriteCount(String user) {
        Map<String, String> apts = aptFavourites.get(user);
        Set<String> preSales = preSaleFavourites.get(user);
        return (apts == null ? 0 : apts.size()) + (preSales == null ? 0 : preSales.size());
    }

    // ---- users ----

    synchronized String nickname(String user) {
        return nicknames.get(user);
    }

    synchronized void setNickname(String user, String nickname) {
        nicknames.put(user, nickname);
    }

    /** A new user id for a device without one. */
    synchronized int newUser() {
        return nextUser++;
    }

    // ---- logs ----

    synchronized void logBannerClick(String user, String kind, String url, String title) {
        bannerClicks.add(StubReply.obj("user", user, "kind", kind, "url", url, "title", title));
    }

    synchronized void logIdea(String user, String idea) {
        ideas.add(StubReply.obj("user", user, "idea", idea));
    }

    synchronized void logComment(String message) {
        comments.add(message);
    }

    /** Everything kept for a user, for checks (GET stub/state?user=). */
    synchronized JsonObject describeUser(String user) {
        JsonObject out = new JsonObject();
        out.addProperty("user", user);
        StubReply.put(out, "nickname", nicknames.get(user));
        out.add("aptHistory", visits(aptHistory.get(user)));
        out.add("bunyangHistory", visits(preSaleHistory.get(user)));
        Map<String, String> favs = aptFavourites.get(user);
        JsonObject aptFavs = new JsonObject();
        if (favs != null) {
            for (Map.Entry<String, String> entry : favs.entrySet()) {
                aptFavs.addProperty(entry.getKey(), entry.getValue());
            }
        }
        out.add("aptFavourites", aptFavs);
        Set<String> preSaleFavs = preSaleFavourites.get(user);
        out.add("bunyangFavourites", StubReply.arr(preSaleFavs == null ? new ArrayList<String>() : preSaleFavs));
        JsonArray postList = new JsonArray();
        for (Post post : posts.values()) {
            if (post.user.equals(user)) {
                postList.add(StubReply.obj("chatSeq", post.seq, "board", post.board, "target", post.target,
                        "title", post.title, "desc", post.desc, "parent", post.parent, "images", StubReply.arr(post.images)));
            }
        }
        out.add("posts", postList);
        JsonArray offerList = new JsonArray();
        for (Offer offer : offers) {
            if (offer.user.equals(user)) {
                offerList.add(StubReply.obj("seq", offer.seq, "apt", offer.apt, "sale", offer.sale,
                        "images", StubReply.arr(offer.images)));
            }
        }
        out.add("offers", offerList);
        JsonObject photos = new JsonObject();
        Map<String, List<Integer>> byType = userPhotos.get(user);
        if (byType != null) {
            for (Map.Entry<String, List<Integer>> entry : byType.entrySet()) {
                photos.add(entry.getKey(), StubReply.arr(entry.getValue()));
            }
        }
        out.add("photos", photos);
        out.add("bannerClicks", ofUser(bannerClicks, user));
        out.add("ideas", ofUser(ideas, user));
        out.add("comments", StubReply.arr(comments));
        return out;
    }

    private static JsonArray visits(List<Visit> list) {
        JsonArray array = new JsonArray();
        if (list != null) {
            for (Visit visit : list) {
                array.add(StubReply.obj("type", visit.type, "seq", visit.seq));
            }
        }
        return array;
    }

    private static JsonArray ofUser(List<JsonObject> list, String user) {
        JsonArray array = new JsonArray();
        for (Iterator<JsonObject> it = list.iterator(); it.hasNext(); ) {
            JsonObject o = it.next();
            if (StubData.str(o, "user").equals(user)) {
                array.add(o);
            }
        }
        return array;
    }

    StubData data() {
        return data;
    }
}
