/*
 * Tests the tag and category markup helpers on web content entries, first with nothing attached
 * and then with some.
 */
package com.liferay.asset.publisher.web.internal.util.tools;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.portal.kernel.util.LocaleUtil;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import portal.standin.PortalServices;
import portal.standin.PortalStandIn;

public class AssetToolTest {

	@BeforeClass
	public static void setUpClass() throws Exception {
		PortalStandIn.start();
	}

	@Test
	public void testGetTagsMarkup() {
		AssetEntry assetEntry = PortalServices.addWebContent(1, "Tagged", "");

		// With no tags the markup is an empty string, not an empty element.
		Assert.assertEquals("", AssetTool.getTagsMarkup(assetEntry, "span", "tag"));

		PortalServices.addTag(assetEntry, "museos");
		PortalServices.addTag(assetEntry, "parques");

		// Each tag becomes one element of the given name and class, in the order the tags were
		// added, with nothing between them.
		Assert.assertEquals("<span class=\"tag\">museos</span><span class=\"tag\">parques</span>", AssetTool.getTagsMarkup(assetEntry, "span", "tag"));
	}

	@Test
	public void testGetCategories() {
		AssetEntry assetEntry = PortalServices.addWebContent(1, "Categorized", "");

		Assert.assertEquals("", AssetTool.getCategoriesMarkup(assetEntry, "li", "cat", LocaleUtil.US));
		Assert.assertArrayEquals(new String[0], AssetTool.getCategories(assetEntry, LocaleUtil.US));
		Assert.assertEquals("", AssetTool.getCategoriesNames(assetEntry, LocaleUtil.US));

		PortalServices.addCategory(assetEntry, "Ciudad");
		PortalServices.addCategory(assetEntry, "Capital");

		Assert.assertEquals("<li class=\"cat\">Ciudad</li><li class=\"cat\">Capital</li>", AssetTool.getCategoriesMarkup(assetEntry, "li", "cat", LocaleUtil.US));
		Assert.assertArrayEquals(new String[] {"Ciudad", "Capital"}, AssetTool.getCategories(assetEntry, LocaleUtil.US));
		// Names are joined by a bare comma, with no space.
		Assert.assertEquals("Ciudad,Capital", AssetTool.getCategoriesNames(assetEntry, LocaleUtil.US));

		AssetEntry leisureEntry = PortalServices.addWebContent(1, "Leisure", "");

		PortalServices.addCategory(leisureEntry, "Ocio & <Cultura>");

		// Category titles are HTML-escaped in the markup: & becomes &amp; and the angle brackets
		// become &lt; and &gt;.
		Assert.assertEquals("<li class=\"cat\">Ocio &amp; &lt;Cultura&gt;</li>", AssetTool.getCategoriesMarkup(leisureEntry, "li", "cat", LocaleUtil.US));
	}

}
