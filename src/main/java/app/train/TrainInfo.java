/*
 * Carries one train found between two stations: its number, type, departure and arrival times,
 * note and a stop count, plus a list of StopTime entries attached later with setStops. Instances
 * sort by departure time through compareTo. getTypeName reads the static language shared by every
 * instance, so setLanguage must run before it is called.
 */
package app.train;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class TrainInfo implements Comparable<TrainInfo>, Serializable {

    /**
     * @return the language
     */
    public static String getLanguage() {
        return language;
    }

    /**
     * @param language the language to set
     */
    public static void setLanguage(String language) {
        TrainInfo.language = language;
    }

    private String trainNo;
    private String trainType;
    private String departureTime;
    private String arrivalTime;
    private String note;
    private int stopNo;
    private List<StopTime> stops;
    /**
     * Shared by all instances; getTypeName calls equalsIgnoreCase on it, so it must be set first.
     */
    private static String language;

    public TrainInfo(String trainNo,
                     String trainType,
                     String departureTime,
                     String arrivalTime,
                     String note,
                     int stopNo) {
        this.trainNo = trainNo;
        this.trainType = trainType;
        this.departureTime = departureTime;
        this.arrivalTime = arrivalTime;
        this.note = note;
        this.stopNo = stopNo;
    }

    @Override
    public int compareTo(TrainInfo otherTrain) {
        // Plain string comparison: "08:15" sorts before "14:00", but this matches clock order only
        // when all times have the same fixed width.
        return departureTime.compareTo(otherTrain.departureTime);
    }

    /**
     * @return the arrivalTime
     */
    public String getArrivalTime() {
        return arrivalTime;
    }


    public void setStops(List<StopTime> stops) {
        this.stops = stops;
    }

    /**
     * @return the departureTime
     */
    public String getDepartureTime() {
        return departureTime;
    }

    /**
     * @return the stopNo
     */
    public int getStopNo() {
        return stopNo;
    }

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * @return the trainNo
     */
    public String getTrainNo() {
        return trainNo;
    }

    public List<StopTime> getStops(){
        return stops;
    }

    public String getTypeName() {
        // A type of "-" is shown as express, with an Arabic label when language is "ar" and an
        // English one otherwise.
        if(trainType.equalsIgnoreCase("-")) {
            if(language.equalsIgnoreCase("ar"))
            return "إكسبريس";
            else return "Express";
        } else {
            return trainType;
        }
    }

    @Override
    public String toString() {
        // Each of the four values is left-aligned in a ten-character column.
        return String.format("%-10s%-10s%-10s%-10s",
                trainNo,
                "type",
                departureTime,
                arrivalTime);
    }

}
