/**
 * Stand-in for Liferay Portal, the host that runs the Asset Publisher tools. It is not the portal:
 * it does, outside the portal, only what the portal does before these classes run. It sets the
 * portal's properties (from the portal-impl jar), hands HtmlUtil, JSONFactoryUtil and XML
 * documents on to portal-impl's own implementations, answers LanguageUtil from the portal's core
 * language files, adds the few HttpUtil and MimeTypesUtil members the tools call, and starts the
 * service registries (a BeanLocator and an OSGi framework) that serve PortalServices.
 */
package portal.standin;

import com.liferay.dynamic.data.mapping.service.DDMStructureLocalService;
import com.liferay.journal.service.JournalArticleLocalService;
import com.liferay.portal.kernel.bean.BeanLocator;
import com.liferay.portal.kernel.bean.PortalBeanLocatorUtil;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.Http;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.HttpUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.MimeTypes;
import com.liferay.portal.kernel.util.MimeTypesUtil;
import com.liferay.portal.kernel.util.Props;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.xml.SAXReader;
import com.liferay.portal.kernel.xml.SAXReaderUtil;
import com.liferay.portal.json.JSONFactoryImpl;
import com.liferay.portal.util.HtmlImpl;
import com.liferay.portal.xml.DocumentImpl;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.connect.FrameworkUtilHelper;

public class PortalStandIn {

	/**
	 * Does once in a JVM what the portal does before the tools run; later calls do nothing.
	 */
	public static synchronized void start() throws Exception {
		if (_framework != null) {
			return;
		}

		Properties portalProperties = _load(new Properties(), "portal.properties");

		PropsUtil.setProps(_proxy(Props.class, (method, args) -> {
			String value = portalProperties.getProperty((String)args[0]);

			return method.getName().equals("getArray") ? StringUtil.split(value) : value;
		}));

		new HtmlUtil().setHtml(new HtmlImpl());
		new JSONFactoryUtil().setJSONFactory(new JSONFactoryImpl());

		new SAXReaderUtil().setSAXReader(_proxy(SAXReader.class, (method, args) ->
			new DocumentImpl(new org.dom4j.io.SAXReader().read((Reader)args[0]))));

		new LanguageUtil().setLanguage(_proxy(Language.class, (method, args) -> {
			Locale locale = (Locale)args[0];

			if (method.getName().equals("getLanguageId")) {
				return LocaleUtil.toLanguageId(locale);
			}

			String value = _getLanguageProperties(locale).getProperty((String)args[1], (String)args[1]);

			return method.getName().equals("format") ? StringUtil.replace(value, "{0}", String.valueOf(args[2])) : value;
		}));

		// The tools hand on URLs that may already end with the separator.
		new HttpUtil().setHttp(_proxy(Http.class, (method, args) -> {
			String url = (String)args[0];

			if (!url.endsWith("?") && !url.endsWith("&")) {
				url += url.contains("?") ? "&" : "?";
			}

			return url + args[1] + "=" + URLEncoder.encode(String.valueOf(args[2]), "UTF-8");
		}));

		new MimeTypesUtil().setMimeTypes(_proxy(MimeTypes.class, (method, args) ->
			ArrayUtil.contains(PropsUtil.getArray("mime.types.web.images"), (String)args[0])));

		// PortalBeanLocatorUtil asks for the class loader before it locates a service by class name.
		PortalBeanLocatorUtil.setBeanLocator(_proxy(BeanLocator.class, (method, args) ->
			method.getName().equals("getClassLoader") ? PortalStandIn.class.getClassLoader() : PortalServices.SERVICES.get(args[0])));

		Map<String, String> configuration = new HashMap<>();

		configuration.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
		configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);

		Felix framework = new Felix(configuration);

		framework.start();

		BundleContext bundleContext = framework.getBundleContext();

		bundleContext.registerService(JournalArticleLocalService.class, PortalServices.JOURNAL_ARTICLE_LOCAL_SERVICE, null);
		bundleContext.registerService(DDMStructureLocalService.class, PortalServices.DDM_STRUCTURE_LOCAL_SERVICE, null);

		_framework = framework;
	}

	/**
	 * Named in META-INF/services: lets FrameworkUtil find the started framework for the service
	 * trackers of the *LocalServiceUtil classes.
	 */
	public static class FrameworkHelper implements FrameworkUtilHelper {

		@Override
		public Optional<Bundle> getBundle(Class<?> clazz) {
			return Optional.ofNullable(_framework);
		}

	}

	private static Properties _getLanguageProperties(Locale locale) throws Exception {
		Properties languageProperties = _languageProperties.get(locale);

		if (languageProperties == null) {
			languageProperties = _load(new Properties(), "content/Language.properties");

			for (String suffix : new String[] {"_" + locale.getLanguage(), "_" + locale}) {
				languageProperties = _load(new Properties(languageProperties), "content/Language" + suffix + ".properties");
			}

			_languageProperties.put(locale, languageProperties);
		}

		return languageProperties;
	}

	/**
	 * Reads a file of the portal-impl jar, the one that holds the portal's own configuration.
	 */
	private static Properties _load(Properties properties, String name) throws Exception {
		URL url = new URL("jar:" + HtmlImpl.class.getProtectionDomain().getCodeSource().getLocation() + "!/" + name);

		try (InputStream inputStream = url.openStream()) {
			properties.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
		}
		catch (FileNotFoundException fileNotFoundException) {

			// Not every locale has a file of its own, e.g. es_ES falls back to Language_es.

		}

		return properties;
	}

	private static <T> T _proxy(Class<T> clazz, Handler handler) {
		return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] {clazz}, (proxy, method, args) -> handler.invoke(method, args)));
	}

	private interface Handler {

		public Object invoke(Method method, Object[] args) throws Exception;

	}

	private static volatile Felix _framework;
	private static final Map<Locale, Properties> _languageProperties = new HashMap<>();

}
