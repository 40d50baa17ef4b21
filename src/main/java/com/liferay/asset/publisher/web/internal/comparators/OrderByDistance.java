/*
 * Orders asset entries by how far their stored coordinates lie from a fixed reference point,
 * nearest first. Each comparison reads both entries' coordinates through
 * FilterByDistanceUtil.getCoordinates and measures them with getDistance against the coordinates
 * given at construction.
 */
package com.liferay.asset.publisher.web.internal.comparators;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.publisher.web.internal.filters.FilterByDistanceUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.Comparator;
import java.util.Locale;

public class OrderByDistance implements Comparator<AssetEntry> {
    private static Log _log = LogFactoryUtil.getLog(OrderByDistance.class);
    /**
     * Name of the article field read for each entry's coordinates.
     */
    String fieldPath;
    Locale locale;
    double maxDistance;
    String coordinates;

    public OrderByDistance(String coordinates, String fieldPath, Locale locale) {
        this.fieldPath = fieldPath;
        this.locale = locale;
        this.coordinates = coordinates;
    }

    @Override
    public int compare(AssetEntry assetEntry1, AssetEntry assetEntry2) {
        // Both lookups run on every comparison, so a sort repeats them many times per entry. An
        // entry whose coordinates are empty is placed before the other one.
        String coor0 = FilterByDistanceUtil.getCoordinates(assetEntry1.getEntryId(), this.fieldPath, this.locale);
        if (Validator.isNull(coor0)) {
            return -1;
        }
        String coor1 = FilterByDistanceUtil.getCoordinates(assetEntry2.getEntryId(), this.fieldPath, this.locale);
        if (Validator.isNull(coor1)) {
            return 1;
        }

        double distance0 = FilterByDistanceUtil.getDistance(coordinates, coor0);
        double distance1 = FilterByDistanceUtil.getDistance(coordinates, coor1);

        return Double.compare(distance0, distance1);

    }
}
