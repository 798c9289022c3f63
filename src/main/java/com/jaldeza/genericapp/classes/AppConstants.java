package com.jaldeza.genericapp.classes;

/**
 * Fixed values shared by the whole app: store API endpoints, Bundle keys, theme names, fonts and
 * page names. Every endpoint is a path relative to the store URL setting
 * (AppPreferences.getViewStoreUrl), which NetworkManager puts in front of it.
 */
public class AppConstants {

    public static final String APP_PACKAGE = "com.jaldeza.genericapp";
    public static final String MOBILE_PLATFORM = "android";

    // Themes. AppPreferences.getThemeColor holds one of these names; the custom theme takes its
    // colours from the store's home data (AppPreferences colour settings).
    public static final String THEME_ORANGE = "orange";
    public static final String THEME_DARK_ORANGE = "dark_orange";
    public static final String THEME_GREEN = "green";
    public static final String THEME_BLACK = "black";
    public static final String THEME_CUSTOM = "custom";
    public static final String APP_THEME = THEME_CUSTOM;

    public static final String FONT_TYPE_DEFAULT = "fonts/Regular.ttf";

    /**
     * Languages written right to left, lower case (see CommonMethods.isRtlLanguage).
     */
    public static final String[] RTL_LANGUAGES = {"ar", "fa", "he", "iw", "ur"};

    // Store API. Every method shares this route and version.
    public static final String BASE_URL = "index.php?route=webservices/api";
    /**
     * Put between the store URL and a key by CommonMethods.getPrefixedKey, so a key is per store.
     */
    public static final String STORE_URL_PATH = "store_";

    public static final String HOME_URL = BASE_URL + "&method=home&version=1.6";
    public static final String CONFIGURATIONS_URL = BASE_URL + "&method=configurations&version=1.6";
    public static final String LANGUAGE_URL = BASE_URL + "&method=language&version=1.6";
    public static final String REMOVE_CART_PRODUCT_URL = BASE_URL + "&method=removeCartProduct&version=1.6";
    public static final String PRODUCT_DETAILS_URL = BASE_URL + "&method=productDetails&version=1.6";
    public static final String SELLER_REVIEW_URL = BASE_URL + "&method=sellerReview&version=1.6";
    public static final String ADD_REVIEW_URL = BASE_URL + "&method=addReview&version=1.6";
    public static final String REVIEWS_URL = BASE_URL + "&method=reviews&version=1.6";
    public static final String CHECK_ORDER_URL = BASE_URL + "&method=checkOrder&version=1.6";
    public static final String PAYMENT_CONFIRMATION_URL = BASE_URL + "&method=paymentConfirmation&version=1.6";
    public static final String URL_SHIPPING_ADDRESSES = BASE_URL + "&method=shippingAddresses&version=1.6";
    public static final String URL_FCM_REGISTER = BASE_URL + "&method=fcmRegister&version=1.6";
    public static final String URL_REMOVE_FROM_WISHLIST = BASE_URL + "&method=removeFromWishlist&version=1.6";
    public static final String URL_ADD_TO_WISHLIST = BASE_URL + "&method=addToWishlist&version=1.6";
    public static final String URL_ADD_TO_CART = BASE_URL + "&method=addToCart&version=1.6";
    public static final String URL_WISHLIST = BASE_URL + "&method=wishlist&version=1.6";
    public static final String URL_LOGIN = BASE_URL + "&method=login&version=1.6";
    public static final String URL_ORDER_DETAILS = BASE_URL + "&method=orderDetails&version=1.6";
    public static final String URL_APPLY_VOUCHER = BASE_URL + "&method=applyVoucher&version=1.6";
    public static final String URL_REMOVE_VOUCHER = BASE_URL + "&method=removeVoucher&version=1.6";
    public static final String URL_REGISTER = BASE_URL + "&method=register&version=1.6";
    public static final String URL_SOCIAL_LOGIN = BASE_URL + "&method=socialLogin&version=1.6";
    public static final String URL_FORGOT_PASSWORD = BASE_URL + "&method=forgotPassword&version=1.6";
    public static final String URL_UPDATE_CART = BASE_URL + "&method=updateCart&version=1.6";
    public static final String URL_CART_DETAILS = BASE_URL + "&method=cartDetails&version=1.6";
    public static final String URL_ADD_ADDRESS = BASE_URL + "&method=addAddress&version=1.6";
    public static final String URL_CHECKOUT = BASE_URL + "&method=checkout&version=1.6";
    public static final String URL_SEND_OTP = BASE_URL + "&method=sendOtp&version=1.6";
    public static final String URL_VERIFY_OTP = BASE_URL + "&method=verifyOtp&version=1.6";
    public static final String URL_MOBILE_LOGIN = BASE_URL + "&method=mobileLogin&version=1.6";
    public static final String URL_ORDER_HISTORY = BASE_URL + "&method=orderHistory&version=1.6";
    public static final String URL_SEARCH = BASE_URL + "&method=search&version=1.6";
    public static final String URL_FILTERS = BASE_URL + "&method=filters&version=1.6";

    /**
     * A GET page opened in the browser; the order parameters are appended with "&".
     */
    public static final String ORDER_PLACE_PATH = BASE_URL + "&method=placeOrder&version=1.6";

    // Reserved page names (CommonMethods.isReservedPage).
    public static final String PAGE_ACCOUNT = "account";
    public static final String PAGE_ORDERS = "orders";
    public static final String PAGE_CATEGORY = "category";
    public static final String PAGE_HOME = "home";
    public static final String PAGE_PRODUCT = "product";
    public static final String PAGE_CART = "cart";
    public static final String PAGE_CHECKOUT = "checkout";
    public static final String PAGE_LOGIN = "login";
    public static final String PAGE_WISHLIST = "wishlist";
    public static final String PAGE_SEARCH = "search";

    // Which id a cart request names a cart line by: the product id or the cart line id.
    public static final String CART_ID_TYPE_PRODUCT = "product";
    public static final String CART_ID_TYPE_CART = "cart";
    public static final String CART_ID_TYPE = CART_ID_TYPE_PRODUCT;

    /**
     * Milliseconds of the product page's slide animations.
     */
    public static final long ANIMATION_DURATION = 300;

    /**
     * Delay in milliseconds between the steps of the login screen's tutorial.
     */
    public static final long TUTORIAL_DELAY = 500;
    public static final String TUTORIAL_ID = "login_tutorial";

    // Bundle keys.
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_CALLING_ACTIVITY = "calling_activity";
    public static final String KEY_IMAGE_URLS = "image_urls";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_CATEGORY_NAME = "category_name";
    public static final String ORDER_ID = "order_id";
    public static final String SHIPPING_ADDRESS_ID = "shipping_address_id";
    public static final String SHIPPINGS = "shippings";
    public static final String ORDER_MESSAGE = "order_message";
    public static final String PAYMENT_AMOUNT_KEY = "payment_amount";
    public static final String CURRENCY_CODE_KEY = "currency_code";
    public static final String CURRENCY_SYMBOL_KEY = "currency_symbol";
    public static final String CLIENT_ID_KEY = "client_id";
    public static final String PAYMENT_MODE_KEY = "payment_mode";
    public static final String ORDER_DATA_KEY = "order_data";
    public static final String PAYMENT_METHOD_MODE_KEY = "payment_method_mode";

    /**
     * Currency codes PayPal accepts; PayPal is not offered for any other store currency.
     */
    public static final String[] PAYPAL_SUPPORTED_CURRENCIES = {"AUD", "BRL", "CAD", "CNY", "CZK", "DKK", "EUR", "HKD", "HUF",
            "ILS", "JPY", "MYR", "MXN", "TWD", "NZD", "NOK", "PHP", "PLN", "GBP", "RUB", "SGD", "SEK", "CHF", "THB", "USD"};
}
