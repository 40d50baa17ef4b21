/*
 * Tests the kilometre distance helpers, the distance filter and the distance comparator against
 * the in-memory portal services that PortalStandIn.start brings up. Each place is a web content
 * entry whose XML has a "coordinates" field, or a "phone" field when it has none. The service
 * stores are static, so entries pile up across tests and each test checks only the entries it
 * made.
 */
package com.liferay.asset.publisher.web.internal.filters;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.publisher.web.internal.comparators.OrderByDistance;
import com.liferay.portal.kernel.util.LocaleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import portal.standin.PortalServices;
import portal.standin.PortalStandIn;

public class FilterByDistanceTest {

	@BeforeClass
	public static void setUpClass() throws Exception {
		PortalStandIn.start();
	}

	@Test
	public void testGetDistanceAndIsNear() {
		double oneDegree = FilterByDistanceUtil.getDistance("0,0", "0,1");

		// 111.19 km is one degree of arc on a sphere of radius 6371 km: 6371 × π / 180 ≈ 111.195.
		Assert.assertEquals(111.19, oneDegree, 0.01);
		// A comma followed by a space and a plain space both separate the two numbers, since the
		// distance must come out exactly 0.
		Assert.assertEquals(0.0, FilterByDistanceUtil.getDistance("40.4, -3.7", "40.4 -3.7"), 0);
		// At the equator one degree north is as far as one degree east, so this point lies exactly
		// at the limit and still counts as near.
		Assert.assertTrue(FilterByDistanceUtil.isNear("0,0", "1,0", oneDegree));
		Assert.assertFalse(FilterByDistanceUtil.isNear("0,0", "0,1", oneDegree - 0.001));
	}

	@Test
	public void testUnparseableCoordinates() {
		// Text that is not two numbers, or null, gives no distance, and such input is not near
		// even with a 1000 km limit.
		Assert.assertNull(FilterByDistanceUtil.getDistance("Madrid", "0,0"));
		Assert.assertNull(FilterByDistanceUtil.getDistance("0,0", null));
		Assert.assertFalse(FilterByDistanceUtil.isNear("0", "0,0", 1000));
	}

	@Test
	public void testFilterKeepsNearWebContentNearestFirst() {
		AssetEntry reference = _addPlace("0,0");
		AssetEntry atTheLimit = _addPlace("0,1");
		AssetEntry nearer = _addPlace("0.5,0");
		// It shares the nearer place's classPK but is not web content, so it must be dropped.
		AssetEntry blogsEntry = PortalServices.addAssetEntry("com.liferay.blogs.kernel.model.BlogsEntry", nearer.getClassPK(), 0, "Blog");

		List<AssetEntry> entries = Arrays.asList(atTheLimit, _addPlace("0,2"), reference, _addPlace(null), blogsEntry, nearer);

		// Only places within one degree of the reference remain, nearest first. The reference
		// itself is left out, and the place exactly at the limit is kept.
		Assert.assertEquals(Arrays.asList(nearer, atTheLimit), FilterByDistance.filter(entries, "coordinates", reference.getEntryId(), FilterByDistanceUtil.getDistance("0,0", "0,1")));
	}

	@Test
	public void testFilterWithoutReferenceCoordinates() {
		List<AssetEntry> entries = Arrays.asList(_addPlace("0,1"));

		// Without reference coordinates, or with entry id 0, the input list itself comes back.
		Assert.assertSame(entries, FilterByDistance.filter(entries, "coordinates", _addPlace(null).getEntryId(), 100));
		Assert.assertSame(entries, FilterByDistance.filter(entries, "coordinates", 0, 100));
		// The six-argument overload with an empty second argument returns a new empty list
		// instead.
		Assert.assertEquals(new ArrayList<>(), FilterByDistance.filter(entries, "", 0, 100, "coordinates", LocaleUtil.US));
	}

	@Test
	public void testOrderByDistance() {
		AssetEntry far = _addPlace("0,3");
		AssetEntry near = _addPlace("0,1");
		AssetEntry noCoordinates = _addPlace(null);
		AssetEntry middle = _addPlace("2,0");

		List<AssetEntry> entries = new ArrayList<>(Arrays.asList(far, near, noCoordinates, middle));

		entries.sort(new OrderByDistance("0,0", "coordinates", LocaleUtil.US));

		// Entries without coordinates sort first, then the rest by rising distance: 1, 2 and 3
		// degrees.
		Assert.assertEquals(Arrays.asList(noCoordinates, near, middle, far), entries);
	}

	@Test
	public void testGetCoordinates() {
		Assert.assertEquals("1.5,2", FilterByDistanceUtil.getCoordinates(_addPlace("1.5,2").getEntryId(), "coordinates", LocaleUtil.US));
		Assert.assertEquals("", FilterByDistanceUtil.getCoordinates(-1, "coordinates", LocaleUtil.US));
	}

	private static AssetEntry _addPlace(String coordinates) {
		String content = (coordinates == null) ? PortalServices.content("phone", "915 555 555") : PortalServices.content("coordinates", coordinates);

		return PortalServices.addWebContent(1, "Place " + coordinates, content);
	}

}
