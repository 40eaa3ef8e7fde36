/*
 * Reports whether the default locale's country code begins with one of eight listed codes.
 */
package commonlib.ads;

import java.util.Locale;

public class RegionChecker {

    public static boolean isEmergingRegion() {
        Locale locale = Locale.getDefault();
        // Lowercasing with Locale.ENGLISH makes the result independent of the device language. An
        // empty country matches none of the codes.
        String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
        boolean isBrazil = country.indexOf("br") ==0;
        boolean isIndia = country.indexOf("in") ==0;
        boolean isMexico = country.indexOf("mx") ==0;
        boolean isArgentina = country.indexOf("ar") ==0;
        boolean isRussia =  country.indexOf("ru") ==0;
        boolean isIndonesia = country.indexOf("id") == 0;
        boolean isChile = country.indexOf("cl") == 0;
        boolean isCo = country.indexOf("co") == 0;

        return isBrazil || isIndia || isMexico || isArgentina || isRussia
                || isIndonesia || isChile || isCo;
    }
}
