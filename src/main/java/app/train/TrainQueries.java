/*
 * Runs station and timetable lookups on a SQLite database passed in by the caller. Column names in
 * the SQL carry a "_lang" marker that is rewritten to an EN or AR suffix. getTrains builds its
 * query from a base join plus optional train-type and stop filters. Those filters compare the
 * user's filter text against localized resource strings through the static context, so setContext
 * must be called before getTrains. Stop-time queries take their language from AppSettings rather
 * than from a parameter. Each method copies cursor rows into plain objects and closes the cursor
 * before returning.
 */
package app.train;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.common.AppSettings;
import app.common.StopCategory;
import app.common.TrainType;

import dramevel.khaled.egytrains.R;

import java.util.ArrayList;
import java.util.List;

public class TrainQueries {

    /**
     * Used only to read filter labels from resources.
     */
    private static Context context;

	public static void setContext(Context _context) {context = _context;}

    // Replaces the "_lang" placeholder in column names with the language suffix.
    private static String localizeColumn(String query, String langKey) {
        // Every occurrence is replaced. With langKey "ar", "tt.Train_Type_lang" becomes
        // "tt.Train_Type_AR" and "station_lang" becomes "station_AR".
        return query.replaceAll("_lang", "_" + getLanguageSuffix(langKey));
    }

    public static int findStationId(SQLiteDatabase db, String stationName, String langKey) {
        Cursor c = db.query(
                "Station",
                new String[] {"Station_ID"},
                "Station_" + getLanguageSuffix(langKey) + " = ?",
                new String[] {stationName},
                null, null, null);
        // Reads only the first matching row; the name is bound as a parameter against Station_EN
        // or Station_AR.
        c.moveToFirst();
        int stationId = c.getInt(0);
        c.close();
        return stationId;
    }

    public static String getStationName(SQLiteDatabase db, int stationId, String langKey) {
        Cursor c = db.query(
                "Station",
                new String[] {"Station_" + getLanguageSuffix(langKey)},
                "Station_ID = ?",
                new String[] {Integer.toString(stationId)},
                null, null, null);
        c.moveToFirst();
        String stationName = c.getString(0);
        c.close();
        return stationName;
    }

    public static String[] getStationNames(SQLiteDatabase db, String langKey) {
        String langSuffix = getLanguageSuffix(langKey);
        Cursor c = db.query(
                "Station",
                new String[] {"Station_" + langSuffix},
                null, null, null, null,
                "Station_" + langSuffix);
        // The array is sized from the row count and filled in the cursor's order, which is
        // alphabetical by the localized name.
        String[] s = new String[c.getCount()];
        c.moveToFirst();
        int i = 0;
        while (!c.isAfterLast()) {
            s[i] = c.getString(0);
            c.moveToNext();
            i++;
        }
        c.close();
        return s;
    }

    private static String getLanguageSuffix(String langKey) {
        // Any key other than "ar", ignoring case, selects English.
        return (langKey.equalsIgnoreCase("ar") ? "AR" : "EN");
    }

    public static List<TrainInfo> getTrains(SQLiteDatabase db,
                                            String fromStation,
                                            String toStation,
                                            String typeFilter,
                                            String stopsFilter,
                                            String langKey) {
        // Self-joining stop pairs a departure row and an arrival row of the same train, and
        // requiring the departure Stop_No to be below the arrival one keeps only trains that reach
        // toStation after fromStation. The left outer join keeps trains without a note, whose note
        // column is then null. Each filter clause begins with "and", so it extends the where
        // clause and must come before order by.
        String queryTrains = "select tr.Train_No, stopD.Departure_Time, stopA.Arrival_Time, tt.Train_Type_lang, ns.Stop_No, tn.Train_Note_lang\n"
                + "from stop stopD\n"
                + "inner join stop stopA on (stopD.Train_ID = stopA.Train_ID and stopD.Stop_No < stopA.Stop_No)\n"
                + "inner join train tr on (stopD.Train_ID = tr.Train_ID)\n"
                + "inner join train_type tt on (tr.Train_Type_ID = tt.Train_Type_ID)\n"
                + "inner join No_Stops ns on (tr.Train_ID = ns.Train_ID)\n"
                + "left outer join train_note tn on (tr.Train_Note_ID = tn.Train_Note_ID)\n"
                + "where stopD.Station_ID = (select station_ID from station where station_lang = ?) "
                + "and stopA.Station_ID = (select station_ID from station where station_lang = ?) \n"
                + TrainQueries.getTrainTypeClause(typeFilter)
                + TrainQueries.getStopsClause(stopsFilter)
                + "order by stopD.Departure_Time";
        // Localizing runs after the filter clauses are appended; those clauses contain no "_lang"
        // marker, so only the selected and matched name columns change.
        queryTrains = localizeColumn(queryTrains, langKey);

        // Station names are bound in order: fromStation to the departure subquery, toStation to
        // the arrival one.
        Cursor c = db.rawQuery(queryTrains, new String[]{fromStation, toStation});

        List<TrainInfo> trains = new ArrayList<TrainInfo>(c.getCount());

        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Column indexes follow the select list, which differs from the constructor's argument
            // order.
            TrainInfo trainInfo = new TrainInfo(
                    c.getString(0), // trainNo
                    c.getString(3), // trainType
                    c.getString(1), // departure time
                    c.getString(2), // arrival time
                    c.getString(5), // note
                    c.getInt(4)     // no of stops
            );
            trains.add(trainInfo);
            c.moveToNext();
        }
        c.close();
        return trains;
    }

    public static List<StopTime> getStopTimes(SQLiteDatabase db, String trainNo) {
        String queryStopTimes =
                "select t.train_No, st.station_lang, s.Arrival_Time, s.Departure_Time\n"
                + "from stop s\n"
                + "inner join train t on (t.Train_ID = s.Train_ID)\n"
                + "inner join station st on (s.Station_ID = st.Station_ID)\n"
                + "where t.Train_No = ?\n"
                + "order by s.Stop_No";
        // Language comes from AppSettings here, not from a langKey argument as in getTrains.
        queryStopTimes = localizeColumn(queryStopTimes, AppSettings.getLanguage());

        Cursor c = db.rawQuery(queryStopTimes, new String[]{trainNo});

        List<StopTime> stopTimes = new ArrayList<StopTime>(c.getCount());
        c.moveToFirst();
        while (!c.isAfterLast()) {
            StopTime stopTime = new StopTime();
            stopTime.setTrainNo(c.getString(0));
            stopTime.setStationName(c.getString(1));
            stopTime.setArrivalTime(c.getString(2));
            stopTime.setDepartureTime(c.getString(3));
            stopTimes.add(stopTime);
            c.moveToNext();
        }
        c.close();
        return stopTimes;
    }

    public static StopTime getStopTime(SQLiteDatabase db, String trainNo, int stopNo) {
        StopTime stopTime = new StopTime();
        String queryStopTimes =
                "select t.train_No, st.station_lang, s.Arrival_Time, s.Departure_Time\n"
                + "from stop s\n"
                + "inner join train t on (t.Train_ID = s.Train_ID)\n"
                + "inner join station st on (s.Station_ID = st.Station_ID)\n"
                + "where t.Train_No = ? and s.Stop_No = ?\n"
                + "order by s.Stop_No";
        queryStopTimes = localizeColumn(queryStopTimes, AppSettings.getLanguage());
        Cursor c = db.rawQuery(queryStopTimes, new String[]{trainNo, Integer.toString(stopNo)});
        // When no row matches, the returned StopTime keeps all of its fields null.
        if(c != null && c.moveToFirst()) {
            stopTime.setTrainNo(c.getString(0));
            stopTime.setStationName(c.getString(1));
            stopTime.setArrivalTime(c.getString(2));
            stopTime.setDepartureTime(c.getString(3));
        }
        c.close();
        return stopTime;
    }

    private static String getTrainTypeClause(String filter) {
        // An empty id list, from the all filter or from any unrecognized filter text, adds no type
        // restriction.
        String clause = TrainQueries.getTrainTypeIds(filter);
        if (clause != null && !TextUtils.isEmpty(clause))
            return "and tt.Train_Type_ID in (" + clause + ")\n";
        else
            return "";
    }

    private static String getTrainTypeIds(String filter) {
        String typeIds = "";
        // Filter text is matched case-insensitively against resource strings. The ids are
        // concatenated into the SQL text rather than bound, and the multi-type choices are joined
        // with commas.
        if (filter.equalsIgnoreCase(context.getString(R.string.type_all)))
            typeIds = "";
        else if (filter.equalsIgnoreCase(context.getString(R.string.type_sleep)))
            typeIds += TrainType.SLEEP.getId();
        else if (filter.equalsIgnoreCase(context.getString(R.string.type_vip)))
            typeIds += TrainType.VIP.getId();
        else if (filter.equalsIgnoreCase(context.getString(R.string.type_air_conditioned)))
            typeIds += TextUtils.join(",",
                new Integer[]{TrainType.SLEEP.getId(), TrainType.VIP.getId(), TrainType.AC.getId(), TrainType.AC_DISTINCT.getId()});
        else if (filter.equalsIgnoreCase(context.getString(R.string.type_non_air_conditioned)))
            typeIds += TextUtils.join(",",
                new Integer[]{TrainType.DISTINCT.getId(), TrainType.IMPROVED.getId(), TrainType.AC_DISTINCT.getId()});
        else if (filter.equalsIgnoreCase(context.getString(R.string.type_distinct)))
            typeIds += TrainType.DISTINCT.getId();
        else if (filter.equalsIgnoreCase(context.getString(R.string.type_improved)))
            typeIds += TrainType.IMPROVED.getId();
        return typeIds;
    }

    /**
     * Builds a fragment that refers to the stopD, stopA and tr aliases of the getTrains query, so
     * it is valid only inside that query. Unrecognized filter text adds no restriction.
     */
    private static String getStopsClause(String filter) {
        String clause = "";
        if (filter.equalsIgnoreCase(context.getString(R.string.any_stops))) {
            clause = "";
        } else if (filter.equalsIgnoreCase(context.getString(R.string.no_stops))) {
            // A train passes when its own stop category is DIRECT, or when no stop strictly
            // between the departure and arrival Stop_No lies at a station whose category is not
            // PSEUDO. A station with a null category counts as a real stop.
            clause =
                    " And (tr.Stop_Category_ID in (" + StopCategory.DIRECT.getId() + ")\n"
                    + "     or not exists (\n"
                    + "          select 1 from stop s\n"
                    + "          inner join station st on (s.Station_ID = st.Station_ID)\n"
                    + "          where (st.Stop_Category_ID not in (" + StopCategory.PSEUDO.getId() + ") or st.Stop_Category_ID is null)\n"
                    + "          and s.Stop_No > stopD.stop_No and s.stop_No < stopA.stop_No\n"
                    + "          and s.Train_ID = tr.Train_ID))\n";
        } else if (filter.equalsIgnoreCase(context.getString(R.string.major_stops))) {
            // Same shape as the no-stops case, but intermediate stations in PSEUDO or MAJOR_CITIES
            // are both allowed, and a train whose own category is MAJOR_CITIES passes without the
            // check.
            clause =
                    " and (tr.Stop_Category_ID in (" + StopCategory.MAJOR_CITIES.getId() + ")\n"
                    + "     or not exists (\n"
                    + "          select 1 from stop s\n"
                    + "          inner join station st on (s.Station_ID = st.Station_ID)\n"
                    + "          where (st.Stop_Category_ID not in (" +
                                TextUtils.join(",",  new Integer[]{StopCategory.PSEUDO.getId(),
                                                   StopCategory.MAJOR_CITIES.getId()}) + ") or st.Stop_Category_ID is null)\n"
                    + "          and s.Stop_No > stopD.stop_No and s.stop_No < stopA.stop_No\n"
                    + "          and s.Train_ID = tr.Train_ID))\n";
        } else if (filter.equalsIgnoreCase(context.getString(R.string.express_stops))) {
            // Checks only the train's own category, accepting DIRECT, MAJOR_CITIES or EXPRESS,
            // with no per-station test.
            clause =
                    " and (tr.Stop_Category_ID in (" + TextUtils.join(",", new Integer[]{StopCategory.DIRECT.getId(),
                    StopCategory.MAJOR_CITIES.getId(), StopCategory.EXPRESS.getId()}) + "))\n";
        } else if (filter.equalsIgnoreCase(context.getString(R.string.suburbs_stops))) {
            // Only trains whose category is SUBURBS pass.
            clause =
                    " and (tr.Stop_Category_ID in (" + TextUtils.join(",",
                        new Integer[]{StopCategory.SUBURBS.getId()}) + "))\n";
        }
        return clause;
    }

}
