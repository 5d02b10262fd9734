package org.fenrevan.inputgram;

public final class R {

    private R() {}

    public static final class color {
        private color() {}
        public static int amber_border = 2131034139;
        public static int amber_dark = 2131034140;
        public static int amber_dim = 2131034141;
        public static int amber_light = 2131034142;
        public static int amber_primary = 2131034143;
        public static int black = 2131034150;
        public static int button_text = 2131034159;
        public static int error = 2131034208;
        public static int surface = 2131034882;
        public static int surface_card = 2131034883;
        public static int text_hint = 2131034890;
        public static int text_primary = 2131034891;
        public static int text_secondary = 2131034892;
        public static int white = 2131034895;
    }

    public static final class dimen {
        private dimen() {}
        public static int border_width_button = 2131099730;
        public static int border_width_card = 2131099731;
        public static int border_width_input = 2131099732;
        public static int button_height = 2131099733;
        public static int card_margin = 2131099734;
        public static int card_padding = 2131099735;
        public static int corner_radius_button = 2131099747;
        public static int corner_radius_card = 2131099748;
        public static int corner_radius_input = 2131099749;
        public static int field_margin_bottom = 2131099804;
        public static int label_margin_bottom = 2131099815;
        public static int screen_padding = 2131100447;
        public static int section_spacing = 2131100448;
        public static int text_body = 2131100449;
        public static int text_credit = 2131100450;
        public static int text_description = 2131100451;
        public static int text_label = 2131100452;
        public static int text_title = 2131100453;
    }

    public static final class drawable {
        private drawable() {}
        public static int bg_button_amber = 2131165305;
        public static int bg_button_outline = 2131165306;
        public static int bg_card = 2131165307;
        public static int bg_input = 2131165308;
    }

    public static final class id {
        private id() {}
        public static int btnChangePasscode = 2131230808;
        public static int btnClearRecords = 2131230809;
        public static int btnDone = 2131230810;
        public static int btnExport = 2131230811;
        public static int btnSaveSettings = 2131230812;
        public static int btnSubmit = 2131230813;
        public static int cbGetInvolved = 2131230816;
        public static int cbNewsletter = 2131230817;
        public static int cbStayInformed = 2131230818;
        public static int etAppDesc = 2131230885;
        public static int etAppTitle = 2131230886;
        public static int etEmail = 2131230887;
        public static int etFirstName = 2131230888;
        public static int etLastName = 2131230889;
        public static int etTellUsMore = 2131230890;
        public static int switchKiosk = 2131231121;
        public static int tvAdminLink = 2131231168;
        public static int tvCredit = 2131231169;
        public static int tvDescription = 2131231170;
        public static int tvRecordCount = 2131231171;
        public static int tvTitle = 2131231172;
    }

    public static final class layout {
        private layout() {}
        public static int activity_admin = 2131427356;
        public static int activity_main = 2131427357;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class string {
        private string() {}
        public static int admin_panel_title = 2131689499;
        public static int app_desc_default = 2131689501;
        public static int app_name = 2131689502;
        public static int app_title_default = 2131689503;
        public static int btn_change_passcode = 2131689511;
        public static int btn_clear_records = 2131689512;
        public static int btn_done = 2131689513;
        public static int btn_export_csv = 2131689514;
        public static int btn_save_settings = 2131689515;
        public static int btn_submit = 2131689516;
        public static int credit = 2131689528;
        public static int hint_email = 2131689535;
        public static int hint_first_name = 2131689536;
        public static int hint_last_name = 2131689537;
        public static int hint_tell_us_more = 2131689538;
        public static int label_app_desc = 2131689541;
        public static int label_app_settings = 2131689542;
        public static int label_app_title = 2131689543;
        public static int label_checkboxes = 2131689544;
        public static int label_data_management = 2131689545;
        public static int label_email = 2131689546;
        public static int label_first_name = 2131689547;
        public static int label_get_involved = 2131689548;
        public static int label_kiosk_mode = 2131689549;
        public static int label_last_name = 2131689550;
        public static int label_newsletter = 2131689551;
        public static int label_stay_informed = 2131689552;
        public static int label_tell_us_more = 2131689553;
    }

    public static final class style {
        private style() {}
        public static int AmberButtonOutlineStyle = 2131755010;
        public static int AmberButtonStyle = 2131755011;
        public static int AmberDialog = 2131755012;
        public static int Theme_InputGram = 2131755562;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 2131886080;
    }
}
