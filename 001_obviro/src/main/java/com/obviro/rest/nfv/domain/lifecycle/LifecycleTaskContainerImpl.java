/*
 * Groups the lifecycle tasks that belong to one descriptor, named by descriptorOid, so they can be
 * sent or received as one document.
 */
package com.obviro.rest.nfv.domain.lifecycle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTaskContainer;

import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The LifecycleTaskContainer that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "lifecycleTaskContainer")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LifecycleTaskContainerImpl implements LifecycleTaskContainer
{
	private String descriptorOid;
	/**
	 * JAXB builds each task as LifecycleTaskImpl; the field starts null, and whether repeated
	 * tasks collapse depends on that class's equals and hashCode.
	 */
	@XmlElement(type = LifecycleTaskImpl.class)
	private Set<LifecycleTask> tasks;

	public LifecycleTaskContainerImpl()
	{
	}

	public String getDescriptorOid()
	{
		return descriptorOid;
	}

	public void setDescriptorOid(String descriptorOid)
	{
		this.descriptorOid = descriptorOid;
	}

	public Set<LifecycleTask> getTasks()
	{
		return tasks;
	}

	public void setTasks(Set<LifecycleTask> tasks)
	{
		this.tasks = tasks;
	}
}
