/*
 * Stand-in for the platform's runtime: the base of the platform's beans. A property is read and
 * written through the bean's getter/setter of that name when it has one, else kept in a map.
 */
package com.obviro.runtime;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OWBaseBean implements IOWBaseBean, Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<String, Object> properties = new HashMap<String, Object>();

	@Override
	public Object readProperty(String name) {
		PropertyDescriptor pd = descriptor(name);
		if (pd != null && pd.getReadMethod() != null) {
			try {
				return pd.getReadMethod().invoke(this);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read " + name, e);
			}
		}
		synchronized (properties) {
			return properties.get(name);
		}
	}

	@Override
	public void storeProperty(String name, Object value) {
		PropertyDescriptor pd = descriptor(name);
		if (pd != null && pd.getWriteMethod() != null) {
			try {
				pd.getWriteMethod().invoke(this, value);
				return;
			} catch (Exception e) {
				throw new IllegalStateException("Cannot write " + name, e);
			}
		}
		synchronized (properties) {
			properties.put(name, value);
		}
	}

	private PropertyDescriptor descriptor(String name) {
		try {
			BeanInfo info = Introspector.getBeanInfo(getClass(), OWBaseBean.class);
			for (PropertyDescriptor pd : info.getPropertyDescriptors())
				if (pd.getName().equals(name))
					return pd;
		} catch (IntrospectionException e) {
			// no bean properties: the map holds it
		}
		return null;
	}
}
