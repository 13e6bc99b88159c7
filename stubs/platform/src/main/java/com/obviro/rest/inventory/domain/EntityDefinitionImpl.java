/*
 * Stand-in for the platform's REST inventory domain: the definition of an entity type as JSON, from
 * which the inventory makes the type:
 * {"name": ..., "label": ..., "description": ...,
 *  "attributes": [{"name": ..., "label": ..., "type": ..., "defaultValue": ...}]}.
 * Other members of the JSON are ignored.
 */
package com.obviro.rest.inventory.domain;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EntityDefinitionImpl {
	private String name;
	private String label;
	private String description;
	private List<Attribute> attributes = new ArrayList<Attribute>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	/** One attribute of the type; the type is a data type name such as "String" or "Integer". */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Attribute {
		private String name;
		private String label;
		private String type;
		private String defaultValue;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		public void setDefaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
		}
	}
}
