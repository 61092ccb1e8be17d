/*
 * Maps a team's full display name to the id of a drawable logo packaged with the app, and returns
 * a shared placeholder for any name it does not recognise. The whole lookup is one stateless
 * method made of a single when expression. Nothing is cached, loaded or parsed: the method only
 * picks a compile-time resource id and hands it back. Drawing the image is left to whoever
 * receives the id. Every instance gives the same id for the same name.
 */
package app.dravivia.sportcalendarcore.data.parsing

import app.dravivia.sportcalendarcore.R

/**
 * Has no fields and no constructor parameters, so calls need no setup and no particular order, and
 * calls from different threads cannot affect each other. The returned Int is an Android resource
 * id from R.drawable, not an image. A caller turns it into a Drawable or shows it itself, for
 * example by passing it to an ImageView's setImageResource. The placeholder is also a real
 * drawable id, so a caller never has to handle a missing value and cannot tell an unknown team
 * from a known one except by comparing with R.drawable.no_logo.
 */
class TeamLogos {
    /**
     * Matching uses exact String equality, so case, spacing and punctuation must all agree with a
     * branch. "Miami Heat" gives team_logo_nba_mia, while "miami heat", "Miami Heat " with a
     * trailing space and "St Louis Blues" without the period all give no_logo. The parameter type
     * is non-null, so Kotlin rejects a null name before the lookup runs. An empty string matches
     * no branch and also yields no_logo. Names taken from other sources must already be in exactly
     * this form to get a real logo.
     */
    fun logoFromTeamName(teamName: String): Int {
        // The when checks branches from top to bottom and takes the first one that is equal, so if
        // a name were listed twice only its upper entry would ever be used. The branches are not
        // sorted, so look a team up by searching for its name. Several franchises appear under
        // more than one name, each with its own drawable: "Oakland Raiders" and "Las Vegas
        // Raiders", or "Washington Redskins" and "Washington Football Team". Either form found in
        // the data therefore gets a logo. To add a team, add a branch with its exact name and a
        // matching drawable resource. A drawable that does not exist fails the build, because
        // R.drawable then lacks that field. A mistyped team name still compiles and silently falls
        // through to no_logo.
        return when (teamName) {
            "Arizona Cardinals" -> R.drawable.team_logo_24_arizona_cardinals
            "Toronto Blue Jays" -> R.drawable.team_logo_mlb_blue_jays
            "San Francisco Giants" -> R.drawable.team_logo_mlb_san_francisco_giants
            "Montreal Canadiens" -> R.drawable.team_logo_nhl_montreal
            "Washington Redskins" -> R.drawable.team_logo_21_washington_redskins
            "Miami Heat" -> R.drawable.team_logo_nba_mia
            "Edmonton Oilers" -> R.drawable.team_logo_nhl_edmonton_oilers
            "Arizona Diamondbacks" -> R.drawable.team_logo_mlb_arizona_diamodbacks
            "Los Angeles Lakers" -> R.drawable.team_logo_nba_lal
            "Toronto Raptors" -> R.drawable.team_logo_nba_tor
            "Miami Marlins" -> R.drawable.team_logo_mlb_marlins_team
            "Tampa Bay Lightning" -> R.drawable.team_logo_nhl_tampa_bay_lighting
            "Charlotte Hornets" -> R.drawable.team_logo_nba_cha
            "Chicago Bulls" -> R.drawable.team_logo_nba_chi
            "Pittsburgh Steelers" -> R.drawable.team_logo_2_pittsburgh_steelers
            "Los Angeles Chargers" -> R.drawable.team_logo_12_los_angeles_chargers
            "New York Rangers" -> R.drawable.team_logo_nhl_new_york_rangers
            "Los Angeles Rams" -> R.drawable.team_logo_8_los_angeles_rams
            "St. Louis Blues" -> R.drawable.team_logo_nhl_st_louis_blueas
            "Atlanta Falcons" -> R.drawable.team_logo_23_atlanta_falcons
            "Arizona Coyotes" -> R.drawable.team_logo_nhl_arizona_coyotes_jersey
            "Buffalo Bills" -> R.drawable.team_logo_9_buffalo_bills
            "Minnesota Vikings" -> R.drawable.team_logo_6_minnesota_vikings
            "Philadelphia Eagles" -> R.drawable.team_logo_5_philladelphia_eagles
            "Miami Dolphins" -> R.drawable.team_logo_17_miami_dolphins
            "Orlando Magic" -> R.drawable.team_logo_nba_orl
            "Kansas City Chiefs" -> R.drawable.team_logo_4_kansas_city_chiefs
            "Golden State Warriors" -> R.drawable.team_logo_nba_gsw
            "Boston Bruins" -> R.drawable.team_logo_nhl_boston_buins
            "Ottawa Senators" -> R.drawable.team_logo_nhl_ottawa_senators
            "San Francisco 49ers" -> R.drawable.team_logo_32_san_francisco_49ers
            "Philadelphia Phillies" -> R.drawable.team_logo_mlb_philadelphia_phillies
            "Phoenix Suns" -> R.drawable.team_logo_nba_phx
            "Los Angeles Kings" -> R.drawable.team_logo_nhl_los_angeles_king
            "Cincinnati Reds" -> R.drawable.team_logo_mlb_cincinnati_reds
            "Denver Nuggets" -> R.drawable.team_logo_nba_den
            "Oklahoma City Thunder" -> R.drawable.team_logo_nba_okc
            "Vegas Golden Knights" -> R.drawable.team_logo_nhl_vegas_golden_knights
            "Nashville Predators" -> R.drawable.team_logo_nhl_nashville_predators
            "Tampa Bay Rays" -> R.drawable.team_logo_mlb_tampa_rays
            "New England Patriots" -> R.drawable.team_logo_1_new_england_patriots
            "Texas Rangers" -> R.drawable.team_logo_mlb_texas_ranger
            "Las Vegas Raiders" -> R.drawable.team_logo_las_vegas_raiders
            "New York Knicks" -> R.drawable.team_logo_nba_nyk
            "Boston Red Sox" -> R.drawable.team_logo_mlb_red_sox
            "Columbus Blue Jackets" -> R.drawable.team_logo_nhl_columbus_blue_jackets
            "Pittsburgh Penguins" -> R.drawable.team_logo_nhl_pittsburgh_penguins
            "Chicago Cubs" -> R.drawable.team_logo_mlb_chicago_cubs
            "New Jersey Devils" -> R.drawable.team_logo_nhl_new_jersey_devil
            "Seattle Mariners" -> R.drawable.team_logo_mlb_seattle_mariners
            "Utah Jazz" -> R.drawable.team_logo_nba_uta
            "Seattle Seahawks" -> R.drawable.team_logo_16_seattle_seahawks
            "Pittsburgh Pirates" -> R.drawable.team_logo_mlb_pirates
            "Detroit Lions" -> R.drawable.team_logo_14_detroit_lions
            "Anaheim Ducks" -> R.drawable.team_logo_nhl_anaheim_ducks
            "Houston Texans" -> R.drawable.team_logo_27_houston_texans
            "New York Yankees" -> R.drawable.team_logo_mlb_new_york_yankees
            "Minnesota Wild" -> R.drawable.team_logo_nhl_minnesota_wild
            "Atlanta Hawks" -> R.drawable.team_logo_nba_atl
            "Indiana Pacers" -> R.drawable.team_logo_nba_indiana
            "St. Louis Cardinals" -> R.drawable.team_logo_mlb_st_louis_cardinals
            "New York Islanders" -> R.drawable.team_logo_nhl_new_york_islanders
            "Memphis Grizzlies" -> R.drawable.team_logo_nba_mem
            "Detroit Tigers" -> R.drawable.team_logo_mlb_detroit_tigers
            "Brooklyn Nets" -> R.drawable.team_logo_nba_bkn
            "Los Angeles Dodgers" -> R.drawable.team_logo_mlb_los_angeles_dodgers
            "Kansas City Royals" -> R.drawable.team_logo_mlb_kansas_city_royals
            "Calgary Flames" -> R.drawable.team_logo_nhl_calgary_flames
            "Philadelphia 76ers" -> R.drawable.team_logo_nba_phil
            "Houston Rockets" -> R.drawable.team_logo_nba_hou
            "Oakland Athletics" -> R.drawable.team_logo_mlb_oakland
            "Chicago White Sox" -> R.drawable.team_logo_mlb_chicago_white_sox
            "Boston Celtics" -> R.drawable.team_logo_nba_bos
            "Chicago Blackhawks" -> R.drawable.team_logo_nhl_chickago_blackhawks
            "Tampa Bay Buccaneers" -> R.drawable.team_logo_31_tampa_bay_buccaneers
            "Carolina Hurricanes" -> R.drawable.team_logo_nhl_carolina_hurricanes
            "Atlanta Braves" -> R.drawable.team_logo_mlb_atlanta_braves
            "Dallas Cowboys" -> R.drawable.team_logo_13_dallas_cowboys
            "Detroit Red Wings" -> R.drawable.team_logo_nhl_detroit_red_wings
            "Houston Astros" -> R.drawable.team_logo_mlb_houston_astros
            "Dallas Mavericks" -> R.drawable.team_logo_nba_dallas
            "Philadelphia Flyers" -> R.drawable.team_logo_nhl_philadelphia_flyers
            "Seattle Kraken" -> R.drawable.team_logo_nhl_seatle_crackens
            "Tennessee Titans" -> R.drawable.team_logo_11_tennessee_titans
            "New York Jets" -> R.drawable.team_logo_25_new_york_jets
            "Los Angeles Angels" -> R.drawable.team_logo_mlb_los_angeles_angels_anaheim
            "Portland Trail Blazers" -> R.drawable.team_logo_nba_por
            "Cleveland Indians" -> R.drawable.team_logo_mlb_cleveland_indians
            "Buffalo Sabres" -> R.drawable.team_logo_nhl_buffalo_sabres
            "New Orleans Saints" -> R.drawable.team_logo_7_new_orleans_saints
            "Florida Panthers" -> R.drawable.team_logo_nhl_florida_phanters
            "Milwaukee Bucks" -> R.drawable.team_logo_nba_mil
            "Milwaukee Brewers" -> R.drawable.team_logo_mlb_milwaukee_brewers
            "Minnesota Timberwolves" -> R.drawable.team_logo_nba_min
            "Jacksonville Jaguars" -> R.drawable.team_logo_3_jacksonville_jaguars
            "Detroit Pistons" -> R.drawable.team_logo_nba_det
            "Washington Nationals" -> R.drawable.team_logo_mlb_washington_nationals
            "Toronto Maple Leafs" -> R.drawable.team_logo_nhl_toronto
            "Colorado Avalanche" -> R.drawable.team_logo_nhl_colorado_avalanche
            "Cleveland Browns" -> R.drawable.team_logo_26_cleveland_browns
            "Denver Broncos" -> R.drawable.team_logo_28_denver_broncos
            "New York Giants" -> R.drawable.team_logo_29_new_york_giants
            "Vancouver Canucks" -> R.drawable.team_logo_nhl_vancouver_canucks
            "Los Angeles Clippers" -> R.drawable.team_logo_nba_lac
            "Winnipeg Jets" -> R.drawable.team_logo_nhl_winnipeg_jets
            "Cincinnati Bengals" -> R.drawable.team_logo_18_cincinnati_bengals
            "Cleveland Cavaliers" -> R.drawable.team_logo_nba_cle
            "Washington Wizards" -> R.drawable.team_logo_nba_was
            "Oakland Raiders" -> R.drawable.team_logo_20_oakland_raiders
            "Colorado Rockies" -> R.drawable.team_logo_mlb_colorado_rockies
            "Baltimore Ravens" -> R.drawable.team_logo_10_baltimore_ravens
            "Washington Capitals" -> R.drawable.team_logo_nhl_washington_capitals
            "Chicago Bears" -> R.drawable.team_logo_30_chicago_bears
            "San Jose Sharks" -> R.drawable.team_logo_nhl_san_jose_sharks
            "San Diego Padres" -> R.drawable.team_logo_mlb_sd_padres
            "New Orleans Pelicans" -> R.drawable.team_logo_nba_nop
            "Green Bay Packers" -> R.drawable.team_logo_22_green_bay_packers
            "Baltimore Orioles" -> R.drawable.team_logo_mlb_baltimore_orioles
            "New York Mets" -> R.drawable.team_logo_mlb_ny_mets
            "San Antonio Spurs" -> R.drawable.team_logo_nba_sas
            "Dallas Stars" -> R.drawable.team_logo_nhl_dallas_stars_jersey
            "Minnesota Twins" -> R.drawable.team_logo_mlb_minnesota_twins
            "Carolina Panthers" -> R.drawable.team_logo_15_carolina_panthers
            "Indianapolis Colts" -> R.drawable.team_logo_19_indianapolis_colts
            "Washington Football Team" -> R.drawable.team_logo_washington_football_team
            "Sacramento Kings" -> R.drawable.team_logo_nba_sac
            else -> R.drawable.no_logo
        }
    }
}
