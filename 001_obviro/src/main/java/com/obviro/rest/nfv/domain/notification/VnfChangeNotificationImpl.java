/*
 * Reports a change of status on one VNF for JSON and XML with the root element
 * vnfChangeNotification. The VNF is identified by foreign and VNF manager ids, and the
 * notification carries a message, a timestamp and the VDU notifications that go with it. toBuilder
 * hands this object to a VnfChangeNotificationBuilder.
 */
package com.obviro.rest.nfv.domain.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.notification.VduChangeNotification;
import com.obviro.rest.nfv.api.notification.VnfChangeNotification;
import com.obviro.rest.nfv.api.notification.builders.VnfChangeNotificationBuilder;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.Date;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The VnfChangeNotification that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "vnfChangeNotification")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VnfChangeNotificationImpl extends BasicNFVEntityImpl implements VnfChangeNotification
{
	private static final long serialVersionUID = 1L;

	private String foreignId;
	private String vnfmId;
	/**
	 * status is a VnfStatus, while each nested VDU notification carries a VduStatus; nothing here
	 * derives one from the other.
	 */
	private VnfStatus status;
	private String message;
	private Date timestamp;
	/**
	 * VduChangeNotification is an interface, so JAXB is told to build a VduChangeNotificationImpl
	 * for each element it reads. The list starts null, not empty, and is stored and returned by
	 * reference, so a caller adding entries must set a list first.
	 */
	@XmlElement(type = VduChangeNotificationImpl.class)
	private List<VduChangeNotification> vduNotifications;

	public VnfChangeNotificationImpl()
	{
	}

	@Override
	public String getForeignId()
	{
		return foreignId;
	}

	public void setForeignId(String foreignId)
	{
		this.foreignId = foreignId;
	}

	@Override
	public String getVnfmId()
	{
		return vnfmId;
	}

	public void setVnfmId(String vnfmId)
	{
		this.vnfmId = vnfmId;
	}

	@Override
	public VnfStatus getStatus()
	{
		return status;
	}

	public void setStatus(VnfStatus status)
	{
		this.status = status;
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

	public Date getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}

	@Override
	public List<VduChangeNotification> getVduNotifications()
	{
		return vduNotifications;
	}

	public void setVduNotifications(List<VduChangeNotification> vduNotifications)
	{
		this.vduNotifications = vduNotifications;
	}

	@Override
	public VnfChangeNotificationBuilder toBuilder()
	{
		return new VnfChangeNotificationBuilder(this);
	}
}
