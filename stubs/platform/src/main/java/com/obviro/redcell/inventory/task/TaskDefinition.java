/*
 * Stand-in for the platform's task definitions: each part lists its definitions in
 * META-INF/task-definitions.properties (definition id = runner class); this class reads them all.
 * A definition may carry the form of its tasks' user data, in META-INF/task-forms/ID.properties
 * beside it: attribute name = nothing for a plain value, or an entity type for a list of
 * references to objects of that type, starting empty.
 */
package com.obviro.redcell.inventory.task;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.obviro.common.binder.Factory;
import com.obviro.redcell.rci.inventory.base.InvAttributeType;
import com.obviro.redcell.rci.inventory.base.InvEntityType;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITaskDefinition57;
import com.obviro.runtime.OWSet;
import com.obviro.transport.attributes.DataType;

public class TaskDefinition implements ITaskDefinition57 {
	private static final Logger LOG = Logger.getLogger(TaskDefinition.class);
	/** The prefix of a task definition's oid; the definition id follows it. */
	public static final String OID_PREFIX = TaskDefinition.class.getName() + "::";
	public static final String RESOURCE = "META-INF/task-definitions.properties";
	public static final String FORMS = "META-INF/task-forms/";

	private static Map<String, TaskDefinition> definitions;

	private final String id;
	private final String runnerClassName;
	private final Properties form;

	private TaskDefinition(String id, String runnerClassName, Properties form) {
		this.id = id;
		this.runnerClassName = runnerClassName;
		this.form = form;
	}

	/** The definition of an id or an oid ("...TaskDefinition::ID"), null when there is none. */
	public static synchronized TaskDefinition lookup(String idOrOid) {
		if (idOrOid == null)
			return null;
		if (definitions == null)
			definitions = load();
		String id = idOrOid.startsWith(OID_PREFIX) ? idOrOid.substring(OID_PREFIX.length()) : idOrOid;
		return definitions.get(id);
	}

	private static Map<String, TaskDefinition> load() {
		Map<String, TaskDefinition> found = new HashMap<String, TaskDefinition>();
		try {
			Enumeration<URL> urls = TaskDefinition.class.getClassLoader().getResources(RESOURCE);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				Properties p = new Properties();
				try (InputStream in = url.openStream()) {
					p.load(in);
				}
				for (String id : p.stringPropertyNames()) {
					TaskDefinition old = found.put(id, new TaskDefinition(id, p.getProperty(id).trim(), loadForm(id)));
					if (old != null)
						LOG.warn("Task definition " + id + " defined twice, " + url + " wins");
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the task definitions", e);
		}
		LOG.debug(found.size() + " task definitions");
		return found;
	}

	private static Properties loadForm(String id) throws IOException {
		URL url = TaskDefinition.class.getClassLoader().getResource(FORMS + id + ".properties");
		if (url == null)
			return null;
		Properties form = new Properties();
		try (InputStream in = url.openStream()) {
			form.load(in);
		}
		return form;
	}

	@Override
	public String getName() {
		return id;
	}

	@Override
	public String getOID() {
		return OID_PREFIX + id;
	}

	/** The oid of the form of the tasks' user data; null when there is none and the user data is free-form. */
	@Override
	public String getSchemaOID() {
		return form == null ? null : InvEntityType.DEFINITION_TYPE + ":" + id;
	}

	/** A new copy of the form, so that each task's lists start empty of their own; null when there is none. */
	@Override
	public InvEntityType getSchema() {
		if (form == null)
			return null;
		InvEntityType schema = new InvEntityType(getSchemaOID(), id);
		for (String name : form.stringPropertyNames()) {
			String referenceType = form.getProperty(name).trim();
			boolean list = !referenceType.isEmpty();
			schema.addAttribute(new InvAttributeType(name, null, list ? DataType.SET : null, referenceType,
					list ? new OWSet<String>(String.class) : null, false));
		}
		return schema;
	}

	@Override
	public String getTargetType() {
		return null;
	}

	/** A new instance of the runner class, created by the binder. */
	public IRunnableTask58 newRunner() {
		try {
			Class<?> c = Class.forName(runnerClassName, true, TaskDefinition.class.getClassLoader());
			return (IRunnableTask58) Factory.getInstance(c);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Task definition " + id + ": no class " + runnerClassName, e);
		}
	}

	@Override
	public String toString() {
		return id + " = " + runnerClassName;
	}
}
