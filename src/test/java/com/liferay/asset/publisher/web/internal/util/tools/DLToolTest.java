/*
 * Tests the Documents and Media helpers on four files added once in setUpClass and shared by every
 * test: a JPEG image, a PDF, a DOCX and a PDF in the trash, all in group 20125, folder 35000. Some
 * helpers are static and others are called on the one DLTool instance. _json gives the JSON form
 * with group id and uuid that several helpers accept in place of a path.
 */
package com.liferay.asset.publisher.web.internal.util.tools;

import com.liferay.document.library.kernel.model.DLFileEntry;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import portal.standin.PortalServices;
import portal.standin.PortalStandIn;

public class DLToolTest {

	@BeforeClass
	public static void setUpClass() throws Exception {
		PortalStandIn.start();

		_image = PortalServices.addDocument(_GROUP_ID, _FOLDER_ID, "Imagen playa.jpg", "image/jpeg", false);
		_pdf = PortalServices.addDocument(_GROUP_ID, _FOLDER_ID, "Guia.pdf", "application/pdf", false);
		_docx = PortalServices.addDocument(_GROUP_ID, _FOLDER_ID, "Informe.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", false);
		_trashed = PortalServices.addDocument(_GROUP_ID, _FOLDER_ID, "Antiguo.pdf", "application/pdf", true);
	}

	@Test
	public void testGetPath() {
		// A file's path is /documents/, then its group id and uuid, then its modified time in
		// milliseconds as the t parameter.
		String path = "/documents/" + _GROUP_ID + "/" + _pdf.getUuid() + "?t=" + _pdf.getModifiedDate().getTime();

		Assert.assertEquals(path, _dlTool.getPathByDLFileEntry(_pdf));
		Assert.assertEquals(path, _dlTool.getPathByJSON(_json(_pdf), _GROUP_ID));
		Assert.assertEquals(path, _dlTool.getPathByUuid(_pdf.getUuid(), _GROUP_ID));
		// Trashed files and unknown uuids give an empty path.
		Assert.assertEquals("", _dlTool.getPathByDLFileEntry(_trashed));
		Assert.assertEquals("", _dlTool.getPathByJSON(_json(_trashed), _GROUP_ID));
		Assert.assertEquals("", _dlTool.getPathByUuid("missing", _GROUP_ID));
	}

	@Test
	public void testGetThumbnailByDLFileEntry() {
		// With an empty size, an image gets an adaptive media URL for Thumbnail-300x300. A PDF
		// gets its path plus documentThumbnail=1, and a DOCX gets an empty string.
		Assert.assertEquals("/o/adaptive-media/image/" + _image.getFileEntryId() + "/Thumbnail-300x300/" + _image.getUuid() + "?t=" + _image.getModifiedDate().getTime(), DLTool.getThumbnailByDLFileEntry(_image, ""));
		Assert.assertEquals(_dlTool.getPathByDLFileEntry(_pdf) + "&documentThumbnail=1", DLTool.getThumbnailByDLFileEntry(_pdf, null));
		Assert.assertEquals("", DLTool.getThumbnailByDLFileEntry(_docx, "2"));
	}

	@Test
	public void testGetThumbnail() {
		String defaultPath = "/images/default.png";

		// A journal image URL loses its host and root placeholders and its t parameter, and it
		// keeps img_id, with imageThumbnail set to the size given.
		Assert.assertEquals("/c/portal/image?img_id=123&imageThumbnail=2", DLTool.getThumbnail("@cdn_host@@root_path@/image/journal/article?img_id=123&t=4", 2));
		Assert.assertEquals(DLTool.getThumbnailByDLFileEntry(_pdf, "3"), DLTool.getThumbnail(_json(_pdf), "3", defaultPath));
		// Where nothing is found, the overloads that take a default return it, while the
		// three-argument uuid form returns an empty string.
		Assert.assertEquals(defaultPath, DLTool.getThumbnail(_json(_trashed), "3", defaultPath));
		Assert.assertEquals(DLTool.getThumbnailByDLFileEntry(_image, "3"), DLTool.getThumbnailByUuid(_image.getUuid(), _GROUP_ID, "3", defaultPath));
		Assert.assertEquals(defaultPath, DLTool.getThumbnailByUuid(_trashed.getUuid(), _GROUP_ID, "3", defaultPath));
		Assert.assertEquals("", DLTool.getThumbnailByUuid("missing", _GROUP_ID, "3"));
	}

	@Test
	public void testGetDLFileEntry() {
		String folderPath = "http://localhost:8080/documents/" + _GROUP_ID + "/" + _FOLDER_ID + "/";

		Assert.assertSame(_pdf, DLTool.getDLFileEntryByPath(_dlTool.getPathByDLFileEntry(_pdf)));
		// A path may also be a full URL naming the folder and the URL-encoded title, optionally
		// followed by the uuid. Here %20 matches the space in the title.
		Assert.assertSame(_image, DLTool.getDLFileEntryByPath(folderPath + "Imagen%20playa.jpg"));
		Assert.assertSame(_image, DLTool.getDLFileEntryByPath(folderPath + "Imagen%20playa.jpg/" + _image.getUuid() + "?t=1"));
		Assert.assertSame(_docx, DLTool.getDLFileEntryByPath(_json(_docx)));
		// A trashed file, an unknown title or a bare file name gives null.
		Assert.assertNull(DLTool.getDLFileEntryByPath("/documents/" + _GROUP_ID + "/" + _trashed.getUuid()));
		Assert.assertNull(DLTool.getDLFileEntryByPath(folderPath + "Missing.pdf"));
		Assert.assertNull(DLTool.getDLFileEntryByPath("Guia.pdf"));
		Assert.assertSame(_docx, DLTool.getDLFileEntryByUuid(_docx.getUuid(), _GROUP_ID));
		// The uuid is only found in the file's own group.
		Assert.assertNull(DLTool.getDLFileEntryByUuid(_docx.getUuid(), _GROUP_ID + 1));
		Assert.assertNull(DLTool.getDLFileEntryByUuid(_trashed.getUuid(), _GROUP_ID));
	}

	@Test
	public void testGetFileEntryByJSON() {
		// Unlike the lookups above, this one still finds a file in the trash. An unknown uuid or
		// text that is not JSON gives null.
		Assert.assertSame(_trashed, _dlTool.getFileEntryByJSON(_json(_trashed)).getModel());
		Assert.assertNull(_dlTool.getFileEntryByJSON("{\"groupId\":" + _GROUP_ID + ",\"uuid\":\"missing\"}"));
		Assert.assertNull(_dlTool.getFileEntryByJSON("not JSON"));
	}

	@Test
	public void testGetHumanFileSize() {
		Assert.assertEquals("0", _dlTool.getHumanFileSize(0));
		// 1536 bytes is 1.5 × 1024, shown as 1.5 kB, while zero gets no unit.
		Assert.assertEquals("1.5 kB", _dlTool.getHumanFileSize(1536));
	}

	@Test
	public void testGetAccessibleTitleByDLFileEntry() {
		Assert.assertEquals(" playa", _dlTool.getAccessibleTitleByDLFileEntry(_image));
	}

	private static String _json(DLFileEntry dlFileEntry) {
		return "{\"groupId\":" + dlFileEntry.getGroupId() + ",\"uuid\":\"" + dlFileEntry.getUuid() + "\"}";
	}

	private static final long _FOLDER_ID = 35000;

	private static final long _GROUP_ID = 20125;

	private static DLFileEntry _docx;
	private static DLFileEntry _image;
	private static DLFileEntry _pdf;
	private static DLTool _dlTool = new DLTool();
	private static DLFileEntry _trashed;

}
