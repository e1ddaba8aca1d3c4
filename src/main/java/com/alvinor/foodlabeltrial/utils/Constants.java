/*
 * Shared static values: the server base address and API paths, the JSON keys that JsonBuilder
 * writes, notification timing tables, phase codes, a date regex and integer codes for label
 * ratings and kinds.
 */
package com.alvinor.foodlabeltrial.utils;

import com.alvinor.foodlabeltrial.R;

public class Constants {

    /**
     * The only non-final field, so it can be reassigned at runtime; it ends in a slash, and the
     * API_ paths below have none at the start.
     */
    public static String BASE_URL = "https://trial-api.example/labeling/";

    public static final String foodswitch_gplay_url = "com.bupa.foodswitch";

    public static final String feedback_email = "support@study-app.example";

    /**
     * 86400 = 24 × 60 × 60.
     */
    public static final long DAY = 86400L;           // Day in seconds
    public static final int TYPE_DAY = 5550;
    public static final int TYPE_HOUR = 5551;
    public static final int TYPE_MINUTE = 5552;

    public static final int CURRENT_TYPE_NOTIFICATION = TYPE_DAY;
    public static final int PHASE_PRE_TRIAL = 8001;
    public static final int PHASE_PRE_RANDOMISATION = 8002;
    public static final int PHASE_POST_RANDOMISATION = 8003;
    public static final int PHASE_POST_TRIAL = 8004;
    public static final int PHASE_1_TIMER_MULTIPLIER[] = {2, 6, 7, 7, 7, 31, 30, 30, 30};

    /**
     * Parallel with the three arrays below, six entries each, so one index gives a step's
     * multiplier, running total, title and content.
     */
    public static final int PHASE_POST_RAND_TIMER_MULTIPLIER[]   = {4,2,3,3,6,6};
    /**
     * Running totals of the multipliers: 4, 4+2=6, 6+3=9, 9+3=12, 12+6=18, 18+6=24; change both
     * arrays together.
     */
    public static final int PHASE_POST_RAND_TIMER_SUM[]          = {4,6,9,12,18,24};
    /**
     * Android string resource ids, not text; the last three steps use the important-reminder
     * title.
     */
    public static final int PHASE_POST_RAND_NOTIFICATION_TITLE[]   = {R.string.notifications_reminder,R.string.notifications_reminder,R.string.notifications_reminder,R.string.notifications_important_reminder,R.string.notifications_important_reminder,R.string.notifications_important_reminder};
    public static final int PHASE_POST_RAND_NOTIFICATION_CONTENT[] = {R.string.notifications_scanned_but_not_recorded_send_4_days, R.string.notifications_scanned_but_not_recorded_shop_6_days, R.string.notifications_scanned_but_not_recorded_shop_6_days, R.string.notifications_nothing_sent_important_reminder_content, R.string.notifications_nothing_sent_important_reminder_content, R.string.notifications_nothing_sent_important_reminder_content};

    public static final int PHASE_POST_TRIAL_TIMER_SUM[] = {6,12,18,24,30};


    public static final String API_MEMBERS_JOIN = "members/join";
    public static final String API_MEMBERS = "api/members";
    public static final String API_NEW_PRODUCTS = "api/newProducts";
    public static final String API_PURCHASED_LISTS = "api/purchasedLists";
    public static final String API_STATIC_QUESTIONERS = "api/staticQuestioners";
    public static final String API_FAILED_ELIGIBILITY = "api/failedEligibility";

    public static final String ID_MEMBER = "id_member";
    public static final String PRODUCT_BARCODE = "product_barcode";
    public static final String IMAGE_URL = "image_url";
    public static final String PRODUCT_NAME = "product_name";
    public static final String LABELS = "labels";
    public static final String IMAGES = "images";
    public static final String PRODUCTS = "products";
    public static final String DATE_SCANNED = "date_scanned";
    public static final String COMMENT = "comment";
    public static final String DATE_SEND = "date_send";
    public static final String DATE_CREATED_LIST = "date_created_list";

    /**
     * Month 1–12 and day 1–31, each with an optional leading zero, then a year from 1900 to 2099;
     * each separator is /, . or - with a space on both sides.
     */
    public static final String DATE_PATTERN = "(0?[1-9]|1[012]) [/.-] (0?[1-9]|[12][0-9]|3[01]) [/.-] ((19|20)\\d\\d)";

    public static final int NOTYPE = -1;
    public static final int GOOD = 0;
    public static final int BAD = 2;
    public static final int NEUTRAL = 1;
    /**
     * Label kinds 1 to 5, each used once; the values overlap the rating codes above, with 1
     * meaning both NEUTRAL and TRAFFIC_LIGHT_LABEL.
     */
    public static final int TRAFFIC_LIGHT_LABEL = 1;
    public static final int WARNING_LABEL = 4;
    public static final int NUTRITION_INFORMATION = 5;
    public static final int HEALTH_STAR_RATING = 3;
    public static final int DAILY_INTAKE_GUIDE = 2;
}
