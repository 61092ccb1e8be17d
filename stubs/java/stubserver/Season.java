// Stand-in for the schedule API's season data (the real service is not reachable here): the teams
// of stubserver/data.json, a round-robin schedule placed around the day the server starts, game
// statuses and scores that follow the clock, and standings computed from the games played so far.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

final class Season {

    private static final DateTimeFormatter GAME_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    /** A team with the ids of its group (conference) and subgroup (division). */
    static final class Team {
        final int id;
        final String name;
        final String logo;
        final int groupId;
        final int subgroupId;

        Team(int id, String name, String logo, int groupId, int subgroupId) {
            this.id = id;
            this.name = name;
            this.logo = logo;
            this.groupId = groupId;
            this.subgroupId = subgroupId;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            o.addProperty("logo", logo);
            return o;
        }
    }

    /** A game; its status and score are worked out from the clock when asked. */
    static final class Game {
        final int id;
        final Team home;
        final Team away;
        final Instant kickoff;
        final String tvChannel;
        final String fixedStatus;
        /** Scoring plays: {minute after kickoff, 0 = home / 1 = away, points}. */
        final List<int[]> plays = new ArrayList<>();

        Game(int id, Team home, Team away, Instant kickoff, String tvChannel, String fixedStatus) {
            this.id = id;
            this.home = home;
            this.away = away;
            this.kickoff = kickoff;
            this.tvChannel = tvChannel;
            this.fixedStatus = fixedStatus;
        }
    }

    final int leagueId;
    final List<Team> teams = new ArrayList<>();
    final List<Game> games = new ArrayList<>();
    private final String gameType;
    private final int gameMinutes;

    /**
     * Builds the season from the data file. {@code start} is the server's start instant and
     * {@code zone} the zone whose calendar day counts as "today" and in which kickoff times are read.
     */
    Season(JsonObject data, Instant start, ZoneId zone) {
        leagueId = data.get("league_id").getAsInt();
        String logoPrefix = data.get("logo_url_prefix").getAsString();
        for (JsonElement g : data.getAsJsonArray("groups")) {
            int groupId = g.getAsJsonObject().get("id").getAsInt();
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("subgroups")) {
                int subgroupId = s.getAsJsonObject().get("id").getAsInt();
                for (JsonElement t : s.getAsJsonObject().getAsJsonArray("teams")) {
                    JsonObject team = t.getAsJsonObject();
                    teams.add(new Team(team.get("id").getAsInt(), team.get("name").getAsString(),
                            logoPrefix + team.get("logo").getAsString(), groupId, subgroupId));
                }
            }
        }
        teams.sort(Comparator.comparingInt(t -> t.id));

        JsonObject schedule = data.getAsJsonObject("schedule");
        gameType = schedule.get("game_type").getAsString();
        gameMinutes = schedule.get("game_minutes").getAsInt();
        int firstWeek = schedule.get("first_week").getAsInt();
        int lastWeek = schedule.get("last_week").getAsInt();
        int todayInWeek = schedule.get("today_in_week").getAsInt();
        int liveMinutesAgo = schedule.get("live_game_started_minutes_ago").getAsInt();
        JsonArray channels = schedule.getAsJsonArray("tv_channels");
        long seed = schedule.get("seed").getAsLong();
        JsonArray scoringPlays = schedule.getAsJsonArray("scoring_plays");
        JsonArray playsPerGame = schedule.getAsJsonArray("scoring_plays_per_game");

        // The week's kickoff slots, in the order the data file gives them.
        List<int[]> slots = new ArrayList<>();          // {day, slot within the day}
        List<LocalTime> slotTimes = new ArrayList<>();
        for (JsonElement d : schedule.getAsJsonArray("days")) {
            int day = d.getAsJsonObject().get("day").getAsInt();
            int slot = 0;
            for (JsonElement k : d.getAsJsonObject().getAsJsonArray("kickoffs")) {
                slots.add(new int[]{day, slot++});
                slotTimes.add(LocalTime.parse(k.getAsString()));
            }
        }
        Map<String, String> overrides = new TreeMap<>();
        for (JsonElement o : schedule.getAsJsonArray("status_overrides")) {
            JsonObject ov = o.getAsJsonObject();
            overrides.put(ov.get("week").getAsInt() + "/" + ov.get("day").getAsInt() + "/" + ov.get("slot").getAsInt(),
                    ov.get("status").getAsString());
        }

        LocalDate today = LocalDate.ofInstant(start, zone);
        Instant startOfToday = today.atStartOfDay(zone).toInstant();
        int n = teams.size();
        int id = 1;
        Map<Integer, Integer> homeGames = new TreeMap<>();
        for (int week = firstWeek; week <= lastWeek; week++) {
            int round = week - firstWeek;
            // Circle method: the first team stays put, the others turn one place per round.
            Team[] order = new Team[n];
            order[0] = teams.get(0);
            for (int i = 1; i < n; i++) {
                order[i] = teams.get(1 + (i - 1 + round) % (n - 1));
            }
            for (int s = 0; s < slots.size(); s++) {
                int pair = (s + 5 * round) % (n / 2);
                Team a = order[pair];
                Team b = order[n - 1 - pair];
                // The team with fewer home games so far plays at home.
                int aHomes = homeGames.getOrDefault(a.id, 0);
                int bHomes = homeGames.getOrDefault(b.id, 0);
                boolean aHome = aHomes != bHomes ? aHomes < bHomes : (pair + round) % 2 == 0;
                homeGames.merge((aHome ? a : b).id, 1, Integer::sum);
                int day = slots.get(s)[0];
                LocalDate date = today.plusDays(week * 7L + day - todayInWeek);
                Instant kickoff = date.atTime(slotTimes.get(s)).atZone(zone).toInstant();
                // The first game of the start day is the one in progress when the server starts.
                if (week == 0 && day == todayInWeek && slots.get(s)[1] == 0) {
                    kickoff = start.minus(liveMinutesAgo, ChronoUnit.MINUTES);
                    if (kickoff.isBefore(startOfToday)) {
                        kickoff = startOfToday;
                    }
                }
                Game game = new Game(id, aHome ? a : b, aHome ? b : a, kickoff,
                        channels.get(id % channels.size()).getAsString(),
                        overrides.get(week + "/" + day + "/" + slots.get(s)[1]));
                Random random = new Random(seed * 1_000_003L + id);
                int low = playsPerGame.get(0).getAsInt();
                int count = low + random.nextInt(playsPerGame.get(1).getAsInt() - low + 1);
                for (int p = 0; p < count; p++) {
                    int side = random.nextInt(100) < 53 ? 0 : 1;
                    int points = scoringPlays.get(random.nextInt(scoringPlays.size())).getAsInt();
                    game.plays.add(new int[]{random.nextInt(gameMinutes - 10), side, points});
                }
                games.add(game);
                id++;
            }
        }
        games.sort(Comparator.comparing((Game g) -> g.kickoff).thenComparingInt(g -> g.id));
    }

    String status(Game game, Instant now) {
        if (game.fixedStatus != null) {
            return game.fixedStatus;
        }
        if (now.isBefore(game.kickoff)) {
            return "scheduled";
        }
        return now.isBefore(game.kickoff.plus(gameMinutes, ChronoUnit.MINUTES)) ? "in_progress" : "final";
    }

    /** {home, away} points scored by {@code now}, or null before kickoff. */
    int[] score(Game game, Instant now) {
        String status = status(game, now);
        if (!status.equals("in_progress") && !status.equals("final")) {
            return null;
        }
        long minutes = ChronoUnit.MINUTES.between(game.kickoff, now);
        int[] score = new int[2];
        for (int[] play : game.plays) {
            if (play[0] <= minutes) {
                score[play[1]] += play[2];
            }
        }
        return score;
    }

    JsonObject gameJson(Game game, Instant now) {
        JsonObject o = new JsonObject();
        o.addProperty("id", game.id);
        o.add("home_team", game.home.toJson());
        o.add("away_team", game.away.toJson());
        o.addProperty("date", GAME_DATE.format(game.kickoff));
        o.addProperty("game_type", gameType);
        o.addProperty("status", status(game, now));
        int[] score = score(game, now);
        if (score != null) {
            JsonObject s = new JsonObject();
            s.addProperty("home", score[0]);
            s.addProperty("away", score[1]);
            o.add("score", s);
        }
        JsonArray channels = new JsonArray();
        JsonObject channel = new JsonObject();
        channel.addProperty("name", game.tvChannel);
        channels.add(channel);
        o.add("tv_channels", channels);
        return o;
    }

    Team team(int id) {
        for (Team t : teams) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    JsonArray teamsJson() {
        JsonArray a = new JsonArray();
        teams.forEach(t -> a.add(t.toJson()));
        return a;
    }

    private static LocalDate localDate(Game game, int offsetHours) {
        return LocalDate.ofInstant(game.kickoff, ZoneOffset.ofHours(offsetHours));
    }

    /** The games whose date at a UTC offset of {@code offsetHours} is {@code date}. */
    JsonArray day(LocalDate date, int offsetHours, Instant now) {
        JsonArray a = new JsonArray();
        for (Game g : games) {
            if (localDate(g, offsetHours).equals(date)) {
                a.add(gameJson(g, now));
            }
        }
        return a;
    }

    /** One {"date", "game_count"} per date with games, at a UTC offset of {@code offsetHours}. */
    JsonArray summary(int offsetHours) {
        Map<LocalDate, Integer> counts = new TreeMap<>();
        for (Game g : games) {
            counts.merge(localDate(g, offsetHours), 1, Integer::sum);
        }
        JsonArray a = new JsonArray();
        counts.forEach((date, count) -> {
            JsonObject o = new JsonObject();
            o.addProperty("date", date.toString());
            o.addProperty("game_count", count);
            a.add(o);
        });
        return a;
    }

    /** A team's record over the games ended so far. */
    private static final class Record {
        final Team team;
        int wins, loses, draws, groupWins, groupLoses, groupDraws, subgroupWins, subgroupLoses, subgroupDraws;
        int homeWins, homeLoses, homeDraws, roadWins, roadLoses, roadDraws, pointsFor, pointsAgainst;
        final StringBuilder results = new StringBuilder();   // W, L or T per game, oldest first
        int position;

        Record(Team team) {
            this.team = team;
        }

        int played() {
            return wins + loses + draws;
        }

        double percentage() {
            return played() == 0 ? 0 : (wins + draws / 2.0) / played();
        }

        void add(Team opponent, boolean home, int scored, int conceded) {
            char result = scored > conceded ? 'W' : scored < conceded ? 'L' : 'T';
            results.append(result);
            pointsFor += scored;
            pointsAgainst += conceded;
            int w = result == 'W' ? 1 : 0;
            int l = result == 'L' ? 1 : 0;
            int d = result == 'T' ? 1 : 0;
            wins += w;
            loses += l;
            draws += d;
            if (opponent.groupId == team.groupId) {
                groupWins += w;
                groupLoses += l;
                groupDraws += d;
            }
            if (opponent.subgroupId == team.subgroupId) {
                subgroupWins += w;
                subgroupLoses += l;
                subgroupDraws += d;
            }
            if (home) {
                homeWins += w;
                homeLoses += l;
                homeDraws += d;
            } else {
                roadWins += w;
                roadLoses += l;
                roadDraws += d;
            }
        }

        String streak() {
            if (results.length() == 0) {
                return "-";
            }
            char last = results.charAt(results.length() - 1);
            int count = 0;
            for (int i = results.length() - 1; i >= 0 && results.charAt(i) == last; i--) {
                count++;
            }
            return "" + last + count;
        }

        String lastGames() {
            String last = results.substring(Math.max(0, results.length() - 10));
            return (last.length() - last.replace("W", "").length()) + "-"
                    + (last.length() - last.replace("L", "").length()) + "-"
                    + (last.length() - last.replace("T", "").length());
        }
    }

    private List<Record> records(Instant now) {
        Map<Integer, Record> records = new LinkedHashMap<>();
        teams.forEach(t -> records.put(t.id, new Record(t)));
        for (Game g : games) {
            if (status(g, now).equals("final")) {
                int[] score = score(g, now);
                records.get(g.home.id).add(g.away, true, score[0], score[1]);
                records.get(g.away.id).add(g.home, false, score[1], score[0]);
            }
        }
        List<Record> ranked = new ArrayList<>(records.values());
        ranked.sort(Comparator.comparingDouble(Record::percentage).reversed()
                .thenComparing(Comparator.comparingInt((Record r) -> r.pointsFor - r.pointsAgainst).reversed())
                .thenComparing(Comparator.comparingInt((Record r) -> r.pointsFor).reversed())
                .thenComparing(r -> r.team.name));
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).position = i + 1;
        }
        return ranked;
    }

    private static JsonObject standingsJson(Record r, List<Record> ranked) {
        // Games behind the best-placed team of the same subgroup.
        Record leader = r;
        for (Record other : ranked) {
            if (other.team.subgroupId == r.team.subgroupId) {
                leader = other;
                break;
            }
        }
        double behind = ((leader.wins - r.wins) + (r.loses - leader.loses)) / 2.0;
        JsonObject o = new JsonObject();
        o.add("team", r.team.toJson());
        o.addProperty("position", r.position);
        o.addProperty("total_wins", r.wins);
        o.addProperty("total_loses", r.loses);
        o.addProperty("total_draws", r.draws);
        o.addProperty("group_wins", r.groupWins);
        o.addProperty("group_loses", r.groupLoses);
        o.addProperty("group_draws", r.groupDraws);
        o.addProperty("subgroup_wins", r.subgroupWins);
        o.addProperty("subgroup_loses", r.subgroupLoses);
        o.addProperty("subgroup_draws", r.subgroupDraws);
        o.addProperty("group_id", r.team.groupId);
        o.addProperty("subgroup_id", r.team.subgroupId);
        o.addProperty("home_wins", r.homeWins);
        o.addProperty("home_loses", r.homeLoses);
        o.addProperty("home_draws", r.homeDraws);
        o.addProperty("road_wins", r.roadWins);
        o.addProperty("road_loses", r.roadLoses);
        o.addProperty("road_draws", r.roadDraws);
        o.addProperty("streak", r.streak());
        o.addProperty("pts", 2 * r.wins + r.draws);
        o.addProperty("games_behind", behind == 0 ? "-"
                : behind == Math.rint(behind) ? String.valueOf((int) behind) : String.format(Locale.ROOT, "%.1f", behind));
        o.addProperty("last_games", r.lastGames());
        return o;
    }

    /** The league's standings, best position first. */
    JsonArray standings(Instant now) {
        List<Record> ranked = records(now);
        JsonArray a = new JsonArray();
        ranked.forEach(r -> a.add(standingsJson(r, ranked)));
        return a;
    }

    /** {"team", "schedule", "standings"} for one team. */
    JsonObject teamDetails(Team team, Instant now) {
        JsonObject o = new JsonObject();
        o.add("team", team.toJson());
        JsonArray schedule = new JsonArray();
        for (Game g : games) {
            if (g.home == team || g.away == team) {
                schedule.add(gameJson(g, now));
            }
        }
        o.add("schedule", schedule);
        List<Record> ranked = records(now);
        for (Record r : ranked) {
            if (r.team == team) {
                o.add("standings", standingsJson(r, ranked));
            }
        }
        return o;
    }
}
