/*
 * Stand-in for the platform's REST utility: the shared Jackson mapper. It reads Jackson and JAXB
 * annotations, as the mapper of Jersey's Jackson feature does, so that JSON written with it looks
 * like the JSON Jersey writes for an entity.
 */
package com.obviro.rest.util;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

public final class ObjectMapperSingleton {
	private static final ObjectMapper MAPPER = create();

	private ObjectMapperSingleton() {
	}

	private static ObjectMapper create() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setAnnotationIntrospector(AnnotationIntrospector.pair(new JacksonAnnotationIntrospector(),
				new JaxbAnnotationIntrospector(mapper.getTypeFactory())));
		return mapper;
	}

	/** The mapper for values of the given type. */
	public static ObjectMapper getContext(Class<?> type) {
		return MAPPER;
	}

	public static ObjectMapper getInstanceMapper() {
		return MAPPER;
	}
}
