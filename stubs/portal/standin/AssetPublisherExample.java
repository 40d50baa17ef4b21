/**
 * Example that does the portal's part: it starts the stand-in for Liferay Portal, adds a little
 * content through it and calls the Asset Publisher tools as the portal does, printing each result.
 */
package portal.standin;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.publisher.web.internal.comparators.OrderByDistance;
import com.liferay.asset.publisher.web.internal.filters.FilterByDistance;
import com.liferay.asset.publisher.web.internal.filters.FilterByDistanceUtil;
import com.liferay.asset.publisher.web.internal.util.tools.AssetTool;
import com.liferay.asset.publisher.web.internal.util.tools.DLTool;
import com.liferay.asset.publisher.web.internal.util.tools.JournalTool;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.portal.kernel.util.LocaleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AssetPublisherExample {

	public static void main(String[] args) throws Exception {
		PortalStandIn.start();

		Locale locale = LocaleUtil.US;
		long groupId = 20123;
		long structureId = 40001;

		String madridCoordinates = "40.4168, -3.7038";
		String barcelonaCoordinates = "41.3874,2.1686";

		_print("getDistance Madrid-Barcelona (km)", FilterByDistanceUtil.getDistance(madridCoordinates, barcelonaCoordinates));
		_print("isNear Madrid-Barcelona 400 km", FilterByDistanceUtil.isNear(madridCoordinates, barcelonaCoordinates, 400));
		_print("isNear Madrid-Barcelona 600 km", FilterByDistanceUtil.isNear(madridCoordinates, barcelonaCoordinates, 600));

		DLFileEntry image = PortalServices.addDocument(groupId, 0, "Imagen playa.png", "image/png", false);
		DLFileEntry pdf = PortalServices.addDocument(groupId, 0, "Guia de museos.pdf", "application/pdf", false);
		DLFileEntry docx = PortalServices.addDocument(groupId, 0, "Informe.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", false);
		DLFileEntry trashed = PortalServices.addDocument(groupId, 0, "Antiguo.pdf", "application/pdf", true);
		String pdfJSON = "{\"groupId\":" + groupId + ",\"uuid\":\"" + pdf.getUuid() + "\"}";

		PortalServices.addStructure(structureId, groupId, "coordinates", "Coordinates", "Coordenadas", "phone", "Phone", "Teléfono", "web", "Web", "Web", "www", "Site", "Sitio", "email", "Email", "Correo", "brochure", "Brochure", "Folleto", "notes", "Notes", "Notas");
		PortalServices.addGroup(groupId, structureId + "[abstractFields]=brochure,web,www,email,notes,phone");

		AssetEntry madrid = PortalServices.addWebContent(structureId, "Madrid", PortalServices.content("coordinates", madridCoordinates, "brochure", pdfJSON, "web", "https://www.example.com/turismo/madrid/museos-y-monumentos", "www", "www.esmadrid.com", "email", "info@esmadrid.com", "notes", "<p>Museos & <b>parques</b></p>", "phone", ""));
		List<AssetEntry> entries = new ArrayList<>(Arrays.asList(
			madrid,
			PortalServices.addWebContent(structureId, "Valencia", PortalServices.content("coordinates", "39.4699,-0.3763")),
			PortalServices.addWebContent(structureId, "Toledo", PortalServices.content("coordinates", "39.8628,-4.0273")),
			PortalServices.addWebContent(structureId, "Barcelona", PortalServices.content("coordinates", barcelonaCoordinates)),
			PortalServices.addWebContent(structureId, "Sin coordenadas", PortalServices.content("phone", "915 555 555")),
			PortalServices.addAssetEntry("com.liferay.blogs.kernel.model.BlogsEntry", 1, 0, "Blog")));

		_print("filter 400 km from Madrid", _titles(FilterByDistance.filter(entries, "coordinates", madrid.getEntryId(), 400), locale));
		entries.sort(new OrderByDistance(madridCoordinates, "coordinates", locale));
		_print("all sorted by distance from Madrid", _titles(entries, locale));

		_print("getCoordinates Madrid", FilterByDistanceUtil.getCoordinates(madrid.getEntryId(), "coordinates", locale));
		_print("getJournalArticleField email", JournalTool.getJournalArticleField(JournalArticleLocalServiceUtil.fetchLatestArticle(madrid.getClassPK()), "email", locale));

		_print("getHTMLDescription en_US", JournalTool.getHTMLDescription(madrid, "wrapper", "list", "item", locale));
		_print("getHTMLDescription es_ES", JournalTool.getHTMLDescription(madrid, "wrapper", "list", "item", LocaleUtil.SPAIN));

		PortalServices.addTag(madrid, "museos");
		PortalServices.addTag(madrid, "parques");
		PortalServices.addCategory(madrid, "Ciudad");
		PortalServices.addCategory(madrid, "Capital");
		_print("getTagsMarkup", AssetTool.getTagsMarkup(madrid, "span", "tag"));
		_print("getCategoriesMarkup", AssetTool.getCategoriesMarkup(madrid, "li", "cat", locale));
		_print("getCategories", Arrays.toString(AssetTool.getCategories(madrid, locale)));
		_print("getCategoriesNames", AssetTool.getCategoriesNames(madrid, locale));

		DLTool dlTool = new DLTool();
		String pdfPath = dlTool.getPathByDLFileEntry(pdf);

		_print("getPathByDLFileEntry", pdfPath);
		_print("getPathByJSON", dlTool.getPathByJSON(pdfJSON, groupId));
		_print("getPathByUuid", dlTool.getPathByUuid(image.getUuid(), groupId));

		String titlePath = "/documents/" + groupId + "/0/" + image.getTitle().replace(" ", "%20");
		String trashedPath = "/documents/" + groupId + "/" + trashed.getUuid();

		_print("getThumbnail journal image", DLTool.getThumbnail("@cdn_host@@root_path@/image/journal/article?img_id=35501&t=1546300800000", "2"));
		_print("getThumbnail PDF path", DLTool.getThumbnail(pdfPath, ""));
		_print("getThumbnail image by title path", DLTool.getThumbnail(titlePath, 2));
		_print("getThumbnail PDF JSON", DLTool.getThumbnail(pdfJSON, "", "/images/default.png"));
		_print("getThumbnail trashed", DLTool.getThumbnail(trashedPath, "", "/images/default.png"));
		_print("getThumbnailByUuid image", DLTool.getThumbnailByUuid(image.getUuid(), groupId, "Preview-1000x0"));
		_print("getThumbnailByUuid DOCX", DLTool.getThumbnailByUuid(docx.getUuid(), groupId, "", "/images/default.png"));
		_print("getThumbnailByUuid missing", DLTool.getThumbnailByUuid("missing", groupId, "", "/images/default.png"));
		_print("getThumbnailByDLFileEntry PDF", DLTool.getThumbnailByDLFileEntry(pdf, "3"));

		_print("getDLFileEntryByUuid", DLTool.getDLFileEntryByUuid(docx.getUuid(), groupId).getTitle());
		_print("getDLFileEntryByPath uuid URL", DLTool.getDLFileEntryByPath("http://localhost:8080" + pdfPath).getTitle());
		_print("getDLFileEntryByPath title URL", DLTool.getDLFileEntryByPath(titlePath).getTitle());
		_print("getDLFileEntryByPath title and uuid URL", DLTool.getDLFileEntryByPath(titlePath + "/" + image.getUuid() + "?t=1").getTitle());
		_print("getDLFileEntryByPath JSON", DLTool.getDLFileEntryByPath(pdfJSON).getTitle());
		_print("getDLFileEntryByPath trashed", DLTool.getDLFileEntryByPath(trashedPath));
		_print("getFileEntryByJSON", ((DLFileEntry)dlTool.getFileEntryByJSON(pdfJSON).getModel()).getTitle());

		_print("getHumanFileSize 0, 1536, 5368709120", dlTool.getHumanFileSize(0) + ", " + dlTool.getHumanFileSize(1536) + ", " + dlTool.getHumanFileSize(5368709120L));
		_print("getAccessibleTitleByDLFileEntry", "\"" + dlTool.getAccessibleTitleByDLFileEntry(image) + "\"");

		// The threads of the stand-in's OSGi framework would keep the JVM running.
		System.exit(0);
	}

	private static void _print(String label, Object value) {
		System.out.println(label + ": " + value);
	}

	private static List<String> _titles(List<AssetEntry> entries, Locale locale) {
		List<String> titles = new ArrayList<>();

		for (AssetEntry entry : entries) {
			// The entries here return the title they were added with, whatever the locale, so the
			// locale changes nothing in these lists.
			titles.add(entry.getTitle(locale));
		}

		return titles;
	}

}
