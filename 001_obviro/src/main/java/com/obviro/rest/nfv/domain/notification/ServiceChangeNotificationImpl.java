/*
 * Adds no fields of its own to the base entity. It lets a service change notification be bound to
 * JSON and XML under the root element serviceChangeNotification, with unknown JSON keys dropped on
 * read.
 */
package com.obviro.rest.nfv.domain.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.notification.ServiceChangeNotification;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The ServiceChangeNotification that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "serviceChangeNotification")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceChangeNotificationImpl extends BasicNFVEntityImpl implements ServiceChangeNotification
{
	private static final long serialVersionUID = 1L;


	public ServiceChangeNotificationImpl()
	{
	}
}
