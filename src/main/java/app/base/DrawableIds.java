/*
 * Maps names to fixed int identifiers for drawable images, one public static final int field per
 * name, with no methods and no behaviour beyond the values themselves. Fields are grouped by name
 * prefix, and each value is larger than the one listed before it, so listing order matches numeric
 * order and no two fields share a value. Each field except no_image_logo is initialized with a
 * literal, which makes it a compile-time constant that Java copies into every class that reads it;
 * an edited value reaches those classes only when they are recompiled. no_image_logo is a blank
 * final that the static initializer at the end fills in once, when the class is first initialized.
 */
package app.base;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but an instance adds nothing because every member is static. Callers read
 * values as DrawableIds.name, and because no value repeats, a comparison with == picks out exactly
 * one entry.
 */
public final class DrawableIds {

	 /**
	  * The abc_ block is contiguous. It starts here at 2131230726 and ends at abc_vector_test with
	  * 2131230808, and 2131230808 − 2131230726 + 1 = 83, which matches its 83 fields, so each step
	  * down the list adds exactly 1. A new value placed inside this run has no free number unless
	  * every later field in it shifts.
	  */
	 public final static int abc_ab_share_pack_mtrl_alpha = 2131230726;
	 public final static int abc_action_bar_item_background_material = 2131230727;
	 public final static int abc_btn_borderless_material = 2131230728;
	 public final static int abc_btn_check_material = 2131230729;
	 /**
	  * The _000 and _015 variants sit next to each other with values that differ by 1 (2131230730
	  * and 2131230731). The radio, switch and scrubber names below follow the same pattern of two
	  * neighbouring suffixed entries.
	  */
	 public final static int abc_btn_check_to_on_mtrl_000 = 2131230730;
	 public final static int abc_btn_check_to_on_mtrl_015 = 2131230731;
	 public final static int abc_btn_colored_material = 2131230732;
	 public final static int abc_btn_default_mtrl_shape = 2131230733;
	 public final static int abc_btn_radio_material = 2131230734;
	 public final static int abc_btn_radio_to_on_mtrl_000 = 2131230735;
	 public final static int abc_btn_radio_to_on_mtrl_015 = 2131230736;
	 public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
	 public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
	 public final static int abc_cab_background_internal_bg = 2131230739;
	 public final static int abc_cab_background_top_material = 2131230740;
	 public final static int abc_cab_background_top_mtrl_alpha = 2131230741;
	 public final static int abc_control_background_material = 2131230742;
	 public final static int abc_dialog_material_background = 2131230743;
	 public final static int abc_edit_text_material = 2131230744;
	 public final static int abc_ic_ab_back_material = 2131230745;
	 public final static int abc_ic_arrow_drop_right_black_24dp = 2131230746;
	 public final static int abc_ic_clear_material = 2131230747;
	 public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
	 public final static int abc_ic_go_search_api_material = 2131230749;
	 public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
	 public final static int abc_ic_menu_cut_mtrl_alpha = 2131230751;
	 public final static int abc_ic_menu_overflow_material = 2131230752;
	 public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
	 public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
	 public final static int abc_ic_menu_share_mtrl_alpha = 2131230755;
	 public final static int abc_ic_search_api_material = 2131230756;
	 public final static int abc_ic_star_black_16dp = 2131230757;
	 public final static int abc_ic_star_black_36dp = 2131230758;
	 public final static int abc_ic_star_black_48dp = 2131230759;
	 public final static int abc_ic_star_half_black_16dp = 2131230760;
	 public final static int abc_ic_star_half_black_36dp = 2131230761;
	 public final static int abc_ic_star_half_black_48dp = 2131230762;
	 public final static int abc_ic_voice_search_api_material = 2131230763;
	 public final static int abc_item_background_holo_dark = 2131230764;
	 public final static int abc_item_background_holo_light = 2131230765;
	 public final static int abc_list_divider_mtrl_alpha = 2131230766;
	 public final static int abc_list_focused_holo = 2131230767;
	 public final static int abc_list_longpressed_holo = 2131230768;
	 public final static int abc_list_pressed_holo_dark = 2131230769;
	 public final static int abc_list_pressed_holo_light = 2131230770;
	 public final static int abc_list_selector_background_transition_holo_dark = 2131230771;
	 public final static int abc_list_selector_background_transition_holo_light = 2131230772;
	 public final static int abc_list_selector_disabled_holo_dark = 2131230773;
	 public final static int abc_list_selector_disabled_holo_light = 2131230774;
	 public final static int abc_list_selector_holo_dark = 2131230775;
	 public final static int abc_list_selector_holo_light = 2131230776;
	 public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
	 public final static int abc_popup_background_mtrl_mult = 2131230778;
	 public final static int abc_ratingbar_indicator_material = 2131230779;
	 public final static int abc_ratingbar_material = 2131230780;
	 public final static int abc_ratingbar_small_material = 2131230781;
	 public final static int abc_scrubber_control_off_mtrl_alpha = 2131230782;
	 public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
	 public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
	 public final static int abc_scrubber_primary_mtrl_alpha = 2131230785;
	 public final static int abc_scrubber_track_mtrl_alpha = 2131230786;
	 public final static int abc_seekbar_thumb_material = 2131230787;
	 public final static int abc_seekbar_tick_mark_material = 2131230788;
	 public final static int abc_seekbar_track_material = 2131230789;
	 public final static int abc_spinner_mtrl_am_alpha = 2131230790;
	 public final static int abc_spinner_textfield_background_material = 2131230791;
	 public final static int abc_switch_thumb_material = 2131230792;
	 public final static int abc_switch_track_mtrl_alpha = 2131230793;
	 public final static int abc_tab_indicator_material = 2131230794;
	 public final static int abc_tab_indicator_mtrl_alpha = 2131230795;
	 public final static int abc_text_cursor_material = 2131230796;
	 public final static int abc_text_select_handle_left_mtrl_dark = 2131230797;
	 public final static int abc_text_select_handle_left_mtrl_light = 2131230798;
	 public final static int abc_text_select_handle_middle_mtrl_dark = 2131230799;
	 public final static int abc_text_select_handle_middle_mtrl_light = 2131230800;
	 public final static int abc_text_select_handle_right_mtrl_dark = 2131230801;
	 public final static int abc_text_select_handle_right_mtrl_light = 2131230802;
	 public final static int abc_textfield_activated_mtrl_alpha = 2131230803;
	 public final static int abc_textfield_default_mtrl_alpha = 2131230804;
	 public final static int abc_textfield_search_activated_mtrl_alpha = 2131230805;
	 public final static int abc_textfield_search_default_mtrl_alpha = 2131230806;
	 public final static int abc_textfield_search_material = 2131230807;
	 /**
	  * This is the last member of the contiguous abc_ run. The next field jumps from 2131230808 to
	  * 2131230826, a gap of 18 values that no field in this class uses.
	  */
	 public final static int abc_vector_test = 2131230808;
	 /**
	  * The two avd_ ids are adjacent, at 2131230826 and 2131230827. Numbers between blocks are
	  * unassigned here, so one block's ids cannot be reached from another block's by adding an
	  * offset.
	  */
	 public final static int avd_hide_password = 2131230826;
	 public final static int avd_show_password = 2131230827;
	 /**
	  * The three crop_image_menu_ ids run from 2131230965 to 2131230967 without gaps. They follow
	  * a jump of 138 from avd_show_password, since 2131230965 − 2131230827 = 138.
	  */
	 public final static int crop_image_menu_crop = 2131230965;
	 public final static int crop_image_menu_rotate_left = 2131230966;
	 public final static int crop_image_menu_rotate_right = 2131230967;
	 /**
	  * The design_ group covers 2131230977 to 2131230982, six consecutive values in the order
	  * listed, one for each of its six fields.
	  */
	 public final static int design_bottom_navigation_item_background = 2131230977;
	 public final static int design_fab_background = 2131230978;
	 public final static int design_ic_visibility = 2131230979;
	 public final static int design_ic_visibility_off = 2131230980;
	 public final static int design_password_eye = 2131230981;
	 public final static int design_snackbar_background = 2131230982;
	 /**
	  * The name is written with a double underscore after fastscroll, and references must spell it
	  * that way. Its two ids are 2131231001 and 2131231002.
	  */
	 public final static int fastscroll__default_bubble = 2131231001;
	 public final static int fastscroll__default_handle = 2131231002;
	 /**
	  * The flag_ block is the largest run. flag_afghanistan is 2131231007 and flag_zimbabwe is
	  * 2131231243, and 2131231243 − 2131231007 + 1 = 237, which equals its 237 fields, so there
	  * are no gaps. For example, flag_afghanistan + 2 gives 2131231009, the value of flag_algeria.
	  * Nothing in the class checks this. Any code that steps through flags by offset depends on
	  * the entries staying in name order and on none being added or removed in the middle.
	  */
	 public final static int flag_afghanistan = 2131231007;
	 public final static int flag_albania = 2131231008;
	 public final static int flag_algeria = 2131231009;
	 public final static int flag_american_samoa = 2131231010;
	 public final static int flag_andorra = 2131231011;
	 public final static int flag_angola = 2131231012;
	 public final static int flag_anguilla = 2131231013;
	 public final static int flag_antarctica = 2131231014;
	 public final static int flag_antigua_and_barbuda = 2131231015;
	 public final static int flag_argentina = 2131231016;
	 public final static int flag_armenia = 2131231017;
	 public final static int flag_aruba = 2131231018;
	 public final static int flag_australia = 2131231019;
	 public final static int flag_austria = 2131231020;
	 public final static int flag_azerbaijan = 2131231021;
	 public final static int flag_bahamas = 2131231022;
	 public final static int flag_bahrain = 2131231023;
	 public final static int flag_bangladesh = 2131231024;
	 public final static int flag_barbados = 2131231025;
	 public final static int flag_belarus = 2131231026;
	 public final static int flag_belgium = 2131231027;
	 public final static int flag_belize = 2131231028;
	 public final static int flag_benin = 2131231029;
	 public final static int flag_bermuda = 2131231030;
	 public final static int flag_bhutan = 2131231031;
	 public final static int flag_bolivia = 2131231032;
	 public final static int flag_bosnia = 2131231033;
	 public final static int flag_botswana = 2131231034;
	 public final static int flag_brazil = 2131231035;
	 public final static int flag_british_virgin_islands = 2131231036;
	 public final static int flag_brunei = 2131231037;
	 public final static int flag_bulgaria = 2131231038;
	 public final static int flag_burkina_faso = 2131231039;
	 public final static int flag_burundi = 2131231040;
	 public final static int flag_cambodia = 2131231041;
	 public final static int flag_cameroon = 2131231042;
	 public final static int flag_canada = 2131231043;
	 public final static int flag_cape_verde = 2131231044;
	 public final static int flag_cayman_islands = 2131231045;
	 public final static int flag_central_african_republic = 2131231046;
	 public final static int flag_chad = 2131231047;
	 public final static int flag_chile = 2131231048;
	 public final static int flag_china = 2131231049;
	 public final static int flag_christmas_island = 2131231050;
	 public final static int flag_cocos = 2131231051;
	 public final static int flag_colombia = 2131231052;
	 public final static int flag_comoros = 2131231053;
	 public final static int flag_cook_islands = 2131231054;
	 public final static int flag_costa_rica = 2131231055;
	 public final static int flag_cote_divoire = 2131231056;
	 public final static int flag_croatia = 2131231057;
	 public final static int flag_cuba = 2131231058;
	 public final static int flag_cyprus = 2131231059;
	 public final static int flag_czech_republic = 2131231060;
	 public final static int flag_democratic_republic_of_the_congo = 2131231061;
	 public final static int flag_denmark = 2131231062;
	 public final static int flag_djibouti = 2131231063;
	 public final static int flag_dominica = 2131231064;
	 public final static int flag_dominican_republic = 2131231065;
	 public final static int flag_ecuador = 2131231066;
	 public final static int flag_egypt = 2131231067;
	 public final static int flag_el_salvador = 2131231068;
	 public final static int flag_equatorial_guinea = 2131231069;
	 public final static int flag_eritrea = 2131231070;
	 public final static int flag_estonia = 2131231071;
	 public final static int flag_ethiopia = 2131231072;
	 public final static int flag_falkland_islands = 2131231073;
	 public final static int flag_faroe_islands = 2131231074;
	 public final static int flag_fiji = 2131231075;
	 public final static int flag_finland = 2131231076;
	 public final static int flag_france = 2131231077;
	 public final static int flag_french_polynesia = 2131231078;
	 public final static int flag_gabon = 2131231079;
	 public final static int flag_gambia = 2131231080;
	 public final static int flag_georgia = 2131231081;
	 public final static int flag_germany = 2131231082;
	 public final static int flag_ghana = 2131231083;
	 public final static int flag_gibraltar = 2131231084;
	 public final static int flag_greece = 2131231085;
	 public final static int flag_greenland = 2131231086;
	 public final static int flag_grenada = 2131231087;
	 public final static int flag_guam = 2131231088;
	 public final static int flag_guatemala = 2131231089;
	 public final static int flag_guinea = 2131231090;
	 public final static int flag_guinea_bissau = 2131231091;
	 public final static int flag_guyana = 2131231092;
	 public final static int flag_guyane = 2131231093;
	 public final static int flag_haiti = 2131231094;
	 public final static int flag_honduras = 2131231095;
	 public final static int flag_hong_kong = 2131231096;
	 public final static int flag_hungary = 2131231097;
	 public final static int flag_iceland = 2131231098;
	 public final static int flag_india = 2131231099;
	 public final static int flag_indonesia = 2131231100;
	 public final static int flag_iran = 2131231101;
	 public final static int flag_iraq = 2131231102;
	 /**
	  * flag_iraq and flag_iraq_new are separate fields with distinct values, 2131231102 and
	  * 2131231103, so choosing one never yields the other.
	  */
	 public final static int flag_iraq_new = 2131231103;
	 public final static int flag_ireland = 2131231104;
	 public final static int flag_isleof_man = 2131231105;
	 public final static int flag_israel = 2131231106;
	 public final static int flag_italy = 2131231107;
	 public final static int flag_jamaica = 2131231108;
	 public final static int flag_japan = 2131231109;
	 public final static int flag_jordan = 2131231110;
	 public final static int flag_kazakhstan = 2131231111;
	 public final static int flag_kenya = 2131231112;
	 public final static int flag_kiribati = 2131231113;
	 public final static int flag_kuwait = 2131231114;
	 public final static int flag_kyrgyzstan = 2131231115;
	 public final static int flag_laos = 2131231116;
	 public final static int flag_latvia = 2131231117;
	 public final static int flag_lebanon = 2131231118;
	 public final static int flag_lesotho = 2131231119;
	 public final static int flag_liberia = 2131231120;
	 public final static int flag_libya = 2131231121;
	 public final static int flag_liechtenstein = 2131231122;
	 public final static int flag_lithuania = 2131231123;
	 public final static int flag_luxembourg = 2131231124;
	 public final static int flag_macao = 2131231125;
	 public final static int flag_macedonia = 2131231126;
	 public final static int flag_madagascar = 2131231127;
	 public final static int flag_malawi = 2131231128;
	 public final static int flag_malaysia = 2131231129;
	 public final static int flag_maldives = 2131231130;
	 public final static int flag_mali = 2131231131;
	 public final static int flag_malta = 2131231132;
	 public final static int flag_marshall_islands = 2131231133;
	 public final static int flag_martinique = 2131231134;
	 public final static int flag_mauritania = 2131231135;
	 public final static int flag_mauritius = 2131231136;
	 public final static int flag_mexico = 2131231137;
	 public final static int flag_micronesia = 2131231138;
	 public final static int flag_moldova = 2131231139;
	 public final static int flag_monaco = 2131231140;
	 public final static int flag_mongolia = 2131231141;
	 public final static int flag_montserrat = 2131231142;
	 public final static int flag_morocco = 2131231143;
	 public final static int flag_mozambique = 2131231144;
	 public final static int flag_myanmar = 2131231145;
	 public final static int flag_namibia = 2131231146;
	 public final static int flag_nauru = 2131231147;
	 public final static int flag_nepal = 2131231148;
	 public final static int flag_netherlands = 2131231149;
	 public final static int flag_netherlands_antilles = 2131231150;
	 public final static int flag_new_caledonia = 2131231151;
	 public final static int flag_new_zealand = 2131231152;
	 public final static int flag_nicaragua = 2131231153;
	 public final static int flag_niger = 2131231154;
	 public final static int flag_nigeria = 2131231155;
	 public final static int flag_niue = 2131231156;
	 public final static int flag_norfolk_island = 2131231157;
	 public final static int flag_north_korea = 2131231158;
	 public final static int flag_norway = 2131231159;
	 /**
	  * flag_of_montenegro keeps an of_ infix that the other flag names lack. It sits after
	  * flag_norway in name order, with 2131231160, rather than next to flag_mongolia.
	  */
	 public final static int flag_of_montenegro = 2131231160;
	 public final static int flag_oman = 2131231161;
	 public final static int flag_pakistan = 2131231162;
	 public final static int flag_palau = 2131231163;
	 public final static int flag_palestine = 2131231164;
	 public final static int flag_panama = 2131231165;
	 public final static int flag_papua_new_guinea = 2131231166;
	 public final static int flag_paraguay = 2131231167;
	 public final static int flag_peru = 2131231168;
	 public final static int flag_philippines = 2131231169;
	 public final static int flag_pitcairn_islands = 2131231170;
	 public final static int flag_poland = 2131231171;
	 public final static int flag_portugal = 2131231172;
	 public final static int flag_puerto_rico = 2131231173;
	 public final static int flag_qatar = 2131231174;
	 public final static int flag_republic_of_the_congo = 2131231175;
	 public final static int flag_romania = 2131231176;
	 public final static int flag_russian_federation = 2131231177;
	 public final static int flag_rwanda = 2131231178;
	 public final static int flag_saint_barthelemy = 2131231179;
	 public final static int flag_saint_helena = 2131231180;
	 public final static int flag_saint_kitts_and_nevis = 2131231181;
	 public final static int flag_saint_lucia = 2131231182;
	 public final static int flag_saint_pierre = 2131231183;
	 public final static int flag_saint_vicent_and_the_grenadines = 2131231184;
	 public final static int flag_samoa = 2131231185;
	 public final static int flag_san_marino = 2131231186;
	 public final static int flag_sao_tome_and_principe = 2131231187;
	 public final static int flag_saudi_arabia = 2131231188;
	 public final static int flag_senegal = 2131231189;
	 public final static int flag_serbia = 2131231190;
	 /**
	  * flag_serbia and flag_serbia_and_montenegro both exist, with the neighbouring values
	  * 2131231190 and 2131231191, and flag_netherlands and flag_netherlands_antilles do the same.
	  * Code that matches field names by prefix would see both members of each pair.
	  */
	 public final static int flag_serbia_and_montenegro = 2131231191;
	 public final static int flag_seychelles = 2131231192;
	 public final static int flag_sierra_leone = 2131231193;
	 public final static int flag_singapore = 2131231194;
	 public final static int flag_sint_maarten = 2131231195;
	 public final static int flag_slovakia = 2131231196;
	 public final static int flag_slovenia = 2131231197;
	 public final static int flag_soloman_islands = 2131231198;
	 public final static int flag_somalia = 2131231199;
	 public final static int flag_south_africa = 2131231200;
	 public final static int flag_south_georgia = 2131231201;
	 public final static int flag_south_korea = 2131231202;
	 public final static int flag_soviet_union = 2131231203;
	 public final static int flag_spain = 2131231204;
	 public final static int flag_sri_lanka = 2131231205;
	 public final static int flag_sudan = 2131231206;
	 public final static int flag_suriname = 2131231207;
	 public final static int flag_swaziland = 2131231208;
	 public final static int flag_sweden = 2131231209;
	 public final static int flag_switzerland = 2131231210;
	 public final static int flag_syria = 2131231211;
	 public final static int flag_taiwan = 2131231212;
	 public final static int flag_tajikistan = 2131231213;
	 public final static int flag_tanzania = 2131231214;
	 public final static int flag_thailand = 2131231215;
	 public final static int flag_tibet = 2131231216;
	 public final static int flag_timor_leste = 2131231217;
	 public final static int flag_togo = 2131231218;
	 public final static int flag_tokelau = 2131231219;
	 public final static int flag_tonga = 2131231220;
	 /**
	  * flag_transparent sits inside the contiguous flag_ run at 2131231221, between flag_tonga and
	  * flag_trinidad_and_tobago. Walking the run by value therefore includes it along with the
	  * country names.
	  */
	 public final static int flag_transparent = 2131231221;
	 public final static int flag_trinidad_and_tobago = 2131231222;
	 public final static int flag_tunisia = 2131231223;
	 public final static int flag_turkey = 2131231224;
	 public final static int flag_turkmenistan = 2131231225;
	 public final static int flag_turks_and_caicos_islands = 2131231226;
	 public final static int flag_tuvalu = 2131231227;
	 public final static int flag_uae = 2131231228;
	 public final static int flag_uganda = 2131231229;
	 public final static int flag_ukraine = 2131231230;
	 public final static int flag_united_kingdom = 2131231231;
	 public final static int flag_united_states_of_america = 2131231232;
	 public final static int flag_uruguay = 2131231233;
	 public final static int flag_us_virgin_islands = 2131231234;
	 public final static int flag_uzbekistan = 2131231235;
	 public final static int flag_vanuatu = 2131231236;
	 public final static int flag_vatican_city = 2131231237;
	 public final static int flag_venezuela = 2131231238;
	 public final static int flag_vietnam = 2131231239;
	 public final static int flag_wallis_and_futuna = 2131231240;
	 public final static int flag_yemen = 2131231241;
	 public final static int flag_zambia = 2131231242;
	 public final static int flag_zimbabwe = 2131231243;
	 /**
	  * The ic_ fields are not contiguous. Their values are 2131231277, 2131231296, 2131231299,
	  * 2131231300, 2131231352, 2131231376, 2131231382, 2131231383 and 2131231412, so only pairs
	  * such as the two ic_close_white_ sizes differ by 1.
	  */
	 public final static int ic_arrow_drop_down_black_24dp = 2131231277;
	 public final static int ic_clear_black_24dp = 2131231296;
	 public final static int ic_close_white_24dp = 2131231299;
	 public final static int ic_close_white_48dp = 2131231300;
	 public final static int ic_info_outline_white_24dp = 2131231352;
	 public final static int ic_no_network = 2131231376;
	 public final static int ic_notification_app = 2131231382;
	 public final static int ic_notifications_small = 2131231383;
	 public final static int ic_refresh = 2131231412;
	 /**
	  * navigation_empty_icon at 2131231555 is followed by no_image_logo. That field's value,
	  * 2131231558, is assigned later but still falls between this one and normal_selector at
	  * 2131231562, so the ascending order holds.
	  */
	 public final static int navigation_empty_icon = 2131231555;
	 /**
	  * This field has no initializer, so it is a blank final that the static block must assign
	  * exactly once; Java rejects the class if that assignment is missing or repeated. Because it
	  * is not a compile-time constant, readers load it from this class at run time instead of
	  * copying it in. It also cannot serve as a case label in a switch, unlike every other field
	  * here.
	  */
	 public final static int no_image_logo;
	 /**
	  * normal_selector at 2131231562 starts a run with the notification_ fields that rises by 1
	  * each time up to notification_icon_background at 2131231570.
	  */
	 public final static int normal_selector = 2131231562;
	 public final static int notification_action_background = 2131231563;
	 public final static int notification_bg = 2131231564;
	 public final static int notification_bg_low = 2131231565;
	 public final static int notification_bg_low_normal = 2131231566;
	 public final static int notification_bg_low_pressed = 2131231567;
	 public final static int notification_bg_normal = 2131231568;
	 public final static int notification_bg_normal_pressed = 2131231569;
	 public final static int notification_icon_background = 2131231570;
	 /**
	  * One value is skipped here. notification_icon_background is 2131231570 and
	  * notification_template_icon_bg is 2131231572, so 2131231571 belongs to no field. The run
	  * then rises by 1 again up to notify_panel_notification_icon_bg at 2131231575.
	  */
	 public final static int notification_template_icon_bg = 2131231572;
	 public final static int notification_template_icon_low_bg = 2131231573;
	 public final static int notification_tile_bg = 2131231574;
	 public final static int notify_panel_notification_icon_bg = 2131231575;
	 /**
	  * Its value, 2131231609, keeps the ascending order and lies 34 above
	  * notify_panel_notification_icon_bg at 2131231575.
	  */
	 public final static int pp = 2131231609;
	 /**
	  * The two tooltip_frame_ ids, 2131231765 and 2131231766, are the largest values in the class.
	  * A field added with a larger value goes after them to keep the listing sorted by value.
	  */
	 public final static int tooltip_frame_dark = 2131231765;
	 public final static int tooltip_frame_light = 2131231766;

	 static {
		 // This runs once, when the class is initialized. Java triggers that on the first read of
		 // no_image_logo or on any other access that forces initialization. Reading one of the
		 // literal constants from another class does not trigger it, because those values were
		 // already copied into the reader. After this line the field holds 2131231558 for as long
		 // as the class is loaded.
		 no_image_logo = 2131231558;
	 }

}
