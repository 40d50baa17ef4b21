/*
 * Tests the web content field helpers against structure 40002 in group 20124, which setUpClass
 * registers once with six text fields labelled in English and Spanish. For that structure, the
 * group's abstractFields setting lists the fields the description shows and their order. The list
 * includes a name the structure lacks.
 */
package com.liferay.asset.publisher.web.internal.util.tools;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.portal.kernel.util.LocaleUtil;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import portal.standin.PortalServices;
import portal.standin.PortalStandIn;

public class JournalToolTest {

	@BeforeClass
	public static void setUpClass() throws Exception {
		PortalStandIn.start();

		PortalServices.addStructure(_STRUCTURE_ID, _GROUP_ID, "phone", "Phone", "Teléfono", "web", "Web", "Web", "www", "Site", "Sitio", "email", "Email", "Correo", "brochure", "Brochure", "Folleto", "notes", "Notes", "Notas");
		PortalServices.addGroup(_GROUP_ID, _STRUCTURE_ID + "[abstractFields]=brochure,web,www,email,notes,missing,phone");
	}

	@Test
	public void testGetHTMLDescription() {
		DLFileEntry pdf = PortalServices.addDocument(_GROUP_ID, 0, "Guia.pdf", "application/pdf", false);

		// The brochure value is the PDF's JSON form. In the description it becomes the file's path
		// without the t parameter, and the link text carries the extension in capitals.
		AssetEntry assetEntry = PortalServices.addWebContent(_STRUCTURE_ID, "Madrid", PortalServices.content("phone", "", "notes", "<p>Museos & <b>parques</b></p>", "email", "info@esmadrid.com", "www", "www.esmadrid.com", "web", "https://www.example.com/turismo/madrid/museos-y-monumentos", "brochure", "{\"groupId\":" + _GROUP_ID + ",\"uuid\":\"" + pdf.getUuid() + "\"}"));

		// Items follow the abstractFields order and take the Spanish labels. The empty phone and
		// the field the structure lacks give no item. The 58-character web address shows as its
		// first 42 characters plus "...", the bare www value gets a //www link, and the notes lose
		// their tags and have & escaped.
		String expected =
			"<span class=\"wrapper\"><ul class=\"list\">" +
				"<li class=\"item\"><span class=\"card-subtitle brochure\">Folleto: </span> <span class=\"value\"><a href='/documents/" + _GROUP_ID + "/" + pdf.getUuid() + "' title='Ir a Madrid'>Descargar (PDF)</a></span></li>" +
				"<li class=\"item\"><span class=\"card-subtitle web\">Web: </span> <span class=\"value\"><a href='https://www.example.com/turismo/madrid/museos-y-monumentos' title='Ir a Madrid'>https://www.example.com/turismo/madrid/mus...</a></span></li>" +
				"<li class=\"item\"><span class=\"card-subtitle www\">Sitio: </span> <span class=\"value\"><a href='//www.esmadrid.com' title='Ir a Madrid'>www.esmadrid.com</a></span></li>" +
				"<li class=\"item\"><span class=\"card-subtitle email\">Correo: </span> <span class=\"value\"><a href=\"mailto:info@esmadrid.com\" title='Correo electrónico'>info@esmadrid.com</a></span></li>" +
				"<li class=\"item\"><span class=\"card-subtitle notes\">Notas: </span> <span class=\"value\">Museos &amp; parques</span></li>" +
			"</ul></span>";

		Assert.assertEquals(expected, JournalTool.getHTMLDescription(assetEntry, "wrapper", "list", "item", LocaleUtil.SPAIN));
	}

	@Test
	public void testGetHTMLDescriptionWithNothingToShow() {
		// A value that is only a space counts as empty, so with every field blank there is nothing
		// to show.
		AssetEntry allEmpty = PortalServices.addWebContent(_STRUCTURE_ID, "Empty", PortalServices.content("phone", " ", "web", ""));
		// Structure -1 is not registered, so the entry yields an empty string.
		AssetEntry noStructure = PortalServices.addWebContent(-1, "No structure", PortalServices.content("phone", "915 555 555"));

		Assert.assertEquals("", JournalTool.getHTMLDescription(allEmpty, "wrapper", "list", "item", LocaleUtil.US));
		Assert.assertEquals("", JournalTool.getHTMLDescription(noStructure, "wrapper", "list", "item", LocaleUtil.US));
	}

	@Test
	public void testGetJournalArticleField() {
		JournalArticle journalArticle = _getArticle(PortalServices.content("phone", "915 555 555", "web", ""));

		Assert.assertEquals("915 555 555", JournalTool.getJournalArticleField(journalArticle, "phone", LocaleUtil.US));
		// A field missing from the content, a null article and content that is not XML all give an
		// empty string.
		Assert.assertEquals("", JournalTool.getJournalArticleField(journalArticle, "email", LocaleUtil.US));
		Assert.assertEquals("", JournalTool.getJournalArticleField(null, "phone", LocaleUtil.US));
		Assert.assertEquals("", JournalTool.getJournalArticleField(_getArticle("phone: 915 555 555"), "phone", LocaleUtil.US));
	}

	private static JournalArticle _getArticle(String content) {
		// The entry's classPK is the article's resource key, which is what fetchLatestArticle
		// looks up.
		return JournalArticleLocalServiceUtil.fetchLatestArticle(PortalServices.addWebContent(_STRUCTURE_ID, "Article", content).getClassPK());
	}

	private static final long _GROUP_ID = 20124;

	private static final long _STRUCTURE_ID = 40002;

}
