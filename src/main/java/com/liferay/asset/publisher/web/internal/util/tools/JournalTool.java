/*
 * Builds an HTML summary list for an asset entry from the article fields named in its group's type
 * settings for the entry's structure. getHTMLDescription drives the work: for each configured
 * field name it calls getJournalArticleField to read that field's text from the article's
 * localized XML content, then uses _isJSON to decide how to render it. A value becomes a download
 * link for a JSON document reference, a shortened link for a web address, a mailto link for an
 * email address, or escaped text otherwise. The only shared state is the static logger.
 */
package com.liferay.asset.publisher.web.internal.util.tools;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.dynamic.data.mapping.model.DDMFormField;
import com.liferay.dynamic.data.mapping.model.DDMStructure;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalServiceUtil;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.xml.Document;
import com.liferay.portal.kernel.xml.Node;
import com.liferay.portal.kernel.xml.SAXReaderUtil;

import java.io.StringReader;
import java.util.Locale;

/**
 * Helper function to parse abstract of JournalArticle based on custom metadata
 */
public class JournalTool {

	/**
	 * Receives debug output from _isJSON when a value does not parse as JSON.
	 */
	private static Log _log = LogFactoryUtil.getLog(JournalTool.class);

	/**
	 * Parses the content of the journalArticle based on the Asset Publisher
	 * setting abstract fields.
	 * 
	 * @param assetEntry
	 * @param locale
	 * @return HTML String based on the field abstracts
	 */
	public static  String getHTMLDescription(AssetEntry assetEntry, String cssClassWrapper, String cssClassList, String cssClassListItem, Locale locale) {
		// Collects the wrapper and list markup, which is discarded in favour of "" when no field
		// yields text.
		StringBuilder stringBuilder = new StringBuilder();

		// The entry's class type id is used as the structure's primary key, and a null result
		// skips all rendering.
		DDMStructure ddmStructure = DDMStructureLocalServiceUtil.fetchDDMStructure(assetEntry.getClassTypeId());

		String goTo = LanguageUtil.format(locale, "go-to-x", assetEntry.getTitle(locale));
		
		// Stays true until a field has non-blank text after tags are stripped, so a missing
		// structure and a list with no items both return "".
		boolean isEmpty = true;
		
		if (Validator.isNotNull(ddmStructure)) {
			Group group = GroupLocalServiceUtil.fetchGroup(ddmStructure.getGroupId());

			JournalArticle journalArticle = JournalArticleLocalServiceUtil.fetchLatestArticle(assetEntry.getClassPK());

			if (Validator.isNotNull(ddmStructure)) {

				// With structure id 1234 the key is "1234[abstractFields]"; the comma-split
				// setting gives the field names, and their order is the order of the list items.
				String key = ddmStructure.getStructureId() + "[abstractFields]";
				String[] fieldsNames = StringUtil.split(group.getTypeSettingsProperty(key));

				// An empty CSS argument adds no class attribute, leaving just "<span >".
				String cssClassAttribute = "";
				if (Validator.isNotNull(cssClassWrapper)) {
					cssClassAttribute = "class=\"" + HtmlUtil.escapeAttribute(cssClassWrapper) + "\"";
				} 
				
				String cssClassListAttribute = "";
				if (Validator.isNotNull(cssClassList)) {
					cssClassListAttribute = "class=\"" + HtmlUtil.escapeAttribute(cssClassList) + "\"";
				} 
				
				String cssClassListItemAttr = "";
				if (Validator.isNotNull(cssClassListItem)) {
					cssClassListItemAttr = "class=\"" + HtmlUtil.escapeAttribute(cssClassListItem) + "\"";
				} 
				
				stringBuilder.append("<span " + cssClassAttribute + ">");

				stringBuilder.append("<ul " + cssClassListAttribute + ">");

				for (String fieldName : fieldsNames) {

					try {
						DDMFormField ddmFormField = ddmStructure.getDDMFormField(fieldName);

						String value = getJournalArticleField(journalArticle, fieldName, locale);

						// Strips markup so that only the plain text is tested and rendered.
						value = HtmlUtil.extractText(value);
						if (Validator.isNotNull(value)) {
							
							isEmpty = false;

							String html = null;

							// Null when the value is not a JSON object.
							JSONObject jsonObject = _isJSON(value);

							// Detects documents and replaces the DOCX or PDF
							// link for Download <format>
							if (Validator.isNotNull(jsonObject)) {
								long groupId = jsonObject.getLong("groupId");
								String uuid = jsonObject.getString("uuid");

								// The href is built before the file is looked up, so if no entry
								// matches, html stays null and this "/documents/..." path falls
								// through to be shown as escaped text.
								value = "/documents/" + jsonObject.getString("groupId") + "/" + uuid;

								DLFileEntry dlFileEntry = DLFileEntryLocalServiceUtil
										.fetchDLFileEntryByUuidAndGroupId(uuid, groupId);

								if (Validator.isNotNull(dlFileEntry)) {
									// For a file with extension "pdf" the link text reads like
									// "Download (PDF)", depending on the locale's translation.
									String link = LanguageUtil.get(locale, "download") + " ("
											+ StringUtil.toUpperCase(dlFileEntry.getExtension()) + ")";

									html = "<a href='" + HtmlUtil.escapeHREF(value) + "' title='"
											+ HtmlUtil.escapeAttribute(goTo) + "'>" + HtmlUtil.escape(link) + "</a>";
								}
							}

							// Detects URL and converts into link, shorten the
							// text for huge links
							if ((html == null) && (StringUtil.startsWith(value, "http") || StringUtil.startsWith(value, "https")
									|| StringUtil.startsWith(value, "www"))) {
								// Only the visible link text is cut to 45 characters, while the
								// href keeps the full value.
								String title = StringUtil.shorten(value, 45);

								if (StringUtil.startsWith(value, "www")) {
									value = "//" + value;
								}

								html = "<a href='" + HtmlUtil.escapeHREF(value) + "' title='"
										+ HtmlUtil.escapeAttribute(goTo) + "'>" + HtmlUtil.escape(title) + "</a>";
							}

							// Detects email addresses and puts anchor link
							// 'mailto'
							if ((html == null) && Validator.isEmailAddress(value)) {
								html = "<a href=\"" + HtmlUtil.escapeHREF("mailto:" + value) + "\" title='"
										+ HtmlUtil.escapeAttribute(LanguageUtil.get(locale, "email")) + "'>"
										+ HtmlUtil.escape(value) + "</a>";
							}

							if (html == null) {
								// Fallback for values that match none of the link forms.
								html = HtmlUtil.escape(value);
							}

							String name = ddmFormField.getName();

							String label = ddmFormField.getLabel().getString(locale);

							// A field named " Price " gives the class "card-subtitle price".
							String cssClass = "card-subtitle " + StringUtil.lowerCase(StringUtil.trim(name));

							// Every html branch has already escaped its own parts, so it is
							// appended as is.
							stringBuilder.append("<li " + cssClassListItemAttr + "><span class=\""+HtmlUtil.escapeAttribute(cssClass)+"\">" + HtmlUtil.escape(label) + ": </span> <span class=\"value\">" + html
									+ "</span></li>");
						}
					} catch (PortalException e) {
						e.printStackTrace();
					}
				}

				stringBuilder.append("</ul>");

				stringBuilder.append("</span>");
			}
		}
		
		return isEmpty? "" : stringBuilder.toString();
	}

	/**
	 * Matches the first dynamic-element with the given name attribute at any depth and returns its
	 * dynamic-content text. Any failure, such as content that cannot be parsed or a missing
	 * element, is swallowed and yields "".
	 */
	public static String getJournalArticleField(JournalArticle journalArticle, String fieldName, Locale locale) {

		String field = "";
		try {
			String content = journalArticle.getContentByLocale(LanguageUtil.getLanguageId(locale));

			Document document = SAXReaderUtil.read(new StringReader(content));

			Node root = document.selectSingleNode("/root");

			Node node = root.selectSingleNode("//*/dynamic-element[@name='" + fieldName + "']/dynamic-content");

			if (Validator.isNotNull(node) && Validator.isNotNull(node.getText()) && node.getText().length() > 0) {
				field = node.getText();
			}
		} catch (Exception e) {
		}

		return field;
	}
	
	
	/**
	 * Returns the parsed object, or null when the string is not valid JSON.
	 */
	public static JSONObject _isJSON(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = JSONFactoryUtil.createJSONObject(json);
		} catch (JSONException e) {
			_log.debug(e);
		}
		return jsonObject;
	}

}
