/*
 * Narrows a list of asset entries to web content articles lying within a given distance of a
 * reference entry, then sorts the kept entries nearest first. The short overload looks up the
 * reference entry's coordinates in the default locale and hands them to the long overload. The
 * long overload tests each candidate with FilterByDistanceUtil.isNear and sorts with
 * OrderByDistance. If the reference has no coordinates or a lookup throws, the input list comes
 * back unchanged.
 */
package com.liferay.asset.publisher.web.internal.filters;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.publisher.web.internal.comparators.OrderByDistance;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FilterByDistance {
    private static Log log = LogFactoryUtil.getLog(FilterByDistance.class);

    public static List<AssetEntry> filter(List<AssetEntry> assetEntries, String fieldName, long entryId, double distance) {
        Locale locale = LocaleUtil.getDefault();
        // Both Validator guards must pass; otherwise the input list is returned as is.
        if (Validator.isNotNull(entryId) && Validator.isNotNull(distance)) {
            try {

                String coordinates = FilterByDistanceUtil.getCoordinates(entryId, fieldName, locale);
                if (Validator.isNotNull(coordinates)) {
                    return filter(assetEntries, coordinates, entryId, distance, fieldName, locale);
                } else {
                    //retornamos lista original
                    return assetEntries;
                }
            } catch (Exception e) {
                // The exception is logged and the method falls through to return the unfiltered
                // list.
                log.debug("Error al filtrar:" + e + "\n" + e.getMessage());
                e.printStackTrace();
            }
        }

        //retornamos lista original
        return assetEntries;
    }
    
    public static List<AssetEntry> filter(List<AssetEntry> assetEntries, String coordinates, long entryId, double distance, String fieldName, Locale locale) {
        // A new list is built and the input is only read; with empty coordinates the result stays
        // empty.
        List<AssetEntry> filteredEntries = new ArrayList<AssetEntry>();
        log.debug("Coordenadas del elemento partir del cual se va a buscar: "+coordinates);
        if(Validator.isNotNull(coordinates)) {
	        for(AssetEntry assetEntry : assetEntries) {
	             // Skips the reference entry itself and any entry that is not a JournalArticle.
	             // The article used is the latest version, found by the entry's classPK.
	             if (!Objects.equals(assetEntry.getEntryId(), entryId) && Objects.equals(assetEntry.getClassName(), JournalArticle.class.getName())) {
	                    JournalArticle journalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(assetEntry.getClassPK());
	                    if (Validator.isNotNull(journalArticle)) {
	                        String journalArticleCoordinates = FilterByDistanceUtil.getCoordinates(journalArticle, fieldName, locale);
	                        log.debug("Coordenadas del elemento " + journalArticle.getArticleId() + " :" + coordinates + " (" + journalArticle.getTitle(locale) + ")");
	                        if (Validator.isNotNull(journalArticleCoordinates)) {
	                        	// Entries with no value in the field are dropped. isNear is
	                        	// inclusive, so a candidate exactly at the limit is kept.
	                        	if(FilterByDistanceUtil.isNear(coordinates, journalArticleCoordinates, distance)) {
	                        		filteredEntries.add(assetEntry);
	                        	}
	                        }
	                   }
	             }
	        }         
	              
	        Collections.sort(filteredEntries, new OrderByDistance(coordinates, fieldName, locale));
        }
        
        return filteredEntries;
    }
}
