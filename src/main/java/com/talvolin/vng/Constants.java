/*
 * Holds shared string keys for intent extras, caches, ETags and screen labels, plus fixed numbers
 * such as time spans and action codes, so that the code writing a value and the code reading it
 * use one definition.
 */
package com.talvolin.vng;

/**
 * Constants defined for the App.
 */
public final class Constants {

    /* ************* Date and time **************/
    public static final String YYYY_MM_DD_HH_MM_SS= "yyyy-MM-dd HH:mm:ss";

    /* ************* Header sizes ***************/
    public static final int HEADER_WIDTH = 360;
    /**
     * Pairs with HEADER_WIDTH; 360 by 200 is a 9:5 ratio.
     */
    public static final int HEADER_HEIGHT = 200;

    /* ************* Twitter ********************/
    public static final String TWITTER_SEARCH_PARAM = "ExampleAnnualCongress";

    /* ************* Crouton ********************/
    public static final int CROUTON_DURATION = 4000;

    /* ************* Default data ***************/
    public static final long HOME_SCREEN_CONF = 4;

    /* ************* Bundle keys ***************/
    public static final String EXTRA_INFO = "info";
    /**
     * Sender and receiver must use the same constant, because an extra stored under a different
     * key reads back as absent.
     */
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_PARENT_EVENT = "parent_event";
    public static final String EXTRA_SPEAKER_ID = "speaker_id";
    public static final String EXTRA_SPEAKER_NAME = "speaker_name";
    public static final String EXTRA_NO_SPEAKERS = "no_speakers";
    public static final String EXTRA_CONFERENCE = "conference";
    public static final String EXTRA_CONFERENCE_DAY = "conference_day";
    /**
     * IntentReceiver stores HOME_SCREEN_CONF, a long, under this key, so the receiving side must
     * read it as a long extra.
     */
    public static final String EXTRA_CONFERENCE_ID = "conference_id";
    public static final String EXTRA_ALARM_ACTION = "alarm_action";
    public static final String EXTRA_ALARM_MESSAGE = "alarm_message";

    /* ************* Etag keys ******************/
    public static final String ETAG_CONFERENCES = "etag_conferences";
    /**
     * Unlike ETAG_CONFERENCES, these keys end in an underscore and act as prefixes for longer
     * keys.
     */
    public static final String ETAG_CONF_INFOS = "etag_conf_infos_";
    public static final String ETAG_CONF_EVENTS = "etag_conf_event_";
    public static final String ETAG_CONF_EVENT_SPEAKERS = "etag_conf_event_speakers_";
    public static final String ETAG_CONF_EXHIBITORS = "etag_conf_exhibitor_";
    public static final String ETAG_CONF_PLACES = "etag_conf_places_";
    public static final String ETAG_CONF_LOCATIONS = "etag_conf_location_";
    public static final String ETAG_CONF_SPONSORS = "etag_conf_sponsors_";

    /* ************* Cache keys ******************/
    public static final String CACHE_TWITTER = "cache_twitter";
    public static final String CACHE_VERSIONCHECK = "cache_versioncheck";
    /**
     * The per-conference cache keys also end in an underscore, while the two keys above are
     * complete.
     */
    public static final String CACHE_INFO = "cache_info_conf_";
    public static final String CACHE_CONF = "cache_conf_";
    public static final String CACHE_EVENTS = "cache_event_conf_";
    public static final String CACHE_EVENT_SPEAKERS = "cache_speaker_event_conf_";
    public static final String CACHE_PLACES = "cache_places_conf_";
    public static final String CACHE_LOCATIONS = "cache_locations_conf_";
    public static final String CACHE_SPONSORS = "cache_sponsors_conf_";
    public static final String CACHE_EXHIBITORS = "cache_exhibitor_conf_";


    /**
     * Human-readable screen names, each value distinct.
     */
    public static final String PAGE_SPLASH = "Splash screen";
    public static final String PAGE_HOME = "Home screen";
    public static final String PAGE_SPEAKER = "Speaker screen";
    public static final String PAGE_ABOUT = "About screen";
    public static final String PAGE_PROGRAM = "Program screen";
    public static final String PAGE_PROGRAM_DETAILS = "Program details screen";
    public static final String PAGE_SUB_PROGRAM = "Sub Program screen";
    public static final String PAGE_EXHIBITORS = "Exhibitors screen";
    public static final String PAGE_LOCATION_MAP = "Location map screen";
    public static final String PAGE_LOCATION_INDOOR = "Location indoor screen";
    public static final String PAGE_LOCATION_LIST = "Location list screen";
    public static final String PAGE_CONFERENCE_DETAILS = "Conference details screen";
    public static final String PAGE_SPONSORS = "Sponsors screen";
    public static final String PAGE_TWITTER_LIST = "Twitter screen";

    public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
    public static final String PREFERENCES_NAME = "vng";

    /**
     * Millisecond spans: 1000 * 60 * 5 = 300000 and 1000 * 60 * 10 = 600000. The product is
     * computed in int and widened to long, and it fits easily.
     */
    public static final long FIVE_MINUTES = 1000 * 60 * 5;
    public static final long TEN_MINUTES = 1000 * 60 * 10;
    public static final String KEY_TWITTER_AUTH = "twitter_auth";

    /**
     * Ends in a slash, so a video id can be appended directly.
     */
    public static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";
    public static final String EXTRA_TITLE = "title";

    /**
     * The action codes are 15, 30 to 33 and 40, all distinct, so a new code must not reuse any of
     * them.
     */
    public static final int ACTION_CODE_NO_CONNECTION_POPUP = 15;
    public static final int ACTION_CODE_CLOSE = 40;
    public static final int ACTION_CODE_GOOGLE_PLAY = 30;
    public static final int ACTION_CODE_GOOGLE_PLAY_HTTP = 31;
    public static final int ACTION_CODE_GOOGLE_PLAY_HTTPS = 32;
    public static final int ACTION_CODE_GOOGLE_PLAY_MARKET = 33;
}
