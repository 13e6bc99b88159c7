/*
 * Stand-in for the platform's binder. Modules bind an interface, optionally under a name, to a
 * class or a provider; getInstance/getNamedInstance create the bound object, calling the provider's
 * get(...) overload that matches the arguments, or the class's constructor (or @Inject members)
 * that take them. An unbound concrete class is created directly.
 */
package com.obviro.common.binder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.ClassUtils;

public final class Factory {
	private static final Map<Key<?>, IBinding<?>> bindings = new ConcurrentHashMap<Key<?>, IBinding<?>>();
	private static final Map<Key<?>, Object> singletons = new ConcurrentHashMap<Key<?>, Object>();
	private static final Map<Class<?>, Object> providers = new ConcurrentHashMap<Class<?>, Object>();

	private Factory() {
	}

	public static void loadModules(IModule[] modules) {
		for (IModule m : modules)
			for (IBinding<?> b : m.getBindings())
				bindings.put(b.getKey(), b);
	}

	public static Map<Key<?>, IBinding<?>> getBindings() {
		return bindings;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<IBinding<T>> findBindingsByType(Class<T> type) {
		List<IBinding<T>> found = new ArrayList<IBinding<T>>();
		for (IBinding<?> b : bindings.values())
			if (b.getKey().getType().equals(type))
				found.add((IBinding<T>) b);
		return found;
	}

	public static <T> T getInstance(Class<T> type, Object... args) {
		return resolve(Key.get(type), args);
	}

	public static <T> T getNamedInstance(Class<T> type, Object name, Object... args) {
		return resolve(Key.get(type, name), args);
	}

	@SuppressWarnings("unchecked")
	private static <T> T resolve(Key<T> key, Object[] args) {
		if (args == null)
			args = new Object[] { null };
		IBinding<T> b = (IBinding<T>) bindings.get(key);
		if (b == null) {
			Class<T> type = key.getType();
			if (key.getName() != null || type.isInterface() || Modifier.isAbstract(type.getModifiers()))
				return null;
			return create(type, args);
		}
		if (b.getProvider() != null)
			return (T) callProvider(b.getProvider(), args);
		Class<? extends T> target = b.getTarget() != null ? b.getTarget() : key.getType();
		if (!b.isSingleton())
			return create(target, args);
		synchronized (singletons) {
			Object o = singletons.get(key);
			if (o == null) {
				o = create(target, args);
				singletons.put(key, o);
			}
			return (T) o;
		}
	}

	private static Object callProvider(Class<?> pc, Object[] args) {
		try {
			Object p = providers.get(pc);
			if (p == null) {
				p = newInstance(pc);
				providers.put(pc, p);
			}
			Method best = null;
			for (Class<?> c = pc; c != null && best == null; c = c.getSuperclass())
				for (Method m : c.getDeclaredMethods())
					if (m.getName().equals("get") && !m.isBridge() && matches(m, args)
							&& (best == null || moreSpecific(m, best)))
						best = m;
			if (best == null)
				throw new IllegalArgumentException("No get(...) of " + pc.getName() + " takes " + args.length + " such arguments");
			best.setAccessible(true);
			return best.invoke(p, args);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw rethrow(e.getCause());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T create(Class<? extends T> c, Object[] args) {
		try {
			Constructor<?> best = null;
			for (Constructor<?> k : c.getDeclaredConstructors())
				if (matches(k, args) && (best == null || moreSpecific(k, best)))
					best = k;
			boolean argsUsed = best != null && args.length > 0;
			T obj;
			if (best != null) {
				best.setAccessible(true);
				obj = (T) best.newInstance(args);
			} else {
				Constructor<?> inject = null;
				for (Constructor<?> k : c.getDeclaredConstructors())
					if (k.isAnnotationPresent(Inject.class))
						inject = k;
				if (inject != null && args.length <= inject.getParameterCount()) {
					Object[] full = new Object[inject.getParameterCount()];
					System.arraycopy(args, 0, full, 0, args.length);
					inject.setAccessible(true);
					obj = (T) inject.newInstance(full);
					argsUsed = true;
				} else
					obj = (T) newInstance(c);
			}
			if (!argsUsed && args.length > 0)
				inject(obj, args);
			return obj;
		} catch (RuntimeException e) {
			throw e;
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw rethrow(e.getCause());
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + c.getName(), e);
		}
	}

	/** Hands the arguments to the @Inject methods and fields that take them. */
	private static void inject(Object obj, Object[] args) throws Exception {
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods())
				if (m.isAnnotationPresent(Inject.class) && matches(m, args)) {
					m.setAccessible(true);
					m.invoke(obj, args);
				}
			for (Field f : c.getDeclaredFields())
				if (f.isAnnotationPresent(Inject.class))
					for (Object a : args)
						if (a != null && f.getType().isInstance(a)) {
							f.setAccessible(true);
							f.set(obj, a);
						}
		}
	}

	private static Object newInstance(Class<?> c) throws Exception {
		Constructor<?> k = c.getDeclaredConstructor();
		k.setAccessible(true);
		return k.newInstance();
	}

	private static boolean matches(Executable e, Object[] args) {
		Class<?>[] p = e.getParameterTypes();
		if (p.length != args.length)
			return false;
		for (int i = 0; i < p.length; i++) {
			if (args[i] == null) {
				if (p[i].isPrimitive())
					return false;
			} else if (!ClassUtils.primitiveToWrapper(p[i]).isInstance(args[i]))
				return false;
		}
		return true;
	}

	private static boolean moreSpecific(Executable a, Executable b) {
		Class<?>[] pa = a.getParameterTypes(), pb = b.getParameterTypes();
		for (int i = 0; i < pa.length; i++)
			if (!pb[i].isAssignableFrom(pa[i]))
				return false;
		return true;
	}


	private static RuntimeException rethrow(Throwable t) {
		if (t instanceof RuntimeException)
			return (RuntimeException) t;
		if (t instanceof Error)
			throw (Error) t;
		return new IllegalStateException(t);
	}
}
