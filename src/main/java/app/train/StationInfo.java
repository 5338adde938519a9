package app.train;

import java.io.Serializable;

/**
 * Holds a search's departure and arrival station names, train type and stops filter, all set only
 * in the constructor.
 */
public class StationInfo implements Serializable {
    private String departure, arrival, type, stops;

    public StationInfo(String departure, String arrival, String type, String stops) {
        this.departure = departure;
        this.arrival = arrival;
        this.type = type;
        this.stops = stops;
    }

    public String getArrival() {return arrival;}
    public String getDeparture() {return departure;}
    public String getType() {return type;}
    public String getStops() {return stops;}
}
