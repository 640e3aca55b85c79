package com.zenbelor.aitframework;

public final class R {
    public static final class string {

        public static final int app_name = 2131558439;
    }

    public static final class drawable{
        public static final int click_left = 2131165305;
        public static final int drawable_white_10dp_a70 = 2131165333;
        public static final int button_blue_3c86f8_5dp=2131165288;
        public static final int progress1 = 2131165445;
        public static final int progress10 = 2131165446;
        public static final int progress11 = 2131165447;
        public static final int progress12 = 2131165448;
        public static final int progress13 = 2131165449;
        public static final int progress14 = 2131165450;
        public static final int progress15 = 2131165451;
        public static final int progress16 = 2131165452;
        public static final int progress17 = 2131165453;
        public static final int progress18 = 2131165454;
        public static final int progress19 = 2131165455;
        public static final int progress2 = 2131165456;
        public static final int progress20 = 2131165457;
        public static final int progress21 = 2131165458;
        public static final int progress22 = 2131165459;
        public static final int progress23 = 2131165460;
        public static final int progress24 = 2131165461;
        public static final int progress25 = 2131165462;
        public static final int progress26 = 2131165463;
        public static final int progress27 = 2131165464;
        public static final int progress28 = 2131165465;
        public static final int progress29 = 2131165466;
        public static final int progress3 = 2131165467;

        public static final int progress30 = 2131165468;
        public static final int progress31 = 2131165469;
        public static final int progress32 = 2131165470;
        public static final int progress33 = 2131165471;
        public static final int progress34 = 2131165472;
        public static final int progress35 = 2131165473;
        public static final int progress36 = 2131165474;
        public static final int progress37 = 2131165475;
        public static final int progress38 = 2131165476;
        public static final int progress39 = 2131165477;
        public static final int progress4 = 2131165478;

        public static final int progress40 = 2131165479;
        public static final int progress41 = 2131165480;
        public static final int progress42 = 2131165481;
        public static final int progress43 = 2131165482;
        public static final int progress44 = 2131165483;
        public static final int progress45 = 2131165484;
        public static final int progress46 = 2131165485;
        public static final int progress47 = 2131165486;
        public static final int progress48 = 2131165487;
        public static final int progress49 = 2131165488;
        public static final int progress5 = 2131165489;

        public static final int progress50 = 2131165490;
        public static final int progress51 = 2131165491;
        public static final int progress52 = 2131165492;
        public static final int progress53 = 2131165493;
        public static final int progress54 = 2131165494;
        public static final int progress55 = 2131165495;
        public static final int progress56 = 2131165496;
        public static final int progress57 = 2131165497;
        public static final int progress58 = 2131165498;
        public static final int progress59 = 2131165499;
        public static final int progress6 = 2131165500;
        public static final int progress60 = 2131165501;
        public static final int progress7 = 2131165502;
        public static final int progress8 = 2131165503;
        public static final int progress9 = 2131165504;
        public static final int progress_list = 2131165505;
        public static final int round_white_5dp_line=2131165511;
    }

    public static final class layout{
        public static final int layout_dialog_common = 2131427408;
        public static final int layout_dialog_progress = 2131427410;
    }

    public static final class id{
        public static final int btn_cancel = 2131230765;
        public static final int btn_sure = 2131230811;
        public static final int tv_content = 2131231062;
        public static final int tv_message = 2131231077;
        public static final int tv_title = 2131231093;
    }

    public static final class color{
        public static final int press_color = 2131034228;
    }

    public static final class style{
        public static final int dialog_style=2131624442;
    }

    public static final class xml{
        public static final int file_paths = 2131755008;
    }

}
