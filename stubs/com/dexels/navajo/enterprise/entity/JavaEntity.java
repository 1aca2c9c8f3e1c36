/*
 * Stand-in for the framework's entity base class, which no registry here serves. It derives an
 * entity's definition from its class: one property per public instance field, a nested message per
 * entity field and an array message per List field, the field annotations as attributes.
 */
package com.dexels.navajo.enterprise.entity;

import com.dexels.navajo.document.Message;
import com.dexels.navajo.document.Navajo;
import com.dexels.navajo.document.Property;
import com.dexels.navajo.document.types.Binary;
import com.dexels.navajo.document.types.Percentage;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.Date;
import java.util.List;
import java.util.function.BiConsumer;

public abstract class JavaEntity {

	/** The definition of this entity: one message named after its class. */
	public Navajo generateDefinition() {
		Navajo n = new Navajo();
		Message m = new Message(getClass().getSimpleName());
		addFields(m, getClass());
		n.addMessage(m);
		return n;
	}

	private static void addFields(Message m, Class<?> c) {
		for (Field f : c.getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			Class<?> t = f.getType();
			if (List.class.isAssignableFrom(t)) {
				Class<?> element = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
				Message array = new Message(f.getName(), Message.MSG_TYPE_ARRAY);
				Message definition = new Message(f.getName(), "definition");
				addFields(definition, element);
				array.addMessage(definition);
				m.addMessage(withAnnotations(array, f));
			} else if (JavaEntity.class.isAssignableFrom(t)) {
				Message nested = new Message(f.getName());
				addFields(nested, t);
				m.addMessage(withAnnotations(nested, f));
			} else {
				Property p = new Property(f.getName(), null);
				p.setAttribute("type", typeOf(t));
				addAnnotations(p::setAttribute, f);
				m.addProperty(p);
			}
		}
	}

	private static Message withAnnotations(Message m, Field f) {
		addAnnotations(m::setAttribute, f);
		return m;
	}

	private static void addAnnotations(BiConsumer<String, String> to, Field f) {
		EntitySubType subType = f.getAnnotation(EntitySubType.class);
		if (subType != null) {
			to.accept("subtype", subType.subtype());
		}
		EntityDescription description = f.getAnnotation(EntityDescription.class);
		if (description != null) {
			to.accept("description", description.description());
		}
		EntityKey key = f.getAnnotation(EntityKey.class);
		if (key != null) {
			to.accept("key", key.key());
		}
		EntityReference reference = f.getAnnotation(EntityReference.class);
		if (reference != null) {
			to.accept("reference", reference.reference());
		}
		EntityMethod method = f.getAnnotation(EntityMethod.class);
		if (method != null) {
			to.accept("method", method.method());
		}
	}

	private static String typeOf(Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return "integer";
		} else if (t == long.class || t == Long.class) {
			return "long";
		} else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "float";
		} else if (t == boolean.class || t == Boolean.class) {
			return "boolean";
		} else if (Date.class.isAssignableFrom(t)) {
			return "date";
		} else if (t == Binary.class) {
			return "binary";
		} else if (t == Percentage.class) {
			return "percentage";
		}
		return "string";
	}
}
