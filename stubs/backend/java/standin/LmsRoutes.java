// Stand-in backend (the app's own server can't be had): the LMS (catalogue, course details, access,
// enrolment, lessons, progress, instructors), the exam attempts, the flashcard decks with their
// Leitner progress, the likes/counters of media files (hub methods GetExFileInfo, LikeExFile,
// LikeExFileByLink, GetTileInfo) and the sample online-gallery APIs. The sample courses, papers,
// decks and galleries are stubs/backend/data/lms/lms.json; enrolments, progress, attempts and card
// progress are kept in memory per caller. A free course is enrolled by ConfirmEnrollment; a priced
// one stays unpaid (GetPurchaseInfo asks for payment) unless a test calls enrol().
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class LmsRoutes implements StandInBackend.Module {
    /** One exam attempt: answers by attempt-question id (option ids, text), status 0/1/2. */
    public static final class Attempt {
        public final int id, paperId;
        public final String mobile;
        public final Integer lmsContentId;
        public int status;
        public final Instant expiresAt;
        public final Map<Integer, JsonObject> answers = new ConcurrentHashMap<>();
        public JsonObject result;

        Attempt(int id, int paperId, String mobile, Integer lmsContentId, Instant expiresAt) {
            this.id = id;
            this.paperId = paperId;
            this.mobile = mobile;
            this.lmsContentId = lmsContentId;
            this.expiresAt = expiresAt;
        }
    }

    /** Days until a card in Leitner box n is due again. */
    static final int[] BOX_DAYS = {0, 1, 2, 4, 8, 16};

    private JsonObject data;
    /** Enrolled presentation ids by caller. */
    public final Map<String, Set<Integer>> enrolled = new ConcurrentHashMap<>();
    /** Lesson progress by caller: content id to the highest percentage reported. */
    public final Map<String, Map<Integer, Integer>> progress = new ConcurrentHashMap<>();
    /** Every progress report as "contentId:percentage", in order. */
    public final List<String> progressReports = new CopyOnWriteArrayList<>();
    public final Map<Integer, Attempt> attempts = new ConcurrentHashMap<>();
    /** Card progress by caller and item id: {itemId, deckId, leitnerBox, nextReviewAtUtc, simpleStatus, reviewCount, lastOutcome}. */
    public final Map<String, Map<Integer, JsonObject>> cards = new ConcurrentHashMap<>();
    /** Every synced flashcard request body, in order. */
    public final List<JsonObject> syncs = new CopyOnWriteArrayList<>();
    /** Media counters by file link (likes by caller). */
    public final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> views = new ConcurrentHashMap<>();
    private final Map<Integer, String> linkById = new ConcurrentHashMap<>();
    /** Exam times in seconds that a test sets for papers (over the data's durationMin). */
    public final Map<Integer, Long> seconds = new ConcurrentHashMap<>();
    /** While set, the catalogue (500) or the flashcard progress sync (503) fails, as a broken server would. */
    public volatile boolean catalogueDown, syncDown;
    private final AtomicInteger nextAttempt = new AtomicInteger(9001);
    private long revision = 1;

    @Override
    public void install(StandInBackend b) {
        data = b.dataJson("lms/lms.json").getAsJsonObject();
        b.post("api/Lms/Course/GetCoursesWithStatus", this::courses);
        b.get("api/Lms/Course/GetCourseDetails/{pid}", this::details);
        b.get("api/Lms/Course/CheckAccess/{pid}", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("hasAccess", enrolledIn(call).contains(call.intValue("pid", 0)));
            return Reply.json(o);
        });
        b.post("api/Lms/Course/ConfirmEnrollment", call -> {
            JsonObject c = byPresentation(call.intValue("presentationId", 0));
            if (c == null) return Reply.json(result(0, "Course not found"));
            if (payable(c) > 0) return Reply.json(result(0, "This course must be bought"));
            enrolledIn(call).add(c.get("presentationId").getAsInt());
            return Reply.json(result(1, "Enrolled"));
        });
        b.get("api/Lms/Course/GetPurchaseInfo/{pid}", this::purchaseInfo);
        b.get("api/Lms/Lesson/GetLessonContent/{lessonId}", this::lesson);
        b.post("api/Lms/Lesson/UpdateProgress", call -> {
            int id = call.intValue("contentId", 0), pct = call.intValue("percentage", -1);
            if (lessonOfContent(id) == null || pct < 0 || pct > 100) return Reply.json(400, result(0, "Bad progress"));
            progressReports.add(id + ":" + pct);
            progress.computeIfAbsent(who(call), k -> new ConcurrentHashMap<>()).merge(id, pct, Math::max);
            JsonObject o = new JsonObject();
            o.addProperty("result", "1");
            o.addProperty("msg", "saved");
            return Reply.json(o);
        });
        b.get("api/Lms/Instructor/GetInstituteInstructors", call -> {
            int institute = call.intValue("instituteId", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("instructors")) {
                JsonObject i = e.getAsJsonObject();
                if (institute != 0 && i.get("instituteId").getAsInt() != institute) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"userId", "fullName", "profileImage", "instituteTitle"}) o.add(k, i.get(k));
                list.add(o);
            }
            JsonObject o = result(1, "");
            o.add("data", list);
            return Reply.json(o);
        });
        b.get("api/Lms/Instructor/GetInstructorProfile/{userId}", call -> {
            JsonObject i = instructor(call.pathParams.get("userId"));
            if (i == null) return Reply.json(result(0, "Instructor not found"));
            JsonObject p = new JsonObject();
            p.add("instructorId", i.get("userId"));
            p.add("fullName", i.get("fullName"));
            p.add("imageName", i.get("profileImage"));
            p.add("resumeHtml", i.get("resumeHtml"));
            p.add("resumeFileName", i.get("resumeFileName"));
            JsonArray courses = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("courses")) {
                if (c.getAsJsonObject().get("instructorId").getAsString().equals(i.get("userId").getAsString()))
                    courses.add(courseCard(call, c.getAsJsonObject()));
            }
            p.add("courses", courses);
            JsonObject o = result(1, "");
            o.add("data", p);
            return Reply.json(o);
        });

        b.post("api/exam/attempts/start", this::startAttempt);
        b.get("api/exam/attempts/{id}", call -> {
            Attempt a = own(call);
            return a == null ? notFound() : Reply.json(attemptJson(a));
        });
        b.put("api/exam/attempts/{id}/answers", this::saveAnswers);
        b.post("api/exam/attempts/{id}/submit", call -> {
            Attempt a = own(call);
            if (a == null) return notFound();
            if (a.status == 0) score(a);
            return Reply.json(a.result);
        });
        b.get("api/exam/attempts/{id}/result", call -> {
            Attempt a = own(call);
            if (a == null) return notFound();
            if (a.result == null) return Reply.json(409, message("The attempt is not submitted"));
            return Reply.json(a.result);
        });

        b.get("api/flashcard/decks/{id}/bundle", call -> {
            JsonObject deck = deck(call.intValue("id", 0));
            if (deck == null) return Reply.json(404, message("Deck not found"));
            JsonObject o = new JsonObject();
            o.add("deck", deckInfo(deck));
            o.add("items", items(deck, null));
            o.add("progress", progressOf(call, deck));
            o.addProperty("progressRevisionTicks", revision);
            return Reply.json(o);
        });
        b.get("api/flashcard/decks/{id}/due", this::due);
        b.post("api/flashcard/progress/sync", this::sync);

        Hub hub = b.hub("AppuserHub");
        hub.on("GetExFileInfo", (from, args) -> {
            JsonObject d = args.get(0).getAsJsonObject();
            String link = d.get("link").getAsString();
            linkById.put(d.get("id").getAsInt(), link);
            views.computeIfAbsent(link, k -> new AtomicInteger()).incrementAndGet();
            hub.send(from, "ExFileInfo", fileInfo(d.get("id").getAsInt(), link, from.mobile));
        });
        hub.on("LikeExFileByLink", (from, args) -> {
            JsonObject d = args.get(0).getAsJsonObject();
            like(d.get("link").getAsString(), from.mobile);
            hub.send(from, "ExFileInfo", fileInfo(d.has("id") ? d.get("id").getAsInt() : 0, d.get("link").getAsString(), from.mobile));
        });
        hub.on("LikeExFile", (from, args) -> {
            // the video screen sends the file's id, the main screen its link
            boolean byId = args.get(0).getAsJsonPrimitive().isNumber();
            int id = byId ? args.get(0).getAsInt() : 0;
            String link = byId ? linkById.getOrDefault(id, "tile:" + id) : args.get(0).getAsString();
            like(link, from.mobile);
            hub.send(from, "ExFileInfo", fileInfo(id, link, from.mobile));
        });
        hub.on("GetTileInfo", (from, args) -> {
            int tileId = args.get(0).getAsInt();
            JsonObject info = fileInfo(tileId, "tile:" + tileId, from.mobile).get(0).getAsJsonObject();
            JsonArray list = new JsonArray();
            list.add(info);
            hub.send(from, "TileInfo", list);
        });

        // a tile's like (the video screen of a file tile): liked "true" or "false"
        b.post("api/SetLike", call -> {
            Set<String> set = likes.computeIfAbsent("tile:" + call.value("id"), k -> ConcurrentHashMap.newKeySet());
            if ("true".equals(call.value("liked"))) set.add(who(call)); else set.remove(who(call));
            return Reply.json(result(1, "ok"));
        });
        b.get("api/SampleGallery/{name}", this::gallery);
        b.post("api/SampleGallery/{name}", this::gallery);
    }

    /** Marks the caller's purchase of a course as paid (tests only: the shop always answers unpaid). */
    public void enrol(String mobile, int presentationId) {
        enrolled.computeIfAbsent(mobile, k -> ConcurrentHashMap.newKeySet()).add(presentationId);
    }

    // ---- LMS ----

    private Reply courses(Call call) {
        if (catalogueDown) return Reply.status(500);
        int institute = call.intValue("InstituteId", 0), tag = call.intValue("TagId", 0), course = call.intValue("CourseId", 0);
        String keyword = call.value("Keyword");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (institute != 0 && c.get("instituteId").getAsInt() != institute) continue;
            if (tag != 0 && !c.getAsJsonArray("tagIds").contains(new com.google.gson.JsonPrimitive(tag))) continue;
            if (course != 0 && c.get("courseId").getAsInt() != course) continue;
            if (keyword != null && !keyword.isBlank() && !c.get("title").getAsString().toLowerCase().contains(keyword.toLowerCase())) continue;
            list.add(courseCard(call, c));
        }
        JsonObject o = result(1, "");
        o.add("data", list);
        return Reply.json(o);
    }

    /** A catalogue card: the course with the caller's purchase state and progress over its contents. */
    private JsonObject courseCard(Call call, JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("courseId", c.get("courseId"));
        o.add("instructorId", c.get("instructorId"));
        o.add("presentationId", c.get("presentationId"));
        o.add("crs_Title", c.get("title"));
        JsonObject i = instructor(c.get("instructorId").getAsString());
        String[] name = i == null ? new String[]{"", ""} : i.get("fullName").getAsString().split(" ", 2);
        o.addProperty("instructorFirstName", name[0]);
        o.addProperty("instructorLastName", name.length > 1 ? name[1] : "");
        o.add("imageName", c.get("imageName"));
        o.add("price", c.get("price"));
        o.add("discountPrice", c.get("discountPrice"));
        o.addProperty("isPurchased", enrolledIn(call).contains(c.get("presentationId").getAsInt()));
        int[] counts = new int[10];
        int done = 0, total = 0;
        Map<Integer, Integer> mine = progress.getOrDefault(who(call), Map.of());
        for (JsonObject content : contents(c)) {
            counts[content.get("type").getAsInt()]++;
            total++;
            done += mine.getOrDefault(content.get("id").getAsInt(), 0);
        }
        o.addProperty("progressPercentage", total == 0 ? 0 : done / total);
        String[] keys = {null, "textCount", "videoCount", "audioCount", "imageCount", "fileCount", "quizCount"};
        for (int t = 1; t < keys.length; t++) o.addProperty(keys[t], counts[t]);
        JsonArray tags = new JsonArray();
        for (JsonElement t : c.getAsJsonArray("tagIds")) tags.add(data.getAsJsonObject("tags").get(t.getAsString()));
        o.add("tags", tags);
        return o;
    }

    private Reply details(Call call) {
        JsonObject c = byPresentation(call.intValue("pid", 0));
        if (c == null) return Reply.json(result(0, "Course not found"));
        JsonObject info = new JsonObject();
        info.add("id", c.get("courseId"));
        info.add("crs_Title", c.get("title"));
        info.add("crs_FullDescription", c.get("description"));
        info.add("imageName", c.get("imageName"));
        JsonObject i = instructor(c.get("instructorId").getAsString());
        JsonObject ins = new JsonObject();
        ins.add("id", i.get("userId"));
        ins.add("fullName", i.get("fullName"));
        ins.add("mobile", i.get("mobile"));
        ins.add("bio", i.get("bio"));
        ins.add("imageName", i.get("profileImage"));
        JsonArray sections = new JsonArray();
        int order = 1;
        for (JsonElement e : c.getAsJsonArray("sections")) {
            JsonObject s = e.getAsJsonObject(), so = new JsonObject();
            so.add("id", s.get("id"));
            so.add("sec_Title", s.get("title"));
            so.addProperty("sec_Order", order++);
            JsonArray lessons = new JsonArray();
            for (JsonElement l : s.getAsJsonArray("lessons")) {
                JsonObject lo = new JsonObject();
                for (String k : new String[]{"id", "title", "duration", "isFree"}) lo.add(k, l.getAsJsonObject().get(k));
                lessons.add(lo);
            }
            so.add("lessons", lessons);
            sections.add(so);
        }
        JsonObject p = new JsonObject();
        p.add("presentationId", c.get("presentationId"));
        p.add("price", c.get("price"));
        p.add("discountPrice", c.get("discountPrice"));
        p.addProperty("isSubscriptionBased", false);
        p.add("sections", sections);
        JsonArray presentations = new JsonArray();
        presentations.add(p);
        JsonObject d = new JsonObject();
        d.add("courseInfo", info);
        d.add("instructorInfo", ins);
        d.add("presentations", presentations);
        JsonObject o = result(1, "");
        o.add("data", d);
        return Reply.json(o);
    }

    private Reply purchaseInfo(Call call) {
        JsonObject c = byPresentation(call.intValue("pid", 0));
        if (c == null) return Reply.json(result(-1, "Course not found"));
        int pid = c.get("presentationId").getAsInt();
        if (enrolledIn(call).contains(pid)) return Reply.json(result(0, "The course is active"));
        JsonObject d = new JsonObject();
        d.addProperty("presentationId", pid);
        d.add("title", c.get("title"));
        d.add("price", c.get("price"));
        d.add("discountPrice", c.get("discountPrice"));
        d.addProperty("payableAmount", payable(c));
        d.addProperty("itemType", 3);
        d.addProperty("isFree", payable(c) == 0);
        JsonObject o = result(1, "");
        o.add("data", d);
        return Reply.json(o);
    }

    /** A lesson's contents: free lessons for everyone, the others only for enrolled callers. */
    private Reply lesson(Call call) {
        int id = call.intValue("lessonId", 0);
        for (JsonElement e : data.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement s : c.getAsJsonArray("sections")) {
                for (JsonElement le : s.getAsJsonObject().getAsJsonArray("lessons")) {
                    JsonObject l = le.getAsJsonObject();
                    if (l.get("id").getAsInt() != id) continue;
                    if (!l.get("isFree").getAsBoolean() && !enrolledIn(call).contains(c.get("presentationId").getAsInt()))
                        return Reply.json(403, result(0, "Enrol in the course to open this lesson"));
                    JsonObject d = new JsonObject();
                    d.add("lessonTitle", l.get("title"));
                    d.add("lessonSummary", l.get("summary"));
                    d.add("isDownloadable", l.get("isDownloadable"));
                    d.add("contents", l.get("contents"));
                    JsonObject o = result(1, "");
                    o.add("data", d);
                    return Reply.json(o);
                }
            }
        }
        return Reply.json(404, result(0, "Lesson not found"));
    }

    private List<JsonObject> contents(JsonObject course) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement s : course.getAsJsonArray("sections"))
            for (JsonElement l : s.getAsJsonObject().getAsJsonArray("lessons"))
                for (JsonElement c : l.getAsJsonObject().getAsJsonArray("contents")) out.add(c.getAsJsonObject());
        return out;
    }

    private JsonObject lessonOfContent(int contentId) {
        for (JsonElement e : data.getAsJsonArray("courses"))
            for (JsonObject c : contents(e.getAsJsonObject())) if (c.get("id").getAsInt() == contentId) return c;
        return null;
    }

    private static long payable(JsonObject c) {
        long discount = c.get("discountPrice").getAsLong();
        return discount > 0 ? discount : c.get("price").getAsLong();
    }

    private JsonObject byPresentation(int pid) {
        for (JsonElement e : data.getAsJsonArray("courses"))
            if (e.getAsJsonObject().get("presentationId").getAsInt() == pid) return e.getAsJsonObject();
        return null;
    }

    private JsonObject instructor(String userId) {
        for (JsonElement e : data.getAsJsonArray("instructors"))
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) return e.getAsJsonObject();
        return null;
    }

    private Set<Integer> enrolledIn(Call call) {
        return enrolled.computeIfAbsent(who(call), k -> ConcurrentHashMap.newKeySet());
    }

    // ---- exams ----

    private Reply startAttempt(Call call) {
        int paperId = call.intValue("paperId", 0);
        JsonObject paper = paper(paperId);
        if (paper == null) return Reply.json(404, message("Exam not found"));
        Integer content = call.value("lmsContentId") == null ? null : call.intValue("lmsContentId", 0);
        for (Attempt a : attempts.values()) {
            if (a.paperId == paperId && a.mobile.equals(who(call))) {
                expireIfLate(a);
                return Reply.json(attemptJson(a));
            }
        }
        Instant now = Instant.now();
        Instant closes = paper.get("closesAt").isJsonNull() ? null : Instant.parse(paper.get("closesAt").getAsString());
        Instant expires = now.plusSeconds(seconds.getOrDefault(paperId, paper.get("durationMin").getAsLong() * 60));
        if (closes != null && closes.isBefore(expires)) expires = closes;
        Attempt a = new Attempt(nextAttempt.getAndIncrement(), paperId, who(call), content, expires);
        if (closes != null && !closes.isAfter(now)) a.status = 2;
        attempts.put(a.id, a);
        return Reply.json(attemptJson(a));
    }

    private Reply saveAnswers(Call call) {
        Attempt a = own(call);
        if (a == null) return notFound();
        expireIfLate(a);
        if (a.status != 0) return Reply.json(409, message(a.status == 2 ? "The exam time is over" : "The attempt is submitted"));
        for (JsonElement e : call.jsonObject().getAsJsonArray("answers")) {
            JsonObject ans = e.getAsJsonObject();
            int q = ans.get("attemptQuestionId").getAsInt();
            if (question(a, q) == null) return Reply.json(400, message("Unknown question " + q));
            a.answers.put(q, ans);
        }
        return Reply.json(message("saved"));
    }

    /** An attempt past its end (with a minute's grace for the final submit) counts as expired. */
    private void expireIfLate(Attempt a) {
        if (a.status == 0 && Instant.now().isAfter(a.expiresAt.plus(1, ChronoUnit.MINUTES))) a.status = 2;
    }

    /**
     * Scores a submitted attempt: a single-choice or true/false question earns its points when the
     * one correct option is chosen, a multiple-choice one only when exactly the correct set is
     * chosen; a descriptive answer waits for review (no points yet). Passed when the score reaches
     * the paper's pass percentage of the maximum.
     */
    void score(Attempt a) {
        JsonObject paper = paper(a.paperId);
        double score = 0, max = 0;
        boolean pending = false;
        JsonArray breakdown = new JsonArray();
        for (JsonElement qe : paper.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject();
            int aqId = a.id * 100 + q.get("id").getAsInt();
            double points = q.get("points").getAsDouble();
            max += points;
            JsonObject r = new JsonObject();
            r.addProperty("attemptQuestionId", aqId);
            r.addProperty("maxPoints", points);
            JsonObject ans = a.answers.get(aqId);
            if (q.get("type").getAsInt() == 4) {
                boolean answered = ans != null && ans.has("textAnswer") && !ans.get("textAnswer").isJsonNull()
                        && !ans.get("textAnswer").getAsString().isBlank();
                pending |= answered;
                r.addProperty("earnedPoints", 0);
                r.add("isCorrect", null);
                r.addProperty("reviewStatus", answered ? 1 : 0);
            } else {
                Set<Integer> correct = new java.util.HashSet<>(), chosen = new java.util.HashSet<>();
                for (JsonElement o : q.getAsJsonArray("options"))
                    if (o.getAsJsonObject().has("correct")) correct.add(o.getAsJsonObject().get("id").getAsInt());
                if (ans != null) for (JsonElement o : ans.getAsJsonArray("selectedOptionIds")) chosen.add(o.getAsInt());
                boolean right = correct.equals(chosen);
                if (right) score += points;
                r.addProperty("earnedPoints", right ? points : 0);
                r.addProperty("isCorrect", right);
                r.addProperty("reviewStatus", 0);
            }
            r.addProperty("explanationHtml", "<p>Question " + q.get("id").getAsInt() + "</p>");
            breakdown.add(r);
        }
        a.status = 1;
        JsonObject res = new JsonObject();
        res.addProperty("attemptId", a.id);
        res.addProperty("score", score);
        res.addProperty("maxScore", max);
        res.addProperty("passed", max > 0 && score * 100 >= paper.get("passPercent").getAsDouble() * max);
        res.addProperty("pendingReview", pending);
        res.add("breakdown", breakdown);
        a.result = res;
    }

    private JsonObject attemptJson(Attempt a) {
        JsonObject paper = paper(a.paperId);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("paperId", a.paperId);
        o.add("paperTitle", paper.get("title"));
        o.addProperty("mode", 0);
        o.addProperty("status", a.status);
        o.addProperty("expiresAt", a.expiresAt.truncatedTo(ChronoUnit.SECONDS).toString());
        if (a.lmsContentId != null) o.addProperty("lmsContentId", a.lmsContentId);
        if (a.result != null) {
            o.add("score", a.result.get("score"));
            o.add("maxScore", a.result.get("maxScore"));
            o.add("passed", a.result.get("passed"));
        }
        JsonArray qs = new JsonArray();
        int order = 1;
        for (JsonElement qe : paper.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject(), qo = new JsonObject();
            int aqId = a.id * 100 + q.get("id").getAsInt();
            qo.addProperty("attemptQuestionId", aqId);
            qo.add("questionId", q.get("id"));
            qo.add("type", q.get("type"));
            qo.add("stemHtml", q.get("stemHtml"));
            qo.addProperty("sortOrder", order++);
            qo.add("points", q.get("points"));
            JsonArray opts = new JsonArray();
            int so = 1;
            for (JsonElement oe : q.getAsJsonArray("options")) {
                JsonObject opt = new JsonObject();
                opt.add("id", oe.getAsJsonObject().get("id"));
                opt.add("label", oe.getAsJsonObject().get("label"));
                opt.addProperty("sortOrder", so++);
                opts.add(opt);
            }
            qo.add("options", opts);
            if (a.answers.containsKey(aqId)) qo.add("answer", a.answers.get(aqId));
            qs.add(qo);
        }
        o.add("questions", qs);
        return o;
    }

    private JsonObject question(Attempt a, int attemptQuestionId) {
        for (JsonElement qe : paper(a.paperId).getAsJsonArray("questions"))
            if (a.id * 100 + qe.getAsJsonObject().get("id").getAsInt() == attemptQuestionId) return qe.getAsJsonObject();
        return null;
    }

    private JsonObject paper(int id) {
        for (JsonElement e : data.getAsJsonArray("papers")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private Attempt own(Call call) {
        Attempt a = attempts.get(call.intValue("id", 0));
        return a != null && a.mobile.equals(who(call)) ? a : null;
    }

    private static Reply notFound() {
        return Reply.json(404, message("Attempt not found"));
    }

    // ---- flashcards ----

    private Reply due(Call call) {
        JsonObject deck = deck(call.intValue("id", 0));
        if (deck == null) return Reply.json(404, message("Deck not found"));
        int box = call.intValue("box", 0);
        boolean practice = "true".equals(call.value("practice"));
        Map<Integer, JsonObject> mine = cards.getOrDefault(who(call), Map.of());
        Instant now = Instant.now();
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : deck.getAsJsonArray("items")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            JsonObject p = mine.get(id);
            int cardBox = p == null ? 1 : p.get("leitnerBox").getAsInt();
            if (box != 0 && cardBox != box) continue;
            // practice takes every card of the box; a review only the cards due by now
            if (!practice && p != null && Instant.parse(p.get("nextReviewAtUtc").getAsString()).isAfter(now)) continue;
            ids.add(id);
        }
        JsonObject o = new JsonObject();
        o.add("deckId", deck.get("id"));
        o.add("reviewMode", deck.get("reviewMode"));
        o.add("items", items(deck, ids));
        o.add("progress", progressOf(call, deck));
        return Reply.json(o);
    }

    /**
     * Applies synced ratings in order: in a Leitner deck outcome 0 (Again) sends the card back to
     * box 1 and any other outcome (Hard 1, Good 2, Easy 3) moves it up one box, at most 5; the card
     * is due again after its box's days. In a simple deck simpleStatus (1 learned, 2 wrong) is kept.
     */
    private Reply sync(Call call) {
        if (syncDown) return Reply.status(503);
        JsonObject body = call.jsonObject();
        syncs.add(body);
        JsonObject deck = deck(body.get("deckId").getAsInt());
        if (deck == null) return Reply.json(404, message("Deck not found"));
        Map<Integer, JsonObject> mine = cards.computeIfAbsent(who(call), k -> new ConcurrentHashMap<>());
        boolean leitner = deck.get("reviewMode").getAsInt() == 1;
        Instant now = Instant.now();
        for (JsonElement e : body.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            int id = it.get("itemId").getAsInt();
            if (items(deck, List.of(id)).size() == 0) return Reply.json(400, message("Unknown card " + id));
            JsonObject p = mine.computeIfAbsent(id, k -> fresh(deck, id));
            Integer outcome = it.has("outcome") && !it.get("outcome").isJsonNull() ? it.get("outcome").getAsInt() : null;
            if (outcome != null && (outcome < 0 || outcome > 3)) return Reply.json(400, message("Bad outcome " + outcome));
            if (leitner && outcome != null) {
                int next = outcome == 0 ? 1 : Math.min(p.get("leitnerBox").getAsInt() + 1, 5);
                p.addProperty("leitnerBox", next);
                p.addProperty("nextReviewAtUtc", now.plus(BOX_DAYS[next], ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
            }
            if (it.has("simpleStatus") && !it.get("simpleStatus").isJsonNull()) p.add("simpleStatus", it.get("simpleStatus"));
            p.addProperty("reviewCount", p.get("reviewCount").getAsInt() + 1);
            if (outcome != null) p.addProperty("lastOutcome", outcome);
        }
        revision++;
        JsonArray progressList = progressOf(call, deck);
        boolean complete = true;
        for (JsonElement e : deck.getAsJsonArray("items")) {
            JsonObject p = mine.get(e.getAsJsonObject().get("id").getAsInt());
            complete &= p != null && (leitner ? p.get("leitnerBox").getAsInt() == 5 : p.get("simpleStatus").getAsInt() == 1);
        }
        JsonObject o = new JsonObject();
        o.add("progress", progressList);
        o.addProperty("progressRevisionTicks", revision);
        o.addProperty("deckCompleted", complete);
        return Reply.json(o);
    }

    private static JsonObject fresh(JsonObject deck, int id) {
        JsonObject p = new JsonObject();
        p.addProperty("itemId", id);
        p.add("deckId", deck.get("id"));
        p.addProperty("leitnerBox", 1);
        p.addProperty("nextReviewAtUtc", Instant.EPOCH.toString());
        p.addProperty("simpleStatus", 0);
        p.addProperty("reviewCount", 0);
        p.add("lastOutcome", null);
        return p;
    }

    private JsonArray progressOf(Call call, JsonObject deck) {
        JsonArray out = new JsonArray();
        Map<Integer, JsonObject> mine = cards.getOrDefault(who(call), Map.of());
        for (JsonElement e : deck.getAsJsonArray("items")) {
            JsonObject p = mine.get(e.getAsJsonObject().get("id").getAsInt());
            if (p != null) out.add(p);
        }
        return out;
    }

    private JsonObject deckInfo(JsonObject deck) {
        JsonObject d = new JsonObject();
        d.add("id", deck.get("id"));
        d.add("title", deck.get("title"));
        d.add("reviewMode", deck.get("reviewMode"));
        d.addProperty("isPublished", true);
        d.addProperty("itemCount", deck.getAsJsonArray("items").size());
        return d;
    }

    private static JsonArray items(JsonObject deck, List<Integer> only) {
        JsonArray out = new JsonArray();
        int order = 1;
        for (JsonElement e : deck.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            i.add("deckId", deck.get("id"));
            i.addProperty("sortOrder", order++);
            if (only == null || only.contains(i.get("id").getAsInt())) out.add(i);
        }
        return out;
    }

    private JsonObject deck(int id) {
        for (JsonElement e : data.getAsJsonArray("decks")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    // ---- media counters and galleries ----

    private void like(String link, String mobile) {
        Set<String> set = likes.computeIfAbsent(link, k -> ConcurrentHashMap.newKeySet());
        String me = mobile == null ? "" : mobile;
        if (!set.remove(me)) set.add(me);
    }

    private JsonArray fileInfo(int id, String link, String mobile) {
        JsonObject o = new JsonObject();
        o.addProperty("tileId", id);
        o.addProperty("fileLink", link);
        Set<String> set = likes.getOrDefault(link, Set.of());
        o.addProperty("likeCount", set.size());
        o.addProperty("isLiked", set.contains(mobile == null ? "" : mobile));
        o.addProperty("commentCount", 0);
        o.addProperty("viewedCount", views.getOrDefault(link, new AtomicInteger()).get());
        JsonArray list = new JsonArray();
        list.add(o);
        return list;
    }

    private Reply gallery(Call call) {
        JsonElement g = data.getAsJsonObject("galleries").get(call.pathParams.get("name"));
        return g == null ? Reply.json(404, message("No such gallery")) : Reply.json(g);
    }

    // ---- helpers ----

    private static String who(Call call) {
        return call.mobile == null ? "" : call.mobile;
    }

    private static JsonObject result(int result, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }
}
