package com.lorlator.axik;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fade_out = 0x7f01001c;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f060021;

    public static int purple_200 = 0x7f06030b;

    public static int purple_500 = 0x7f06030c;

    public static int purple_700 = 0x7f06030d;

    public static int teal_200 = 0x7f06031a;

    public static int teal_700 = 0x7f06031b;

    public static int white = 0x7f060320;

    public static int ic_launcher_background = 0x7f060072;
  }

  public static final class drawable {
    private drawable() {}

    public static int c_dianzhu = 0x7f08010a;

    public static int c_update = 0x7f08010b;

    public static int ic_alipay = 0x7f080179;

    public static int ic_arrow_right = 0x7f08017b;

    public static int ic_baohujibie_blue = 0x7f08017c;

    public static int ic_canyin_blue = 0x7f080183;

    public static int ic_car = 0x7f080184;

    public static int ic_chn_aiqingpian = 0x7f080185;

    public static int ic_chn_chengshi = 0x7f080186;

    public static int ic_chn_dakadian = 0x7f080187;

    public static int ic_chn_dashan = 0x7f080188;

    public static int ic_chn_dongman = 0x7f080189;

    public static int ic_chn_dongzuopian = 0x7f08018a;

    public static int ic_chn_dujiacun = 0x7f08018b;

    public static int ic_chn_fanzuipian = 0x7f08018c;

    public static int ic_chn_fengjing = 0x7f08018d;

    public static int ic_chn_gaibianrensheng = 0x7f08018e;

    public static int ic_chn_gaoxiao = 0x7f08018f;

    public static int ic_chn_gequ = 0x7f080190;

    public static int ic_chn_gudai = 0x7f080191;

    public static int ic_chn_gushi = 0x7f080192;

    public static int ic_chn_haiyang = 0x7f080193;

    public static int ic_chn_heliu = 0x7f080194;

    public static int ic_chn_huayuan = 0x7f080195;

    public static int ic_chn_jiaocheng = 0x7f080196;

    public static int ic_chn_jingdian = 0x7f080197;

    public static int ic_chn_jingsongpian = 0x7f080198;

    public static int ic_chn_juqingpian = 0x7f080199;

    public static int ic_chn_kehuanpian = 0x7f08019a;

    public static int ic_chn_meiren = 0x7f08019b;

    public static int ic_chn_mingxing = 0x7f08019c;

    public static int ic_chn_mofa = 0x7f08019d;

    public static int ic_chn_qiakeqiake = 0x7f08019e;

    public static int ic_chn_qita = 0x7f08019f;

    public static int ic_chn_renshidongxi = 0x7f0801a0;

    public static int ic_chn_shangye = 0x7f0801a1;

    public static int ic_chn_wanju = 0x7f0801a2;

    public static int ic_chn_xijupian = 0x7f0801a3;

    public static int ic_chn_xueyuyan = 0x7f0801a4;

    public static int ic_chn_yifu = 0x7f0801a5;

    public static int ic_chn_youxi = 0x7f0801a6;

    public static int ic_chn_zainanpian = 0x7f0801a7;

    public static int ic_chn_zhanzhengpian = 0x7f0801a8;

    public static int ic_chn_zhishi = 0x7f0801a9;

    public static int ic_chn_zhiwuyuan = 0x7f0801aa;

    public static int ic_chn_zongyi = 0x7f0801ab;

    public static int ic_chn_zuofan = 0x7f0801ac;

    public static int ic_clear_btn = 0x7f0801ad;

    public static int ic_collect = 0x7f0801af;

    public static int ic_copy = 0x7f0801b0;

    public static int ic_dark_mode = 0x7f0801b1;

    public static int ic_default_photo = 0x7f0801b2;

    public static int ic_delete = 0x7f0801b3;

    public static int ic_detail_menu_collect = 0x7f0801b4;

    public static int ic_detail_menu_feedback = 0x7f0801b5;

    public static int ic_detail_menu_msg = 0x7f0801b6;

    public static int ic_detail_menu_pay = 0x7f0801b7;

    public static int ic_detail_menu_share = 0x7f0801b8;

    public static int ic_detail_menu_shoucang = 0x7f0801b9;

    public static int ic_detail_menu_shoucang_on = 0x7f0801ba;

    public static int ic_detail_menu_touping = 0x7f0801bb;

    public static int ic_detail_menu_vip = 0x7f0801bc;

    public static int ic_detail_menu_zan = 0x7f0801bd;

    public static int ic_detail_menu_zan_on = 0x7f0801be;

    public static int ic_fanyi_copy = 0x7f0801bf;

    public static int ic_fanyi_lang = 0x7f0801c0;

    public static int ic_fanyi_photo = 0x7f0801c1;

    public static int ic_fanyi_record = 0x7f0801c2;

    public static int ic_fanyi_search = 0x7f0801c3;

    public static int ic_fanyi_voice = 0x7f0801c4;

    public static int ic_fanzhinengli_blue = 0x7f0801c5;

    public static int ic_fav = 0x7f0801c6;

    public static int ic_gengduo = 0x7f0801c7;

    public static int ic_gift_chili = 0x7f0801c8;

    public static int ic_gift_header = 0x7f0801c9;

    public static int ic_gift_prize = 0x7f0801ca;

    public static int ic_gift_shampoo = 0x7f0801cb;

    public static int ic_gift_thanks = 0x7f0801cc;

    public static int ic_goods = 0x7f0801cd;

    public static int ic_grid_menu_dongman = 0x7f0801ce;

    public static int ic_grid_menu_duanju = 0x7f0801cf;

    public static int ic_grid_menu_duanju_1 = 0x7f0801d0;

    public static int ic_grid_menu_ertong = 0x7f0801d1;

    public static int ic_grid_menu_jieshuo = 0x7f0801d2;

    public static int ic_grid_menu_jilupian = 0x7f0801d3;

    public static int ic_grid_menu_lvyou = 0x7f0801d4;

    public static int ic_grid_menu_mianfei = 0x7f0801d5;

    public static int ic_grid_menu_mingxing = 0x7f0801d6;

    public static int ic_grid_menu_tv = 0x7f0801d7;

    public static int ic_grid_menu_zongyi = 0x7f0801d8;

    public static int ic_grid_menu_zuixin = 0x7f0801d9;

    public static int ic_guangzhao = 0x7f0801da;

    public static int ic_guoqi = 0x7f0801db;

    public static int ic_hard_blue = 0x7f0801dc;

    public static int ic_help = 0x7f0801dd;

    public static int ic_history = 0x7f0801de;

    public static int ic_history_line = 0x7f0801df;

    public static int ic_home_gift = 0x7f0801e0;

    public static int ic_home_menu1 = 0x7f0801e1;

    public static int ic_home_menu10 = 0x7f0801e2;

    public static int ic_home_menu2 = 0x7f0801e3;

    public static int ic_home_menu3 = 0x7f0801e4;

    public static int ic_home_menu4 = 0x7f0801e5;

    public static int ic_home_menu5 = 0x7f0801e6;

    public static int ic_home_menu6 = 0x7f0801e7;

    public static int ic_home_menu7 = 0x7f0801e8;

    public static int ic_home_menu8 = 0x7f0801e9;

    public static int ic_home_menu9 = 0x7f0801ea;

    public static int ic_hot = 0x7f0801eb;

    public static int ic_huadian = 0x7f0801ec;

    public static int ic_huaqi = 0x7f0801ed;

    public static int ic_images = 0x7f0801ee;

    public static int ic_jdmap = 0x7f0801ef;

    public static int ic_jianjie_blue = 0x7f0801f0;

    public static int ic_jiaoshui = 0x7f0801f1;

    public static int ic_jiaotong_blue = 0x7f0801f2;

    public static int ic_jiazhi = 0x7f0801f3;

    public static int ic_jifen = 0x7f0801f4;

    public static int ic_jiguan_blue = 0x7f0801f5;

    public static int ic_jingdian_liangdian = 0x7f0801f6;

    public static int ic_jingdian_meishi = 0x7f0801f7;

    public static int ic_jingdian_shangpin = 0x7f0801f8;

    public static int ic_lang_dark = 0x7f0801fa;

    public static int ic_lang_light = 0x7f0801fb;

    public static int ic_lang_line = 0x7f0801fc;

    public static int ic_launcher_background = 0x7f0801fd;

    public static int ic_launcher_foreground = 0x7f0801fe;

    public static int ic_leixing_blue = 0x7f0801ff;

    public static int ic_like = 0x7f080200;

    public static int ic_like_filled = 0x7f080201;

    public static int ic_lingyu_blue = 0x7f080202;

    public static int ic_loading = 0x7f080203;

    public static int ic_login = 0x7f080204;

    public static int ic_login_code = 0x7f080205;

    public static int ic_login_password = 0x7f080206;

    public static int ic_login_password_seen = 0x7f080207;

    public static int ic_login_phone = 0x7f080208;

    public static int ic_login_suo = 0x7f080209;

    public static int ic_menpiao_blue = 0x7f08020d;

    public static int ic_mianji_blue = 0x7f08020e;

    public static int ic_mini_about = 0x7f08020f;

    public static int ic_mini_feedback = 0x7f080210;

    public static int ic_mini_kefu = 0x7f080211;

    public static int ic_mini_setting = 0x7f080212;

    public static int ic_mini_vip = 0x7f080213;

    public static int ic_mini_yinsi = 0x7f080214;

    public static int ic_nianling_blue = 0x7f080219;

    public static int ic_nodata = 0x7f08021a;

    public static int ic_notice = 0x7f08021b;

    public static int ic_password = 0x7f08021c;

    public static int ic_pay_history = 0x7f08021d;

    public static int ic_pinglun = 0x7f08021e;

    public static int ic_play_arrow = 0x7f08021f;

    public static int ic_playing = 0x7f080220;

    public static int ic_pos = 0x7f080221;

    public static int ic_qd = 0x7f080222;

    public static int ic_qianbao = 0x7f080223;

    public static int ic_search = 0x7f080224;

    public static int ic_setings = 0x7f080226;

    public static int ic_setings_home = 0x7f080227;

    public static int ic_settings = 0x7f080228;

    public static int ic_shidu = 0x7f080229;

    public static int ic_shifei = 0x7f08022a;

    public static int ic_shitang = 0x7f08022b;

    public static int ic_shouming_blue = 0x7f08022c;

    public static int ic_siyang_blue = 0x7f08022d;

    public static int ic_tabbar_animal = 0x7f08022e;

    public static int ic_tabbar_animal_filled = 0x7f08022f;

    public static int ic_tabbar_baike = 0x7f080230;

    public static int ic_tabbar_baike_filled = 0x7f080231;

    public static int ic_tabbar_cidian = 0x7f080232;

    public static int ic_tabbar_cidian_filled = 0x7f080233;

    public static int ic_tabbar_dianshiju = 0x7f080234;

    public static int ic_tabbar_dianshiju_active = 0x7f080235;

    public static int ic_tabbar_dongman = 0x7f080236;

    public static int ic_tabbar_dongman_active = 0x7f080237;

    public static int ic_tabbar_duanju = 0x7f080238;

    public static int ic_tabbar_duanju_active = 0x7f080239;

    public static int ic_tabbar_fankui = 0x7f08023a;

    public static int ic_tabbar_fankui_active = 0x7f08023b;

    public static int ic_tabbar_home = 0x7f08023c;

    public static int ic_tabbar_home_active = 0x7f08023d;

    public static int ic_tabbar_home_filled = 0x7f08023e;

    public static int ic_tabbar_icon1 = 0x7f08023f;

    public static int ic_tabbar_icon1_active = 0x7f080240;

    public static int ic_tabbar_icon2 = 0x7f080241;

    public static int ic_tabbar_icon2_active = 0x7f080242;

    public static int ic_tabbar_icon3 = 0x7f080243;

    public static int ic_tabbar_icon3_active = 0x7f080244;

    public static int ic_tabbar_icon4 = 0x7f080245;

    public static int ic_tabbar_icon4_active = 0x7f080246;

    public static int ic_tabbar_jibing = 0x7f080247;

    public static int ic_tabbar_jibing_filled = 0x7f080248;

    public static int ic_tabbar_jingdian = 0x7f080249;

    public static int ic_tabbar_jingdian_filled = 0x7f08024a;

    public static int ic_tabbar_jingxuan = 0x7f08024b;

    public static int ic_tabbar_jingxuan_active = 0x7f08024c;

    public static int ic_tabbar_mine = 0x7f08024d;

    public static int ic_tabbar_mine_filled = 0x7f08024e;

    public static int ic_tabbar_movie = 0x7f08024f;

    public static int ic_tabbar_movie_active = 0x7f080250;

    public static int ic_tabbar_photo = 0x7f080251;

    public static int ic_tabbar_setting = 0x7f080252;

    public static int ic_tabbar_setting1 = 0x7f080253;

    public static int ic_tabbar_setting1_active = 0x7f080254;

    public static int ic_tabbar_setting_active = 0x7f080255;

    public static int ic_tabbar_shibie = 0x7f080256;

    public static int ic_tabbar_shibie_filled = 0x7f080257;

    public static int ic_tabbar_user = 0x7f080258;

    public static int ic_tabbar_user_active = 0x7f080259;

    public static int ic_tabbar_video = 0x7f08025a;

    public static int ic_tabbar_video_filled = 0x7f08025b;

    public static int ic_tabbar_vip = 0x7f08025c;

    public static int ic_tabbar_vip_active = 0x7f08025d;

    public static int ic_tabbar_zhiwu = 0x7f08025e;

    public static int ic_tabbar_zhiwu_filled = 0x7f08025f;

    public static int ic_tedian_blue = 0x7f080260;

    public static int ic_tel = 0x7f080261;

    public static int ic_tianshu_blue = 0x7f080262;

    public static int ic_time_filled = 0x7f080263;

    public static int ic_tixing_blue = 0x7f080264;

    public static int ic_tizhong_blue = 0x7f080265;

    public static int ic_turang = 0x7f080266;

    public static int ic_update = 0x7f080267;

    public static int ic_user_gallery = 0x7f080268;

    public static int ic_user_huadian = 0x7f080269;

    public static int ic_user_huajiang = 0x7f08026a;

    public static int ic_user_menu_agent = 0x7f08026b;

    public static int ic_user_menu_gift = 0x7f08026c;

    public static int ic_user_menu_help = 0x7f08026d;

    public static int ic_user_menu_info = 0x7f08026e;

    public static int ic_user_menu_jifen = 0x7f08026f;

    public static int ic_user_menu_jilu = 0x7f080270;

    public static int ic_user_menu_lishi = 0x7f080271;

    public static int ic_user_menu_msg = 0x7f080272;

    public static int ic_user_menu_notify = 0x7f080273;

    public static int ic_user_menu_qianbao = 0x7f080274;

    public static int ic_user_menu_safe = 0x7f080275;

    public static int ic_user_menu_shoucang = 0x7f080276;

    public static int ic_user_menu_user = 0x7f080277;

    public static int ic_user_nav_about = 0x7f080278;

    public static int ic_user_nav_kefu = 0x7f080279;

    public static int ic_user_nav_scan = 0x7f08027a;

    public static int ic_user_nav_setting = 0x7f08027b;

    public static int ic_user_nav_vip = 0x7f08027c;

    public static int ic_user_shangpin = 0x7f08027d;

    public static int ic_user_vip = 0x7f08027e;

    public static int ic_vip = 0x7f08027f;

    public static int ic_weihaixing_blue = 0x7f080280;

    public static int ic_weixin = 0x7f080281;

    public static int ic_wendu = 0x7f080282;

    public static int ic_xiangqing_blue = 0x7f080283;

    public static int ic_xuanji = 0x7f080284;

    public static int ic_yanghu = 0x7f080285;

    public static int icon_vip = 0x7f080287;

    public static int kefu_robot = 0x7f080289;

    public static int login_wechat = 0x7f08028b;

    public static int qidongtu = 0x7f0802d4;

    public static int splash_bg = 0x7f0802d5;

    public static int star = 0x7f0802d6;

    public static int vip_bg = 0x7f0802da;

    public static int vip_photo_bg = 0x7f0802db;
  }

  public static final class font {
    private font() {}

    public static int ukij_app = 0x7f090001;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_foreground = 0x7f0f0001;

    public static int ic_launcher_round = 0x7f0f0002;
  }

  public static final class raw {
    private raw() {}

    public static int certificate = 0x7f110000;
  }

  public static final class string {
    private string() {}

    public static int about = 0x7f12001b;

    public static int aboutus = 0x7f12001c;

    public static int agent_account = 0x7f12001d;

    public static int agent_arrival = 0x7f12001e;

    public static int agent_available = 0x7f12001f;

    public static int agent_center = 0x7f120020;

    public static int agent_confirm_withdraw = 0x7f120021;

    public static int agent_copy_link = 0x7f120022;

    public static int agent_current_available = 0x7f120023;

    public static int agent_daily_limit = 0x7f120024;

    public static int agent_daily_limit_value = 0x7f120025;

    public static int agent_fee = 0x7f120026;

    public static int agent_hide_amount = 0x7f120027;

    public static int agent_invite_link = 0x7f120028;

    public static int agent_link_copied = 0x7f120029;

    public static int agent_member_joined = 0x7f12002a;

    public static int agent_member_month = 0x7f12002b;

    public static int agent_members = 0x7f12002c;

    public static int agent_no_members = 0x7f12002d;

    public static int agent_no_members_desc = 0x7f12002e;

    public static int agent_no_rebates = 0x7f12002f;

    public static int agent_no_rebates_desc = 0x7f120030;

    public static int agent_no_withdraws = 0x7f120031;

    public static int agent_no_withdraws_desc = 0x7f120032;

    public static int agent_not_agent = 0x7f120033;

    public static int agent_poster = 0x7f120034;

    public static int agent_poster_failed = 0x7f120035;

    public static int agent_poster_save_failed = 0x7f120036;

    public static int agent_poster_saved = 0x7f120037;

    public static int agent_rebate_details = 0x7f120038;

    public static int agent_rules_tip = 0x7f120039;

    public static int agent_rules_title = 0x7f12003a;

    public static int agent_show_amount = 0x7f12003b;

    public static int agent_submitting = 0x7f12003c;

    public static int agent_total_rebate = 0x7f12003d;

    public static int agent_withdraw_all = 0x7f12003e;

    public static int agent_withdraw_empty = 0x7f12003f;

    public static int agent_withdraw_now = 0x7f120040;

    public static int agent_withdraw_records = 0x7f120041;

    public static int agent_withdraw_tip = 0x7f120042;

    public static int agent_withdraw_title = 0x7f120043;

    public static int agent_withdrawn = 0x7f120044;

    public static int all = 0x7f120045;

    public static int app_name = 0x7f120047;

    public static int back = 0x7f12004a;

    public static int baike = 0x7f12004b;

    public static int baikexiangqing = 0x7f12004c;

    public static int bangzhuzhognxin = 0x7f12004d;

    public static int baocundaoxiangce = 0x7f12004e;

    public static int baofabingyin = 0x7f12004f;

    public static int baofashijian = 0x7f120050;

    public static int baofashudu = 0x7f120051;

    public static int baofawendu = 0x7f120052;

    public static int baohujibie = 0x7f120053;

    public static int beianhao = 0x7f120054;

    public static int beizhu = 0x7f120055;

    public static int bind_mobile_code_invalid = 0x7f120056;

    public static int bind_mobile_invalid = 0x7f120057;

    public static int bind_mobile_submit = 0x7f120058;

    public static int bind_mobile_submitting = 0x7f120059;

    public static int bind_mobile_tip = 0x7f12005a;

    public static int bind_mobile_title = 0x7f12005b;

    public static int butongyi = 0x7f120062;

    public static int cancel = 0x7f12006a;

    public static int canyin = 0x7f12006b;

    public static int cast_connected_to = 0x7f12006c;

    public static int cast_connecting = 0x7f12006d;

    public static int cast_device_count = 0x7f12006e;

    public static int cast_disconnect = 0x7f12006f;

    public static int cast_failed = 0x7f120070;

    public static int cast_no_device = 0x7f120071;

    public static int cast_no_video = 0x7f120072;

    public static int cast_refresh = 0x7f120073;

    public static int cast_scanning = 0x7f120074;

    public static int cast_state_buffering = 0x7f120075;

    public static int cast_state_connecting = 0x7f120076;

    public static int cast_state_error = 0x7f120077;

    public static int cast_state_idle = 0x7f120078;

    public static int cast_state_loading = 0x7f120079;

    public static int cast_state_paused = 0x7f12007a;

    public static int cast_state_playing = 0x7f12007b;

    public static int cast_state_stopped = 0x7f12007c;

    public static int cast_title = 0x7f12007d;

    public static int cast_unsupported_video = 0x7f12007e;

    public static int cast_vip_forbidden = 0x7f12007f;

    public static int chakangengduo = 0x7f120080;

    public static int change_password = 0x7f120081;

    public static int chanpin = 0x7f120082;

    public static int chengshi = 0x7f120086;

    public static int chongshi = 0x7f120087;

    public static int choujiang = 0x7f120088;

    public static int chulifangfa = 0x7f120089;

    public static int comment = 0x7f12008d;

    public static int congxiangcexuanze = 0x7f1200a0;

    public static int denglu = 0x7f1200a3;

    public static int dengluchenggong = 0x7f1200a4;

    public static int detail_collect = 0x7f1200a5;

    public static int detail_contact_admin_tip = 0x7f1200a6;

    public static int detail_feedback = 0x7f1200a7;

    public static int detail_fukuan = 0x7f1200a8;

    public static int detail_share = 0x7f1200a9;

    public static int detail_touping = 0x7f1200aa;

    public static int detail_zan = 0x7f1200ab;

    public static int dianshi = 0x7f1200ac;

    public static int dianshiju = 0x7f1200ad;

    public static int dianying = 0x7f1200ae;

    public static int dongman = 0x7f1200af;

    public static int dongwu = 0x7f1200b0;

    public static int dongwubaike = 0x7f1200b1;

    public static int duanju = 0x7f1200b3;

    public static int duihuanjilu = 0x7f1200b4;

    public static int empty = 0x7f1200b5;

    public static int er_tong_zhi_shi = 0x7f1200b6;

    public static int erweima = 0x7f1200b9;

    public static int failed_retry = 0x7f1200f1;

    public static int fankui = 0x7f1200f2;

    public static int fankuineirong = 0x7f1200f3;

    public static int fankuineirong_placeholder = 0x7f1200f4;

    public static int fanyi_lang_tag1 = 0x7f1200f5;
    public static int fanyi_lang_tag2 = 0x7f1200f6;

    public static int fanyi_searchbar_placeholder = 0x7f1200f7;

    public static int fanzhinengli = 0x7f1200f8;

    public static int fasong = 0x7f1200f9;

    public static int faxinxinbanben = 0x7f1200fa;

    public static int fen = 0x7f1200fb;

    public static int fenbuguojia = 0x7f1200fc;

    public static int fenlei = 0x7f1200fd;

    public static int forget_password = 0x7f1200fe;

    public static int fou = 0x7f1200ff;

    public static int fukuanjilu = 0x7f120100;

    public static int fuwuxieyi = 0x7f120101;

    public static int gengduo = 0x7f120102;

    public static int gengduoneirong = 0x7f120103;

    public static int gensuixitong = 0x7f120104;

    public static int guangzhao = 0x7f120105;

    public static int guangzhaoyaoqiu = 0x7f120106;

    public static int guankanlishi = 0x7f120107;

    public static int guoqi = 0x7f120108;

    public static int he = 0x7f120109;

    public static int homemenu_video = 0x7f12010b;

    public static int hua_dian_jie_shao = 0x7f12010c;

    public static int hua_jiang_jie_shao = 0x7f12010d;

    public static int huaqi = 0x7f12010e;

    public static int huiyuanjiezhi = 0x7f12010f;

    public static int huoquyanzhengma = 0x7f120110;

    public static int jiancedaoxinbanben = 0x7f120115;

    public static int jianjie = 0x7f120116;

    public static int jianyiyouwan = 0x7f120117;

    public static int jiaoshui = 0x7f120118;

    public static int jiaoshuiyaoqiu = 0x7f120119;

    public static int jiaotong = 0x7f12011a;

    public static int jibing = 0x7f12011b;

    public static int jibingbaike = 0x7f12011c;

    public static int jieshuo = 0x7f12011d;

    public static int jifenduihuan = 0x7f12011e;

    public static int jifenmingxi = 0x7f12011f;

    public static int jiguan = 0x7f120120;

    public static int jilupian = 0x7f120121;

    public static int jingdianxiangqing = 0x7f120122;

    public static int jingxuan = 0x7f120123;

    public static int jinrituijian = 0x7f120124;

    public static int kefudianhua = 0x7f120125;

    public static int kefuerweima = 0x7f120126;

    public static int leixing = 0x7f120127;

    public static int lianxifangshi = 0x7f120128;

    public static int lianxifangshi_placeholder = 0x7f120129;

    public static int lijichongzhi = 0x7f12012a;

    public static int lijifanyi = 0x7f12012b;

    public static int lijigengxin = 0x7f12012c;

    public static int lijikaitong = 0x7f12012d;

    public static int lijizhuce = 0x7f12012e;

    public static int lingyu = 0x7f12012f;

    public static int loading = 0x7f120130;

    public static int login_first = 0x7f120131;

    public static int login_success = 0x7f120132;

    public static int lv_you_jing_dian = 0x7f120133;

    public static int lvyou = 0x7f120134;

    public static int meiyouzhanghaolijizhuce = 0x7f12019d;

    public static int menpiao = 0x7f12019e;

    public static int mianfei = 0x7f12019f;

    public static int mianji = 0x7f1201a0;

    public static int mimachongzhichenggong = 0x7f1201a1;

    public static int mine_about = 0x7f1201a2;

    public static int mine_applyVip = 0x7f1201a3;

    public static int mine_collect = 0x7f1201a4;

    public static int mine_download = 0x7f1201a5;

    public static int mine_feedback = 0x7f1201a6;

    public static int mine_jifen = 0x7f1201a7;

    public static int mine_kefu = 0x7f1201a8;

    public static int mine_money = 0x7f1201a9;

    public static int mine_setting = 0x7f1201aa;

    public static int mine_suggestion = 0x7f1201ab;

    public static int mine_tell_call = 0x7f1201ac;

    public static int mine_tell_title = 0x7f1201ad;

    public static int mine_vipxufei = 0x7f1201ae;

    public static int mine_yinsi = 0x7f1201af;

    public static int mingxing = 0x7f1201b0;

    public static int neng = 0x7f1201f0;

    public static int nengfousiyang = 0x7f1201f1;

    public static int nianling = 0x7f1201f2;

    public static int nihaiweikaitonghuiyuan = 0x7f1201f3;

    public static int no_more = 0x7f1201f4;

    public static int order_create_failed = 0x7f1201f6;

    public static int paizhaoshangchuan = 0x7f1201f7;

    public static int pay_cancel = 0x7f1201fd;

    public static int pay_failed = 0x7f1201fe;

    public static int pay_launch_failed = 0x7f1201ff;

    public static int pay_success = 0x7f120200;

    public static int pinglun = 0x7f120201;

    public static int playback_speed = 0x7f120202;

    public static int privacy_policy = 0x7f120203;

    public static int putongmoshi = 0x7f120204;

    public static int qiandao = 0x7f120205;

    public static int qingchuquanbu = 0x7f120206;

    public static int qingshuru = 0x7f120207;

    public static int qingshurucode = 0x7f120208;

    public static int qingshurumima = 0x7f120209;

    public static int qingshurushoujihao = 0x7f12020a;

    public static int qingtianxiefankuineirong = 0x7f12020b;

    public static int qingtianxienicheng = 0x7f12020c;

    public static int qingtianxieshoujihao = 0x7f12020d;

    public static int qingxiandenglu = 0x7f12020e;

    public static int qita = 0x7f12020f;

    public static int quanbu = 0x7f120210;

    public static int qunerweima = 0x7f120211;

    public static int quxiaoshoucang = 0x7f120212;

    public static int quxiaoshoucang_tip = 0x7f120213;

    public static int register = 0x7f120216;

    public static int remendianying = 0x7f120217;

    public static int searchbar_placeholder = 0x7f120219;

    public static int settings = 0x7f12021e;

    public static int shangchuantouxiangzhong = 0x7f12021f;

    public static int shanghua = 0x7f120220;

    public static int shangweidengluqingdenglu = 0x7f120221;

    public static int shaoer = 0x7f120222;

    public static int share_cancel = 0x7f120223;

    public static int share_failed = 0x7f120224;

    public static int share_launch_failed = 0x7f120225;

    public static int share_success = 0x7f120226;

    public static int shenhezhong = 0x7f120227;

    public static int shensemoshi = 0x7f120228;

    public static int shezhi = 0x7f120229;

    public static int shi_pin_jiao_cheng = 0x7f12022a;

    public static int shibiebingfanyi = 0x7f12022b;

    public static int shidu = 0x7f12022c;

    public static int shifeishuoming = 0x7f12022d;

    public static int shipinneirongbucunzai = 0x7f12022e;

    public static int shop_full_address = 0x7f12022f;

    public static int shop_full_address_placeholder = 0x7f120230;

    public static int shop_user_tel = 0x7f120231;

    public static int shop_user_tel_placeholder = 0x7f120232;

    public static int shoucang = 0x7f120233;

    public static int shoucangchenggong = 0x7f120234;

    public static int shoudongxuanze = 0x7f120235;

    public static int shouming = 0x7f120236;

    public static int shouye = 0x7f120237;

    public static int shuaxin = 0x7f120238;

    public static int shuaxinchenggong = 0x7f120239;

    public static int sousuo = 0x7f12023d;

    public static int submit = 0x7f120242;

    public static int tabbar_baike = 0x7f120245;

    public static int tabbar_ci_dian = 0x7f120246;

    public static int tabbar_cidian = 0x7f120247;

    public static int tabbar_jingdian = 0x7f120248;

    public static int tabbar_mine = 0x7f120249;

    public static int tabbar_video = 0x7f12024a;

    public static int tedian = 0x7f12024b;

    public static int teseliangdian = 0x7f12024d;

    public static int tesemeishi = 0x7f12024e;

    public static int teseshangpin = 0x7f12024f;

    public static int tian = 0x7f120250;

    public static int tiaoguo = 0x7f120251;

    public static int tijiaochenggong = 0x7f120252;

    public static int tingshu = 0x7f120253;

    public static int tixian = 0x7f120254;

    public static int tixiandao = 0x7f120255;

    public static int tixianjilu = 0x7f120256;

    public static int tixianjine = 0x7f120257;

    public static int tixianshenqing = 0x7f120258;

    public static int tixianzhanghao = 0x7f120259;

    public static int tixing = 0x7f12025a;

    public static int tizhong = 0x7f12025b;

    public static int tongyi = 0x7f12025c;

    public static int tongyibingjixu = 0x7f12025d;

    public static int tongzhizhongxin = 0x7f12025e;

    public static int tuichudenglu = 0x7f120261;

    public static int tuijian = 0x7f120262;

    public static int tuijianyingshi = 0x7f120263;

    public static int tuijianzhishu = 0x7f120264;

    public static int turangyaoqiu = 0x7f120265;

    public static int type_label = 0x7f120266;

    public static int update_success = 0x7f120267;

    public static int user_agreement = 0x7f120268;

    public static int user_change_password = 0x7f120269;

    public static int user_name = 0x7f12026a;

    public static int user_name_placeholder = 0x7f12026b;

    public static int user_nickname = 0x7f12026c;

    public static int user_nickname_placeholder = 0x7f12026d;

    public static int user_photo = 0x7f12026e;

    public static int user_update = 0x7f12026f;

    public static int user_userinfo = 0x7f120270;

    public static int video_detail_star = 0x7f120271;

    public static int videos_count = 0x7f120272;

    public static int vip_only = 0x7f120273;

    public static int vip_tequan = 0x7f120274;

    public static int vip_tequan_desc = 0x7f120275;

    public static int vip_title = 0x7f120276;

    public static int vip_tq1 = 0x7f120277;

    public static int vip_tq2 = 0x7f120278;

    public static int vip_tq3 = 0x7f120279;

    public static int vip_tq4 = 0x7f12027a;

    public static int vip_tq5 = 0x7f12027b;

    public static int vip_tq6 = 0x7f12027c;

    public static int vip_tq7 = 0x7f12027d;

    public static int vip_tq8 = 0x7f12027e;

    public static int vip_tq9 = 0x7f12027f;

    public static int vip_youhui = 0x7f120280;

    public static int wangjimima = 0x7f120281;

    public static int web_view_title = 0x7f120282;

    public static int wechat_auth_cancel = 0x7f120283;

    public static int wechat_auth_failed = 0x7f120284;

    public static int wechat_login = 0x7f120285;

    public static int wechat_not_installed = 0x7f120286;

    public static int weidenglu = 0x7f120287;

    public static int weihaifanwei = 0x7f120288;

    public static int weihaixing = 0x7f120289;

    public static int weikaitonghuiyuan = 0x7f12028a;

    public static int weixin = 0x7f12028b;

    public static int wendu = 0x7f12028c;

    public static int wodejifen = 0x7f12028d;

    public static int wodeshoucang = 0x7f12028e;

    public static int wx_ticket_expired = 0x7f12028f;

    public static int xiangqing = 0x7f120290;

    public static int xiazaiwanchengdianjianzhuang = 0x7f120291;

    public static int xieyihezhengce = 0x7f120292;

    public static int xihuan = 0x7f120293;

    public static int xuanji = 0x7f120294;

    public static int xuanzeyuyan = 0x7f120295;

    public static int yang_zhi_jiao_cheng = 0x7f120296;

    public static int yanghufangfa = 0x7f120297;

    public static int yanzhengmadenglu = 0x7f120298;

    public static int yifuzhidaojiantieban = 0x7f120299;

    public static int yijujue = 0x7f12029a;

    public static int yikaitonghuiyuan = 0x7f12029b;

    public static int yingshixiangguantupian = 0x7f12029c;

    public static int yinsixieyitishi = 0x7f12029d;

    public static int yinsixieyitishi2 = 0x7f12029e;

    public static int yinsizhengce = 0x7f12029f;

    public static int yiqiandao = 0x7f1202a0;

    public static int yiquxiaoshoucang = 0x7f1202a1;

    public static int yishouchang = 0x7f1202a2;

    public static int yiwancheng = 0x7f1202a3;

    public static int yixiazai = 0x7f1202a4;

    public static int yongyouzhanghaozhijiedenglu = 0x7f1202a5;

    public static int youwantianshu = 0x7f1202a6;

    public static int yu_e = 0x7f1202a7;

    public static int yugao = 0x7f1202a8;

    public static int yule = 0x7f1202a9;

    public static int zai_xian_ci_dian = 0x7f1202aa;

    public static int zai_xian_ting_shu = 0x7f1202ab;

    public static int zhanghao = 0x7f1202ac;

    public static int zhanghaomimadenglu = 0x7f1202ad;

    public static int zhengzaishangchuanzhong = 0x7f1202ae;

    public static int zhengzaishibiezhong = 0x7f1202af;

    public static int zhi_wu_bai_ke = 0x7f1202b0;

    public static int zhi_wu_shi_bie = 0x7f1202b1;

    public static int zhifubao = 0x7f1202b2;

    public static int zhilinandu = 0x7f1202b3;

    public static int zhiwu = 0x7f1202b4;

    public static int zhiwubingchong = 0x7f1202b5;

    public static int zhiwujiazhi = 0x7f1202b6;

    public static int zhong_zhi_jiao_cheng = 0x7f1202b7;

    public static int zhucetishi = 0x7f1202b8;

    public static int zhuxiaozhanghu = 0x7f1202b9;

    public static int zijinmingxi = 0x7f1202ba;

    public static int zongyi = 0x7f1202bb;

    public static int zuixin = 0x7f1202bc;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f150000;

    public static int data_extraction_rules = 0x7f150001;
    public static int file_paths = 0x7f150002;
    public static int provider_paths = 0x7f150003;
  }

  public static final class style {
    private style() {}

    public static int Theme_Shihua = 0x7f1302a1;


    public static int Theme_WeUI = 0x7f1302a5;
  }
}
