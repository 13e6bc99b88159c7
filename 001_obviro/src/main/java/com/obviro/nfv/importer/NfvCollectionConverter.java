package com.obviro.nfv.importer;

import com.obviro.common.utility.Reflect;
import com.obviro.core.persistence.hibernate.PersistenceService;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.ExtendedHierarchicalStreamWriterHelper;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.criterion.Restrictions;

/**
 * This XStream converter writes a HashSet as references holding id and uuid, then reads it back by
 * loading the persisted entity with that uuid.
 */
public class NfvCollectionConverter extends PersistenceService implements Converter {

	@SuppressWarnings("rawtypes")
	public boolean canConvert(Class type) {
		// It matches HashSet exactly and does not match its subclasses.
		return type.equals(HashSet.class);
	}

	@SuppressWarnings("rawtypes")
	public void marshal(Object itemSet, HierarchicalStreamWriter writer, MarshallingContext context) {
		Reflect reflect = null;
		for (Object item : (HashSet)itemSet) {
			final Class<? extends Object> itemType = item == null ? Mapper.Null.class : item.getClass();
			if (reflect == null) {
				// Reflection is built from the first item's class and reused for every item, so
				// all items are expected to share one class with String id and uuid fields.
				reflect =  Reflect.on(itemType);
			}

			//create element and use its attributes as uniqueness of identifying which object to solve for
			ExtendedHierarchicalStreamWriterHelper.startNode(writer, itemType.getName(), itemType);
			try {
				Object id = reflect.fields().named("id").get(item);
				if (id != null) {
					// An id or uuid that is not a String throws ClassCastException here, which
					// these catches do not handle.
					writer.addAttribute("id", (String)id);
				}
				Object uuid = reflect.fields().named("uuid").get(item);
				if (uuid != null) {
					writer.addAttribute("uuid", (String)uuid);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			writer.endNode();
		}
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		System.out.println("unmarshal = " + reader.getNodeName());

		Set<Object> descriptors = new HashSet<Object>();
		String nodeName = null;
		  // jump into next tag
		while (reader.hasMoreChildren()) {
		reader.moveDown();
		// Each child element is read in turn, adding one bean per child to the returned set.
		nodeName = reader.getNodeName();

		if (nodeName != null){
			try {
				//look up the persisted bean of the node's entity by its uuid
				String uuid = reader.getAttribute("uuid");
				// The node name is used as the Hibernate entity name. No match adds null, and
				// several matches make uniqueResult throw, which is caught.
				Object bean = getSession().createCriteria( nodeName )
				        .add( Restrictions.eq( "uuid", uuid) )
				        .uniqueResult();
				descriptors.add( bean );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// jump back after properties
		reader.moveUp();
		}

		return descriptors;
	}

}
