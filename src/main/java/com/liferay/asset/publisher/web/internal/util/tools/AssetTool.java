package com.liferay.asset.publisher.web.internal.util.tools;

import com.liferay.asset.kernel.model.AssetCategory;
import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.asset.kernel.model.AssetTag;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.StringUtil;

import java.util.Locale;

/**
* Funcionalidades relacionadas con AssetEntry
*
*
*/
public class AssetTool {
	private static Log _log = LogFactoryUtil.getLog(AssetTool.class);

	/**
	* Función que recibe un AssetEntry, un tag html y una clase css
	* y obtiene las etiquetas(tags) asignadas a ese assetEntry y devuelve un html con esas etiquetas
	*
	* @param assetEntry el contenido del que se va a obtener las etiquetas
	* @param element el tag html
	* @param cssClass la clase css
	* @return String etiquetas(tags) en el tag html pasado como parametro
	*/
	public static String getTagsMarkup(AssetEntry assetEntry, String element, String cssClass) {
		// Tag names, element and cssClass are concatenated as given, with no HTML escaping here.
		// An entry with no tags gives an empty string.
		String[] tagNames = new String[0];
		for (AssetTag assetTag : assetEntry.getTags()) {
			String field = "<" + element + " class=\"" + cssClass + "\">" + assetTag.getName() + "</" + element + ">";
			tagNames = ArrayUtil.append(tagNames, field);
		}
		return StringUtil.merge(tagNames, "");
	}

	/**
	* Funcion que recibe un AssetEntry, un tag html y una clase css
	* y obtiene las categorias asignadas a ese assetEntry y devuelve un html con esas categorias
	*
	* @param assetEntry el contenido del que se va a obtener sus categorias
	* @param element el tag html
	* @param cssClass la clase css
	* @return String categorias en el tag html pasado como parametro
	*/
	public static String getCategoriesMarkup(AssetEntry assetEntry, String element, String cssClass, Locale locale) {
		// Same as getTagsMarkup, but uses each category's title in the given locale, HTML-escaped.
		// No categories gives an empty string.
		String[] categoryNames = new String[0];
		for (AssetCategory assetCategory : assetEntry.getCategories()) {
			String field = "<" + element + " class=\"" + cssClass + "\">" + HtmlUtil.escape(assetCategory.getTitle(locale)) + "</" + element + ">";
			categoryNames = ArrayUtil.append(categoryNames, field);
		}
		return StringUtil.merge(categoryNames, "");
	}

	/**
	* Función que recibe un AssetEntry
	* y obtiene las categorias asignadas a ese assetEntry y devuelve un array de String con los nombres de las categorias
	*
	* @param assetEntry el contenido del que se va a obtener sus categorias
	* @return String[] array con los nombres de las categorias
	*/
	public static String[] getCategories(AssetEntry assetEntry, Locale locale) {
		// An entry with no categories gives an empty array, never null.
		String[] categoryNames = new String[0];
		for (AssetCategory assetCategory : assetEntry.getCategories()) {
			categoryNames = ArrayUtil.append(categoryNames, assetCategory.getTitle(locale));
		}
		return categoryNames;
	}

	/**
	* Funcion que recibe un AssetEntry
	* y obtiene las categorias asignadas a ese assetEntry y devuelve un String con los nombres de las categorias
	* divididos por ","
	*
	* @param assetEntry el contenido del que se va a obtener sus categorias
	* @return String separadas con labels por ","
	*/
	public static String getCategoriesNames(AssetEntry assetEntry, Locale locale) {
		String[] categoryNames = new String[0];
		for (AssetCategory assetCategory : assetEntry.getCategories()) {
			categoryNames = ArrayUtil.append(categoryNames, assetCategory.getTitle(locale));
		}
		// With no delimiter argument, StringUtil.merge joins with a comma. For example, titles A
		// and B give "A,B".
		return StringUtil.merge(categoryNames);
	}
}
