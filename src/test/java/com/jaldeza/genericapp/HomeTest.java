/*
 * Tests the home screen under Robolectric against the store server held in the inherited field
 * store. Each test opens the home, either from the splash screen or directly from an intent, and
 * waits for the home answer. It then checks views, stored preferences and the intents that taps
 * start. The field home holds the controller of the most recently opened MainActivity, so pause,
 * resume and destroy act on that instance. storeWith swaps the shared server and repoints the app
 * at it, so it has to run before the home it should affect is opened. Loading is asynchronous, so
 * tests idle the main looper or poll with waitUntil before asserting.
 */
package com.jaldeza.genericapp;

import static com.jaldeza.genericapp.classes.AppConstants.*;
import static com.jaldeza.genericapp.classes.AppPreferences.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.*;
import com.jaldeza.genericapp.classes.*;
import com.jaldeza.storestub.StoreServer;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.function.*;

/** The home screen's jobs, run from the app's start (SplashScreenActivity, then MainActivity). */
public class HomeTest extends AppTestBase {

    /**
     * One day in milliseconds, used to place the spin popup's display and used times. For example,
     * DAY / 2 means twelve hours before now.
     */
    private static final long DAY = DateUtils.DAY_IN_MILLIS;
    /**
     * Appended to store.url() for the spin page. post swaps appSpinWin for another method name, so
     * post("home") requests ...method=home&version=1.6 on the same route.
     */
    private static final String SPIN_PAGE = "index.php?route=webservices/api&method=appSpinWin&version=1.6";

    /**
     * Replaced on every call to open. After a second start in one test, such as storeWith then
     * startLoaded, home.pause() acts on the newer activity.
     */
    private ActivityController<MainActivity> home;

    /** The home screen as the launcher screen opens it, not yet loaded. */
    private MainActivity start() {
        // Takes the MainActivity intent the splash screen started and opens that same intent, so
        // any extras the splash screen added reach the home. next fails the test if the splash
        // screen started something else.
        return open(next(launch(SplashScreenActivity.class, new Intent(context, SplashScreenActivity.class)), MainActivity.class));
    }

    private MainActivity open(Intent intent) {
        // setup() drives the activity to resumed. Idling the looper then runs the tasks it posted,
        // but the network answer may still be pending, and loaded waits for it.
        home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home.get();
    }

    /** The store's colours as an earlier home answer stored them (no restart for them). */
    private void coloursStored() {
        // startLoaded stores these first so the opened MainActivity is the one that loads.
        // storeLookRestartsOnceAndShowsLogoBadgeAndTabs skips them and sees its first instance
        // finish.
        setColorPrimary(context, "3F51B5");
        setColorAccent(context, "FF4081");
        setBackgroundColor(context, "F5F5F5");
        setButtonTextColor(context, "FFFFFF");
    }

    private MainActivity startLoaded() {
        coloursStored();
        return loaded(start());
    }

    private static MainActivity loaded(MainActivity main) {
        // The progress bar leaving VISIBLE, whether GONE or INVISIBLE, is taken as the sign that
        // the home answer was handled. The method is static so it also serves the second instance
        // after a restart.
        waitUntil("home data", () -> main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return main;
    }

    private GlobalClass global() {
        // The cast throws ClassCastException unless the inherited context is the app's GlobalClass
        // application.
        return (GlobalClass) context;
    }

    /** Restarts the stand-in on a copy of the default catalogue changed by edit. */
    private void storeWith(Consumer<JsonObject> edit) throws IOException {
        // The default catalogue is read from a path relative to the test run's working directory,
        // then edit changes the parsed tree in place.
        JsonObject catalogue = JsonParser.parseString(Files.readString(Paths.get("stubs/store/catalog.json"))).getAsJsonObject();
        edit.accept(catalogue);
        // Writing to a temporary file leaves the default catalogue unchanged for other tests.
        // deleteOnExit removes the copy when the JVM ends.
        Path file = Files.createTempFile("catalog", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, catalogue.toString());
        // The old server is stopped before the new one starts on port 0, which takes any free
        // port, so the URL changes. Saving it with setViewStoreUrl sends the app's later requests
        // to the new server.
        store.stop();
        store = StoreServer.start(0, file);
        setViewStoreUrl(context, store.url());
    }

    /** Posts "name=value" parameters to a store method on the app's store session (its cookie). */
    private JsonObject post(String method, String... params) throws IOException {
        // For example, method "login" gives store.url() plus ...method=login&version=1.6.
        // setDoOutput(true) turns the request into a POST.
        URLConnection c = new URL(store.url() + SPIN_PAGE.replace("appSpinWin", method)).openConnection();
        c.setDoOutput(true);
        // The app's stored cookie puts this request in the app's own session, so a login or cart
        // add made here is seen by the app's later requests.
        c.setRequestProperty("Cookie", getCookie(context));
        // Parameters are joined with & exactly as given, with no URL encoding applied.
        c.getOutputStream().write(String.join("&", params).getBytes(UTF_8));
        // Reading the input stream sends the request. getAsJsonObject throws if the answer is not
        // a JSON object.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), UTF_8)).getAsJsonObject();
    }

    /** The items (or rows) of the section tagged tag, or the one at the path of child indexes. */
    private static View section(MainActivity main, String tag, int... path) {
        // Tags are the section type plus its position, such as "square_products4". An unknown tag
        // gives a null fragment and a NullPointerException.
        View view = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
        View cards = view.findViewById(R.id.linearLayoutFragmentHorizontallScrollView);
        // Card sections have the horizontal scroll layout, and the other sections fall back to the
        // home section layout.
        view = cards != null ? cards : view.findViewById(R.id.linearLayoutHomeSection);
        // Each index selects a child one level down. section(main, "grid_banner6", 1, 1) is the
        // second child's second child.
        for (int index : path) {
            view = ((ViewGroup) view).getChildAt(index);
        }
        return view;
    }

    /**
     * In the first test, square_products7 gives 3 rows and count(main, "square_products7", 0)
     * gives the 2 items of its first row.
     */
    private static int count(MainActivity main, String tag, int... path) {
        return ((ViewGroup) section(main, tag, path)).getChildCount();
    }

    private static View container(Activity main, int position) {
        // The id is looked up by name at runtime, such as design_fragment_linear_layout_5.
        // getIdentifier returns 0 for an unknown name, and findViewById then returns null.
        return main.findViewById(main.getResources().getIdentifier("design_fragment_linear_layout_" + position, "id", main.getPackageName()));
    }

    /** The activity the given one started next; fails unless it is of the given type. */
    private static Intent next(Activity activity, Class<?> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is checked once. A later call yields the next intent, or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The simple name is the failure message, so a failure names the screen that was expected.
        assertNotNull(type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent tap(Activity activity, View view, Class<?> type) {
        // The click runs its listener synchronously, and the shadow records any startActivity
        // call, so next can read it at once.
        view.performClick();
        return next(activity, type);
    }

    /** The visible texts under view, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Each TextView's text is added and the predicate then yields false, since add returns
        // true. find therefore never stops early and visits every visible view in tree order.
        find(view, v -> v instanceof TextView && texts.add(((TextView) v).getText().toString()) && false);
        return texts;
    }

    /** The first visible view under view (itself included) that matches. */
    private static View find(View view, Predicate<View> match) {
        // A hidden view enters this branch without being tested and returns null, so a hidden
        // subtree is never searched. A visible view that matches returns itself.
        if (view.getVisibility() != View.VISIBLE || match.test(view)) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        // The instanceof check is part of the loop condition, so a plain View ends the loop
        // without being cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under view (itself included) that matches, shown or not. */
    private static View any(View view, Predicate<View> match) {
        // Unlike find, visibility is ignored here. This is how the GONE wishlist heart is reached.
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = any(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A toolbar action's badge count; "" when none shows. */
    private static String badge(int itemId) {
        // The menu is read from MainActivity's static optionsMenu, not from one activity. This
        // lets the wishlist test read the badge after the home is destroyed.
        TextView count = MainActivity.optionsMenu.findItem(itemId).getActionView().findViewById(R.id.menu_badge);
        // A hidden badge gives "", so an empty cart compares as "" rather than "0".
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private static Dialog[] spinPopups() {
        // Dialogs that are closed, or that lack the spin web view, are filtered out. A popup
        // closed with its button therefore drops from the count.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.spin_win_webview) != null).toArray(Dialog[]::new);
    }

    @Test
    public void sectionsFillTheirContainersAndTapsOpenTheirTargets() {
        MainActivity main = startLoaded();
        // Each tag is a section type with its position. The tag at index i must sit in container
        // i.
        String[] tags = {"top_category0", "horizontal_sliding_banner1", "horizontal_products2", "square_banner3", "square_products4",
                "countdown_banner5", "grid_banner6", "square_products7"};
        for (int i = 0; i < tags.length; i++) {
            // Each section fragment's view must have container i as its direct parent, which shows
            // sections are placed by position.
            assertEquals(container(main, i), main.getSupportFragmentManager().findFragmentByTag(tags[i]).getView().getParent());
        }

        // Collects every visible text on the home at once, so the check below does not depend on
        // which section shows each string.
        List<String> shown = texts(main.findViewById(R.id.linearLayoutScrollView));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Books", "HIGHLIGHTS", "Aurora X5 is here", "NEW ARRIVALS",
                "Java Cookbook", "$45.00", "Earbuds -25%", "FEATURED", "$66.75", "FLASH SALE", "Skillet", "$199.00")));
        // The ended countdown banner is left out; the other counts down to 3 days after the store started.
        assertEquals(1, count(main, "countdown_banner5"));
        // Three days minus the time since the store started gives 2d 23h. The pattern allows
        // minutes 50 to 59 and any seconds for the time already spent.
        assertTrue(shown.stream().anyMatch(text -> text.matches("2d 23h 5\\dm \\d\\ds")));
        // products_square: one product a row; products_grid: two.
        assertEquals(Arrays.asList(2, 3, 2), Arrays.asList(count(main, "square_products4"), count(main, "square_products7"),
                count(main, "square_products7", 0)));
        // Pictures load asynchronously, so the first category's image is polled until it has a
        // drawable.
        waitUntil("picture through Picasso", () -> ((ImageView) section(main, "top_category0", 0, 0)).getDrawable() != null);

        // Each tap checks the screen it opens and the id it passes. Categories open a search, and
        // banners open a product page or a category search according to their entry.
        assertEquals("18", tap(main, section(main, "top_category0", 3), SearchActivity.class).getStringExtra(KEY_CATEGORY_ID));
        assertEquals("105", tap(main, section(main, "horizontal_sliding_banner1", 1), ProductActivity.class).getStringExtra(KEY_PRODUCT_ID));
        assertEquals("7", tap(main, section(main, "square_banner3", 1), SearchActivity.class).getStringExtra(KEY_CATEGORY_ID));
        assertEquals("10", tap(main, section(main, "countdown_banner5", 0), SearchActivity.class).getStringExtra(KEY_CATEGORY_ID));
        assertEquals("111", tap(main, section(main, "grid_banner6", 1, 1), ProductActivity.class).getStringExtra(KEY_PRODUCT_ID));
        assertEquals("108", tap(main, section(main, "square_products4", 1, 0), ProductActivity.class).getStringExtra(KEY_PRODUCT_ID));
        // The first visible view in the card with a click listener is tapped. The product page
        // also receives the section's product ids in section order.
        Intent product = tap(main, find(section(main, "horizontal_products2", 2), v -> v.hasOnClickListeners()), ProductActivity.class);
        assertEquals("114", product.getStringExtra(KEY_PRODUCT_ID));
        assertEquals(Arrays.asList("103", "105", "114", "115"), product.getStringArrayListExtra("productIdsList"));

        // Once the countdown banner has ended, its section is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(3));
        assertEquals(0, count(main, "countdown_banner5"));
        assertEquals(View.GONE, container(main, 5).getVisibility());
    }

    @Test
    public void moduleWarningAloneThenEmptyPageAndTheToolbarWaitsForTheHome() throws IOException {
        // With install_module set, the home shows only the warning dialog and builds no sections.
        storeWith(catalogue -> catalogue.getAsJsonObject("settings").addProperty("install_module", "Please install the app module."));
        MainActivity main = start();
        // Polls the latest dialog, since the warning appears after the answer arrives.
        waitUntil("warning", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please install the app module."));
        assertTrue(global().getCategoryItems().isEmpty());
        // No fragment has a tag, so none of the tagged home sections was added.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f.getTag() != null));
        shadowOf(main).clickMenuItem(R.id.action_search); // ignored: no home has loaded
        assertNull(shadowOf(main).getNextStartedActivity());

        // An empty home array is a loaded home with nothing in it, unlike the module warning.
        storeWith(catalogue -> catalogue.add("home", new JsonArray()));
        // startLoaded opens a fresh MainActivity and stores colours, so home and main now refer to
        // this new instance.
        main = startLoaded();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutEmptyHomePage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayoutScrollView).getVisibility());
        // Once an answer has loaded, even an empty one, each toolbar action starts its screen.
        shadowOf(main).clickMenuItem(R.id.action_search);
        next(main, SearchActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_wishlist);
        next(main, WishlistActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_cart);
        next(main, ShoppingBagActivity.class);
    }

    @Test
    public void storeLookRestartsOnceAndShowsLogoBadgeAndTabs() throws IOException {
        // Three units of product 104 are added to a cart in the app's session before the app
        // starts.
        JsonObject cart = post("addToCart", "cart_products={\"cart_products\":[{\"product_id\":\"104\",\"quantity\":\"3\",\"option\":[]}]}");
        setCartSessionData(context, cart.get("session_data").getAsString()); // a cart kept from an earlier run

        // No colours are stored here, so the first home stores the answer's colours and finishes
        // to restart.
        MainActivity first = start();
        waitUntil("restart for the colours", first::isFinishing);
        assertEquals("FF4081", getColorAccent(context));
        // The restart's MainActivity intent is opened and loaded. This second instance does not
        // finish, because the colours are now stored.
        MainActivity main = loaded(open(next(first, MainActivity.class)));
        assertFalse(main.isFinishing());

        ImageView logo = main.findViewById(R.id.toolbarLogoImageView);
        waitUntil("logo", () -> logo.getVisibility() == View.VISIBLE && logo.getDrawable() != null);
        assertNull(((Toolbar) main.findViewById(R.id.toolbar)).getTitle()); // no app name before the logo
        assertEquals("1", getWishlistActiveStatus(context));
        // The badge shows 3, the quantity from the kept cart.
        assertEquals("3", badge(R.id.action_cart));

        ViewGroup tabs = main.findViewById(R.id.bottom_navigation_view_container_ll);
        assertEquals(Arrays.asList("Home", "Category", "Search", "Cart", "Login", "Wishlist"), texts(tabs));
        // The current tab in the stored button text colour, the others at 60%.
        assertEquals(0xFFFFFFFF, ((TextView) find(tabs.getChildAt(0), v -> v instanceof TextView)).getCurrentTextColor());
        assertEquals(0x99FFFFFF, ((TextView) find(tabs.getChildAt(3), v -> v instanceof TextView)).getCurrentTextColor());
        Class<?>[] targets = {MainActivity.class, RecursiveCategoryActivity.class, SearchActivity.class, ShoppingBagActivity.class,
                LoginActivity.class, WishlistActivity.class};
        // Every tab starts its screen, including Home, which starts MainActivity again.
        for (int i = 0; i < targets.length; i++) {
            tap(main, tabs.getChildAt(i), targets[i]);
        }
        // The cart's title bar has the store's colour, as the other screens' title bars have.
        ShoppingBagActivity bag = launch(ShoppingBagActivity.class, new Intent(context, ShoppingBagActivity.class));
        // Reads platform ActionBar internals by field name. 0xFF3F51B5 is the stored primary
        // colour with full alpha.
        Object bar = ReflectionHelpers.getField(bag.getActionBar(), "mContainerView");
        assertEquals(0xFF3F51B5, ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
    }

    @Test
    public void drawerCategoriesLogAndLanguageChoice() {
        MainActivity main = startLoaded();
        // The currency code and id are stored from the home answer.
        assertEquals("USD 2", getCurrencyCode(context) + " " + getCurrencyId(context));
        // The first visible ImageButton in the toolbar is taken as the navigation icon.
        find(main.findViewById(R.id.toolbar), v -> v instanceof ImageButton).performClick(); // the menu icon
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // The drawer animates, so looper time is advanced and computeScroll is called before the
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // as a frame would
        waitUntil("drawer open", () -> drawer.isDrawerOpen(GravityCompat.START));

        TextView userName = main.findViewById(R.id.textViewUserName);
        // A logged-out customer sees the sign-up label, and tapping it opens login.
        assertEquals("Login / Sign up", userName.getText().toString());
        tap(main, userName, LoginActivity.class);

        // buildCategoryTree: a level with children starts with "All", which has the parent's id; Trousers has none.
        ViewGroup categories = main.findViewById(R.id.linearLayoutDrawerCategories);
        // After Clothing opens, index 0 is the back row and index 1 is "All", so index 2 is Men.
        categories.getChildAt(0).performClick(); // Clothing
        categories.getChildAt(2).performClick(); // Men
        assertEquals(Arrays.asList("\u2039  Men", "All", "Shirts  \u203A", "Trousers"), texts(categories));
        // Index 2 of Men's level is Shirts. The › marks a category with children, and ‹ marks the
        // back row.
        categories.getChildAt(2).performClick();
        assertEquals(Arrays.asList("\u2039  Shirts", "All", "Formal Shirts", "Casual Shirts"), texts(categories));
        // "All" at index 1 searches the parent category itself, passing Shirts' id 3 and its name.
        Intent search = tap(main, categories.getChildAt(1), SearchActivity.class);
        assertEquals("3", search.getStringExtra(KEY_CATEGORY_ID));
        assertEquals("Shirts", search.getStringExtra(KEY_CATEGORY_NAME));

        // Logging is on in the store's configurations: "share log" emails the log file.
        main.findViewById(R.id.textViewDrawerShareLog).performClick();
        // A chooser wraps the send intent, so the file Uri is read from the inner intent's
        // EXTRA_STREAM.
        Uri log = ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("text/plain", context.getContentResolver().getType(log)); // the FileProvider resolves log.txt

        ((ViewGroup) main.findViewById(R.id.linearLayoutDrawerLanguages)).getChildAt(1).performClick(); // French
        // Choosing a language finishes the home so it can restart in that language.
        waitUntil("restart in the new language", main::isFinishing);
        assertEquals("Accueil", CommonMethods.getLocalizedString(context, R.string.app_text_home));
        loaded(open(next(main, MainActivity.class)));
        // After the reload, the first entry of the category tree's first level is the localized
        // "All".
        assertEquals("Tout", global().getCategoryItems().get(0).getCategoryItemList().get(0).getName());
    }

    @Test
    public void configurationsOnResumeDecideChatAndFlags() throws IOException {
        MainActivity main = startLoaded();
        View chat = main.findViewById(R.id.chat_support_fab);
        // The chat button appears only after the configurations answer arrives.
        waitUntil("chat button", () -> chat.getVisibility() == View.VISIBLE);
        // These flags come from the store's default configurations: fingerprint off, logging on,
        // phone registration on but not mandatory.
        assertFalse(getFingerprintEnabledStatus(context));
        assertTrue(getLoggingEnabled(context));
        assertEquals("1 0", getPhoneNumberRegistrationEnabled(context) + " " + getPhoneNumberMandatory(context));
        // With the default settings, chat opens the Zopim screen using the account key from the
        // configurations.
        tap(main, chat, ZopimChatActivity.class);
        assertEquals("demo-chat-key", ZopimChat.getAccountKey());

        // The second answer enables chat through a messaging app and turns logging off.
        storeWith(catalogue -> {
            JsonObject configurations = catalogue.getAsJsonObject("settings").getAsJsonObject("configurations");
            configurations.getAsJsonObject("whatsapp_configurations").addProperty("is_enabled", true);
            configurations.getAsJsonObject("log_configurations").addProperty("status", "0");
        });
        // Pausing and resuming requests the configurations again. The logging flag turning off
        // shows the new answer was applied.
        home.pause().resume();
        waitUntil("new configurations", () -> !getLoggingEnabled(context));
        // Without the messaging app installed, the tap opens its store listing instead.
        chat.performClick();
        assertEquals("market://details?id=com.whatsapp", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(context.getPackageManager()).addPackage("com.whatsapp");
        // Once the package is registered, the tap opens a conversation addressed with a jid built
        // from the configured number.
        chat.performClick();
        Intent conversation = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp.Conversation", conversation.getComponent().getClassName());
        assertEquals("15550100200@s.whatsapp.net", conversation.getStringExtra("jid"));
    }

    @Test
    public void feedbackFormChecksThenSendsEmail() {
        MainActivity main = startLoaded();
        main.findViewById(R.id.fabFeedbackButton).performClick();
        MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText title = form.getCustomView().findViewById(R.id.editTextTitle);
        EditText message = form.getCustomView().findViewById(R.id.editTextMessage);

        // Both fields are empty, so each shows "Required", and the two errors are joined into one
        // string.
        form.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("RequiredRequired", "" + title.getError() + message.getError());
        title.setText("Great shop");
        // A message of spaces counts as empty. The title now passes, so its null error
        // concatenates as "null".
        message.setText("   ");
        form.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("nullRequired", "" + title.getError() + message.getError());
        // Nothing is started while any field fails the check.
        assertNull(shadowOf(main).getNextStartedActivity());

        message.setText("Fast delivery, thanks.");
        form.getActionButton(DialogAction.POSITIVE).performClick();
        // Only the end of the subject is checked, so the app may put its own prefix before the
        // title.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT); // in a chooser
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Great shop"));
        assertEquals("Fast delivery, thanks.", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void quickCartAddsStepsTypesAndRemovesAtZero() throws IOException {
        // New arrivals also with the Fast Charger (no options; the Java Cookbook sells from 2); no recent products.
        storeWith(catalogue -> {
            // Product 107 is appended to the new-arrivals list at index 2. Removing index 8 drops
            // the recent products section.
            catalogue.getAsJsonArray("home").get(2).getAsJsonObject().getAsJsonArray("products").add("107");
            catalogue.getAsJsonArray("home").remove(8);
        });
        MainActivity main = startLoaded();
        // A product with options opens its page (it has product rows of its own); then back on the home.
        section(main, "horizontal_products2", 0).findViewById(R.id.addToCartButtonHorizontalGridItem).performClick();
        ProductActivity product = follow(main, ProductActivity.class);
        waitUntil("related products", () -> product.getSupportFragmentManager().findFragmentByTag("relatedProductsFragment") != null);
        // Pausing and resuming the home is how the test returns to it after the product page.
        home.pause().resume();

        // The section's original four products take indexes 0 to 3, as in productIdsList in the
        // first test, so the appended 107 is at index 4.
        View row = section(main, "horizontal_products2", 4);
        View add = row.findViewById(R.id.addToCartButtonHorizontalGridItem);
        EditText quantity = row.findViewById(R.id.addToCartTextViewHorizontalGridItem);
        // A successful add hides the button and shows a quantity field that starts at 1.
        add.performClick();
        waitUntil("added", () -> global().getCartItemCount() == 1);
        assertEquals(View.GONE, add.getVisibility());
        assertEquals("1", quantity.getText().toString());
        assertEquals("1", badge(R.id.action_cart));
        // The plus step raises the quantity to 2, and typing 5 then Enter sets it to 5. The badge
        // follows each answer.
        row.findViewById(R.id.addToCartPlusStepHorizontalGridItem).performClick();
        waitUntil("plus", () -> "2".equals(badge(R.id.action_cart)));
        quantity.setText("5");
        quantity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("typed", () -> "5".equals(badge(R.id.action_cart)));
        // An emptied field shows the error on Enter and on the steppers, and sends nothing.
        quantity.setText("");
        quantity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Quantity should be greater than 0", String.valueOf(quantity.getError()));
        // Clearing the Enter error lets the plus step's own error be checked separately.
        quantity.setError(null);
        row.findViewById(R.id.addToCartPlusStepHorizontalGridItem).performClick();
        assertEquals("Quantity should be greater than 0", String.valueOf(quantity.getError()));
        // The count stays at 5, showing the invalid field sent nothing.
        assertEquals(5, global().getCartItemCount());
        quantity.setText("1");
        // Minus from 1 reaches 0, which removes the item, brings back the add button and hides the
        // badge.
        row.findViewById(R.id.addToCartMinusStepHorizontalGridItem).performClick();
        waitUntil("removed at 0", () -> global().getCartItemCount() == 0);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("", badge(R.id.action_cart));
    }

    @Test
    public void wishlistHeartLoginOrAddAndRemove() throws IOException {
        MainActivity main = startLoaded();
        // The heart is the first visible view whose parent has a click listener.
        ImageView heart = (ImageView) find(section(main, "horizontal_products2", 2), v -> ((View) v.getParent()).hasOnClickListeners());
        View toggle = (View) heart.getParent(); // the heart's area takes the taps
        // While logged out, the heart opens login and passes the calling screen and product 114,
        // so the add can resume after login.
        Intent login = tap(main, toggle, LoginActivity.class);
        assertEquals(WishlistActivity.class.getName(), login.getStringExtra(KEY_CALLING_ACTIVITY));
        assertEquals("114", login.getStringExtra(KEY_PRODUCT_ID));

        // The customer logs in on the app's store session, as LoginActivity does.
        assertEquals("success", post("login", "email=john@example.com", "password=demo1234").get("status").getAsString());
        // Marks the app as logged in, matching the session that the post above logged in.
        global().setLoggedIn(true);

        toggle.performClick();
        // The count goes from 2 to 3, so the customer's wishlist already holds two products.
        waitUntil("added", () -> global().getWishlistItemCount() == 3);
        assertEquals(R.drawable.ic_favorite_pink_300_36dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals("3", badge(R.id.action_wishlist));
        // A second tap removes the product, and the icon and badge go back.
        toggle.performClick();
        waitUntil("removed", () -> global().getWishlistItemCount() == 2);
        assertEquals(R.drawable.ic_favorite_border_grey_600_36dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals("2", badge(R.id.action_wishlist));

        // Leaving the home before the answer: the badge still counts the added product.
        toggle.performClick();
        // The home is destroyed before the add answer arrives. The count and the static menu's
        // badge still reach 3.
        home.pause().stop().destroy();
        waitUntil("added after leaving", () -> global().getWishlistItemCount() == 3);
        assertEquals("3", badge(R.id.action_wishlist));

        // With the wishlist switched off, the hidden heart's area takes no taps.
        global().setLoggedIn(false);
        storeWith(catalogue -> catalogue.getAsJsonObject("settings").addProperty("wishlist_active", "0"));
        // any is needed because the heart is GONE. It is recognized by the border icon it was
        // created from.
        View hidden = any(section(startLoaded(), "horizontal_products2", 2), v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_border_grey_600_36dp);
        assertEquals(View.GONE, hidden.getVisibility());
        ((View) hidden.getParent()).performClick();
        // home.get() is the home that startLoaded just opened, and a tap on the hidden heart's
        // area started nothing.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void spinPopupTimesIntervalsAndOrderPlacedDialog() throws IOException {
        // Colours are stored here because open is called directly rather than through startLoaded.
        coloursStored();
        // As the checkout screens open the home after an order.
        MainActivity main = loaded(open(new Intent(context, MainActivity.class).putExtra("orderPlaced", "success")));
        // The orderPlaced extra shows the order-placed dialog alongside the spin popup.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && texts(dialog.getWindow().getDecorView()).contains(context.getString(R.string.app_text_msg_order_placed_email))));
        Dialog popup = spinPopups()[0]; // never shown before
        WebView wheel = popup.findViewById(R.id.spin_win_webview);
        // The wheel loads the spin page itself from the current store.
        assertEquals(store.url() + SPIN_PAGE, shadowOf(wheel).getLastLoadedUrl());
        long now = System.currentTimeMillis();
        Uri used = Uri.parse(store.url() + SPIN_PAGE + "&is_wheel_used=1"); // asked for by the page once spun
        // The proxy answers every call with the used Uri, so getUrl returns it. This makes the
        // client record the spin time.
        shadowOf(wheel).getWebViewClient().shouldInterceptRequest(wheel, (WebResourceRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> used));
        // The used time is stored as milliseconds, at or after now.
        assertTrue(Long.parseLong(getSpinWinUsedTime(context)) >= now);
        popup.findViewById(R.id.spin_win_webview_popup_close_btn).performClick();
        assertEquals(0, spinPopups().length);
        // Closing the popup stores the display time, which later answers compare against the
        // interval.
        assertTrue(Long.parseLong(getSpinWinDisplayTime(context)) >= now);

        // shouldShowSpinWin on later home answers (display interval and frequency: 1 day).
        String homeAnswer = post("home").toString();
        // Each row is the display time, the used time, and the expected number of popups. The
        // count is cumulative because shown popups are never closed. Twelve hours after display
        // gives 0. Two days with no use gives 1. A use twelve hours ago adds none, so the total
        // stays 1. A use one and a half days ago adds one, making 2.
        long[][] displayedUsedPopups = {{now - DAY / 2, 0, 0}, {now - 2 * DAY, 0, 1}, {now - 2 * DAY, now - DAY / 2, 1},
                {now - 2 * DAY, now - 3 * DAY / 2, 2}};
        for (long[] c : displayedUsedPopups) {
            setSpinWinDisplayTime(context, String.valueOf(c[0]));
            setSpinWinUsedTime(context, String.valueOf(c[1]));
            // The same home answer is handled again directly, so only the stored times differ
            // between rows.
            main.handleHomeDataResponse(homeAnswer);
            assertEquals(Arrays.toString(c), c[2], spinPopups().length);
        }
    }

    @Test
    public void recentProductsNewestFirstAtMostTen() {
        MainActivity main = startLoaded();
        // Eleven distinct ids are opened, then 103 again. Each wait makes sure that id has reached
        // the front of the recent list.
        for (String id : new String[] {"101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111", "103"}) {
            launch(ProductActivity.class, new Intent(context, ProductActivity.class).putExtra(KEY_PRODUCT_ID, id));
            waitUntil("recent " + id, () -> CommonMethods.getRecentProducts(context).get(0).getId().equals(id));
        }
        // Resuming rebuilds the recent section from the stored list.
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected list is 103, then 111 down to 102. The oldest id, 101, falls off at ten.
        assertEquals(10, count(main, "horizontal_products8"));
        List<String> shown = texts(section(main, "horizontal_products8"));
        assertEquals("Summer Floral Dress", shown.get(0));
        assertFalse(shown.contains("Classic Oxford Shirt"));
    }

    @Test
    public void registrationTokenStoredAndBackToSplash() {
        MainActivity main = startLoaded();
        // A broadcast with action registrationComplete carries the token, and idling lets the
        // receiver store it.
        context.sendBroadcast(new Intent("registrationComplete").putExtra("token", "fcm-token-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fcm-token-1", getFcmId(context));

        main.onBackPressed();
        // Back press starts the splash screen with FLAG_ACTIVITY_CLEAR_TOP and finishes the home.
        assertTrue((next(main, SplashScreenActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
    }
}
