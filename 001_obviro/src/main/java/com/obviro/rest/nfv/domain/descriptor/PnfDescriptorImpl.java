/*
 * Models a physical network function descriptor as a root document for Jackson and JAXB, holding
 * vendor and version data, an ordered list of connection points and a set of data values. The
 * nested Pnfds class carries a list of these descriptors as a list response. Sorting matches the
 * network service descriptor by passing both versions to compareByName.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.builders.PnfDescriptorBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The PnfDescriptor that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "pnfd")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PnfDescriptorImpl extends BasicNFVEntityImpl implements PnfDescriptor
{
	private static final long serialVersionUID = 1L;

	private String vendor;
	private String version;
	/**
	 * Stored and mapped separately from version.
	 */
	private String descriptorVersion;
	private Date versionDate;
	private Date onboardDate;
	/**
	 * An absent enabled property leaves this false.
	 */
	private boolean enabled;
	/**
	 * Here connection points are a List, so order and repeats survive a round trip, whereas the
	 * network service descriptor holds them in a Set.
	 */
	@XmlElement(type = ConnectionPointImpl.class)
	private List<ConnectionPoint> connectionPoints = new ArrayList<ConnectionPoint>();
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();

	@Override
	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	@Override
	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	public String getDescriptorVersion()
	{
		return descriptorVersion;
	}

	public void setDescriptorVersion(String descriptorVersion)
	{
		this.descriptorVersion = descriptorVersion;
	}

	@Override
	public Date getVersionDate()
	{
		return versionDate;
	}

	public void setVersionDate(Date versionDate)
	{
		this.versionDate = versionDate;
	}

	@Override
	public Date getOnboardDate()
	{
		return onboardDate;
	}

	public void setOnboardDate(Date onboardDate)
	{
		this.onboardDate = onboardDate;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public List<ConnectionPoint> getConnectionPoints()
	{
		return connectionPoints;
	}

	/**
	 * Jackson builds each element as ConnectionPointImpl; the field annotation gives JAXB the same
	 * class.
	 */
	@JsonDeserialize(contentAs = ConnectionPointImpl.class)
	public void setConnectionPoints(List<ConnectionPoint> connectionPoints)
	{
		this.connectionPoints = connectionPoints;
	}

	@Override
	public Set<NfvDataValue> getDataValues()
	{
		return dataValues;
	}

	@JsonDeserialize(contentAs = DataValueImpl.class)
	public void setDataValues(Set<NfvDataValue> dataValues)
	{
		this.dataValues = dataValues;
	}

	@Override
	public PnfDescriptorBuilder toBuilder()
	{
		return new PnfDescriptorBuilder(this);
	}

	/**
	 * Hands both descriptors' version strings to the inherited three-argument compareByName;
	 * descriptorVersion is not consulted.
	 */
	@Override
	public int compareTo(PnfDescriptor other)
	{
		return compareByName(other, getVersion(), other.getVersion());
	}

	/**
	 * The list answer of the REST resource: the PnfDescriptors under "pnfds".
	 */
	@XmlRootElement(name = "pnfdList")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Pnfds
	{
		/**
		 * In JSON the array sits under pnfds. In XML each item is a pnfd element inside pnfdList,
		 * built as PnfDescriptorImpl.
		 */
		@JsonProperty("pnfds")
		@XmlElement(name = "pnfd", type = PnfDescriptorImpl.class)
		private List<PnfDescriptor> pnfds = new ArrayList<PnfDescriptor>();

		/**
		 * Copies the items, in order, into the wrapper's own fresh list; null yields an empty list
		 * rather than a null one.
		 */
		public static Pnfds from(List<? extends PnfDescriptor> items)
		{
			Pnfds wrapper = new Pnfds();
			if (items != null)
			{
				wrapper.pnfds.addAll(items);
			}
			return wrapper;
		}

		@JsonProperty("pnfds")
		public List<PnfDescriptor> getPnfds()
		{
			return pnfds;
		}

		/**
		 * Stores the given list itself, so a null argument makes getPnfds return null.
		 */
		@JsonProperty("pnfds")
		public void setPnfds(List<PnfDescriptor> pnfds)
		{
			this.pnfds = pnfds;
		}
	}
}
