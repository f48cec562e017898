/*
 * Gathers shared constant values in companion objects nested inside otherwise empty interfaces, so
 * callers write paths such as Constants.Arguments.EVENT. The groups cover a tile URL template, a
 * dialog tag, a category sentinel, display and quest type codes, date formatters, an update option
 * enum, map type names and many string keys. Everything is a compile-time constant except the date
 * formatters, which are single instances created once when their companion object is initialised.
 * No values refer to each other, so the groups can be changed independently.
 */
package amistad.framework.pl.treespotframework.constants

import java.text.SimpleDateFormat
import java.util.Locale

interface Constants {

    /**
     * Wraps each group in an interface with a companion object, so the interface acts only as a
     * namespace and is never implemented for its own members.
     */
    interface Urls {
        companion object {
            const val MAPNIK_URL = "http://%s.tile.openstreetmap.org/%d/%d/%d.png"
            const val MAPNIK_NAME = "Mapnik"
            const val POLICY_PRIVACY = "http://vendor.example/polityka-prywatnosci"
        }
    }

    interface Tags {
        companion object {
            const val CATEGORY_DIALOG = "categoryDialog"
        }
    }

    interface CategoryId {
        companion object {
            /**
             * A sentinel id that stands for every category rather than for one real category.
             */
            const val CATEGORY_ALL = -1
        }
    }

    /**
     * Plain integer codes 0 to 4 rather than an enum, so any code that stores or compares them
     * relies on these exact numbers staying distinct and unchanged.
     */
    interface DisplayFormat {
        companion object {
            const val FULL = 0
            const val ONLY_START = 1
            const val DAY = 2
            const val MONTH = 3
            const val PERMANENT = 4
        }
    }

    interface DateFormat {
        companion object {
            /**
             * Each formatter is built with the default locale as it stands when the companion
             * object first loads, so a later change of the default locale does not reach these
             * instances.
             */
            val ServerFormat : SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            /**
             * H prints the hour without a leading zero, so nine past five in the morning becomes
             * 9:05, whereas the HH in ServerFormat gives 09:05.
             */
            val HoursMinutesFormat : SimpleDateFormat = SimpleDateFormat("H:mm", Locale.getDefault())
            val DateFormat : SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            /**
             * Differs from ServerFormat only by adding seconds, so text written with one pattern
             * does not parse with the other.
             */
            val EventFormat : SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            /**
             * MMM and MMMM in the next formatter produce abbreviated and full month names in the
             * captured locale's language.
             */
            val MonthEventFormat : SimpleDateFormat = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
            val Month : SimpleDateFormat = SimpleDateFormat("MMMM", Locale.getDefault())
        }
    }

    /**
     * Reordering or inserting entries changes their ordinal values and the order returned by
     * values(), so anything that depends on either would see different results.
     */
    enum class UpdateOption {
        TreespotDatabase,
        PublicTransportDatabase,
        QuestDatabase,
        Audio,
        Pages,
        BigPhotos,
        Maps,
        OldPhotos,
        Trips,
        TripsRouter,
        TripsRouterNewApi,
        TripsNavigationData,
        CategoryIcons,
        CategoryMarkers,
        ParamIcons,
        CreateRouterFile
    }

    interface Slug {
        companion object {
            const val TICKETS = "tickets"
            const val APP_HELP = "app-help"
            const val APP_INFO = "app-info"
        }
    }

    /**
     * Codes start at 1, so a zero value matches none of the quest types.
     */
    interface QuestType {
        companion object {
            const val TEXT = 1
            const val QUIZ = 2
            const val PHOTO = 3
            const val AUDIO = 4
            const val YOUTUBE = 5
            const val PUZZLE = 6
            const val QR = 7
        }
    }

    /**
     * Lower-case strings; the MOVIE value is the same text as Arguments.MOVIE, though the two
     * belong to different groups.
     */
    interface ShowType {
        companion object {
            const val PLAY = "play"
            const val MOVIE = "movie"
        }
    }

    interface TripType {
        companion object {
            const val TRIP = "trip"
            const val TOUR = "tour"
        }
    }

    interface Map {
        companion object {
            /**
             * These are plain strings that look like qualified names, not references to any tile
             * source or map type object, so they work only as labels compared by text.
             */
            const val OSM_STANDARD = "TileSourceFactory.DEFAULT_TILE_SOURCE"
            const val OSM_CYCLEMAP = "TileSourceFactory.CYCLEMAP"
            const val DEFAULT = "GoogleMaps.DEFAULT"
            const val HYBRID = "GoogleMaps.HYBRID"
            const val SATELLITE = "GoogleMaps.SATELLITE"
            const val TERRAIN = "GoogleMaps.TERRAIN"
            const val CAMERA_POSITION = "camera_position"
            const val PADDING = "PADDING"
            const val SCREEN_WIDTH = "SCREEN_WIDTH"
            const val SCREEN_HEIGHT = "SCREEN_HEIGHT"
            /**
             * An integer zoom level, unlike the other members of this group, which are strings.
             */
            const val DEFAULT_ZOOM = 16
        }
    }

    /**
     * Key strings that are written and read by name; the text of a key, not the constant name, is
     * what two sides must agree on, so renaming a constant is harmless but editing its value is
     * not.
     */
    interface Arguments {
        companion object {
            const val TEXT = "text"
            const val ID_LIST = "id_list"
            const val CUSTOM_TAG = "custom_tag"
            const val DISABLE_POPUP_CLICK = "disable_popup_click"

            const val STOPS_LIST = "stops_list"
            const val STOP_DETAIL = "stops_detail"
            const val STOP = "stops"
            const val LINE_PARAMS = "line_params"
            const val LINE_PARAMS_KEYS = "hashmap_keys"
            const val LINE_PARAMS_VALS = "hashmap_vals"
            const val LINE_PARAMS_VALS_LIST_ITEM = "hashmap_vals_item"
            const val LINE = "line"
            const val DIRECTION_LIST = "direction_list"
            const val DIRECTION = "direction"
            const val LINE_DIRECTION = "line_direction"
            const val DIRECTION_ID = "direction_id"
            const val SELECTED_INDEX = "selected_index"

            /**
             * Has the same text as STOP, so writing under one and reading under the other reaches
             * the same entry.
             */
            const val STOP_ID = "stops"
            const val POSITION = "position"
            const val RESOURCE = "resource"

            const val INSIDE_DETAIL = "inside_detail"
            const val INSIDE_PLANNER = "inside_planner"
            const val LIST_ORIENTATION = "list_orientation"
            const val LIST_SNAP = "list_snap"

            const val NEWS = "news"
            const val NEWS_ID = "news_id"
            const val EVENT = "event"
            const val EVENTS = "events"
            const val EVENT_ID = "event_id"

            const val VENUE_SHOW_TIME = "venue_show_time"

            const val CONTENT = "content"
            const val SUBJECT = "subject"
            const val EMAIL = "email"
            const val PHONES = "phones"

            const val SLUG = "slug"

            const val OBJECT = "object"
            /**
             * The empty message still makes every use raise a deprecation warning, while PLACES
             * carries the same text without the annotation.
             */
            @Deprecated("")
            const val OBJECTS = "objects"
            const val CATEGORY = "category"
            const val CATEGORIES = "categories"
            const val DISCOUNT = "discount"
            const val DISCOUNTS = "discounts"

            const val SHOW = "show"
            const val SHOWS = "shows"
            const val SHOW_ID = "show_id"
            const val SCREENINGS = "screenings"
            const val CALENDAR = "calendar"
            const val PAGE = "page"
            const val PAGE_ID = "page_id"

            const val SEARCH_QUERY = "search_query"
            const val RECOMMENDED = "recommended"

            const val ROUTING_SOURCE = "routing_source_bus_stop"
            const val ROUTING_DESTINATION = "routing_destination_bus_stop"
            /**
             * The key text says time although the constant says date; callers should go through
             * the constant rather than repeat the text.
             */
            const val ROUTING_DATE = "routing_time"
            const val FILTER = "filter"
            const val BUS_NEXT_COURSES = "bus_next_courses"
            const val BUS_ROUTE = "bus_route"

            const val BUSES = "buses"
            const val TRAMS = "trams"
            const val RAILWAYS = "railways"

            const val TRIP_ID = "trip_id"
            const val TRIP = "trip"
            const val TRIPS = "trips"
            const val QUEST = "quest"
            const val QUESTS = "quests"
            const val QUEST_GAME = "quest_game"
            const val QUEST_GAMES = "quest_games"
            const val QUIZ = "quiz"
            const val QUIZZES = "quizzes"

            const val CATEGORY_ID = "category_id"
            const val CATEGORY_TYPE = "category_type"

            const val OBJECT_ID = "object_id"
            const val PLACE_ID = "place_id"
            const val  ITEMS = "items"
            const val  ITEM = "item"
            const val  ITEM_ID = "item_id"
            const val TYPE = "type"

            const val  LINE_LIST = "line_list"
            const val ROUTING_BUS_ROUTE = "routing_bus_route"
            const val ROUTING_BUS_ROUTE_LIST = "routing_bus_route_list"
            const val BUS_TIMETABLE_ROW_LIST = "bus_timetable_row_list"
            const val BUS_TIMETABLE_ROW = "bus_timetable_row"
            const val BUS_LINE = "bus_line"
            const val BUS_DIRECTION = "bus_direction"
            const val BUS_STOPS = "bus_stops"
            const val BUS_TIME = "bus_time"
            const val BUS_STOP_CLOSEST = "bus_stop_closest"
            const val BUS_STOP_SOURCE = "bus_stop_source"
            const val BUS_STOP_DESTINATION = "bus_stop_destination"
            const val BUS_STOP = "bus_stop"
            const val DIRECTION_STOP = "direction_stop"
            const val BUS_DIRECTION_STOP= "bus_direction_stop"

            const val SELECTED_SPINNER = "selected_spinner"
            const val UPDATE_OPTIONS = "update_options"
            const val SPINNER_OPTIONS = "spinner_options"
            const val SORT_OPTIONS = "sort_options"
            const val SELECTION = "selecion"

            const val SQL_BUILDER = "sql_builder"

            const val MESSAGE = "message"

            const val QUEST_RESTART = "quest_restart"
            const val QUEST_TASK_SKIP = "quest_task_skip"
            const val QUEST_PASSWORD = "quest_password"
            const val QUEST_LOCATION_HELP = "quest_location_help"
            const val QUEST_TASK = "quest_task"
            const val QUEST_GAME_COMPLETED = "quest_game_completed"
            const val QUEST_COMPLETED = "quest_completed"
            const val QUEST_TASK_TIME_ELAPSED = "quest_task_time_elapsed"
            const val QUEST_SHOW_NEW_LETTERS = "quest_show_new_letters"
            const val QUEST_MARKER_HELP = "quest_marker_help"

            const val START_POSITION = "start_position"
            const val END_POSITION = "end_position"
            const val LATITUDE = "latitude"
            const val LONGITUDE = "longitude"
            const val NOTHING = "nothing"
            const val COUNT = "count"

            const val ARTICLES = "articles"
            const val ARTICLE = "article"
            const val ARTICLE_ID = "article_id"

            const val MOVIE = "movie"
            const val MOVIES = "movies"

            const val MULTIMEDIA = "multimedia"
            /**
             * Same text as MULTIMEDIA, so both constants address one entry.
             */
            const val MULTIMEDIAS = "multimedia"
            const val DESCRIPTION = "description"
            const val TITLE = "title"

            const val YEAR = "year"
            const val MONTH = "month"
            const val INDEX = "index"

            const val WEATHER = "weather"
            const val QUEST_GAME_IN_RANGE= "quest_game_in_range"

            const val WAS_CREATED = "was_created"
            const val WAS_MARKER_SHOWN = "was_marker_shown"
            const val LAYOUT_ID = "layout_id"

            const val FILTERS = "filters"
            const val FILTER_ID = "filter_id"

            /**
             * Upper case, unlike most keys here; keys compared as strings are case-sensitive, so
             * "location" would be a different key.
             */
            const val LOCATION = "LOCATION"
            const val DRAWABLE = "drawable"
            const val VENUES = "venues"
            const val PARAMS = "params"
            const val MULTIMEDIA_ID = "multimedia_id"
            const val  SORTED_BY= "sorted_by"

            /**
             * Shares its text with OBJECT, which is not deprecated, so either constant reaches the
             * same entry.
             */
            @Deprecated("")
            const val PLACE = "object"
            const val PLACES = "objects"
            const val PLANER = "planner"
        }
    }

}
