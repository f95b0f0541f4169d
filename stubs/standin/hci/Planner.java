package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds journeys between two stops over the stand-in's rides (a connection scan: earliest arrival
 * from a time, or latest departure to arrive by a time, with a change time between two trips) and
 * writes them as HCI connections. Only the lines of the product classes asked for (0 for all) are ridden. A journey's ctx names its day and its legs, so Reconstruction
 * can build the same connection again.
 */
final class Planner {
    /** A leg: a trip from its stop at index from to its stop at index to. */
    static final class Leg {
        final HciData.Trip trip;
        final int from;
        final int to;

        Leg(HciData.Trip trip, int from, int to) {
            this.trip = trip;
            this.from = from;
            this.to = to;
        }
    }

    static final class Journey {
        final List<Leg> legs;

        Journey(List<Leg> legs) {
            this.legs = legs;
        }

        int dep() {
            return legs.get(0).trip.time(legs.get(0).from);
        }

        int arr() {
            Leg last = legs.get(legs.size() - 1);
            return last.trip.time(last.to);
        }

        int changes() {
            return legs.size() - 1;
        }

        String ctx(String date) {
            StringBuilder ctx = new StringBuilder(date);
            for (Leg leg : legs) {
                ctx.append('$').append(leg.trip.id()).append('@').append(leg.from).append('-').append(leg.to);
            }
            return ctx.toString();
        }
    }

    private static final class Label {
        final int time;
        final Leg leg;

        Label(int time, Leg leg) {
            this.time = time;
            this.leg = leg;
        }
    }

    private Planner() {
    }

    /** The journey that arrives first when leaving origin at or after time; null if none. */
    static Journey earliest(HciData data, HciData.Stop origin, HciData.Stop dest, int time, int change, int products) {
        Map<HciData.Stop, Label> reached = new HashMap<>();
        Map<HciData.Trip, Integer> boarded = new HashMap<>();
        reached.put(origin, new Label(time, null));
        for (HciData.Ride ride : data.rides) {
            Label best = reached.get(dest);
            if (best != null && ride.dep() >= best.time) {
                break;
            }
            if (products != 0 && (ride.trip.line.cls & products) == 0) {
                continue;
            }
            Label at = reached.get(ride.from());
            boolean onBoard = boarded.containsKey(ride.trip);
            if (!onBoard && at != null && at.time + (at.leg == null ? 0 : change) <= ride.dep()) {
                boarded.put(ride.trip, ride.index);
                onBoard = true;
            }
            if (onBoard) {
                Label there = reached.get(ride.to());
                if (there == null || ride.arr() < there.time) {
                    reached.put(ride.to(), new Label(ride.arr(), new Leg(ride.trip, boarded.get(ride.trip), ride.index + 1)));
                }
            }
        }
        if (!reached.containsKey(dest) || origin == dest) {
            return null;
        }
        List<Leg> legs = new ArrayList<>();
        for (Leg leg = reached.get(dest).leg; leg != null; leg = reached.get(leg.trip.stop(leg.from)).leg) {
            legs.add(leg);
        }
        Collections.reverse(legs);
        return new Journey(legs);
    }

    /** The journey that leaves last and still arrives at dest by time; null if none. */
    static Journey latest(HciData data, HciData.Stop origin, HciData.Stop dest, int time, int change, int products) {
        Map<HciData.Stop, Label> reached = new HashMap<>();
        Map<HciData.Trip, Integer> alighting = new HashMap<>();
        reached.put(dest, new Label(time, null));
        List<HciData.Ride> rides = data.rides;
        List<HciData.Ride> byArrival = new ArrayList<>(rides);
        byArrival.sort((a, b) -> Integer.compare(b.arr(), a.arr()));
        for (HciData.Ride ride : byArrival) {
            Label best = reached.get(origin);
            if (best != null && ride.arr() <= best.time) {
                break;
            }
            if (products != 0 && (ride.trip.line.cls & products) == 0) {
                continue;
            }
            Label at = reached.get(ride.to());
            boolean onBoard = alighting.containsKey(ride.trip);
            if (!onBoard && at != null && ride.arr() + (at.leg == null ? 0 : change) <= at.time) {
                alighting.put(ride.trip, ride.index + 1);
                onBoard = true;
            }
            if (onBoard) {
                Label there = reached.get(ride.from());
                if (there == null || ride.dep() > there.time) {
                    reached.put(ride.from(), new Label(ride.dep(), new Leg(ride.trip, ride.index, alighting.get(ride.trip))));
                }
            }
        }
        if (!reached.containsKey(origin) || origin == dest) {
            return null;
        }
        List<Leg> legs = new ArrayList<>();
        for (Leg leg = reached.get(origin).leg; leg != null; leg = reached.get(leg.trip.stop(leg.to)).leg) {
            legs.add(leg);
        }
        return new Journey(legs);
    }

    /** The journey that ctx names (see {@link Journey#ctx}), or null. */
    static Journey fromCtx(HciData data, String ctx) {
        String[] parts = ctx.split("\\$");
        if (parts.length < 2) {
            return null;
        }
        List<Leg> legs = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            String[] leg = parts[i].split("[@-]");
            HciData.Trip trip = leg.length == 3 ? data.trip(leg[0]) : null;
            if (trip == null) {
                return null;
            }
            int from = Integer.parseInt(leg[1]);
            int to = Integer.parseInt(leg[2]);
            if (from < 0 || to <= from || to >= trip.line.stops.size()) {
                return null;
            }
            legs.add(new Leg(trip, from, to));
        }
        return new Journey(legs);
    }

    /** The journey as an HCI connection of the day (yyyyMMdd), referring into common. */
    static JsonObject connection(Journey journey, String date, String cid, HciData.Common common) {
        JsonObject con = new JsonObject();
        con.addProperty("cid", cid);
        con.addProperty("date", date);
        int minutes = journey.arr() - journey.dep();
        con.addProperty("dur", String.format(Locale.US, "%02d%02d00", minutes / 60, minutes % 60));
        con.addProperty("chg", journey.changes());
        Leg first = journey.legs.get(0);
        Leg last = journey.legs.get(journey.legs.size() - 1);
        con.add("dep", stop(first.trip, first.from, common, false, true));
        con.add("arr", stop(last.trip, last.to, common, true, false));
        JsonArray secL = new JsonArray();
        for (Leg leg : journey.legs) {
            JsonObject sec = new JsonObject();
            sec.addProperty("type", "JNY");
            sec.add("dep", stop(leg.trip, leg.from, common, false, true));
            sec.add("arr", stop(leg.trip, leg.to, common, true, false));
            JsonObject jny = new JsonObject();
            jny.addProperty("jid", leg.trip.id());
            jny.addProperty("prodX", common.prod(leg.trip.line));
            List<HciData.Stop> stops = leg.trip.line.stops(leg.trip.direction);
            jny.addProperty("dirTxt", stops.get(stops.size() - 1).name);
            jny.addProperty("date", date);
            jny.addProperty("isRchbl", true);
            JsonArray stopL = new JsonArray();
            for (int i = leg.from; i <= leg.to; i++) {
                stopL.add(stop(leg.trip, i, common, i > leg.from, i < leg.to));
            }
            jny.add("stopL", stopL);
            sec.add("jny", jny);
            secL.add(sec);
        }
        con.add("secL", secL);
        String ctx = journey.ctx(date);
        JsonObject recon = new JsonObject();
        recon.addProperty("ctx", ctx);
        con.add("recon", recon);
        con.addProperty("ctxRecon", ctx);
        con.addProperty("cksum", Integer.toHexString(ctx.hashCode()));
        return con;
    }

    private static JsonObject stop(HciData.Trip trip, int index, HciData.Common common, boolean arrival, boolean departure) {
        JsonObject stop = new JsonObject();
        stop.addProperty("locX", common.loc(trip.stop(index)));
        stop.addProperty("idx", index);
        if (arrival) {
            stop.addProperty("aTimeS", HciData.time(trip.time(index)));
        }
        if (departure) {
            stop.addProperty("dTimeS", HciData.time(trip.time(index)));
        }
        return stop;
    }
}
