/*
 * Defines one step run for a lifecycle event of a descriptor: which provider runs it, where its
 * definition or content lives, whether it needs input data, and how its attributes map to NFV
 * attributes. Tasks sort by ordinal first, so sorting a group of tasks puts them in ordinal order,
 * with ties broken by name. Values are stored as given; nothing here checks that taskContent or
 * taskUrl is filled for the chosen provider.
 */
package com.obviro.rest.nfv.domain.lifecycle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.TaskMappingEntry;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.rest.nfv.api.lifecycle.builders.LifecycleTaskBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The LifecycleTask that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "lifecycleTask")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LifecycleTaskImpl extends BasicNFVEntityImpl implements LifecycleTask
{
	private static final long serialVersionUID = 1L;

	private String descriptorId;
	private String cloudProvider;
	/**
	 * Defaults to 0, so tasks never given an ordinal all sort together and fall through to the
	 * name comparison.
	 */
	private int ordinal;
	private LifecycleEventType eventType;
	private String taskDefinitionId;
	private TaskProviderType taskProvider;
	private String taskContent;
	private String taskUrl;
	private String schemaId;
	/**
	 * The getter is named requiresData() rather than isRequiresData(), and Jackson does not treat
	 * that as a property accessor, so this annotation on the field is what makes the flag appear
	 * in JSON under requiresData.
	 */
	@JsonProperty("requiresData")
	private boolean requiresData;
	/**
	 * JAXB reads each mapping entry as TaskMappingEntryImpl, which has no root element of its own
	 * and so only travels inside a task.
	 */
	@XmlElement(type = TaskMappingEntryImpl.class)
	private Set<TaskMappingEntry> mapping;

	public LifecycleTaskImpl()
	{
	}

	@Override
	public String getDescriptorId()
	{
		return descriptorId;
	}

	public void setDescriptorId(String descriptorId)
	{
		this.descriptorId = descriptorId;
	}

	@Override
	public String getCloudProvider()
	{
		return cloudProvider;
	}

	public void setCloudProvider(String cloudProvider)
	{
		this.cloudProvider = cloudProvider;
	}

	@Override
	public int getOrdinal()
	{
		return ordinal;
	}

	public void setOrdinal(int ordinal)
	{
		this.ordinal = ordinal;
	}

	@Override
	public LifecycleEventType getEventType()
	{
		return eventType;
	}

	public void setEventType(LifecycleEventType eventType)
	{
		this.eventType = eventType;
	}

	@Override
	public String getTaskDefinitionId()
	{
		return taskDefinitionId;
	}

	public void setTaskDefinitionId(String taskDefinitionId)
	{
		this.taskDefinitionId = taskDefinitionId;
	}

	@Override
	public TaskProviderType getTaskProvider()
	{
		return taskProvider;
	}

	public void setTaskProvider(TaskProviderType taskProvider)
	{
		this.taskProvider = taskProvider;
	}

	@Override
	public String getTaskContent()
	{
		return taskContent;
	}

	public void setTaskContent(String taskContent)
	{
		this.taskContent = taskContent;
	}

	@Override
	public String getTaskUrl()
	{
		return taskUrl;
	}

	public void setTaskUrl(String taskUrl)
	{
		this.taskUrl = taskUrl;
	}

	@Override
	public String getSchemaId()
	{
		return schemaId;
	}

	public void setSchemaId(String schemaId)
	{
		this.schemaId = schemaId;
	}

	@Override
	public boolean requiresData()
	{
		return requiresData;
	}

	public void setRequiresData(boolean requiresData)
	{
		this.requiresData = requiresData;
	}

	@Override
	public Set<TaskMappingEntry> getMapping()
	{
		return mapping;
	}

	public void setMapping(Set<TaskMappingEntry> mapping)
	{
		this.mapping = mapping;
	}

	@Override
	public LifecycleTaskBuilder toBuilder()
	{
		return new LifecycleTaskBuilder(this);
	}

	/**
	 * By ordinal, then by name and OID.
	 */
	@Override
	public int compareTo(LifecycleTask other)
	{
		// Integer.compare gives the right sign where subtraction would overflow: for ordinals
		// Integer.MIN_VALUE and 1, subtraction wraps to a positive number and would sort the first
		// task last, while Integer.compare returns a negative value.
		int result = Integer.compare(ordinal, other.getOrdinal());
		return (result != 0) ? result : compareByName(other);
	}
}
