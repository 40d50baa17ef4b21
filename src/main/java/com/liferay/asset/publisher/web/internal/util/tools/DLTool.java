package com.liferay.asset.publisher.web.internal.util.tools;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.service.DLAppLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.HttpUtil;
import com.liferay.portal.kernel.util.MimeTypesUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Objects;

/**
* Funciones para trabajar con documentos
*
*/
public class DLTool {
	private static Log _log = LogFactoryUtil.getLog(DLTool.class);

	/*
	*Funcion que recibe un DLFileEntry y devuelve la ruta relativa a ese DLFileEntry
	*
	*@param DLFileEntry dlFIleEntry que se encarga de controlar los documentos
	*@return ruta relativa al documento del tipo "/documents/groupId/uuid
	*/
	public String getPathByDLFileEntry(DLFileEntry dlFileEntry) {
		// Returns an empty string for null or trashed entries. The t parameter carries the
		// modification time in milliseconds, so the URL changes whenever the file is modified.
		String resultPath = "";
		if (Validator.isNotNull(dlFileEntry) && !dlFileEntry.isInTrash()) {
			try {
				// Any exception while building the path leaves the empty string.
				resultPath = "/documents/" + dlFileEntry.getGroupId() + "/" + dlFileEntry.getUuid() + "?t=" + dlFileEntry.getModifiedDate().getTime();
			} catch (Exception e) {
			}
		}
		return resultPath;
	}

	/**
	* Funcion que recibe un groupId y un json
	* y devuelve la ruta relativa a ese DLFileEntry
	*
	* @param json que contiene información del DLFileEntry
	* @param groupId
	* @return ruta relativa del documento
	*/
	public String getPathByJSON(String json, long groupId) {
		String resultPath = "";
		if (_log.isDebugEnabled()) {
			_log.debug("json: " + json);
			_log.debug("groupId: " + groupId);
		}

		if (Validator.isNotNull(json) && Validator.isNotNull(groupId)) {
			DLFileEntry dlFileEntry = getDLFileEntryByJSON(json, "");
			if (Validator.isNotNull(dlFileEntry) && !dlFileEntry.isInTrash()) {
				try {
					// The path uses the groupId argument, while the entry itself was looked up
					// with the groupId inside the JSON.
					resultPath = "/documents/" + groupId + "/" + dlFileEntry.getUuid() + "?t=" + dlFileEntry.getModifiedDate().getTime();
				} catch (Exception e) {
					_log.error(e);
				}
			}
		}
		return resultPath;
	}

	/**
	* Funcion que recibe un uuid y un groupId
	* y devuelve la ruta relativa a ese DLFileEntry
	*
	* @param uuid identificador unico y global generado automaticamente
	* @param groupId
	* @return ruta relativa del documento
	*/
	public String getPathByUuid(String uuid, long groupId) {
		String resultPath = "";
		if (Validator.isNotNull(uuid) && Validator.isNotNull(groupId)) {
			// This lookup already returns null for trashed entries, so the trash check below only
			// repeats it.
			DLFileEntry dlFileEntry = getDLFileEntryByUuid(uuid, groupId);
			if (Validator.isNotNull(dlFileEntry) && !dlFileEntry.isInTrash()) {
				try {
					resultPath = "/documents/" + groupId + "/" + uuid + "?t=" + dlFileEntry.getModifiedDate().getTime();
				} catch (Exception e) {

				}
			}
		}
		return resultPath;
	}
	
	/**
	* Funcion que recibe un uuid y un groupId
	* y devuelve la ruta relativa a la imagen seleccionada por el 
	* identificador
	*
	* @param uuid identificador unico y global generado automaticamente
	* @param groupId
	* @param identificador de la forma de recortar la imagen
	* @return ruta relativa del thumbnail
	*/
	public static String getThumbnailByUuid(String uuid, long groupId, String custom) {
		String resultPath = "";

		if (Validator.isNotNull(uuid) && Validator.isNotNull(groupId)) {
			DLFileEntry dlFileEntry = getDLFileEntryByUuid(uuid, groupId);
			if (Validator.isNotNull(dlFileEntry) && !dlFileEntry.isInTrash()) {
				// An empty uuid or a zero groupId returns an empty string without logging. A
				// missing or trashed file logs an error and also returns an empty string.
				resultPath = getThumbnailByDLFileEntry(dlFileEntry, custom);
			} else {
				_log.error("No se ha encontrado el fileEntry con uuid: " + uuid + " o esta en la papelera");
			}
		}
		return resultPath;
	}

	/**
	* Funcion que recibe un uuid, un id y un id de imagen
	* y devuelve la ruta relativa al thumbnail o el recurso
	* alternativo si no hay imagen
	*
	* @param uuid identificador unico y global generado automaticamente
	* @param groupId
	* @param identificador de la forma de recortar la imagen
	* @param recurso alternativo si no existe la imagen
	* @return ruta relativa a la imagen(o recurso alternativo) recortada
	*/
	public static String getThumbnailByUuid(String uuid, long groupId, String custom, String defaultPath) {
		String resultPath = getThumbnailByUuid(uuid, groupId, custom);
		// An empty result falls back to defaultPath.
		resultPath = Validator.isNull(resultPath) ? defaultPath : resultPath;
		return resultPath;
	}
	
	public static String getThumbnail(String path, int custom) {
		// The int is passed on as its decimal text, so 2 becomes "2".
		return getThumbnail(path,String.valueOf(custom));
	}

	/**
	* Funcion que recibe la ruta de una imagen y un identificador de como se debe de recortar
	* y devuelve la ruta a la imagen con esas características. Si es una imagen en una noticia de Journal
	* genera esa imagen y si es del Documents and Media usa el api para recortarla
	*
	* @param ruta de la imagen a ser recortada
	* @param indentificador de como se debe recortar la imagen
	* @return ruta de la imagen con esas características
	*/
	public static String getThumbnail(String path, String custom) {
		String resultPath = "";
		if (Validator.isNotNull(path)) {

			// Si es una imagen de un Journal
			if (StringUtil.startsWith(path, "@cdn_host@@root_path@/image/journal/article")) {
				String imageId = StringUtil.split(StringUtil.extractLast(path, "img_id="), '&')[0];
				return "/c/portal/image?img_id=" + imageId + "&imageThumbnail=" + custom;
			}

			// Si es un documento de Documents and Media
			DLFileEntry dlFileEntry = getDLFileEntryByPath(path);
			if (Validator.isNotNull(dlFileEntry) && !dlFileEntry.isInTrash()) {
				resultPath = getThumbnailByDLFileEntry(dlFileEntry, custom);
			} else {
				_log.error("No se ha encontrado el DlFileEntry " + path + " o esta en la papelera");
			}
		}

		return resultPath;
	}

	/**
	* Funcion que recibe la ruta de una imagen, un identificador de como se debe de recortar
	* y devuelve la ruta a la imagen con esas características o un recurso
	* alternativo si esa imagen no existe. Si es una imagen en una noticia de Journal
	* genera esa imagen y si es del Documents and Media usa el api para recortarla
	*
	* @param ruta de la imagen a ser recortada
	* @param identificador de como se debe recortar la imagen
	* @return ruta de la imagen con esas características( o recurso alternativo) 
	*/
	public static String getThumbnail(String path, String custom, String defaultPath) {
		String resultPath = getThumbnail(path, custom);
		// An empty result falls back to defaultPath.
		resultPath = Validator.isNull(resultPath) ? defaultPath : resultPath;
		return resultPath;
	}

	/**
	* Funcion que recibe el uuid y el id
	* y devuelve el DLFileEntry
	*
	* @param uuid
	* @param groupId
	* @return DLFileEntry
	*/
	public static DLFileEntry getDLFileEntryByUuid(String uuid, long groupId) {
		// info is only used in warning messages.
		return getDLFileEntryByUuid(uuid, groupId, "");
	}

	/**
	* Funcion que recibe el uuid el groupId y otra informacion para los
	* posibles mensajes de error
	* y devuelve el DLFileEntry
	*
	* @param uuid
	* @param groupId
	* @param informacion adicional para los mensajes de error
	* @return DLFileEntry
	*/
	public static DLFileEntry getDLFileEntryByUuid(String uuid, long groupId, String info) {
		DLFileEntry result = null;
		if (Validator.isNotNull(uuid)) {
			try {
				// This lookup throws when nothing matches; the catch turns that into a warning and
				// a null result. Trashed entries also give null.
				DLFileEntry dlFileEntry = DLFileEntryLocalServiceUtil.getFileEntryByUuidAndGroupId(uuid, groupId);
				if (!dlFileEntry.isInTrash()) {
					return dlFileEntry;
				}

			} catch (Exception e) {
				_log.warn("Fichero no encontrado: {uuid: " + uuid + ", groupId:" + groupId + ", info:" + info + "}");
			}
		} else {
			_log.warn("Fichero no encontrado: {uuid: " + uuid + ", groupId:" + groupId + ", info:" + info + "}");
		}
		return result;
	}

	/**
	* Funcion que recibe la path relativa al documento
	* y devuelve el DLFileEntry
	*
	* @param path relativa al DLFileEntry
	* @return DLFileEntry
	*/
	public static DLFileEntry getDLFileEntryByPath(String path) {
		return getDLFileEntryByPath(path, "");
	}

	/**
	* Funcion que recibe la path relativa del documento y otra información
	* para los mensajes de error
	* y devuvelve el DLFileEntry
	*
	*
	* @param path relativa del documento
	* @param info para los mensajes de error
	* @return DLFileEntry
	*/
	public static DLFileEntry getDLFileEntryByPath(String path, String info) {
		// A path that contains /documents anywhere is read as a URL, and one that starts with { is
		// read as JSON. Anything else gives null. A null path throws.
		if (path.indexOf("/documents") > -1) {
			return getDLFileEntryByURL(path, info);
		} else if (StringUtil.startsWith(path, "{")) {
			return getDLFileEntryByJSON(path, info);
		} else {
			return null;
		}
	}

	/**
	* Funcion que recibe el json del documento y la información utilizada para los mensajes de error
	* y devuelve el DLFileEntry
	*
	* @param json del documento
	* @param informacion para los mensajes de error
	* @return DLFileEntry
	*/
	private static DLFileEntry getDLFileEntryByJSON(String json, String info) {
		DLFileEntry dlFileEntry = null;
		try {
			// Reads the groupId and uuid fields. If they are missing they read as 0 and empty, and
			// the fetch then returns null instead of throwing. This lookup does not exclude
			// trashed entries, so callers check that themselves.
			JSONObject jsonObject = JSONFactoryUtil.createJSONObject(json);
			long groupId = jsonObject.getLong("groupId");
			String uuid = jsonObject.getString("uuid");
			dlFileEntry = DLFileEntryLocalServiceUtil.fetchDLFileEntryByUuidAndGroupId(uuid, groupId);
		} catch (JSONException e) {
			_log.error(e);
		}
		return dlFileEntry;
	}

	/**
	* Funcion que recibe la path del documento y devuelve el DLFileEntry
	*
	*
	* @param path relativa al DLFileEntry
	* @param informacion para los mensajes de error
	* @return DLFileEntry
	*/
	private static DLFileEntry getDLFileEntryByURL(String path, String info) {
		DLFileEntry dlFileEntry = null;
		// /documents/{groupId}/{folderId}/{title}/{uuid}?t={timestamp}
		// /documents/{groupId}/{uuid}?t={timestamp}
		path = StringUtil.extractLast(path, "/documents");

		try {

			String params[] = StringUtil.split(path, "/");
			long groupId = GetterUtil.getLong(params[1]);
			if (Validator.isNumber(params[2])) {
				long folderId = GetterUtil.getLong(params[2]);
				String fileTitle = params[3];
				// With a fifth segment, the uuid is used and the title is ignored. Without it, the
				// title is URL-decoded and looked up inside the folder.
				if (params.length >= 5) {
					String uuid = params[4];
					// Drops the query part so that only the uuid remains.
					if (StringUtil.count(uuid, "?") > 0) {
						uuid = StringUtil.extractFirst(uuid, "?");
					}
					dlFileEntry = DLFileEntryLocalServiceUtil.getFileEntryByUuidAndGroupId(uuid, groupId);
					if (!dlFileEntry.isInTrash()) {
						return dlFileEntry;
					}
					return null;

				} else {
					String decodedTitle = URLDecoder.decode(fileTitle, "UTF-8");
					if (StringUtil.count(decodedTitle, "?") > 0) {
						decodedTitle = StringUtil.extractFirst(decodedTitle, "?");
					}
					dlFileEntry = DLFileEntryLocalServiceUtil.getFileEntry(groupId, folderId, decodedTitle);
					if (!dlFileEntry.isInTrash()) {
						return dlFileEntry;
					}
					return null;
				}
			} else {
				String uuid = params[2];
				if (StringUtil.count(uuid, "?") > 0) {
					uuid = StringUtil.extractFirst(uuid, "?");
				}
				dlFileEntry = DLFileEntryLocalServiceUtil.getFileEntryByUuidAndGroupId(uuid, groupId);
				if (!dlFileEntry.isInTrash()) {
					return dlFileEntry;
				}
				return null;

			}
		} catch (Exception e) {
			// Missing segments, an unreadable groupId and no matching entry all end here with a
			// warning.
			_log.warn("Fichero no encontrado: {path: " + path + ", info: " + info + "}");
		}
		return dlFileEntry;
	}

	/**
	* Funcion que recibe el json del documento
	* y devuelve el FileEntry
	*
	* @param json del documento
	* @return FileEntry
	*/
	public FileEntry getFileEntryByJSON(String json) {
		// Goes through DLAppLocalService and returns a FileEntry, including trashed ones. Returns
		// null on bad JSON or when nothing matches.
		try {
			JSONObject jsonObject = JSONFactoryUtil.createJSONObject(json);
			long groupId = jsonObject.getLong("groupId");
			String uuid = jsonObject.getString("uuid");
			return DLAppLocalServiceUtil.getFileEntryByUuidAndGroupId(uuid, groupId);
		} catch (JSONException e) {
			_log.error(e);
		} catch (PortalException e) {
			_log.error(e);
		}
		return null;
	}

	/**
	* Funcion que recibe el tamaño de un documento en bytes
	* y devuelve el tamaño en kb mb gb o tb
	*
	* @param tamaño del documento en bytes
	* @return tamaño del documento
	*/
	public String getHumanFileSize(long size) {
		// Zero or negative sizes give "0" with no unit. Example: for 1536 bytes, log base 1024 is
		// about 1.06, so the group is 1 and the result is "1.5 kB". Only sizes below 1024^5 bytes
		// have a unit, the last being TB.
		if (size <= 0) return "0";
		final String[] units = new String[] {
			"B",
			"kB",
			"MB",
			"GB",
			"TB"
		};
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	* Funcion que devuelve el titulo accesible a un DLFileEntry
	* El título accesible es el título original sin extensión y sin las palabras imagen o picture
	*
	* @param DLFileEntry del documento original
	* @return titología accesible del documento
	*/
	public String getAccessibleTitleByDLFileEntry(DLFileEntry dlFileEntry) {
		// Every occurrence of ".ext" is removed, not only a trailing one. Each listed word is
		// removed wherever it appears and leftover spaces are kept. Example: "Imagen playa.jpg"
		// becomes " playa".
		String fileEntryExtension = dlFileEntry.getExtension();
		String accessibleTitle = dlFileEntry.getTitle().replace("." + fileEntryExtension, "");
		String[] forbiddenAccessibleWords = new String[] {
			"Imagen",
			"Picture",
			"imagen",
			"picture"
		};
		for (String forbiddenWord : forbiddenAccessibleWords) {
			accessibleTitle = accessibleTitle.replace(forbiddenWord, "");
		}
		return accessibleTitle;
	}
	
	/**
	 * Adaptive media configuration name used for web images when custom is empty.
	 */
	private static String _customImageThumbnail = "Thumbnail-300x300";
	/**
	 * Document thumbnail value used for non-image files when custom is empty.
	 */
	private static String _customDocumentThumbnail = "1";

	/**
	* Funcion que recibe un DLFileEntry y la especificación como se debera de recortar la imagen
	* y devuelve la ruta del thumbnail
	*
	* @param dlFileEntry
	* @param custom
	* @return ruta del thumbnail
	*/
	public static String getThumbnailByDLFileEntry(DLFileEntry dlFileEntry, String custom) {
		String resultPath = "";
		try {
			// Web images get an adaptive media URL with custom as the configuration name. Other
			// files get a thumbnail URL only when the extension is exactly "pdf"; otherwise the
			// result stays empty.
			if (MimeTypesUtil.isWebImage(dlFileEntry.getMimeType())) {
				if (Validator.isNull(custom)) {
					custom = _customImageThumbnail;
				}
				// /o/adaptive-media/image/{fileEntryId}/{custom}/{uuid}?t={timestamp}
				resultPath = "/o/adaptive-media/image/" + dlFileEntry.getFileEntryId() + "/" + custom + "/" + dlFileEntry.getUuid() + "?t=" + dlFileEntry.getModifiedDate().getTime();
			} else {
				if (Validator.isNull(custom)) {
					custom = _customDocumentThumbnail;
				}

				String path = "/documents/" + dlFileEntry.getGroupId() + "/" + dlFileEntry.getUuid() + "?t=" + dlFileEntry.getModifiedDate().getTime();
				// The path already contains "?t=", so "&" is always the separator chosen here.
				path = path + (StringUtil.indexOfAny(path, new String[] {
					"?"
				}) > -1 ? "&" : "?");

				if (Objects.equals(dlFileEntry.getExtension(), "pdf")) {
					resultPath = HttpUtil.addParameter(path, "documentThumbnail", custom);
				}

			}

		} catch (SystemException e) {
			_log.error(e);
		} catch (Exception e) {
			_log.error(e);
		}
		return resultPath;
	}
}
