/*
 * Gives 1420 names fixed int id values, one public static final field each, all sharing the upper
 * half 0x7f0b while the lower half climbs by one in declaration order, from 0x0000 at ALT to
 * 0x058b at zoomLayout. Nothing here computes anything or keeps state at run time; other code only
 * reads these fields by name. Each field is a compile-time constant, so the Java compiler copies
 * its literal into every class that names it, and a changed value reaches such a class only when
 * that class is compiled again. Because no two values are equal, any set of these names can serve
 * together as case labels in one switch.
 */
package com.fennolor.colorfit.mandala.coloring.book;

/**
 * Declared final and given only a private constructor, so no other class can extend or instantiate
 * it, and every member is static, so callers read values as R$id.ALT and so on without an
 * instance. The dollar sign is a legal Java identifier character, so the name compiles as written,
 * and every import or qualified reference must spell it the same way, dollar included.
 */
public final class R$id {
  /**
   * First entry, with low half 0x0000, so its decimal value is 0x7f0b0000 = 32523 × 65536 =
   * 2131427328. The high byte 0x7f is below 0x80, so this and every later value stays positive as
   * a Java int. The largest, 0x7f0b058b = 2131428747, is still under Integer.MAX_VALUE of
   * 2147483647, so none of them wraps to a negative number.
   */
  public static final int ALT = 0x7f0b0000;

  public static final int BOTTOM_END = 0x7f0b0001;

  public static final int BOTTOM_START = 0x7f0b0002;

  /**
   * ALT, CTRL, FUNCTION, META, SHIFT and SYM are plain ids in this table, not the KeyEvent
   * meta-state bit masks of the platform. Combining them with | or testing them against a key
   * event's meta state therefore gives no meaningful modifier result.
   */
  public static final int CTRL = 0x7f0b0003;

  public static final int CW270 = 0x7f0b0004;

  public static final int CW90 = 0x7f0b0005;

  public static final int FUNCTION = 0x7f0b0006;

  /**
   * GPHunDongSoulBox, with a capital P, and the ten Gp-prefixed names after it (0x0008 to 0x0011)
   * are separate fields, because Java identifiers are case-sensitive. Its offset 0x0007 sits just
   * before GpColorFit at 0x0008. A reference typed with the other capitalization names a different
   * constant or fails to compile.
   */
  public static final int GPHunDongSoulBox = 0x7f0b0007;

  public static final int GpColorFit = 0x7f0b0008;

  public static final int GpColorJoy = 0x7f0b0009;

  public static final int GpCreativeApps = 0x7f0b000a;

  public static final int GpDrawAPP = 0x7f0b000b;

  public static final int GpIxtafen = 0x7f0b000c;

  public static final int GpFocusApps = 0x7f0b000d;

  public static final int GpHappyColoring = 0x7f0b000e;

  public static final int GpHappyDraw = 0x7f0b000f;

  public static final int GpHydodo = 0x7f0b0010;

  public static final int GpPuzzleGameForFree = 0x7f0b0011;

  /**
   * The six HyprMXAdSize names hold the contiguous offsets 0x0012 to 0x0017. Their values are
   * unrelated to the lowercase hyprmx_ names further down, which begin at 0x0258, so a comparison
   * against one family never matches the other.
   */
  public static final int HyprMXAdSizeBanner = 0x7f0b0012;

  public static final int HyprMXAdSizeLeaderboard = 0x7f0b0013;

  public static final int HyprMXAdSizeMatchView = 0x7f0b0014;

  public static final int HyprMXAdSizeMediumRectangle = 0x7f0b0015;

  public static final int HyprMXAdSizeShort = 0x7f0b0016;

  public static final int HyprMXAdSizeSkyScraper = 0x7f0b0017;

  /**
   * LEADERBOARD at 0x0018 and HyprMXAdSizeLeaderboard at 0x0013 are distinct values despite the
   * shared word, as are MEDIUM at 0x0019 and HyprMXAdSizeMediumRectangle at 0x0015. Comparing
   * against the wrong member of such a pair compiles but silently yields false.
   */
  public static final int LEADERBOARD = 0x7f0b0018;

  public static final int MEDIUM = 0x7f0b0019;

  public static final int META = 0x7f0b001a;

  public static final int MainlandChina = 0x7f0b001b;

  public static final int NO_DEBUG = 0x7f0b001c;

  public static final int PrivatePolicy = 0x7f0b001d;

  public static final int SHIFT = 0x7f0b001e;

  public static final int SHOW_ALL = 0x7f0b001f;

  public static final int SHOW_PATH = 0x7f0b0020;

  public static final int SHOW_PROGRESS = 0x7f0b0021;

  /**
   * STANDARD at offset 0x0022 and lowercase standard at 0x04bd differ only in case, yet they are
   * 0x049b = 1179 positions apart. Using one in place of the other compiles but refers to an
   * unrelated id.
   */
  public static final int STANDARD = 0x7f0b0022;

  public static final int SYM = 0x7f0b0023;

  public static final int TOP_END = 0x7f0b0024;

  public static final int TOP_START = 0x7f0b0025;

  /**
   * TermsOfService, at offset 0x0026 = 38, closes the run of 39 names that begin with an uppercase
   * letter. Every one of those comes before the first lowercase name.
   */
  public static final int TermsOfService = 0x7f0b0026;

  /**
   * The lowercase-initial names start here at offset 0x0027 and continue to the end of the class,
   * 1381 entries in all (0x058b − 0x0027 + 1). Added to the 39 uppercase-initial entries, that
   * accounts for every field.
   */
  public static final int a = 0x7f0b0027;

  public static final int about = 0x7f0b0028;

  public static final int accelerate = 0x7f0b0029;

  public static final int accessibility_action_clickable_span = 0x7f0b002a;

  /**
   * accessibility_custom_action_0 through _31 are 32 entries filling 0x002b to 0x004a, ordered by
   * the text of the suffix rather than its number: 0, 1, 10 to 19, 2, 20 to 29, 3, 30, 31, then 4
   * to 9. The id for suffix n therefore cannot be computed as this value plus n; each must be
   * referenced by name.
   */
  public static final int accessibility_custom_action_0 = 0x7f0b002b;

  public static final int accessibility_custom_action_1 = 0x7f0b002c;

  /**
   * _10 follows _1 directly, at 0x002d, one above _1's 0x002c, because the text "10" sorts right
   * after "1".
   */
  public static final int accessibility_custom_action_10 = 0x7f0b002d;

  public static final int accessibility_custom_action_11 = 0x7f0b002e;

  public static final int accessibility_custom_action_12 = 0x7f0b002f;

  public static final int accessibility_custom_action_13 = 0x7f0b0030;

  public static final int accessibility_custom_action_14 = 0x7f0b0031;

  public static final int accessibility_custom_action_15 = 0x7f0b0032;

  public static final int accessibility_custom_action_16 = 0x7f0b0033;

  public static final int accessibility_custom_action_17 = 0x7f0b0034;

  public static final int accessibility_custom_action_18 = 0x7f0b0035;

  public static final int accessibility_custom_action_19 = 0x7f0b0036;

  /**
   * Worked check of that ordering: _2 is 0x7f0b0037, which is _0's 0x7f0b002b plus 12, not plus 2.
   * The eleven entries _1 and _10 to _19 sit between _0 and _2.
   */
  public static final int accessibility_custom_action_2 = 0x7f0b0037;

  public static final int accessibility_custom_action_20 = 0x7f0b0038;

  public static final int accessibility_custom_action_21 = 0x7f0b0039;

  public static final int accessibility_custom_action_22 = 0x7f0b003a;

  public static final int accessibility_custom_action_23 = 0x7f0b003b;

  public static final int accessibility_custom_action_24 = 0x7f0b003c;

  public static final int accessibility_custom_action_25 = 0x7f0b003d;

  public static final int accessibility_custom_action_26 = 0x7f0b003e;

  public static final int accessibility_custom_action_27 = 0x7f0b003f;

  public static final int accessibility_custom_action_28 = 0x7f0b0040;

  public static final int accessibility_custom_action_29 = 0x7f0b0041;

  /**
   * _3, at 0x0042, lies 11 above _2 because _20 to _29 fill 0x0038 to 0x0041 in between.
   */
  public static final int accessibility_custom_action_3 = 0x7f0b0042;

  public static final int accessibility_custom_action_30 = 0x7f0b0043;

  public static final int accessibility_custom_action_31 = 0x7f0b0044;

  /**
   * _4, at 0x0045, comes right after _31 at 0x0044. From _4 to _9 each step in the suffix raises
   * the offset by exactly one, ending at 0x004a.
   */
  public static final int accessibility_custom_action_4 = 0x7f0b0045;

  public static final int accessibility_custom_action_5 = 0x7f0b0046;

  public static final int accessibility_custom_action_6 = 0x7f0b0047;

  public static final int accessibility_custom_action_7 = 0x7f0b0048;

  public static final int accessibility_custom_action_8 = 0x7f0b0049;

  public static final int accessibility_custom_action_9 = 0x7f0b004a;

  /**
   * action0 at 0x004b has no underscore and stands apart from the action_ family. actionDown,
   * actionDownUp and actionUp follow at 0x004c to 0x004e, and the first action_ name,
   * action_avatar, is at 0x004f.
   */
  public static final int action0 = 0x7f0b004b;

  public static final int actionDown = 0x7f0b004c;

  public static final int actionDownUp = 0x7f0b004d;

  public static final int actionUp = 0x7f0b004e;

  public static final int action_avatar = 0x7f0b004f;

  /**
   * action_bar through action_bar_title occupy 0x0050 to 0x0056. Here the shorter name comes
   * first, just as feedback precedes feedback_close and diamond precedes diamond1 further down.
   */
  public static final int action_bar = 0x7f0b0050;

  public static final int action_bar_activity_content = 0x7f0b0051;

  public static final int action_bar_container = 0x7f0b0052;

  public static final int action_bar_root = 0x7f0b0053;

  public static final int action_bar_spinner = 0x7f0b0054;

  public static final int action_bar_subtitle = 0x7f0b0055;

  public static final int action_bar_title = 0x7f0b0056;

  public static final int action_borders = 0x7f0b0057;

  public static final int action_clear = 0x7f0b0058;

  public static final int action_container = 0x7f0b0059;

  public static final int action_context_bar = 0x7f0b005a;

  public static final int action_copy = 0x7f0b005b;

  public static final int action_delete = 0x7f0b005c;

  public static final int action_divider = 0x7f0b005d;

  public static final int action_done = 0x7f0b005e;

  public static final int action_edit = 0x7f0b005f;

  public static final int action_filter = 0x7f0b0060;

  public static final int action_image = 0x7f0b0061;

  public static final int action_import = 0x7f0b0062;

  public static final int action_logout = 0x7f0b0063;

  public static final int action_menu = 0x7f0b0064;

  public static final int action_menu_divider = 0x7f0b0065;

  public static final int action_menu_presenter = 0x7f0b0066;

  public static final int action_mode_bar = 0x7f0b0067;

  public static final int action_mode_bar_stub = 0x7f0b0068;

  public static final int action_mode_close_button = 0x7f0b0069;

  public static final int action_new = 0x7f0b006a;

  public static final int action_next = 0x7f0b006b;

  public static final int action_redo = 0x7f0b006c;

  public static final int action_save = 0x7f0b006d;

  public static final int action_settings = 0x7f0b006e;

  public static final int action_share = 0x7f0b006f;

  public static final int action_slide = 0x7f0b0070;

  public static final int action_straw = 0x7f0b0071;

  public static final int action_text = 0x7f0b0072;

  public static final int action_undo = 0x7f0b0073;

  public static final int actions = 0x7f0b0074;

  public static final int activity_chooser_view_content = 0x7f0b0075;

  public static final int ad = 0x7f0b0076;

  public static final int ad_control_button = 0x7f0b0077;

  public static final int ad_controls_view = 0x7f0b0078;

  public static final int ad_notification_view = 0x7f0b0079;

  public static final int ad_presenter_view = 0x7f0b007a;

  public static final int ad_view_container = 0x7f0b007b;

  public static final int add = 0x7f0b007c;

  public static final int add_effect = 0x7f0b007d;

  public static final int adjust_height = 0x7f0b007e;

  public static final int adjust_width = 0x7f0b007f;

  /**
   * The al_exo_ names are 42 consecutive entries, from 0x0080 to 0x00a9. al_exo_play at 0x0099,
   * al_exo_pause at 0x0098 and al_exo_play_pause at 0x009a are three separate ids, not one id with
   * combined meaning.
   */
  public static final int al_exo_ad_overlay = 0x7f0b0080;

  public static final int al_exo_artwork = 0x7f0b0081;

  public static final int al_exo_audio_track = 0x7f0b0082;

  public static final int al_exo_basic_controls = 0x7f0b0083;

  public static final int al_exo_bottom_bar = 0x7f0b0084;

  public static final int al_exo_buffering = 0x7f0b0085;

  public static final int al_exo_center_controls = 0x7f0b0086;

  public static final int al_exo_content_frame = 0x7f0b0087;

  public static final int al_exo_controller = 0x7f0b0088;

  public static final int al_exo_controller_placeholder = 0x7f0b0089;

  public static final int al_exo_controls_background = 0x7f0b008a;

  public static final int al_exo_duration = 0x7f0b008b;

  public static final int al_exo_error_message = 0x7f0b008c;

  public static final int al_exo_extra_controls = 0x7f0b008d;

  public static final int al_exo_extra_controls_scroll_view = 0x7f0b008e;

  public static final int al_exo_ffwd = 0x7f0b008f;

  public static final int al_exo_ffwd_with_amount = 0x7f0b0090;

  public static final int al_exo_fullscreen = 0x7f0b0091;

  public static final int al_exo_minimal_controls = 0x7f0b0092;

  public static final int al_exo_minimal_fullscreen = 0x7f0b0093;

  public static final int al_exo_next = 0x7f0b0094;

  public static final int al_exo_overflow_hide = 0x7f0b0095;

  public static final int al_exo_overflow_show = 0x7f0b0096;

  public static final int al_exo_overlay = 0x7f0b0097;

  public static final int al_exo_pause = 0x7f0b0098;

  public static final int al_exo_play = 0x7f0b0099;

  public static final int al_exo_play_pause = 0x7f0b009a;

  public static final int al_exo_playback_speed = 0x7f0b009b;

  public static final int al_exo_position = 0x7f0b009c;

  public static final int al_exo_prev = 0x7f0b009d;

  public static final int al_exo_progress = 0x7f0b009e;

  public static final int al_exo_progress_placeholder = 0x7f0b009f;

  public static final int al_exo_repeat_toggle = 0x7f0b00a0;

  public static final int al_exo_rew = 0x7f0b00a1;

  public static final int al_exo_rew_with_amount = 0x7f0b00a2;

  public static final int al_exo_settings = 0x7f0b00a3;

  public static final int al_exo_shuffle = 0x7f0b00a4;

  public static final int al_exo_shutter = 0x7f0b00a5;

  public static final int al_exo_subtitle = 0x7f0b00a6;

  public static final int al_exo_subtitles = 0x7f0b00a7;

  public static final int al_exo_time = 0x7f0b00a8;

  public static final int al_exo_vr = 0x7f0b00a9;

  public static final int alertTitle = 0x7f0b00aa;

  public static final int aligned = 0x7f0b00ab;

  public static final int all = 0x7f0b00ac;

  public static final int allStates = 0x7f0b00ad;

  public static final int always = 0x7f0b00ae;

  public static final int anchor = 0x7f0b00af;

  public static final int animateColorView = 0x7f0b00b0;

  public static final int animateColorView2 = 0x7f0b00b1;

  public static final int animateToEnd = 0x7f0b00b2;

  public static final int animateToStart = 0x7f0b00b3;

  public static final int animatedSvgView = 0x7f0b00b4;

  public static final int antiClockwise = 0x7f0b00b5;

  public static final int anticipate = 0x7f0b00b6;

  public static final int app_bar = 0x7f0b00b7;

  public static final int app_open_ad_control_button = 0x7f0b00b8;

  public static final int app_open_ad_control_view = 0x7f0b00b9;

  /**
   * The applovin_native_ names are 18 consecutive entries, 0x00ba to 0x00cb.
   * applovin_native_icon_image_view (0x00c3) and applovin_native_icon_view (0x00c4) are neighbours
   * with almost the same name, so the exact spelling decides which id a caller gets.
   */
  public static final int applovin_native_ad_badge_and_title_text_view = 0x7f0b00ba;

  public static final int applovin_native_ad_content_linear_layout = 0x7f0b00bb;

  public static final int applovin_native_ad_view_container = 0x7f0b00bc;

  public static final int applovin_native_advertiser_text_view = 0x7f0b00bd;

  public static final int applovin_native_badge_text_view = 0x7f0b00be;

  public static final int applovin_native_body_text_view = 0x7f0b00bf;

  public static final int applovin_native_cta_button = 0x7f0b00c0;

  public static final int applovin_native_guideline = 0x7f0b00c1;

  public static final int applovin_native_icon_and_text_layout = 0x7f0b00c2;

  public static final int applovin_native_icon_image_view = 0x7f0b00c3;

  public static final int applovin_native_icon_view = 0x7f0b00c4;

  public static final int applovin_native_inner_linear_layout = 0x7f0b00c5;

  public static final int applovin_native_inner_parent_layout = 0x7f0b00c6;

  public static final int applovin_native_leader_icon_and_text_layout = 0x7f0b00c7;

  public static final int applovin_native_media_content_view = 0x7f0b00c8;

  public static final int applovin_native_options_view = 0x7f0b00c9;

  public static final int applovin_native_star_rating_view = 0x7f0b00ca;

  public static final int applovin_native_title_text_view = 0x7f0b00cb;

  public static final int arc = 0x7f0b00cc;

  public static final int art = 0x7f0b00cd;

  public static final int asConfigured = 0x7f0b00ce;

  public static final int async = 0x7f0b00cf;

  public static final int auto = 0x7f0b00d0;

  public static final int autoComplete = 0x7f0b00d1;

  public static final int autoCompleteToEnd = 0x7f0b00d2;

  public static final int autoCompleteToStart = 0x7f0b00d3;

  public static final int automatic = 0x7f0b00d4;

  public static final int avatar = 0x7f0b00d5;

  public static final int b = 0x7f0b00d6;

  public static final int back = 0x7f0b00d7;

  public static final int banner_ad_view_container = 0x7f0b00d8;

  public static final int banner_control_button = 0x7f0b00d9;

  public static final int banner_control_view = 0x7f0b00da;

  public static final int banner_label = 0x7f0b00db;

  public static final int barrier = 0x7f0b00dc;

  public static final int baseline = 0x7f0b00dd;

  public static final int beginOnFirstDraw = 0x7f0b00de;

  public static final int beginning = 0x7f0b00df;

  public static final int bestChoice = 0x7f0b00e0;

  public static final int bevel = 0x7f0b00e1;

  public static final int bg_white = 0x7f0b00e2;

  public static final int black = 0x7f0b00e3;

  public static final int blocking = 0x7f0b00e4;

  public static final int body = 0x7f0b00e5;

  public static final int bottom = 0x7f0b00e6;

  public static final int bottomSheet = 0x7f0b00e7;

  public static final int bottom_mask = 0x7f0b00e8;

  public static final int bounce = 0x7f0b00e9;

  public static final int bounceBoth = 0x7f0b00ea;

  public static final int bounceEnd = 0x7f0b00eb;

  public static final int bounceStart = 0x7f0b00ec;

  public static final int box_count = 0x7f0b00ed;

  public static final int browser_actions_header_text = 0x7f0b00ee;

  public static final int browser_actions_menu_item_icon = 0x7f0b00ef;

  public static final int browser_actions_menu_item_text = 0x7f0b00f0;

  public static final int browser_actions_menu_items = 0x7f0b00f1;

  public static final int browser_actions_menu_view = 0x7f0b00f2;

  public static final int brush = 0x7f0b00f3;

  public static final int brushAdjustPreview = 0x7f0b00f4;

  public static final int btRate = 0x7f0b00f5;

  /**
   * btnBackward at 0x00f6 and btnForward at 0x00f8 are not adjacent, because btnClose at 0x00f7
   * sits between them. The btn-prefixed names run from 0x00f6 to 0x00fc.
   */
  public static final int btnBackward = 0x7f0b00f6;

  public static final int btnClose = 0x7f0b00f7;

  public static final int btnForward = 0x7f0b00f8;

  public static final int btnLayoutBottom = 0x7f0b00f9;

  public static final int btnLayoutTop = 0x7f0b00fa;

  public static final int btnOpenExternal = 0x7f0b00fb;

  public static final int btnRefresh = 0x7f0b00fc;

  public static final int bucketColor = 0x7f0b00fd;

  /**
   * bucketColor at 0x00fd and bucketColor2 at 0x00fe are adjacent. The same pattern, a bare name
   * followed one above by a 2-suffixed twin, holds for animateColorView (0x00b0, 0x00b1), chain
   * (0x0118, 0x0119), paintTool (0x040f, 0x0410), seek_bar (0x047b, 0x047c), select (0x047d,
   * 0x047e) and text (0x04ea, 0x04eb).
   */
  public static final int bucketColor2 = 0x7f0b00fe;

  public static final int butt = 0x7f0b00ff;

  /**
   * The low half crosses from 0x00ff at butt to 0x0100 here without a gap. Only the low 16 bits
   * vary across the class, and they never come near 0xffff, so the shared upper half 0x7f0b is
   * never changed by a carry.
   */
  public static final int button = 0x7f0b0100;

  public static final int buttonPanel = 0x7f0b0101;

  public static final int button_fullscreen_close = 0x7f0b0102;

  public static final int buy = 0x7f0b0103;

  public static final int cache_measures = 0x7f0b0104;

  public static final int callMeasure = 0x7f0b0105;

  public static final int cancel_action = 0x7f0b0106;

  public static final int cancel_button = 0x7f0b0107;

  public static final int card = 0x7f0b0108;

  public static final int carryVelocity = 0x7f0b0109;

  /**
   * cell1 to cell9 are the nine entries 0x010a to 0x0112, in numeric order because single-digit
   * suffixes sort the same as text and as numbers. Here cellN equals 0x7f0b0109 + N, for example
   * cell5 = 0x7f0b010e, but that arithmetic holds only for the range 1 to 9 shown.
   */
  public static final int cell1 = 0x7f0b010a;

  public static final int cell2 = 0x7f0b010b;

  public static final int cell3 = 0x7f0b010c;

  public static final int cell4 = 0x7f0b010d;

  public static final int cell5 = 0x7f0b010e;

  public static final int cell6 = 0x7f0b010f;

  public static final int cell7 = 0x7f0b0110;

  public static final int cell8 = 0x7f0b0111;

  public static final int cell9 = 0x7f0b0112;

  /**
   * center (0x0113), center_horizontal (0x0116) and center_vertical (0x0117) are ids in this
   * table. They have no relation to the platform's Gravity constants such as Gravity.CENTER, which
   * is 17, so they cannot stand in for gravity flags.
   */
  public static final int center = 0x7f0b0113;

  public static final int centerCrop = 0x7f0b0114;

  public static final int centerInside = 0x7f0b0115;

  public static final int center_horizontal = 0x7f0b0116;

  public static final int center_vertical = 0x7f0b0117;

  public static final int chain = 0x7f0b0118;

  public static final int chain2 = 0x7f0b0119;

  public static final int chains = 0x7f0b011a;

  public static final int check_in = 0x7f0b011b;

  public static final int check_in_ad = 0x7f0b011c;

  public static final int checkbox = 0x7f0b011d;

  public static final int checked = 0x7f0b011e;

  /**
   * chip at 0x011f is followed by chip1, chip2 and chip3 at 0x0120 to 0x0122, then chip_group at
   * 0x0123. The bare name is an id of its own, not an alias of chip1.
   */
  public static final int chip = 0x7f0b011f;

  public static final int chip1 = 0x7f0b0120;

  public static final int chip2 = 0x7f0b0121;

  public static final int chip3 = 0x7f0b0122;

  public static final int chip_group = 0x7f0b0123;

  public static final int chronometer = 0x7f0b0124;

  public static final int circle_center = 0x7f0b0125;

  public static final int clear = 0x7f0b0126;

  public static final int clear_text = 0x7f0b0127;

  public static final int clip_horizontal = 0x7f0b0128;

  public static final int clip_vertical = 0x7f0b0129;

  public static final int clockwise = 0x7f0b012a;

  public static final int close = 0x7f0b012b;

  /**
   * Nine closeCard-prefixed names fill 0x012c to 0x0134. closeCardRaiting keeps exactly that
   * spelling, and a reference spelled any other way does not compile against this class.
   */
  public static final int closeCardActionButton = 0x7f0b012c;

  public static final int closeCardActionText = 0x7f0b012d;

  public static final int closeCardIconImageView = 0x7f0b012e;

  public static final int closeCardInfo = 0x7f0b012f;

  public static final int closeCardLayout = 0x7f0b0130;

  public static final int closeCardRaiting = 0x7f0b0131;

  public static final int closeCardTitle = 0x7f0b0132;

  public static final int closeCardVoteCount = 0x7f0b0133;

  public static final int closeCardVotesLayout = 0x7f0b0134;

  public static final int closeView = 0x7f0b0135;

  /**
   * close_button at 0x0136 differs from closeView (0x0135), button_fullscreen_close (0x0102),
   * hyprmx_close_button (0x025d) and mbridge_iv_close (0x0333). Each of these close-named entries
   * has its own value, so a check against one does not match the others.
   */
  public static final int close_button = 0x7f0b0136;

  public static final int close_button_container = 0x7f0b0137;

  public static final int closest = 0x7f0b0138;

  public static final int collapseActionView = 0x7f0b0139;

  public static final int color = 0x7f0b013a;

  public static final int colorAdd = 0x7f0b013b;

  public static final int colorGradient = 0x7f0b013c;

  public static final int colorGrid = 0x7f0b013d;

  public static final int colorSet = 0x7f0b013e;

  public static final int colorSolid = 0x7f0b013f;

  public static final int colorSpectrum = 0x7f0b0140;

  public static final int colorTheme = 0x7f0b0141;

  public static final int color_another = 0x7f0b0142;

  public static final int color_picker = 0x7f0b0143;

  public static final int color_set_container = 0x7f0b0144;

  public static final int color_thumb = 0x7f0b0145;

  /**
   * The ten com_facebook_ names run contiguously from 0x0146 to 0x014f.
   * com_facebook_smart_instructions_0 has a numeric suffix with no _1 beside it; the next entry is
   * com_facebook_smart_instructions_or.
   */
  public static final int com_facebook_body_frame = 0x7f0b0146;

  public static final int com_facebook_button_xout = 0x7f0b0147;

  public static final int com_facebook_device_auth_instructions = 0x7f0b0148;

  public static final int com_facebook_fragment_container = 0x7f0b0149;

  public static final int com_facebook_login_fragment_progress_bar = 0x7f0b014a;

  public static final int com_facebook_smart_instructions_0 = 0x7f0b014b;

  public static final int com_facebook_smart_instructions_or = 0x7f0b014c;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0b014d;

  public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0b014e;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0b014f;

  public static final int conLayout = 0x7f0b0150;

  public static final int confirm_button = 0x7f0b0151;

  public static final int confirmation_code = 0x7f0b0152;

  public static final int constraint = 0x7f0b0153;

  public static final int contact = 0x7f0b0154;

  public static final int container = 0x7f0b0155;

  public static final int container_click_progress = 0x7f0b0156;

  public static final int content = 0x7f0b0157;

  public static final int contentPanel = 0x7f0b0158;

  public static final int contiguous = 0x7f0b0159;

  public static final int continuousVelocity = 0x7f0b015a;

  public static final int coordinator = 0x7f0b015b;

  public static final int cos = 0x7f0b015c;

  public static final int count_down = 0x7f0b015d;

  /**
   * counterclockwise (0x015e), antiClockwise (0x00b5) and dragAnticlockwise (0x0196) are three
   * different values. Likewise clockwise (0x012a), CW90 (0x0005) and dragClockwise (0x0197) are
   * all distinct, so synonyms in the names never imply shared ids.
   */
  public static final int counterclockwise = 0x7f0b015e;

  public static final int cross = 0x7f0b015f;

  public static final int crown = 0x7f0b0160;

  public static final int cta = 0x7f0b0161;

  public static final int currentColor = 0x7f0b0162;

  public static final int currentState = 0x7f0b0163;

  public static final int current_scene = 0x7f0b0164;

  public static final int curve = 0x7f0b0165;

  public static final int custom = 0x7f0b0166;

  public static final int customPanel = 0x7f0b0167;

  public static final int cut = 0x7f0b0168;

  public static final int daily_diamonds = 0x7f0b0169;

  public static final int dark = 0x7f0b016a;

  public static final int date = 0x7f0b016b;

  public static final int date_picker_actions = 0x7f0b016c;

  /**
   * day1 to day5 take 0x016d to 0x0171 in numeric order, so dayN = 0x7f0b016c + N for N from 1 to
   * 5; day3, for instance, is 0x7f0b016f.
   */
  public static final int day1 = 0x7f0b016d;

  public static final int day2 = 0x7f0b016e;

  public static final int day3 = 0x7f0b016f;

  public static final int day4 = 0x7f0b0170;

  public static final int day5 = 0x7f0b0171;

  public static final int decelerate = 0x7f0b0172;

  public static final int decelerateAndComplete = 0x7f0b0173;

  public static final int decor_content_parent = 0x7f0b0174;

  public static final int default_activity_button = 0x7f0b0175;

  public static final int deltaRelative = 0x7f0b0176;

  public static final int dependency_ordering = 0x7f0b0177;

  public static final int design_bottom_sheet = 0x7f0b0178;

  public static final int design_menu_item_action_area = 0x7f0b0179;

  public static final int design_menu_item_action_area_stub = 0x7f0b017a;

  public static final int design_menu_item_text = 0x7f0b017b;

  public static final int design_navigation_view = 0x7f0b017c;

  public static final int detail = 0x7f0b017d;

  public static final int detailImageView = 0x7f0b017e;

  public static final int dialog_button = 0x7f0b017f;

  /**
   * diamond at 0x0180 sits directly before diamond1 to diamond5 at 0x0181 to 0x0185, so diamondN =
   * diamond + N for N from 1 to 5, for example diamond4 = 0x7f0b0184. diamondContainer and
   * diamond_stepper follow at 0x0186 and 0x0187.
   */
  public static final int diamond = 0x7f0b0180;

  public static final int diamond1 = 0x7f0b0181;

  public static final int diamond2 = 0x7f0b0182;

  public static final int diamond3 = 0x7f0b0183;

  public static final int diamond4 = 0x7f0b0184;

  public static final int diamond5 = 0x7f0b0185;

  public static final int diamondContainer = 0x7f0b0186;

  public static final int diamond_stepper = 0x7f0b0187;

  public static final int dimensions = 0x7f0b0188;

  public static final int direct = 0x7f0b0189;

  public static final int disableHome = 0x7f0b018a;

  public static final int disableIntraAutoTransition = 0x7f0b018b;

  public static final int disablePostScroll = 0x7f0b018c;

  public static final int disableScroll = 0x7f0b018d;

  public static final int discount = 0x7f0b018e;

  public static final int discount_container = 0x7f0b018f;

  public static final int discount_line = 0x7f0b0190;

  public static final int disjoint = 0x7f0b0191;

  public static final int display_always = 0x7f0b0192;

  public static final int done = 0x7f0b0193;

  public static final int down = 0x7f0b0194;

  public static final int download_app = 0x7f0b0195;

  public static final int dragAnticlockwise = 0x7f0b0196;

  public static final int dragClockwise = 0x7f0b0197;

  public static final int dragDown = 0x7f0b0198;

  public static final int dragEnd = 0x7f0b0199;

  public static final int dragLeft = 0x7f0b019a;

  public static final int dragRight = 0x7f0b019b;

  public static final int dragStart = 0x7f0b019c;

  public static final int dragUp = 0x7f0b019d;

  public static final int draw = 0x7f0b019e;

  public static final int drawView = 0x7f0b019f;

  public static final int drawer_layout = 0x7f0b01a0;

  public static final int dropdown_menu = 0x7f0b01a1;

  public static final int easeIn = 0x7f0b01a2;

  public static final int easeInOut = 0x7f0b01a3;

  public static final int easeOut = 0x7f0b01a4;

  public static final int east = 0x7f0b01a5;

  public static final int edit_query = 0x7f0b01a6;

  public static final int edit_text = 0x7f0b01a7;

  public static final int effectContainer = 0x7f0b01a8;

  public static final int elastic = 0x7f0b01a9;

  public static final int email_report_tv = 0x7f0b01aa;

  public static final int end = 0x7f0b01ab;

  public static final int endToStart = 0x7f0b01ac;

  public static final int end_padder = 0x7f0b01ad;

  public static final int enterAlways = 0x7f0b01ae;

  public static final int enterAlwaysCollapsed = 0x7f0b01af;

  public static final int eraser = 0x7f0b01b0;

  /**
   * The 36 ew_ names run without interruption from 0x01b1 to 0x01d4. Of these, 24 are ew_policy_
   * entries, from ew_policy_accept at 0x01b6 to ew_policy_submit at 0x01cd.
   */
  public static final int ew_buttons = 0x7f0b01b1;

  public static final int ew_desc = 0x7f0b01b2;

  public static final int ew_exit_confirm_desc = 0x7f0b01b3;

  public static final int ew_exit_confirm_title = 0x7f0b01b4;

  public static final int ew_health_system_title = 0x7f0b01b5;

  public static final int ew_policy_accept = 0x7f0b01b6;

  public static final int ew_policy_auth_exit_img = 0x7f0b01b7;

  public static final int ew_policy_auth_exit_msg = 0x7f0b01b8;

  public static final int ew_policy_back = 0x7f0b01b9;

  public static final int ew_policy_check = 0x7f0b01ba;

  public static final int ew_policy_check_bg = 0x7f0b01bb;

  public static final int ew_policy_check_button = 0x7f0b01bc;

  public static final int ew_policy_check_text = 0x7f0b01bd;

  public static final int ew_policy_close = 0x7f0b01be;

  public static final int ew_policy_content = 0x7f0b01bf;

  public static final int ew_policy_continue = 0x7f0b01c0;

  public static final int ew_policy_disagree = 0x7f0b01c1;

  public static final int ew_policy_exit = 0x7f0b01c2;

  public static final int ew_policy_goto_setting = 0x7f0b01c3;

  public static final int ew_policy_i_know = 0x7f0b01c4;

  public static final int ew_policy_id_card_input = 0x7f0b01c5;

  public static final int ew_policy_img = 0x7f0b01c6;

  public static final int ew_policy_name_input = 0x7f0b01c7;

  public static final int ew_policy_network_error_msg = 0x7f0b01c8;

  public static final int ew_policy_network_error_title = 0x7f0b01c9;

  public static final int ew_policy_private_policy_msg = 0x7f0b01ca;

  public static final int ew_policy_progress_bar = 0x7f0b01cb;

  public static final int ew_policy_school_age_msg = 0x7f0b01cc;

  public static final int ew_policy_submit = 0x7f0b01cd;

  public static final int ew_real_name_auth_desc = 0x7f0b01ce;

  public static final int ew_real_name_auth_id_tip = 0x7f0b01cf;

  public static final int ew_real_name_auth_name_tip = 0x7f0b01d0;

  public static final int ew_real_name_auth_title = 0x7f0b01d1;

  public static final int ew_school_age_desc = 0x7f0b01d2;

  public static final int ew_school_age_title = 0x7f0b01d3;

  public static final int ew_title = 0x7f0b01d4;

  public static final int exitUntilCollapsed = 0x7f0b01d5;

  /**
   * exo_check to exo_track_selection_view are seven entries at 0x01d6 to 0x01dc. None of them
   * shares a name or a value with the al_exo_ block at 0x0080 to 0x00a9, so an id from one set
   * never equals an id from the other.
   */
  public static final int exo_check = 0x7f0b01d6;

  public static final int exo_icon = 0x7f0b01d7;

  public static final int exo_main_text = 0x7f0b01d8;

  public static final int exo_settings_listview = 0x7f0b01d9;

  public static final int exo_sub_text = 0x7f0b01da;

  public static final int exo_text = 0x7f0b01db;

  public static final int exo_track_selection_view = 0x7f0b01dc;

  public static final int expand_activities_button = 0x7f0b01dd;

  public static final int expanded_menu = 0x7f0b01de;

  public static final int fab_label = 0x7f0b01df;

  public static final int facebook = 0x7f0b01e0;

  public static final int fade = 0x7f0b01e1;

  public static final int fade_in = 0x7f0b01e2;

  public static final int fade_in_out = 0x7f0b01e3;

  public static final int fade_out = 0x7f0b01e4;

  /**
   * feedback at 0x01e5 is followed by 51 feedback_-prefixed names, 0x01e6 to 0x0218, with no other
   * name mixed in.
   */
  public static final int feedback = 0x7f0b01e5;

  public static final int feedback_close = 0x7f0b01e6;

  public static final int feedback_contact = 0x7f0b01e7;

  public static final int feedback_contact_input_text = 0x7f0b01e8;

  public static final int feedback_continue = 0x7f0b01e9;

  public static final int feedback_custom_layout = 0x7f0b01ea;

  public static final int feedback_debug_view = 0x7f0b01eb;

  public static final int feedback_division = 0x7f0b01ec;

  public static final int feedback_finish_anim = 0x7f0b01ed;

  public static final int feedback_finish_button = 0x7f0b01ee;

  public static final int feedback_finish_text = 0x7f0b01ef;

  public static final int feedback_finish_title = 0x7f0b01f0;

  public static final int feedback_import = 0x7f0b01f1;

  public static final int feedback_in_app = 0x7f0b01f2;

  public static final int feedback_in_app_hint = 0x7f0b01f3;

  public static final int feedback_indicator = 0x7f0b01f4;

  public static final int feedback_main_layout = 0x7f0b01f5;

  public static final int feedback_page_parent = 0x7f0b01f6;

  public static final int feedback_page_tips = 0x7f0b01f7;

  public static final int feedback_prev = 0x7f0b01f8;

  public static final int feedback_query_order = 0x7f0b01f9;

  /**
   * feedback_query_order_2 at 0x01fa has no _1 partner. The unsuffixed feedback_query_order at
   * 0x01f9 is the other member of the pair.
   */
  public static final int feedback_query_order_2 = 0x7f0b01fa;

  /**
   * feedback_reason_1 to _4 are contiguous at 0x01fb to 0x01fe, so feedback_reason_N = 0x7f0b01fa
   * + N for N from 1 to 4.
   */
  public static final int feedback_reason_1 = 0x7f0b01fb;

  public static final int feedback_reason_2 = 0x7f0b01fc;

  public static final int feedback_reason_3 = 0x7f0b01fd;

  public static final int feedback_reason_4 = 0x7f0b01fe;

  public static final int feedback_recovery_root = 0x7f0b01ff;

  public static final int feedback_recreate = 0x7f0b0200;

  public static final int feedback_root_layout = 0x7f0b0201;

  public static final int feedback_scene = 0x7f0b0202;

  public static final int feedback_scene_button = 0x7f0b0203;

  public static final int feedback_scene_indicator = 0x7f0b0204;

  public static final int feedback_select_layout = 0x7f0b0205;

  /**
   * feedback_shot_card (0x0206) is followed by _1 to _4 at 0x0207 to 0x020a, then by
   * feedback_shot_card_text at 0x020b. The bare name is a fifth id, not a synonym for _1.
   */
  public static final int feedback_shot_card = 0x7f0b0206;

  public static final int feedback_shot_card_1 = 0x7f0b0207;

  public static final int feedback_shot_card_2 = 0x7f0b0208;

  public static final int feedback_shot_card_3 = 0x7f0b0209;

  public static final int feedback_shot_card_4 = 0x7f0b020a;

  public static final int feedback_shot_card_text = 0x7f0b020b;

  public static final int feedback_shot_close = 0x7f0b020c;

  public static final int feedback_shot_image = 0x7f0b020d;

  public static final int feedback_start_anim = 0x7f0b020e;

  public static final int feedback_sub_title = 0x7f0b020f;

  public static final int feedback_submit = 0x7f0b0210;

  public static final int feedback_subtype = 0x7f0b0211;

  public static final int feedback_subtype_button = 0x7f0b0212;

  public static final int feedback_subtype_indicator = 0x7f0b0213;

  public static final int feedback_tips_anim = 0x7f0b0214;

  public static final int feedback_tips_user_input = 0x7f0b0215;

  public static final int feedback_title = 0x7f0b0216;

  public static final int feedback_user_input = 0x7f0b0217;

  public static final int feedback_user_input_text = 0x7f0b0218;

  public static final int fill = 0x7f0b0219;

  public static final int fill_horizontal = 0x7f0b021a;

  public static final int fill_vertical = 0x7f0b021b;

  public static final int filled = 0x7f0b021c;

  public static final int fit = 0x7f0b021d;

  public static final int fitBottomStart = 0x7f0b021e;

  public static final int fitCenter = 0x7f0b021f;

  public static final int fitEnd = 0x7f0b0220;

  public static final int fitStart = 0x7f0b0221;

  public static final int fitToContents = 0x7f0b0222;

  public static final int fitXY = 0x7f0b0223;

  public static final int fixed = 0x7f0b0224;

  public static final int fixed_height = 0x7f0b0225;

  public static final int fixed_width = 0x7f0b0226;

  public static final int flCenter = 0x7f0b0227;

  public static final int flash_toggle = 0x7f0b0228;

  public static final int flip = 0x7f0b0229;

  public static final int floating = 0x7f0b022a;

  public static final int focusCrop = 0x7f0b022b;

  public static final int follow_sns = 0x7f0b022c;

  public static final int forever = 0x7f0b022d;

  public static final int fragment_container_view_tag = 0x7f0b022e;

  public static final int frame = 0x7f0b022f;

  public static final int front = 0x7f0b0230;

  public static final int frost = 0x7f0b0231;

  public static final int fullScreenVideoContainer = 0x7f0b0232;

  public static final int fyber_identifier_image = 0x7f0b0233;

  public static final int fyber_identifier_text = 0x7f0b0234;

  public static final int gallery = 0x7f0b0235;

  public static final int gestureFrame = 0x7f0b0236;

  public static final int ghost_view = 0x7f0b0237;

  public static final int ghost_view_holder = 0x7f0b0238;

  /**
   * gone (0x0239), invisible (0x02d5) and visible (0x0572) are ordinary ids in this table. Their
   * values bear no relation to View.VISIBLE (0), View.INVISIBLE (4) or View.GONE (8), so passing
   * one to setVisibility would not select the matching state.
   */
  public static final int gone = 0x7f0b0239;

  public static final int google_login = 0x7f0b023a;

  public static final int gradient = 0x7f0b023b;

  public static final int graph = 0x7f0b023c;

  public static final int graph_wrap = 0x7f0b023d;

  public static final int grid = 0x7f0b023e;

  /**
   * group1 to group3 are 0x023f to 0x0241, followed by group_divider and
   * group_layouttransition_backup at 0x0242 and 0x0243. groups, the plural, is at 0x0245,
   * separated from them by grouping at 0x0244.
   */
  public static final int group1 = 0x7f0b023f;

  public static final int group2 = 0x7f0b0240;

  public static final int group3 = 0x7f0b0241;

  public static final int group_divider = 0x7f0b0242;

  public static final int group_layouttransition_backup = 0x7f0b0243;

  public static final int grouping = 0x7f0b0244;

  public static final int groups = 0x7f0b0245;

  public static final int guideline = 0x7f0b0246;

  public static final int hand_animation = 0x7f0b0247;

  public static final int hard = 0x7f0b0248;

  public static final int headerContainer = 0x7f0b0249;

  public static final int header_fragment = 0x7f0b024a;

  public static final int header_title = 0x7f0b024b;

  public static final int headline = 0x7f0b024c;

  public static final int help = 0x7f0b024d;

  public static final int help_click = 0x7f0b024e;

  public static final int help_slide = 0x7f0b024f;

  public static final int hideClickView = 0x7f0b0250;

  public static final int hideable = 0x7f0b0251;

  public static final int home = 0x7f0b0252;

  public static final int homeAsUp = 0x7f0b0253;

  public static final int honorRequest = 0x7f0b0254;

  public static final int horizontal_only = 0x7f0b0255;

  public static final int htmlCloseCardContainer = 0x7f0b0256;

  public static final int hue = 0x7f0b0257;

  /**
   * The lowercase hyprmx_ block is 53 entries, from 0x0258 to 0x028c. It contains near-twins with
   * different values: hyprmx_title (0x0281), hyprmx_titleView (0x0282) and hyprmx_title_textview
   * (0x0284), and hyprmx_webview (0x028c) alongside hyprmx_primary_web_view (0x0279).
   */
  public static final int hyprmx_border = 0x7f0b0258;

  public static final int hyprmx_browser_footer = 0x7f0b0259;

  public static final int hyprmx_browser_header = 0x7f0b025a;

  public static final int hyprmx_browser_layout = 0x7f0b025b;

  public static final int hyprmx_browser_title = 0x7f0b025c;

  public static final int hyprmx_close_button = 0x7f0b025d;

  public static final int hyprmx_countdown = 0x7f0b025e;

  public static final int hyprmx_custom_close = 0x7f0b025f;

  public static final int hyprmx_editText = 0x7f0b0260;

  public static final int hyprmx_errorView = 0x7f0b0261;

  public static final int hyprmx_finish = 0x7f0b0262;

  public static final int hyprmx_finish_chevron = 0x7f0b0263;

  public static final int hyprmx_finish_container = 0x7f0b0264;

  public static final int hyprmx_footer = 0x7f0b0265;

  public static final int hyprmx_footer_fragment = 0x7f0b0266;

  public static final int hyprmx_footer_text = 0x7f0b0267;

  public static final int hyprmx_form_container = 0x7f0b0268;

  public static final int hyprmx_full_screen_video_container = 0x7f0b0269;

  public static final int hyprmx_header = 0x7f0b026a;

  public static final int hyprmx_image_icon_1 = 0x7f0b026b;

  public static final int hyprmx_image_icon_2 = 0x7f0b026c;

  public static final int hyprmx_info_background = 0x7f0b026d;

  public static final int hyprmx_info_container = 0x7f0b026e;

  public static final int hyprmx_learn_more_button = 0x7f0b026f;

  public static final int hyprmx_navigate_back = 0x7f0b0270;

  public static final int hyprmx_navigate_forward = 0x7f0b0271;

  public static final int hyprmx_navigation_view = 0x7f0b0272;

  public static final int hyprmx_next = 0x7f0b0273;

  public static final int hyprmx_next_chevron = 0x7f0b0274;

  public static final int hyprmx_next_container = 0x7f0b0275;

  public static final int hyprmx_no_ad_title = 0x7f0b0276;

  public static final int hyprmx_offer_container = 0x7f0b0277;

  public static final int hyprmx_page_count = 0x7f0b0278;

  public static final int hyprmx_primary_web_view = 0x7f0b0279;

  public static final int hyprmx_progress = 0x7f0b027a;

  public static final int hyprmx_progress_spinner = 0x7f0b027b;

  public static final int hyprmx_root_layout = 0x7f0b027c;

  public static final int hyprmx_scroller = 0x7f0b027d;

  public static final int hyprmx_share_sheet = 0x7f0b027e;

  public static final int hyprmx_skip_controller = 0x7f0b027f;

  public static final int hyprmx_submit_button = 0x7f0b0280;

  public static final int hyprmx_title = 0x7f0b0281;

  public static final int hyprmx_titleView = 0x7f0b0282;

  public static final int hyprmx_title_background = 0x7f0b0283;

  public static final int hyprmx_title_textview = 0x7f0b0284;

  public static final int hyprmx_title_transition = 0x7f0b0285;

  /**
   * The four hyprmx_video_controller_ names take 0x0286 to 0x0289, ending directly before
   * hyprmx_video_view at 0x028a.
   */
  public static final int hyprmx_video_controller_close_button = 0x7f0b0286;

  public static final int hyprmx_video_controller_countdown_view = 0x7f0b0287;

  public static final int hyprmx_video_controller_logo_imageview = 0x7f0b0288;

  public static final int hyprmx_video_controller_root_view = 0x7f0b0289;

  public static final int hyprmx_video_view = 0x7f0b028a;

  public static final int hyprmx_webtraffic = 0x7f0b028b;

  public static final int hyprmx_webview = 0x7f0b028c;

  /**
   * The 30 ia_ names fill 0x028d to 0x02aa. Two pairs differ only by a trailing _new:
   * ia_iv_mute_button (0x029c) and ia_iv_mute_button_new (0x029d), and ia_video_progressbar
   * (0x02a9) and ia_video_progressbar_new (0x02aa). Each member of a pair is a separate id.
   */
  public static final int ia_ad_content = 0x7f0b028d;

  public static final int ia_b_end_card_call_to_action = 0x7f0b028e;

  public static final int ia_buffering_overlay = 0x7f0b028f;

  public static final int ia_click_overlay = 0x7f0b0290;

  public static final int ia_clickable_close_button = 0x7f0b0291;

  public static final int ia_close_button_background_item = 0x7f0b0292;

  public static final int ia_cta_container = 0x7f0b0293;

  public static final int ia_default_endcard_video_overlay = 0x7f0b0294;

  public static final int ia_endcard_tv_app_info_button = 0x7f0b0295;

  public static final int ia_endcard_video_overlay = 0x7f0b0296;

  public static final int ia_fl_close_button = 0x7f0b0297;

  public static final int ia_identifier_overlay = 0x7f0b0298;

  public static final int ia_iv_close_button = 0x7f0b0299;

  public static final int ia_iv_expand_collapse_button = 0x7f0b029a;

  public static final int ia_iv_last_frame = 0x7f0b029b;

  public static final int ia_iv_mute_button = 0x7f0b029c;

  public static final int ia_iv_mute_button_new = 0x7f0b029d;

  public static final int ia_iv_play_button = 0x7f0b029e;

  public static final int ia_iv_skip = 0x7f0b029f;

  public static final int ia_paused_video_overlay = 0x7f0b02a0;

  public static final int ia_texture_view_host = 0x7f0b02a1;

  public static final int ia_tv_app_info_button = 0x7f0b02a2;

  public static final int ia_tv_call_to_action = 0x7f0b02a3;

  public static final int ia_tv_close_button = 0x7f0b02a4;

  public static final int ia_tv_remaining_time = 0x7f0b02a5;

  public static final int ia_tv_skip = 0x7f0b02a6;

  public static final int ia_tv_skip_left = 0x7f0b02a7;

  public static final int ia_video_controls_overlay = 0x7f0b02a8;

  public static final int ia_video_progressbar = 0x7f0b02a9;

  public static final int ia_video_progressbar_new = 0x7f0b02aa;

  public static final int ic_context_icon = 0x7f0b02ab;

  public static final int icon = 0x7f0b02ac;

  public static final int icon_group = 0x7f0b02ad;

  public static final int icon_only = 0x7f0b02ae;

  public static final int ifRoom = 0x7f0b02af;

  public static final int ignore = 0x7f0b02b0;

  public static final int ignoreRequest = 0x7f0b02b1;

  public static final int im = 0x7f0b02b2;

  /**
   * image (0x02b3), imageView (0x02b6), image_view (0x02b7) and ivImage (0x02dc) are four
   * unrelated values. imageView and image_view are adjacent and differ only by an underscore and a
   * capital letter.
   */
  public static final int image = 0x7f0b02b3;

  public static final int imageAllTime = 0x7f0b02b4;

  public static final int imageInitTime = 0x7f0b02b5;

  public static final int imageView = 0x7f0b02b6;

  public static final int image_view = 0x7f0b02b7;

  public static final int image_view_crop = 0x7f0b02b8;

  public static final int image_view_logo = 0x7f0b02b9;

  public static final int image_view_state_aspect_ratio = 0x7f0b02ba;

  public static final int image_view_state_rotate = 0x7f0b02bb;

  public static final int image_view_state_scale = 0x7f0b02bc;

  public static final int immediateStop = 0x7f0b02bd;

  public static final int included = 0x7f0b02be;

  public static final int indicator1 = 0x7f0b02bf;

  public static final int indicator2 = 0x7f0b02c0;

  public static final int info = 0x7f0b02c1;

  public static final int inline = 0x7f0b02c2;

  public static final int inn_texture_view = 0x7f0b02c3;

  /**
   * Nine inneractive_ names occupy 0x02c4 to 0x02cc. The four inneractive_vast_endcard_ entries
   * take 0x02c4 to 0x02c7, and the five inneractive_webview_ entries take 0x02c8 to 0x02cc.
   */
  public static final int inneractive_vast_endcard_gif = 0x7f0b02c4;

  public static final int inneractive_vast_endcard_html = 0x7f0b02c5;

  public static final int inneractive_vast_endcard_iframe = 0x7f0b02c6;

  public static final int inneractive_vast_endcard_static = 0x7f0b02c7;

  public static final int inneractive_webview_internal_browser = 0x7f0b02c8;

  public static final int inneractive_webview_mraid = 0x7f0b02c9;

  public static final int inneractive_webview_report_ad = 0x7f0b02ca;

  public static final int inneractive_webview_vast_endcard = 0x7f0b02cb;

  public static final int inneractive_webview_vast_vpaid = 0x7f0b02cc;

  public static final int instagram = 0x7f0b02cd;

  public static final int inter_container = 0x7f0b02ce;

  public static final int interceptLayout = 0x7f0b02cf;

  public static final int interceptRelativeLayout = 0x7f0b02d0;

  public static final int internal_store_content = 0x7f0b02d1;

  public static final int interstitial_control_button = 0x7f0b02d2;

  public static final int interstitial_control_view = 0x7f0b02d3;

  public static final int inverse = 0x7f0b02d4;

  public static final int invisible = 0x7f0b02d5;

  public static final int inward = 0x7f0b02d6;

  public static final int italic = 0x7f0b02d7;

  public static final int item = 0x7f0b02d8;

  public static final int item_touch_helper_previous_elevation = 0x7f0b02d9;

  public static final int ivClose = 0x7f0b02da;

  public static final int ivHand = 0x7f0b02db;

  public static final int ivImage = 0x7f0b02dc;

  public static final int jumpToEnd = 0x7f0b02dd;

  public static final int jumpToStart = 0x7f0b02de;

  public static final int keep_watching_button = 0x7f0b02df;

  public static final int labeled = 0x7f0b02e0;

  public static final int large = 0x7f0b02e1;

  public static final int layout = 0x7f0b02e2;

  public static final int layout_aspect_ratio = 0x7f0b02e3;

  public static final int layout_rotate_wheel = 0x7f0b02e4;

  public static final int layout_scale_wheel = 0x7f0b02e5;

  public static final int left = 0x7f0b02e6;

  public static final int leftToRight = 0x7f0b02e7;

  public static final int legacy = 0x7f0b02e8;

  public static final int light = 0x7f0b02e9;

  /**
   * line1 (0x02ea) is followed directly by line3 (0x02eb). There is no line2, so line3 is line1 +
   * 1, not line1 + 2.
   */
  public static final int line1 = 0x7f0b02ea;

  public static final int line3 = 0x7f0b02eb;

  public static final int linear = 0x7f0b02ec;

  public static final int linear_count_down = 0x7f0b02ed;

  public static final int listMode = 0x7f0b02ee;

  public static final int listView = 0x7f0b02ef;

  public static final int list_item = 0x7f0b02f0;

  public static final int lock = 0x7f0b02f1;

  public static final int login_button = 0x7f0b02f2;

  public static final int logo = 0x7f0b02f3;

  public static final int manual = 0x7f0b02f4;

  public static final int marquee = 0x7f0b02f5;

  public static final int mask = 0x7f0b02f6;

  public static final int masked = 0x7f0b02f7;

  public static final int match_constraint = 0x7f0b02f8;

  /**
   * match_parent (0x02f9) and wrap_content (0x0581) are ids here, not the layout sizes
   * ViewGroup.LayoutParams.MATCH_PARENT (−1) and WRAP_CONTENT (−2). Every value in this class is
   * positive, so it can never equal either of those.
   */
  public static final int match_parent = 0x7f0b02f9;

  /**
   * The 19 material_ names fill 0x02fa to 0x030c. Six of them are material_timepicker_ entries, at
   * 0x0306 to 0x030b.
   */
  public static final int material_clock_display = 0x7f0b02fa;

  public static final int material_clock_face = 0x7f0b02fb;

  public static final int material_clock_hand = 0x7f0b02fc;

  public static final int material_clock_period_am_button = 0x7f0b02fd;

  public static final int material_clock_period_pm_button = 0x7f0b02fe;

  public static final int material_clock_period_toggle = 0x7f0b02ff;

  public static final int material_hour_text_input = 0x7f0b0300;

  public static final int material_hour_tv = 0x7f0b0301;

  public static final int material_label = 0x7f0b0302;

  public static final int material_minute_text_input = 0x7f0b0303;

  public static final int material_minute_tv = 0x7f0b0304;

  public static final int material_textinput_timepicker = 0x7f0b0305;

  public static final int material_timepicker_cancel_button = 0x7f0b0306;

  public static final int material_timepicker_container = 0x7f0b0307;

  public static final int material_timepicker_edit_text = 0x7f0b0308;

  public static final int material_timepicker_mode_button = 0x7f0b0309;

  public static final int material_timepicker_ok_button = 0x7f0b030a;

  public static final int material_timepicker_view = 0x7f0b030b;

  public static final int material_value_index = 0x7f0b030c;

  /**
   * The mbridge names form the largest prefix group in the class. The three camelCase entries
   * mbridgeAttached, mbridgeClicked and mbridgeDetached sit at 0x030d to 0x030f, and 156 mbridge_
   * entries follow up to 0x03ab, for 159 in all.
   */
  public static final int mbridgeAttached = 0x7f0b030d;

  public static final int mbridgeClicked = 0x7f0b030e;

  public static final int mbridgeDetached = 0x7f0b030f;

  public static final int mbridge_animation_click_view = 0x7f0b0310;

  public static final int mbridge_bottom_finger_bg = 0x7f0b0311;

  public static final int mbridge_bottom_icon_iv = 0x7f0b0312;

  public static final int mbridge_bottom_item_rl = 0x7f0b0313;

  public static final int mbridge_bottom_iv = 0x7f0b0314;

  public static final int mbridge_bottom_play_bg = 0x7f0b0315;

  public static final int mbridge_bottom_ration = 0x7f0b0316;

  public static final int mbridge_bottom_title_tv = 0x7f0b0317;

  public static final int mbridge_bt_container = 0x7f0b0318;

  public static final int mbridge_bt_container_root = 0x7f0b0319;

  public static final int mbridge_center_view = 0x7f0b031a;

  public static final int mbridge_choice_frl = 0x7f0b031b;

  public static final int mbridge_choice_one_countdown_tv = 0x7f0b031c;

  public static final int mbridge_cta_layout = 0x7f0b031d;

  public static final int mbridge_ec_layout_center = 0x7f0b031e;

  public static final int mbridge_ec_layout_top = 0x7f0b031f;

  public static final int mbridge_full_animation_content = 0x7f0b0320;

  public static final int mbridge_full_animation_player = 0x7f0b0321;

  public static final int mbridge_full_iv_close = 0x7f0b0322;

  public static final int mbridge_full_pb_loading = 0x7f0b0323;

  public static final int mbridge_full_player_parent = 0x7f0b0324;

  public static final int mbridge_full_rl_close = 0x7f0b0325;

  public static final int mbridge_full_rl_playcontainer = 0x7f0b0326;

  public static final int mbridge_full_tv_display_content = 0x7f0b0327;

  public static final int mbridge_full_tv_display_description = 0x7f0b0328;

  public static final int mbridge_full_tv_display_icon = 0x7f0b0329;

  public static final int mbridge_full_tv_display_title = 0x7f0b032a;

  public static final int mbridge_full_tv_feeds_star = 0x7f0b032b;

  public static final int mbridge_full_tv_install = 0x7f0b032c;

  public static final int mbridge_interstitial_iv_close = 0x7f0b032d;

  public static final int mbridge_interstitial_pb = 0x7f0b032e;

  public static final int mbridge_interstitial_wv = 0x7f0b032f;

  public static final int mbridge_iv_adbanner = 0x7f0b0330;

  public static final int mbridge_iv_adbanner_bg = 0x7f0b0331;

  public static final int mbridge_iv_appicon = 0x7f0b0332;

  public static final int mbridge_iv_close = 0x7f0b0333;

  public static final int mbridge_iv_flag = 0x7f0b0334;

  public static final int mbridge_iv_icon = 0x7f0b0335;

  public static final int mbridge_iv_iconbg = 0x7f0b0336;

  public static final int mbridge_iv_link = 0x7f0b0337;

  public static final int mbridge_iv_logo = 0x7f0b0338;

  public static final int mbridge_iv_pause = 0x7f0b0339;

  public static final int mbridge_iv_play = 0x7f0b033a;

  public static final int mbridge_iv_playend_pic = 0x7f0b033b;

  public static final int mbridge_iv_sound = 0x7f0b033c;

  public static final int mbridge_iv_sound_animation = 0x7f0b033d;

  public static final int mbridge_iv_vastclose = 0x7f0b033e;

  public static final int mbridge_iv_vastok = 0x7f0b033f;

  public static final int mbridge_layout_bottomLayout = 0x7f0b0340;

  public static final int mbridge_ll_loading = 0x7f0b0341;

  public static final int mbridge_ll_playerview_container = 0x7f0b0342;

  public static final int mbridge_lv_desc_tv = 0x7f0b0343;

  public static final int mbridge_lv_icon_iv = 0x7f0b0344;

  public static final int mbridge_lv_item_rl = 0x7f0b0345;

  public static final int mbridge_lv_iv = 0x7f0b0346;

  public static final int mbridge_lv_iv_bg = 0x7f0b0347;

  public static final int mbridge_lv_iv_burl = 0x7f0b0348;

  public static final int mbridge_lv_iv_cover = 0x7f0b0349;

  public static final int mbridge_lv_sv_starlevel = 0x7f0b034a;

  public static final int mbridge_lv_title_tv = 0x7f0b034b;

  public static final int mbridge_lv_tv_install = 0x7f0b034c;

  public static final int mbridge_more_offer_ll_item = 0x7f0b034d;

  public static final int mbridge_moreoffer_hls = 0x7f0b034e;

  public static final int mbridge_my_big_img = 0x7f0b034f;

  public static final int mbridge_native_ec_controller = 0x7f0b0350;

  public static final int mbridge_native_ec_layer_layout = 0x7f0b0351;

  public static final int mbridge_native_ec_layout = 0x7f0b0352;

  public static final int mbridge_native_endcard_feed_btn = 0x7f0b0353;

  public static final int mbridge_native_order_camp_controller = 0x7f0b0354;

  public static final int mbridge_native_order_camp_feed_btn = 0x7f0b0355;

  public static final int mbridge_native_pb = 0x7f0b0356;

  public static final int mbridge_native_rl_root = 0x7f0b0357;

  public static final int mbridge_nativex_webview_layout = 0x7f0b0358;

  public static final int mbridge_nativex_webview_layout_webview = 0x7f0b0359;

  public static final int mbridge_order_view_h_lv = 0x7f0b035a;

  public static final int mbridge_order_view_iv_close = 0x7f0b035b;

  public static final int mbridge_order_view_lv = 0x7f0b035c;

  public static final int mbridge_order_viewed_tv = 0x7f0b035d;

  public static final int mbridge_playercommon_ll_loading = 0x7f0b035e;

  public static final int mbridge_playercommon_ll_sur_container = 0x7f0b035f;

  public static final int mbridge_playercommon_rl_root = 0x7f0b0360;

  /**
   * mbridge_progress (0x0361), mbridge_progressBar (0x0362) and mbridge_progressBar1 (0x0363) are
   * three ids in a row. The 1-suffixed one has no 2 beside it.
   */
  public static final int mbridge_progress = 0x7f0b0361;

  public static final int mbridge_progressBar = 0x7f0b0362;

  public static final int mbridge_progressBar1 = 0x7f0b0363;

  public static final int mbridge_reward_bottom_widget = 0x7f0b0364;

  public static final int mbridge_reward_choice_one_like_iv = 0x7f0b0365;

  public static final int mbridge_reward_click_tv = 0x7f0b0366;

  public static final int mbridge_reward_cta_layout = 0x7f0b0367;

  public static final int mbridge_reward_desc_tv = 0x7f0b0368;

  public static final int mbridge_reward_end_card_item_iv = 0x7f0b0369;

  public static final int mbridge_reward_end_card_item_title_tv = 0x7f0b036a;

  public static final int mbridge_reward_end_card_like_tv = 0x7f0b036b;

  public static final int mbridge_reward_end_card_more_offer_rl = 0x7f0b036c;

  public static final int mbridge_reward_end_card_offer_title_rl = 0x7f0b036d;

  public static final int mbridge_reward_icon_riv = 0x7f0b036e;

  public static final int mbridge_reward_logo_iv = 0x7f0b036f;

  public static final int mbridge_reward_popview = 0x7f0b0370;

  public static final int mbridge_reward_root_container = 0x7f0b0371;

  public static final int mbridge_reward_segment_progressbar = 0x7f0b0372;

  public static final int mbridge_reward_stars_mllv = 0x7f0b0373;

  public static final int mbridge_reward_title_tv = 0x7f0b0374;

  public static final int mbridge_rl_content = 0x7f0b0375;

  public static final int mbridge_rl_mediaview_root = 0x7f0b0376;

  public static final int mbridge_rl_playing_close = 0x7f0b0377;

  public static final int mbridge_sound_switch = 0x7f0b0378;

  public static final int mbridge_sv_starlevel = 0x7f0b0379;

  public static final int mbridge_tag_icon = 0x7f0b037a;

  public static final int mbridge_tag_title = 0x7f0b037b;

  public static final int mbridge_temp_container = 0x7f0b037c;

  public static final int mbridge_textView = 0x7f0b037d;

  public static final int mbridge_text_layout = 0x7f0b037e;

  public static final int mbridge_textureview = 0x7f0b037f;

  public static final int mbridge_title_layout = 0x7f0b0380;

  public static final int mbridge_top_control = 0x7f0b0381;

  public static final int mbridge_top_finger_bg = 0x7f0b0382;

  public static final int mbridge_top_icon_iv = 0x7f0b0383;

  public static final int mbridge_top_item_rl = 0x7f0b0384;

  public static final int mbridge_top_iv = 0x7f0b0385;

  public static final int mbridge_top_play_bg = 0x7f0b0386;

  public static final int mbridge_top_ration = 0x7f0b0387;

  public static final int mbridge_top_title_tv = 0x7f0b0388;

  public static final int mbridge_tv_appdesc = 0x7f0b0389;

  public static final int mbridge_tv_apptitle = 0x7f0b038a;

  public static final int mbridge_tv_count = 0x7f0b038b;

  public static final int mbridge_tv_cta = 0x7f0b038c;

  public static final int mbridge_tv_desc = 0x7f0b038d;

  public static final int mbridge_tv_install = 0x7f0b038e;

  public static final int mbridge_tv_number = 0x7f0b038f;

  public static final int mbridge_tv_number_layout = 0x7f0b0390;

  public static final int mbridge_tv_reward_status = 0x7f0b0391;

  public static final int mbridge_tv_title = 0x7f0b0392;

  public static final int mbridge_tv_vasttag = 0x7f0b0393;

  public static final int mbridge_tv_vasttitle = 0x7f0b0394;

  public static final int mbridge_vec_btn = 0x7f0b0395;

  public static final int mbridge_vec_iv_close = 0x7f0b0396;

  public static final int mbridge_vec_iv_icon = 0x7f0b0397;

  public static final int mbridge_vec_tv_desc = 0x7f0b0398;

  public static final int mbridge_vec_tv_title = 0x7f0b0399;

  public static final int mbridge_vfpv = 0x7f0b039a;

  public static final int mbridge_vfpv_fl = 0x7f0b039b;

  /**
   * The six mbridge_video_common_alertview_ names take 0x039c to 0x03a1, in the same order as
   * their suffixes read: cancel_button, confirm_button, contentview, contentview_scrollview,
   * private_action_button, titleview.
   */
  public static final int mbridge_video_common_alertview_cancel_button = 0x7f0b039c;

  public static final int mbridge_video_common_alertview_confirm_button = 0x7f0b039d;

  public static final int mbridge_video_common_alertview_contentview = 0x7f0b039e;

  public static final int mbridge_video_common_alertview_contentview_scrollview = 0x7f0b039f;

  public static final int mbridge_video_common_alertview_private_action_button = 0x7f0b03a0;

  public static final int mbridge_video_common_alertview_titleview = 0x7f0b03a1;

  public static final int mbridge_video_progress_bar = 0x7f0b03a2;

  /**
   * The four mbridge_video_templete_ names, 0x03a3 to 0x03a6, use the spelling templete, and a
   * reference must match it exactly to compile.
   */
  public static final int mbridge_video_templete_container = 0x7f0b03a3;

  public static final int mbridge_video_templete_progressbar = 0x7f0b03a4;

  public static final int mbridge_video_templete_videoview = 0x7f0b03a5;

  public static final int mbridge_video_templete_webview_parent = 0x7f0b03a6;

  public static final int mbridge_videoview_bg = 0x7f0b03a7;

  public static final int mbridge_view_cover = 0x7f0b03a8;

  public static final int mbridge_viewgroup_ctaroot = 0x7f0b03a9;

  public static final int mbridge_windwv_close = 0x7f0b03aa;

  public static final int mbridge_windwv_content_rl = 0x7f0b03ab;

  public static final int media_actions = 0x7f0b03ac;

  public static final int media_view = 0x7f0b03ad;

  public static final int menu_crop = 0x7f0b03ae;

  public static final int menu_loader = 0x7f0b03af;

  public static final int message = 0x7f0b03b0;

  public static final int middle = 0x7f0b03b1;

  public static final int mini = 0x7f0b03b2;

  public static final int miter = 0x7f0b03b3;

  public static final int mode_in = 0x7f0b03b4;

  public static final int mode_out = 0x7f0b03b5;

  public static final int month_grid = 0x7f0b03b6;

  public static final int month_navigation_bar = 0x7f0b03b7;

  public static final int month_navigation_fragment_toggle = 0x7f0b03b8;

  public static final int month_navigation_next = 0x7f0b03b9;

  public static final int month_navigation_previous = 0x7f0b03ba;

  public static final int month_title = 0x7f0b03bb;

  public static final int motion_base = 0x7f0b03bc;

  /**
   * mraidCloseButton (0x03bd) is camelCase, while the three mraid_ names after it (0x03be to
   * 0x03c0) use underscores. Both styles sit side by side, so a name's style is no guide to where
   * it or its neighbours fall.
   */
  public static final int mraidCloseButton = 0x7f0b03bd;

  public static final int mraid_ad_view = 0x7f0b03be;

  public static final int mraid_close_indicator = 0x7f0b03bf;

  public static final int mraid_video_view = 0x7f0b03c0;

  public static final int mrec_ad_view_container = 0x7f0b03c1;

  public static final int mrec_control_button = 0x7f0b03c2;

  public static final int mrec_control_view = 0x7f0b03c3;

  /**
   * The 23 mtrl_ names fill 0x03c4 to 0x03da. mtrl_calendar_ covers 0x03c5 to 0x03cc, eight
   * entries, and mtrl_picker_ covers 0x03d1 to 0x03d9, nine entries.
   */
  public static final int mtrl_anchor_parent = 0x7f0b03c4;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0b03c5;

  public static final int mtrl_calendar_days_of_week = 0x7f0b03c6;

  public static final int mtrl_calendar_frame = 0x7f0b03c7;

  public static final int mtrl_calendar_main_pane = 0x7f0b03c8;

  public static final int mtrl_calendar_months = 0x7f0b03c9;

  public static final int mtrl_calendar_selection_frame = 0x7f0b03ca;

  public static final int mtrl_calendar_text_input_frame = 0x7f0b03cb;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0b03cc;

  public static final int mtrl_card_checked_layer_id = 0x7f0b03cd;

  public static final int mtrl_child_content_container = 0x7f0b03ce;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0b03cf;

  public static final int mtrl_motion_snapshot_view = 0x7f0b03d0;

  public static final int mtrl_picker_fullscreen = 0x7f0b03d1;

  public static final int mtrl_picker_header = 0x7f0b03d2;

  public static final int mtrl_picker_header_selection_text = 0x7f0b03d3;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0b03d4;

  public static final int mtrl_picker_header_toggle = 0x7f0b03d5;

  public static final int mtrl_picker_text_input_date = 0x7f0b03d6;

  public static final int mtrl_picker_text_input_range_end = 0x7f0b03d7;

  public static final int mtrl_picker_text_input_range_start = 0x7f0b03d8;

  public static final int mtrl_picker_title_text = 0x7f0b03d9;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0b03da;

  public static final int multiply = 0x7f0b03db;

  public static final int muteView = 0x7f0b03dc;

  public static final int mywork = 0x7f0b03dd;

  public static final int name = 0x7f0b03de;

  public static final int native_ad_background = 0x7f0b03df;

  public static final int native_ad_brief = 0x7f0b03e0;

  public static final int native_ad_button = 0x7f0b03e1;

  public static final int native_ad_image = 0x7f0b03e2;

  public static final int native_ad_title = 0x7f0b03e3;

  public static final int native_ad_view_container = 0x7f0b03e4;

  public static final int native_banner_switch = 0x7f0b03e5;

  /**
   * Control button and view pairs recur with distinct values, and in each pair the button is one
   * below its view: app_open_ad_ (0x00b8, 0x00b9), banner_ (0x00d9, 0x00da), interstitial_
   * (0x02d2, 0x02d3), mrec_ (0x03c2, 0x03c3), native_ (0x03e6, 0x03e7), rewarded_ (0x0442, 0x0443)
   * and rewarded_interstitial_ (0x0444, 0x0445).
   */
  public static final int native_control_button = 0x7f0b03e6;

  public static final int native_control_view = 0x7f0b03e7;

  public static final int native_mrec_switch = 0x7f0b03e8;

  public static final int nav_view = 0x7f0b03e9;

  public static final int navigation_bar_item_icon_view = 0x7f0b03ea;

  public static final int navigation_bar_item_labels_group = 0x7f0b03eb;

  public static final int navigation_bar_item_large_label_view = 0x7f0b03ec;

  public static final int navigation_bar_item_small_label_view = 0x7f0b03ed;

  public static final int navigation_header_container = 0x7f0b03ee;

  /**
   * never (0x03ef), never_display (0x03f2), always (0x00ae) and display_always (0x0192) are four
   * separate ids. The compound forms are not derived from the bare words by any offset.
   */
  public static final int never = 0x7f0b03ef;

  public static final int neverCompleteToEnd = 0x7f0b03f0;

  public static final int neverCompleteToStart = 0x7f0b03f1;

  public static final int never_display = 0x7f0b03f2;

  /**
   * new is a reserved keyword in Java and cannot be a field name, so this entry carries a trailing
   * underscore. References must use new_; its value 0x03f3 sits between never_display (0x03f2) and
   * noScroll (0x03f4).
   */
  public static final int new_ = 0x7f0b03f3;

  public static final int noScroll = 0x7f0b03f4;

  public static final int noState = 0x7f0b03f5;

  public static final int none = 0x7f0b03f6;

  public static final int normal = 0x7f0b03f7;

  public static final int north = 0x7f0b03f8;

  public static final int notification_background = 0x7f0b03f9;

  public static final int notification_main_column = 0x7f0b03fa;

  public static final int notification_main_column_container = 0x7f0b03fb;

  /**
   * off (0x03fc) and on (0x03fe) are not adjacent, because offer_container sits between them at
   * 0x03fd.
   */
  public static final int off = 0x7f0b03fc;

  public static final int offer_container = 0x7f0b03fd;

  public static final int on = 0x7f0b03fe;

  public static final int onInterceptTouchReturnSwipe = 0x7f0b03ff;

  public static final int one = 0x7f0b0400;

  public static final int opaque_seekbar = 0x7f0b0401;

  public static final int openURL = 0x7f0b0402;

  public static final int open_graph = 0x7f0b0403;

  public static final int options = 0x7f0b0404;

  public static final int outline = 0x7f0b0405;

  public static final int outlineControlContainer = 0x7f0b0406;

  public static final int outward = 0x7f0b0407;

  public static final int overlay_layout_params_backup = 0x7f0b0408;

  public static final int overlay_view = 0x7f0b0409;

  public static final int overshoot = 0x7f0b040a;

  public static final int packed = 0x7f0b040b;

  public static final int page = 0x7f0b040c;

  public static final int page_count_line = 0x7f0b040d;

  public static final int paintBoard = 0x7f0b040e;

  public static final int paintTool = 0x7f0b040f;

  public static final int paintTool2 = 0x7f0b0410;

  public static final int paintToolContainer = 0x7f0b0411;

  public static final int paintToolParent = 0x7f0b0412;

  public static final int parallax = 0x7f0b0413;

  public static final int parent = 0x7f0b0414;

  /**
   * parentMatrix (0x0415) and parent_matrix (0x0418) differ only in naming style and are three
   * apart, with parentPanel and parentRelative between them.
   */
  public static final int parentMatrix = 0x7f0b0415;

  public static final int parentPanel = 0x7f0b0416;

  public static final int parentRelative = 0x7f0b0417;

  public static final int parent_matrix = 0x7f0b0418;

  public static final int password_toggle = 0x7f0b0419;

  public static final int path = 0x7f0b041a;

  public static final int pathRelative = 0x7f0b041b;

  public static final int peekHeight = 0x7f0b041c;

  public static final int pen = 0x7f0b041d;

  public static final int pen_progress = 0x7f0b041e;

  public static final int percent = 0x7f0b041f;

  public static final int photo = 0x7f0b0420;

  public static final int pin = 0x7f0b0421;

  public static final int points = 0x7f0b0422;

  public static final int policy = 0x7f0b0423;

  public static final int policy_base = 0x7f0b0424;

  public static final int position = 0x7f0b0425;

  public static final int postLayout = 0x7f0b0426;

  public static final int prevColor = 0x7f0b0427;

  public static final int price = 0x7f0b0428;

  public static final int primary = 0x7f0b0429;

  public static final int privacy_icon_button = 0x7f0b042a;

  public static final int processView = 0x7f0b042b;

  public static final int progress = 0x7f0b042c;

  /**
   * progressBar (0x042d) and progress_bar (0x042f) are two different ids with progressSkipView
   * between them. progress (0x042c), progress_circular (0x0430), progress_container (0x0431) and
   * progress_horizontal (0x0432) complete the run.
   */
  public static final int progressBar = 0x7f0b042d;

  public static final int progressSkipView = 0x7f0b042e;

  public static final int progress_bar = 0x7f0b042f;

  public static final int progress_circular = 0x7f0b0430;

  public static final int progress_container = 0x7f0b0431;

  public static final int progress_horizontal = 0x7f0b0432;

  public static final int radio = 0x7f0b0433;

  public static final int radioGroup = 0x7f0b0434;

  public static final int rate = 0x7f0b0435;

  /**
   * ratingBar (0x0436) and rating_bar (0x0437) are adjacent yet distinct, so the choice between
   * underscore and camelCase spelling decides the id.
   */
  public static final int ratingBar = 0x7f0b0436;

  public static final int rating_bar = 0x7f0b0437;

  public static final int ratio = 0x7f0b0438;

  public static final int rectangles = 0x7f0b0439;

  public static final int recyclerView = 0x7f0b043a;

  public static final int redEye = 0x7f0b043b;

  public static final int remark = 0x7f0b043c;

  public static final int remind = 0x7f0b043d;

  public static final int report_ad_button = 0x7f0b043e;

  public static final int reset = 0x7f0b043f;

  public static final int reveal = 0x7f0b0440;

  public static final int reverseSawtooth = 0x7f0b0441;

  public static final int rewarded_control_button = 0x7f0b0442;

  public static final int rewarded_control_view = 0x7f0b0443;

  public static final int rewarded_interstitial_control_button = 0x7f0b0444;

  public static final int rewarded_interstitial_control_view = 0x7f0b0445;

  public static final int right = 0x7f0b0446;

  public static final int rightToLeft = 0x7f0b0447;

  public static final int right_icon = 0x7f0b0448;

  public static final int right_side = 0x7f0b0449;

  public static final int rotate = 0x7f0b044a;

  public static final int rotate_scroll_wheel = 0x7f0b044b;

  public static final int round = 0x7f0b044c;

  public static final int rounded = 0x7f0b044d;

  public static final int row_index_key = 0x7f0b044e;

  public static final int row_two = 0x7f0b044f;

  public static final int runningTransitions = 0x7f0b0450;

  /**
   * s1 to s16 are 16 entries from 0x0451 to 0x0460, ordered by text like the accessibility
   * actions: s1, then s10 to s16, then s2 to s9. So s2 is 0x7f0b0459, eight above s1. Only s2 to
   * s9 step by exactly one per suffix.
   */
  public static final int s1 = 0x7f0b0451;

  public static final int s10 = 0x7f0b0452;

  public static final int s11 = 0x7f0b0453;

  public static final int s12 = 0x7f0b0454;

  public static final int s13 = 0x7f0b0455;

  public static final int s14 = 0x7f0b0456;

  public static final int s15 = 0x7f0b0457;

  public static final int s16 = 0x7f0b0458;

  public static final int s2 = 0x7f0b0459;

  public static final int s3 = 0x7f0b045a;

  public static final int s4 = 0x7f0b045b;

  public static final int s5 = 0x7f0b045c;

  public static final int s6 = 0x7f0b045d;

  public static final int s7 = 0x7f0b045e;

  public static final int s8 = 0x7f0b045f;

  public static final int s9 = 0x7f0b0460;

  public static final int save2Album = 0x7f0b0461;

  public static final int save_non_transition_alpha = 0x7f0b0462;

  public static final int save_overlay_view = 0x7f0b0463;

  public static final int sawtooth = 0x7f0b0464;

  public static final int sb_container = 0x7f0b0465;

  public static final int scale = 0x7f0b0466;

  public static final int scale_scroll_wheel = 0x7f0b0467;

  public static final int scan = 0x7f0b0468;

  public static final int scene_layoutid_cache = 0x7f0b0469;

  public static final int screen = 0x7f0b046a;

  public static final int scroll = 0x7f0b046b;

  public static final int scrollIndicatorDown = 0x7f0b046c;

  public static final int scrollIndicatorUp = 0x7f0b046d;

  public static final int scrollView = 0x7f0b046e;

  public static final int scrollable = 0x7f0b046f;

  public static final int search_badge = 0x7f0b0470;

  public static final int search_bar = 0x7f0b0471;

  public static final int search_button = 0x7f0b0472;

  public static final int search_close_btn = 0x7f0b0473;

  public static final int search_edit_frame = 0x7f0b0474;

  public static final int search_go_btn = 0x7f0b0475;

  public static final int search_mag_icon = 0x7f0b0476;

  public static final int search_plate = 0x7f0b0477;

  public static final int search_src_text = 0x7f0b0478;

  public static final int search_voice_btn = 0x7f0b0479;

  public static final int secondary = 0x7f0b047a;

  public static final int seek_bar = 0x7f0b047b;

  public static final int seek_bar2 = 0x7f0b047c;

  public static final int select = 0x7f0b047d;

  public static final int select2 = 0x7f0b047e;

  public static final int select_dialog_listview = 0x7f0b047f;

  public static final int selected = 0x7f0b0480;

  public static final int selection_type = 0x7f0b0481;

  public static final int sequential = 0x7f0b0482;

  public static final int settings = 0x7f0b0483;

  public static final int shadow = 0x7f0b0484;

  public static final int share = 0x7f0b0485;

  public static final int sharedValueSet = 0x7f0b0486;

  public static final int sharedValueUnset = 0x7f0b0487;

  public static final int sheetContainer = 0x7f0b0488;

  public static final int sheetRecyclerView = 0x7f0b0489;

  public static final int shiny = 0x7f0b048a;

  public static final int shortcut = 0x7f0b048b;

  public static final int showCustom = 0x7f0b048c;

  public static final int showHome = 0x7f0b048d;

  public static final int showTitle = 0x7f0b048e;

  public static final int show_mrec_button = 0x7f0b048f;

  public static final int show_native_button = 0x7f0b0490;

  public static final int side_bar = 0x7f0b0491;

  public static final int sin = 0x7f0b0492;

  public static final int size_seekbar = 0x7f0b0493;

  public static final int skipCollapsed = 0x7f0b0494;

  public static final int skipView = 0x7f0b0495;

  public static final int skip_dialog_sub_title_textview = 0x7f0b0496;

  public static final int skip_dialog_title_textview = 0x7f0b0497;

  public static final int skipped = 0x7f0b0498;

  public static final int slide = 0x7f0b0499;

  /**
   * The 16 smaato_sdk_ names fill 0x049a to 0x04a9. Ten of them are smaato_sdk_video_ entries,
   * from 0x04a0 to the end of the block.
   */
  public static final int smaato_sdk_core_progress_view_id = 0x7f0b049a;

  public static final int smaato_sdk_interstitial_close = 0x7f0b049b;

  public static final int smaato_sdk_interstitial_content = 0x7f0b049c;

  public static final int smaato_sdk_interstitial_loading = 0x7f0b049d;

  public static final int smaato_sdk_rewarded_ads_close = 0x7f0b049e;

  public static final int smaato_sdk_rewarded_ads_content = 0x7f0b049f;

  public static final int smaato_sdk_video_companion_view_id = 0x7f0b04a0;

  public static final int smaato_sdk_video_icon_view_id = 0x7f0b04a1;

  public static final int smaato_sdk_video_mute_button = 0x7f0b04a2;

  public static final int smaato_sdk_video_player_layout = 0x7f0b04a3;

  public static final int smaato_sdk_video_player_surface_layout = 0x7f0b04a4;

  public static final int smaato_sdk_video_skip_button = 0x7f0b04a5;

  public static final int smaato_sdk_video_surface_holder_view_id = 0x7f0b04a6;

  public static final int smaato_sdk_video_video_player_view_id = 0x7f0b04a7;

  public static final int smaato_sdk_video_video_progress = 0x7f0b04a8;

  public static final int smaato_sdk_video_watermark_button_id = 0x7f0b04a9;

  public static final int small = 0x7f0b04aa;

  public static final int snackbar_action = 0x7f0b04ab;

  public static final int snackbar_text = 0x7f0b04ac;

  public static final int snap = 0x7f0b04ad;

  public static final int snapMargins = 0x7f0b04ae;

  public static final int south = 0x7f0b04af;

  public static final int space = 0x7f0b04b0;

  public static final int spacer = 0x7f0b04b1;

  public static final int special_effects_controller_view_tag = 0x7f0b04b2;

  public static final int spherical_gl_surface_view = 0x7f0b04b3;

  public static final int spline = 0x7f0b04b4;

  public static final int split_action_bar = 0x7f0b04b5;

  public static final int spread = 0x7f0b04b6;

  public static final int spread_inside = 0x7f0b04b7;

  public static final int spring = 0x7f0b04b8;

  public static final int square = 0x7f0b04b9;

  public static final int src_atop = 0x7f0b04ba;

  public static final int src_in = 0x7f0b04bb;

  public static final int src_over = 0x7f0b04bc;

  public static final int standard = 0x7f0b04bd;

  public static final int start = 0x7f0b04be;

  public static final int startHorizontal = 0x7f0b04bf;

  public static final int startToEnd = 0x7f0b04c0;

  public static final int startVertical = 0x7f0b04c1;

  /**
   * state_aspect_ratio, state_rotate and state_scale (0x04c2 to 0x04c4) are separate from
   * image_view_state_aspect_ratio, image_view_state_rotate and image_view_state_scale (0x02ba to
   * 0x02bc). The two triples keep the same inner order but share no values.
   */
  public static final int state_aspect_ratio = 0x7f0b04c2;

  public static final int state_rotate = 0x7f0b04c3;

  public static final int state_scale = 0x7f0b04c4;

  public static final int staticCloseCardView = 0x7f0b04c5;

  public static final int staticLayout = 0x7f0b04c6;

  public static final int staticPostLayout = 0x7f0b04c7;

  public static final int status_bar_latest_event_content = 0x7f0b04c8;

  public static final int status_textview = 0x7f0b04c9;

  public static final int stepper = 0x7f0b04ca;

  public static final int stop = 0x7f0b04cb;

  public static final int strait = 0x7f0b04cc;

  public static final int stretch = 0x7f0b04cd;

  public static final int stroke = 0x7f0b04ce;

  public static final int submenuarrow = 0x7f0b04cf;

  public static final int submit_area = 0x7f0b04d0;

  public static final int supportScrollUp = 0x7f0b04d1;

  public static final int surface = 0x7f0b04d2;

  public static final int surface_view = 0x7f0b04d3;

  public static final int tabLayout = 0x7f0b04d4;

  public static final int tabMode = 0x7f0b04d5;

  public static final int table = 0x7f0b04d6;

  /**
   * The 13 tag_ names run without a break from 0x04d7 to 0x04e3.
   */
  public static final int tag_accessibility_actions = 0x7f0b04d7;

  public static final int tag_accessibility_clickable_spans = 0x7f0b04d8;

  public static final int tag_accessibility_heading = 0x7f0b04d9;

  public static final int tag_accessibility_pane_title = 0x7f0b04da;

  public static final int tag_on_apply_window_listener = 0x7f0b04db;

  public static final int tag_on_receive_content_listener = 0x7f0b04dc;

  public static final int tag_on_receive_content_mime_types = 0x7f0b04dd;

  public static final int tag_screen_reader_focusable = 0x7f0b04de;

  public static final int tag_state_description = 0x7f0b04df;

  public static final int tag_transition_group = 0x7f0b04e0;

  public static final int tag_unhandled_key_event_manager = 0x7f0b04e1;

  public static final int tag_unhandled_key_listeners = 0x7f0b04e2;

  public static final int tag_window_insets_animation_callback = 0x7f0b04e3;

  public static final int take_photo = 0x7f0b04e4;

  public static final int terms = 0x7f0b04e5;

  /**
   * The four test_ names, 0x04e6 to 0x04e9, pair checkbox and radiobutton with android_ and app_
   * button-tint variants, and each of the four combinations has its own id.
   */
  public static final int test_checkbox_android_button_tint = 0x7f0b04e6;

  public static final int test_checkbox_app_button_tint = 0x7f0b04e7;

  public static final int test_radiobutton_android_button_tint = 0x7f0b04e8;

  public static final int test_radiobutton_app_button_tint = 0x7f0b04e9;

  public static final int text = 0x7f0b04ea;

  public static final int text2 = 0x7f0b04eb;

  public static final int textEnd = 0x7f0b04ec;

  public static final int textSpacerNoButtons = 0x7f0b04ed;

  public static final int textSpacerNoTitle = 0x7f0b04ee;

  public static final int textStart = 0x7f0b04ef;

  public static final int textTop = 0x7f0b04f0;

  public static final int textView = 0x7f0b04f1;

  public static final int text_input_end_icon = 0x7f0b04f2;

  public static final int text_input_error_icon = 0x7f0b04f3;

  public static final int text_input_start_icon = 0x7f0b04f4;

  public static final int text_view_rotate = 0x7f0b04f5;

  public static final int text_view_scale = 0x7f0b04f6;

  public static final int textinput_counter = 0x7f0b04f7;

  public static final int textinput_error = 0x7f0b04f8;

  public static final int textinput_helper_text = 0x7f0b04f9;

  public static final int textinput_placeholder = 0x7f0b04fa;

  public static final int textinput_prefix_text = 0x7f0b04fb;

  public static final int textinput_suffix_text = 0x7f0b04fc;

  public static final int texture = 0x7f0b04fd;

  /**
   * textureView (0x04fe), textureViewLayout (0x04ff) and texture_view (0x0500) are consecutive and
   * distinct, so textureView and texture_view name different ids two apart.
   */
  public static final int textureView = 0x7f0b04fe;

  public static final int textureViewLayout = 0x7f0b04ff;

  public static final int texture_view = 0x7f0b0500;

  public static final int thumb = 0x7f0b0501;

  public static final int time = 0x7f0b0502;

  public static final int timer_container = 0x7f0b0503;

  public static final int tintView = 0x7f0b0504;

  public static final int title = 0x7f0b0505;

  public static final int titleDividerNoCustom = 0x7f0b0506;

  public static final int title_template = 0x7f0b0507;

  public static final int today = 0x7f0b0508;

  public static final int together = 0x7f0b0509;

  public static final int toggle = 0x7f0b050a;

  public static final int toolbar = 0x7f0b050b;

  public static final int toolbar_layout = 0x7f0b050c;

  public static final int toolbar_title = 0x7f0b050d;

  public static final int top = 0x7f0b050e;

  public static final int topPanel = 0x7f0b050f;

  public static final int torch = 0x7f0b0510;

  public static final int touch_outside = 0x7f0b0511;

  public static final int transitionAlpha = 0x7f0b0512;

  public static final int transitionName = 0x7f0b0513;

  public static final int transitionPosition = 0x7f0b0514;

  public static final int transitionToEnd = 0x7f0b0515;

  public static final int transitionToStart = 0x7f0b0516;

  public static final int transitionTransform = 0x7f0b0517;

  public static final int transition_current_scene = 0x7f0b0518;

  public static final int transition_layout_save = 0x7f0b0519;

  /**
   * transition_position (0x051a) is six above transitionPosition (0x0514), and
   * transition_transform (0x051c) is five above transitionTransform (0x0517).
   * transition_scene_layoutid_cache (0x051b) and transition_current_scene (0x0518) likewise differ
   * from scene_layoutid_cache (0x0469) and current_scene (0x0164).
   */
  public static final int transition_position = 0x7f0b051a;

  public static final int transition_scene_layoutid_cache = 0x7f0b051b;

  public static final int transition_transform = 0x7f0b051c;

  public static final int triangle = 0x7f0b051d;

  /**
   * The 45 tt_ names fill 0x051e to 0x054a. Within them, tt_id_ covers 0x051f to 0x052b and
   * tt_splash_ covers 0x053c to 0x0548, thirteen entries each.
   */
  public static final int tt_hand_container = 0x7f0b051e;

  public static final int tt_id_area_rect_info = 0x7f0b051f;

  public static final int tt_id_click_area_id = 0x7f0b0520;

  public static final int tt_id_click_area_type = 0x7f0b0521;

  public static final int tt_id_click_begin = 0x7f0b0522;

  public static final int tt_id_click_end = 0x7f0b0523;

  public static final int tt_id_click_tag = 0x7f0b0524;

  public static final int tt_id_direction = 0x7f0b0525;

  public static final int tt_id_is_video_picture = 0x7f0b0526;

  public static final int tt_id_open_landing_page = 0x7f0b0527;

  public static final int tt_id_ripple_bg = 0x7f0b0528;

  public static final int tt_id_root_web_view = 0x7f0b0529;

  public static final int tt_id_shine_width = 0x7f0b052a;

  public static final int tt_id_width = 0x7f0b052b;

  public static final int tt_image_hand = 0x7f0b052c;

  public static final int tt_interact_splash_brush_fl = 0x7f0b052d;

  public static final int tt_interact_splash_brush_hand = 0x7f0b052e;

  public static final int tt_interact_splash_brush_mask_view = 0x7f0b052f;

  public static final int tt_interact_splash_brush_text = 0x7f0b0530;

  public static final int tt_interact_splash_click_bar_text = 0x7f0b0531;

  public static final int tt_interact_splash_first_step_image = 0x7f0b0532;

  public static final int tt_interact_splash_progress_img = 0x7f0b0533;

  public static final int tt_interact_splash_top_img = 0x7f0b0534;

  public static final int tt_interact_splash_top_text = 0x7f0b0535;

  public static final int tt_interact_splash_wriggle_layout = 0x7f0b0536;

  /**
   * tt_iv_up1 to tt_iv_up3 are contiguous at 0x0537 to 0x0539, so tt_iv_upN = 0x7f0b0536 + N for N
   * from 1 to 3.
   */
  public static final int tt_iv_up1 = 0x7f0b0537;

  public static final int tt_iv_up2 = 0x7f0b0538;

  public static final int tt_iv_up3 = 0x7f0b0539;

  public static final int tt_slide_guide_text = 0x7f0b053a;

  public static final int tt_slide_text = 0x7f0b053b;

  public static final int tt_splash_arrow_group = 0x7f0b053c;

  public static final int tt_splash_rock_img = 0x7f0b053d;

  public static final int tt_splash_rock_text = 0x7f0b053e;

  public static final int tt_splash_rock_top_text = 0x7f0b053f;

  public static final int tt_splash_slide_up_bg = 0x7f0b0540;

  public static final int tt_splash_slide_up_circle = 0x7f0b0541;

  public static final int tt_splash_slide_up_contain = 0x7f0b0542;

  public static final int tt_splash_slide_up_finger = 0x7f0b0543;

  public static final int tt_splash_slide_up_guide_bar = 0x7f0b0544;

  public static final int tt_splash_unlock_btn = 0x7f0b0545;

  public static final int tt_splash_unlock_empty = 0x7f0b0546;

  public static final int tt_splash_unlock_go = 0x7f0b0547;

  public static final int tt_splash_unlock_text = 0x7f0b0548;

  public static final int tt_tv_but_text = 0x7f0b0549;

  public static final int tt_tv_shake_text = 0x7f0b054a;

  public static final int tutorial = 0x7f0b054b;

  public static final int tvContent = 0x7f0b054c;

  public static final int tvGo = 0x7f0b054d;

  public static final int tvHostname = 0x7f0b054e;

  public static final int tvTip = 0x7f0b054f;

  public static final int tvTitle = 0x7f0b0550;

  public static final int tv_context_text = 0x7f0b0551;

  public static final int twitter = 0x7f0b0552;

  public static final int tx = 0x7f0b0553;

  /**
   * ucrop, ucrop_frame and ucrop_photobox are 0x0554 to 0x0556. menu_crop (0x03ae) and
   * image_view_crop (0x02b8) are unrelated values despite the shared word.
   */
  public static final int ucrop = 0x7f0b0554;

  public static final int ucrop_frame = 0x7f0b0555;

  public static final int ucrop_photobox = 0x7f0b0556;

  public static final int unchecked = 0x7f0b0557;

  public static final int underline = 0x7f0b0558;

  public static final int uniform = 0x7f0b0559;

  public static final int unknown = 0x7f0b055a;

  public static final int unlabeled = 0x7f0b055b;

  public static final int up = 0x7f0b055c;

  public static final int upper = 0x7f0b055d;

  public static final int useLogo = 0x7f0b055e;

  public static final int vertical_only = 0x7f0b055f;

  public static final int video = 0x7f0b0560;

  public static final int videoPlayerLayout = 0x7f0b0561;

  public static final int videoPlayerView = 0x7f0b0562;

  public static final int video_decoder_gl_surface_view = 0x7f0b0563;

  public static final int video_parent = 0x7f0b0564;

  public static final int viewAnimator = 0x7f0b0565;

  public static final int viewPager = 0x7f0b0566;

  public static final int viewStub = 0x7f0b0567;

  public static final int viewSwitcher = 0x7f0b0568;

  public static final int view_offset_helper = 0x7f0b0569;

  public static final int view_overlay = 0x7f0b056a;

  public static final int view_progress_bar = 0x7f0b056b;

  public static final int view_progress_text = 0x7f0b056c;

  public static final int view_transition = 0x7f0b056d;

  /**
   * The four view_tree_ names run from 0x056e to 0x0571 with nothing between them.
   */
  public static final int view_tree_lifecycle_owner = 0x7f0b056e;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f0b056f;

  public static final int view_tree_saved_state_registry_owner = 0x7f0b0570;

  public static final int view_tree_view_model_store_owner = 0x7f0b0571;

  public static final int visible = 0x7f0b0572;

  public static final int visible_removing_fragment_view_tag = 0x7f0b0573;

  public static final int watch_ads = 0x7f0b0574;

  /**
   * webView (0x0575) and webview (0x0577) differ only in the case of one letter and are two apart,
   * with webtraffic_container between them. Each spelling selects its own value.
   */
  public static final int webView = 0x7f0b0575;

  public static final int webtraffic_container = 0x7f0b0576;

  public static final int webview = 0x7f0b0577;

  public static final int webview_stub = 0x7f0b0578;

  public static final int west = 0x7f0b0579;

  public static final int wheel = 0x7f0b057a;

  public static final int when_playing = 0x7f0b057b;

  public static final int white = 0x7f0b057c;

  public static final int wide = 0x7f0b057d;

  public static final int withText = 0x7f0b057e;

  public static final int withinBounds = 0x7f0b057f;

  public static final int wrap = 0x7f0b0580;

  public static final int wrap_content = 0x7f0b0581;

  public static final int wrap_content_constrained = 0x7f0b0582;

  public static final int wrapper_controls = 0x7f0b0583;

  public static final int wrapper_reset_rotate = 0x7f0b0584;

  public static final int wrapper_rotate_by_angle = 0x7f0b0585;

  public static final int wrapper_states = 0x7f0b0586;

  public static final int x_left = 0x7f0b0587;

  public static final int x_right = 0x7f0b0588;

  public static final int zero_corner_chip = 0x7f0b0589;

  public static final int zoom = 0x7f0b058a;

  /**
   * zoom at 0x058a and zoomLayout at 0x058b close the table. The next offset, 0x058c, would still
   * be far below 0xffff.
   */
  public static final int zoomLayout = 0x7f0b058b;

  /**
   * Empty and private, so the only code that could call it is inside this class, and none does. No
   * R$id object is ever created here, and the constants are reached only statically.
   */
  private R$id() {}
}
