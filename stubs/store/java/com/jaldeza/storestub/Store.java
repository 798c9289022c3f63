// Stand-in for the store's web API: the catalogue, the in-memory state and one method per API call.
package com.jaldeza.storestub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The store: catalogue (settings, categories, products, sellers, home elements, demo customers) read from JSON, and the
 * state kept in memory (sessions, customers, carts, wishlists, reviews, addresses, orders). Callers hold the lock
 * (StoreServer synchronizes on this object).
 */
class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** What a call answers: JSON, or an HTML page. */
    static class Result {
        final String json;
        final String html;
        final int status;

        private Result(String json, String html, int status) {
            this.json = json;
            this.html = html;
            this.status = status;
        }

        static Result json(JsonObject o) {
            return new Result(GSON.toJson(o), null, 200);
        }

        static Result page(int status, String html) {
            return new Result(null, html, status);
        }
    }

    static class AddressBook {
        final List<JsonObject> addresses = new ArrayList<>();
        String defaultId;
    }

    static class Session {
        final String id;
        Customer customer;
        String cartId;
        boolean wheelUsed;
        String wonCode;
        final AddressBook guestBook = new AddressBook();

        Session(String id) {
            this.id = id;
        }

        AddressBook book() {
            return customer != null ? customer.book : guestBook;
        }
    }

    static class Customer {
        String id, firstname, lastname, email, password, telephone, cartId;
        final AddressBook book = new AddressBook();
        final Set<String> wishlist = new LinkedHashSet<>();
    }

    static class Line {
        String id, productId;
        final Map<String, String> options = new LinkedHashMap<>(); // option id -> value id
        int quantity;

        String attributeId() {
            return options.isEmpty() ? "0" : String.join("-", options.values());
        }
    }

    static class Cart {
        String id, addressId, shippingCode, comment = "", email = "";
        final Map<String, Line> lines = new LinkedHashMap<>();
    }

    static class Order {
        String id, reference, date, email, customerId, sessionId, trackingId, comment, paymentName, shippingName;
        JsonObject address;
        JsonArray products, totals;
        String total;
        final List<String[]> history = new ArrayList<>(); // {date, status}
    }

    private final String baseUrl;
    private final LocalDateTime startTime = LocalDateTime.now().withNano(0);
    private final JsonObject settings;
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final Map<String, String> parents = new HashMap<>();
    private final JsonArray categoryTree;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> sellers = new LinkedHashMap<>();
    private final JsonArray home;

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Customer> customers = new LinkedHashMap<>(); // by lower-case email
    private final Map<String, Cart> carts = new HashMap<>();
    private final Map<String, List<JsonObject>> reviews = new HashMap<>();
    private final Map<String, List<JsonObject>> sellerReviews = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, String> deviceTokens = new HashMap<>(); // cart id -> FCM token
    private int nextId = 1;
    private int spins;

    Store(String catalogueJson, String baseUrl) {
        this.baseUrl = baseUrl;
        JsonObject catalogue = parse(catalogueJson).getAsJsonObject();
        settings = catalogue.getAsJsonObject("settings");
        categoryTree = catalogue.getAsJsonArray("categories");
        indexCategories(categoryTree, null);
        for (JsonElement e : catalogue.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.put(str(p, "id"), p);
            List<JsonObject> list = new ArrayList<>();
            if (p.has("reviews")) {
                p.getAsJsonArray("reviews").forEach(r -> list.add(r.getAsJsonObject()));
            }
            reviews.put(str(p, "id"), list);
        }
        if (catalogue.has("sellers")) {
            for (JsonElement e : catalogue.getAsJsonArray("sellers")) {
                sellers.put(str(e.getAsJsonObject(), "seller_id"), e.getAsJsonObject());
            }
        }
        home = catalogue.getAsJsonArray("home");
        if (catalogue.has("customers")) {
            for (JsonElement e : catalogue.getAsJsonArray("customers")) {
                loadCustomer(e.getAsJsonObject());
            }
        }
    }

    private void indexCategories(JsonArray list, String parent) {
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            categories.put(str(c, "id"), c);
            if (parent != null) {
                parents.put(str(c, "id"), parent);
            }
            if (c.has("children")) {
                indexCategories(c.getAsJsonArray("children"), str(c, "id"));
            }
        }
    }

    /** Demo customers with their addresses, wishlist and past orders (placed through the same cart and order code). */
    private void loadCustomer(JsonObject o) {
        Customer c = newCustomer(str(o, "firstname"), str(o, "lastname"), str(o, "email"), str(o, "password"), str(o, "telephone"));
        if (o.has("addresses")) {
            for (JsonElement a : o.getAsJsonArray("addresses")) {
                saveAddress(c.book, a.getAsJsonObject(), false);
            }
        }
        if (o.has("wishlist")) {
            o.getAsJsonArray("wishlist").forEach(id -> c.wishlist.add(id.getAsString()));
        }
        if (o.has("orders")) {
            for (JsonElement e : o.getAsJsonArray("orders")) {
                JsonObject seed = e.getAsJsonObject();
                Cart cart = newCart();
                for (JsonElement pe : seed.getAsJsonArray("products")) {
                    JsonObject item = pe.getAsJsonObject();
                    Map<String, String> opts = new LinkedHashMap<>();
                    if (item.has("option")) {
                        item.getAsJsonObject("option").entrySet().forEach(en -> opts.put(en.getKey(), en.getValue().getAsString()));
                    }
                    addLine(cart, str(item, "product_id"), opts, item.get("quantity").getAsInt());
                }
                cart.addressId = str(c.book.addresses.get(seed.get("address").getAsInt()), "id_shipping_address");
                cart.shippingCode = str(seed, "shipping_method");
                cart.comment = str(seed, "comment");
                Order order = placeOrder(cart, c.book, c, null, c.email, paymentMethod(str(seed, "payment_method")), null);
                order.date = str(seed, "date");
                order.history.clear();
                for (JsonElement status : seed.getAsJsonArray("status_history")) {
                    order.history.add(new String[]{order.date, status.getAsString()});
                }
                carts.remove(cart.id);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Sessions

    /** The session named by a Cookie header or by the app's stored cookie text ("PHPSESSID=abc;default=abc;..."). */
    Session findSession(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split("[;,]")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && (kv[0].equals("PHPSESSID") || kv[0].equals("OCSESSID") || kv[0].equals("default"))
                    && sessions.containsKey(kv[1].trim())) {
                return sessions.get(kv[1].trim());
            }
        }
        return null;
    }

    Session newSession() {
        Session s = new Session(UUID.randomUUID().toString().replace("-", "").substring(0, 26));
        sessions.put(s.id, s);
        return s;
    }

    /** The cart named by session_data (then bound to the session), else the session's cart; created when asked. */
    private Cart cart(Session s, Map<String, String> p, boolean create) {
        String sent = p.getOrDefault("session_data", "");
        if (carts.containsKey(sent)) {
            s.cartId = sent;
        }
        Cart cart = s.cartId != null ? carts.get(s.cartId) : null;
        if (cart == null && create) {
            cart = newCart();
            s.cartId = cart.id;
            if (s.customer != null) {
                s.customer.cartId = cart.id;
            }
        }
        return cart;
    }

    private Cart newCart() {
        Cart cart = new Cart();
        cart.id = "cart" + (nextId++) + UUID.randomUUID().toString().substring(0, 8);
        carts.put(cart.id, cart);
        return cart;
    }

    private Customer newCustomer(String firstname, String lastname, String email, String password, String telephone) {
        Customer c = new Customer();
        c.id = String.valueOf(nextId++);
        c.firstname = firstname;
        c.lastname = lastname;
        c.email = email;
        c.password = password;
        c.telephone = telephone;
        customers.put(email.toLowerCase(Locale.ROOT), c);
        return c;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Dispatch

    Result call(String method, Map<String, String> p, Session s) {
        switch (method) {
            case "home": return Result.json(home(p, s));
            case "configurations": return Result.json(configurations());
            case "language": return Result.json(language(p));
            case "productDetails": return Result.json(productDetails(p, s));
            case "reviews": return Result.json(reviews(p));
            case "addReview": return Result.json(addReview(p, s));
            case "sellerReview": return Result.json(sellerReview(p, s));
            case "addToCart": return Result.json(addToCart(p, s));
            case "updateCart": return Result.json(changeCart(p, s, false));
            case "removeCartProduct": return Result.json(changeCart(p, s, true));
            case "cartDetails": return Result.json(cartDetails(p, s));
            case "addToWishlist": return Result.json(wishlistChange(p, s, true));
            case "removeFromWishlist": return Result.json(wishlistChange(p, s, false));
            case "wishlist": return Result.json(wishlist(s));
            case "fcmRegister": return Result.json(fcmRegister(p));
            case "login": return Result.json(login(p, s));
            case "register": return Result.json(register(p, s));
            case "forgotPassword": return Result.json(forgotPassword(p));
            // In this stub, sign-in through other services always fails, whatever the request
            // contains.
            case "socialLogin": return Result.json(answer("failure", "Sign-in with other services is not available in this store. Please log in with your email and password."));
            case "shippingAddresses": return Result.json(shippingAddresses(s));
            case "addAddress": return Result.json(addAddress(p, s));
            case "checkout": return Result.json(checkout(p, s));
            case "paymentConfirmation": return Result.json(paymentConfirmation(p, s));
            case "checkOrder": return Result.json(checkOrder(p));
            case "orderHistory": return Result.json(orderHistory(p, s));
            case "orderDetails": return Result.json(orderDetails(p, s));
            case "search": return Result.json(search(p, s));
            case "filters": return Result.json(filters(p));
            case "placeOrder": return placeOrderPage(p, s);
            case "appSpinWin": return spinWinPage(p, s);
            default: return Result.json(answer("failure", "Unknown method: " + method));
        }
    }

    private static JsonObject answer(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("install_module", "");
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Home, configurations, language

    private JsonObject home(Map<String, String> p, Session s) {
        JsonObject o = answer("success", "");
        if (settings.has("install_module")) {
            // A store whose app module is not installed says so here (the app shows it and nothing else).
            o.addProperty("install_module", str(settings, "install_module"));
        }
        String sent = p.getOrDefault("session_data", "");
        Cart cart = cart(s, p, true);
        if (!cart.id.equals(sent)) {
            o.addProperty("cart_id", cart.id);
        }
        for (String key : new String[]{"app_theme_color", "app_button_color", "app_background_color", "app_button_text_color",
                "isTabBarEnabled", "addToCartRedirectEnabled", "wishlist_active", "displayLogoOnTitleBar", "is_marketplace",
                "guest_checkout_allowed"}) {
            o.addProperty(key, str(settings, key));
        }
        o.addProperty("titleBarLogoUrl", abs(str(settings, "titleBarLogoUrl")));
        o.addProperty("totalCartItems", String.valueOf(itemCount(cart)));
        o.addProperty("wishlist_count", s.customer != null ? s.customer.wishlist.size() : 0);
        JsonObject currency = settings.getAsJsonObject("currency");
        o.addProperty("currency_code", str(currency, "code"));
        o.addProperty("currency_id", str(currency, "id"));
        o.addProperty("currency_symbol", str(currency, "symbol"));
        JsonArray languages = new JsonArray();
        for (JsonElement e : settings.getAsJsonArray("languages")) {
            languages.add(obj("iso_code", str(e.getAsJsonObject(), "iso_code"), "name", str(e.getAsJsonObject(), "name")));
        }
        o.add("languages", languages);

        JsonObject spin = settings.getAsJsonObject("spin_win");
        JsonObject spinWin = new JsonObject();
        spinWin.addProperty("spinWinEnabled", spin.get("enabled").getAsBoolean() && !s.wheelUsed);
        spinWin.addProperty("wheelDisplayInterval", str(spin, "wheelDisplayInterval"));
        spinWin.addProperty("maximumDisplayFrequency", str(spin, "maximumDisplayFrequency"));
        o.add("spinWinResponse", spinWin);

        o.add("menu_Categories", menu(categoryTree, 0));

        JsonArray elements = new JsonArray();
        for (JsonElement e : home) {
            JsonObject in = e.getAsJsonObject();
            String type = str(in, "element_type");
            JsonObject out = new JsonObject();
            out.addProperty("element_type", type);
            if (in.has("heading")) {
                out.addProperty("heading", str(in, "heading"));
            }
            JsonArray data = new JsonArray();
            if (type.equals("categories_top")) {
                for (JsonElement d : in.getAsJsonArray("data")) {
                    JsonObject c = categories.get(str(d.getAsJsonObject(), "id"));
                    data.add(obj("id", str(c, "id"), "name", str(c, "name"), "image_src", abs(str(c, "image"))));
                }
            } else if (type.startsWith("banners_")) {
                for (JsonElement d : in.getAsJsonArray("data")) {
                    JsonObject b = d.getAsJsonObject();
                    JsonObject banner = obj("id", str(b, "id"), "name", str(b, "name"), "image_src", abs(str(b, "image")),
                            "redirect_type", str(b, "redirect_type"), "redirect_id", str(b, "redirect_id"));
                    if (type.equals("banners_countdown")) {
                        banner.addProperty("end_time", b.has("ends_in_minutes")
                                ? startTime.plusMinutes(b.get("ends_in_minutes").getAsLong()).format(TIME) : str(b, "end_time"));
                    }
                    data.add(banner);
                }
            } else if (in.has("products")) {
                for (JsonElement id : in.getAsJsonArray("products")) {
                    data.add(productSummary(products.get(id.getAsString()), s));
                }
            }
            out.add("data", data);
            elements.add(out);
        }
        o.add("elements", elements);
        return o;
    }

    /** Categories as menu_Categories / second_children / third_children / fourth_children. */
    private JsonArray menu(JsonArray list, int level) {
        String[] childKeys = {"second_children", "third_children", "fourth_children"};
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = obj("id", str(c, "id"), "name", str(c, "name"), "imageUrl", abs(str(c, "image")));
            if (level < childKeys.length) {
                item.add(childKeys[level], c.has("children") ? menu(c.getAsJsonArray("children"), level + 1) : new JsonArray());
            }
            out.add(item);
        }
        return out;
    }

    private JsonObject configurations() {
        JsonObject o = answer("success", "");
        settings.getAsJsonObject("configurations").entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /**
     * get_lang_timestamp_record: the languages' timestamps and no texts. all_app_texts: the texts of iso_code when sent,
     * else of every language with the store's default first.
     */
    private JsonObject language(Map<String, String> p) {
        JsonObject o = answer("success", "");
        JsonArray records = new JsonArray();
        JsonArray texts = new JsonArray();
        String wanted = p.getOrDefault("iso_code", "");
        List<JsonObject> languages = new ArrayList<>();
        settings.getAsJsonArray("languages").forEach(e -> languages.add(e.getAsJsonObject()));
        languages.sort((a, b) -> Boolean.compare(!str(a, "iso_code").equalsIgnoreCase(str(settings, "default_language")),
                !str(b, "iso_code").equalsIgnoreCase(str(settings, "default_language"))));
        for (JsonObject l : languages) {
            records.add(obj("iso_code", str(l, "iso_code"), "name", str(l, "name"), "timestamp", str(l, "timestamp")));
            if ("true".equals(p.get("all_app_texts")) && (wanted.isEmpty() || wanted.equalsIgnoreCase(str(l, "iso_code")))) {
                JsonObject t = obj("iso_code", str(l, "iso_code"));
                t.add("texts", l.getAsJsonObject("texts"));
                texts.add(t);
            }
        }
        o.add("languages_record", records);
        o.add("translated_texts", texts);
        return o;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Products

    private double price(JsonObject p) {
        double price = p.get("price").getAsDouble();
        return p.has("discount_percent") ? round(price * (100 - p.get("discount_percent").getAsDouble()) / 100) : price;
    }

    private String discountPrice(JsonObject p) {
        return p.has("discount_percent") ? money(price(p)) : "";
    }

    private String discountPercent(JsonObject p) {
        return p.has("discount_percent") ? String.valueOf(p.get("discount_percent").getAsInt()) : "0";
    }

    private boolean inStock(JsonObject p, int quantity) {
        return p.get("quantity").getAsInt() >= quantity || "1".equals(str(p, "allow_out_of_stock"));
    }

    private double[] rating(String productId) {
        List<JsonObject> list = reviews.get(productId);
        double sum = 0;
        for (JsonObject r : list) {
            sum += r.get("rating").getAsDouble();
        }
        return new double[]{list.size(), list.isEmpty() ? 0 : round(sum / list.size())};
    }

    private boolean inWishlist(Session s, String productId) {
        return s.customer != null && s.customer.wishlist.contains(productId);
    }

    private int cartQuantity(Session s, String productId) {
        Cart cart = s.cartId != null ? carts.get(s.cartId) : null;
        int n = 0;
        if (cart != null) {
            for (Line l : cart.lines.values()) {
                n += l.productId.equals(productId) ? l.quantity : 0;
            }
        }
        return n;
    }

    /** The product as home "Products" (home sections, search, wishlist). */
    private JsonObject productSummary(JsonObject p, Session s) {
        String id = str(p, "id");
        double[] rating = rating(id);
        JsonObject o = obj("id", id, "name", str(p, "name"), "price", money(p.get("price").getAsDouble()),
                "src", abs(p.getAsJsonArray("images").get(0).getAsString()),
                "discount_price", discountPrice(p), "discount_percentage", discountPercent(p),
                "is_in_wishlist", String.valueOf(inWishlist(s, id)),
                "available_for_order", inStock(p, p.get("minimal_quantity").getAsInt()) ? "1" : "0", "show_price", "1",
                "new_products", p.has("new") ? str(p, "new") : "0", "on_sale_products", p.has("discount_percent") ? "1" : "0",
                "hasAttributes", p.getAsJsonArray("options").size() > 0 ? "1" : "0",
                "averagecomments", String.valueOf(rating[1]), "imageContentMode", "scaleAspectFit");
        o.addProperty("cartQuantity", cartQuantity(s, id));
        o.addProperty("numberOfReviews", (int) rating[0]);
        return o;
    }

    private JsonObject productDetails(Map<String, String> p, Session s) {
        JsonObject product = products.get(p.getOrDefault("product_id", ""));
        if (product == null) {
            return answer("failure", "This product does not exist.");
        }
        String id = str(product, "id");
        JsonObject o = answer("success", "");
        JsonObject d = productSummary(product, s);
        d.remove("id");
        d.remove("src");
        d.remove("imageContentMode");
        d.addProperty("id_product", id);
        d.addProperty("numberOfReviews", String.valueOf((int) rating(id)[0]));
        d.addProperty("displayReadReviews", "1");
        d.addProperty("displayWriteReviews", "1");
        d.addProperty("product_url", baseUrl + "index.php?route=product/product&product_id=" + id);
        d.addProperty("allow_out_of_stock", str(product, "allow_out_of_stock"));
        d.addProperty("quantity", str(product, "quantity"));
        d.addProperty("minimal_quantity", str(product, "minimal_quantity"));
        d.addProperty("category_id", str(product, "category_id"));
        d.addProperty("category_name", str(categories.get(str(product, "category_id")), "name"));
        JsonArray images = new JsonArray();
        product.getAsJsonArray("images").forEach(i -> images.add(obj("src", abs(i.getAsString()))));
        d.add("images", images);
        JsonArray options = new JsonArray();
        for (JsonElement e : product.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement ie : option.getAsJsonArray("items")) {
                JsonObject item = ie.getAsJsonObject();
                String extra = item.has("price") ? " (+" + money(item.get("price").getAsDouble()) + ")" : "";
                items.add(obj("id", str(item, "id"), "value", str(item, "value") + extra));
            }
            JsonObject out = obj("id", str(option, "id"), "title", str(option, "title"));
            out.add("items", items);
            options.add(out);
        }
        d.add("options", options);
        JsonArray info = new JsonArray();
        product.getAsJsonObject("attributes").entrySet().forEach(a -> {
            List<String> values = new ArrayList<>();
            a.getValue().getAsJsonArray().forEach(v -> values.add(v.getAsString()));
            info.add(obj("name", a.getKey(), "value", String.join(", ", values)));
        });
        d.add("product_info", info);
        d.addProperty("shortDescription", str(product, "short_description"));
        d.addProperty("description", str(product, "description"));
        JsonArray related = new JsonArray();
        for (JsonElement r : product.getAsJsonArray("related")) {
            JsonObject rp = products.get(r.getAsString());
            related.add(obj("id", str(rp, "id"), "name", str(rp, "name"), "src", abs(rp.getAsJsonArray("images").get(0).getAsString()),
                    "price", money(rp.get("price").getAsDouble()), "discountPrice", discountPrice(rp),
                    "discountPercentage", discountPercent(rp), "isInWishlist", String.valueOf(inWishlist(s, str(rp, "id")))));
        }
        JsonObject relatedProducts = new JsonObject();
        relatedProducts.add("relatedProductsItems", related);
        d.add("relatedProducts", relatedProducts);
        JsonArray sellerInfo = new JsonArray();
        if (product.has("seller_id")) {
            sellerInfo.add(sellers.get(str(product, "seller_id")));
        }
        d.add("seller_info", sellerInfo);
        o.add("product", d);
        return o;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Reviews

    private JsonObject reviews(Map<String, String> p) {
        String id = p.getOrDefault("product_id", "");
        if (!products.containsKey(id)) {
            return answer("failure", "This product does not exist.");
        }
        JsonObject o = answer("success", "");
        JsonArray comments = new JsonArray();
        List<JsonObject> list = new ArrayList<>(reviews.get(id));
        list.sort((a, b) -> str(b, "date_add").compareTo(str(a, "date_add")));
        for (JsonObject r : list) {
            comments.add(obj("customer_name", str(r, "customer_name"), "title", str(r, "title"), "content", str(r, "content"),
                    "rating", str(r, "rating"), "date_add", str(r, "date_add")));
        }
        JsonObject box = new JsonObject();
        box.add("comments", comments);
        box.addProperty("numberOfReviews", String.valueOf(list.size()));
        box.addProperty("averagecomments", String.valueOf(rating(id)[1]));
        o.add("reviews", box);
        return o;
    }

    private JsonObject addReview(Map<String, String> p, Session s) {
        String id = p.getOrDefault("product_id", "");
        String name = p.getOrDefault("customer_name", "").trim();
        if (name.isEmpty() && s.customer != null) {
            name = s.customer.firstname + " " + s.customer.lastname;
        }
        double rating = number(p.get("rating"));
        String message;
        boolean ok = false;
        if (!products.containsKey(id)) {
            message = "This product does not exist.";
        } else if (name.isEmpty()) {
            message = "Please enter your name.";
        } else if (p.getOrDefault("content", "").trim().isEmpty()) {
            message = "Please write your review.";
        } else if (rating < 1 || rating > 5) {
            message = "Please give a rating from 1 to 5.";
        } else {
            reviews.get(id).add(obj("customer_name", name, "title", p.getOrDefault("title", "").trim(),
                    "content", p.get("content").trim(), "rating", String.valueOf((int) Math.round(rating)),
                    "date_add", LocalDateTime.now().format(TIME)));
            message = "Thank you for your review of " + str(products.get(id), "name") + ".";
            ok = true;
        }
        JsonObject o = answer(ok ? "success" : "failure", message);
        o.add("response", obj("status", ok ? "success" : "failure", "message", message));
        return o;
    }

    private JsonObject sellerReview(Map<String, String> p, Session s) {
        JsonObject seller = sellers.get(p.getOrDefault("seller_id", ""));
        double rating = number(p.get("rating"));
        if (seller == null) {
            return answer("failure", "This seller does not exist.");
        }
        if (p.getOrDefault("text", "").trim().isEmpty()) {
            return answer("failure", "Please write your review.");
        }
        if (rating < 1 || rating > 5) {
            return answer("failure", "Please give a rating from 1 to 5.");
        }
        List<JsonObject> list = sellerReviews.computeIfAbsent(str(seller, "seller_id"), k -> new ArrayList<>());
        list.add(obj("title", p.getOrDefault("title", ""), "text", p.get("text").trim(), "rating", String.valueOf(rating),
                "customer", s.customer != null ? s.customer.email : "guest"));
        JsonObject o = answer("success", "Thank you for reviewing " + str(seller, "shop_name") + ".");
        o.addProperty("number_of_reviews", list.size());
        return o;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Cart

    private static int itemCount(Cart cart) {
        int n = 0;
        if (cart != null) {
            for (Line l : cart.lines.values()) {
                n += l.quantity;
            }
        }
        return n;
    }

    private double unitPrice(Line l) {
        JsonObject p = products.get(l.productId);
        double price = price(p);
        for (Map.Entry<String, String> e : l.options.entrySet()) {
            JsonObject item = optionItem(p, e.getKey(), e.getValue());
            if (item != null && item.has("price")) {
                price += item.get("price").getAsDouble();
            }
        }
        return round(price);
    }

    private static JsonObject option(JsonObject product, String optionId) {
        for (JsonElement e : product.getAsJsonArray("options")) {
            if (str(e.getAsJsonObject(), "id").equals(optionId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject optionItem(JsonObject product, String optionId, String valueId) {
        JsonObject option = option(product, optionId);
        if (option != null) {
            for (JsonElement e : option.getAsJsonArray("items")) {
                if (str(e.getAsJsonObject(), "id").equals(valueId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Adds to the line with the same product and options, or a new line. Returns an error message or null. */
    private String addLine(Cart cart, String productId, Map<String, String> options, int quantity) {
        JsonObject p = products.get(productId);
        if (p == null) {
            return "This product does not exist.";
        }
        for (JsonElement e : p.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject();
            String chosen = options.get(str(option, "id"));
            if (chosen == null || optionItem(p, str(option, "id"), chosen) == null) {
                return "Please choose " + str(option, "title") + " for " + str(p, "name") + ".";
            }
        }
        options.keySet().removeIf(k -> option(p, k) == null);
        Line line = null;
        for (Line l : cart.lines.values()) {
            if (l.productId.equals(productId) && l.options.equals(options)) {
                line = l;
            }
        }
        int total = quantity + (line != null ? line.quantity : 0);
        if (quantity < 1) {
            return "Please choose a quantity of at least 1.";
        }
        if (total < p.get("minimal_quantity").getAsInt()) {
            return "The minimum quantity of " + str(p, "name") + " is " + str(p, "minimal_quantity") + ".";
        }
        if (!inStock(p, total)) {
            return p.get("quantity").getAsInt() == 0 ? str(p, "name") + " is out of stock."
                    : "Only " + str(p, "quantity") + " of " + str(p, "name") + " are in stock.";
        }
        if (line == null) {
            line = new Line();
            line.id = String.valueOf(nextId++);
            line.productId = productId;
            line.options.putAll(options);
            cart.lines.put(line.id, line);
        }
        line.quantity = total;
        return null;
    }

    private JsonObject addToCart(Map<String, String> p, Session s) {
        JsonObject request;
        try {
            request = parse(p.getOrDefault("cart_products", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer("failure", "The cart request could not be read.");
        }
        Cart cart = cart(s, p, true);
        List<String> names = new ArrayList<>();
        for (JsonElement e : request.getAsJsonArray("cart_products")) {
            JsonObject item = e.getAsJsonObject();
            Map<String, String> options = new LinkedHashMap<>();
            if (item.has("option")) {
                for (JsonElement oe : item.getAsJsonArray("option")) {
                    options.put(str(oe.getAsJsonObject(), "id"), str(oe.getAsJsonObject(), "selected_value_id"));
                }
            }
            String error = addLine(cart, str(item, "product_id"), options, (int) number(str(item, "quantity")));
            if (error != null) {
                JsonObject o = answer("failure", error);
                o.addProperty("session_data", cart.id);
                o.addProperty("total_cart_items", String.valueOf(itemCount(cart)));
                return o;
            }
            names.add(str(products.get(str(item, "product_id")), "name"));
        }
        JsonObject o = answer("success", String.join(", ", names) + " added to your cart.");
        o.addProperty("session_data", cart.id);
        o.addProperty("total_cart_items", String.valueOf(itemCount(cart)));
        o.add("cart", cartJson(cart));
        return o;
    }

    /** updateCart and removeCartProduct: lines found by cart_id, or by product_id (and id_product_attribute when not "0"). */
    private JsonObject changeCart(Map<String, String> p, Session s, boolean remove) {
        Cart cart = cart(s, p, true);
        JsonObject request;
        try {
            request = parse(p.getOrDefault("cart_products", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer("failure", "The cart request could not be read.");
        }
        String message = remove ? "The product has been removed from your cart." : "Your cart has been updated.";
        String status = "success";
        for (JsonElement e : request.getAsJsonArray("cart_products")) {
            JsonObject item = e.getAsJsonObject();
            List<Line> found = new ArrayList<>();
            for (Line l : cart.lines.values()) {
                boolean byLine = item.has("cart_id") && l.id.equals(str(item, "cart_id"));
                String attribute = str(item, "id_product_attribute");
                boolean byProduct = !item.has("cart_id") && l.productId.equals(str(item, "product_id"))
                        && (attribute.isEmpty() || attribute.equals("0") || attribute.equals(l.attributeId()));
                if (byLine || byProduct) {
                    found.add(l);
                }
            }
            if (found.isEmpty()) {
                status = "failure";
                message = "This product is not in your cart.";
                continue;
            }
            int quantity = (int) number(str(item, "quantity"));
            if (remove || quantity <= 0) {
                found.forEach(l -> cart.lines.remove(l.id));
                continue;
            }
            Line line = found.get(0);
            JsonObject product = products.get(line.productId);
            if (quantity < product.get("minimal_quantity").getAsInt()) {
                status = "failure";
                message = "The minimum quantity of " + str(product, "name") + " is " + str(product, "minimal_quantity") + ".";
            } else if (!inStock(product, quantity)) {
                status = "failure";
                message = "Only " + str(product, "quantity") + " of " + str(product, "name") + " are in stock.";
            } else {
                line.quantity = quantity;
            }
        }
        JsonObject o = answer(status, message);
        o.addProperty("session_data", cart.id);
        o.addProperty("total_cart_items", String.valueOf(itemCount(cart)));
        o.add("cart", cartJson(cart));
        return o;
    }

    private double subtotal(Cart cart) {
        double sum = 0;
        for (Line l : cart.lines.values()) {
            sum += unitPrice(l) * l.quantity;
        }
        return round(sum);
    }

    private List<JsonObject> shippingMethods(Cart cart) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : settings.getAsJsonArray("shipping_methods")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("min_subtotal") || subtotal(cart) >= m.get("min_subtotal").getAsDouble()) {
                list.add(m);
            }
        }
        return list;
    }

    private JsonObject shippingMethod(Cart cart) {
        List<JsonObject> list = shippingMethods(cart);
        for (JsonObject m : list) {
            if (str(m, "code").equals(cart.shippingCode)) {
                return m;
            }
        }
        return list.get(0);
    }

    /** Products and totals of a cart, and the amount to pay. */
    private JsonObject cartJson(Cart cart) {
        JsonObject o = new JsonObject();
        JsonArray lines = new JsonArray();
        for (Line l : cart.lines.values()) {
            lines.add(lineJson(l));
        }
        o.add("products", lines);
        double subtotal = subtotal(cart);
        JsonObject shipping = shippingMethod(cart);
        double shippingCost = cart.lines.isEmpty() ? 0 : shipping.get("cost").getAsDouble();
        double total = round(subtotal + shippingCost);
        JsonArray totals = new JsonArray();
        totals.add(obj("name", "Sub-Total", "value", money(subtotal)));
        if (!cart.lines.isEmpty()) {
            totals.add(obj("name", str(shipping, "name"), "value", money(shippingCost)));
        }
        totals.add(obj("name", "Total", "value", money(total)));
        o.add("totals", totals);
        o.add("vouchers", new JsonArray()); // no voucher is applied here
        o.addProperty("voucher", "");
        o.addProperty("total_cart_items", itemCount(cart));
        o.addProperty("total_amount", String.format(Locale.US, "%.2f", total));
        o.addProperty("payment_amount", money(total));
        JsonObject currency = settings.getAsJsonObject("currency");
        o.addProperty("currency_code", str(currency, "code"));
        o.addProperty("currency_symbol", str(currency, "symbol"));
        o.addProperty("currency_id", str(currency, "id"));
        return o;
    }

    private JsonObject lineJson(Line l) {
        JsonObject p = products.get(l.productId);
        JsonArray options = new JsonArray();
        for (Map.Entry<String, String> e : l.options.entrySet()) {
            options.add(obj("name", str(option(p, e.getKey()), "title"), "value", str(optionItem(p, e.getKey(), e.getValue()), "value")));
        }
        JsonObject o = obj("product_id", l.productId, "cart_id", l.id, "id_product_attribute", l.attributeId(), "name", str(p, "name"),
                "src", abs(p.getAsJsonArray("images").get(0).getAsString()), "quantity", String.valueOf(l.quantity),
                "price", money(unitPrice(l)), "total", money(round(unitPrice(l) * l.quantity)),
                "minimal_quantity", str(p, "minimal_quantity"), "stock", inStock(p, l.quantity) ? "1" : "0");
        o.add("options", options);
        return o;
    }

    private JsonArray paymentMethods() {
        JsonArray list = new JsonArray();
        for (JsonElement e : settings.getAsJsonArray("payment_methods")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject out = obj("payment_method_code", str(m, "payment_method_code"), "payment_method_name", str(m, "name"));
            out.add("configurations", m.has("configurations") ? m.get("configurations") : obj("client_id", "", "payment_method_mode", ""));
            list.add(out);
        }
        return list;
    }

    private JsonObject cartDetails(Map<String, String> p, Session s) {
        Cart cart = cart(s, p, true);
        JsonObject o = answer("success", cart.lines.isEmpty() ? "Your cart is empty." : "");
        cartJson(cart).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        o.addProperty("session_data", cart.id);
        o.add("payment_methods", paymentMethods());
        o.addProperty("paymentMethodsInBrowser", str(settings, "paymentMethodsInBrowser"));
        o.addProperty("guest_checkout_allowed", str(settings, "guest_checkout_allowed"));
        o.add("shipping_methods", shippingJson(cart));
        return o;
    }

    private JsonArray shippingJson(Cart cart) {
        JsonArray list = new JsonArray();
        String chosen = str(shippingMethod(cart), "code");
        for (JsonObject m : shippingMethods(cart)) {
            list.add(obj("code", str(m, "code"), "name", str(m, "name"), "price", money(m.get("cost").getAsDouble()),
                    "selected", str(m, "code").equals(chosen) ? "1" : "0"));
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Wishlist, device registration

    private JsonObject wishlistChange(Map<String, String> p, Session s, boolean add) {
        String id = p.getOrDefault("product_id", "");
        if (s.customer == null) {
            return answer("failure", "Please log in to use your wishlist.");
        }
        if (!products.containsKey(id)) {
            return answer("failure", "This product does not exist.");
        }
        String name = str(products.get(id), "name");
        JsonObject o;
        if (add) {
            o = answer("success", s.customer.wishlist.add(id) ? name + " added to your wishlist." : name + " is already in your wishlist.");
        } else {
            o = answer("success", s.customer.wishlist.remove(id) ? name + " removed from your wishlist." : name + " is not in your wishlist.");
        }
        o.addProperty("wishlist_count", s.customer.wishlist.size());
        return o;
    }

    private JsonObject wishlist(Session s) {
        if (s.customer == null) {
            return answer("failure", "Please log in to see your wishlist.");
        }
        JsonObject o = answer("success", s.customer.wishlist.isEmpty() ? "Your wishlist is empty." : "");
        JsonArray list = new JsonArray();
        for (String id : s.customer.wishlist) {
            JsonObject item = productSummary(products.get(id), s);
            item.addProperty("id_product_attribute", "0");
            list.add(item);
        }
        o.add("products", list);
        o.addProperty("wishlist_count", list.size());
        return o;
    }

    private JsonObject fcmRegister(Map<String, String> p) {
        String token = p.getOrDefault("fcm_id", "").trim();
        String cartId = p.getOrDefault("cart_id", "");
        if (token.isEmpty() || !carts.containsKey(cartId)) {
            return answer("failure", token.isEmpty() ? "No device token was sent." : "Unknown cart.");
        }
        deviceTokens.put(cartId, token);
        return answer("success", "Device registered for " + p.getOrDefault("mobile_platform", "") + " notifications.");
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Customers

    private JsonObject loggedIn(Session s, Customer c, String message, Map<String, String> p) {
        s.customer = c;
        Cart cart = cart(s, p, true);
        Cart saved = c.cartId != null ? carts.get(c.cartId) : null;
        if (saved != null && saved != cart) {
            for (Line l : saved.lines.values()) {
                addLine(cart, l.productId, new LinkedHashMap<>(l.options), l.quantity);
            }
            carts.remove(saved.id);
        }
        c.cartId = cart.id;
        JsonObject o = answer("success", message);
        o.add("customer", obj("customer_id", c.id, "firstname", c.firstname, "lastname", c.lastname, "email", c.email,
                "telephone", c.telephone));
        o.addProperty("session_data", cart.id);
        o.addProperty("total_cart_items", String.valueOf(itemCount(cart)));
        o.addProperty("wishlist_count", c.wishlist.size());
        return o;
    }

    private JsonObject login(Map<String, String> p, Session s) {
        Customer c = customers.get(p.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT));
        if (c == null || !c.password.equals(p.getOrDefault("password", ""))) {
            return answer("failure", "The email address or password is not correct.");
        }
        return loggedIn(s, c, "Welcome back, " + c.firstname + "!", p);
    }

    private JsonObject register(Map<String, String> p, Session s) {
        String[][] required = {{"firstname", "First name"}, {"lastname", "Last name"}, {"email", "Email"}, {"password", "Password"}};
        for (String[] field : required) {
            if (p.getOrDefault(field[0], "").trim().isEmpty()) {
                return answer("failure", field[1] + " is required.");
            }
        }
        String email = p.get("email").trim();
        String telephone = p.getOrDefault("telephone", "").trim();
        JsonObject phone = settings.getAsJsonObject("configurations").getAsJsonObject("phone_number_registartion_configurations");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return answer("failure", "Please enter a valid email address.");
        }
        if (p.get("password").length() < 4) {
            return answer("failure", "The password must have at least 4 characters.");
        }
        if (telephone.isEmpty() && "1".equals(str(phone, "is_enabled")) && "1".equals(str(phone, "is_mandatory"))) {
            return answer("failure", "Telephone is required.");
        }
        if (customers.containsKey(email.toLowerCase(Locale.ROOT))) {
            return answer("failure", "An account with " + email + " already exists.");
        }
        Customer c = newCustomer(p.get("firstname").trim(), p.get("lastname").trim(), email, p.get("password"), telephone);
        return loggedIn(s, c, "Your account has been created. Welcome, " + c.firstname + "!", p);
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (!customers.containsKey(email.toLowerCase(Locale.ROOT))) {
            return answer("failure", "No account is registered with " + (email.isEmpty() ? "this email" : email) + ".");
        }
        // Only whether an account exists with this email is checked. This stub sends no message
        // and changes no password, even though the answer says a link was sent.
        return answer("success", "A link to reset your password has been sent to " + email + ".");
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Addresses and checkout

    private JsonObject saveAddress(AddressBook book, JsonObject in, boolean makeDefault) {
        JsonObject a = new JsonObject();
        a.addProperty("id_shipping_address", String.valueOf(nextId++));
        for (String key : new String[]{"firstname", "lastname", "company", "address_1", "address_2", "city", "postcode",
                "country_id", "country", "zone_id", "zone", "telephone"}) {
            a.addProperty(key, str(in, key).trim());
        }
        book.addresses.add(a);
        if (makeDefault) {
            book.defaultId = str(a, "id_shipping_address");
        }
        return a;
    }

    private static JsonObject findAddress(AddressBook book, String id) {
        for (JsonObject a : book.addresses) {
            if (str(a, "id_shipping_address").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject addressList(AddressBook book) {
        JsonObject o = answer("success", book.addresses.isEmpty() ? "No address has been saved yet." : "");
        JsonArray list = new JsonArray();
        book.addresses.forEach(a -> list.add(a));
        o.add("shipping_address", list);
        o.addProperty("default_address", book.defaultId != null ? "1" : "0");
        o.addProperty("default_address_id", book.defaultId != null ? book.defaultId : "");
        return o;
    }

    private JsonObject shippingAddresses(Session s) {
        return addressList(s.book());
    }

    private JsonObject addAddress(Map<String, String> p, Session s) {
        String[][] required = {{"firstname", "First name"}, {"lastname", "Last name"}, {"address_1", "Address"},
                {"city", "City"}, {"postcode", "Postcode"}, {"country", "Country"}};
        for (String[] field : required) {
            if (p.getOrDefault(field[0], "").trim().isEmpty()) {
                return answer("failure", field[1] + " is required.");
            }
        }
        JsonObject in = new JsonObject();
        p.forEach(in::addProperty);
        AddressBook book = s.book();
        JsonObject a = saveAddress(book, in, "1".equals(p.get("default")) || book.addresses.isEmpty());
        Cart cart = cart(s, p, false);
        if (cart != null) {
            cart.addressId = str(a, "id_shipping_address");
        }
        JsonObject o = addressList(book);
        o.addProperty("message", "The address has been saved.");
        o.addProperty("id_shipping_address", str(a, "id_shipping_address"));
        return o;
    }

    /** The cart's chosen address, else the book's default, else its only address. */
    private JsonObject cartAddress(Cart cart, AddressBook book) {
        JsonObject a = cart.addressId != null ? findAddress(book, cart.addressId) : null;
        if (a == null && book.defaultId != null) {
            a = findAddress(book, book.defaultId);
        }
        if (a == null && book.addresses.size() == 1) {
            a = book.addresses.get(0);
        }
        return a;
    }

    private JsonObject checkout(Map<String, String> p, Session s) {
        Cart cart = cart(s, p, true);
        AddressBook book = s.book();
        if (cart.lines.isEmpty()) {
            return answer("failure", "Your cart is empty.");
        }
        String addressId = p.getOrDefault("shipping_address_id", p.getOrDefault("id_shipping_address", ""));
        if (!addressId.isEmpty()) {
            if (findAddress(book, addressId) == null) {
                return answer("failure", "This address does not exist.");
            }
            cart.addressId = addressId;
        }
        JsonObject address = cartAddress(cart, book);
        if (address == null) {
            return answer("failure", "Please choose a shipping address.");
        }
        cart.addressId = str(address, "id_shipping_address");
        String code = p.getOrDefault("shipping_method_code", "");
        if (!code.isEmpty()) {
            boolean known = false;
            for (JsonObject m : shippingMethods(cart)) {
                known |= str(m, "code").equals(code);
            }
            if (!known) {
                return answer("failure", "This shipping method is not available for your cart.");
            }
            cart.shippingCode = code;
        }
        if (p.containsKey("order_message")) {
            cart.comment = p.get("order_message");
        }
        if (p.containsKey("email")) {
            cart.email = p.get("email").trim();
        }
        JsonObject o = answer("success", "");
        cartJson(cart).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        o.addProperty("session_data", cart.id);
        o.add("shipping_address", address);
        o.add("shipping_methods", shippingJson(cart));
        o.addProperty("shipping_method_code", str(shippingMethod(cart), "code"));
        o.addProperty("order_message", cart.comment);
        return o;
    }

    private JsonObject paymentMethod(String code) {
        for (JsonElement e : settings.getAsJsonArray("payment_methods")) {
            String known = str(e.getAsJsonObject(), "payment_method_code");
            if (known.equalsIgnoreCase(code) || code.equalsIgnoreCase("PP") && known.equalsIgnoreCase("paypal")) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Turns the cart into an order and empties the cart. */
    private Order placeOrder(Cart cart, AddressBook book, Customer customer, Session s, String email, JsonObject payment, String trackingId) {
        JsonObject cartJson = cartJson(cart);
        Order order = new Order();
        order.id = String.valueOf(nextId++);
        order.reference = "ORD-" + String.format(Locale.ROOT, "%05d", 1000 + orders.size() + 1);
        order.date = LocalDateTime.now().withNano(0).format(TIME);
        order.email = email;
        order.customerId = customer != null ? customer.id : null;
        order.sessionId = s != null ? s.id : null;
        order.trackingId = trackingId;
        order.comment = cart.comment == null ? "" : cart.comment;
        order.paymentName = payment != null ? str(payment, "name") : "";
        order.shippingName = str(shippingMethod(cart), "name");
        order.address = cartAddress(cart, book);
        order.products = cartJson.getAsJsonArray("products");
        order.totals = cartJson.getAsJsonArray("totals");
        order.total = cartJson.get("payment_amount").getAsString();
        order.history.add(new String[]{order.date, payment != null && payment.has("order_status") ? str(payment, "order_status") : "Pending"});
        orders.add(order);
        cart.lines.clear();
        cart.comment = "";
        return order;
    }

    /** The checks before an order is placed; null when the cart can be ordered. */
    private String orderProblem(Cart cart, AddressBook book) {
        if (cart == null || cart.lines.isEmpty()) {
            return "Your cart is empty.";
        }
        if (cartAddress(cart, book) == null) {
            return "Please choose a shipping address.";
        }
        for (Line l : cart.lines.values()) {
            JsonObject p = products.get(l.productId);
            if (!inStock(p, l.quantity)) {
                return str(p, "name") + " is no longer in stock.";
            }
        }
        return null;
    }

    /** The email sent, else the one given at checkout, else the customer's. */
    private static String email(Session s, Cart cart, String given) {
        return given != null && !given.trim().isEmpty() ? given.trim() : !cart.email.isEmpty() ? cart.email
                : s.customer != null ? s.customer.email : "";
    }

    private void takeStock(Cart cart) {
        for (Line l : cart.lines.values()) {
            JsonObject p = products.get(l.productId);
            p.addProperty("quantity", Math.max(0, p.get("quantity").getAsInt() - l.quantity));
        }
    }

    private JsonObject paymentConfirmation(Map<String, String> p, Session s) {
        Cart cart = cart(s, p, false);
        JsonObject info;
        try {
            info = parse(p.getOrDefault("payment_info", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer("failure", "The payment information could not be read.");
        }
        JsonObject payment = paymentMethod(str(info, "payment_method_code"));
        if (payment == null) {
            return answer("failure", "Unknown payment method: " + str(info, "payment_method_code"));
        }
        if (!"approved".equalsIgnoreCase(str(info, "status"))) {
            return answer("failure", "The payment was not approved.");
        }
        String problem = orderProblem(cart, s.book());
        if (problem != null) {
            return answer("failure", problem);
        }
        String amount = str(info, "amount").replaceAll("[^0-9.]", "");
        double total = number(cartJson(cart).get("total_amount").getAsString());
        if (!amount.isEmpty() && Math.abs(number(amount) - total) > 0.005) {
            return answer("failure", "The amount paid (" + amount + ") is not the order total (" + money(total) + ").");
        }
        takeStock(cart);
        Order order = placeOrder(cart, s.book(), s.customer, s, email(s, cart, p.get("email")), payment, null);
        JsonObject o = answer("success", order.id);
        o.addProperty("order_id", order.id);
        o.addProperty("reference", order.reference);
        return o;
    }

    /**
     * The store's order page (GET). Places the order of the session's cart (the session from the cookie or from
     * session_data), once per tracking_id, and shows "Order placed".
     */
    private Result placeOrderPage(Map<String, String> p, Session s) {
        String tracking = p.getOrDefault("tracking_id", "");
        for (Order order : orders) {
            if (!tracking.isEmpty() && tracking.equals(order.trackingId)) {
                return Result.page(200, orderPlacedPage(order));
            }
        }
        Cart cart = carts.get(p.getOrDefault("session_data", ""));
        if (cart == null) {
            cart = s.cartId != null ? carts.get(s.cartId) : null;
        }
        String addressId = p.getOrDefault("id_shipping_address", "");
        if (cart != null && !addressId.isEmpty() && findAddress(s.book(), addressId) != null) {
            cart.addressId = addressId;
        }
        if (cart != null && p.containsKey("order_message") && !p.get("order_message").isEmpty()) {
            cart.comment = p.get("order_message");
        }
        String problem = orderProblem(cart, s.book());
        if (problem != null) {
            return Result.page(200, "<html><head><title>Checkout</title></head><body><h1>Checkout</h1><p>" + html(problem)
                    + "</p></body></html>");
        }
        JsonObject payment = null;
        for (JsonElement e : settings.getAsJsonArray("payment_methods")) {
            if ("1".equals(str(e.getAsJsonObject(), "in_browser")) && payment == null) {
                payment = e.getAsJsonObject();
            }
        }
        takeStock(cart);
        Order order = placeOrder(cart, s.book(), s.customer, s, email(s, cart, p.get("email")), payment, tracking.isEmpty() ? null : tracking);
        return Result.page(200, orderPlacedPage(order));
    }

    private static String orderPlacedPage(Order order) {
        return "<html><head><title>Order placed</title></head><body><h1>Order placed</h1><p>Thank you! Your order "
                + order.reference + " (order id " + order.id + ") has been placed: order placed.</p><p>Total: " + html(order.total)
                + "</p><p>You can go back to the app now.</p></body></html>";
    }

    private JsonObject checkOrder(Map<String, String> p) {
        String tracking = p.getOrDefault("tracking_id", "");
        for (Order order : orders) {
            if (!tracking.isEmpty() && tracking.equals(order.trackingId)) {
                JsonObject o = answer("success", "Your order " + order.reference + " has been placed.");
                o.addProperty("order_id", order.id);
                return o;
            }
        }
        return answer("failure", "No order has been placed yet. Please complete the payment in the browser first.");
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Orders

    /** Orders of the logged-in customer, else those placed in this session, else those placed with the email sent. */
    private List<Order> visibleOrders(Map<String, String> p, Session s) {
        List<Order> list = new ArrayList<>();
        String email = p.getOrDefault("email", "").trim();
        for (Order order : orders) {
            boolean mine = s.customer != null ? s.customer.id.equals(order.customerId)
                    : s.id.equals(order.sessionId) || !email.isEmpty() && email.equalsIgnoreCase(order.email);
            if (mine) {
                list.add(0, order);
            }
        }
        return list;
    }

    private JsonObject orderHeading(Order order) {
        String status = order.history.get(order.history.size() - 1)[1];
        return obj("order_id", order.id, "reference", order.reference, "date_added", order.date, "status", status,
                "status_color", statusColor(status), "total", order.total);
    }

    private String statusColor(String status) {
        for (JsonElement e : settings.getAsJsonArray("order_statuses")) {
            if (str(e.getAsJsonObject(), "name").equals(status)) {
                return str(e.getAsJsonObject(), "color");
            }
        }
        return "#212121";
    }

    private JsonObject orderHistory(Map<String, String> p, Session s) {
        List<Order> list = visibleOrders(p, s);
        JsonObject o = answer("success", list.isEmpty() ? "You have not placed any orders yet." : "");
        JsonArray history = new JsonArray();
        list.forEach(order -> history.add(orderHeading(order)));
        o.add("order_history", history);
        return o;
    }

    private JsonObject orderDetails(Map<String, String> p, Session s) {
        Order order = null;
        for (Order candidate : visibleOrders(p, s)) {
            if (candidate.id.equals(p.getOrDefault("order_id", ""))) {
                order = candidate;
            }
        }
        if (order == null) {
            return answer("failure", "This order was not found.");
        }
        JsonObject d = new JsonObject();
        d.add("order_history", orderHeading(order));
        d.add("shipping_address", order.address);
        d.add("billing_address", order.address);
        d.add("products", order.products);
        d.add("shipping_method", obj("name", order.shippingName));
        d.add("payment_method", obj("name", order.paymentName));
        d.add("total", order.totals);
        d.add("vouchers", new JsonArray());
        d.add("gift_wrapping", obj("available", str(settings.getAsJsonObject("gift_wrapping"), "available"), "applied", "0", "message", ""));
        JsonArray history = new JsonArray();
        for (String[] h : order.history) {
            history.add(obj("history_date", h[0], "order_status", h[1], "status_color", statusColor(h[1])));
        }
        d.add("status_history", history);
        d.addProperty("order_comment", order.comment);
        JsonObject o = answer("success", "");
        o.add("order_details", d);
        return o;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Search and filters

    private boolean inCategory(String productCategory, String categoryId) {
        for (String c = productCategory; c != null; c = parents.get(c)) {
            if (c.equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /** Products of the category (with its sub-categories) and/or matching every word of the query. */
    private List<JsonObject> matching(Map<String, String> p) {
        String query = p.getOrDefault("search", p.getOrDefault("q", "")).trim().toLowerCase(Locale.ROOT);
        String category = p.getOrDefault("category_id", "").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : products.values()) {
            if (!category.isEmpty() && !inCategory(str(product, "category_id"), category)) {
                continue;
            }
            String text = (str(product, "name") + " " + str(product, "short_description") + " " + str(product, "description") + " "
                    + str(categories.get(str(product, "category_id")), "name") + " " + product.get("attributes")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : query.split("\\s+")) {
                all &= text.contains(word);
            }
            if (all) {
                list.add(product);
            }
        }
        return list;
    }

    private JsonObject search(Map<String, String> p, Session s) {
        String query = p.getOrDefault("search", p.getOrDefault("q", "")).trim();
        String category = p.getOrDefault("category_id", "").trim();
        if (query.isEmpty() && category.isEmpty()) {
            return answer("failure", "Please enter a search term or choose a category.");
        }
        if (!category.isEmpty() && !categories.containsKey(category)) {
            return answer("failure", "This category does not exist.");
        }
        Map<String, Set<String>> chosen = new HashMap<>();
        String filters = p.getOrDefault("filters", "").trim();
        if (!filters.isEmpty()) {
            try {
                JsonObject f = parse(filters).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : f.entrySet()) {
                    Set<String> values = new LinkedHashSet<>();
                    e.getValue().getAsJsonArray().forEach(v -> values.add(v.getAsString().toLowerCase(Locale.ROOT)));
                    if (!values.isEmpty()) {
                        chosen.put(e.getKey().toLowerCase(Locale.ROOT), values);
                    }
                }
            } catch (RuntimeException e) {
                return answer("failure", "The filters could not be read.");
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject product : matching(p)) {
            Map<String, Set<String>> attributes = attributes(product);
            boolean keep = true;
            for (Map.Entry<String, Set<String>> f : chosen.entrySet()) {
                Set<String> has = attributes.getOrDefault(f.getKey(), new LinkedHashSet<>());
                keep &= f.getValue().stream().anyMatch(has::contains);
            }
            if (keep) {
                list.add(productSummary(product, s));
            }
        }
        JsonObject o = answer("success", list.size() == 0 ? "No products found." : "");
        o.add("products", list);
        o.addProperty("total_products", list.size());
        o.addProperty("heading", category.isEmpty() ? "Search results for \"" + query + "\"" : str(categories.get(category), "name"));
        return o;
    }

    /** Lower-case attribute name -> lower-case values. */
    private static Map<String, Set<String>> attributes(JsonObject product) {
        Map<String, Set<String>> map = new HashMap<>();
        product.getAsJsonObject("attributes").entrySet().forEach(a -> {
            Set<String> values = new LinkedHashSet<>();
            a.getValue().getAsJsonArray().forEach(v -> values.add(v.getAsString().toLowerCase(Locale.ROOT)));
            map.put(a.getKey().toLowerCase(Locale.ROOT), values);
        });
        return map;
    }

    /** Filter groups (attribute name, its values and how many of the listed products have each) for a category or query. */
    private JsonObject filters(Map<String, String> p) {
        if (p.getOrDefault("search", p.getOrDefault("q", "")).trim().isEmpty() && p.getOrDefault("category_id", "").trim().isEmpty()) {
            return answer("failure", "Please enter a search term or choose a category.");
        }
        Map<String, Map<String, Integer>> groups = new TreeMap<>();
        for (JsonObject product : matching(p)) {
            product.getAsJsonObject("attributes").entrySet().forEach(a -> {
                Map<String, Integer> values = groups.computeIfAbsent(a.getKey(), k -> new TreeMap<>());
                a.getValue().getAsJsonArray().forEach(v -> values.merge(v.getAsString(), 1, Integer::sum));
            });
        }
        JsonArray list = new JsonArray();
        groups.forEach((name, values) -> {
            JsonArray items = new JsonArray();
            values.forEach((value, count) -> {
                JsonObject item = obj("id", value, "name", value);
                item.addProperty("count", count);
                items.add(item);
            });
            JsonObject group = obj("id", name, "name", name);
            group.add("values", items);
            list.add(group);
        });
        JsonObject o = answer("success", list.size() == 0 ? "No filters for these products." : "");
        o.add("filters", list);
        return o;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Spin & win

    private JsonObject spinSlice(String code) {
        for (JsonElement e : settings.getAsJsonObject("spin_win").getAsJsonArray("slices")) {
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The wheel page; its link adds is_wheel_used=1, and that request spins: each spin of the store lands on the next slice. */
    private Result spinWinPage(Map<String, String> p, Session s) {
        JsonArray slices = settings.getAsJsonObject("spin_win").getAsJsonArray("slices");
        String head = "<html><head><title>Spin &amp; win</title></head><body><h1>Spin &amp; win</h1>";
        if ("1".equals(p.get("is_wheel_used"))) {
            if (!s.wheelUsed) {
                s.wonCode = str(slices.get(spins++ % slices.size()).getAsJsonObject(), "code");
                s.wheelUsed = true;
            }
            JsonObject slice = spinSlice(s.wonCode);
            return Result.page(200, head + "<p>You won: " + html(str(slice, "label")) + "!</p><p>Your code: <b>" + html(s.wonCode)
                    + "</b></p></body></html>");
        }
        StringBuilder page = new StringBuilder(head).append("<ul>");
        slices.forEach(e -> page.append("<li>").append(html(str(e.getAsJsonObject(), "label"))).append("</li>"));
        page.append("</ul><a id=\"spin\" href=\"").append(baseUrl)
                .append("index.php?route=webservices/api&amp;method=appSpinWin&amp;version=1.6&amp;is_wheel_used=1\">Spin the wheel</a></body></html>");
        return Result.page(200, page.toString());
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Helpers

    private String abs(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : baseUrl + path;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull()
                ? (o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString()) : "";
    }

    /** Parses JSON text (the old-style call, so any Gson version on the class path will do). */
    @SuppressWarnings("deprecation")
    static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    /** A JsonObject from key, value pairs (String values). */
    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private String money(double d) {
        return str(settings.getAsJsonObject("currency"), "symbol") + String.format(Locale.US, "%.2f", d);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
