/*
 * Stand-in for the platform's OpenStack adaptor: a Heat template is a YAML (or JSON) document
 * with a heat_template_version. Its parameters become the attributes of an entity type definition
 * named after the task: Heat's string, comma_delimited_list and json parameters are strings,
 * boolean ones booleans, number ones doubles, or integers when their default is a whole number.
 * Each attribute takes the parameter's label and default.
 */
package com.obviro.openstack.heat;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.openstack.heat.interfaces.IHeatTemplateUtility;
import com.obviro.redcell.rci.inventory.base.IEntityTypeDefMgr57;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.redcell.rci.inventory.base.InvAttributeType;
import com.obviro.redcell.rci.inventory.base.InvEntityType;
import com.obviro.redcell.rci.inventory.base.InvException;
import com.obviro.rest.inventory.domain.EntityDefinitionImpl;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class HeatTemplateUtility implements IHeatTemplateUtility {
	public static final String VERSION_KEY = "heat_template_version";

	@Override
	public boolean isValidHeatTemplate(String url, String content) {
		try {
			Object doc = parse(content);
			return doc instanceof Map && ((Map<?, ?>) doc).containsKey(VERSION_KEY);
		} catch (YAMLException e) {
			return false;
		}
	}

	@Override
	public IInvEntityType57 buildSchema(Object task, IInvEntityType57 schema, String content) throws OWUserException {
		Map<?, ?> template;
		try {
			Object doc = parse(content);
			if (!(doc instanceof Map) || !((Map<?, ?>) doc).containsKey(VERSION_KEY))
				throw new OWUserException("Not a Heat template");
			template = (Map<?, ?>) doc;
		} catch (YAMLException e) {
			throw new OWUserException(e, "Not a Heat template: " + e.getMessage());
		}

		EntityDefinitionImpl definition = new EntityDefinitionImpl();
		String name = StringUtils.defaultIfBlank(nameOf(task), "Heat-Template");
		definition.setName(name);
		definition.setLabel(name);
		if (template.get("description") != null)
			definition.setDescription(template.get("description").toString());
		Object parameters = template.get("parameters");
		if (parameters instanceof Map)
			for (Map.Entry<?, ?> p : ((Map<?, ?>) parameters).entrySet())
				definition.getAttributes().add(attribute(p.getKey().toString(), p.getValue()));
		else if (parameters != null)
			throw new OWUserException("The parameters of the Heat template are not a map");

		IInvEntityType57 built;
		try {
			built = Factory.getInstance(IEntityTypeDefMgr57.class).fromPojo(definition);
		} catch (InvException e) {
			throw new OWUserException(e, e.getMessage());
		}
		if (schema == null || !(built instanceof InvEntityType))
			return built;
		InvEntityType kept = new InvEntityType(schema.getOID(), schema.getLabel());
		for (InvAttributeType a : ((InvEntityType) built).getAttributeTypes())
			kept.addAttribute(a);
		return kept;
	}

	private static Object parse(String content) {
		if (content == null)
			return null;
		return new Yaml(new SafeConstructor(new LoaderOptions())).load(content);
	}

	private static EntityDefinitionImpl.Attribute attribute(String name, Object value) throws OWUserException {
		if (!(value instanceof Map))
			throw new OWUserException("The Heat parameter " + name + " has no definition");
		Map<?, ?> p = (Map<?, ?>) value;
		Object type = p.get("type");
		Object dflt = p.get("default");
		EntityDefinitionImpl.Attribute a = new EntityDefinitionImpl.Attribute();
		a.setName(name);
		a.setLabel(p.get("label") != null ? p.get("label").toString() : name);
		if ("string".equals(type) || "json".equals(type))
			a.setType("String");
		else if ("comma_delimited_list".equals(type))
			a.setType("String");
		else if ("boolean".equals(type))
			a.setType("Boolean");
		else if ("number".equals(type))
			a.setType(dflt instanceof Integer || dflt instanceof Long ? "Integer" : "Double");
		else
			throw new OWUserException("The Heat parameter " + name + " has an unknown type " + type);
		if (dflt instanceof Collection)
			a.setDefaultValue(StringUtils.join((Collection<?>) dflt, ","));
		else if (dflt != null)
			a.setDefaultValue(dflt.toString());
		return a;
	}

	/** The name of the task, read through its getName(). */
	private static String nameOf(Object task) {
		try {
			Object name = task.getClass().getMethod("getName").invoke(task);
			return name == null ? null : name.toString();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
