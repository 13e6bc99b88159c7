package com.obviro.rest.nfv.api.notification;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.domain.notification.ServiceChangeNotificationImpl;

/**
 * A change to one network service reported from outside.
 */
@JsonDeserialize(as = ServiceChangeNotificationImpl.class)
public interface ServiceChangeNotification extends BasicNFVEntity
{
}
