/*
 * Carries a set of VIM id strings as the XML root "vimIdSet" or as a JSON object. It has no base
 * class and no builder, the set stays null until set, and duplicate ids collapse into one.
 */
package com.obviro.rest.nfv.domain.image;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The VIMs an image is deployed to or removed from, as the image calls receive them.
 */
@XmlRootElement(name = "vimIdSet")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VimIdSetImpl
{
	private Set<String> vimIds;

	public VimIdSetImpl()
	{
	}

	public Set<String> getVimIds()
	{
		return vimIds;
	}

	public void setVimIds(Set<String> vimIds)
	{
		this.vimIds = vimIds;
	}
}
