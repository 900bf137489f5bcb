package id.co.draralia.parent;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2131034145;

        public static int nav_item_color_state = 2131035059;

        public static int white = 2131035084;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_badge_green = 2131165306;

        public static int bg_badge_red = 2131165307;

        public static int bg_bottom_nav = 2131165308;

        public static int bg_card_total = 2131165309;

        public static int bg_chat_bubble = 2131165310;

        public static int ic_calendar_check = 2131165346;

        public static int ic_launcher_background = 2131165358;

        public static int ic_launcher_foreground = 2131165359;

        public static int ic_notification = 2131165368;

        public static int ic_notifications = 2131165369;

        public static int ic_score_card = 2131165370;
    }

    public static final class id {
        private id() {}

        public static int badgeNotif = 2131230815;

        public static int bottomNavigationView = 2131230824;

        public static int btnBack = 2131230829;

        public static int btnLogin = 2131230830;

        public static int btnLogout = 2131230831;

        public static int btnNotifMenu = 2131230832;

        public static int btnRegister = 2131230833;

        public static int btnScanQR = 2131230834;

        public static int btnTambahAnak = 2131230835;

        public static int btnTambahTransaksi = 2131230836;

        public static int btnTautkan = 2131230837;

        public static int cardMenuAbsen = 2131230842;

        public static int cardMenuKegiatan = 2131230843;

        public static int cardMenuNilai = 2131230844;

        public static int cardMenuPelanggaran = 2131230845;

        public static int chipBulanIni = 2131230857;

        public static int chipBulanLalu = 2131230858;

        public static int chipGroupFilter = 2131230859;

        public static int chipSemua = 2131230860;

        public static int etCariReferensi = 2131230931;

        public static int etEmail = 2131230932;

        public static int etJudul = 2131230933;

        public static int etKategori = 2131230934;

        public static int etName = 2131230935;

        public static int etNominal = 2131230936;

        public static int etPassword = 2131230937;

        public static int etRegEmail = 2131230938;

        public static int etRegPassword = 2131230939;

        public static int etTokenAnak = 2131230940;

        public static int fabTambahTransaksi = 2131230944;

        public static int nav_home = 2131231073;

        public static int nav_kas_pribadi = 2131231074;

        public static int nav_notif = 2131231075;

        public static int nav_profile = 2131231076;

        public static int rbKeluar = 2131231143;

        public static int rbMasuk = 2131231144;

        public static int rgTipe = 2131231149;

        public static int rvAllNotifications = 2131231156;

        public static int rvAttendance = 2131231157;

        public static int rvChildren = 2131231158;

        public static int rvDrillList = 2131231159;

        public static int rvExamScore = 2131231160;

        public static int rvMasterPelanggaran = 2131231161;

        public static int rvPelanggaran = 2131231162;

        public static int rvRiwayatKegiatan = 2131231163;

        public static int rvTransaksi = 2131231164;

        public static int tvBackToLogin = 2131231279;

        public static int tvBentukPelanggaran = 2131231280;

        public static int tvDayNumber = 2131231281;

        public static int tvEmptyPelanggaran = 2131231282;

        public static int tvEmptyTransaksi = 2131231283;

        public static int tvHariJamKegiatan = 2131231284;

        public static int tvJudulNotif = 2131231285;

        public static int tvJudulTransaksi = 2131231286;

        public static int tvKategoriTanggal = 2131231287;

        public static int tvKelas = 2131231288;

        public static int tvKoin = 2131231289;

        public static int tvMateriAksi = 2131231290;

        public static int tvMateriName = 2131231291;

        public static int tvMateriStatus = 2131231292;

        public static int tvMateriTanggal = 2131231293;

        public static int tvMonthYear = 2131231294;

        public static int tvMotivasi = 2131231295;

        public static int tvNamaAnakAbsen = 2131231296;

        public static int tvNamaAnakNilai = 2131231297;

        public static int tvNamaHari = 2131231298;

        public static int tvNamaKegiatan = 2131231299;

        public static int tvNamaMapel = 2131231300;

        public static int tvNamaSiswa = 2131231301;

        public static int tvNilaiAngka = 2131231302;

        public static int tvNominal = 2131231303;

        public static int tvParentName = 2131231304;

        public static int tvPesanNotif = 2131231305;

        public static int tvPoin = 2131231306;

        public static int tvProfileName = 2131231307;

        public static int tvProfileParentId = 2131231308;

        public static int tvRegister = 2131231309;

        public static int tvStatus = 2131231310;

        public static int tvStatusBadge = 2131231311;

        public static int tvTanggal = 2131231312;

        public static int tvTanggalAbsen = 2131231313;

        public static int tvTanggalUjian = 2131231314;

        public static int tvTotalKeluar = 2131231315;

        public static int tvTotalMasuk = 2131231316;

        public static int tvTotalPoin = 2131231317;

        public static int tvTotalSaldo = 2131231318;

        public static int tvWaktuMasuk = 2131231319;

        public static int tvWaktuNotif = 2131231320;

        public static int tvWaktuPulang = 2131231321;

        public static int tvXp = 2131231322;
    }

    public static final class layout {
        private layout() {}

        public static int activity_attendance = 2131427356;

        public static int activity_exam_score = 2131427357;

        public static int activity_kas_pribadi = 2131427358;

        public static int activity_keuangan = 2131427359;

        public static int activity_link_child = 2131427360;

        public static int activity_login = 2131427361;

        public static int activity_main = 2131427362;

        public static int activity_notification = 2131427363;

        public static int activity_pelanggaran = 2131427364;

        public static int activity_profile = 2131427365;

        public static int activity_register = 2131427366;

        public static int activity_riwayat_kegiatan = 2131427367;

        public static int dialog_tambah_transaksi = 2131427384;

        public static int item_attendance = 2131427387;

        public static int item_child = 2131427388;

        public static int item_drill_row = 2131427389;

        public static int item_exam_score = 2131427390;

        public static int item_notification = 2131427391;

        public static int item_pelanggaran = 2131427392;

        public static int item_riwayat_kegiatan = 2131427393;

        public static int item_transaksi = 2131427394;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav_menu = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;

        public static int ic_launcher_foreground = 2131623937;

        public static int ic_launcher_round = 2131623938;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131820572;

        public static int gcm_defaultSenderId = 2131820622;

        public static int google_api_key = 2131820623;

        public static int google_app_id = 2131820624;

        public static int google_crash_reporting_api_key = 2131820625;

        public static int google_storage_bucket = 2131820626;

        public static int project_id = 2131820764;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_AlbaParent = 2131886154;

        public static int Theme_AlbaParent = 2131886738;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132017152;

        public static int data_extraction_rules = 2132017153;

        public static int network_security_config = 2132017159;
    }
}
