/**
 * Stand-in for the Liferay Portal services that the Asset Publisher tools look up, with their
 * data kept in memory: asset entries with their tags and categories, web content articles, DDM
 * structures, groups and Documents and Media files. The add methods stand for what a user does in
 * the portal; the models answer the members that the tools call.
 */
package portal.standin;

import com.liferay.asset.kernel.model.AssetCategory;
import com.liferay.asset.kernel.model.AssetCategoryWrapper;
import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.kernel.model.AssetEntryWrapper;
import com.liferay.asset.kernel.model.AssetTag;
import com.liferay.asset.kernel.model.AssetTagWrapper;
import com.liferay.asset.kernel.service.AssetEntryLocalService;
import com.liferay.asset.kernel.service.AssetEntryLocalServiceWrapper;
import com.liferay.document.library.kernel.exception.NoSuchFileEntryException;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.model.DLFileEntryWrapper;
import com.liferay.document.library.kernel.service.DLAppLocalService;
import com.liferay.document.library.kernel.service.DLAppLocalServiceWrapper;
import com.liferay.document.library.kernel.service.DLFileEntryLocalService;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceWrapper;
import com.liferay.dynamic.data.mapping.exception.StructureFieldException;
import com.liferay.dynamic.data.mapping.model.DDMFormField;
import com.liferay.dynamic.data.mapping.model.DDMStructure;
import com.liferay.dynamic.data.mapping.model.DDMStructureWrapper;
import com.liferay.dynamic.data.mapping.model.LocalizedValue;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalService;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalServiceWrapper;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.model.JournalArticleWrapper;
import com.liferay.journal.service.JournalArticleLocalService;
import com.liferay.journal.service.JournalArticleLocalServiceWrapper;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.GroupWrapper;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.FileEntryWrapper;
import com.liferay.portal.kernel.service.GroupLocalService;
import com.liferay.portal.kernel.service.GroupLocalServiceWrapper;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.UnicodeProperties;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class PortalServices {

	/**
	 * Adds an asset entry of any class, e.g. one that is not web content.
	 */
	public static AssetEntry addAssetEntry(String className, long classPK, long classTypeId, String title) {
		long entryId = _counter.incrementAndGet();
		List<AssetCategory> categories = new CopyOnWriteArrayList<>();
		List<AssetTag> tags = new CopyOnWriteArrayList<>();

		// The model wrapped is null, so every member not overridden here throws
		// NullPointerException, unlike Liferay's entries. The same holds for every wrapper and
		// service in this class.
		AssetEntry assetEntry = new AssetEntryWrapper(null) {

			@Override
			public List<AssetCategory> getCategories() {
				return categories;
			}

			@Override
			public String getClassName() {
				return className;
			}

			@Override
			public long getClassPK() {
				return classPK;
			}

			@Override
			public long getClassTypeId() {
				return classTypeId;
			}

			@Override
			public long getEntryId() {
				return entryId;
			}

			@Override
			public List<AssetTag> getTags() {
				return tags;
			}

			@Override
			public String getTitle(Locale locale) {
				// The locale is ignored here and in the category and article titles below, unlike
				// Liferay, whose titles are localized.
				return title;
			}

		};

		_assetEntries.put(entryId, assetEntry);

		return assetEntry;
	}

	public static void addCategory(AssetEntry assetEntry, String title) {
		assetEntry.getCategories().add(new AssetCategoryWrapper(null) {

			@Override
			public String getTitle(Locale locale) {
				return title;
			}

		});
	}

	/**
	 * Adds a document; its extension is the end of its title, as in "Guide.pdf".
	 */
	public static DLFileEntry addDocument(long groupId, long folderId, String title, String mimeType, boolean inTrash) {
		long fileEntryId = _counter.incrementAndGet();
		String uuid = UUID.randomUUID().toString();
		Date modifiedDate = new Date();

		DLFileEntry dlFileEntry = new DLFileEntryWrapper(null) {

			@Override
			public String getExtension() {
				// The extension is cut from the title after its last dot here, or is the whole
				// title when there is no dot. Liferay keeps the extension as a field of its own.
				return title.substring(title.lastIndexOf('.') + 1);
			}

			@Override
			public long getFileEntryId() {
				return fileEntryId;
			}

			@Override
			public long getFolderId() {
				return folderId;
			}

			@Override
			public long getGroupId() {
				return groupId;
			}

			@Override
			public String getMimeType() {
				return mimeType;
			}

			@Override
			public Date getModifiedDate() {
				return modifiedDate;
			}

			@Override
			public String getTitle() {
				return title;
			}

			@Override
			public String getUuid() {
				return uuid;
			}

			@Override
			public boolean isInTrash() {
				return inTrash;
			}

		};

		_dlFileEntries.add(dlFileEntry);

		return dlFileEntry;
	}

	/**
	 * Adds a site whose type settings are "key=value" lines, e.g. "1234[abstractFields]=phone,web".
	 */
	public static void addGroup(long groupId, String typeSettings) {
		UnicodeProperties typeSettingsProperties = new UnicodeProperties(true);

		typeSettingsProperties.fastLoad(typeSettings);

		_groups.put(groupId, new GroupWrapper(null) {

			@Override
			public String getTypeSettingsProperty(String key) {
				return typeSettingsProperties.getProperty(key);
			}

		});
	}

	/**
	 * Adds a structure whose text fields are given as name, English label and Spanish label.
	 */
	public static void addStructure(long structureId, long groupId, String... fieldNamesAndLabels) {
		Map<String, DDMFormField> ddmFormFieldsMap = new HashMap<>();

		for (int i = 0; i < fieldNamesAndLabels.length; i += 3) {
			DDMFormField ddmFormField = new DDMFormField(fieldNamesAndLabels[i], "text");
			LocalizedValue label = new LocalizedValue(LocaleUtil.US);

			label.addString(LocaleUtil.US, fieldNamesAndLabels[i + 1]);
			label.addString(LocaleUtil.SPAIN, fieldNamesAndLabels[i + 2]);
			ddmFormField.setLabel(label);
			ddmFormFieldsMap.put(ddmFormField.getName(), ddmFormField);
		}

		_ddmStructures.put(structureId, new DDMStructureWrapper(null) {

			@Override
			public DDMFormField getDDMFormField(String fieldName) throws PortalException {
				DDMFormField ddmFormField = ddmFormFieldsMap.get(fieldName);

				if (ddmFormField == null) {
					throw new StructureFieldException("Unable to find field " + fieldName);
				}

				return ddmFormField;
			}

			@Override
			public long getGroupId() {
				return groupId;
			}

			@Override
			public long getStructureId() {
				return structureId;
			}

		});
	}

	public static void addTag(AssetEntry assetEntry, String name) {
		assetEntry.getTags().add(new AssetTagWrapper(null) {

			@Override
			public String getName() {
				return name;
			}

		});
	}

	/**
	 * Adds a web content article of the structure, with its XML content in the default language,
	 * and its asset entry.
	 */
	public static AssetEntry addWebContent(long structureId, String title, String content) {
		long resourcePrimKey = _counter.incrementAndGet();

		_journalArticles.put(resourcePrimKey, new JournalArticleWrapper(null) {

			@Override
			public String getArticleId() {
				return String.valueOf(resourcePrimKey);
			}

			@Override
			public String getContentByLocale(String languageId) {
				// The language id is ignored in this stub. Liferay returns the content in the
				// language asked for.
				return content;
			}

			@Override
			public String getTitle(Locale locale) {
				return title;
			}

		});

		return addAssetEntry(JournalArticle.class.getName(), resourcePrimKey, structureId, title);
	}

	/**
	 * Web content XML with one dynamic element for each field name and value given.
	 */
	public static String content(String... fieldNamesAndValues) {
		StringBuilder sb = new StringBuilder("<root>");

		for (int i = 0; i < fieldNamesAndValues.length; i += 2) {
			sb.append("<dynamic-element name=\"" + fieldNamesAndValues[i] + "\"><dynamic-content><![CDATA[" + fieldNamesAndValues[i + 1] + "]]></dynamic-content></dynamic-element>");
		}

		return sb.append("</root>").toString();
	}

	public static final DDMStructureLocalService DDM_STRUCTURE_LOCAL_SERVICE = new DDMStructureLocalServiceWrapper(null) {

		@Override
		public DDMStructure fetchDDMStructure(long structureId) {
			return _ddmStructures.get(structureId);
		}

	};

	public static final JournalArticleLocalService JOURNAL_ARTICLE_LOCAL_SERVICE = new JournalArticleLocalServiceWrapper(null) {

		@Override
		public JournalArticle fetchLatestArticle(long resourcePrimKey) {
			// Only one version is kept for each resource key here, while Liferay keeps an
			// article's versions and returns the latest.
			return _journalArticles.get(resourcePrimKey);
		}

	};

	private static final DLFileEntryLocalService _dlFileEntryLocalService = new DLFileEntryLocalServiceWrapper(null) {

		@Override
		public DLFileEntry fetchDLFileEntryByUuidAndGroupId(String uuid, long groupId) {
			for (DLFileEntry dlFileEntry : _dlFileEntries) {
				if (dlFileEntry.getUuid().equals(uuid) && (dlFileEntry.getGroupId() == groupId)) {
					return dlFileEntry;
				}
			}

			return null;
		}

		@Override
		public DLFileEntry getFileEntry(long groupId, long folderId, String title) throws PortalException {
			for (DLFileEntry dlFileEntry : _dlFileEntries) {
				if ((dlFileEntry.getGroupId() == groupId) && (dlFileEntry.getFolderId() == folderId) && dlFileEntry.getTitle().equals(title)) {
					return dlFileEntry;
				}
			}

			throw new NoSuchFileEntryException("No file entry " + title + " in folder " + folderId);
		}

		@Override
		public DLFileEntry getFileEntryByUuidAndGroupId(String uuid, long groupId) throws PortalException {
			DLFileEntry dlFileEntry = fetchDLFileEntryByUuidAndGroupId(uuid, groupId);

			if (dlFileEntry == null) {
				throw new NoSuchFileEntryException("No file entry with uuid " + uuid);
			}

			return dlFileEntry;
		}

	};

	/**
	 * Served by class name to PortalBeanLocatorUtil.
	 */
	static final Map<String, Object> SERVICES = new HashMap<>();

	private static final Map<Long, AssetEntry> _assetEntries = new ConcurrentHashMap<>();
	private static final AtomicLong _counter = new AtomicLong(30000);
	private static final Map<Long, DDMStructure> _ddmStructures = new ConcurrentHashMap<>();
	private static final List<DLFileEntry> _dlFileEntries = new CopyOnWriteArrayList<>();
	private static final Map<Long, Group> _groups = new ConcurrentHashMap<>();
	private static final Map<Long, JournalArticle> _journalArticles = new ConcurrentHashMap<>();

	static {
		SERVICES.put(AssetEntryLocalService.class.getName(), new AssetEntryLocalServiceWrapper(null) {

			@Override
			public AssetEntry fetchAssetEntry(long entryId) {
				return _assetEntries.get(entryId);
			}

		});
		SERVICES.put(DLAppLocalService.class.getName(), new DLAppLocalServiceWrapper(null) {

			@Override
			public FileEntry getFileEntryByUuidAndGroupId(String uuid, long groupId) throws PortalException {
				DLFileEntry dlFileEntry = _dlFileEntryLocalService.getFileEntryByUuidAndGroupId(uuid, groupId);

				return new FileEntryWrapper(null) {

					@Override
					public Object getModel() {
						return dlFileEntry;
					}

				};
			}

		});
		SERVICES.put(DLFileEntryLocalService.class.getName(), _dlFileEntryLocalService);
		SERVICES.put(GroupLocalService.class.getName(), new GroupLocalServiceWrapper(null) {

			@Override
			public Group fetchGroup(long groupId) {
				return _groups.get(groupId);
			}

		});
	}

}
