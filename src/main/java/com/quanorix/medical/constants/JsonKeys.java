/*
 * Collects the JSON field names used for items, their pages and the actions placed on pages, so
 * that parsing code spells each key from one place. Each key is grouped under a prefix: DATA for
 * items, PAGES for pages and ACTION for actions.
 */
package com.quanorix.medical.constants;

/*
 * ===============================================================
 * ===========               JSON KEYS  =========================
 * ===============================================================
 */

public final class JsonKeys {
    public static final String DATA_ITEM_NAME = "name";
    /**
     * Has the same literal as PAGES_ID; the two constants differ only in which kind of object they
     * are read from.
     */
    public static final String DATA_ITEM_ID = "id";
    public static final String DATA_ITEM_A_ID = "a_id";
    public static final String DATA_ITEM_APP_ID = "publisher_id";
    public static final String DATA_ITEM_PAGESNUM = "pages";
    public static final String DATA_ITEM_ORDER= "order_number";
    public static final String DATA_ITEM_DESCRIPTION = "description";
    public static final String DATA_ITEM_COVER = "cover_image";
    /**
     * The same key as the interactivities field that PublisherIssueApi binds.
     */
    public static final String DATA_ITEM_ACTIONS = "interactivities";
    public static final String DATA_PUBLISHED_AT = "published_at";
    /**
     * There is one price-text key for each of three currencies, so an item can carry a separate
     * text for each.
     */
    public static final String DATA_ITEM_PRICETEXT_PLN = "pln_android";
    public static final String DATA_ITEM_PRICETEXT_USD = "usd_android";
    public static final String DATA_ITEM_PRICETEXT_EUR = "eur_android";
    public static final String DATA_ITEM_BOUGHTCODE = "item_bought_code";
    public static final String DATA_ITEM_BOUGHTINAPP = "item_bought_inapp";
    public static final String DATA_ITEM_IS_CONVERTED = "is_converted";


    public static final String PAGES_ID = "id";
    /**
     * Pages use the short keys w and h, whereas actions use width and height, so a size constant
     * from one group does not fit the other.
     */
    public static final String PAGES_WIDTH = "w";
    public static final String PAGES_HEIGHT= "h";


    public static final String ACTION_TYPE_NAME = "type";
    public static final String ACTION_IA_ID = "area_number";
    public static final String ACTION_ICON_VISIBLE = "icon_is_visible";
    public static final String ACTION_AREA_VISIBLE = "area_is_visible";
    /**
     * Icon coordinates have keys separate from the area coordinates below, so an action can give
     * its icon and its area different positions.
     */
    public static final String ACTION_ICO_POS_X = "icon_x";
    public static final String ACTION_ICO_POS_Y = "icon_y";
    public static final String ACTION_POS_X = "position_x";
    public static final String ACTION_POS_Y = "position_y";
    public static final String ACTION_WIDTH = "width";
    public static final String ACTION_HEIGHT = "height";
    public static final String ACTION_ICON_COLOR = "icon_color";
    public static final String ACTION_ICON_BGCOLOR = "icon_background_color";
}
