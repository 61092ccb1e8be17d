package app.dravivia.sportcalendarcore;

public final class R
{
    private R()
    {

    }

    public static final class string
    {
        private string()
        {

        }

        public static final int app_name = 2131951655;
    }

    public static final class drawable
    {
        private drawable()
        {

        }

        public static final int no_logo = 2131230967;

        public static final int team_logo_10_baltimore_ravens = 2131230981;
        public static final int team_logo_11_tennessee_titans = 2131230982;
        public static final int team_logo_12_los_angeles_chargers = 2131230983;
        public static final int team_logo_13_dallas_cowboys = 2131230984;
        public static final int team_logo_14_detroit_lions = 2131230985;
        public static final int team_logo_15_carolina_panthers = 2131230986;
        public static final int team_logo_16_seattle_seahawks = 2131230987;
        public static final int team_logo_17_miami_dolphins = 2131230988;
        public static final int team_logo_18_cincinnati_bengals = 2131230989;
        public static final int team_logo_19_indianapolis_colts = 2131230990;
        public static final int team_logo_1_new_england_patriots = 2131230991;
        public static final int team_logo_20_oakland_raiders = 2131230992;
        public static final int team_logo_21_washington_redskins = 2131230993;
        public static final int team_logo_22_green_bay_packers = 2131230994;
        public static final int team_logo_23_atlanta_falcons = 2131230995;
        public static final int team_logo_24_arizona_cardinals = 2131230996;
        public static final int team_logo_25_new_york_jets = 2131230997;
        public static final int team_logo_26_cleveland_browns = 2131230998;
        public static final int team_logo_27_houston_texans = 2131230999;
        public static final int team_logo_28_denver_broncos = 2131231000;
        public static final int team_logo_29_new_york_giants = 2131231001;
        public static final int team_logo_2_pittsburgh_steelers = 2131231002;
        public static final int team_logo_30_chicago_bears = 2131231003;
        public static final int team_logo_31_tampa_bay_buccaneers = 2131231004;
        public static final int team_logo_32_san_francisco_49ers = 2131231005;
        public static final int team_logo_3_jacksonville_jaguars = 2131231006;
        public static final int team_logo_4_kansas_city_chiefs = 2131231007;
        public static final int team_logo_5_philladelphia_eagles = 2131231008;
        public static final int team_logo_6_minnesota_vikings = 2131231009;
        public static final int team_logo_7_new_orleans_saints = 2131231010;
        public static final int team_logo_8_los_angeles_rams = 2131231011;
        public static final int team_logo_9_buffalo_bills = 2131231012;
        public static final int team_logo_las_vegas_raiders = 2131231013;
        public static final int team_logo_mlb_arizona_diamodbacks = 2131231014;
        public static final int team_logo_mlb_atlanta_braves = 2131231015;
        public static final int team_logo_mlb_baltimore_orioles = 2131231016;
        public static final int team_logo_mlb_blue_jays = 2131231017;
        public static final int team_logo_mlb_chicago_cubs = 2131231018;
        public static final int team_logo_mlb_chicago_white_sox = 2131231019;
        public static final int team_logo_mlb_cincinnati_reds = 2131231020;
        public static final int team_logo_mlb_cleveland_indians = 2131231021;
        public static final int team_logo_mlb_colorado_rockies = 2131231022;
        public static final int team_logo_mlb_detroit_tigers = 2131231023;
        public static final int team_logo_mlb_houston_astros = 2131231024;
        public static final int team_logo_mlb_kansas_city_royals = 2131231025;
        public static final int team_logo_mlb_los_angeles_angels_anaheim = 2131231026;
        public static final int team_logo_mlb_los_angeles_dodgers = 2131231027;
        public static final int team_logo_mlb_marlins_team = 2131231028;
        public static final int team_logo_mlb_milwaukee_brewers = 2131231029;
        public static final int team_logo_mlb_minnesota_twins = 2131231030;
        public static final int team_logo_mlb_new_york_yankees = 2131231031;
        public static final int team_logo_mlb_ny_mets = 2131231032;
        public static final int team_logo_mlb_oakland = 2131231033;
        public static final int team_logo_mlb_philadelphia_phillies = 2131231034;
        public static final int team_logo_mlb_pirates = 2131231035;
        public static final int team_logo_mlb_red_sox = 2131231036;
        public static final int team_logo_mlb_san_francisco_giants = 2131231037;
        public static final int team_logo_mlb_sd_padres = 2131231038;
        public static final int team_logo_mlb_seattle_mariners = 2131231039;
        public static final int team_logo_mlb_st_louis_cardinals = 2131231040;
        public static final int team_logo_mlb_tampa_rays = 2131231041;
        public static final int team_logo_mlb_texas_ranger = 2131231042;
        public static final int team_logo_mlb_washington_nationals = 2131231043;
        public static final int team_logo_nba_atl = 2131231044;
        public static final int team_logo_nba_bkn = 2131231045;
        public static final int team_logo_nba_bos = 2131231046;
        public static final int team_logo_nba_cha = 2131231047;
        public static final int team_logo_nba_chi = 2131231048;
        public static final int team_logo_nba_cle = 2131231049;
        public static final int team_logo_nba_dallas = 2131231050;
        public static final int team_logo_nba_den = 2131231051;
        public static final int team_logo_nba_det = 2131231052;
        public static final int team_logo_nba_gsw = 2131231053;
        public static final int team_logo_nba_hou = 2131231054;
        public static final int team_logo_nba_indiana = 2131231055;
        public static final int team_logo_nba_lac = 2131231056;
        public static final int team_logo_nba_lal = 2131231057;
        public static final int team_logo_nba_mem = 2131231058;
        public static final int team_logo_nba_mia = 2131231059;
        public static final int team_logo_nba_mil = 2131231060;
        public static final int team_logo_nba_min = 2131231061;
        public static final int team_logo_nba_nop = 2131231062;
        public static final int team_logo_nba_nyk = 2131231063;
        public static final int team_logo_nba_okc = 2131231064;
        public static final int team_logo_nba_orl = 2131231065;
        public static final int team_logo_nba_phil = 2131231066;
        public static final int team_logo_nba_phx = 2131231067;
        public static final int team_logo_nba_por = 2131231068;
        public static final int team_logo_nba_sac = 2131231069;
        public static final int team_logo_nba_sas = 2131231070;
        public static final int team_logo_nba_tor = 2131231071;
        public static final int team_logo_nba_uta = 2131231072;
        public static final int team_logo_nba_was = 2131231073;
        public static final int team_logo_nhl_anaheim_ducks = 2131231074;
        public static final int team_logo_nhl_arizona_coyotes_jersey = 2131231075;
        public static final int team_logo_nhl_boston_buins = 2131231076;
        public static final int team_logo_nhl_buffalo_sabres = 2131231077;
        public static final int team_logo_nhl_calgary_flames = 2131231078;
        public static final int team_logo_nhl_carolina_hurricanes = 2131231079;
        public static final int team_logo_nhl_chickago_blackhawks = 2131231080;
        public static final int team_logo_nhl_colorado_avalanche = 2131231081;
        public static final int team_logo_nhl_columbus_blue_jackets = 2131231082;
        public static final int team_logo_nhl_dallas_stars_jersey = 2131231083;
        public static final int team_logo_nhl_detroit_red_wings = 2131231084;
        public static final int team_logo_nhl_edmonton_oilers = 2131231085;
        public static final int team_logo_nhl_florida_phanters = 2131231086;
        public static final int team_logo_nhl_los_angeles_king = 2131231087;
        public static final int team_logo_nhl_minnesota_wild = 2131231088;
        public static final int team_logo_nhl_montreal = 2131231089;
        public static final int team_logo_nhl_nashville_predators = 2131231090;
        public static final int team_logo_nhl_new_jersey_devil = 2131231091;
        public static final int team_logo_nhl_new_york_islanders = 2131231092;
        public static final int team_logo_nhl_new_york_rangers = 2131231093;
        public static final int team_logo_nhl_ottawa_senators = 2131231094;
        public static final int team_logo_nhl_philadelphia_flyers = 2131231095;
        public static final int team_logo_nhl_pittsburgh_penguins = 2131231096;
        public static final int team_logo_nhl_san_jose_sharks = 2131231097;
        public static final int team_logo_nhl_seatle_crackens = 2131231098;
        public static final int team_logo_nhl_st_louis_blueas = 2131231099;
        public static final int team_logo_nhl_tampa_bay_lighting = 2131231100;
        public static final int team_logo_nhl_toronto = 2131231101;
        public static final int team_logo_nhl_vancouver_canucks = 2131231102;
        public static final int team_logo_nhl_vegas_golden_knights = 2131231103;
        public static final int team_logo_nhl_washington_capitals = 2131231104;
        public static final int team_logo_nhl_winnipeg_jets = 2131231105;
        public static final int team_logo_washington_football_team = 2131231106;
    }
}
