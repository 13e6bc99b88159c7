/*
 * Reports a change on one VDU's virtual machine for JSON and XML with the root element
 * vduChangeNotification. It carries the job state, status and message, and the VIM, VNF, VNF
 * manager and foreign ids the change concerns. It also appears nested in
 * VnfChangeNotificationImpl, whose vduNotifications list JAXB fills with instances of this class.
 * Values are stored and returned as given, with no check that jobState and status agree, and
 * toBuilder hands this object to a VduChangeNotificationBuilder.
 */
package com.obviro.rest.nfv.domain.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.notification.VduChangeNotification;
import com.obviro.rest.nfv.api.notification.builders.VduChangeNotificationBuilder;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.Date;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The VduChangeNotification that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "vduChangeNotification")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VduChangeNotificationImpl extends BasicNFVEntityImpl implements VduChangeNotification
{
	private static final long serialVersionUID = 1L;

	private String virtualMachineId;
	private JobState jobState;
	private String message;
	private VduStatus status;
	private String vimId;
	private String vnfId;
	/**
	 * foreignId, vnfmId and timestamp repeat fields of VnfChangeNotificationImpl. A VDU
	 * notification nested in a VNF notification can therefore carry its own values, and nothing
	 * here keeps them equal to the parent's.
	 */
	private String foreignId;
	private String vnfmId;
	/**
	 * timestamp is a mutable Date returned by reference, so copy it before changing it.
	 */
	private Date timestamp;

	public VduChangeNotificationImpl()
	{
	}

	@Override
	public String getVirtualMachineId()
	{
		return virtualMachineId;
	}

	public void setVirtualMachineId(String virtualMachineId)
	{
		this.virtualMachineId = virtualMachineId;
	}

	@Override
	public JobState getJobState()
	{
		return jobState;
	}

	public void setJobState(JobState jobState)
	{
		this.jobState = jobState;
	}

	@Override
	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	@Override
	public VduStatus getStatus()
	{
		return status;
	}

	public void setStatus(VduStatus status)
	{
		this.status = status;
	}

	public String getVimId()
	{
		return vimId;
	}

	public void setVimId(String vimId)
	{
		this.vimId = vimId;
	}

	@Override
	public String getVnfId()
	{
		return vnfId;
	}

	public void setVnfId(String vnfId)
	{
		this.vnfId = vnfId;
	}

	public String getForeignId()
	{
		return foreignId;
	}

	public void setForeignId(String foreignId)
	{
		this.foreignId = foreignId;
	}

	public String getVnfmId()
	{
		return vnfmId;
	}

	public void setVnfmId(String vnfmId)
	{
		this.vnfmId = vnfmId;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}

	@Override
	public VduChangeNotificationBuilder toBuilder()
	{
		return new VduChangeNotificationBuilder(this);
	}
}
