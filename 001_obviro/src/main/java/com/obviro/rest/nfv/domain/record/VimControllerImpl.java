/*
 * Holds one controller endpoint of a VIM: a URL, a login user, a password and an integer priority.
 * Jackson binds it to JSON under these names and JAXB binds it to XML through field access. It has
 * no XmlRootElement, so in XML it appears only nested in a VimImpl's controllers.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.record.VimController;
import com.obviro.rest.nfv.api.record.builders.VimControllerBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The VimController that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class VimControllerImpl extends BasicNFVEntityImpl implements VimController
{
	@JsonProperty("url")
	private String url;

	@JsonProperty("user")
	private String user;

	@JsonProperty("password")
	private String password;

	/**
	 * A primitive int, so an absent priority reads as 0; no method in this class compares
	 * controllers by it.
	 */
	@JsonProperty("priority")
	private int priority;

	public VimControllerImpl()
	{
	}

	@Override
	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	@Override
	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	@Override
	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	@Override
	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	@Override
	public VimControllerBuilder<?> toBuilder()
	{
		return new VimControllerBuilder<>(this);
	}
}
