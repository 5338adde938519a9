package app.train;

import java.io.Serializable;

/**
 * One stop of a train, holding the station name and times as read from the database. Every field
 * stays null until its setter is called; getStopTime returns such an instance when nothing
 * matches.
 */
@SuppressWarnings("serial")
public class StopTime implements Serializable {

    private String trainNo;
    private String stationName;
    private String arrivalTime;
    private String departureTime;

    /**
     * @return the arrivalTime
     */
    public String getArrivalTime() {
        return arrivalTime;
    }

    /**
     * @param arrivalTime the arrivalTime to set
     */
    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    /**
     * @return the departureTime
     */
    public String getDepartureTime() {
        return departureTime;
    }

    /**
     * @param departureTime the departureTime to set
     */
    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    /**
     * @return the stationName
     */
    public String getStationName() {
        return stationName;
    }

    /**
     * @param stationName the stationName to set
     */
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * @param trainNo the trainNo to set
     */
    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

}
