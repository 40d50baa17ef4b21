/*
 * Reads coordinate strings from a web content article field and measures distances between them.
 * getDistance cleans and splits two "latitude,longitude" strings and applies a flat-earth
 * approximation in kilometres. isNear compares that distance with a limit. The getCoordinates
 * overloads read the field from an article given directly or found through an asset entry's
 * classPK.
 */
package com.liferay.asset.publisher.web.internal.filters;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.kernel.service.AssetEntryLocalServiceUtil;
import com.liferay.asset.publisher.web.internal.util.tools.JournalTool;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.Locale;

public class FilterByDistanceUtil {
    private static Log log = LogFactoryUtil.getLog(FilterByDistanceUtil.class);
    public static final String FILTER_BY_DISTANCE = "filterbyDistance";

    public static Double getDistance(String coor1, String coor2) {
    	Double distance;
    	try {
    		log.debug("coor1:" + coor1);
    		log.debug("coor2:" + coor2);
    		
    		// Spaces are stripped first so that "40.4, -3.7" becomes "40.4,-3.7" and splits into
    		// two parts. If the space were kept, it would add an empty part, and index 1 would no
    		// longer hold the longitude.
    		coor1 = clearCoordinate(coor1);
    		coor2 = clearCoordinate(coor2);
    		
        	String coorArray1[] = coor1.split(",| |;");
        	String coorArray2[] = coor2.split(",| |;");
        	
        	log.debug("coorArray1:" + coorArray1);
        	log.debug("coorArray2:" + coorArray2);
        	
            // Index 0 is read as latitude and index 1 as longitude, both converted from degrees to
            // radians.
            double lon1 = Double.parseDouble(coorArray1[1]) * (Math.PI / 180);
            double lat1 = Double.parseDouble(coorArray1[0]) * (Math.PI / 180);
            double lon2 = Double.parseDouble(coorArray2[1]) * (Math.PI / 180);
            double lat2 = Double.parseDouble(coorArray2[0]) * (Math.PI / 180);
            
            // Radius of earth in KM. Use 3956 for miles
            int R = 6371;

            // calculate deltaX and deltaY between two points in KM
            double x = (lon2 - lon1) * Math.cos((lat1 + lat2) / 2);
            // Equirectangular approximation: for (0,0) and (0,1), x = 0.01745 rad times cos 0 and
            // y = 0, giving about 111.2 km. Accuracy falls over long distances.
            double y = (lat2 - lat1);

            // calculate the Euclidian distance in KM
            distance = Math.sqrt(x * x + y * y) * R;
        } catch(Exception e) {
    		log.debug("Error al comparar coordenadas, coor1: "+coor1+" coor2:"+coor2);
    		log.debug(e);
    		// Any parse or index failure yields null instead of throwing.
    		distance= null;
    	}           
        return distance;
    }

    public static boolean isNear(String coor1, String coor2, double maxDistance) {
        Double distance = getDistance(coor1, coor2);
        // A null distance counts as not near; the limit is in kilometres and inclusive.
        if (Validator.isNotNull(distance) && maxDistance >= distance) {
            return true;
        } else {
            return false;
        }
    }

    public static String getCoordinates(long entryId, String fieldName, Locale locale) {
    	// Stays empty when the asset entry or its latest article is missing.
    	String coordinates = "";
        AssetEntry assetEntry = AssetEntryLocalServiceUtil.fetchAssetEntry(entryId);
        if (Validator.isNotNull(assetEntry)) {
            JournalArticle journalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(assetEntry.getClassPK());
            if (Validator.isNotNull(journalArticle)) {
            	coordinates = JournalTool.getJournalArticleField(journalArticle, fieldName, locale);           
            }
        }
        return coordinates;
    }

    public static String getCoordinates(JournalArticle journalArticle, String fieldName, Locale locale) {
        return JournalTool.getJournalArticleField(journalArticle, fieldName, locale);
    }
    
    public static String clearCoordinate(String coordinate) {
    	String clearCoordinate = coordinate;
    	if(coordinate.contains(",") || coordinate.contains(";")) {
    		clearCoordinate = coordinate.replaceAll(" ", "");
    	}
    	
    	return clearCoordinate;
    }
}
