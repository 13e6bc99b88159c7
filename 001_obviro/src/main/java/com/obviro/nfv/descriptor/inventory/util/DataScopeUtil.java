/*
 * Works out which attribute names of a record class may be mapped for a data scope and a mapping
 * direction. It picks a record class per scope and reflects over its declared fields and its
 * superclasses, keeping primitives, Strings, and List<String>/Set<String> fields. For each field
 * it takes the JsonProperty value if present, else the field name. It then drops read-only
 * attributes for OUT and IN_OUT and always drops hidden ones. The map variant only wraps that set.
 */
package com.obviro.nfv.descriptor.inventory.util;

import com.obviro.nfv.lifecycle.util.LifecycleDataConstants;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.domain.record.NetworkServiceRecordImpl;
import com.obviro.rest.nfv.domain.record.PnfRecordImpl;
import com.obviro.rest.nfv.domain.record.VduRecordImpl;
import com.obviro.rest.nfv.domain.record.VimImpl;
import com.obviro.rest.nfv.domain.record.VirtualLinkRecordImpl;
import com.obviro.rest.nfv.domain.record.VnfRecordImpl;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Sets;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataScopeUtil {

	// Looked up by name to obtain the generic types List<String> and Set<String>
	private List<String> stringList;
	private Set<String> stringSet;

	public static Set<String> getValidInAttributes(DataScope scope) {
		return getValidAttributes(scope, MapDirection.IN);
	}
	
	public static Set<String> getValidOutAttributes(DataScope scope) {
		return getValidAttributes(scope, MapDirection.OUT);
	}
	
	public static Set<String> getValidInOutAttributes(DataScope scope) {
		return getValidAttributes(scope, MapDirection.IN_OUT);
	}
	
	/**
	 * Returns null when scope or direction is null, or when scope is not one of the cases listed.
	 * Callers must handle null as well as an empty set.
	 */
	public static Set<String> getValidAttributes(DataScope scope, MapDirection direction) {
		if (scope == null || direction == null) {
			return null;
		}
		switch (scope) {
			case NETWORK_SERVICE:
				return getFields(NetworkServiceRecordImpl.class, direction);
			case VIM:
				// A VIM scope has no writable attributes, so OUT and IN_OUT give an empty set.
				// Only IN reflects over VimImpl.
				switch (direction) {
					case OUT:
					case IN_OUT:
						return Sets.newHashSet();
					default:
						return getFields(VimImpl.class, direction);
				}
			case VDU:
				return getFields(VduRecordImpl.class, direction);
			case VIRTUAL_LINK:
				return getFields(VirtualLinkRecordImpl.class, direction);
			case VNF:
				return getFields(VnfRecordImpl.class, direction);
			case PNF:
				return getFields(PnfRecordImpl.class, direction);
		}
		
		return null;
	}

	/**
	 * Maps each valid attribute name to itself. A null result from getValidAttributes becomes an
	 * empty map, so this method never returns null.
	 */
	public static Map<String, String> getValidAttributesMap(DataScope scope, MapDirection direction) {
		Set<String> validValues = getValidAttributes(scope, direction);
		Map<String, String> retVal = new HashMap<>();
		if (validValues != null) {
			for (String s : validValues) {
				retVal.put(s, s);
			}
		}
		return retVal;
	}

	/**
	 * Works recursively. Each superclass level applies the direction and hidden filters to its own
	 * set before the subclass merges it in, and the subclass then filters the merged set again.
	 */
	private static Set<String> getFields(@SuppressWarnings("rawtypes") Class cls, MapDirection direction) {
		Set<String> attributeSet = Sets.newHashSet();
		Type stringListType = null;
		Type stringSetType = null;
		try {
			// Reads the generic types of this class's own two fields so that they can be compared
			// with the generic types of the record's fields.
			stringListType = DataScopeUtil.class.getDeclaredField("stringList").getGenericType();
			stringSetType = DataScopeUtil.class.getDeclaredField("stringSet").getGenericType();
		} catch (NoSuchFieldException | SecurityException e) {
		}
		Field[] fields = cls.getDeclaredFields();
		if (fields != null) {
			for (Field field : fields) {
				JsonProperty  json = field.getAnnotation(JsonProperty.class);

				@SuppressWarnings("rawtypes")
				Class type = field.getType();
				// Example: a List<String> field passes, because its generic type equals
				// stringListType. A List<Integer> or a boxed Integer field does not pass, since
				// only primitives and String are accepted otherwise.
				boolean qualifiedList = type.equals(Set.class) || type.equals(List.class);
				if (qualifiedList) {
					Type generic = field.getGenericType();
					qualifiedList = generic.equals(stringListType) || generic.equals(stringSetType);
				}
				if (type.isPrimitive() || type.equals(String.class) || qualifiedList) {
					if (json != null) {
						// A field declared as @JsonProperty("vnf-name") String name contributes
						// "vnf-name" rather than "name".
						attributeSet.add(json.value());
					} else {
						attributeSet.add(field.getName());
					}
				}

			}
		}

		@SuppressWarnings("rawtypes")
		Class superClass = cls.getSuperclass();
		// Stops at Object. getSuperclass returns null for interfaces and primitives, which also
		// ends the recursion.
		if (superClass != null && !superClass.getName().equals("java.lang.Object")) {
			attributeSet.addAll(getFields(superClass, direction));
		}

		// Now remove the attributes that don't qualify for direction
		switch (direction) {
			case IN_OUT:
			case OUT:
				// Read-only attributes cannot be targets when data flows out, so they are removed
				// for OUT and IN_OUT but kept for IN.
				attributeSet.removeAll(LifecycleDataConstants.READ_ONLY_ATTRIBUTES);
				break;
			case IN:
			default:
				break;
		}

		// HIDDEN_ATTRIBUTES are always removed
		attributeSet.removeAll(LifecycleDataConstants.HIDDEN_ATTRIBUTES);

		return attributeSet;
	}
}
