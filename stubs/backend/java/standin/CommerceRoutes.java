// Stand-in backend (the app's own server can't be had): the commerce routes. Discount codes (sent
// encrypted like the token) are checked against data/commerce/catalog.json; every invoice it makes
// (api/CreateInvoice) has a non-zero cost and a gateway code, and is kept per user for the invoice
// list; a payment is verified (api/CreateInvoice/VerifyPaymentStatus) only for a code in `settled`,
// which nothing here adds to, so every purchase stays unpaid (api/CheckAtus answers the status of
// each of the caller's invoice codes from the same set); paying from the wallet is always
// refused as short of credit (the wallet history that GetWalletHistory reports over /AppuserHub holds
// only what `wallet` holds, and nothing here credits it). Subscription plans come from the catalogue
// and the user owns none. Support tickets, personal calendar events, store carts, addresses and
// orders are kept per user in memory; a store checkout makes an order waiting for its gateway
// payment, or is refused from the wallet. An address's provinces are the forms data's
// (data/forms/forms.json; FormRoutes serves their cities).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers its routes on the backend passed to install, which must run before any handler because
 * handlers reach the catalogue, the data files and the LoginRoutes module through that backend.
 * The catalogue is read once on first use and then shared. Invoices, tickets, messages, new
 * events, addresses and orders all take their ids from one counter that starts at 7001. Routes
 * that need a signed-in user find the caller through LoginRoutes and touch only entries keyed by
 * that caller's mobile.
 */
public final class CommerceRoutes implements StandInBackend.Module {
    /** The app reads the server's dates as Tehran time. */
    private static final ZoneId TEHRAN = ZoneId.of("Asia/Tehran");
    /** Gateway codes whose payment went through. Nothing here adds to it. */
    public final Set<String> settled = ConcurrentHashMap.newKeySet();
    /** Wallet rows (WalletHistory JSON) per mobile. Nothing here adds to them. */
    public final Map<String, List<JsonObject>> wallet = new ConcurrentHashMap<>();
    /** Invoices per mobile, oldest first: {id, code, cost, date, paymentType, items[{title,price,count,type}]}. */
    public final Map<String, List<JsonObject>> invoices = new ConcurrentHashMap<>();
    /** Tickets by id: {ticket, messages, mobile}. */
    public final Map<Integer, JsonObject> tickets = new ConcurrentHashMap<>();
    /** Calendar events by id (UserCalendarApiEvent JSON plus "mobile"). */
    public final Map<Integer, JsonObject> events = new ConcurrentHashMap<>();
    /** Store carts (skuId to qty), addresses and orders per mobile. */
    public final Map<String, Map<Integer, Integer>> carts = new ConcurrentHashMap<>();
    public final Map<String, List<JsonObject>> addresses = new ConcurrentHashMap<>(), orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(7001);
    private StandInBackend backend;
    private JsonObject catalog;

    @Override
    public void install(StandInBackend b) {
        backend = b;
        b.post("api/CheckDiscountCode", call -> {
            String code = Crypto.decrypt(call.value("code"));
            JsonObject codes = catalog().getAsJsonObject("discounts");
            if (code == null || !codes.has(code)) return Reply.json(HomeRoutes.status("0", "Invalid discount code"));
            int percent = codes.get(code).getAsInt();
            long price = (long) call.intValue("price", 0);
            JsonObject d = new JsonObject();
            d.addProperty("id", 90 + percent);
            d.addProperty("percent", percent);
            d.addProperty("price", price * (100 - percent) / 100);
            d.addProperty("remainValue", -1);
            JsonObject reply = HomeRoutes.status("1", "");
            reply.add("data", d);
            return Reply.json(reply);
        });
        b.post("api/CreateInvoice", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.status(401);
            JsonObject body = call.jsonObject();
            JsonArray products = body.has("Products") ? body.getAsJsonArray("Products") : new JsonArray();
            if (products.size() == 0) return Reply.json(HomeRoutes.status("-1", "Nothing to pay for"));
            long cost = 0;
            boolean fromWallet = false;
            JsonArray items = new JsonArray(), lines = new JsonArray();
            for (JsonElement e : products) {
                JsonObject p = e.getAsJsonObject();
                int count = Math.max(1, p.has("Count") ? p.get("Count").getAsInt() : 1);
                long price = p.has("Price") ? p.get("Price").getAsLong() : 0;
                int percent = discountPercent(p);
                cost += price * count * (100 - percent) / 100;
                fromWallet |= p.has("PaymentType") && p.get("PaymentType").getAsInt() == 2;
                JsonObject item = new JsonObject();
                item.addProperty("title", p.has("Identity") ? p.get("Identity").getAsString() : "");
                item.addProperty("price", String.valueOf(price));
                item.addProperty("count", count);
                item.addProperty("type", String.valueOf(p.has("Type") ? p.get("Type").getAsInt() : 0));
                items.add(item);
                JsonObject line = new JsonObject();
                line.addProperty("price", price);
                line.addProperty("identity", item.get("title").getAsString());
                line.addProperty("count", String.valueOf(count));
                line.addProperty("productType", p.has("Type") ? p.get("Type").getAsInt() : 0);
                lines.add(line);
            }
            if (fromWallet) {
                JsonObject refused = HomeRoutes.status("-2", "Not enough credit in the wallet");
                refused.add("message", refused.get("msg"));
                return Reply.json(refused);
            }
            cost = Math.max(cost, 10); // an invoice always has something to pay
            int id = nextId.getAndIncrement();
            JsonObject invoice = new JsonObject();
            invoice.addProperty("id", id);
            invoice.addProperty("code", "ATU" + id);
            invoice.addProperty("cost", cost);
            invoice.addProperty("date", LocalDateTime.now(TEHRAN).format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")));
            invoice.addProperty("useScore", body.has("UseScore") && body.get("UseScore").getAsBoolean());
            invoice.add("items", items);
            invoices.computeIfAbsent(a.mobile, k -> new CopyOnWriteArrayList<>()).add(invoice);
            JsonObject data = new JsonObject();
            data.addProperty("authenticateCode", "ATU" + id);
            data.addProperty("invoiceCost", String.valueOf(cost));
            data.addProperty("invoiceCode", id);
            data.add("invoiceResDetailsProducts", lines);
            JsonObject reply = HomeRoutes.status("1", "");
            reply.addProperty("message", "");
            reply.add("data", data);
            return Reply.json(reply);
        });
        // the app's pending purchases, by gateway code: paid (1) once settled, else pending (0);
        // a code of no invoice of the caller is left out
        b.post("api/CheckAtus", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.status(401);
            JsonArray data = new JsonArray();
            for (JsonElement atu : call.json().getAsJsonArray()) {
                for (JsonObject inv : invoices.getOrDefault(a.mobile, List.of())) {
                    if (!inv.get("code").getAsString().equals(atu.getAsString())) continue;
                    JsonObject row = new JsonObject();
                    row.add("atu", atu);
                    row.addProperty("status", settled.contains(atu.getAsString()) ? 1 : 0);
                    data.add(row);
                }
            }
            JsonObject reply = HomeRoutes.status("1", "");
            reply.add("data", data);
            return Reply.json(reply);
        });
        b.get("api/CreateInvoice/VerifyPaymentStatus", call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("isSuccess", settled.contains(String.valueOf(call.value("authority"))));
            return Reply.json(reply);
        });
        b.get("api/UserInvoice/GetMyInvoices", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.status(401);
            List<JsonObject> mine = new ArrayList<>(invoices.getOrDefault(a.mobile, List.of()));
            java.util.Collections.reverse(mine);
            int size = Math.max(1, call.intValue("pageSize", 20)), from = (Math.max(1, call.intValue("page", 1)) - 1) * size;
            JsonArray data = new JsonArray();
            for (JsonObject inv : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
                JsonObject f = factor(inv);
                JsonArray items = inv.getAsJsonArray("items");
                f.addProperty("firstItemDescription", items.size() > 0 ? items.get(0).getAsJsonObject().get("title").getAsString() : "");
                data.add(f);
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return Reply.json(reply);
        });
        b.get("api/UserInvoice/GetInvoiceDetails/{id}", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.status(401);
            for (JsonObject inv : invoices.getOrDefault(a.mobile, List.of())) {
                if (inv.get("id").getAsInt() != call.intValue("id", 0)) continue;
                JsonObject f = factor(inv);
                f.add("items", inv.getAsJsonArray("items"));
                JsonObject reply = new JsonObject();
                reply.add("data", f);
                return Reply.json(reply);
            }
            return Reply.status(404);
        });
        b.hub("AppuserHub").on("GetWalletHistory", (from, args) -> {
            JsonArray rows = new JsonArray();
            wallet.getOrDefault(from.mobile, List.of()).forEach(rows::add);
            b.hub("AppuserHub").send(from, "GetWalletHistory", rows);
        });
        b.get("api/CommercePlan", call -> {
            JsonObject reply = HomeRoutes.status("1", "");
            reply.addProperty("result", 1);
            reply.add("data", catalog().getAsJsonArray("plans"));
            return Reply.json(reply);
        });
        b.get("api/CommercePlan/Mine", call -> {
            if (login().signedIn(call) == null) return Reply.status(401);
            JsonObject mine = new JsonObject();
            mine.addProperty("currentProductId", 0);
            mine.add("queue", new JsonArray());
            JsonObject reply = HomeRoutes.status("1", "");
            reply.addProperty("result", 1);
            reply.add("data", mine);
            return Reply.json(reply);
        });
        installTickets(b);
        installCalendar(b);
        installStore(b);
    }

    private void installTickets(StandInBackend b) {
        b.get("api/AppTicket/recipients", call -> {
            JsonObject reply = ok();
            reply.add("data", catalog().getAsJsonArray("recipients"));
            reply.addProperty("showPicker", true);
            return Reply.json(reply);
        });
        b.post("api/AppTicket/mine", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(401, fail("Sign in first"));
            JsonObject q = call.jsonObject();
            String keyword = q.has("keyword") && !q.get("keyword").isJsonNull() ? q.get("keyword").getAsString().toLowerCase() : "";
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject t : tickets.values()) {
                JsonObject ticket = t.getAsJsonObject("ticket");
                if (!a.mobile.equals(t.get("mobile").getAsString())) continue;
                if (q.has("status") && !q.get("status").isJsonNull() && ticket.get("status").getAsInt() != q.get("status").getAsInt()) continue;
                if (!ticket.get("title").getAsString().toLowerCase().contains(keyword)) continue;
                mine.add(ticket);
            }
            mine.sort((x, y) -> y.get("id").getAsInt() - x.get("id").getAsInt());
            int size = q.has("pagesize") ? q.get("pagesize").getAsInt() : 20, page = q.has("pagenum") ? q.get("pagenum").getAsInt() : 1;
            JsonArray data = new JsonArray();
            mine.stream().skip((long) (page - 1) * size).limit(size).forEach(data::add);
            JsonObject reply = ok();
            reply.add("data", data);
            reply.addProperty("total", mine.size());
            return Reply.json(reply);
        });
        b.post("api/AppTicket/create", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(401, fail("Sign in first"));
            JsonObject req = call.jsonObject();
            String title = req.has("title") ? req.get("title").getAsString().trim() : "";
            if (title.isEmpty()) return Reply.json(fail("A ticket needs a title"));
            int id = nextId.getAndIncrement();
            JsonObject ticket = new JsonObject();
            ticket.addProperty("id", id);
            ticket.addProperty("title", title);
            ticket.addProperty("status", 0);
            ticket.addProperty("statusLabel", "Open");
            ticket.addProperty("priority", 1);
            ticket.addProperty("initiatorKind", 0); // opened by the customer
            ticket.addProperty("requesterAppUserId", a.appUserId);
            ticket.addProperty("requesterMobile", a.mobile);
            if (req.has("recipientAccessGroupId") && !req.get("recipientAccessGroupId").isJsonNull()) {
                int unit = req.get("recipientAccessGroupId").getAsInt();
                ticket.addProperty("recipientAccessGroupId", unit);
                for (JsonElement r : catalog().getAsJsonArray("recipients")) {
                    if (r.getAsJsonObject().get("id").getAsInt() == unit) ticket.add("recipientAccessGroupTitle", r.getAsJsonObject().get("title"));
                }
            }
            ticket.addProperty("createDate", now());
            JsonObject t = new JsonObject();
            t.add("ticket", ticket);
            t.add("messages", new JsonArray());
            t.addProperty("mobile", a.mobile);
            tickets.put(id, t);
            addMessage(t, req, 0, "You");
            return Reply.json(detail(t));
        });
        b.get("api/AppTicket/{id}", call -> {
            JsonObject t = ticketOf(call);
            return t == null ? Reply.json(404, fail("No such ticket")) : Reply.json(detail(t));
        });
        b.post("api/AppTicket/{id}/reply", call -> {
            JsonObject t = ticketOf(call);
            if (t == null) return Reply.json(404, fail("No such ticket"));
            if (t.getAsJsonObject("ticket").get("status").getAsInt() == 4) return Reply.json(fail("The ticket is closed"));
            JsonObject req = call.jsonObject();
            if ((!req.has("body") || req.get("body").getAsString().isBlank()) && !req.has("fileIds")) return Reply.json(fail("Write a reply first"));
            addMessage(t, req, 0, "You");
            return Reply.json(detail(t));
        });
        b.post("api/AppTicket/{id}/close", call -> {
            JsonObject t = ticketOf(call);
            if (t == null) return Reply.json(404, fail("No such ticket"));
            t.getAsJsonObject("ticket").addProperty("status", 4);
            t.getAsJsonObject("ticket").addProperty("statusLabel", "Closed");
            t.getAsJsonObject("ticket").addProperty("closedAt", now());
            return Reply.json(detail(t));
        });
    }

    /** Adds a message (body, fileIds) to a ticket, as the customer (0) or support (1). */
    public void addMessage(JsonObject t, JsonObject req, int authorKind, String author) {
        JsonArray messages = t.getAsJsonArray("messages");
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId.getAndIncrement());
        m.add("body", req.has("body") ? req.get("body") : null);
        JsonArray files = new JsonArray();
        if (req.has("fileIds") && req.get("fileIds").isJsonArray()) {
            for (JsonElement f : req.getAsJsonArray("fileIds")) {
                JsonObject file = new JsonObject();
                file.add("id", f);
                file.addProperty("title", "file" + f);
                file.addProperty("url", "api/download/get/file" + f);
                files.add(file);
            }
        }
        m.add("files", files);
        m.addProperty("authorKind", authorKind);
        m.addProperty("authorDisplayName", author);
        m.addProperty("createDate", now());
        messages.add(m);
        JsonObject ticket = t.getAsJsonObject("ticket");
        ticket.addProperty("messageCount", messages.size());
        ticket.addProperty("lastActivityAt", now());
        ticket.add("excerpt", m.get("body"));
    }

    private JsonObject ticketOf(Call call) {
        LoginRoutes.Account a = login().signedIn(call);
        JsonObject t = tickets.get(call.intValue("id", 0));
        return a == null || t == null || !a.mobile.equals(t.get("mobile").getAsString()) ? null : t;
    }

    private JsonObject detail(JsonObject t) {
        JsonObject reply = ok();
        reply.add("id", t.getAsJsonObject("ticket").get("id"));
        JsonObject data = new JsonObject();
        data.add("ticket", t.get("ticket"));
        data.add("messages", t.get("messages"));
        reply.add("data", data);
        return reply;
    }

    private void installCalendar(StandInBackend b) {
        b.post("api/UserCalendar/List", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(401, fail("Sign in first"));
            String from = String.valueOf(call.value("fromdate")), to = String.valueOf(call.value("todate"));
            JsonArray data = new JsonArray();
            for (JsonObject e : events.values()) {
                String start = e.get("startat").getAsString();
                if (a.mobile.equals(e.get("mobile").getAsString()) && start.compareTo(from) >= 0 && start.compareTo(to) <= 0) data.add(event(e));
            }
            JsonObject reply = ok();
            reply.add("data", data);
            return Reply.json(reply);
        });
        StandInBackend.Handler save = call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(401, fail("Sign in first"));
            JsonObject e = call.jsonObject();
            if (!e.has("title") || e.get("title").getAsString().isBlank() || !e.has("startat")) return Reply.json(fail("An event needs a title and a start"));
            int id = e.has("id") ? e.get("id").getAsInt() : 0;
            JsonObject old = events.get(id);
            if (id > 0 && (old == null || !a.mobile.equals(old.get("mobile").getAsString()))) return Reply.json(fail("No such event"));
            if (id <= 0) id = nextId.getAndIncrement();
            e.addProperty("id", id);
            e.addProperty("appuserid", a.appUserId);
            e.addProperty("mobile", a.mobile);
            events.put(id, e);
            JsonObject reply = ok();
            reply.addProperty("id", id);
            reply.add("data", event(e));
            return Reply.json(reply);
        };
        b.post("api/UserCalendar/Save", save);
        b.post("api/UserCalendar/Update", save);
        b.post("api/UserCalendar/Get", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            JsonObject e = events.get((int) Double.parseDouble(call.text().trim()));
            if (a == null || e == null || !a.mobile.equals(e.get("mobile").getAsString())) return Reply.json(fail("No such event"));
            JsonObject reply = ok(event(e));
            reply.add("id", e.get("id"));
            return Reply.json(reply);
        });
        b.post("api/UserCalendar/Delete", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            JsonObject e = events.get((int) Double.parseDouble(call.text().trim()));
            if (a == null || e == null || !a.mobile.equals(e.get("mobile").getAsString())) return Reply.json(fail("No such event"));
            events.values().remove(e);
            return Reply.json(ok());
        });
        b.get("api/Calendar/GetOccasions/{appId}", call -> Reply.json(catalog().getAsJsonArray("occasions")));
    }

    private static JsonObject event(JsonObject e) {
        JsonObject copy = e.deepCopy();
        copy.remove("mobile");
        return copy;
    }

    private void installStore(StandInBackend b) {
        b.get("api/Store/catalog/categories", call -> Reply.json(ok(store().get("categories"))));
        b.get("api/Store/catalog/products", call -> {
            String q = call.value("q") == null ? "" : call.value("q").toLowerCase();
            int category = call.intValue("categoryId", 0);
            JsonArray items = new JsonArray();
            for (JsonElement e : store().getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (category > 0 && p.get("categoryId").getAsInt() != category) continue;
                if (!p.get("title").getAsString().toLowerCase().contains(q)) continue;
                JsonObject sku = p.getAsJsonArray("skus").get(0).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", p.get("id"));
                item.add("title", p.get("title"));
                item.add("price", sku.get("price"));
                item.add("available", sku.get("available"));
                item.addProperty("inStock", sku.get("available").getAsInt() > 0);
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", items.size());
            data.add("items", items);
            return Reply.json(ok(data));
        });
        b.get("api/Store/catalog/products/{id}", call -> {
            JsonObject p = product(call.intValue("id", 0), 0);
            if (p == null) return Reply.json(fail("No such product"));
            JsonObject d = p.deepCopy();
            for (JsonElement s : d.getAsJsonArray("skus")) s.getAsJsonObject().addProperty("inStock", s.getAsJsonObject().get("available").getAsInt() > 0);
            d.add("media", new JsonArray());
            return Reply.json(ok(d));
        });
        b.get("api/Store/cart", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            return a == null ? Reply.json(401, fail("Sign in first")) : Reply.json(ok(cartView(a.mobile, null, null)));
        });
        b.put("api/Store/cart", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(401, fail("Sign in first"));
            Map<Integer, Integer> cart = new LinkedHashMap<>();
            for (JsonElement e : call.jsonObject().getAsJsonArray("items")) {
                int sku = e.getAsJsonObject().get("skuId").getAsInt(), qty = e.getAsJsonObject().get("qty").getAsInt();
                JsonObject p = product(0, sku);
                if (p == null) return Reply.json(fail("No such item"));
                if (qty > sku(p, sku).get("available").getAsInt()) return Reply.json(fail("Not enough in stock"));
                if (qty > 0) cart.put(sku, qty);
            }
            carts.put(a.mobile, cart);
            JsonObject body = call.jsonObject();
            return Reply.json(ok(cartView(a.mobile, str(body, "couponCode"), body.has("addressId") ? body.get("addressId") : null)));
        });
        b.post("api/Store/checkout/quote", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            JsonObject body = call.jsonObject();
            return a == null ? Reply.json(401, fail("Sign in first")) : Reply.json(ok(cartView(a.mobile, str(body, "coupon"), body.get("addressId"))));
        });
        b.get("api/Store/addresses", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(401, fail("Sign in first"));
            JsonArray data = new JsonArray();
            addresses.getOrDefault(a.mobile, List.of()).forEach(data::add);
            return Reply.json(ok(data));
        });
        b.post("api/Store/addresses", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(401, fail("Sign in first"));
            JsonObject req = call.jsonObject();
            if (str(req, "city") == null || str(req, "city").isBlank() || str(req, "line") == null) return Reply.json(fail("City and address are needed"));
            JsonObject addr = new JsonObject();
            addr.addProperty("id", nextId.getAndIncrement());
            addr.addProperty("title", str(req, "title"));
            addr.addProperty("city", str(req, "city"));
            addr.addProperty("address", str(req, "line"));
            addr.addProperty("phone", str(req, "phone"));
            addresses.computeIfAbsent(a.mobile, k -> new CopyOnWriteArrayList<>()).add(addr);
            return Reply.json(ok(addr));
        });
        b.get("api/Store/shipping/methods", call -> Reply.json(ok(store().get("shipping"))));
        // the provinces of an address (their cities come from FormRoutes' api/Province/GetCitiesList)
        b.get("api/Province/GetProvinces", call -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> p : b.dataJson("forms/forms.json").getAsJsonObject().getAsJsonObject("provinces").entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(p.getKey()));
                o.add("text", p.getValue().getAsJsonObject().get("name"));
                list.add(o);
            }
            return Reply.json(list);
        });
        b.post("api/Store/checkout/confirm", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(401, fail("Sign in first"));
            JsonObject body = call.jsonObject();
            String key = call.headers.get("Idempotency-Key");
            for (JsonObject o : orders.getOrDefault(a.mobile, List.of())) {
                if (key != null && key.equals(str(o, "key"))) return Reply.json(checkout(o));
            }
            JsonObject view = cartView(a.mobile, str(body, "coupon"), body.get("addressId"));
            if (view.getAsJsonArray("items").size() == 0) return Reply.json(fail("The cart is empty"));
            if (view.get("needsShipping").getAsBoolean() && (!body.has("addressId") || body.get("addressId").isJsonNull()))
                return Reply.json(fail("Choose an address"));
            if (body.has("payment") && body.get("payment").getAsInt() == 2) return Reply.json(fail("Not enough credit in the wallet"));
            int id = nextId.getAndIncrement();
            JsonObject order = new JsonObject();
            order.addProperty("id", id);
            order.addProperty("status", 1);
            order.addProperty("key", key);
            order.addProperty("payable", Math.max(10, view.get("payable").getAsLong()));
            order.addProperty("shippingMethod", str(body, "shippingCode"));
            order.add("shippingPrice", view.get("shipping"));
            order.add("items", view.get("items"));
            order.addProperty("createDate", now());
            orders.computeIfAbsent(a.mobile, k -> new CopyOnWriteArrayList<>()).add(order);
            carts.remove(a.mobile);
            return Reply.json(checkout(order));
        });
        b.get("api/Store/orders", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(401, fail("Sign in first"));
            JsonArray data = new JsonArray();
            orders.getOrDefault(a.mobile, List.of()).forEach(o -> data.add(orderView(o)));
            return Reply.json(ok(data));
        });
        b.get("api/Store/orders/{id}", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            for (JsonObject o : a == null ? List.<JsonObject>of() : orders.getOrDefault(a.mobile, List.of())) {
                if (o.get("id").getAsInt() == call.intValue("id", 0)) return Reply.json(ok(orderView(o)));
            }
            return Reply.json(fail("No such order"));
        });
        b.post("api/Store/returns", call -> Reply.json(fail("Only a delivered order can be returned")));
        b.post("api/Store/reviews", call -> Reply.json(fail("Only a delivered order can be reviewed")));
    }

    private static JsonObject checkout(JsonObject order) {
        JsonObject reply = ok();
        reply.addProperty("paid", false);
        reply.addProperty("needsGateway", true);
        reply.addProperty("atu", "ATU" + order.get("id").getAsInt());
        reply.add("orderId", order.get("id"));
        JsonObject invoice = new JsonObject();
        invoice.add("invoiceId", order.get("id"));
        invoice.add("price", order.get("payable"));
        invoice.addProperty("atu", "ATU" + order.get("id").getAsInt());
        reply.add("data", invoice);
        return reply;
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("key");
        v.addProperty("trackingCode", settled.contains("ATU" + o.get("id").getAsInt()) ? "TR" + o.get("id").getAsInt() : null);
        JsonArray lines = new JsonArray();
        int n = 1;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject l = e.getAsJsonObject(), line = new JsonObject();
            line.addProperty("id", o.get("id").getAsInt() * 10 + n++);
            line.add("skuId", l.get("skuId"));
            line.add("qty", l.get("qty"));
            line.add("title", l.get("title"));
            line.addProperty("unitPrice", l.get("lineTotal").getAsLong() / l.get("qty").getAsInt());
            lines.add(line);
        }
        v.add("items", lines);
        return v;
    }

    /** The user's cart with its totals: shipping is charged once when an item needs it. */
    private JsonObject cartView(String mobile, String coupon, JsonElement addressId) {
        JsonArray items = new JsonArray();
        long subtotal = 0;
        boolean shipping = false;
        for (Map.Entry<Integer, Integer> e : carts.getOrDefault(mobile, Map.of()).entrySet()) {
            JsonObject p = product(0, e.getKey()), sku = sku(p, e.getKey());
            JsonObject line = new JsonObject();
            line.addProperty("skuId", e.getKey());
            line.addProperty("qty", e.getValue());
            line.add("available", sku.get("available"));
            line.add("title", p.get("title"));
            line.add("skuTitle", sku.get("title"));
            line.addProperty("lineTotal", sku.get("price").getAsLong() * e.getValue());
            line.add("requiresShipping", p.get("shipping"));
            items.add(line);
            subtotal += sku.get("price").getAsLong() * e.getValue();
            shipping |= p.get("shipping").getAsBoolean();
        }
        JsonObject codes = catalog().getAsJsonObject("discounts");
        boolean couponOk = coupon != null && codes.has(coupon.toLowerCase());
        long discount = couponOk ? subtotal * codes.get(coupon.toLowerCase()).getAsInt() / 100 : 0;
        long ship = shipping ? store().getAsJsonArray("shipping").get(0).getAsJsonObject().get("price").getAsLong() : 0;
        JsonObject v = new JsonObject();
        v.addProperty("cartId", Math.abs(mobile.hashCode()));
        v.add("addressId", addressId);
        v.addProperty("couponCode", couponOk ? coupon : null);
        v.add("items", items);
        v.addProperty("subtotal", subtotal);
        v.addProperty("discount", discount);
        v.addProperty("shipping", ship);
        v.addProperty("payable", subtotal - discount + ship);
        v.addProperty("discountMsg", coupon == null || couponOk ? null : "Invalid discount code");
        v.addProperty("quoteOk", true);
        v.addProperty("needsShipping", shipping);
        v.add("shippingQuotes", store().get("shipping"));
        return v;
    }

    /** A product by id, or the product holding the SKU. */
    private JsonObject product(int id, int skuId) {
        for (JsonElement e : store().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsInt() == id || (skuId > 0 && sku(p, skuId) != null)) return p;
        }
        return null;
    }

    private static JsonObject sku(JsonObject p, int skuId) {
        for (JsonElement s : p.getAsJsonArray("skus")) if (s.getAsJsonObject().get("id").getAsInt() == skuId) return s.getAsJsonObject();
        return null;
    }

    private JsonObject factor(JsonObject inv) {
        JsonObject f = new JsonObject();
        f.addProperty("factorSerial", inv.get("id").getAsString());
        f.addProperty("factorFee", inv.get("cost").getAsString());
        f.add("factorDate", inv.get("date"));
        f.addProperty("factorPaymentState", settled.contains(inv.get("code").getAsString()));
        f.addProperty("paymentType", "Online");
        f.addProperty("usedPointsValue", "0");
        return f;
    }

    /** The discount percent of an invoice line, from the discount id its Data names. */
    private int discountPercent(JsonObject p) {
        try {
            int id = JsonParser.parseString(p.get("Data").getAsString()).getAsJsonObject().get("discountid").getAsInt();
            for (Map.Entry<String, JsonElement> e : catalog().getAsJsonObject("discounts").entrySet()) {
                if (90 + e.getValue().getAsInt() == id) return e.getValue().getAsInt();
            }
        } catch (Exception ignored) {
            // no Data, or no discount in it
        }
        return 0;
    }

    private synchronized JsonObject catalog() {
        if (catalog == null) catalog = backend.dataJson("commerce/catalog.json").getAsJsonObject();
        return catalog;
    }

    private JsonObject store() {
        return catalog().getAsJsonObject("store");
    }

    private LoginRoutes login() {
        return backend.module(LoginRoutes.class);
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String now() {
        return LocalDateTime.now(TEHRAN).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("msg", msg);
        return o;
    }
}
