package app.train;

import java.io.Serializable;

/**
 * Holds a station's English and Arabic names, code and city, all set only in the constructor.
 */
public class StationInfo implements Serializable {
    private String nameEn, nameAr, code, city;

    public StationInfo(String nameEn, String nameAr, String code, String city) {
        this.nameEn = nameEn;
        this.nameAr = nameAr;
        this.code = code;
        this.city = city;
    }

    public String getNameAr() {return nameAr;}
    public String getNameEn() {return nameEn;}
    public String getCode() {return code;}
    public String getCity() {return city;}
}
