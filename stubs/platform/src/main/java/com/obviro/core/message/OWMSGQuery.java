/*
 * Stand-in for the platform's message catalogue. A category is a properties file on the classpath
 * whose name is the category with dots as slashes (category "com.obviro.nfv.message" is
 * com/obviro/nfv/message.properties), read as UTF-8, with one "number=text" line per message. In
 * a text, {0}, {1} ... are replaced by the substitution values (left empty when a value is not
 * passed). A message that is not there is null.
 */
package com.obviro.core.message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public final class OWMSGQuery {
	private static final Logger LOG = Logger.getLogger(OWMSGQuery.class);
	private static final Map<String, Properties> catalogues = new ConcurrentHashMap<String, Properties>();

	private OWMSGQuery() {
	}

	public static String fetchMessage(String category, long number) {
		if (category == null)
			return null;
		return catalogue(category).getProperty(String.valueOf(number));
	}

	public static String fetchMessageWithSubstitution(String category, long number, Object... values) {
		String text = fetchMessage(category, number);
		return text == null ? null : substitute(text, values);
	}

	public static String fetchMessageByNumberWithSubstitution(long number, String category, Object... values) {
		return fetchMessageWithSubstitution(category, number, values);
	}

	private static String substitute(String text, Object[] values) {
		Object[] v = values == null ? new Object[0] : values;
		// The job calls pass their values joined with '|' in one string: such a value is split when
		// the text wants more than one value.
		if (v.length == 1 && v[0] instanceof String && ((String) v[0]).indexOf('|') >= 0 && text.matches("(?s).*\\{[1-9]\\d*\\}.*"))
			v = ((String) v[0]).split("\\|", -1);
		StringBuilder sb = new StringBuilder(text.length() + 32);
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int close = c == '{' ? text.indexOf('}', i) : -1;
			if (close > i + 1 && text.substring(i + 1, close).matches("\\d+")) {
				int index = Integer.parseInt(text.substring(i + 1, close));
				// a value the caller did not pass leaves its place empty
				if (index < v.length)
					sb.append(String.valueOf(v[index]));
				i = close + 1;
				continue;
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static Properties catalogue(String category) {
		Properties p = catalogues.get(category);
		if (p == null) {
			p = load(category);
			catalogues.put(category, p);
		}
		return p;
	}

	private static Properties load(String category) {
		Properties p = new Properties();
		String name = category.replace('.', '/') + ".properties";
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null)
			cl = OWMSGQuery.class.getClassLoader();
		InputStream in = cl.getResourceAsStream(name);
		if (in == null)
			in = OWMSGQuery.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			LOG.debug("No message catalogue " + name);
			return p;
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			LOG.warn("Cannot read message catalogue " + name, e);
		}
		return p;
	}
}
