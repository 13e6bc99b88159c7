/*
 * Stand-in for the platform's task definitions: each part lists its definitions in
 * META-INF/task-definitions.properties (definition id = runner class); this class reads them all.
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
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITaskDefinition57;

public class TaskDefinition implements ITaskDefinition57 {
	private static final Logger LOG = Logger.getLogger(TaskDefinition.class);
	/** The prefix of a task definition's oid; the definition id follows it. */
	public static final String OID_PREFIX = TaskDefinition.class.getName() + "::";
	public static final String RESOURCE = "META-INF/task-definitions.properties";

	private static Map<String, TaskDefinition> definitions;

	private final String id;
	private final String runnerClassName;

	private TaskDefinition(String id, String runnerClassName) {
		this.id = id;
		this.runnerClassName = runnerClassName;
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
					TaskDefinition old = found.put(id, new TaskDefinition(id, p.getProperty(id).trim()));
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

	@Override
	public String getName() {
		return id;
	}

	@Override
	public String getOID() {
		return OID_PREFIX + id;
	}

	/** The definitions carry no schema: the user data of their tasks is free-form. */
	@Override
	public String getSchemaOID() {
		return null;
	}

	@Override
	public IInvEntityType57 getSchema() {
		return null;
	}

	@Override
	public String getTargetType() {
		return null;
	}

	public String getRunnerClassName() {
		return runnerClassName;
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
